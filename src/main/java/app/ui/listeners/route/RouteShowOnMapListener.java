/*
 * Click handler that opens MapActivity for the route shown in the description fragment.
 */
package app.ui.listeners.route;

import android.content.Intent;
import android.view.View;

import pl.tordanex.mykrk2013.activity.MapActivity;
import pl.tordanex.mykrk2013.fragment.route.RouteDescriptionFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

public class RouteShowOnMapListener implements View.OnClickListener {
	public final RouteDescriptionFragment fragment;

	public RouteShowOnMapListener(RouteDescriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent mapIntent = new Intent(fragment.getActivity(), MapActivity.class);
		// The route is read from the fragment at click time and sent as JSON under
		// EXTRA_INTENT_ROUTE, not under the calendar or address keys.
		mapIntent.putExtra(Constant.EXTRA_INTENT_ROUTE, ModelUtils.toJson(fragment.route));
		fragment.startActivity(mapIntent);
	}
}
