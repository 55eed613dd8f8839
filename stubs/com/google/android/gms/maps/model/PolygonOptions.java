/*
 * Stand-in for play-services-maps' PolygonOptions: the outline points and colours a polygon is
 * added with.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

	public final List<LatLng> points = new ArrayList<LatLng>();
	public int strokeColor = Color.BLACK;
	public int fillColor = 0;

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}
}
