package com.vallarel.logix.ui;

import android.content.Intent;

import com.vallarel.logix.GameApplication;
import com.vallarel.logix.R;
import com.vallarel.logix.elements.GameButton;
import com.vallarel.logix.settings.GameSettings;
import com.flurry.android.FlurryAgent;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Main menu: Play opens the game mode selection, Options and Help their screens. The back key keeps
 * Android's default handling, so it leaves the game.
 */
public class MainMenuActivity extends LogixGameActivity {
	// ===========================================================
	// CONSTANTS
	// ===========================================================
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// FIELDS
	// ===========================================================
	protected Camera mCamera;
	protected Scene mMainScene;
	/**
	 * Set just before switching to another of the game's screens, so onPauseGame leaves the music
	 * playing across the switch.
	 */
	private boolean isBack;

	// Textures
	private BitmapTextureAtlas mBgBitmapTextureAtlas;
	private ITextureRegion mBgTextureRegion;

	private BitmapTextureAtlas mPlayBitmapTextureAtlas;
	private TiledTextureRegion mPlayButtonTiledTextureRegion;

	private BitmapTextureAtlas mOptionsBitmapTextureAtlas;
	private TiledTextureRegion mOptionsButtonTiledTextureRegion;

	private BitmapTextureAtlas mHelpBitmapTextureAtlas;
	private TiledTextureRegion mHelpButtonTiledTextureRegion;

	// ===========================================================
	// ANDENGINE AND OPTIONS
	// ===========================================================
	@Override
	protected void onStart() {
		super.onStart();
		// Start session in Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// End session in Flurry
		FlurryAgent.onEndSession(this);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	// ===========================================================
	// RESOURCE CREATION
	// ===========================================================
	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);

		// Background
		mBgBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgBitmapTextureAtlas, this, "main_menu_bg.png", 0, 0);
		mBgBitmapTextureAtlas.load();

		// Each button atlas is 514x72 split 2 by 1: two 257x72 frames, the second shown on touch.
		mPlayBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		mPlayButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPlayBitmapTextureAtlas, this, "play_button.png", 0, 0, 2, 1);
		mPlayBitmapTextureAtlas.load();

		mOptionsBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		mOptionsButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mOptionsBitmapTextureAtlas, this, "options_button.png", 0, 0, 2, 1);
		mOptionsBitmapTextureAtlas.load();

		mHelpBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		mHelpButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHelpBitmapTextureAtlas, this, "help_button.png", 0, 0, 2, 1);
		mHelpBitmapTextureAtlas.load();
	}

	// ===========================================================
	// GAME / BUSINESS LOGIC
	// ===========================================================
	@Override
	protected Scene onCreateScene() {
		// Cleared on every scene creation, so a pause that is not a screen switch stops the music.
		isBack = false;
		// For debugging
		mEngine.registerUpdateHandler(new FPSLogger());

		mMainScene = new Scene();

		// Load background
		final Sprite bg = new Sprite(0, 0, mBgTextureRegion, getVertexBufferObjectManager());
		mMainScene.attachChild(bg);

		// 271 centres the 257 px wide buttons on the 800 px screen.
		createMenuButton(271, 150, mPlayButtonTiledTextureRegion, GameModeSelectionActivity.class);
		createMenuButton(271, 240, mOptionsButtonTiledTextureRegion, OptionsActivity.class);
		createMenuButton(271, 330, mHelpButtonTiledTextureRegion, HelpActivity.class);

		// Flurry
		FlurryAgent.logEvent("MainMenu");
		return mMainScene;
	}

	/**
	 * A button that, on release, plays the click and opens the given screen with the forward
	 * slide.
	 */
	private void createMenuButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion, final Class<?> pActivityClass) {
		GameButton button = new GameButton(pX, pY, pTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				this.press(1);
				boolean ret = false;

				if (pSceneTouchEvent.isActionUp()) {
					// Set before leaving, so onPauseGame keeps the music running into the next
					// screen.
					isBack = true;

					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					Intent intent = new Intent(MainMenuActivity.this, pActivityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					finish();
					ret = true;
				}

				return ret;
			}
		};
		mMainScene.registerTouchArea(button);
		mMainScene.attachChild(button);
	}

	// ===========================================================
	// OTHER METHODS
	// ===========================================================
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();

		// A switch between the game's own screens keeps the music going; any other pause, such as
		// leaving the game, pauses it.
		if (!isBack)
			((GameApplication) getApplication()).getAudioManager().pauseAllMusic();
	}

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();

		((GameApplication) getApplication()).getAudioManager().playAllMusic();
	}
}
