/*
 * Lists the child menu items of one parent item, which onCreate parses from the "_json" fragment
 * argument, through a CursorLoader on the app's menu content provider, optionally filtered by a
 * search query. The first finished load adds a list header and posts a handler message so
 * showPromoted can place a promoted fragment in that header. In master-detail layouts the header
 * is removed instead. The header starts with zero height and grows to 140dp when a
 * PromotedReadyEvent arrives over EventBus, which is registered only between onStart and onStop.
 * The first visible row is tracked in listPosition, saved with the instance state, and reapplied
 * after every load.
 */
package pl.tordanex.mykrk2013.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.adapter.MenuItemAdapter;
import pl.tordanex.mykrk2013.event.PromotedReadyEvent;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractListFragment;
import pl.tordanex.mykrk2013.fragment.abstraction.Searchable;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedCarFragment;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedFragment;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PromotedListener;
import pl.tordanex.mykrk2013.util.Utils;

public class MenuListFragment extends AbstractListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, Searchable, PromotedListener {

	public static final String FRAGMENT_TAG = MenuListFragment.class
			.getSimpleName();

	/**
	 * Header view that hosts the promoted fragment; created in onActivityCreated and nulled in
	 * onDestroyView, so anything touching it later must check for null.
	 */
	public FrameLayout promotedContainer;

	/**
	 * Set by showPromoted; once non-null, later loads such as search restarts do not post another
	 * message to the handler.
	 */
	public Fragment promotedFragment;

	/**
	 * First visible row as reported by the scroll listener, which counts the header row too;
	 * setSelection takes the same header-inclusive index.
	 */
	public int listPosition;

	/**
	 * Parent whose children are listed; it stays null when the arguments lacked "_json" and the
	 * activity was finished.
	 */
	public MenuItemModel menuItem;

	public MenuItemAdapter adapter;

	/**
	 * Null or empty means no filter.
	 */
	public String searchQuery;

	public static MenuListFragment newInstance(Intent intent) {
		MenuListFragment menuFragment = new MenuListFragment();
		// onCreate expects the converted arguments to carry the parent item under "_json".
		Bundle args = AbstractActivity.intentToFragmentArguments(intent);
		menuFragment.setArguments(args);
		menuFragment.setHasOptionsMenu(true);
		return menuFragment;
	}

	@Override
	public String getSearchQuery() {
		return searchQuery;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a parent item onCreate has finished the activity; there is nothing to load.
		if (menuItem == null) {
			return;
		}

		// Restores the row saved by onSaveInstanceState; onLoadFinished applies it once the
		// adapter exists.
		if (savedInstanceState != null) {
			listPosition = savedInstanceState.getInt(Constant.LIST_CURRENT_POSITION);
		}

		// The same id is used as the handler message code and is checked in onCreateLoader and
		// onLoadFinished.
		getLoaderManager().initLoader(Constant.LOADER_MENU_LIST, null, this);

		// remove divider
		getListView().setDividerHeight(0);
		getListView().setDivider(null);
		// With clipToPadding off, rows scroll through the 5px top and bottom padding instead of
		// being cut off at it.
		getListView().setPadding(0, 5, 0, 5);
		getListView().setClipToPadding(false);

		getActivity().setTitle(menuItem.getName());
		getBaseActivity().getSupportActionBar().setTitle(menuItem.getName());

		promotedContainer = new FrameLayout(getActivity());
		// Zero height keeps the header invisible until a PromotedReadyEvent resizes it.
		promotedContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipsToPixels(getActivity(), 0)));
		promotedContainer.setPadding(0, 0, 0, 0);
		// The fixed id is the container that showPromoted's replace transaction targets.
		promotedContainer.setId(R.id.promoted);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null && getArguments().containsKey("_json")) {
			menuItem = ModelUtils.fromJson(getArguments().getString("_json"),
					new TypeToken<MenuItemModel>() {
					});
		} else {
			// menuItem stays null, so onActivityCreated returns before touching it.
			getActivity().finish();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = new CursorLoader(getActivity());

		if (id == Constant.LOADER_MENU_LIST) {
			// Aliases the id column as _id, the column name Android cursor adapters expect.
			cursorLoader.setProjection(new String[] { "*",
					"id AS _id" });
			cursorLoader.setUri(AppContract.MenuItems.CONTENT_URI);
			cursorLoader.setSortOrder("orderId");

			// Children of the parent, ordered by orderId; for a loader id other than the list id
			// an unconfigured loader is returned.
			String selection = "parentId=?";
			String[] selectionArgs = new String[] { menuItem.getId()
					.toString() };

			if (!Strings.isNullOrEmpty(searchQuery)) {
				// search text is bound as arguments, not concatenated into the SQL
				selection += " AND (name LIKE ? OR description LIKE ?)";
				// Example: parent id 12 and query "pizza" give the arguments "12", "%pizza%",
				// "%pizza%", matching the text anywhere in name or description.
				String pattern = "%" + searchQuery + "%";
				selectionArgs = new String[] { menuItem.getId().toString(),
						pattern, pattern };
			}
			cursorLoader.setSelection(selection);

			cursorLoader.setSelectionArgs(selectionArgs);

		}
		return cursorLoader;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets onEventMainThread skip resizing after the view is gone.
		promotedContainer = null;
	}

	@Override
	public void onEmpty() {
		// Also called by showPromoted in master-detail layouts, where no promoted fragment is
		// shown.
		getListView().removeHeaderView(promotedContainer);
	}

	@SuppressLint("unused")
	public void onEventMainThread(PromotedReadyEvent event) {
		// The event may arrive after the view is destroyed or the fragment is detached, when the
		// container or activity is null.
		if (promotedContainer != null && getActivity() != null) {
			promotedContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipsToPixels(getActivity(), 140)));
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// ListView positions include header rows, so the header count is subtracted; with one
		// header, tapping position 3 reads adapter item 2.
		MenuItemModel modelForAction = new MenuItemModel(
				(Cursor) adapter.getItem(position - getListView().getHeaderViewsCount()));
		new ModelIntentBuilder(getActivity(), modelForAction).performAction();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == Constant.LOADER_MENU_LIST && getActivity() != null
				&& data != null) {

			// Adds the header once, and only before any adapter is set, so restarted loads do not
			// stack headers.
			if (getListView().getAdapter() == null && getListView().getHeaderViewsCount() == 0) {
				getListView().addHeaderView(promotedContainer, null, false);
			}

			// A new adapter is built for each cursor, including reloads after a search, and the
			// saved row is then reselected.
			adapter = new MenuItemAdapter(getActivity(), data);
			setListAdapter(adapter);
			getListView().setSelection(listPosition);

			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Keeps listPosition current so a rotation or reload returns to the same row.
					listPosition = firstVisibleItem;
				}
			});

			if (promotedFragment == null) {
				// Posting defers showPromoted to a later main-thread turn instead of running the
				// fragment transaction inside this loader callback.
				promotedHandler.sendEmptyMessage(Constant.LOADER_MENU_LIST);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Constant.LIST_CURRENT_POSITION, listPosition);
	}

	@Override
	public void onSearch(String query) {
		setSearchQuery(query);
		getLoaderManager().restartLoader(Constant.LOADER_MENU_LIST, null, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the list area immediately rather than the progress indicator.
		setListShown(true);
	}

	@Override
	public void setSearchQuery(String query) {
		searchQuery = query;
	}

	/**
	 * Created with the looper of the thread that constructs the fragment; it only acts on the list
	 * loader id.
	 */
	public Handler promotedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.LOADER_MENU_LIST) {
				showPromoted(MenuListFragment.this);
			}
		};
	};

	public static void showPromoted(MenuListFragment fragment) {
		// Picks the car variant only for the parent whose id equals the promoted-car constant for
		// the current language (English when the locale language contains "en", otherwise Polish);
		// both variants get this fragment as their listener.
		if (!fragment.getBaseActivity().isMasterDetail()) {
			if (fragment.menuItem != null && fragment.menuItem.getId().intValue() == (
					Locale.getDefault().getLanguage().contains("en") ?
					Constant.PROMOTED_BY_CAR_MODEL_ID_EN : Constant.PROMOTED_BY_CAR_MODEL_ID_PL)) {
				fragment.promotedFragment = PromotedCarFragment.newInstance(fragment.getActivity()
						.getIntent(), fragment);
			} else {
				fragment.promotedFragment = PromotedFragment.newInstance(fragment.getActivity()
					.getIntent(), fragment);
			}
			fragment.getFragmentManager().beginTransaction()
					.replace(fragment.promotedContainer.getId(), fragment.promotedFragment)
					.commit();
		} else {
			fragment.onEmpty();
		}
	}
}
