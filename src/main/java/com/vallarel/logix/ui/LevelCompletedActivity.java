/*
 * Shows the result of a finished level: the stars earned, this run's score and the best score,
 * plus buttons to replay, go to the next level, return to the main menu, or send a content
 * request. onCreate reads the level index, replay count and time from the intent extras.
 * onCreateResources turns the replay count into stars and a score and stores them through
 * calculateScore. It also unlocks the next level and, when online, submits the totals summed over
 * all levels as a Scoreloop score. onCreateScene then builds the sprites and texts from those
 * fields. Leaving through a navigation button sets isBack so the pause keeps the shared music
 * going, while the hardware back key is consumed and does nothing.
 */
package com.vallarel.logix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.vallarel.logix.GameApplication;
import com.vallarel.logix.R;
import com.vallarel.logix.database.LevelDb;
import com.vallarel.logix.elements.GameButton;
import com.vallarel.logix.settings.GameSettings;
import com.flurry.android.FlurryAgent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.HashMap;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.HorizontalAlign;

/*
This activity is called when the user has completed a level. The player sees the stars
and the score earned. He can then either replay the level, go to the main menu,
or go to the next level
 */
public class LevelCompletedActivity extends LogixGameActivity implements OnScoreSubmitObserver {

    private static final int CAMERA_WIDTH = 800;
    private static final int CAMERA_HEIGHT = 480;
    private BitmapTextureAtlas mBitmapTextureAtlas;
    private ITextureRegion mBgTextureRegion;
    private BitmapTextureAtlas mReplayButtonBitmapTextureAtlas;
    private TiledTextureRegion mReplayButtonTiledTextureRegion;
    private BitmapTextureAtlas mNextButtonBitmapTextureAtlas;
    private TiledTextureRegion mNextButtonTiledTextureRegion;
    private BitmapTextureAtlas mMainMenuButtonBitmapTextureAtlas;
    private TiledTextureRegion mMainMenuButtonTiledTextureRegion;
    private ITextureRegion mStarsTextureRegion;
    private BitmapTextureAtlas mStarsBitmapTextureAtlas;
    private ITexture fontTexture;
    private Font font;
    private ITexture scoreFontTexture;
    private Font scoreFont;
    protected Scene mMainScene;
    private BitmapTextureAtlas mVallarelButtonBitmapTextureAtlas;
    private TiledTextureRegion mVallarelButtonTiledTextureRegion;
    private boolean isBack;
    private int mLevelIndex;
    /**
     * The number of replays taken before completing: 0 gives 3 stars, 1 gives 2, 2 gives 1, and
     * more gives 0.
     */
    private int mLevelReplay;
    private int mLevelSeconds;
    private int mLevelScore;
    /**
     * Starts as the stored best for this level and becomes this run's score when that is at least
     * as high; the scene shows it.
     */
    private int bestScore;
    private int mStars;
    /**
     * X position of the headline text, one value for each star count.
     */
    private int mTextXOffset;
    /**
     * Kept as a field because the update handler pulses it and onResumeGame releases it.
     */
    private GameButton vallarelButton;
    /**
     * Sum of the stored scores over all GAME_LEVELS rows after this run's update; it is submitted
     * as the main score result.
     */
    private double mTotalScore;
    /**
     * Sum of the stored stars over all rows, submitted as the minor result of the same score.
     */
    private int mTotalStars;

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
    protected void onDestroy() {
        super.onDestroy();
        // The singleton outlives this screen, so it lets go of it here.
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
    }

    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The intent must carry extras, because getExtras() returns null when it has none; each
        // missing key then defaults to 0.
        final Bundle extras = getIntent().getExtras();
        this.mLevelIndex = extras.getInt("LEVEL_INDEX", 0);
        this.mLevelReplay = extras.getInt("LEVEL_REPLAY", 0);
        this.mLevelSeconds = extras.getInt("LEVEL_TIME", 0);
        this.mLevelScore = 0;
        this.bestScore = 0;
        // Registers this activity for score submission callbacks, which onDestroy clears again.
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
        this.mTotalScore = 0;
        this.mTotalStars = 0;
    }

    public EngineOptions onCreateEngineOptions() {
        final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
    }

    protected void onCreateResources() {
        FontFactory.setAssetBasePath(GameSettings.FONT_DIR);
        this.fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        // Two fonts are made from the same TTF, 80 px for the headline and 32 px for the score
        // lines, and each needs its own atlas.
        this.font = FontFactory.createFromAsset(this.getFontManager(), this.fontTexture, this.getAssets(), "GROBOLD.ttf", 80.0f, true, -1);
        this.font.load();
        this.scoreFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        this.scoreFont = FontFactory.createFromAsset(this.getFontManager(), this.scoreFontTexture, this.getAssets(), "GROBOLD.ttf", 32.0f, true, -1);
        this.scoreFont.load();
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
        this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
        this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "complete_bg.png", 0, 0);
        this.mBitmapTextureAtlas.load();
        this.mReplayButtonBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 514, 71, TextureOptions.BILINEAR);
        this.mReplayButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mReplayButtonBitmapTextureAtlas, this, "replay_button.png", 0, 0, 2, 1);
        this.mReplayButtonBitmapTextureAtlas.load();
        this.mNextButtonBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 71, TextureOptions.BILINEAR);
        this.mNextButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mNextButtonBitmapTextureAtlas, this, "next_button.png", 0, 0, 2, 1);
        this.mNextButtonBitmapTextureAtlas.load();
        this.mMainMenuButtonBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 72, TextureOptions.BILINEAR);
        this.mMainMenuButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMainMenuButtonBitmapTextureAtlas, this, "main_menu_button.png", 0, 0, 2, 1);
        this.mMainMenuButtonBitmapTextureAtlas.load();
        this.mVallarelButtonBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 210, 95, TextureOptions.BILINEAR);
        this.mVallarelButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mVallarelButtonBitmapTextureAtlas, this, "vallarel_button.png", 0, 0, 2, 1);
        this.mVallarelButtonBitmapTextureAtlas.load();
        mStars = 0;
        // The stars step down with the replays: any value at or below 0 gives 3 stars at x 200, 1
        // gives 2 at x 325, 2 gives 1 at x 335, and 3 or more gives 0 at x 245.
        if (mLevelReplay <= 0) {
            mStars = 3;
            mTextXOffset = 200;
        } else if (mLevelReplay <= 1) {
            mStars = 2;
            mTextXOffset = 325;
        } else if (mLevelReplay <= 2) {
            mStars = 1;
            mTextXOffset = 335;
        } else {
            mStars = 0;
            mTextXOffset = 245;
        }
        //Calculates a level score. The less the time, the more the score
        mLevelScore = ((mStars + 1) * 10000) - (mLevelSeconds * 2);
        // This must run before the submission below, which reads the totals calculateScore fills
        // in, and before onCreateScene shows bestScore.
        calculateScore();
        if (isOnline()) {
            // A Toast needs the UI thread, so the submission and its toast are posted there.
            runOnUiThread(new Runnable() {
                public void run() {
                    Score complexScore = new Score(new Double(mTotalScore), null);
                    complexScore.setMinorResult(new Double(mTotalStars));
                    complexScore.setMode(null);
                    // This submits the totals, not this level's score: the main result is the sum
                    // of all level scores and the minor result is the sum of stars.
                    ScoreloopManagerSingleton.get().onGamePlayEnded(complexScore, null);
                    Toast.makeText(LevelCompletedActivity.this, R.string.sl_update, Toast.LENGTH_SHORT).show();
                }
            });
        }
        this.mStarsBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 141, 64, TextureOptions.BILINEAR);
        // Picks one of four star images; any count outside 0 to 3 falls back to the zero-star
        // image, though the branches above give only 0 to 3.
        switch (mStars) {
            case 0:
                this.mStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "0_stars_big.png", 0, 0);
                break;
            case 1:
                this.mStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "1_stars_big.png", 0, 0);
                break;
            case 2:
                this.mStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "2_stars_big.png", 0, 0);
                break;
            case 3:
                this.mStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "3_stars_big.png", 0, 0);
                break;
            default:
                this.mStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarsBitmapTextureAtlas, this, "0_stars_big.png", 0, 0);
                break;
        }
        this.mStarsBitmapTextureAtlas.load();
    }

    protected Scene onCreateScene() {
        isBack = false;
        this.mEngine.registerUpdateHandler(new FPSLogger());
        this.mMainScene = new Scene();
        Sprite background = new Sprite(0, 0, mBgTextureRegion, this.getVertexBufferObjectManager());
        this.mMainScene.attachChild(background);
        Sprite stars = new Sprite(330f, 210f, mStarsTextureRegion, this.getVertexBufferObjectManager());
        this.mMainScene.attachChild(stars);
        // Each button follows the same pattern: the pressed tile on any touch, then sound,
        // analytics and navigation only when the finger lifts.
        GameButton replayButton = new GameButton(120, 300, mReplayButtonTiledTextureRegion, this.getVertexBufferObjectManager()) {
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                this.press(1);
                if (pSceneTouchEvent.isActionUp()) {
                    ((GameApplication) LevelCompletedActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
                    FlurryAgent.logEvent("ReplayCompleted");
                    replayLevel();
                    return true;
                }
                return false;
            }
        };
        mMainScene.registerTouchArea(replayButton);
        mMainScene.attachChild(replayButton);
        GameButton nextButton = new GameButton(417, 300, mNextButtonTiledTextureRegion, this.getVertexBufferObjectManager()) {
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                this.press(1);
                if (pSceneTouchEvent.isActionUp()) {
                    ((GameApplication) LevelCompletedActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
                    FlurryAgent.logEvent("NextLevel");
                    goToNextLevel();
                    return true;
                }
                return false;
            }
        };
        mMainScene.registerTouchArea(nextButton);
        mMainScene.attachChild(nextButton);
        GameButton mainMenuButton = new GameButton(272, 380, mMainMenuButtonTiledTextureRegion, this.getVertexBufferObjectManager()) {
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                this.press(1);
                if (pSceneTouchEvent.isActionUp()) {
                    ((GameApplication) LevelCompletedActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
                    FlurryAgent.logEvent("BackToMain");
                    goToMainMenu();
                    return true;
                }
                return false;
            }
        };
        mMainScene.registerTouchArea(mainMenuButton);
        mMainScene.attachChild(mainMenuButton);
        vallarelButton = new GameButton(664, 380, mVallarelButtonTiledTextureRegion, this.getVertexBufferObjectManager()) {
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                this.press(1);
                if (pSceneTouchEvent.isActionUp()) {
                    // Clears isBack, so the pause caused by the content request pauses the music,
                    // unlike the three navigation buttons.
                    isBack = false;
                    ((GameApplication) LevelCompletedActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
                    if (isOnline()) {
                        FlurryAgent.logEvent("PHLevelComplete");
                        PHPublisherContentRequest request = new PHPublisherContentRequest(LevelCompletedActivity.this, "logix_level_complete");
                        request.send();
                    } else {
                        gameToast(getString(R.string.no_nwk));
                        // When offline, the button is put back to its released tile here, since no
                        // other screen comes up; when online, onResumeGame releases it once this
                        // activity returns.
                        this.release(0);
                    }
                    return true;
                }
                return false;
            }
        };
        mMainScene.registerTouchArea(vallarelButton);
        mMainScene.attachChild(vallarelButton);
        // Main text, chosen by the number of stars earned
        final Text text = new Text(mTextXOffset, 40, font, GameSettings.result[mStars], this.getVertexBufferObjectManager());
        // A text of zero height is placed lower, at y 120 instead of 40; the score and best-score
        // lines below do the same with their own positions.
        if (text.getHeight() == 0f) {
            text.setPosition(mTextXOffset, 120f);
        }
        mMainScene.attachChild(text);
        final Text score = new Text(302f, 140f, scoreFont, "Score: " + String.valueOf(this.mLevelScore), new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
        if (score.getHeight() == 0f) {
            score.setPosition(302f, 172f);
        }
        mMainScene.attachChild(score);
        final Text bScore = new Text(270f, 175f, scoreFont, "Best Score: " + String.valueOf(bestScore), new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
        if (bScore.getHeight() == 0f) {
            bScore.setPosition(270f, 202f);
        }
        mMainScene.attachChild(bScore);
        // Used for flurry report
        HashMap<String, String> parameter = new HashMap<String, String>();
        // The level is reported one-based, so index 0 is sent as "1".
        parameter.put("level", String.valueOf(mLevelIndex + 1));
        parameter.put("stars", String.valueOf(mStars));
        FlurryAgent.logEvent("LevelComplete", parameter);
        // Pulses vallarelButton by frame count: at frames 10, 30, 50 and so on it shrinks to 0.95.
        // At 20, 40 and so on both tests pass and the later one leaves it at 1.0, so the size
        // switches every 10 frames.
        this.mMainScene.registerUpdateHandler(new IUpdateHandler() {
            int counter = 0;

            @Override
            public void onUpdate(float pSecondsElapsed) {
                counter += 1;
                if (counter % 10 == 0) {
                    vallarelButton.setScale(0.95f);
                }
                if (counter % 20 == 0) {
                    vallarelButton.setScale(1.0f);
                }
            }

            @Override
            public void reset() {
            }
        });
        return this.mMainScene;
    }

    @Override
    public synchronized void onPauseGame() {
        super.onPauseGame();
        if (isBack == false) {
            ((GameApplication) getApplication()).getAudioManager().pauseAllMusic();
        }
    }

    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();
        ((GameApplication) getApplication()).getAudioManager().playAllMusic();
        // vallarelButton is assigned only in onCreateScene, so a resume that comes before the
        // scene exists finds it null.
        if (vallarelButton != null) {
            // Returns the button to its released tile on coming back, for example after the
            // content request opened from it.
            vallarelButton.release(0);
        }
    }

    private void replayLevel() {
        // isBack set to true keeps the music playing through the transition to the level screen.
        isBack = true;
        final Intent intent = new Intent(this, LevelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Bundle levelExtras = new Bundle();
        levelExtras.putInt("LEVEL_INDEX", mLevelIndex);
        // The replay count passed on starts again at 0 for the new attempt.
        levelExtras.putInt("LEVEL_REPLAY", 0);
        intent.putExtras(levelExtras);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        this.finish();
    }

    private void goToNextLevel() {
        // The last valid index is GAME_LEVELS - 1; from it, index + 1 equals GAME_LEVELS, the test
        // fails and the player goes to the main menu instead.
        if (mLevelIndex + 1 < GameSettings.GAME_LEVELS) {
            isBack = true;
            Intent intent = new Intent(this, LevelActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final Bundle levelExtras = new Bundle();
            levelExtras.putInt("LEVEL_INDEX", mLevelIndex + 1);
            levelExtras.putInt("LEVEL_REPLAY", 0);
            intent.putExtras(levelExtras);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            this.finish();
        } else {
            goToMainMenu();
        }
    }

    private void goToMainMenu() {
        isBack = true;
        final Intent intent = new Intent(this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // The back key is consumed without any action, so this screen can be left only through its
        // buttons.
        if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    @Override
    public void onScoreSubmit(final int status, final Exception error) {
    }

    /**
     * Fetch level info, submit it to database
     */
    private void calculateScore() {
        LevelDb db = new LevelDb(this);
        // Cursor positions are level indexes, while updateRow takes index + 1, so row keys run one
        // above cursor positions.
        Cursor cursor = db.GetAllRows();
        //read the current level's best score
        cursor.moveToPosition(mLevelIndex);
        bestScore = cursor.getInt(LevelDb.SCORE_COLUMN);
        // The stored best is replaced when this run is equal or higher; for example, a stored
        // 30000 and a run of 39820 store 39820.
        if (bestScore <= mLevelScore) {
            bestScore = mLevelScore;
        }
        // Marks this level unlocked and stores the better of the stored and this run's stars,
        // together with the best score.
        db.updateRow(mLevelIndex + 1, 1, Math.max(mStars, cursor.getInt(LevelDb.STARS_COLUMN)), bestScore);
        if (mLevelIndex + 1 < GameSettings.GAME_LEVELS) {
            //lets try to load the next level info
            cursor.moveToPosition(mLevelIndex + 1);
            // Reading from the old cursor is enough here, since the update above changed only the
            // current level's row.
            int status = cursor.getInt(LevelDb.STATUS_COLUMN);
            //if next level is still locked, lets unlock it
            if (status == 0) {
                //unlocks next level
                db.updateRow(mLevelIndex + 2, 1, 0, 0);
            }
        }
        // The cursor holds the rows as they were before the updates above, so it is read again:
        // the sum then includes this run. It reads exactly 60 rows from the first one.
        cursor.close();
        cursor = db.GetAllRows();
        cursor.moveToFirst();
        // The totals are added to, not reset, so they depend on being zeroed in onCreate before
        // this runs.
        for (int i = 0; i < GameSettings.GAME_LEVELS; i++) {
            mTotalScore += cursor.getInt(LevelDb.SCORE_COLUMN);
            mTotalStars += cursor.getInt(LevelDb.STARS_COLUMN);
            cursor.moveToNext();
        }
        cursor.close();
        // The database is closed only after both cursors are closed.
        db.close();
    }
}
