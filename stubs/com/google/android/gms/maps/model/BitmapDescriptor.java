/*
 * Stand-in for play-services-maps' BitmapDescriptor: the image of a marker, kept as the drawable
 * resource id or the bitmap it was made from (nothing is rendered).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	/** Drawable resource id, or 0 when made from a bitmap. */
	public final int resourceId;
	public final Bitmap bitmap;

	public BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
