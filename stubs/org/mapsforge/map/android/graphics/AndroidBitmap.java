/*
 * Stand-in for mapsforge-map-android 0.5's AndroidBitmap and AndroidTileBitmap: mapsforge's
 * (tile) bitmap over android.graphics.Bitmap. The reference count mapsforge keeps is counted, and
 * the memory of a bitmap nobody holds is left to the garbage collector (nothing is recycled).
 */
package org.mapsforge.map.android.graphics;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.mapsforge.core.graphics.TileBitmap;

public class AndroidBitmap implements TileBitmap {

	public android.graphics.Bitmap bitmap;
	public final AtomicInteger refCount = new AtomicInteger();

	AndroidBitmap(android.graphics.Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void compress(OutputStream outputStream) throws IOException {
		if (!bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 0, outputStream)) {
			throw new IOException("cannot compress bitmap");
		}
	}

	@Override
	public void decrementRefCount() {
		refCount.decrementAndGet();
	}

	@Override
	public void incrementRefCount() {
		refCount.incrementAndGet();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public void scaleTo(int width, int height) {
		if (width != getWidth() || height != getHeight()) {
			bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		bitmap.eraseColor(color);
	}
}
