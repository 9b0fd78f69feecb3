package com.vallarel.logix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of running the game under Robolectric, as Android would: the media that the
 * player may open, the launch, the touches and keys, the clock, and the next activity that a screen
 * starts. Used by the start (Play) and the tests.
 */
public class Game {
	private static final long STEP_MILLIS = 50;

	private ActivityController<? extends Activity> mController;

	/**
	 * Registers the media before the application is created, then creates it from the manifest.
	 */
	public static GameApplication createApplication() {
		ShadowMediaPlayer.setMediaInfoProvider(pDataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return (GameApplication) RuntimeEnvironment.getApplication();
	}

	public static Game launch() {
		Context context = createApplication();
		return new Game(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	public Game(Intent pIntent) {
		open(pIntent);
	}

	public ActivityController<? extends Activity> controller() {
		return mController;
	}

	public Activity activity() {
		return mController == null ? null : mController.get();
	}

	public GameApplication application() {
		return (GameApplication) RuntimeEnvironment.getApplication();
	}

	private void open(Intent pIntent) {
		try {
			Class<? extends Activity> type = Class.forName(pIntent.getComponent().getClassName()).asSubclass(Activity.class);
			mController = Robolectric.buildActivity(type, pIntent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		follow();
	}

	/**
	 * Goes on in the activity that the current one started, or closes the game when the current one
	 * finished alone.
	 */
	private void follow() {
		Activity current = activity();
		if (current == null) {
			return;
		}
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null && !current.isFinishing()) {
			return;
		}
		ActivityController<? extends Activity> old = mController;
		old.pause();
		mController = null;
		if (next != null) {
			open(next);
		}
		old.stop().destroy();
	}

	public void waitSeconds(double pSeconds) {
		for (long left = Math.round(pSeconds * 1000); left > 0 && activity() != null; left -= STEP_MILLIS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MILLIS, left)));
			follow();
		}
	}

	public void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
	}

	public void drag(float pX1, float pY1, float pX2, float pY2) {
		touch(MotionEvent.ACTION_DOWN, pX1, pY1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, pX1 + (pX2 - pX1) * i / 10, pY1 + (pY2 - pY1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, pX2, pY2);
	}

	/**
	 * A touch at a point of the 800x480 game screen, on the game's view.
	 */
	private void touch(int pAction, float pX, float pY) {
		Activity current = activity();
		if (current == null) {
			return;
		}
		View view = current.findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * view.getWidth() / 800f, pY * view.getHeight() / 480f, 0);
		current.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		follow();
	}

	public void back() {
		Activity current = activity();
		if (current != null) {
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			follow();
		}
	}

	public String screen() {
		return activity() == null ? "(closed)" : activity().getClass().getSimpleName();
	}

	public boolean isMusicPlaying() {
		return application().getAudioManager().isMusicPlaying();
	}

	/**
	 * The words that the visible Text entities show: the HUD's, then those of the scene and its
	 * child scenes that the camera shows.
	 */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		if (!(activity() instanceof SimpleBaseGameActivity)) {
			return texts;
		}
		Camera camera = ((SimpleBaseGameActivity) activity()).getEngine().getCamera();
		if (camera.getHUD() != null) {
			collect(camera.getHUD(), null, texts);
		}
		for (Scene scene = ((SimpleBaseGameActivity) activity()).getEngine().getScene(); scene != null; scene = scene.getChildScene()) {
			collect(scene, camera, texts);
		}
		return texts;
	}

	private static void collect(Entity pEntity, Camera pCamera, List<String> pTexts) {
		if (!pEntity.isVisible()) {
			return;
		}
		if (pEntity instanceof Text && (pCamera == null || (pEntity.getSceneX() >= pCamera.getXMin() && pEntity.getSceneX() < pCamera.getXMin() + pCamera.getWidth()))) {
			pTexts.add(((Text) pEntity).getText().toString());
		}
		for (Entity child : pEntity.getChildren()) {
			collect(child, pCamera, pTexts);
		}
	}
}
