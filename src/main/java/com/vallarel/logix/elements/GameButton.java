/*
 * Wraps a tiled sprite as a two-state button: press and release only pick which tile frame is
 * drawn, and callers pass the index, 1 for pressed and 0 for normal.
 */
package com.vallarel.logix.elements;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GameButton extends TiledSprite {

	public GameButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}
	
	public void press(int pTileIndex){
		this.setCurrentTileIndex(pTileIndex);
	}
	
	public void release(int pTileIndex){
		this.setCurrentTileIndex(pTileIndex);
	}
}
