/*
 * Stand-in for AndEngine's ScaleModifier: scales its entity from one value to another over time.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class ScaleModifier {
	private final float mDuration;
	private final float mFromScale;
	private final float mToScale;
	private float mSecondsElapsed;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this.mDuration = pDuration;
		this.mFromScale = pFromScale;
		this.mToScale = pToScale;
	}

	/**
	 * @return true once the modifier has finished.
	 */
	public boolean onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		pEntity.setScale(this.mFromScale + (this.mToScale - this.mFromScale) * this.mSecondsElapsed / this.mDuration);
		return this.mSecondsElapsed == this.mDuration;
	}
}
