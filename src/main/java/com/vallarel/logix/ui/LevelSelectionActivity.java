/*
 * Shows a paged grid of level boxes built from rows of the level database, then starts the game
 * for a tapped unlocked box or returns to the main menu. onCreateResources loads the font and
 * textures, and onCreateScene uses them to build the background, the back button and, through
 * createLevelBoxes, sixty boxes spread over four camera-width pages. Every scene touch goes to a
 * click detector and a scroll detector. A swipe moves the camera, and onScrollFinished snaps it to
 * a whole page. A tap on a box that recorded itself in levelClicked reaches loadLevel through
 * onClick. The isBack flag, set before either activity switch, keeps onPauseGame from pausing the
 * music.
 */
package com.vallarel.logix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.vallarel.logix.GameApplication;
import com.vallarel.logix.R;
import com.vallarel.logix.database.LevelDb;
import com.vallarel.logix.elements.GameButton;
import com.vallarel.logix.settings.GameSettings;
import com.flurry.android.FlurryAgent;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Acts as its own scroll, scene-touch and click listener, so the detectors created in
 * onCreateScene report back into this instance's page, distanceX and levelClicked fields.
 */
public class LevelSelectionActivity extends SimpleBaseGameActivity implements ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, ClickDetector.IClickDetectorListener {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480; 
	
	private static final int LEVEL_COLUMNS_PER_SCREEN = 5;
	private static final int LEVEL_PAGES = 4;
	private static final int LEVEL_ROWS_PER_SCREEN = 3;
	private static final int LEVEL_X_PADDING = 30;
	private static final int LEVEL_Y_PADDING = 30;
	/**
	 * 60 levels in all: 5 columns by 3 rows on each of 4 pages. The box index runs page by page,
	 * then row by row, then column by column.
	 */
	private static final int LEVELS = LEVEL_COLUMNS_PER_SCREEN * LEVEL_ROWS_PER_SCREEN * LEVEL_PAGES;
	
	//Minimum distance that must be scrolled to trigger a page change
	private static final int TURN_PAGE_DISTANCE = 150;
	
	// ===========================================================
	// Fields
	// ===========================================================
	protected Camera mCamera;
	protected Scene mMainScene;
	private ClickDetector clickDetector;
	
	/**
	 * Set just before this activity is left for the menu or a level. While it is true, onPauseGame
	 * leaves the music playing.
	 */
	private boolean isBack;
	/**
	 * Index of the unlocked box touched during the current touch, or -1. A box's onAreaTouched
	 * writes it, and onSceneTouchEvent clears it on action up.
	 */
	private int levelClicked = -1;
	/**
	 * Star count of that same box, passed with it to loadLevel.
	 */
	private int levelStars = -1;
	
	@SuppressWarnings("unused")
	private int maxLevelReached = LEVELS;
	
	/**
	 * Page currently shown, from 0 to LEVEL_PAGES - 1. Only onScrollFinished changes it.
	 */
	private int page = 0;
	/**
	 * Sum of the scroll deltas of the current swipe, positive when the finger moves right. It is
	 * reset when a scroll starts.
	 */
	private float distanceX;

	private BitmapTextureAtlas mBackButtonBitmapTextureAtlas;
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private BitmapTextureAtlas mLevelDoneBitmapTextureAtlas;
	private BitmapTextureAtlas mLevelLockedBitmapTextureAtlas;
	private BitmapTextureAtlas mStarsBitmapTextureAtlas;
	
	private ITextureRegion mParallaxLayerBack;
	private ITextureRegion mLevelDoneTextureRegion;
	private ITextureRegion mLevelLockedTextureRegion;
	private ITextureRegion m0StarsTextureRegion;
	private ITextureRegion m1StarsTextureRegion;
	private ITextureRegion m2StarsTextureRegion;
	private ITextureRegion m3StarsTextureRegion;
	
	private TiledTextureRegion mBackButtonTiledTextureRegion;
	private HUD hud;

	private Font font;
	private ITexture fontTexture;
	private SurfaceScrollDetector surfaceScrollDetector;
	
	@Override
	protected void onStart() {
	super.onStart();
	// Each analytics session opened here is closed in onStop.
	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	//=========================================================
	//Flurry Analytics
	//=========================================================
	@Override
	protected void onStop() {
	super.onStop();
	FlurryAgent.onEndSession(this);
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera sees one 800 by 480 page. Pages sit side by side on the x axis, so scrolling
		// only shifts the camera's center. The ratio policy keeps this aspect on any screen.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		//Fonts
		FontFactory.setAssetBasePath(GameSettings.FONT_DIR);
		this.fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		// Size 54 font on a 256 by 256 atlas. load() runs here, before any Text in
		// createLevelBoxes uses the font.
		this.font = FontFactory.createFromAsset(this.getFontManager(), this.fontTexture, this.getAssets(), "GROBOLD.ttf", 54, true, -1);
		this.font.load();
		
		//Sprites
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);

		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		this.mParallaxLayerBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "selection_bg.png", 0, 0);
		this.mAutoParallaxBackgroundTexture.load();
		
		this.mBackButtonBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 108, 55, TextureOptions.BILINEAR);
		// back_button.png is split into 2 columns and 1 row, giving two 54 by 55 tiles.
		this.mBackButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBackButtonBitmapTextureAtlas, this, "back_button.png", 0, 0, 2, 1);
		this.mBackButtonBitmapTextureAtlas.load();
		
		this.mLevelDoneBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 125, 81, TextureOptions.BILINEAR);
		this.mLevelDoneTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLevelDoneBitmapTextureAtlas, this, "level_done.png", 0, 0);
		this.mLevelDoneBitmapTextureAtlas.load();
		
		this.mLevelLockedBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 125, 81, TextureOptions.BILINEAR);
		this.mLevelLockedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLevelLockedBitmapTextureAtlas, this, "level_locked.png", 0, 0);
		this.mLevelLockedBitmapTextureAtlas.load();
		
		// One 200 by 90 atlas holds the four star images in its 100 by 45 quadrants: 0 stars top
		// left, 1 top right, 2 bottom left, 3 bottom right.
		this.mStarsBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 200, 90, TextureOptions.BILINEAR);
		this.m0StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "0_stars.png", 0, 0);
		this.m1StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "1_stars.png", 100, 0);
		this.m2StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "2_stars.png", 0, 45);
		this.m3StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "3_stars.png", 100, 45);
		this.mStarsBitmapTextureAtlas.load();
	}

	@Override
	protected Scene onCreateScene() {
		// Cleared on each scene build, so a pause pauses the music until back() or loadLevel sets
		// the flag.
		isBack = false;
		
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mMainScene = new Scene();
		
		final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		// Parallax factor 0 keeps the layer still. Setting y to 480 minus the image height lines
		// its bottom edge up with the bottom of the screen.
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f, new Sprite(0, CAMERA_HEIGHT - this.mParallaxLayerBack.getHeight(), this.mParallaxLayerBack, vertexBufferObjectManager)));
		
		this.mMainScene.setBackground(autoParallaxBackground);
		
		// The position is a GameSettings fraction of the game size, not a fixed pixel value.
		GameButton backButton = new GameButton(GameSettings.GAME_BACK_BUTTON_X_OFFSET * GameSettings.GAME_WIDTH, GameSettings.GAME_BACK_BUTTON_Y_OFFSET * GameSettings.GAME_HEIGHT, mBackButtonTiledTextureRegion, getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
            	press(1);
            	
            	System.out.println("action: " + pSceneTouchEvent.getMotionEvent().getAction());
                // Only action down plays the sound and calls back(). Returning true marks the
                // event as handled by this touch area.
                if(pSceneTouchEvent.isActionDown()) {
                	//Sound
	        		((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
	        		back();
        			return true;
                } 
            	
                return false;
            }
        };

        // Registering the touch area is what lets onAreaTouched receive events. Attaching the
        // button only draws it.
        this.mMainScene.registerTouchArea(backButton);
        this.mMainScene.attachChild(backButton);
        
        this.surfaceScrollDetector = new SurfaceScrollDetector(this);
        this.clickDetector = new ClickDetector(this);
		this.mMainScene.setOnSceneTouchListener(this);
		// With these bindings, a down on a touch area or on the scene keeps the following move and
		// up events going to that same target.
		this.mMainScene.setTouchAreaBindingOnActionDownEnabled(true);
		this.mMainScene.setTouchAreaBindingOnActionMoveEnabled(true);
		this.mMainScene.setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		
		// This needs mMainScene and the loaded textures and font, so it runs last.
		createLevelBoxes();
		
		return this.mMainScene;
	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		
		// When the user leaves for another screen of the game, the music keeps running instead of
		// pausing.
		if (!isBack)
			((GameApplication) getApplication()).getAudioManager().pauseAllMusic();
	}

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		
		((GameApplication) getApplication()).getAudioManager().playAllMusic();
	}
    
	/**
	 * Clears any activities above an existing main menu, slides to the right, and finishes this
	 * activity so it is not kept on the stack.
	 */
	private void back() { 
		isBack = true;

		Intent myIntent = new Intent(this, MainMenuActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			//Consume keypress
			return true;
	  } else {
	      return super.onKeyDown(pKeyCode, pEvent);
	  }
	}
	
	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {
		//Sound
		((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
		// Loads the box recorded in this touch. With none it is -1, and loadLevel does nothing.
		loadLevel(levelClicked, levelStars);
	} 

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// The click detector sees this event before levelClicked is reset below, so a tap that
		// ends on this action up still loads its box. The scroll detector gets the same event and
		// moves the camera on drags.
		this.clickDetector.onTouchEvent(pSceneTouchEvent);
		this.surfaceScrollDetector.onTouchEvent(pSceneTouchEvent);
		// The selection lasts one touch, so a scroll's box is not loaded by a later tap.
		if (pSceneTouchEvent.isActionUp())
			levelClicked = -1;
		// Returning true consumes every scene touch.
		return true;
	}

	/*
	 * Event listener handlers
	 */
	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// A new swipe counts from zero. The delta passed at the start is not added.
		distanceX = 0;
	}
	
	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// The camera moves opposite to the finger, so the content follows the drag.
		mCamera.offsetCenter(-pDistanceX, 0);
		//Store total distance moved
		distanceX += pDistanceX;
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Example: a 200 px drag to the right has already moved the camera by -200. Offsetting by
		// 200 - 800 = -600 makes the total -800, exactly one page left. A left drag mirrors this
		// with distanceX + 800.
		if (distanceX > TURN_PAGE_DISTANCE && page > 0)
		{
			page--;
			mCamera.offsetCenter(distanceX - CAMERA_WIDTH, 0);
		}
		else if (distanceX < -TURN_PAGE_DISTANCE && page < LEVEL_PAGES - 1)
		{
			page++;
			mCamera.offsetCenter(distanceX + CAMERA_WIDTH, 0);
		}
		else
		{
			// The drag was too short, or it went past the first or last page. This offset undoes
			// the whole drag and returns the camera to its page.
			mCamera.offsetCenter(distanceX, 0);
		}
		
		
	}
	
	private void createLevelBoxes() {

		LevelDb db = new LevelDb(this);
		// One database row per box, read in order: row n gives the status and stars of box n.
		Cursor c = db.GetAllRows();
		Log.d("LOGIX_DATABASE", ""+c.getCount());
		int level = 0;
		// Starts at row 0. Each box moves the cursor one row forward.
		c.moveToPosition(level);
		
		int fixedLevelX = LEVEL_X_PADDING;
		int levelX = fixedLevelX;
		int levelY = LEVEL_Y_PADDING;
		
		//Loop pages
		for (int p = 0; p < LEVEL_PAGES; p++) {
			
			// Each page is shifted one camera width to the right. For example, page 2 starts at x
			// = 1600.
			int cameraOffsetX = p * CAMERA_WIDTH;
			
			//Loop rows
			for (int r = 0; r < LEVEL_ROWS_PER_SCREEN; r++)
			{
				//Loop columns
				for (int col = 0; col < LEVEL_COLUMNS_PER_SCREEN; col++)
				{
			    	final int levelToLoad = level;
			    	final int status = c.getInt(LevelDb.STATUS_COLUMN);
			    	final int stars = c.getInt(LevelDb.STARS_COLUMN);
			    	
			    	ITextureRegion levelTextureRegion;
					// Status 0 shows the locked image. Any other value shows the done image.
					if (status == 0) {
						levelTextureRegion = mLevelLockedTextureRegion;
					} else {
						levelTextureRegion = mLevelDoneTextureRegion;
					}

					// Star counts outside 0 to 3 fall back to the zero-stars image.
					ITextureRegion starsTextureRegion;
					switch (stars) {
						case 0:
							starsTextureRegion = m0StarsTextureRegion;
							break;
						case 1:
							starsTextureRegion = m1StarsTextureRegion;
							break;
						case 2:
							starsTextureRegion = m2StarsTextureRegion;
							break;
						case 3:
							starsTextureRegion = m3StarsTextureRegion;
							break;
						default:
							starsTextureRegion = m0StarsTextureRegion;
							break;
					}
			    	
					// Within a page, columns sit at x = 30, 190, 350, 510 and 670, and rows at y =
					// 30, 158 and 286.
					final Sprite levelBox = new Sprite(cameraOffsetX + levelX, levelY, levelTextureRegion, getVertexBufferObjectManager()) {
			            @Override
			            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			            	// Only status 1 records a click. Locked boxes and any other status
			            	// leave the selection of this touch unchanged.
			            	if (status == 1) {
			            		levelClicked = levelToLoad;
			            		levelStars = stars;
			            	}
	
				            // Returning false leaves the touch unhandled, so it goes on to the
				            // scene's listener and its detectors.
				            return false;
			            }
					};
					
					mMainScene.attachChild(levelBox);
					mMainScene.registerTouchArea(levelBox);
			    	
					// The stars sit 5 px to the right of and 70 px below the box's top-left
					// corner.
					Sprite starsSprite = new Sprite(cameraOffsetX + levelX+5, levelY+70, starsTextureRegion, getVertexBufferObjectManager());
					mMainScene.attachChild(starsSprite);
			
					// Horizontal offset of the label inside the box, smaller for wider numbers:
					// boxes 0 to 8 show 1 to 9 at 38, boxes 9 to 18 show 10 to 19 at 26, and later
					// boxes show 20 and up at 22.
					int textOffsetX;
			    	if (level < 9)
			    		textOffsetX = 38;
			    	else if (level == 9)
			    		textOffsetX = 26;
			    	else if (level < 19)
			    		textOffsetX = 26;
			    	else
			    		textOffsetX = 22;
			    	// The label shows the 1-based level number. It is a child of the box, so its
			    	// position is relative to the box.
			    	Text levelText = new Text(textOffsetX, 20, font, String.valueOf(level+1), getVertexBufferObjectManager());
			    	if (levelText.getHeight() == 0)
			    		levelText.setPosition(textOffsetX, 64);
			    	levelBox.attachChild(levelText);
			    	
			    	//Increase level
			    	level++;
			    	
					Log.d("LOGIX_DATABASE", ""+c.getPosition());
			    	// Advances the cursor in step with level, keeping each database row matched to
			    	// its box.
			    	c.moveToNext();
			    	
			    	//Next column
			    	levelX += 128 + 32;
			    	
			    	//Stop if level is past the max level
					if (level > LEVELS)
						break;
				}
			
				//If level is past the max level
				if (level > LEVELS)
					break;
				
		    	//Next row
		    	levelY += 128;
		    	
		    	//Reset columns
		    	levelX = fixedLevelX;
			}
			
			// Page label such as 1/4, at x = page start + 680. After the row loop, levelY is 30 +
			// 3 * 128 = 414, just below the last row.
			Text pageIndex = new Text(cameraOffsetX + CAMERA_WIDTH-120, levelY, font, (p+1)+ "/" + LEVEL_PAGES, getVertexBufferObjectManager());
			mMainScene.attachChild(pageIndex);
	    	
	    	//Reset rows
	    	levelY = LEVEL_Y_PADDING;
		}
		
		// Each box has already copied its status and stars into final locals, so the cursor and
		// database can be closed here.
		c.close();
		db.close();
	}
	
	private void loadLevel(int level, int stars)
	{
		// -1 means no unlocked box has been touched in this touch.
		if (level != -1) {
			// Set before finish(), so the pause that follows keeps the music playing.
			isBack = true;
			
	
			Intent myIntent = new Intent(this, LevelActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        Bundle b = new Bundle();
	        // LEVEL_INDEX is the 0-based box index. LEVEL_REPLAY is always 0 from this screen.
	        b.putInt("LEVEL_INDEX", level);
	        b.putInt("LEVEL_STARS", stars);
	        b.putInt("LEVEL_REPLAY", 0);
	        myIntent.putExtras(b);
	    	startActivity(myIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
		}
	}
}
