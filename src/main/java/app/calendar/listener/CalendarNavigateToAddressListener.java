/*
 * Click handler that starts a navigation intent, built by Utils, toward the address of the event
 * shown in the detail fragment.
 */
package app.calendar.listener;

import android.view.View;

import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventDetailFragment;
import pl.tordanex.mykrk2013.util.Utils;

public class CalendarNavigateToAddressListener implements View.OnClickListener {
	public final CalendarEventDetailFragment fragment;

	public CalendarNavigateToAddressListener(CalendarEventDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The address is read at click time, so it follows whichever event the fragment holds
		// then.
		fragment.startActivity(Utils.generateNavigationIntent(fragment.event.getAddress()));
	}
}
