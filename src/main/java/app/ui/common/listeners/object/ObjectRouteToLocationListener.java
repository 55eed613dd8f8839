package app.ui.common.listeners.object;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import pl.tordanex.mykrk2013.fragment.object.ObjectDescriptionFragment;
import pl.tordanex.mykrk2013.util.Utils;

public class ObjectRouteToLocationListener implements View.OnClickListener {
	public final ObjectDescriptionFragment fragment;

	public ObjectRouteToLocationListener(ObjectDescriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Destination is the object as "lat,lng" and the origin is the client's last location.
		// When that fix is gone (location turned off since the button was set up), the address is
		// used as the button does without a fix, and with no address nothing happens.
		Location location = fragment.getLocationClient().getLastLocation();
		if (location == null) {
			if (!TextUtils.isEmpty(fragment.addressModel.getAddress())) {
				new ObjectNavigateToAddressListener(fragment).onClick(v);
			}
			return;
		}
		Intent navigateIntent = Utils.generateAndDrawNavigationIntent(fragment.addressModel.getLatitude()
				+ "," + fragment.addressModel.getLongitude(),
				Double.toString(location.getLatitude())
						+ "," + Double.toString(location.getLongitude()));
		fragment.startActivity(navigateIntent);
	}
}
