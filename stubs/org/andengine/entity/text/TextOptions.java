/*
 * Stand-in for AndEngine's TextOptions: a plain holder, as nothing is drawn.
 */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
