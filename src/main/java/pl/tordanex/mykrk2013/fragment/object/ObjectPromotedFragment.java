/*
 * Shows a swipeable pager of promoted addresses for one menu item, with a dot indicator that
 * follows the current page. onCreate parses the menu item from the "_json" argument. Once the
 * activity exists, the LOADER_PROMOTED query runs against recommended objects, filtered by the
 * item's modId and, when set, its category. If that query yields no rows, onLoadFinished starts
 * LOADER_PROMOTED2, which selects addresses whose objId appears in the recom rows for this menu
 * item. Either non-empty result refills the shared addresses list and hands it to a fresh
 * AddressPagerAdapter, whose pages are ObjectDescriptionFragment instances built from the
 * activity's intent.
 */
package pl.tordanex.mykrk2013.fragment.object;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

public class ObjectPromotedFragment extends AbstractFragment implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {

	public static final String FRAGMENT_TAG = ObjectPromotedFragment.class.getSimpleName();

	public ViewPager viewPager;
	public DotPagerIndicator dotIndicator;
	/**
	 * Stays null when the arguments carry no "_json" key, and both queries then skip their
	 * menu-based filtering.
	 */
	public MenuItemModel menuItem;

	/**
	 * Holds the rows of the latest non-empty load. The same list instance is given to each new
	 * adapter, so it is cleared and refilled rather than replaced.
	 */
	public ArrayList<AddressModel> addresses = new ArrayList<>();

	/**
	 * Copies the launching intent's extras into the fragment arguments, which is where onCreate
	 * looks for the "_json" menu item.
	 */
	public static ObjectPromotedFragment newInstance(Intent intent) {
		ObjectPromotedFragment fragment = new ObjectPromotedFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		fragment.setHasOptionsMenu(true);

		return fragment;
	}

	/**
	 * Builds raw SQL with the ids spliced in as text, so menuItem must be non-null. For menu id 12
	 * and module 3 it yields "Select objID from recom where menId=12 AND modId=3".
	 */
	public String getSubSelect() {
		StringBuilder subSelect = new StringBuilder();

		subSelect
			.append("Select objID from recom where menId=").append(menuItem.getId())
			.append(" AND ").append("modId").append("=").append(menuItem.getModId());

		return subSelect.toString();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading starts here, after onCreate has parsed menuItem and onViewCreated has bound the
		// pager and indicator that onLoadFinished fills.
		startLoader(Constant.LOADER_PROMOTED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here, which newInstance ensures.
		if (getArguments().containsKey("_json")) {
			menuItem = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<MenuItemModel>() {});
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		CursorLoader loader = new CursorLoader(getActivity());

		// Both known ids end with RANDOM() ordering, so each load shuffles the pages. An unknown
		// id returns a loader with no URI and no sort order.
		switch (id) {
			case Constant.LOADER_PROMOTED: {
				loader.setUri(AppContract.RecommendedObjects.CONTENT_URI);

				String selection = "modId=?";

				ArrayList<String> selectionArgs = new ArrayList<>();

				if (menuItem != null) {
					selectionArgs.add(menuItem.getModId().toString());

					// Filter by category
					if (TextUtils.isEmpty(menuItem.getCategory()) == false && menuItem.getCategory().equals("0") == false) {
						selection = "modId=?" + " AND catName=?";

						// Set category
						selectionArgs.add(menuItem.getCategory());
					}
				}

				loader.setSelection(selection);
				loader.setSelectionArgs(selectionArgs.toArray(new String[selectionArgs.size()]));

				break;
			}
			case Constant.LOADER_PROMOTED2: {
				// Aliases id to _id, the column name Android cursor adapters require. When
				// menuItem is null no selection is set.
				loader.setProjection(new String[]{"*", "id AS _id"});
				loader.setUri(AppContract.Addresses.CONTENT_URI);

				if (menuItem != null) {
					StringBuilder selection = new StringBuilder();

					// For menu id 12 and module 3 this gives "objId IN(Select objID from recom
					// where menId=12 AND modId=3)".
					selection.append("objId").append(" IN(").append(getSubSelect()).append(")");

					loader.setSelection(selection.toString());
				}

				break;
			}
			default:
				return loader;
		}

		loader.setSortOrder("RANDOM()");

		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.promoted, parent, false);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
			case Constant.LOADER_PROMOTED: {
				// Each delivery replaces the rows; a cursor handed again is rewound first.
				if (cursor != null && cursor.getCount() > 0) {
					addresses.clear();
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						addresses.add(new AddressModel(cursor));
					}

					// Replaces the four dots set in onViewCreated with one dot per row.
					dotIndicator.setDotsAmount(cursor.getCount());
					// A new adapter on each delivery makes the pager rebuild its pages from the
					// refilled list.
					viewPager.setAdapter(new AddressPagerAdapter(getChildFragmentManager(), addresses));

					dotIndicator.setActiveDot(0);

					// The indicator is redrawn again 200 ms later. The Handler posts to the looper
					// of the calling thread, which is the main thread for loader callbacks.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dotIndicator.refresh();
						}
					}, 200);
				} else {
					// No recommended objects, fall back to the menu's addresses
					startLoader(Constant.LOADER_PROMOTED2);
				}

				break;
			}
			case Constant.LOADER_PROMOTED2: {
				// There is no further fallback, so an empty result leaves the pager and dots
				// unchanged.
				if (cursor != null && cursor.getCount() > 0) {
					addresses.clear();
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						addresses.add(new AddressModel(cursor));
					}

					dotIndicator.setDotsAmount(cursor.getCount());
					viewPager.setAdapter(new AddressPagerAdapter(getChildFragmentManager(), addresses));

					dotIndicator.setActiveDot(0);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dotIndicator.refresh();
						}
					}, 200);
				}

				break;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewPager = (ViewPager) view.findViewById(R.id.promoted_pager);
		// Page changes reach onPageSelected, which moves the active dot.
		viewPager.addOnPageChangeListener(this);

		dotIndicator = (DotPagerIndicator) view.findViewById(R.id.promoted_indicator);
		// Four dots show until a load sets the count to its number of rows.
		dotIndicator.setDotsAmount(4);
		dotIndicator.setDotSpacing(10);
		dotIndicator.setActiveDot(0);

	}

	/**
	 * Does nothing while the fragment is detached. A started loader is restarted so its query is
	 * rebuilt. Otherwise initLoader creates the loader, or reuses an existing one and redelivers
	 * its last result.
	 */
	public void startLoader(int loaderId) {
		if (isAdded()) {
			Loader previousLoader = getLoaderManager().getLoader(loaderId);

			if (previousLoader != null && getLoaderManager().getLoader(loaderId).isStarted()) {
				getLoaderManager().restartLoader(loaderId, null, this);
			} else {
				getLoaderManager().initLoader(loaderId, null, this);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		dotIndicator.setActiveDot(position);
	}

	/**
	 * Addresses pager adapter.
	 */
	public class AddressPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Shares the fragment's list instance, so getCount tracks its current size.
		 */
		public ArrayList<AddressModel> addresses;

		public AddressPagerAdapter(FragmentManager fm, ArrayList<AddressModel> addresses) {
			super(fm);

			this.addresses = addresses;
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for positions whose fragment it has not yet
			// created. Each call overwrites the "_address" extra on the activity's own intent
			// before passing that intent on.
			AddressModel address = addresses.get(position);
			Intent intent = getActivity().getIntent();
			intent.putExtra("_address", ModelUtils.toJson(address));

			return ObjectDescriptionFragment.newInstance(intent);
		}

	}

}
