/*
 * Click handler that opens MapActivity for the object shown in the description fragment.
 */
package app.ui.common.listeners.object;

import android.content.Intent;
import android.view.View;

import pl.tordanex.mykrk2013.activity.MapActivity;
import pl.tordanex.mykrk2013.fragment.object.ObjectDescriptionFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

public class ObjectShowOnMapListener implements View.OnClickListener {
	public final ObjectDescriptionFragment fragment;

	public ObjectShowOnMapListener(ObjectDescriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent mapIntent = new Intent(fragment.getActivity(), MapActivity.class);
		// The address model is sent as JSON under EXTRA_INTENT_ADDRESS, a different key from the
		// calendar and route keys used by the other map listeners.
		mapIntent.putExtra(Constant.EXTRA_INTENT_ADDRESS, ModelUtils.toJson(
				fragment.addressModel));
		fragment.startActivity(mapIntent);
	}
}
