/*
 * Offers a choice of game mode: a back button to the main menu, a classic button that opens level
 * selection, and a third button that only plays a click and resets its frame. Setup runs as in the
 * credits screen: a fixed landscape 800 by 480 camera, four textures loaded in onCreateResources,
 * then a scene whose buttons are registered as touch areas. Both ways out, back() and the classic
 * button, set isBack before finishing, so onPauseGame leaves the shared music running into the
 * next screen. Any other pause stops the music, and resume always restarts it.
 */
package com.vallarel.logix.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.vallarel.logix.GameApplication;
import com.vallarel.logix.R;
import com.vallarel.logix.elements.GameButton;
import com.vallarel.logix.settings.GameSettings;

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

public class GameModeSelectionActivity extends LogixGameActivity {
	
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	protected Camera mCamera;
	protected Scene mMainScene;
	
	private BitmapTextureAtlas mBgBitmapTextureAtlas;
	private ITextureRegion mBgTextureRegion;
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TiledTextureRegion mBackButtonTiledTextureRegion;
	
	private BitmapTextureAtlas mClassicButtonBitmapTextureAtlas;
	private TiledTextureRegion mClassicButtonTiledTextureRegion;
	
	private BitmapTextureAtlas mSimonButtonBitmapTextureAtlas;
	private TiledTextureRegion mSimonButtonTiledTextureRegion;
	
	/**
	 * Reset to false whenever the scene is built, and set only just before this activity leaves
	 * for another screen.
	 */
	private boolean isBack;
    
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
	

		// The background atlas matches the 800 by 480 camera and holds game_mode_bg.png at its
		// origin.
		mBgBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgBitmapTextureAtlas, this, "game_mode_bg.png", 0, 0);
		
		mBgBitmapTextureAtlas.load();
		
		// Two 54 by 55 back-button frames from a 108 by 55 atlas.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 108, 55, TextureOptions.BILINEAR);
		mBackButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "back_button.png", 0, 0, 2, 1);
		
		mBitmapTextureAtlas.load();
		
		// 514 by 72 cut into 2 columns gives two 257 by 72 frames, normal at index 0 and pressed
		// at index 1.
		mClassicButtonBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 
				514, 72, TextureOptions.BILINEAR);
		mClassicButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mClassicButtonBitmapTextureAtlas,
				this, "classic_button.png", 0, 0, 2, 1);
		
		mClassicButtonBitmapTextureAtlas.load();
		
		// Same atlas layout as the classic button, so both mode buttons share size and frame
		// indices.
		mSimonButtonBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 
				514, 72, TextureOptions.BILINEAR);
		mSimonButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mSimonButtonBitmapTextureAtlas, 
				this, "simon_button.png", 0, 0, 2, 1);
		
		mSimonButtonBitmapTextureAtlas.load();
	}

	@Override
	protected Scene onCreateScene() {
		isBack = false;
		mEngine.registerUpdateHandler(new FPSLogger());
		
		mMainScene = new Scene();
		
		Sprite bg = new Sprite(0, 0, mBgTextureRegion, getVertexBufferObjectManager());
		
		mMainScene.attachChild(bg);
		
		// From the GameSettings fractions this lands at x 28, y 410.4.
		GameButton backButton = new GameButton(GameSettings.GAME_BACK_BUTTON_X_OFFSET * GameSettings.GAME_WIDTH, GameSettings.GAME_BACK_BUTTON_Y_OFFSET * GameSettings.GAME_HEIGHT, 
				mBackButtonTiledTextureRegion, getVertexBufferObjectManager())
			{
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					                               float pTouchAreaLocalX,
					                               float pTouchAreaLocalY)
					{
						// Switches to the pressed frame on any touch; it is never reset because
						// the lift leaves the screen.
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
			
		mMainScene.registerTouchArea(backButton);
		mMainScene.attachChild(backButton);
		
		// Both mode buttons sit at y 360; with 257-pixel frames, x 100 spans to 357 and x 443
		// spans to 700, leaving an 86-pixel gap.
		GameButton classicButton = new GameButton(100, 360, mClassicButtonTiledTextureRegion,
				getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				                               float pTouchAreaLocalX,
				                               float pTouchAreaLocalY)
				{
					this.press(1);
					
					if(pSceneTouchEvent.isActionUp())
					{
						((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
						
						// Set before the next activity starts, so the pause caused by leaving does
						// not stop the music.
						isBack = true;
						
						Intent intent = new Intent(GameModeSelectionActivity.this, LevelSelectionActivity.class);
						// CLEAR_TOP removes the activities above an existing level-selection
						// activity in the task; finish() then removes this screen too.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
						// Slide-left marks a forward move; back() uses slide-right for the return.
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						finish();
						
						return true;
					}
					
					return false;
				}
		};
	mMainScene.registerTouchArea(classicButton);
	mMainScene.attachChild(classicButton);
	
	GameButton simonButton = new GameButton(443, 360, mSimonButtonTiledTextureRegion,
			getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			                               float pTouchAreaLocalX,
			                               float pTouchAreaLocalY)
			{
				// No activity starts from this button, so isBack stays false and a later pause
				// while on this screen still stops the music.
				this.press(1);
				
				if(pSceneTouchEvent.isActionUp())
				{
					((GameApplication)getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					// This screen stays, so the button shows its normal frame again.
					this.release(0);
					
					return true;
				}
				
				return false;
			}
	};
	mMainScene.registerTouchArea(simonButton);
	mMainScene.attachChild(simonButton);
		
		return mMainScene;
	}
	
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		// Pauses only when the pause does not come from leaving through back() or the classic
		// button.
		if(!isBack)
		{
			((GameApplication)getApplication()).getAudioManager().pauseAllMusic();
		}
	}
	
	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		((GameApplication)getApplication()).getAudioManager().playAllMusic();
	}
	
	private void back()
	{
		isBack = true;
		
		Intent intent = new Intent(this, MainMenuActivity.class);
		// Returns to the main menu, clearing any activities stacked above an existing one in the
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}	
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// The BACK key-down goes through back() to keep the slide and the music flag; every other
		// key goes to the superclass.
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}
}
