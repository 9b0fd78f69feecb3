package org.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureOptions: a plain holder, as nothing is drawn.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
