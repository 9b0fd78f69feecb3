/*
 * Stand-in for AndEngine's scene backgrounds: a plain holder, as nothing is drawn.
 */
package org.andengine.entity.scene.background;

public class Background {
}
