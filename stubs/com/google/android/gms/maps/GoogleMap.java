/*
 * Stand-in for play-services-maps' GoogleMap with the old SupportMapFragment.getMap() API (only
 * newer maps libraries without it are served). No map is rendered: the map keeps its markers,
 * polygons, polylines, camera, map type and listeners in plain objects. The "my location" layer
 * follows the device's LocationManager; showing a marker's info window asks the
 * InfoWindowAdapter for its view and puts it over the map, and a click on that window goes to the
 * OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public final Context context;
	/** The fragment's view; the info window is shown in it. */
	public final FrameLayout container;

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Polygon> polygons = new ArrayList<Polygon>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public LatLng cameraTarget = new LatLng(0, 0);
	public float cameraZoom = 2;
	/** Starts as the normal road map (1). */
	public int mapType = 1;

	public boolean myLocationEnabled;
	public Location myLocation;
	public boolean loaded;

	public OnMyLocationChangeListener onMyLocationChangeListener;
	public OnMapLoadedCallback onMapLoadedCallback;
	public InfoWindowAdapter infoWindowAdapter;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	public OnMarkerClickListener onMarkerClickListener;

	public Marker infoWindowMarker;
	public View infoWindow;

	public final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (onMyLocationChangeListener != null) {
				onMyLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	public GoogleMap(Context context, FrameLayout container) {
		this.context = context;
		this.container = container;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	/**
	 * Removes every marker, polygon and polyline and closes the info window.
	 */
	public void clear() {
		markers.clear();
		polygons.clear();
		polylines.clear();
		hideInfoWindow();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLngBounds bounds = update.bounds;
			cameraTarget = bounds.getCenter();
			cameraZoom = zoomToFit(bounds, update.padding);
		} else {
			cameraTarget = update.target;
			cameraZoom = update.zoom;
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Nothing is animated: the camera jumps and the callback hears that it finished.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	/**
	 * The largest zoom (0..21) at which the box, plus the padding on each side, fits the view;
	 * a view not laid out yet counts as 256 pixels square.
	 */
	public float zoomToFit(LatLngBounds bounds, int padding) {
		int width = container.getWidth() > 0 ? container.getWidth() : 256;
		int height = container.getHeight() > 0 ? container.getHeight() : 256;
		double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
		double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
				/ (2 * Math.PI);
		double zoomX = log2(Math.max(1, width - 2 * padding) / 256.0 / Math.max(lngFraction, 1e-9));
		double zoomY = log2(Math.max(1, height - 2 * padding) / 256.0 / Math.max(latFraction, 1e-9));
		return (float) Math.max(0, Math.min(21, Math.min(zoomX, zoomY)));
	}

	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 * Math.log((1 + sin) / (1 - sin));
	}

	static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	public void setMapType(int type) {
		this.mapType = type;
	}

	/**
	 * Turns the "my location" layer on or off. It listens to every enabled location provider, and
	 * only when the app holds a location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);
		myLocationEnabled = enabled;
		if (!enabled || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (myLocation == null || last.getTime() > myLocation.getTime())) {
				myLocation = last;
			}
			locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
		}
	}

	/**
	 * The last known position of the device, or null while the layer is off or has no fix.
	 */
	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		this.onMyLocationChangeListener = listener;
	}

	/**
	 * Like the library, a callback set after the map has loaded runs at once.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.onMapLoadedCallback = callback;
		if (loaded && callback != null) {
			onMapLoadedCallback = null;
			callback.onMapLoaded();
		}
	}

	/**
	 * Called by SupportMapFragment once the map's view is laid out; runs the waiting callback once.
	 */
	public void onMapLoaded() {
		loaded = true;
		OnMapLoadedCallback callback = onMapLoadedCallback;
		onMapLoadedCallback = null;
		if (callback != null) {
			callback.onMapLoaded();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	/**
	 * Shows the marker's info window over the map: the adapter's window, else the adapter's
	 * contents, else the marker's title. As in the library, the window is one picture: touches on
	 * it never reach its own views, and a click goes to the OnInfoWindowClickListener.
	 */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			TextView title = new TextView(context);
			title.setText(marker.getTitle());
			view = title;
		}
		FrameLayout window = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				return true;
			}
		};
		window.addView(view);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		container.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindowMarker = marker;
		infoWindow = window;
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			container.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = null;
	}
}
