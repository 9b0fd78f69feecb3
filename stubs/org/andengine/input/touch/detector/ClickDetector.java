/*
 * Stand-in for AndEngine's ClickDetector: a down, then an up at about the same place on the
 * screen, is a click.
 */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ClickDetector {
	private static final float TRIGGER_CLICK_MAXIMUM_DISTANCE = 10;

	private final IClickDetectorListener mClickDetectorListener;
	private boolean mDown;
	private float mDownX;
	private float mDownY;

	public ClickDetector(final IClickDetectorListener pClickDetectorListener) {
		this.mClickDetectorListener = pClickDetectorListener;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getMotionEvent().getX();
		final float y = pSceneTouchEvent.getMotionEvent().getY();
		if (pSceneTouchEvent.isActionDown()) {
			this.mDown = true;
			this.mDownX = x;
			this.mDownY = y;
			return true;
		}
		if (pSceneTouchEvent.isActionUp() && this.mDown) {
			this.mDown = false;
			// Judged by distance only, with no time limit; AndEngine's detector requires the up
			// within a set time of the down.
			if (Math.abs(x - this.mDownX) <= TRIGGER_CLICK_MAXIMUM_DISTANCE && Math.abs(y - this.mDownY) <= TRIGGER_CLICK_MAXIMUM_DISTANCE) {
				this.mClickDetectorListener.onClick(this, pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				return true;
			}
		}
		return false;
	}

	public static interface IClickDetectorListener {
		public void onClick(final ClickDetector pClickDetector, final int pPointerID, final float pSceneX, final float pSceneY);
	}
}
