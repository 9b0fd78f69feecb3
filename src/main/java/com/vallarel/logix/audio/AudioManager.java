/*
 * Loads sound effects into one SoundPool, keyed by the game's own ids, and loads music into
 * prepared, looping MediaPlayers, then plays, pauses and mutes them. Both mute flags are read from
 * the media preferences when the manager is built. Each setter writes its flag back, so the choice
 * survives a restart. Assets must be loaded before playSound or playAllMusic can reach them, which
 * GameApplication does in its onCreate.
 */
package com.vallarel.logix.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.vallarel.logix.settings.GameSettings;

import java.io.IOException;

/**
 * The game's sound effects, in a SoundPool, and its music, in looping MediaPlayers. Whether music
 * and effects are muted is kept in the media settings preferences, so a restart keeps it.
 */
public class AudioManager {
	// ===========================================================
	// FIELDS
	// ===========================================================
	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final SoundPool mSoundPool;
	/**
	 * The game's sound ids (GameSettings.SOUND_*) mapped to the pool's ids.
	 */
	private final SparseIntArray mSoundIds = new SparseIntArray();
	private final SparseArray<MediaPlayer> mMusic = new SparseArray<MediaPlayer>();
	private boolean mMusicMute;
	private boolean mFXMute;

	public AudioManager(Context pContext) {
		mContext = pContext;
		mPrefs = pContext.getSharedPreferences(GameSettings.MEDIA_SETTINGS_PREFS_FILE, Context.MODE_PRIVATE);
		// The preferences hold enabled flags, so each is negated. A missing key reads as enabled,
		// so on a first start both music and effects play.
		mMusicMute = !mPrefs.getBoolean(GameSettings.MEDIA_SETTINGS_MUSIC_ENABLED, true);
		mFXMute = !mPrefs.getBoolean(GameSettings.MEDIA_SETTINGS_FX_ENABLED, true);
		// Mixes up to SOUND_POOL_SIZE effects at once on the music stream; the last argument is
		// the sample-rate conversion quality.
		mSoundPool = new SoundPool(GameSettings.SOUND_POOL_SIZE, android.media.AudioManager.STREAM_MUSIC, 0);
	}

	// ===========================================================
	// LOADING
	// ===========================================================
	public void loadFXAsset(int pSoundId, String pAssetPath) {
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(pAssetPath);
			mSoundIds.put(pSoundId, mSoundPool.load(afd, 1));
			afd.close();
		} catch (IOException e) {
			// An unreadable asset becomes an unchecked exception carrying the path, which stops
			// GameApplication's onCreate.
			throw new IllegalArgumentException("Cannot load sound " + pAssetPath, e);
		}
	}

	public void loadMusicAsset(int pMusicId, String pAssetPath) {
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(pAssetPath);
			MediaPlayer player = new MediaPlayer();
			// An asset descriptor can point into the package file, so the offset and length pick
			// out just this track; the descriptor is closed once the player has it.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(true);
			// Preparing synchronously here lets playAllMusic call start at once later.
			player.prepare();
			mMusic.put(pMusicId, player);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot load music " + pAssetPath, e);
		}
	}

	// ===========================================================
	// PLAYING
	// ===========================================================
	/**
	 * @return the stream id, or 0 when effects are muted.
	 */
	public int playSound(int pSoundId) {
		if (mFXMute) {
			return 0;
		}
		// Plays at full volume on both sides, priority 1, no loop, normal rate.
		return mSoundPool.play(mSoundIds.get(pSoundId), 1f, 1f, 1, 0, 1f);
	}

	public void playAllMusic() {
		if (!mMusicMute) {
			for (int i = 0; i < mMusic.size(); i++) {
				if (!mMusic.valueAt(i).isPlaying()) {
					mMusic.valueAt(i).start();
				}
			}
		}
	}

	public void pauseAllMusic() {
		for (int i = 0; i < mMusic.size(); i++) {
			// Ignores the mute flag, so both muting and a screen pause stop every playing track.
			if (mMusic.valueAt(i).isPlaying()) {
				mMusic.valueAt(i).pause();
			}
		}
	}

	public boolean isMusicPlaying() {
		// Looks only at the track with the lowest id; with nothing loaded it reports false.
		return mMusic.size() > 0 && mMusic.valueAt(0).isPlaying();
	}

	// ===========================================================
	// SETTINGS
	// ===========================================================
	public boolean isMusicMute() {
		return mMusicMute;
	}

	public void setMusicMute(boolean pMute) {
		mMusicMute = pMute;
		// apply saves in the background, while the flag in memory already changed, so playAllMusic
		// below sees it.
		mPrefs.edit().putBoolean(GameSettings.MEDIA_SETTINGS_MUSIC_ENABLED, !pMute).apply();
		if (pMute) {
			pauseAllMusic();
		} else {
			playAllMusic();
		}
	}

	public boolean isFXMute() {
		return mFXMute;
	}

	public void setFXMute(boolean pMute) {
		mFXMute = pMute;
		mPrefs.edit().putBoolean(GameSettings.MEDIA_SETTINGS_FX_ENABLED, !pMute).apply();
	}
}
