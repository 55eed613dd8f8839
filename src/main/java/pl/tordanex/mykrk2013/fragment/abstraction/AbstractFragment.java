/*
 * Base for plain fragments, giving typed access to the host AbstractActivity and its preferences.
 * For subclasses that implement Searchable it adds a collapsible search action to the options menu
 * and sends each text change to onSearch. The query is saved under "search" and handed back to
 * setSearchQuery in onCreate, before the menu is built, so onCreateOptionsMenu can reopen the
 * search view with the restored text. The text listener is attached only while the action is
 * expanded, and collapsing it clears the search.
 */
package pl.tordanex.mykrk2013.fragment.abstraction;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

/**
 * Base fragment
 *
 */
public abstract class AbstractFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    public String mSearchQuery = null;

    /**
     * Casts without checking, so the host activity must extend AbstractActivity.
     */
    public AbstractActivity getBaseActivity() {
        return (AbstractActivity) getActivity();
    }

	public Preferences getPreferences() {
		return getBaseActivity().getPreferences();
	}

    @Override
    public boolean onClose() {
        // Clearing is signalled with a null query; returning true marks the close as handled,
        // while non-Searchable fragments return false.
        if ( this instanceof Searchable) {
            ((Searchable) this).onSearch(null);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        // Restoring here, before onCreateOptionsMenu runs, lets the menu read the saved query back
        // through getSearchQuery.
        if ((this instanceof Searchable) && (savedInstanceState != null && savedInstanceState.containsKey("search"))) {
            ((Searchable) this).setSearchQuery(savedInstanceState.getString("search"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (this instanceof Searchable) {
            MenuItem item = menu.add(R.id.menu_group, R.id.menu_search, 1, R.string.search);
            item.setIcon(R.drawable.ic_search_white_24dp);

            final SearchView searchView = new SearchView(getActivity());
            Utils.customizeSearchView(searchView);

            // The collapse flag makes the menu item expand into the search view rather than act as
            // a plain button.
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            MenuItemCompat.setActionView(item, searchView);
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    setSearchListener(searchView, false); // Remove listener
                    // The collapsed view clears its text unheard, so the filter is cleared here.
                    onClose();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    setSearchListener(searchView, true); // Add listener
                    return true;
                }

            });

            String query = ((Searchable) this).getSearchQuery();
            // A restored non-empty query opens the view and fills it in; otherwise the view stays
            // collapsed to its icon.
            if ( query != null && query.length() > 0 ) {
                searchView.setIconified(false);
                searchView.setQuery(query, true);
            }else {
                searchView.setIconifiedByDefault(true);
            }
            // Dropping focus keeps the keyboard closed when the menu is built.
            searchView.clearFocus();
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if ( this instanceof Searchable) {
            ((Searchable) this).onSearch(s);
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( this instanceof Searchable) {
            outState.putString("search", ((Searchable) this).getSearchQuery());
        }
    }

    /**
     * Passing false detaches the listener, so text cleared while collapsing does not reach
     * onSearch.
     */
    public final void setSearchListener(SearchView searchView, boolean active) {
        searchView.setOnQueryTextListener(active ? this : null);
    }

}
