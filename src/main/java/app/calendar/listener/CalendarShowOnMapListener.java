/*
 * Click handler that opens MapActivity for the event shown in the detail fragment.
 */
package app.calendar.listener;

import android.content.Intent;
import android.view.View;

import pl.tordanex.mykrk2013.activity.MapActivity;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventDetailFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

public class CalendarShowOnMapListener implements View.OnClickListener {
	public final CalendarEventDetailFragment fragment;

	public CalendarShowOnMapListener(CalendarEventDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent mapIntent = new Intent(fragment.getActivity(), MapActivity.class);
		// The event is sent as a JSON string under EXTRA_INTENT_CALENDAR, a different key from the
		// address and route variants used by the other map listeners.
		mapIntent.putExtra(Constant.EXTRA_INTENT_CALENDAR, ModelUtils.toJson(fragment.event));
		fragment.startActivity(mapIntent);
	}
}
