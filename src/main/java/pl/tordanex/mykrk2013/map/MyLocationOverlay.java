/*
 * A mapsforge layer that draws the user's position as an accuracy circle, together with
 * caller-supplied polygons, polylines and markers, and forwards map taps. onLocationChanged moves
 * the circle and requests a redraw. draw then paints the circle, polygons, polylines and markers
 * in that order, so later items cover earlier ones. Both methods are synchronized on the layer
 * because they share the circle and hasLocation. While any polygon is present, markers are neither
 * drawn nor tapped, and the tap listener is not called.
 */
package pl.tordanex.mykrk2013.map;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polygon;
import org.mapsforge.map.layer.overlay.Polyline;

public class MyLocationOverlay extends Layer {
	public final static GraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;
	/**
	 * The constructors store the caller's collections by reference, and they are read again at
	 * each draw.
	 */
	public ArrayList<Marker> markers = new ArrayList<Marker>();
	public HashMap<Integer, Polyline> polylines = new HashMap<Integer, Polyline>();
	public HashMap<Integer, Polygon> polygons = new HashMap<Integer, Polygon>();
	/**
	 * Stays false until the first non-null location, so the circle, created with no position, is
	 * not drawn before then.
	 */
	public boolean hasLocation = false;
	public final Circle locationCircle;
	public MapTapListener tapListener = null;

	/**
	 * Translucent fill (alpha 160) for the location circle; each call builds a new Paint.
	 */
	public static Paint getDefaultCircleFill() {
		int color = graphicFactory.createColor(160, 255, 202, 4);
		Style style = Style.FILL;
		Paint paint = graphicFactory.createPaint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		paint.setStyle(style);
		return paint;
	}

	public static Paint getDefaultCircleStroke() {
		int color = graphicFactory.createColor(160, 236, 24, 70);
		Style style = Style.STROKE;
		Paint paint = graphicFactory.createPaint();
		paint.setColor(color);
		paint.setStrokeWidth(2);
		paint.setStyle(style);
		return paint;
	}

	/**
	 * The constructors chain down to the two-argument one. A null polylines or polygons map keeps
	 * the empty map from the field initialiser.
	 */
	public MyLocationOverlay(ArrayList<Marker> markers, HashMap<Integer, Polyline> polylines, HashMap<Integer, Polygon> polygons, MapTapListener listener) {
		this(markers, polylines, listener);
		if (polygons != null)
			this.polygons = polygons;
	}

	public MyLocationOverlay(ArrayList<Marker> markers, HashMap<Integer, Polyline> polylines, MapTapListener listener) {
		this(markers, listener);
		if (polylines != null)
			this.polylines = polylines;
	}

	public MyLocationOverlay(ArrayList<Marker> markers, MapTapListener listener) {
		// Starts with no position and a radius of 100; onLocationChanged sets both before the
		// circle is first drawn.
		locationCircle = new Circle(null, 100, getDefaultCircleFill(), getDefaultCircleStroke());
		this.markers = markers;
		this.tapListener = listener;
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		try {
			if (this.hasLocation) {
				this.locationCircle.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
			}
			if (polygons.size() > 0) {
				Iterator<Map.Entry<Integer, Polygon>> itr = polygons.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<Integer, Polygon> polygon = itr.next();
					polygon.getValue().setDisplayModel(this.displayModel);
					polygon.getValue().draw(boundingBox, zoomLevel, canvas, topLeftPoint);
				}
			}
			if (polylines.size() > 0) {
				Iterator<Map.Entry<Integer, Polyline>> itr = polylines.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<Integer, Polyline> polyline = itr.next();
					polyline.getValue().setDisplayModel(this.displayModel);
					polyline.getValue().draw(boundingBox, zoomLevel, canvas, topLeftPoint);
				}
			}
			if (polygons.size() == 0 && markers.size() > 0) {
				Iterator<Marker> itr = markers.iterator();
				while (itr.hasNext()) {
					Marker marker = itr.next();
					marker.setDisplayModel(this.displayModel);
					marker.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
				}
			}
		} catch (Exception e) {
			// drawing errors are ignored
		}
	}

	@Override
	public void onDestroy() {
		this.locationCircle.onDestroy();
	}

	/**
	 * Null locations are ignored. The radius is the reported accuracy with a floor of 20: accuracy
	 * 8 gives 20, accuracy 35 gives 35.
	 */
	public synchronized void onLocationChanged(Location location) {
		if (location != null) {
			this.hasLocation = true;
			this.locationCircle.setDisplayModel(this.displayModel);
			LatLong latLong = new LatLong(location.getLatitude(), location.getLongitude());
			float radius = (location.getAccuracy() < 20) ? 20 : location.getAccuracy();
			this.locationCircle.setRadius(radius);
			this.locationCircle.setLatLong(latLong);
			requestRedraw();
		}
	}

	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
		boolean result = super.onTap(tapLatLong, layerXY, tapXY);
		if (polygons.size() == 0) {
			if (tapListener != null)
				tapListener.onMapTap();

			Iterator<Marker> itr = markers.iterator();
			while (itr.hasNext()) {
				Marker marker = itr.next();
				marker.onTap(tapLatLong, layerXY, tapXY);
			}
		}
		return result;
	}

	/* Listener dla zdarzen na mapie osmowej */
	public static interface MapTapListener {
		/**
		 * Called from onTap, before the markers receive the tap, whenever the overlay has no
		 * polygons.
		 */
		public void onMapTap();
	}
};
