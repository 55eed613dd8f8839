package app.ui.common.listeners.object;

import android.content.Intent;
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
		// That location must be non-null or this throws.
		Intent navigateIntent = Utils.generateAndDrawNavigationIntent(fragment.addressModel.getLatitude()
				+ "," + fragment.addressModel.getLongitude(),
				Double.toString(fragment.getLocationClient().getLastLocation().getLatitude())
						+ "," + Double.toString(fragment.getLocationClient().getLastLocation().getLongitude()));
		fragment.startActivity(navigateIntent);
	}
}
