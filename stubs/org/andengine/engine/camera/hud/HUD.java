/*
 * Stand-in for AndEngine's HUD: a scene fixed to the camera, which gets touches before the scene.
 */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
