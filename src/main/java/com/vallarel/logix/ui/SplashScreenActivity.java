/*
 * Shows a full-screen splash image for 2.5 seconds and then moves to the main menu. The engine
 * calls onCreateEngineOptions, onCreateResources and onCreateScene in turn. The first sets up an
 * 800x480 landscape camera, the second loads splash_bg.png into an atlas of the same size, and the
 * third places the image at the origin and registers a timer on the engine. When the timer fires,
 * the main menu starts with a left slide and this activity finishes, so the splash is not left on
 * the back stack.
 */
package com.vallarel.logix.ui;

import android.content.Intent;

import com.vallarel.logix.R;
import com.vallarel.logix.settings.GameSettings;
import com.flurry.android.FlurryAgent;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

public class SplashScreenActivity extends LogixGameActivity {
	// ===========================================================
	// CONSTANTS
	// ===========================================================
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	// ===========================================================
	// FIELDS
	// ===========================================================
	
	// Textures
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private ITextureRegion mLogoTextureRegion;
	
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
		//End session in Flurry
		FlurryAgent.onEndSession(this);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera is kept only in this local, because this screen never reads it again after
		// building the engine options.
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	}

	// ===========================================================
	// RESOURCE CREATION
	// ===========================================================
	@Override
	protected void onCreateResources() {
		// Must be set before createFromAsset, which resolves "splash_bg.png" against this shared
		// static path.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);

		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "splash_bg.png", 0,
						0);
		this.mBitmapTextureAtlas.load();
	}

	// ===========================================================
	// GAME / BUSINESS LOGIC 
	// ===========================================================
	@Override
	protected Scene onCreateScene() {
		// For debugging
		this.mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene();
	
		// Load background
		final Sprite bg = new Sprite(0, 0, this.mLogoTextureRegion,
				this.getVertexBufferObjectManager());
		scene.attachChild(bg);
		
		// The timer counts engine update time from the moment it is registered. With this
		// constructor it fires once, after 2.5 seconds.
		this.mEngine.registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Unlike the other screens, this intent carries no flags. finish() alone keeps the
				// splash from reappearing when the user presses back.
				startActivity(new Intent(SplashScreenActivity.this, MainMenuActivity.class));
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();
			}
		}));
		
		return scene;
	}

}
