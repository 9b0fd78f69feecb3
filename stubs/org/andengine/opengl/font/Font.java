/*
 * Stand-in for AndEngine's Font: a typeface at a size; a line of text is as high as the size.
 */
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class Font {
	private final Typeface mTypeface;
	private final float mSize;
	private boolean mLoaded;

	public Font(final Typeface pTypeface, final float pSize) {
		this.mTypeface = pTypeface;
		this.mSize = pSize;
	}

	public float getLineHeight() {
		return this.mSize;
	}

	public void load() {
		this.mLoaded = true;
	}
}
