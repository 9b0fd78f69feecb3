/*
 * Builds the options screen on AndEngine: an 800x480 landscape scene with a background, a back
 * button, music and sound toggles, and buttons that open the credits and reset screens. The engine
 * calls onCreateEngineOptions, onCreateResources and onCreateScene in that order, so every texture
 * is loaded before the scene's sprites use it. The toggles read and write mute flags on the audio
 * manager held by GameApplication. Each way out starts another activity with
 * FLAG_ACTIVITY_CLEAR_TOP and then calls finish(). The isBack flag is set before any such move,
 * and it tells onPauseGame not to pause music, so playback carries on into the next screen.
 */
package com.vallarel.logix.ui;

import android.content.Intent;
import android.view.KeyEvent;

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

public class OptionsActivity extends LogixGameActivity {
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
	 * True once this screen has begun moving to another of the game's screens. onCreateScene sets
	 * it to false, and onPauseGame reads it to decide whether music should be paused.
	 */
	private boolean isBack;
	
	// Textures
	// Background
	private BitmapTextureAtlas mBgBitmapTextureAtlas;
	private ITextureRegion mBgTextureRegion;
	
	// Back Button
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TiledTextureRegion mBackButtonTiledTextureRegion;

	// Music Button
	private BitmapTextureAtlas mMusicBitmapTextureAtlas;
	private TiledTextureRegion mMusicButtonTiledTextureRegion;

	// Sound Button
	private BitmapTextureAtlas mSoundBitmapTextureAtlas;
	private TiledTextureRegion mSoundButtonTiledTextureRegion;

	// Credits Button
	private BitmapTextureAtlas mCreditsBitmapTextureAtlas;
	private TiledTextureRegion mCreditsButtonTiledTextureRegion;

	// Reset Button
	private BitmapTextureAtlas mResetBitmapTextureAtlas;
	private TiledTextureRegion mResetButtonTiledTextureRegion;
	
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
		// The first argument asks for full screen. RatioResolutionPolicy scales the 800x480 camera
		// to fit the display while keeping its 5:3 ratio.
		return new EngineOptions (true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	// ===========================================================
	// RESOURCE CREATION
	// ===========================================================
	@Override
	protected void onCreateResources() {
		// The base path is static and shared by every activity, so it is set again here before any
		// createFromAsset call resolves an image name against it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
		
		// Background
		this.mBgBitmapTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT,
				TextureOptions.BILINEAR);
		// The atlas is the same size as the camera, so the background placed at 0,0 fills the
		// whole 800x480 view.
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBgBitmapTextureAtlas, this,
						"options_bg.png", 0, 0);
		// Each atlas is loaded only after its region has been cut from it, so the image is already
		// in place when the texture is handed to the texture manager.
		this.mBgBitmapTextureAtlas.load();
		
		// Back Button
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 108, 55, TextureOptions.BILINEAR);
		// createTiledFromAsset splits the image into equal tiles by columns and rows. Here the
		// 108x55 atlas split 2x1 gives two 54x55 tiles.
		this.mBackButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas, this,
						"back_button.png", 0, 0, 2, 1);
		this.mBitmapTextureAtlas.load();

		// Music
		this.mMusicBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 514, 142, TextureOptions.BILINEAR);
		// The 2x2 split of the 514x142 atlas gives four 257x71 tiles, which is why the music
		// button uses press indexes 0 to 3. The sound atlas below, at 514x144, splits the same way
		// into four 257x72 tiles.
		this.mMusicButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mMusicBitmapTextureAtlas, this,
						"music_button.png", 0, 0, 2, 2);
		this.mMusicBitmapTextureAtlas.load();

		// Sound
		this.mSoundBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 514, 144, TextureOptions.BILINEAR);
		this.mSoundButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mSoundBitmapTextureAtlas, this,
						"sound_button.png", 0, 0, 2, 2);
		this.mSoundBitmapTextureAtlas.load();

		// Credits
		this.mCreditsBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		// The credits and reset atlases are each 514x72 split 2x1, giving two 257x72 tiles apiece.
		this.mCreditsButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mCreditsBitmapTextureAtlas, this,
						"credits_button.png", 0, 0, 2, 1);
		this.mCreditsBitmapTextureAtlas.load();

		// Reset
		this.mResetBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		this.mResetButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mResetBitmapTextureAtlas, this,
						"reset_button.png", 0, 0, 2, 1);
		this.mResetBitmapTextureAtlas.load();
	}

	// ===========================================================
	// GAME / BUSINESS LOGIC 
	// ===========================================================
	@Override
	protected Scene onCreateScene() {
		// Starts false, so pausing this screen pauses music until one of the navigation paths sets
		// the flag.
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
			// The button's position is each offset setting multiplied by the game's width or
			// height, so it follows those settings rather than this screen's camera constants.
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				// Tile 1 is shown on every touch event of this button. Only the action-up event
				// plays the click, leaves the screen and returns true; all other events return
				// false.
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
		// Registering the touch area is what routes touches to onAreaTouched; attaching the button
		// only makes it drawn.
		this.mMainScene.registerTouchArea(backButton);
		this.mMainScene.attachChild(backButton);

		// Music Button
		boolean isMute = ((GameApplication)getApplication()).getAudioManager().isMusicMute();
		// The outer isMute only chooses the starting tile. The handler declares its own isMute,
		// which shadows this one and is read again on every event.
		GameButton musicButton = new GameButton(277, 143, this.mMusicButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				boolean ret = false;
				// The flag is read fresh on each event because every completed tap flips it.
				boolean isMute = ((GameApplication)OptionsActivity.this.getApplication()).getAudioManager().isMusicMute();
				
				// Tiles 0 and 1 belong to the unmuted state and tiles 2 and 3 to the muted state,
				// with the odd tile shown while the finger is down.
				if(isMute)
					this.press(3);
				else
					this.press(1);
				
				// On release the click plays first and then the flag is flipped. The tile then
				// shows the new idle state: for example, a muted button (true) becomes unmuted and
				// shows press(0).
				if(pSceneTouchEvent.isActionUp()) {
					((GameApplication)OptionsActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					((GameApplication)OptionsActivity.this.getApplication()).getAudioManager().setMusicMute(!isMute);
					
					if(isMute)
						this.press(0);
					else
						this.press(2);
					
					ret = true;
				}
				
				return ret;
			}
		};
		// The starting tile is 2 when music is muted and 0 otherwise, the same idle tiles the
		// handler sets after a toggle.
		if(isMute)
			musicButton.press(2);
		else
			musicButton.press(0);
		this.mMainScene.registerTouchArea(musicButton);
		this.mMainScene.attachChild(musicButton);

		// Sound Button
		isMute = ((GameApplication)getApplication()).getAudioManager().isFXMute();
		// Uses the same four-tile scheme as the music button, but is driven by the FX mute flag.
		GameButton soundButton = new GameButton(277, 224, this.mSoundButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				boolean ret = false;
				boolean isMute = ((GameApplication)OptionsActivity.this.getApplication()).getAudioManager().isFXMute();
				
				if(isMute)
					this.press(3);
				else
					this.press(1);
				
				// Unlike the music button, this handler flips the FX flag before it calls
				// playSound, so the click is requested under the new setting.
				if(pSceneTouchEvent.isActionUp()) {
					((GameApplication)OptionsActivity.this.getApplication()).getAudioManager().setFXMute(!isMute);
					
					((GameApplication)OptionsActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					
					if(isMute)
						this.press(0);
					else
						this.press(2);
					
					ret = true;
				}
				
				return ret;
			}
		};
		if(isMute)
			soundButton.press(2);
		else
			soundButton.press(0);
		this.mMainScene.registerTouchArea(soundButton);
		this.mMainScene.attachChild(soundButton);

		// Credits Button
		GameButton creditsButton = new GameButton(277, 305, this.mCreditsButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				this.press(1);
				boolean ret = false;

				// isBack is set before startActivity so that the pause this navigation causes
				// leaves music playing.
				if(pSceneTouchEvent.isActionUp()) {
					isBack = true;
					
					((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					Intent intent = new Intent(OptionsActivity.this, CreditsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// The left slide marks forward navigation; back() uses the right slide for the
					// reverse direction.
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					// finish() removes this screen from the task, so it can only come back through
					// a fresh intent.
					finish();
					ret = true;
				} 
				
				return ret;
			}
		};
		this.mMainScene.registerTouchArea(creditsButton);
		this.mMainScene.attachChild(creditsButton);

		// Reset Button
		GameButton resetButton = new GameButton(277, 386, this.mResetButtonTiledTextureRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				this.press(1);
				boolean ret = false;

				if(pSceneTouchEvent.isActionUp()) {
					isBack = true;
					
					((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					Intent intent = new Intent(OptionsActivity.this, ResetActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					finish();
					ret = true;
				} 
				
				return ret;
			}
		};
		this.mMainScene.registerTouchArea(resetButton);
		this.mMainScene.attachChild(resetButton);
		
		// Flurry
		FlurryAgent.logEvent("Options");
		return mMainScene;
	}

	// ===========================================================
	// OTHER METHODS
	// ===========================================================
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		
		// Music is paused only when the pause was not caused by this screen's own navigation. For
		// example, pressing Home pauses it, but tapping Credits does not.
		if(!isBack)
			((GameApplication)getApplication()).getAudioManager().pauseAllMusic();
	}

	@Override
	public synchronized void onResumeGame() {
		// Music is restarted on every resume, whatever caused the pause.
		super.onResumeGame();
		
		((GameApplication)getApplication()).getAudioManager().playAllMusic();
	}
	
	/**
	 * Returns to the main menu and sets isBack first, so the pause that follows does not stop
	 * music. Both the back button and the hardware back key call it.
	 */
	private void back() {
		isBack = true;
		
		Intent intent = new Intent(OptionsActivity.this, MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent){
		boolean ret = false;
		
		// Only the down action of the back key is consumed. Every other key, and the back key's up
		// event, goes to the superclass.
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN){
			back();
			ret = true;
		} else {
			ret = super.onKeyDown(pKeyCode, pEvent);
		}
		
		return ret;
	}

}
