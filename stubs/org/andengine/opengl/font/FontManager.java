package org.andengine.opengl.font;

/**
 * Stand-in for AndEngine's FontManager: a plain holder, as no font goes to a GPU.
 */
public class FontManager {
}
