/*
 * Shows a confirmation screen that can wipe level progress, with a background, a back button, and
 * yes and no buttons on an 800x480 landscape scene. Yes rewrites every level row through LevelDb
 * and then returns to the options screen. No, the back button and the hardware back key all return
 * there without changing anything. As on the options screen, isBack is set before leaving so
 * onPauseGame keeps music playing across the switch. Each exit starts OptionsActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.vallarel.logix.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.vallarel.logix.GameApplication;
import com.vallarel.logix.R;
import com.vallarel.logix.database.LevelDb;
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

public class ResetActivity extends LogixGameActivity {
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
	 * Set to false in onCreateScene and to true in back(), the only way out of this screen. While
	 * it is true, onPauseGame skips pausing music.
	 */
	private boolean isBack;
	
	// Textures
	// Background
	private BitmapTextureAtlas mBgBitmapTextureAtlas;
	private ITextureRegion mBgTextureRegion;
	
	// Back Button
	private BitmapTextureAtlas mBackButtonBitmapTextureAtlas;
	private TiledTextureRegion mBackButtonTiledTextureRegion;

	// Yes Button
	private BitmapTextureAtlas mYesButtonBitmapTextureAtlas;
	private TiledTextureRegion mYesButtonTiledTextureRegion;

	// No Button
	private BitmapTextureAtlas mNoButtonBitmapTextureAtlas;
	private TiledTextureRegion mNoButtonTiledTextureRegion;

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
		return new EngineOptions (true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	// ===========================================================
	// RESOURCE CREATION
	// ===========================================================
	@Override
	protected void onCreateResources() {
		// The static base path is shared across activities, so it is set before the asset names
		// below are resolved against it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
		
		// Background
		this.mBgBitmapTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBgBitmapTextureAtlas, this,
						"reset_bg.png", 0, 0);
		this.mBgBitmapTextureAtlas.load();

		// Back Button
		this.mBackButtonBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 108, 55, TextureOptions.BILINEAR);
		// The 108x55 back atlas splits 2x1 into two 54x55 tiles. Below, the 514x72 yes atlas gives
		// two 257x72 tiles and the 514x71 no atlas gives two 257x71 tiles.
		this.mBackButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBackButtonBitmapTextureAtlas, this,
						"back_button.png", 0, 0, 2, 1);
		this.mBackButtonBitmapTextureAtlas.load();

		// Yes Button
		this.mYesButtonBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		this.mYesButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mYesButtonBitmapTextureAtlas, this,
						"yes_button.png", 0, 0, 2, 1);
		this.mYesButtonBitmapTextureAtlas.load();

		// No Button
		this.mNoButtonBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 514, 71, TextureOptions.BILINEAR);
		this.mNoButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mNoButtonBitmapTextureAtlas, this,
						"no_button.png", 0, 0, 2, 1);
		this.mNoButtonBitmapTextureAtlas.load();
	}

	// ===========================================================
	// GAME / BUSINESS LOGIC 
	// ===========================================================
	@Override
	protected Scene onCreateScene() {
		isBack = false;
		// For debugging
		this.mEngine.registerUpdateHandler(new FPSLogger());

		mMainScene = new Scene();

		// Load background
		final Sprite bg = new Sprite(0, 0, this.mBgTextureRegion,
				this.getVertexBufferObjectManager());
		mMainScene.attachChild(bg);
		
		// Back Button
		final GameButton backButton = new GameButton(GameSettings.GAME_BACK_BUTTON_X_OFFSET * GameSettings.GAME_WIDTH, GameSettings.GAME_BACK_BUTTON_Y_OFFSET * GameSettings.GAME_HEIGHT, this.mBackButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			// The position uses the shared offset settings times the game size, the same formula
			// as the options screen, so both back buttons sit in the same spot.
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				// Tile 1 is shown on every touch event. Only action-up plays the click, navigates
				// and returns true.
				this.press(1);
				boolean ret = false;

				if(pSceneTouchEvent.isActionUp()) {
					((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					back();
					ret = true;
				} 
				
				return ret;
			}
		};
		this.mMainScene.registerTouchArea(backButton);
		this.mMainScene.attachChild(backButton);
		
		// Yes Button
		GameButton yesButton = new GameButton(283, 246, this.mYesButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				this.press(1);
				boolean ret = false;

				if(pSceneTouchEvent.isActionUp()) {
					((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					
					// The reset runs synchronously inside this touch event and before back(), so
					// the level rows are rewritten before the options screen starts.
					resetGame();
					
					back();
					ret = true;
				} 
				
				return ret;
			}
		};
		this.mMainScene.registerTouchArea(yesButton);
		this.mMainScene.attachChild(yesButton);

		// No Button
		GameButton noButton = new GameButton(283, 320, this.mNoButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				this.press(1);
				boolean ret = false;

				// Declining acts exactly like the back button: a click, then back(), with nothing
				// written.
				if(pSceneTouchEvent.isActionUp()) {
					((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					back();
					ret = true;
				} 
				
				return ret;
			}
		};
		this.mMainScene.registerTouchArea(noButton);
		this.mMainScene.attachChild(noButton);
		
		// Flurry
		FlurryAgent.logEvent("Reset");
		return mMainScene;
	}

	// ===========================================================
	// OTHER METHODS
	// ===========================================================
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		
		// Music is paused only when the pause did not come from back(), for example when leaving
		// through Home.
		if(!isBack)
			((GameApplication)getApplication()).getAudioManager().pauseAllMusic();
	}

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		
		((GameApplication)getApplication()).getAudioManager().playAllMusic();
	}
	
	/**
	 * Returns to the options screen using the right slide kept for backward moves. finish()
	 * removes this screen so it is not left underneath options.
	 */
	private void back() {
		isBack = true;
		
		Intent intent = new Intent(ResetActivity.this, OptionsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}
	
	// Unlocks only the first of the 60 levels and clears the rest
	private void resetGame(){
		// Row ids run from 1 to GAME_LEVELS, hence i+1. With three levels the calls are
		// updateRow(1,1,0,0), updateRow(2,0,0,0) and updateRow(3,0,0,0); if GAME_LEVELS is zero,
		// no row is touched.
		LevelDb db = new LevelDb(this);
		for(int i = 0; i< GameSettings.GAME_LEVELS; i++){
			if( i == 0 ){
				db.updateRow(i+1, 1, 0, 0);
			} else {
				db.updateRow(i+1, 0, 0, 0);
			}
		}
		
		// Each reset opens its own LevelDb and closes it once every row has been written.
		db.close();
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent){
		boolean ret = false;
		
		// Only the back key's down action is consumed, and it is handled like the back button. All
		// other key events go to the superclass.
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN){
			back();
			ret = true;
		} else {
			ret = super.onKeyDown(pKeyCode, pEvent);
		}
		
		return ret;
	}

}
