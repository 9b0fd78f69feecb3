/*
 * Stand-in for AndEngine's TextureManager: a plain holder, as no texture goes to a GPU.
 */
package org.andengine.opengl.texture;

public class TextureManager {
}
