package app.ui.rss;

import pl.tordanex.mykrk2013.fragment.rss.RssListFragment;

/**
 * Invalidates the options menu of the fragment the feed task belongs to.
 */
public class MenuInvalidator implements Runnable {

    public final RssListFragment.FeedLoadTask fragment;

    public MenuInvalidator(RssListFragment.FeedLoadTask fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getActivity() returns null once the fragment is detached, so the menu is only
        // invalidated while the fragment is attached.
        if (fragment.rssListFragment.getActivity() != null) {
            fragment.rssListFragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
