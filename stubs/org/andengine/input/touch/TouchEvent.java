/*
 * Stand-in for AndEngine's TouchEvent: a MotionEvent at a point in game coordinates.
 */
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	private final float mX;
	private final float mY;
	private final MotionEvent mMotionEvent;

	public TouchEvent(final float pX, final float pY, final MotionEvent pMotionEvent) {
		this.mX = pX;
		this.mY = pY;
		this.mMotionEvent = pMotionEvent;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	/**
	 * Gives the masked action as it is, so a second finger's down is not ACTION_DOWN here, unlike
	 * AndEngine.
	 */
	public int getAction() {
		return this.mMotionEvent.getActionMasked();
	}

	public int getPointerID() {
		return this.mMotionEvent.getPointerId(this.mMotionEvent.getActionIndex());
	}

	public boolean isActionDown() {
		return this.getAction() == MotionEvent.ACTION_DOWN;
	}

	public boolean isActionUp() {
		return this.getAction() == MotionEvent.ACTION_UP;
	}

	public boolean isActionMove() {
		return this.getAction() == MotionEvent.ACTION_MOVE;
	}

	public MotionEvent getMotionEvent() {
		return this.mMotionEvent;
	}
}
