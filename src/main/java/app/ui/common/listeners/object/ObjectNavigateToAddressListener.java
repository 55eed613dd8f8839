/*
 * Click handler that starts a navigation intent, built by Utils, toward the address in the object
 * description fragment's address model.
 */
package app.ui.common.listeners.object;

import android.view.View;

import pl.tordanex.mykrk2013.fragment.object.ObjectDescriptionFragment;
import pl.tordanex.mykrk2013.util.Utils;

public class ObjectNavigateToAddressListener implements View.OnClickListener {
	public final ObjectDescriptionFragment fragment;

	public ObjectNavigateToAddressListener(ObjectDescriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The address is read from the fragment's current address model on each click.
		fragment.startActivity(Utils.generateNavigationIntent(fragment.addressModel.getAddress()));
	}
}
