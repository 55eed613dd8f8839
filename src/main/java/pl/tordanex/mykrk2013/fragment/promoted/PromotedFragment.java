/*
 * Loads promoted entries for the menu item passed as JSON in the fragment arguments and shows them
 * in a swipeable pager with a dot indicator. onCreate decodes the menu item and the
 * language-specific transport and bike ids. onActivityCreated picks loaderId from them and starts
 * that loader, or defers to onNewLocation while a distance-sorted loader still lacks a location.
 * onLoadFinished fills the shared addresses list, builds a PromotedPagerAdapter over it and posts
 * a PromotedReadyEvent. When nothing comes back, it calls the listener's onEmpty instead. Views
 * are bound in onViewCreated and must exist before showProgress or showContent run.
 */
package pl.tordanex.mykrk2013.fragment.promoted;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.event.PromotedReadyEvent;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PromotedListener;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

/**
 * Shows a pager of promoted entries for one menu item. Most items use loader 26. The transport
 * and bike menu ids, which differ by language, use loaders 31 and 33; these sort by distance and
 * so need a location.
 */
public class PromotedFragment extends AbstractLocationFragment implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor>
{
    public static final String FRAGMENT_TAG = PromotedFragment.class.getSimpleName();
    public ViewPager pager;
    public DotPagerIndicator dotIndicator;
    public MenuItemModel menuItemModel;
    public TextView title;
	public LinearLayout progressLayout;
    public Location lastLocation;
	public int transportMenuId;
	public int bikeMenuId;
	public PromotedListener listener;
	/**
	 * The default for ordinary menu items. onActivityCreated overwrites it, and onNewLocation
	 * starts whatever it holds.
	 */
	public int loaderId = Constant.LOADER_TOP_PROMOTED;

	/**
	 * Builds a subquery selecting obj_id from trasa2object rows whose trasa_id is either bike
	 * route constant. With constant values a and b it reads "Select obj_id from trasa2object where
	 * trasa_id IN(a,b)".
	 */
	public static String getSubSelect()
	{
		String subSelect = "Select ";
		subSelect += "obj_id";
		subSelect += " from ";
		subSelect += "trasa2object";
		subSelect += " where ";
		subSelect += "trasa_id";
		subSelect += " IN(";
		subSelect += Constant.PROMOTED_KMK_BIKE_ID_IN_ROUTE_PL + "," + Constant.PROMOTED_KMK_BIKE_ID_IN_ROUTE_EN;
		subSelect += ")";
		return subSelect;
	}


	/**
	 * Shared by all three load branches; each one clears and refills it before handing it to a new
	 * adapter.
	 */
	public ArrayList<AddressModel> addresses = new ArrayList<>();

	public static PromotedFragment newInstance(Intent intent, PromotedListener listener)
	{
        PromotedFragment fragment = new PromotedFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        fragment.setListener(listener);
		return fragment;
	}

	/**
	 * May receive null; every onEmpty call checks for that.
	 */
	public void setListener(PromotedListener listener)
	{
		this.listener = listener;
	}

    @Override
    public boolean isMyLocationEnabled()
    {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Reading a location up front lets the distance-sorted loaders start at once. showContent
		// here is then replaced by showProgress for those two menu ids.
		if(!isDetached()){
			if( getLocationClient()!=null && getLocationClient().isConnected()) {
				lastLocation = getLocationClient().getLastLocation();
				showContent();
			}

			// Both distance-sorted ids show progress and, without a location, return before any
			// loader starts. loaderId is already set at that point, so the first fix in
			// onNewLocation starts the right loader.
			if(menuItemModel.getId() == transportMenuId || menuItemModel.getId() == bikeMenuId)
			{
				showProgress();
				if(menuItemModel.getId() == transportMenuId )
				{
					loaderId = Constant.LOADER_BUS_PROMOTED;
					if(lastLocation == null)
					{
						return;
					}
				}else
				{
					if(menuItemModel.getId() == bikeMenuId)
					{
						loaderId = Constant.LOADER_KMKBIKEPROMO;
						if(lastLocation == null)
						{
							return;
						}
					}else
					{
						return;
					}
				}
				startLoader(loaderId);
			}else{
				// Other menu items need no location, so the random-order loader starts
				// immediately.
				loaderId = Constant.LOADER_TOP_PROMOTED;
				startLoader(loaderId);
			}
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated and onCreateLoader both dereference menuItemModel, so the _json
        // argument is required.
        if(getArguments().containsKey("_json")){
            menuItemModel =  ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<MenuItemModel>() {
            });
        }

		// The transport and bike menu ids differ by language, chosen with the same "en" test used
		// for the car fragment.
		if(Locale.getDefault().getLanguage().contains("en"))
		{
			transportMenuId = Constant.PROMOTED_MUNICIPAL_TRANSPORT_EN;
			bikeMenuId = Constant.PROMOTED_CRACOV_BY_BIKE_EN;
		}else {
			transportMenuId = Constant.PROMOTED_MUNICIPAL_TRANSPORT_PL;
			bikeMenuId = Constant.PROMOTED_CRACOV_BY_BIKE_PL;

		}

    }

	/**
	 * Hides the title, indicator and pager behind the progress panel. showContent below is its
	 * exact reverse.
	 */
	public void showProgress()
	{
		title.setVisibility(View.GONE);
		dotIndicator.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	public void showContent()
	{
		title.setVisibility(View.VISIBLE);
		dotIndicator.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		CursorLoader loader = new CursorLoader(getActivity());
		switch (id)
		{
			case Constant.LOADER_TOP_PROMOTED:
				// RANDOM() reshuffles the recommended objects on every load, so each restart can
				// show a different order.
				loader.setUri(AppContract.RecommendedObjects.CONTENT_URI);
				loader.setSelection("menu_id=?");
				loader.setSelectionArgs(new String[] { menuItemModel.getId().toString() });
				loader.setSortOrder("RANDOM()");
				break;
			case Constant.LOADER_BUS_PROMOTED:
			{
				// Content is shown as soon as the loader is built, ahead of its result.
				showContent();
				loader.setProjection(new String[] {"*", "id AS _id"});
				loader.setUri(AppContract.Addresses.CONTENT_URI);
				// No direction is given, so SQL's ascending default puts the nearest rows first.
				// The coordinates are fixed into the string now, which is why a newer fix needs a
				// restart.
				loader.setSortOrder("(ABS (gpsX-("+lastLocation.getLatitude()+")) + ABS(gpsY-("+lastLocation.getLongitude()+")))");
				loader.setSelection("modId=?");
				loader.setSelectionArgs(new String[] { Integer.toString(41) });
			}
			break;
			case Constant.LOADER_KMKBIKEPROMO:
			{
				showContent();
				loader.setProjection(new String[] {"*", "id AS _id"});
				loader.setUri(AppContract.Addresses.CONTENT_URI);
				// Same distance order as the transport branch, but filtered by category name
				// instead of modId.
				loader.setSelection("catName=?");
				loader.setSelectionArgs(new String[] {"1901"});
				loader.setSortOrder("(ABS (gpsX-(" + lastLocation.getLatitude() + ")) + ABS(" + "gpsY" + "-(" + lastLocation.getLongitude() + ")))");
			}
			break;
		}

		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
			
	}
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		switch (cursorLoader.getId())
		{
			case Constant.LOADER_TOP_PROMOTED:
				if (cursor != null && cursor.getCount() > 0)
				{
					title.setVisibility(View.VISIBLE);
					addresses.clear();
					cursor.moveToPosition(-1);
					while (cursor.moveToNext())
					{
						addresses.add(new AddressModel(cursor));
					}

					// The dot count equals the full row count, which matches the adapter because
					// every row is added.
					dotIndicator.setDotsAmount(cursor.getCount());
					pager.setAdapter(new PromotedPagerAdapter(getChildFragmentManager(), addresses));
					// The indicator is stepped through 0, 1, 0 and then refreshed after 200 ms
					// through a Handler on the calling thread.
					dotIndicator.setActiveDot(0);
					dotIndicator.setActiveDot(1);
					dotIndicator.setActiveDot(0);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							dotIndicator.refresh();
						}
					}, 200);

					EventBus.getDefault().post(new PromotedReadyEvent());
				}else
				{
					// An empty or null cursor leaves the pager as it was and posts no ready event;
					// the listener, if any, is told instead.
					if(listener!=null){
						listener.onEmpty();
					}
				}

				break;

			case Constant.LOADER_BUS_PROMOTED:
				if (cursor != null && cursor.getCount() > 0)
				{
					title.setVisibility(View.VISIBLE);
					int count = 0;
					addresses.clear();
					cursor.moveToPosition(-1);
					// count < 5 caps the pager at the five nearest entries. A twelve-row cursor
					// yields five addresses and five dots, while three rows yield three.
					while (cursor.moveToNext() && count < 5)
					{
						count++;
						addresses.add(new AddressModel(cursor));
					}

					title.setText(R.string.promote_bus_title);
					dotIndicator.setDotsAmount(count);
					pager.setAdapter(new PromotedPagerAdapter(getChildFragmentManager(), addresses));
					dotIndicator.setActiveDot(0);
					dotIndicator.setActiveDot(1);
					dotIndicator.setActiveDot(0);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							dotIndicator.refresh();
						}
					}, 200);

					EventBus.getDefault().post(new PromotedReadyEvent());
				}else
				{
					if(listener!=null){
						listener.onEmpty();
					}
				}
				break;

			case Constant.LOADER_KMKBIKEPROMO:
				if (cursor != null && cursor.getCount() > 0)
				{
					title.setVisibility(View.VISIBLE);
					int count = 0;
					addresses.clear();
					cursor.moveToPosition(-1);
					while (cursor.moveToNext() && count < 5)
					{
						count++;
						addresses.add(new AddressModel(cursor));
					}

					// Same flow as the transport branch; only the title text differs.
					title.setText(R.string.promote_title_kmk);
					dotIndicator.setDotsAmount(count);
					pager.setAdapter(new PromotedPagerAdapter(getChildFragmentManager(), addresses));
					dotIndicator.setActiveDot(0);
					dotIndicator.setActiveDot(1);
					dotIndicator.setActiveDot(0);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							dotIndicator.refresh();
						}
					}, 200);

					EventBus.getDefault().post(new PromotedReadyEvent());
				}else
				{
					if(listener!=null){
						listener.onEmpty();
					}
				}
				break;

		}

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_promoted, container, false);
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		title = (TextView) view.findViewById(R.id.promoted_title);
		title.setVisibility(View.GONE);
        pager = (ViewPager) view.findViewById(R.id.promoted_pager);
        pager.addOnPageChangeListener(this);
		progressLayout = (LinearLayout) view.findViewById(R.id.promoted_progress);
        dotIndicator = (DotPagerIndicator) view.findViewById(R.id.promoted_indicator);
        // Four placeholder dots at spacing 10 show until a load sets the real count.
        dotIndicator.setDotsAmount(4);
        dotIndicator.setDotSpacing(10);
        dotIndicator.setActiveDot(0);
    }


    @Override
    public void onNewLocation(Location location) {
        // Only the first fix is used. Once lastLocation is set, later updates are ignored, so the
        // distance order reflects where the user was when it loaded.
        if(isAdded() && lastLocation == null && location!=null){
            lastLocation  = location;
			startLoader(loaderId);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        dotIndicator.setActiveDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

	/**
	 * initLoader reuses an existing loader and its cursor, while restartLoader discards it and
	 * calls onCreateLoader again. Restarting a started loader is what lets a new lastLocation
	 * reach the sort order. Nothing runs while the fragment is detached.
	 */
	public final void startLoader(int id)
	{

		if(!isDetached()){
			if(getLoaderManager().getLoader(id)!=null && getLoaderManager().getLoader(id).isStarted()){
				getLoaderManager().restartLoader(id, null, this);
			}else{
				getLoaderManager().initLoader(id, null, this);
			}
		}
	}

	public class PromotedPagerAdapter extends FragmentStatePagerAdapter
	{
		public ArrayList<AddressModel> addresses;
		public PromotedPagerAdapter(FragmentManager fm, ArrayList<AddressModel> addresses)
		{
			super(fm);
            this.addresses = addresses;
		}

		@Override
		public int getCount()
		{
            return addresses.size();
		}

		@Override
		public Fragment getItem(int position)
		{
            AddressModel address = addresses.get(position);
            // Writes _address onto the activity's own Intent object, so the last page built leaves
            // its address there.
            Intent intent = getActivity().getIntent();
            intent.putExtra("_address", ModelUtils.toJson(address));
            return PromotedItemFragment.newInstance(intent);
		}

	}
}
