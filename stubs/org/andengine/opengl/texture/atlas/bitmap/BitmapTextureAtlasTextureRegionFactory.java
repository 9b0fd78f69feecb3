/*
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: places an asset image in an
 * atlas as a region of the image's size, or cut into tiles.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static ITextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		return createTiledFromAsset(pBitmapTextureAtlas, pContext, pAssetPath, pTextureX, pTextureY, 1, 1);
	}

	/**
	 * @throws IllegalArgumentException when the image does not fit the atlas at that place.
	 */
	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), sAssetBasePath + pAssetPath);
		if (pTextureX < 0 || pTextureY < 0 || pTextureX + source.getWidth() > pBitmapTextureAtlas.getWidth() || pTextureY + source.getHeight() > pBitmapTextureAtlas.getHeight()) {
			throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture: " + source.getAssetPath());
		}
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
	}
}
