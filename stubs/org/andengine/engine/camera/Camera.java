/*
 * Stand-in for AndEngine's Camera: the part of the scene that the screen shows, and its HUD.
 */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	private float mXMin;
	private float mYMin;
	private final float mWidth;
	private final float mHeight;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mYMin = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void offsetCenter(final float pX, final float pY) {
		this.mXMin += pX;
		this.mYMin += pY;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	/**
	 * This stub only stores the HUD, while AndEngine's Camera also hands a non-null HUD this
	 * camera.
	 */
	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}
}
