/*
 * Stand-in for AndEngine's ScrollDetector: once a finger has moved past a few pixels, the scroll
 * starts, then each move reports its distance, and the up finishes it.
 */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public abstract class ScrollDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mTriggering;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	protected abstract float getX(final TouchEvent pTouchEvent);

	protected abstract float getY(final TouchEvent pTouchEvent);

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = this.getX(pSceneTouchEvent);
		final float y = this.getY(pSceneTouchEvent);
		// Pointer IDs are not tracked, so any finger feeds the scroll; AndEngine's detector
		// follows only the finger that went down first.
		final int pointerID = pSceneTouchEvent.getPointerID();
		if (pSceneTouchEvent.isActionDown()) {
			this.mTriggering = false;
			this.mLastX = x;
			this.mLastY = y;
		} else if (pSceneTouchEvent.isActionMove()) {
			final float distanceX = x - this.mLastX;
			final float distanceY = y - this.mLastY;
			if (!this.mTriggering) {
				if (Math.abs(distanceX) <= TRIGGER_SCROLL_MINIMUM_DISTANCE && Math.abs(distanceY) <= TRIGGER_SCROLL_MINIMUM_DISTANCE) {
					return true;
				}
				this.mTriggering = true;
				this.mScrollDetectorListener.onScrollStarted(this, pointerID, distanceX, distanceY);
			}
			this.mScrollDetectorListener.onScroll(this, pointerID, distanceX, distanceY);
			this.mLastX = x;
			this.mLastY = y;
		} else if (this.mTriggering) {
			this.mTriggering = false;
			this.mScrollDetectorListener.onScrollFinished(this, pointerID, x - this.mLastX, y - this.mLastY);
		}
		return true;
	}

	public static interface IScrollDetectorListener {
		public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);

		public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);

		public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);
	}
}
