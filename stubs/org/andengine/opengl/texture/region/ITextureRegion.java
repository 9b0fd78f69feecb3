package org.andengine.opengl.texture.region;

/**
 * Stand-in for AndEngine's ITextureRegion: a part of a texture.
 */
public interface ITextureRegion {
	public float getWidth();

	public float getHeight();
}
