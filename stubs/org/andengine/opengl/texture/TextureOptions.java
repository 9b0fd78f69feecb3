/*
 * Stand-in for AndEngine's TextureOptions: a plain holder, as nothing is drawn.
 */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
