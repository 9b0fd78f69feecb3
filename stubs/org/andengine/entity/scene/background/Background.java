package org.andengine.entity.scene.background;

/**
 * Stand-in for AndEngine's scene backgrounds: a plain holder, as nothing is drawn.
 */
public class Background {
}
