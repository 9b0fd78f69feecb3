/*
 * Stand-in for AndEngine's FontManager: a plain holder, as no font goes to a GPU.
 */
package org.andengine.opengl.font;

public class FontManager {
}
