package org.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureManager: a plain holder, as no texture goes to a GPU.
 */
public class TextureManager {
}
