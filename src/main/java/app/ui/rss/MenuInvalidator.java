/*
 * Runnable that asks the task's fragment's activity to rebuild its options menu, doing nothing if
 * the fragment is no longer attached to an activity.
 */
package app.ui.rss;

import pl.tordanex.mykrk2013.fragment.rss.RssListFragment;

public class MenuInvalidator implements Runnable {

    public final RssListFragment.FeedLoadTask task;

    public MenuInvalidator(RssListFragment.FeedLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.rssListFragment.getActivity() != null) {
            task.rssListFragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
