/*
 * Shows up to four routes from the routes content provider as a swipeable pager with a dot
 * indicator. A CursorLoader queries every route column plus RouteListFragment's subquery.
 * onLoadFinished turns the first rows into RouteModel objects, sizes the indicator and installs a
 * new RoutePagerAdapter, while onPageSelected keeps the active dot in step with swiping. When the
 * query returns nothing, the fragment reports it through the PromotedListener instead of filling
 * the pager. Each page is a PromotedRouteItemFragment built from one route's JSON.
 */
package pl.tordanex.mykrk2013.fragment.promoted;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.fragment.route.RouteListFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.CursorHelper;
import pl.tordanex.mykrk2013.util.PromotedListener;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

public class PromotedRouteFragment extends AbstractFragment implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {
	public static final String FRAGMENT_TAG = PromotedFragment.class.getSimpleName();
	
	public ViewPager pager;
	public DotPagerIndicator indicator;
	public PromotedListener listener;
	
	public ArrayList<RouteModel> routes = new ArrayList<RouteModel>();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A loader that is already started is restarted so the query runs again; otherwise
		// initLoader creates it or reuses its existing result.
		final Loader<Cursor> loader = getLoaderManager().getLoader(Constant.LOADER_ROUTE_PROMOTED);
		
		if(loader != null && loader.isStarted()) {
			getLoaderManager().restartLoader(Constant.LOADER_ROUTE_PROMOTED, null, this);
		} else {
			getLoaderManager().initLoader(Constant.LOADER_ROUTE_PROMOTED, null, this);
		}
	}
	
	/**
	 * The listener is set only here or through setListener, and it must be set before a load can
	 * finish empty, because onLoadFinished calls it directly.
	 */
	public static PromotedRouteFragment newInstance(final Intent intent, final PromotedListener listener) {

		PromotedRouteFragment fragment = new PromotedRouteFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		fragment.setHasOptionsMenu(true);
		fragment.setListener(listener);
		return fragment;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		final CursorLoader loader = new CursorLoader(getActivity());
		switch (loaderId) {
		case Constant.LOADER_ROUTE_PROMOTED:
			// Aliases id as _id and adds RouteListFragment's subquery next to all route columns;
			// the row loop later reads object_amount and objects from this cursor.
			loader.setProjection(new String[] { "*", "id AS _id", RouteListFragment.getSubQuery() });
			loader.setUri(AppContract.Routes.CONTENT_URI);
			break;
		}
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.route_promoted, container, false);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case Constant.LOADER_ROUTE_PROMOTED:
			if(data != null && data.getCount() > 0) {
				routes.clear();
				// Rewinding to before the first row makes the loop start at row 0 even if the
				// cursor was read earlier.
				data.moveToPosition(-1);
				// The position check stops after row 3, so at most four routes are kept: 10 rows
				// give 4 pages, and 2 rows give 2.
				while(data.moveToNext() && data.getPosition() <= 3) {
					RouteModel model = new RouteModel(data);
					model.setObjectAmount(CursorHelper.getString(data, "object_amount"));
					model.setObjects(CursorHelper.getString(data, "objects"));
					routes.add(model);
				}
				
				// The dot count follows the real number of routes and replaces the initial 4 set
				// in onViewCreated.
				indicator.setDotsAmount(routes.size());
				RoutePagerAdapter adapter = new RoutePagerAdapter(getChildFragmentManager(), routes);
				pager.setAdapter(adapter);
				
				// Selecting dot 1 and then dot 0 leaves the first dot active to match the pager's
				// first page; the indicator is refreshed again 200 ms later.
				indicator.setActiveDot(1);
				indicator.setActiveDot(0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						indicator.refresh();
					}
				}, 200);
				
			} else {
				// Reached only when the cursor is null or has no rows.
				listener.onEmpty();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator matched to the page the pager selects.
		indicator.setActiveDot(position);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		
		pager = (ViewPager) view.findViewById(R.id.route_promoted_pager);
		pager.addOnPageChangeListener(this);
		
		indicator = (DotPagerIndicator) view.findViewById(R.id.route_promoted_indicator);
		// Four dots are drawn before any data arrives; onLoadFinished resets the count to the
		// number of routes loaded.
		indicator.setDotsAmount(4);
		indicator.setDotSpacing(10);
		indicator.setActiveDot(0);
		
		
	}
	
	public void setListener(PromotedListener listener) {
		this.listener = listener;
	}
	
	public class RoutePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Refers to the same list object as the fragment, so it reflects any later clearing or
		 * refilling of that list.
		 */
		public ArrayList<RouteModel> routes;
		
		public RoutePagerAdapter(FragmentManager fm, ArrayList<RouteModel> routes) {
			super(fm);
			this.routes = routes;
		}

		@Override
		public int getCount() {
			return routes.size();
		}

		@Override
		public Fragment getItem(int position) {
			RouteModel route = routes.get(position);
			// The route's JSON is written into the activity's own intent under "_json" before the
			// page is built, so that intent keeps the last route requested.
			Intent intent = getActivity().getIntent();
			intent.putExtra("_json", ModelUtils.toJson(route));
			return PromotedRouteItemFragment.newInstance(intent);
		}
	}
}
