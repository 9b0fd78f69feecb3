/*
 * Shows a credits background with one back button and returns to the options screen when that
 * button is released or the device back key is pressed. The engine options fix a landscape 800 by
 * 480 camera, onCreateResources loads both textures, and onCreateScene builds the sprites from
 * them. An analytics session runs from onStart to onStop, and building the scene logs one event.
 * The isBack flag links navigation and audio: back() sets it before leaving, so the pause that
 * follows keeps the shared music playing into the next screen.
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

public class CreditsActivity extends LogixGameActivity {
	
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	protected Camera mCamera;
	protected Scene mMainScene;
	
	private BitmapTextureAtlas mBgBitmapTextureAtlas;
	private ITextureRegion mBgTextureRegion;
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TiledTextureRegion mBackButtonTiledTextureRegion;
	
	/**
	 * False from scene creation until back() runs; onPauseGame reads it to decide whether to pause
	 * music.
	 */
	private boolean isBack;
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	
		// RatioResolutionPolicy keeps the 800:480 aspect ratio when the view is scaled to the
		// device screen.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
	

		// The background atlas has the camera's size, and the image is placed at 0,0 so the sprite
		// lines up with the view.
		mBgBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgBitmapTextureAtlas, this, "credits_bg.png", 0, 0);
		
		mBgBitmapTextureAtlas.load();
		
		// A 108 by 55 atlas cut into 2 columns and 1 row gives two 54 by 55 frames: 0 for normal
		// and 1 for pressed, as used by press(1).
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 108, 55, TextureOptions.BILINEAR);
		mBackButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "back_button.png", 0, 0, 2, 1);
		
		mBitmapTextureAtlas.load();
	}

	@Override
	protected Scene onCreateScene() {
		isBack = false;
		mEngine.registerUpdateHandler(new FPSLogger());
		
		mMainScene = new Scene();
		
		Sprite bg = new Sprite(0, 0, mBgTextureRegion, getVertexBufferObjectManager());
		
		mMainScene.attachChild(bg);
		
		GameButton backButton = new GameButton(GameSettings.GAME_BACK_BUTTON_X_OFFSET * GameSettings.GAME_WIDTH, 
											   GameSettings.GAME_BACK_BUTTON_Y_OFFSET * GameSettings.GAME_HEIGHT, 
											   mBackButtonTiledTextureRegion, 
											   getVertexBufferObjectManager())
			{
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					                               float pTouchAreaLocalX,
					                               float pTouchAreaLocalY)
					{
						// Any touch event switches to the pressed frame; only the lift runs the
						// action, and other events return false, leaving them unconsumed.
						this.press(1);
						
						if(pSceneTouchEvent.isActionUp())
						{
							((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
							back();
							
							return true;
						}
						
						return false;
					}
			};
		
		// Registering it as a touch area routes touches to onAreaTouched; attaching it only draws
		// it.
		mMainScene.registerTouchArea(backButton);
		mMainScene.attachChild(backButton);
		
		FlurryAgent.logEvent("Credits");
		
		return mMainScene;
	}
	
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		// Skipping the pause when leaving through back() lets music continue across the switch to
		// the options screen.
		if(!isBack)
		{
			((GameApplication)getApplication()).getAudioManager().pauseAllMusic();
		}
	}
	
	@Override
	public synchronized void onResumeGame() {
		// Resume always restarts the music, whatever isBack holds.
		super.onResumeGame();
		((GameApplication)getApplication()).getAudioManager().playAllMusic();
	}
	
	private void back()
	{
		isBack = true;
		
		Intent intent = new Intent(this, OptionsActivity.class);
		// If an options activity is already in the task, CLEAR_TOP removes the activities above
		// it, so the user returns to it rather than to a new copy stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		// Called after startActivity so this switch uses the slide-right animation instead of the
		// default one.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}	
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Only the key-down of BACK is handled; returning true blocks the default handling, so
		// back() always sets isBack and plays the slide.
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}
}
