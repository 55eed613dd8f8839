package pl.tordanex.mykrk2013.fragment.abstraction;

import android.location.Location;
import android.os.Bundle;

/**
 * List fragment with a location client, the list counterpart of AbstractLocationFragment. Its
 * adapters read the distance through Localizable.
 */
public abstract class AbstractListLocationFragment extends AbstractListFragment implements Localizable, LocationClient.Callbacks {

	public LocationClient locationClient;

	public LocationClient getLocationClient() {
		return locationClient;
	}

	/**
	 * Null until the client is connected and has a fix.
	 */
	@Override
	public Location getLastLocation() {
		return locationClient != null && locationClient.isConnected() ? locationClient.getLastLocation() : null;
	}

	@Override
	public abstract boolean isMyLocationEnabled();

	@Override
	public abstract void onNewLocation(Location location);

	/**
	 * Called once the client is connected, after the last known fix went to onNewLocation.
	 */
	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationClient = new LocationClient(getActivity(), this);
	}

	@Override
	public void onStart() {
		super.onStart();
		locationClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		locationClient.disconnect();
	}
}
