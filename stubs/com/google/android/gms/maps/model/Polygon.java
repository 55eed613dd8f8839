/*
 * Stand-in for play-services-maps' Polygon: a polygon kept by a GoogleMap stand-in, holding a copy
 * of the points of the options it was added with.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	public final List<LatLng> points;
	public final int strokeColor;
	public final int fillColor;

	public Polygon(PolygonOptions options) {
		this.points = new ArrayList<LatLng>(options.points);
		this.strokeColor = options.strokeColor;
		this.fillColor = options.fillColor;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}
}
