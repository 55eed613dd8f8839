package app.calendar.listener;

import android.content.Intent;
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
		// Destination is the event as "lat,lng" and the origin is the client's last location. That
		// location must be non-null or this throws.
		Intent navigateIntent = Utils.generateAndDrawNavigationIntent(fragment.event.getLatitude()
						+ "," + fragment.event.getLongitude(),
				Double.toString(fragment.getLocationClient().getLastLocation().getLatitude())
						+ "," + Double.toString(fragment.getLocationClient().getLastLocation().getLongitude()));
		fragment.startActivity(navigateIntent);
	}
}
