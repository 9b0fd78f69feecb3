/*
 * Stand-in for AndEngine's RepeatingSpriteBackground: the image that would be tiled over the
 * screen.
 */
package org.andengine.entity.scene.background;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RepeatingSpriteBackground extends Background {
	private final AssetBitmapTextureAtlasSource mAtlasSource;

	/**
	 * Ignores the camera size and managers; AndEngine tiles the image across that area.
	 */
	public RepeatingSpriteBackground(final float pCameraWidth, final float pCameraHeight, final TextureManager pTextureManager, final AssetBitmapTextureAtlasSource pAssetBitmapTextureAtlasSource, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mAtlasSource = pAssetBitmapTextureAtlasSource;
	}
}
