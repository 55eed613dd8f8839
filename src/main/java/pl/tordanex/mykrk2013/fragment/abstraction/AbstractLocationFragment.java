package pl.tordanex.mykrk2013.fragment.abstraction;

import android.location.Location;
import android.os.Bundle;

/**
 * Fragment with a location client. The client is made in onCreate and connected while the
 * fragment is started; fixes reach onNewLocation while isMyLocationEnabled is true.
 */
public abstract class AbstractLocationFragment extends AbstractFragment implements LocationClient.Callbacks {

    public LocationClient locationClient;

    public LocationClient getLocationClient() {
        return locationClient;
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
