/*
 * Click handler that starts navigation toward the route's first waypoint address.
 */
package app.ui.listeners.route;

import android.database.Cursor;
import android.view.View;

import pl.tordanex.mykrk2013.fragment.route.RouteDescriptionFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.util.Utils;

public class RouteNavigateToAddressListener implements View.OnClickListener {
	public final RouteDescriptionFragment fragment;

	public RouteNavigateToAddressListener(RouteDescriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The model is built from the adapter's item at position 0, cast to a Cursor, so the
		// adapter must hold at least one row when the button is tapped.
		final AddressModel modelWaypoint = new AddressModel(
				(Cursor) fragment.mAdapter.getItem(0));
		fragment.startActivity(Utils.generateNavigationIntent(modelWaypoint.getAddress()));
	}
}
