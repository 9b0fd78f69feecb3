/*
 * Stand-in for AndEngine's SimpleBaseGameActivity, with no renderer. A plain full-screen view
 * takes every touch for the engine. On the first resume, once the subclass's onCreate has run (as the engine
 * waits for its surface), the game is built: options, engine, resources, scene. The engine runs
 * from onResumeGame to onPauseGame.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * There is no onDestroy here, so nothing is torn down; AndEngine's activity destroys the engine
 * and resources at that point.
 */
public abstract class SimpleBaseGameActivity extends Activity {
	// ===========================================================
	// Fields
	// ===========================================================
	protected Engine mEngine;
	/**
	 * These managers live in the activity here; in AndEngine the getters hand back the engine's
	 * own.
	 */
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		final View view = new View(this);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
				if (mEngine != null) {
					mEngine.onTouch(pView, pMotionEvent);
				}
				return true;
			}
		});
		this.setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mEngine == null) {
			this.mEngine = new Engine(this.onCreateEngineOptions());
			this.onCreateResources();
			this.mEngine.setScene(this.onCreateScene());
		}
		this.onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseGame();
	}

	public synchronized void onResumeGame() {
		this.mEngine.start();
	}

	public synchronized void onPauseGame() {
		this.mEngine.stop();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}
}
