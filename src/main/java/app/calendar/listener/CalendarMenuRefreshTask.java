/*
 * Runnable that asks the activity hosting the load task's fragment to rebuild its options menu,
 * and does nothing while the fragment has no activity.
 */
package app.calendar.listener;

import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventListFragment;

public class CalendarMenuRefreshTask implements Runnable {
	public final CalendarEventListFragment.CalendarEventsLoadTask owner;

	public CalendarMenuRefreshTask(CalendarEventListFragment.CalendarEventsLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Triggers onCreateOptionsMenu()
		if(owner.fragment.getActivity() != null)
			owner.fragment.getActivity().supportInvalidateOptionsMenu();
	}
}
