/*
 * Click handler that opens ObjectDetailActivity for one address model fixed when the listener is
 * built. The model is passed to that activity as JSON under the model extra key.
 */
package app.ui.listeners.route;

import android.content.Intent;
import android.view.View;

import pl.tordanex.mykrk2013.activity.ObjectDetailActivity;
import pl.tordanex.mykrk2013.fragment.route.RouteDescriptionFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

public class RouteDetailOpenListener implements View.OnClickListener {
	public final RouteDescriptionFragment fragment;
	/**
	 * The model is set at construction, so each clicked item needs its own listener that carries
	 * its own model.
	 */
	public final AddressModel model;

	public RouteDetailOpenListener(RouteDescriptionFragment fragment,
								   AddressModel model) {
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ObjectDetailActivity.class);
		intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(model));
		fragment.startActivity(intent);
	}
}
