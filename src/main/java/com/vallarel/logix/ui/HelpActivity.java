/*
 * Shows a static help screen: a full-size background image and a back button on a fixed 800x480
 * landscape camera. The engine calls onCreateEngineOptions, then onCreateResources, then
 * onCreateScene, so the texture regions loaded in the second are ready when the third builds
 * sprites from them. Both the on-screen button and the hardware back key lead to back(). back()
 * opens the main menu, finishes this activity and sets isBack, so the pause that follows leaves
 * the shared music playing. An analytics session is opened in onStart and closed in onStop.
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

/*
This is a simple class that just shows a screen with information
*/
public class HelpActivity extends LogixGameActivity {

    private static final int CAMERA_WIDTH = 800;
    private static final int CAMERA_HEIGHT = 480;
    /**
     * The atlas is sized to the camera, so the background image fits at its origin without
     * scaling.
     */
    private BitmapTextureAtlas mBitmapTextureAtlas;
    private ITextureRegion mBgTextureRegion;
    private BitmapTextureAtlas mBackButtonBitmapTextureAtlas;
    private TiledTextureRegion mBackButtonTiledTextureRegion;
    /**
     * Set to true once back() has begun leaving this screen, and reset to false in onCreateScene;
     * onPauseGame reads it to decide whether to pause the music.
     */
    private boolean isBack;
    protected Scene mMainScene;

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
        final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // RatioResolutionPolicy keeps the 800:480 aspect ratio on any display size, letterboxing
        // as needed.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
    }

    @Override
    protected void onCreateResources() {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameSettings.GFX_DIR);
        this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR);
        this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "help_bg.png", 0, 0);
        this.mBitmapTextureAtlas.load();
        this.mBackButtonBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 108, 55, TextureOptions.BILINEAR);
        // createTiledFromAsset splits back_button.png into 2 columns by 1 row, one tile per button
        // state.
        this.mBackButtonTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBackButtonBitmapTextureAtlas, this, "back_button.png", 0, 0, 2, 1);
        this.mBackButtonBitmapTextureAtlas.load();
    }

    @Override
    protected Scene onCreateScene() {
        isBack = false;
        this.mEngine.registerUpdateHandler(new FPSLogger());
        this.mMainScene = new Scene();
        Sprite background = new Sprite(0, 0, mBgTextureRegion, this.getVertexBufferObjectManager());
        this.mMainScene.attachChild(background);
        // The position is a fraction of the game size: the X and Y offsets from GameSettings are
        // multiplied by GAME_WIDTH and GAME_HEIGHT.
        GameButton backButton = new GameButton(GameSettings.GAME_BACK_BUTTON_X_OFFSET * GameSettings.GAME_WIDTH, GameSettings.GAME_BACK_BUTTON_Y_OFFSET * GameSettings.GAME_HEIGHT, mBackButtonTiledTextureRegion, this.getVertexBufferObjectManager()) {
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Every touch event shows the pressed tile, but navigation happens only when the
                // finger lifts, and only that case returns true.
                this.press(1);
                if (pSceneTouchEvent.isActionUp()) {
                    ((GameApplication) HelpActivity.this.getApplication()).getAudioManager().playSound(GameSettings.SOUND_GENERIC_BUTTON);
                    back();
                    return true;
                }
                return false;
            }
        };
        // Registering the touch area is what routes touches to onAreaTouched; attaching the button
        // only makes it drawn.
        mMainScene.registerTouchArea(backButton);
        mMainScene.attachChild(backButton);
        FlurryAgent.logEvent("Help");
        return this.mMainScene;
    }

    @Override
    public synchronized void onPauseGame() {
        super.onPauseGame();
        // When leaving through back(), the music keeps running into the next screen; any other
        // pause stops it.
        if (isBack == false) {
            ((GameApplication) getApplication()).getAudioManager().pauseAllMusic();
        }
    }

    @Override
    public synchronized void onResumeGame() {
        // Music is resumed unconditionally, including after a pause that skipped pausing it.
        super.onResumeGame();
        ((GameApplication) getApplication()).getAudioManager().playAllMusic();
    }

    private void back() {
        isBack = true;
        final Intent intent = new Intent(this, MainMenuActivity.class);
        // CLEAR_TOP reuses an existing main menu instance and drops the activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        // This has to come right after startActivity to replace that transition with the
        // slide-right animations.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        // Finishing removes the help screen, so pressing back from the menu does not return here.
        this.finish();
    }

    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // Only the down action of the back key navigates; every other key goes to the superclass.
        if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }
}
