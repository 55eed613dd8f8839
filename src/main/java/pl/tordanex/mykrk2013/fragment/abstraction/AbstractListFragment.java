/*
 * List-fragment counterpart of AbstractFragment that adds the same collapsible search action,
 * query saving under "search" and restoring for subclasses implementing Searchable. Here a
 * restored non-empty query expands the menu item itself, and expanding runs the expand listener.
 * That attaches the text listener before setQuery pushes the restored text into the view.
 * Collapsing detaches the listener and sends a null query, which clears the filter.
 */
package pl.tordanex.mykrk2013.fragment.abstraction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.ListFragment;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.util.Utils;

/*
 * used for showing list
 */
public class AbstractListFragment extends ListFragment implements
		SearchView.OnQueryTextListener {

	/**
	 * Unchecked cast; the host activity must extend AbstractActivity.
	 */
	public AbstractActivity getBaseActivity() {
		return (AbstractActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Runs before the menu is built, so onCreateOptionsMenu finds the saved query.
		if ((this instanceof Searchable)
				&& (savedInstanceState != null && savedInstanceState
						.containsKey("search"))) {
			((Searchable) this).setSearchQuery(savedInstanceState
					.getString("search"));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (this instanceof Searchable) {
			MenuItem item = menu.add(R.id.menu_group, R.id.menu_search, 1,
					R.string.search);
			item.setIcon(R.drawable.ic_search_white_24dp);

			final SearchView searchView = new SearchView(getActivity());
			Utils.customizeSearchView(searchView);

			MenuItemCompat.setShowAsAction(item,
					MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
							| MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			MenuItemCompat.setActionView(item, searchView);
			MenuItemCompat.setOnActionExpandListener(item,
					new MenuItemCompat.OnActionExpandListener() {

						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {
							setSearchListener(searchView, false); // Remove listener
							// The collapsed view clears its text unheard, so the filter is
							// cleared here.
							if (AbstractListFragment.this instanceof Searchable) {
								((Searchable) AbstractListFragment.this).onSearch(null);
							}
							return true;
						}

						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							setSearchListener(searchView, true); // Add listener
							return true;
						}

					});
			searchView.setIconifiedByDefault(true);
			searchView.clearFocus();

			String query = ((Searchable) this).getSearchQuery();
			if (!TextUtils.isEmpty(query)) {
				// Expanding first attaches the text listener, so the restored text reaches
				// onSearch.
				MenuItemCompat.expandActionView(item);
				searchView.setQuery(query, true);
				// Drops the focus that setQuery and expanding may bring, so the keyboard stays
				// closed.
				searchView.clearFocus();
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String s) {
		if (this instanceof Searchable) {
			((Searchable) this).onSearch(s);
			return true;
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Returns false to leave submit to SearchView; filtering is done on each change.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this instanceof Searchable) {
			outState.putString("search", ((Searchable) this).getSearchQuery());
		}
	}

	public final void setSearchListener(SearchView searchView, boolean active) {
		searchView.setOnQueryTextListener(active ? this : null);
	}

}
