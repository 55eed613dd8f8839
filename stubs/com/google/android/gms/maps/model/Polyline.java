/*
 * Stand-in for play-services-maps' Polyline: a line drawn on a GoogleMap stand-in. The app only
 * ever removes one (it never adds any), so it keeps its map and takes itself off it.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {

	public final GoogleMap map;

	public Polyline(GoogleMap map) {
		this.map = map;
	}

	public void remove() {
		map.polylines.remove(this);
	}
}
