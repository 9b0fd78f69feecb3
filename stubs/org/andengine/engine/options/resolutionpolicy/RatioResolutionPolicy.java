/*
 * Stand-in for AndEngine's RatioResolutionPolicy: a plain holder, as nothing is drawn.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
