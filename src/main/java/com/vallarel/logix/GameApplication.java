package com.vallarel.logix;

import android.app.Application;
import android.database.Cursor;

import com.vallarel.logix.audio.AudioManager;
import com.vallarel.logix.database.LevelDb;
import com.vallarel.logix.settings.GameSettings;

/**
 * Holds the audio manager that every screen shares, and writes the level rows on the first start.
 */
public class GameApplication extends Application {

	private AudioManager mAudioManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = new AudioManager(this);
		mAudioManager.loadFXAsset(GameSettings.SOUND_GENERIC_BUTTON, GameSettings.MFX_DIR + "click.ogg");
		mAudioManager.loadMusicAsset(GameSettings.MUSIC_MAIN_BG_INDEX, GameSettings.MFX_DIR + "music.ogg");
		createLevels();
	}

	public AudioManager getAudioManager() {
		return mAudioManager;
	}

	/**
	 * On the first start the table is empty: level 1 is unlocked and the others locked, with no
	 * stars and no score.
	 */
	private void createLevels() {
		LevelDb db = new LevelDb(this);
		Cursor c = db.GetAllRows();
		if (c.getCount() == 0) {
			for (int i = 0; i < GameSettings.GAME_LEVELS; i++) {
				db.createRow(i == 0 ? 1 : 0, 0, 0);
			}
		}
		c.close();
		db.close();
	}
}
