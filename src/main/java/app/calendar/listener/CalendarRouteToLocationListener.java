package app.calendar.listener;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventDetailFragment;
import pl.tordanex.mykrk2013.util.Utils;

public class CalendarRouteToLocationListener implements View.OnClickListener {
	public final CalendarEventDetailFragment fragment;

	public CalendarRouteToLocationListener(CalendarEventDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Destination is the event as "lat,lng" and the origin is the client's last location. When
		// that fix is gone (location turned off since the tile was set up), the address is used as
		// the tile does without a fix, and with no address nothing happens.
		Location location = fragment.getLocationClient().getLastLocation();
		if (location == null) {
			if (!TextUtils.isEmpty(fragment.event.getAddress())) {
				new CalendarNavigateToAddressListener(fragment).onClick(v);
			}
			return;
		}
		Intent navigateIntent = Utils.generateAndDrawNavigationIntent(fragment.event.getLatitude()
						+ "," + fragment.event.getLongitude(),
				Double.toString(location.getLatitude())
						+ "," + Double.toString(location.getLongitude()));
		fragment.startActivity(navigateIntent);
	}
}
