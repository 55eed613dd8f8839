/*
 * Stand-in for play-services-maps' MarkerOptions: the settings a marker is added with.
 */
package com.google.android.gms.maps.model;

/**
 * Only five settings are kept; the library's also has snippet, rotation, alpha and more.
 */
public final class MarkerOptions {

	public LatLng position;
	public BitmapDescriptor icon;
	public float anchorU = 0.5f;
	public float anchorV = 1f;
	public String title;
	public boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
