/*
 * Stand-in for mapsforge-map-android 0.5's MapZoomControls: the zoom buttons built into a map
 * view. This stand-in draws no buttons; it keeps whether they are shown and the zoom levels
 * they stop at.
 */
package org.mapsforge.map.android.input;

public class MapZoomControls {

	public boolean showMapZoomControls = true;
	public byte zoomLevelMin = 0;
	public byte zoomLevelMax = 22;

	public void setZoomLevelMin(byte zoomLevelMin) {
		this.zoomLevelMin = zoomLevelMin;
	}

	public void setZoomLevelMax(byte zoomLevelMax) {
		this.zoomLevelMax = zoomLevelMax;
	}
}
