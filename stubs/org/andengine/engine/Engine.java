/*
 * Stand-in for AndEngine's Engine, with no renderer. While started it updates at a fixed step on
 * the main looper's clock (about 60 updates a second): its own update handlers, then the scene.
 * Touches on the game's view go to the camera's HUD first, then to the scene.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class Engine {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final long STEP_MILLIS = 16;

	// ===========================================================
	// Fields
	// ===========================================================
	private final Camera mCamera;
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			onUpdate(STEP_MILLIS / 1000f);
			if (mRunning) {
				mHandler.postDelayed(this, STEP_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/**
	 * The updates run on the main looper, so a runnable for the update thread is posted there.
	 */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mHandler.post(pRunnable);
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mHandler.postDelayed(this.mTick, STEP_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	private void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * The view's pixels are scaled to the camera's size; the scene also gets the camera's offset.
	 */
	public void onTouch(final View pView, final MotionEvent pMotionEvent) {
		final float x = pMotionEvent.getX() * this.mCamera.getWidth() / pView.getWidth();
		final float y = pMotionEvent.getY() * this.mCamera.getHeight() / pView.getHeight();
		final HUD hud = this.mCamera.getHUD();
		if ((hud == null || !hud.isVisible() || !hud.onSceneTouchEvent(new TouchEvent(x, y, pMotionEvent))) && this.mScene != null) {
			this.mScene.onSceneTouchEvent(new TouchEvent(x + this.mCamera.getXMin(), y + this.mCamera.getYMin(), pMotionEvent));
		}
	}
}
