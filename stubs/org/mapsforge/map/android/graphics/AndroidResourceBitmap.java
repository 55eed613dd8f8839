/*
 * Stand-in for mapsforge-map-android 0.5's AndroidResourceBitmap: a render-theme symbol or
 * pattern decoded from its stream once and shared by everyone asking with the same hash, until
 * clearResourceBitmaps empties the shared store.
 */
package org.mapsforge.map.android.graphics;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.mapsforge.core.graphics.ResourceBitmap;

public class AndroidResourceBitmap extends AndroidBitmap implements ResourceBitmap {

	public static final Map<Integer, android.graphics.Bitmap> RESOURCE_BITMAPS = new HashMap<Integer, android.graphics.Bitmap>();

	/**
	 * Forgets the shared bitmaps; the next request decodes its stream again.
	 */
	public static void clearResourceBitmaps() {
		synchronized (RESOURCE_BITMAPS) {
			RESOURCE_BITMAPS.clear();
		}
	}

	static android.graphics.Bitmap getResourceBitmap(InputStream inputStream, int hash) throws IOException {
		synchronized (RESOURCE_BITMAPS) {
			android.graphics.Bitmap bitmap = RESOURCE_BITMAPS.get(hash);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeStream(inputStream);
				if (bitmap == null) {
					throw new IOException("cannot decode resource bitmap");
				}
				RESOURCE_BITMAPS.put(hash, bitmap);
			}
			return bitmap;
		}
	}

	AndroidResourceBitmap(InputStream inputStream, int hash) throws IOException {
		super(getResourceBitmap(inputStream, hash));
	}
}
