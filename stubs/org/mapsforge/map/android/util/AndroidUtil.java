/*
 * Stand-in for mapsforge-map-android 0.5's AndroidUtil: makes the tile cache of a map view. This
 * one keeps tiles in memory only (the library adds a file cache under external storage), sized to
 * hold the tiles of a screen drawn with the given overdraw.
 */
package org.mapsforge.map.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

import org.mapsforge.map.layer.cache.InMemoryTileCache;
import org.mapsforge.map.layer.cache.TileCache;

public final class AndroidUtil {

	/**
	 * @param id names the cache (the library's file cache directory); unused by a memory cache
	 */
	public static TileCache createTileCache(Context context, String id, int tileSize, float screenRatio,
			double overdraw) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = (int) (metrics.widthPixels * overdraw);
		int height = (int) (metrics.heightPixels * overdraw);
		int tiles = (int) (screenRatio * (2 + height / tileSize) * (2 + width / tileSize));
		return new InMemoryTileCache(Math.max(4, tiles));
	}
}
