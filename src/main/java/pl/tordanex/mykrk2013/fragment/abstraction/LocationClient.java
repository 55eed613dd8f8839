package pl.tordanex.mykrk2013.fragment.abstraction;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import pl.tordanex.mykrk2013.util.PermissionUtils;

/**
 * Location client of the location fragments, on the platform LocationManager. connect() listens
 * to the GPS and network providers the device has, passes the last known fix and every new one to
 * onNewLocation while location is enabled and permitted, then reports onConnected.
 */
public class LocationClient implements LocationListener {

	/**
	 * Implemented by the fragments that own a client.
	 */
	public interface Callbacks {
		boolean isMyLocationEnabled();

		void onNewLocation(Location location);

		void onConnected(Bundle bundle);
	}

	public static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	public final Context context;
	public final Callbacks callbacks;
	public final LocationManager locationManager;
	public boolean connected = false;

	public LocationClient(Context context, Callbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void connect() {
		if (callbacks.isMyLocationEnabled() && PermissionUtils.hasLocationPermission(context)) {
			for (String provider : PROVIDERS) {
				if (locationManager.getAllProviders().contains(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				}
			}
		}
		connected = true;
		// Reported after connect() returns: the caller's onStart
		// ends and its loaders start before the first fix arrives.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					Location last = getLastLocation();
					if (last != null) {
						onLocationChanged(last);
					}
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		locationManager.removeUpdates(this);
		connected = false;
	}

	/**
	 * The newest last known fix of the providers, or null without one or without the permission.
	 */
	public Location getLastLocation() {
		Location last = null;
		if (PermissionUtils.hasLocationPermission(context)) {
			for (String provider : PROVIDERS) {
				if (locationManager.getAllProviders().contains(provider)) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null && (last == null || location.getTime() > last.getTime())) {
						last = location;
					}
				}
			}
		}
		return last;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * connect() marks the client connected before it returns, so it is never half connected.
	 */
	public boolean isConnecting() {
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (callbacks.isMyLocationEnabled() && PermissionUtils.hasLocationPermission(context)) {
			callbacks.onNewLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
