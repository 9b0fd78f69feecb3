/*
 * Runs one puzzle level on an AndEngine scene. The level number, star count and replay count
 * arrive as intent extras, and the level file is parsed into a 6-by-9 grid of Cell objects with
 * tappable sprites. The player hops from the current cell to another cell one or two positions
 * away in a straight line, and each hop removes the cell left behind. Landing on the finish cell
 * ends the level: it is completed if the remaining active-cell count has dropped to one, and
 * restarted otherwise. A reset dialog and a pause menu are child scenes whose textures are loaded
 * when they open and released when they close. Each way out of the level sets isBack, starts
 * another activity and finishes this one.
 */
package com.vallarel.logix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.vallarel.logix.GameApplication;
import com.vallarel.logix.R;
import com.vallarel.logix.elements.Cell;
import com.vallarel.logix.elements.GameButton;
import com.vallarel.logix.settings.GameSettings;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class LevelActivity extends LogixGameActivity {

	// =============== Constants =================
	private static final int CAMERA_WIDTH = 800;
	/**
	 * The camera is fixed at 800 by 480; these values also size both dark overlays and give the
	 * dialogs' scale centre (400, 240).
	 */
	private static final int CAMERA_HEIGHT = 480;
	protected Camera mCamera;
	/**
	 * Holds the grid sprites, the mute button and the dark overlays; the two dialog scenes are
	 * shown as its child scenes.
	 */
	protected Scene mMainScene;
	/**
	 * Rebuilt from scratch each time the reset dialog opens, by loadResetScene followed by
	 * createResetScene.
	 */
	private Scene mResetScene;
	private Scene mMenuScene;
	// ================== Variables =================
	private Cell mCurrentCell;
	/**
	 * Zero-based level number: index 0 loads level1.lvl and the HUD shows "level: 1".
	 */
	private int mLevelIndex;
	/**
	 * Counts restarts of this level; restartLevel passes it on plus one, and levelCompleted passes
	 * it unchanged.
	 */
	private int mLevelReplay;
	/**
	 * Indexed [row][column]. The row comes from the row element's id and the column from the
	 * character position in its cells string, so level files must keep row ids within 0 to 5 and
	 * rows to at most 9 characters, or the assignments throw ArrayIndexOutOfBoundsException. Gaps
	 * are stored as null.
	 */
	private Cell[][] mLevelMap;
	/**
	 * Starts as the level's active-cells attribute and drops by one on each accepted hop;
	 * updateScene compares it with 1 when the finish cell is reached.
	 */
	private int mTotalCellsNumber;
	private int mCellsIndex;
	/**
	 * Elapsed whole seconds, advanced by the one-second timer, shown in the HUD and handed to the
	 * completion screen as LEVEL_TIME.
	 */
	private int mLevelSeconds;
	/**
	 * Chooses which star image the HUD shows; any value outside 0 to 3 falls back to the
	 * zero-stars image.
	 */
	private int mLevelStars;

	/**
	 * True while the reset dialog is up; the HUD reset and menu buttons ignore touches while it is
	 * set.
	 */
	private boolean isExitDialogOpen;
	/**
	 * Set when the pause menu opens and cleared by its continue button.
	 */
	private boolean isMenuOpen;
	/**
	 * Set just before leaving for another activity, so that onPauseGame keeps music running
	 * through the transition.
	 */
	private boolean isBack;

	private TimerHandler timeTimerHandler;
	/**
	 * Created with room for 10 characters, enough for any non-negative int seconds value.
	 */
	private Text seconds;

	// ================== Graphic Variables =================
	private HUD hud;

	/**
	 * One 256x64 atlas holding the plain, start and finish cell images side by side at x offsets
	 * 0, 80 and 160.
	 */
	private BitmapTextureAtlas mCellTextureAtlas;
	private ITextureRegion mCellTextureRegion;
	private ITextureRegion mCellStartTextureRegion;
	private ITextureRegion mCellFinishTextureRegion;

	// ======= Stars =======
	private BitmapTextureAtlas mStarsBitmapTextureAtlas;
	/**
	 * The four star images share a 200x90 atlas as a 2x2 layout, at offsets of 100 horizontally
	 * and 45 vertically.
	 */
	private ITextureRegion m0StarsTextureRegion;
	private ITextureRegion m1StarsTextureRegion;
	private ITextureRegion m2StarsTextureRegion;
	private ITextureRegion m3StarsTextureRegion;
	// ======= Mute button ===
	private BitmapTextureAtlas mMuteBitmapTextureAtlas;
	/**
	 * Four tiles (2 columns by 2 rows): tile 0 is the muted look and tile 2 the unmuted look, with
	 * tiles 1 and 3 as their pressed versions.
	 */
	private TiledTextureRegion mMuteButtonTiledTextureRegion;

	// ======= Menu button ===
	private BitmapTextureAtlas mMenuButtonBitmapTextureAtlas;
	/**
	 * Two tiles side by side: tile 0 is the normal look and tile 1 the pressed look, as with the
	 * other 2x1 button regions below.
	 */
	private TiledTextureRegion mMenuButtonTiledTextureRegion;

	// ======= Reset button ===
	private BitmapTextureAtlas mResetButtonBitmapTextureAtlas;
	private TiledTextureRegion mResetButtonTiledTextureRegion;

	// ======= Pattern background =======
	private RepeatingSpriteBackground mPatternBackground;

	// ======= Exit dialog graphics =======
	private BitmapTextureAtlas mSubMenuBgTextureAtlas;
	/**
	 * Reset-dialog textures exist only while the dialog is open: loadResetScene creates them and
	 * unloadResetScene unloads them and clears the fields.
	 */
	private ITextureRegion mSubMenuBgTextureRegion;
	private BitmapTextureAtlas mSubMenuYesTextureAtlas;
	private TiledTextureRegion mYesButtonTiledTextureRegion;
	private BitmapTextureAtlas mSubMenuNoTextureAtlas;
	private TiledTextureRegion mNoButtonTiledTextureRegion;

	/**
	 * resetButton and menuButton live in the HUD for the whole level; yesButton and noButton
	 * belong to the reset dialog and are nulled when it closes.
	 */
	private GameButton resetButton;
	private GameButton menuButton;
	private GameButton yesButton;
	private GameButton noButton;
	private Sprite background;
	/**
	 * Full-screen dark overlay attached to the main scene rather than the dialog, so it covers the
	 * grid behind the dialog.
	 */
	private Rectangle semiTransparentRectangle;
	private GameButton continueButton;
	private GameButton selectionButton;
	private GameButton mainMenuButton;
	/**
	 * Same kind of overlay for the pause menu, also attached to the main scene.
	 */
	private Rectangle menuSemiTransparentRectangle;
	private Sprite menuBackground;

	/**
	 * Pause-menu textures follow the same load-on-open, unload-on-continue cycle as the
	 * reset-dialog textures.
	 */
	private ITextureRegion mMenuBgTextureRegion;
	private BitmapTextureAtlas mMenuBgTextureAtlas;
	private TiledTextureRegion mContinueButtonTiledTextureRegion;
	private BitmapTextureAtlas mContinueTextureAtlas;
	private BitmapTextureAtlas mSelectionTextureAtlas;
	private TiledTextureRegion mSelectionButtonTiledTextureRegion;
	private BitmapTextureAtlas mMainMenuTextureAtlas;
	private TiledTextureRegion mMainMenuButtonTiledTextureRegion;

	/**
	 * A 28-pixel font loaded once in onCreateResources and used by both HUD texts.
	 */
	private Font font;
	private ITexture fontTexture;

	// ============= Activity life cycle =================
	@Override
	protected void onStart() {
		// Opens an analytics session; onStop closes it, so the two calls stay paired with the
		// activity's visible lifetime.
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// Reads the level, stars and replay extras with 0 as each default, and allocates the empty
		// grid before the engine asks for the scene.
		super.onCreate(pSavedInstanceState);
		Bundle b = getIntent().getExtras();
		mLevelIndex = b.getInt("LEVEL_INDEX", 0);
		mLevelStars = b.getInt("LEVEL_STARS", 0);
		mLevelReplay = b.getInt("LEVEL_REPLAY", 0);
		// 6 rows by 9 columns; every slot starts null until the level loader fills it.
		mLevelMap = new Cell[6][9];
		mTotalCellsNumber = 0;
		mCellsIndex = 0;
		mLevelSeconds = 0;
		Log.d("Logix", mLevelIndex + " stars: " + mLevelStars);
	}

	// ============= Engine OnCreate =================
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen; the ratio policy scales the 800x480 view to the
		// screen while keeping its aspect ratio, in fixed landscape.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	// ============= Engine onCreateResources =================
	@Override
	protected void onCreateResources() {
		// The asset base path must be set before createFromAsset so that the font file name
		// resolves inside the font directory.
		FontFactory.setAssetBasePath(GameSettings.FONT_DIR);
		fontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		font = FontFactory.createFromAsset(getFontManager(), fontTexture, getAssets(), "GROBOLD.ttf", 28, true, -1);
		font.load();

		// Every texture-region file name below is resolved against this graphics directory.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
		// ======= Cells textures =======
		mCellTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 64, TextureOptions.BILINEAR);
		mCellTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCellTextureAtlas, this, "cell.png", 0, 0);
		mCellStartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCellTextureAtlas, this, "cell_start.png", 80, 0);
		mCellFinishTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCellTextureAtlas, this, "cell_finish.png", 160, 0);
		mCellTextureAtlas.load();

		// ======= Pattern background =======
		mPatternBackground = new RepeatingSpriteBackground(CAMERA_WIDTH, CAMERA_HEIGHT, getTextureManager(), AssetBitmapTextureAtlasSource.create(getAssets(), selectBackground()), getVertexBufferObjectManager());

		mResetButtonBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 90, 42, TextureOptions.BILINEAR);
		// Splits the reload image into 2 columns and 1 row, giving the normal and pressed tiles.
		mResetButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mResetButtonBitmapTextureAtlas, this, "reload_button.png", 0, 0, 2, 1);
		mResetButtonBitmapTextureAtlas.load();

		mMenuButtonBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 274, 39, TextureOptions.BILINEAR);
		mMenuButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMenuButtonBitmapTextureAtlas, this, "menu_button.png", 0, 0, 2, 1);
		mMenuButtonBitmapTextureAtlas.load();

		mMuteBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 272, 78, TextureOptions.BILINEAR);
		mMuteButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMuteBitmapTextureAtlas, this, "mute_button.png", 0, 0, 2, 2);
		mMuteBitmapTextureAtlas.load();

		// ======= Stars =======
		mStarsBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 200, 90, TextureOptions.BILINEAR);
		m0StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStarsBitmapTextureAtlas, this, "0_stars.png", 0, 0);
		m1StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStarsBitmapTextureAtlas, this, "1_stars.png", 100, 0);
		m2StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStarsBitmapTextureAtlas, this, "2_stars.png", 0, 45);
		m3StarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStarsBitmapTextureAtlas, this, "3_stars.png", 100, 45);
		mStarsBitmapTextureAtlas.load();

		((GameApplication) getApplication()).getAudioManager().loadFXAsset(GameSettings.SOUND_CELL_GONE, GameSettings.MFX_DIR + "cell.ogg");
	}

	// ============= Engine onCreateScene =================
	@Override
	protected Scene onCreateScene() {
		// Cleared so that pausing while the level is open stops the music.
		isBack = false;
		mEngine.registerUpdateHandler(new FPSLogger());
		mMainScene = new Scene();
		mMainScene.setBackground(mPatternBackground);
		// LevelLoader parses the XML level file and calls the loader registered for each element's
		// tag; returning null attaches nothing automatically.
		LevelLoader levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath(GameSettings.LEVEL_DIR);
		levelLoader.registerEntityLoader(GameSettings.TAG_LEVEL, new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				// The index attribute is only required to be present and a valid int; its value is
				// not kept.
				SAXUtils.getIntAttributeOrThrow(pAttributes, GameSettings.TAG_LEVEL_ATTRIBUTE_INDEX);
				mTotalCellsNumber = SAXUtils.getIntAttributeOrThrow(pAttributes, GameSettings.TAG_LEVEL_ATTRIBUTE_ACTIVE_CELLS);
				return null;
			}
		});
		levelLoader.registerEntityLoader(GameSettings.TAG_ROW, new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				final int id = SAXUtils.getIntAttributeOrThrow(pAttributes, GameSettings.TAG_ROW_ATTRIBUTE_ID);
				final String cells = SAXUtils.getAttributeOrThrow(pAttributes, GameSettings.TAG_ROW_ATTRIBUTE_CELLS);
				// Each character of the cells string is one column, compared as a byte against the
				// CELL_TYPE constants.
				final byte[] byteArray = cells.getBytes();
				for (int i = 0; i < byteArray.length; i++) {
					// A final copy of the loop index is needed for the anonymous sprites below to
					// capture their column.
					final int column = i;
					if (byteArray[i] == GameSettings.CELL_TYPE_COMMON) {
						// Grid to screen: for example, column 2 of row 1 sits at x = 2 *
						// CELL_WIDTH + CELL_X_OFFSET and y = 1 * CELL_HEIGHT + CELL_Y_OFFSET.
						final float x = i * GameSettings.CELL_WIDTH + GameSettings.CELL_X_OFFSET;
						final float y = id * GameSettings.CELL_HEIGHT + GameSettings.CELL_Y_OFFSET;
						// Tapping a plain cell asks checkStep whether it is a legal target from
						// the current cell.
						Sprite cell = new Sprite(x, y, mCellTextureRegion, getVertexBufferObjectManager()) {
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
								checkStep(id, column);
								return true;
							}
						};
						mMainScene.registerTouchArea(cell);
						mMainScene.attachChild(cell);
						mLevelMap[id][i] = new Cell(GameSettings.CELL_TYPE_COMMON, id, i, cell);
					} else if (byteArray[i] == GameSettings.CELL_TYPE_START) {
						float x = i * GameSettings.CELL_WIDTH + GameSettings.CELL_X_OFFSET;
						float y = id * GameSettings.CELL_HEIGHT + GameSettings.CELL_Y_OFFSET;
						// The start cell gets no touch area: it is the current cell when play
						// begins, so it is never a hop target.
						Sprite cell = new Sprite(x, y, mCellStartTextureRegion, getVertexBufferObjectManager());
						mMainScene.attachChild(cell);
						mCurrentCell = new Cell(GameSettings.CELL_TYPE_START, id, i, cell);
						mLevelMap[id][i] = mCurrentCell;
					} else if (byteArray[i] == GameSettings.CELL_TYPE_FINISH) {
						float x = i * GameSettings.CELL_WIDTH + GameSettings.CELL_X_OFFSET;
						float y = id * GameSettings.CELL_HEIGHT + GameSettings.CELL_Y_OFFSET;
						// The finish cell is tappable like a plain cell, and landing on it ends
						// the level in updateScene.
						Sprite cell = new Sprite(x, y, mCellFinishTextureRegion, getVertexBufferObjectManager()) {
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
								checkStep(id, column);
								return true;
							}
						};
						mMainScene.registerTouchArea(cell);
						mMainScene.attachChild(cell);
						mLevelMap[id][i] = new Cell(GameSettings.CELL_TYPE_FINISH, id, i, cell);
					} else {
						// Any other character leaves a gap with no sprite, so that position can
						// never be tapped.
						mLevelMap[id][i] = null;
					}
				}
				return null;
			}
		});
		try {
			// For example, mLevelIndex 4 loads "level5.lvl".
			levelLoader.loadLevelFromAsset(getAssets(), "level" + (mLevelIndex + 1) + ".lvl");
		} catch (final IOException ex) {
			// If the level file cannot be read, the player is sent to level selection and this
			// activity finishes.
			startActivity(new Intent(this, LevelSelectionActivity.class));
			finish();
		}
		createHUD();

		// Pulses the current cell by counting frames: the 7th frame shrinks its sprite to 0.8, and
		// the 14th restores 1.0 and restarts the count. The pulse rate therefore follows the frame
		// rate rather than the clock.
		mMainScene.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;

			@Override
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				if (counter == 7) {
					mCurrentCell.getCellSprite().setScale(0.8f);
				}
				if (counter == 14) {
					mCurrentCell.getCellSprite().setScale(1.0f);
					counter = 0;
				}
			}

			@Override
			public void reset() {
			}
		});
		// A one-second timer that resets itself in its own callback, so it fires once per second
		// for as long as the main scene updates.
		mMainScene.registerUpdateHandler(timeTimerHandler = new TimerHandler(1.0f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				timeTimerHandler.reset();
				mLevelSeconds++;
				// The text change is posted to the update thread to keep entity changes on the
				// engine's thread.
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						seconds.setText("" + mLevelSeconds);
					}
				});
			}
		}));
		return mMainScene;
	}

	@Override
	public synchronized void onPauseGame() {
		// Music is paused only when the game is backgrounded; when isBack is set, the next screen
		// takes over with music still playing.
		super.onPauseGame();
		if (!isBack)
			((GameApplication) getApplication()).getAudioManager().pauseAllMusic();
	}

	@Override
	public synchronized void onResumeGame() {
		// Music restarts on every resume.
		super.onResumeGame();
		((GameApplication) getApplication()).getAudioManager().playAllMusic();
	}

	/**
	 * The HUD is attached to the camera, so the stars image, level label, timer and the reset and
	 * menu buttons stay fixed above the grid. The mute button is added to the main scene instead.
	 */
	private void createHUD() {
		hud = new HUD();
		ITextureRegion starsTexture;
		// For example, mLevelStars 2 selects the two-stars image, and 7 falls back to zero stars.
		switch (mLevelStars) {
		case 0:
			starsTexture = m0StarsTextureRegion;
			break;
		case 1:
			starsTexture = m1StarsTextureRegion;
			break;
		case 2:
			starsTexture = m2StarsTextureRegion;
			break;
		case 3:
			starsTexture = m3StarsTextureRegion;
			break;
		default:
			starsTexture = m0StarsTextureRegion;
			break;
		}
		Sprite star = new Sprite(20, 7, starsTexture, getVertexBufferObjectManager());
		hud.attachChild(star);
		Text text = new Text(150, 14, font, "level: " + String.valueOf(mLevelIndex + 1), getVertexBufferObjectManager());
		hud.attachChild(text);
		// Starts at the current seconds value; the timer callback replaces the text each second.
		seconds = new Text(290, 14, font, String.valueOf(mLevelSeconds), 10, getVertexBufferObjectManager());
		hud.attachChild(seconds);
		// Reset button
		resetButton = new GameButton(570, 7, mResetButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The HUD stays touchable under the reset dialog, which is built only once.
				if (isExitDialogOpen)
					return false;
				// Any touch shows the pressed tile; the dialog opens only on the finger-up event.
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					// The textures must be loaded first, because createResetScene builds its
					// sprites from the regions that loadResetScene just created.
					loadResetScene();
					createResetScene();
					isExitDialogOpen = true;
					semiTransparentRectangle.setVisible(true);
					// Shows both dialog buttons in their normal tile, since touches change them to
					// the pressed tile.
					yesButton.release(0);
					noButton.release(0);
					// Grows the dialog from 0.1 to full size over half a second, around the centre
					// point set in createResetScene.
					mResetScene.registerEntityModifier(new ScaleModifier(0.5f, 0.1f, 1f));
					// The arguments (modal draw false, modal update true, modal touch true) keep
					// drawing the grid underneath while stopping its updates, including the timer
					// and pulse, and its touches until the dialog is closed.
					mMainScene.setChildScene(mResetScene, false, true, true);
					return true;
				}
				return false;
			}
		};
		hud.registerTouchArea(resetButton);
		hud.attachChild(resetButton);
		// Menu button
		menuButton = new GameButton(643, 7, mMenuButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The menu button is also blocked while the reset dialog is open.
				if (isExitDialogOpen)
					return false;
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					loadMenuScene();
					createMenuScene();
					isMenuOpen = true;
					menuSemiTransparentRectangle.setVisible(true);
					continueButton.release(0);
					selectionButton.release(0);
					// The HUD is hidden while the menu is open and shown again by the continue
					// button.
					hud.setVisible(false);
					mMenuScene.registerEntityModifier(new ScaleModifier(0.5f, 0.1f, 1f));
					mMainScene.setChildScene(mMenuScene, false, true, true);
					return true;
				}
				return false;
			}
		};
		hud.registerTouchArea(menuButton);
		hud.attachChild(menuButton);
		// Mute button
		boolean isMute = ((GameApplication) getApplication()).getAudioManager().isMusicMute();
		boolean isFXMute = ((GameApplication) getApplication()).getAudioManager().isFXMute();
		GameButton muteButton = new GameButton(406, 7, mMuteButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Read again on every touch, because the mute state may have changed since the
				// button was built.
				boolean isMute = ((GameApplication) getApplication()).getAudioManager().isMusicMute();
				boolean isFXMute = ((GameApplication) getApplication()).getAudioManager().isFXMute();
				if (isMute && isFXMute)
					press(1);
				else
					press(3);
				if (pSceneTouchEvent.isActionUp()) {
					FlurryAgent.logEvent("Mute");
					// If music and effects are both muted, both are unmuted; if either is on, both
					// are muted. For example, music muted with effects on leads to both muted and
					// tile 0.
					if (isMute && isFXMute) {
						((GameApplication) getApplication()).getAudioManager().setMusicMute(!isMute);
						((GameApplication) getApplication()).getAudioManager().setFXMute(!isFXMute);
						((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
						press(2);
					} else {
						((GameApplication) getApplication()).getAudioManager().setMusicMute(true);
						((GameApplication) getApplication()).getAudioManager().setFXMute(true);
						((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
						press(0);
					}
					return true;
				}
				return false;
			}
		};
		// Tile 0 when fully muted, otherwise tile 2, matching the tiles set on release.
		if (isMute && isFXMute)
			muteButton.press(0);
		else
			muteButton.press(2);
		// Registered on the main scene, so a dialog opened with modal touch also blocks the mute
		// button.
		mMainScene.registerTouchArea(muteButton);
		mMainScene.attachChild(muteButton);
		mCamera.setHUD(hud);
	}

	/**
	 * A move is accepted only along one row or one column, 1 or 2 positions away. Diagonals and
	 * the current cell itself are ignored. From row 2 column 3, the targets are columns 1, 2, 4
	 * and 5 of row 2, and rows 0, 1, 3 and 4 of column 3. A 2-step jump passes over the middle
	 * position whether it holds a gap or a cell.
	 */
	private void checkStep(int row, int column) {
		// The step is current minus target, so both signs are accepted below: moving from column 3
		// to column 5 gives columnStep -2.
		int rowStep = mCurrentCell.getRowIndex() - row;
		int columnStep = mCurrentCell.getColumnIndex() - column;
		if (rowStep == 0) {
			if (columnStep == 1 || columnStep == -1 || columnStep == 2 || columnStep == -2) {
				updateScene(row, column);
			}
		} else {
			if (rowStep == 1 || rowStep == -1 || rowStep == 2 || rowStep == -2) {
				if (columnStep == 0) {
					updateScene(row, column);
				}
			}
		}
	}

	/**
	 * Performs an accepted hop. The old current cell's sprite is hidden, detached and
	 * unregistered, so a used cell can never be tapped again. Then the target cell becomes current
	 * and the count drops by one.
	 */
	private void updateScene(int row, int column) {
		((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_CELL_GONE);
		mCurrentCell.getCellSprite().setVisible(false);
		mCurrentCell.getCellSprite().detachSelf();
		mMainScene.unregisterTouchArea(mCurrentCell.getCellSprite());
		mCurrentCell = mLevelMap[row][column];
		mTotalCellsNumber--;
		// For example, with 4 active cells, start, A, B, finish brings the count to 1 and
		// completes the level. Start, A, finish leaves 2 and restarts it.
		if (mCurrentCell.getType() == GameSettings.CELL_TYPE_FINISH) {
			if (mTotalCellsNumber == 1) {
				levelCompleted();
			} else {
				levelFailed();
			}
		}
	}

	private void levelCompleted() {
		isBack = true;
		// CLEAR_TOP with finish() leaves the completion screen in place of this level, carrying
		// its index, replay count and time.
		Intent intent = new Intent(this, LevelCompletedActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putInt("LEVEL_INDEX", mLevelIndex);
		b.putInt("LEVEL_REPLAY", mLevelReplay);
		b.putInt("LEVEL_TIME", mLevelSeconds);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}

	/**
	 * A failed attempt is handled as a restart with a higher replay count.
	 */
	private void levelFailed() {
		restartLevel();
	}

	/**
	 * Starts this level again as a new activity, with the replay count plus one; finish() then
	 * ends the current one.
	 */
	private void restartLevel() {
		isBack = true;
		Intent intent = new Intent(LevelActivity.this, LevelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putInt("LEVEL_INDEX", mLevelIndex);
		// The pre-increment updates this field and sends the new count to the next instance, for
		// example replay 0 becomes 1.
		b.putInt("LEVEL_REPLAY", ++mLevelReplay);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}

	/**
	 * Returns to level selection with the forward slide animation.
	 */
	private void back() {
		isBack = true;
		Intent intent = new Intent(this, LevelSelectionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// The back key is swallowed while playing
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			// Any other key, or the back key's up event, takes the default handling.
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	private String selectBackground() {
		Random r = new Random();
		// nextInt(24) yields 0 to 23, so each of the 24 patterns is equally likely and the default
		// branch only guarantees a value.
		int i = r.nextInt(24);
		String pattern;
		switch (i) {
		case 0:
			pattern = "gfx/patterns/01.png";
			break;
		case 1:
			pattern = "gfx/patterns/02.png";
			break;
		case 2:
			pattern = "gfx/patterns/03.png";
			break;
		case 3:
			pattern = "gfx/patterns/04.png";
			break;
		case 4:
			pattern = "gfx/patterns/05.png";
			break;
		case 5:
			pattern = "gfx/patterns/B01.png";
			break;
		case 6:
			pattern = "gfx/patterns/B02.png";
			break;
		case 7:
			pattern = "gfx/patterns/B03.png";
			break;
		case 8:
			pattern = "gfx/patterns/C1.png";
			break;
		case 9:
			pattern = "gfx/patterns/C2.png";
			break;
		case 10:
			pattern = "gfx/patterns/C3.png";
			break;
		case 11:
			pattern = "gfx/patterns/C4.png";
			break;
		case 12:
			pattern = "gfx/patterns/C5.png";
			break;
		case 13:
			pattern = "gfx/patterns/C6.png";
			break;
		case 14:
			pattern = "gfx/patterns/C7.png";
			break;
		case 15:
			pattern = "gfx/patterns/C8.png";
			break;
		case 16:
			pattern = "gfx/patterns/D1.png";
			break;
		case 17:
			pattern = "gfx/patterns/D2.png";
			break;
		case 18:
			pattern = "gfx/patterns/D3.png";
			break;
		case 19:
			pattern = "gfx/patterns/D4.png";
			break;
		case 20:
			pattern = "gfx/patterns/D5.png";
			break;
		case 21:
			pattern = "gfx/patterns/F1.png";
			break;
		case 22:
			pattern = "gfx/patterns/F2.png";
			break;
		case 23:
			pattern = "gfx/patterns/F3.png";
			break;
		default:
			pattern = "gfx/patterns/01.png";
			break;
		}
		return pattern;
	}

	/**
	 * Creates fresh atlases and overwrites the region fields on each opening; the dialog's 2x1
	 * buttons hold normal and pressed tiles.
	 */
	private void loadResetScene() {
		// ======= Background =======
		mSubMenuBgTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 384, 290, TextureOptions.BILINEAR);
		mSubMenuBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSubMenuBgTextureAtlas, this, "restart_dialog.png", 0, 0);
		mSubMenuBgTextureAtlas.load();
		// ======= YES button =======
		mSubMenuYesTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		mYesButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mSubMenuYesTextureAtlas, this, "yes_button.png", 0, 0, 2, 1);
		mSubMenuYesTextureAtlas.load();
		// ======= NO button =======
		mSubMenuNoTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 514, 71, TextureOptions.BILINEAR);
		mNoButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mSubMenuNoTextureAtlas, this, "no_button.png", 0, 0, 2, 1);
		mSubMenuNoTextureAtlas.load();
	}

	/**
	 * The menu background atlas is the full 800x480 camera size, since the overlay image covers
	 * the whole screen.
	 */
	private void loadMenuScene() {
		// ======= Background =======
		mMenuBgTextureAtlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
		mMenuBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuBgTextureAtlas, this, "overlay_bg.png", 0, 0);
		mMenuBgTextureAtlas.load();
		// ======= Continue button =======
		mContinueTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 644, 91, TextureOptions.BILINEAR);
		mContinueButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mContinueTextureAtlas, this, "continue_button.png", 0, 0, 2, 1);
		mContinueTextureAtlas.load();
		// ======= Selection button =======
		mSelectionTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 514, 72, TextureOptions.BILINEAR);
		mSelectionButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mSelectionTextureAtlas, this, "select_button.png", 0, 0, 2, 1);
		mSelectionTextureAtlas.load();
		// ======= Main menu button =======
		mMainMenuTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 72, TextureOptions.BILINEAR);
		mMainMenuButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTextureAtlas, this, "main_menu_button.png", 0, 0, 2, 1);
		mMainMenuTextureAtlas.load();
	}

	private void unloadResetScene() {
		// Dismantles the dialog after the No button. It detaches and unregisters the entities,
		// disposes their vertex buffers, unloads the three atlases and nulls the fields, so the
		// next opening starts from a fresh load. System.gc is only a request to the VM.
		mResetScene.clearChildScene();
		mResetScene.detachChildren();
		mResetScene.unregisterTouchArea(yesButton);
		mResetScene.unregisterTouchArea(noButton);
		yesButton.getVertexBufferObject().dispose();
		noButton.getVertexBufferObject().dispose();
		background.getVertexBufferObject().dispose();
		// The overlay belongs to the main scene, so it must be detached from there separately.
		semiTransparentRectangle.detachSelf();
		semiTransparentRectangle.getVertexBufferObject().dispose();
		yesButton = null;
		noButton = null;
		background = null;
		mSubMenuBgTextureAtlas.unload();
		mSubMenuYesTextureAtlas.unload();
		mSubMenuNoTextureAtlas.unload();
		mSubMenuBgTextureAtlas = null;
		mSubMenuYesTextureAtlas = null;
		mSubMenuNoTextureAtlas = null;
		System.gc();
	}

	private void unloadMenuScene() {
		// Mirrors unloadResetScene for the pause menu, covering three buttons, the background, the
		// overlay and four atlases.
		mMenuScene.clearChildScene();
		mMenuScene.detachChildren();
		mMenuScene.unregisterTouchArea(continueButton);
		mMenuScene.unregisterTouchArea(selectionButton);
		mMenuScene.unregisterTouchArea(mainMenuButton);
		continueButton.getVertexBufferObject().dispose();
		selectionButton.getVertexBufferObject().dispose();
		mainMenuButton.getVertexBufferObject().dispose();
		menuBackground.getVertexBufferObject().dispose();
		menuSemiTransparentRectangle.detachSelf();
		menuSemiTransparentRectangle.getVertexBufferObject().dispose();
		continueButton = null;
		selectionButton = null;
		mainMenuButton = null;
		menuBackground = null;
		mMenuBgTextureAtlas.unload();
		mContinueTextureAtlas.unload();
		mSelectionTextureAtlas.unload();
		mMainMenuTextureAtlas.unload();
		mMenuBgTextureAtlas = null;
		mContinueTextureAtlas = null;
		mSelectionTextureAtlas = null;
		mMainMenuTextureAtlas = null;
		System.gc();
	}

	private void createResetScene() {
		// Builds the dialog at scale 0.1 so that the reset button's ScaleModifier can pop it open.
		// Its dark overlay is attached hidden to the main scene and made visible by the reset
		// button.
		mResetScene = new Scene();
		background = new Sprite(222, 95, mSubMenuBgTextureRegion, getVertexBufferObjectManager());
		mResetScene.attachChild(background);
		// Yes button
		yesButton = new GameButton(283, 201, mYesButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					FlurryAgent.logEvent("Reset level");
					// Confirming restarts the level as a new activity; this one finishes, so the
					// dialog is not unloaded.
					restartLevel();
					return true;
				}
				return false;
			}
		};
		mResetScene.registerTouchArea(yesButton);
		mResetScene.attachChild(yesButton);
		// No button
		noButton = new GameButton(283, 278, mNoButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					semiTransparentRectangle.setVisible(false);
					mResetScene.setScale(0.1f);
					// back() removes the dialog from the main scene, letting the grid update and
					// take touches again.
					mResetScene.back();
					isExitDialogOpen = false;
					// Restores the HUD reset button from its pressed tile before the dialog's
					// textures are freed.
					resetButton.release(0);
					unloadResetScene();
					return true;
				}
				return false;
			}
		};
		mResetScene.registerTouchArea(noButton);
		mResetScene.attachChild(noButton);
		// The dialog draws no background of its own, so the overlay and the grid stay visible
		// behind it.
		mResetScene.setBackgroundEnabled(false);
		// Scaling is centred on the middle of the camera, (400, 240), so the dialog grows from the
		// centre of the screen.
		mResetScene.setScaleCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		mResetScene.setScale(0.1f);
		semiTransparentRectangle = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		semiTransparentRectangle.setColor(0.1f, 0.1f, 0.1f, 0.65f);
		semiTransparentRectangle.setVisible(false);
		mMainScene.attachChild(semiTransparentRectangle);
	}

	private void createMenuScene() {
		// Builds the pause menu the same way as the reset dialog, with continue, level-selection
		// and main-menu buttons over a full-screen background.
		mMenuScene = new Scene();
		menuBackground = new Sprite(0, 0, mMenuBgTextureRegion, getVertexBufferObjectManager());
		mMenuScene.attachChild(menuBackground);
		// continue button
		continueButton = new GameButton(239, 201, mContinueButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					menuSemiTransparentRectangle.setVisible(false);
					mMenuScene.setScale(0.1f);
					mMenuScene.back();
					isMenuOpen = false;
					menuButton.release(0);
					// The menu's textures are freed before the HUD is shown again.
					unloadMenuScene();
					hud.setVisible(true);
					return true;
				}
				return false;
			}
		};
		mMenuScene.registerTouchArea(continueButton);
		mMenuScene.attachChild(continueButton);
		// selection button
		selectionButton = new GameButton(271, 302, mSelectionButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					// Leaves the level for level selection; the activity finishes, so the menu is
					// not unloaded.
					back();
					return true;
				}
				return false;
			}
		};
		mMenuScene.registerTouchArea(selectionButton);
		mMenuScene.attachChild(selectionButton);
		// main menu button
		mainMenuButton = new GameButton(272, 384, mMainMenuButtonTiledTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				press(1);
				if (pSceneTouchEvent.isActionUp()) {
					((GameApplication) getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
					// Leaves the level for the main menu in the same way.
					goToMainMenu();
					return true;
				}
				return false;
			}
		};
		mMenuScene.registerTouchArea(mainMenuButton);
		mMenuScene.attachChild(mainMenuButton);
		mMenuScene.setBackgroundEnabled(false);
		mMenuScene.setScaleCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		mMenuScene.setScale(0.1f);
		menuSemiTransparentRectangle = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		menuSemiTransparentRectangle.setColor(0.1f, 0.1f, 0.1f, 0.65f);
		menuSemiTransparentRectangle.setVisible(false);
		mMainScene.attachChild(menuSemiTransparentRectangle);
	}

	private void goToMainMenu() {
		// Sets isBack so music keeps playing, then replaces this level with the main menu using
		// CLEAR_TOP and finish().
		isBack = true;
		Intent intent = new Intent(this, MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
	}
}
