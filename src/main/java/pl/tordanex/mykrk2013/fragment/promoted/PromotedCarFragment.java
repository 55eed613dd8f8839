/*
 * Decides whether the device's current location lies inside any stored parking zone, then shows
 * either an in-zone or a no-zone panel. Once the activity exists, the zone tables are created
 * through the content provider. Each resume or new location then starts or restarts the
 * zone-points loader. Its rows are grouped by zone id into polygons and tested against
 * lastLocation. A second loader branch fills a pager of nearby addresses with a dot indicator.
 * Both branches post a PromotedReadyEvent on the EventBus when their cursor has rows.
 */
package pl.tordanex.mykrk2013.fragment.promoted;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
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

import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.event.PromotedReadyEvent;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.ParkingZonePointModel;
import pl.tordanex.mykrk2013.polygon.Point;
import pl.tordanex.mykrk2013.polygon.PolyUtils;
import pl.tordanex.mykrk2013.polygon.Polygon;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PromotedListener;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

public class PromotedCarFragment extends AbstractLocationFragment implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor>
{
    public static final String FRAGMENT_TAG = PromotedCarFragment.class.getSimpleName();
    public ViewPager pager;
    public DotPagerIndicator dotIndicator;
    public LinearLayout progressLayout;
    public LinearLayout noZoneLayout;
    public LinearLayout inZoneLayout;
    public TextView title;
    /**
     * Read by onLoadFinished for the zone test and by the address loader's sort order. It stays
     * null until the location client is connected or onNewLocation delivers a fix.
     */
    public Location lastLocation;
    /**
     * One list is reused: the address branch clears and refills it, and the pager adapter gets
     * this same instance.
     */
    public ArrayList<AddressModel> addresses = new ArrayList<>();
    /**
     * Set in onCreate by language and used as the selection argument of the address loader.
     */
    public int modId = 0;
	/**
	 * Vertices per parking-zone id, rebuilt from scratch on every load so that zones from an
	 * earlier result never linger.
	 */
	public HashMap<Integer,ArrayList<Point>> zonePoints;

	public static PromotedCarFragment newInstance(Intent intent, PromotedListener listener)
	{
        PromotedCarFragment fragment = new PromotedCarFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        fragment.setListener(listener);
		return fragment;
	}

	public void setListener(PromotedListener listener)
	{

	}

    @Override
    public boolean isMyLocationEnabled()
    {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Each table-creation statement is sent as the selection of a query on the provider's
		// createTable path. The returned cursor is ignored. Both are sent before onResume starts
		// the loader that reads the zone points table.
		getActivity().getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"), null, AppDatabase.CREATE_TABLE_PARKING_ZONES, null, null);
		getActivity().getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"), null, AppDatabase.CREATE_TABLE_PARKING_ZONE_POINTS, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any language code containing "en" picks the English id; every other locale falls back to
        // the Polish one.
        if(Locale.getDefault().getLanguage().contains("en"))
        {
            modId = Constant.PROMOTED_BY_CAR_ID_EN;
        }else {
            modId = Constant.PROMOTED_BY_CAR_ID_PL;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a connected client yields a location here; otherwise the loader waits for
        // onNewLocation. Restarting an already started loader re-runs the query, so onLoadFinished
        // repeats the zone test with the fresh lastLocation. initLoader covers the first start.
        if(getLocationClient()!=null && getLocationClient().isConnected())  {
            lastLocation = getLocationClient().getLastLocation();
			if(getLoaderManager().getLoader(Constant.LOADER_CAR_PROMOTED)!=null && getLoaderManager().getLoader(Constant.LOADER_CAR_PROMOTED).isStarted()){
				getLoaderManager().restartLoader(Constant.LOADER_CAR_PROMOTED, null, this);
			}else{
				getLoaderManager().initLoader(Constant.LOADER_CAR_PROMOTED, null, this);
			}
        }
        // The progress panel is shown on every resume until onLoadFinished picks the in-zone or
        // no-zone panel.
        title.setVisibility(View.GONE);
        dotIndicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        noZoneLayout.setVisibility(View.GONE   );
    }

    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// The address branch needs a non-null lastLocation, because its sort order embeds the
		// coordinates when the loader is created. The zone branch reads every row of the points
		// table with no filter or order.
		CursorLoader loader = new CursorLoader(getActivity());
		switch (id)
		{
			case Constant.LOADER_PROMOTED:
				loader.setProjection(new String[] {"*", "id AS _id"});
				loader.setUri(AppContract.Addresses.CONTENT_URI);
				loader.setSelection("modId=?");
				loader.setSelectionArgs(new String[] { Integer.toString(modId) });

				// Orders rows by the sum of the absolute degree differences from the current fix.
				// For a fix at 50.06, 19.94, a row at gpsX 50.07, gpsY 19.93 scores 0.01 + 0.01 =
				// 0.02 and sorts before one scoring 0.05.
				loader.setSortOrder("(ABS (gpsX-(" + lastLocation.getLatitude() + ")) + ABS(" + "gpsY" + "-(" + lastLocation.getLongitude() + "))) ASC");				break;
			case Constant.LOADER_CAR_PROMOTED:
				loader.setProjection(new String[]{"*", "id AS _id"});
				loader.setUri(AppContract.ParkingZonePoints.CONTENT_URI);
        		break;
		}

		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
			
	}
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// A fresh map per result, and inZone starts false, so only a positive test below switches
		// to the in-zone panel.
		zonePoints = new HashMap<>();
		boolean inZone = false;

		switch (cursorLoader.getId())
		{
			case Constant.LOADER_CAR_PROMOTED:
				// An empty or null cursor leaves inZone false, so the no-zone layout shows and no
				// ready event is posted.
				if (cursor != null && cursor.getCount() > 0)
				{
					progressLayout.setVisibility(View.GONE);
					dotIndicator.setVisibility(View.VISIBLE);
					// Rewinding to before the first row lets the same cursor be walked again when
					// the loader delivers it a second time.
					cursor.moveToPosition(-1);
					while(cursor.moveToNext()) {
						ParkingZonePointModel pointModel = new ParkingZonePointModel(cursor);

						Point newPoint = new Point(pointModel.getLatitude(), pointModel.getLongitude());
						// Points are appended in cursor order, so each zone's vertex order follows
						// the row order of the points table.
						if(!zonePoints.containsKey(pointModel.getParkingZoneId())){
							zonePoints.put(pointModel.getParkingZoneId(), new ArrayList<Point>());
						}

						zonePoints.get(pointModel.getParkingZoneId()).add(newPoint);
					}

					// Without a location inZone stays false, which also leads to the no-zone layout.
					if(lastLocation!=null){
						// The fix is narrowed to float for Point, and LatLng gets the same float
						// values widened back, so both tests see identical coordinates.
						Point p =new Point((float)lastLocation.getLatitude(), (float)lastLocation.getLongitude());
						float x = (float)lastLocation.getLatitude();
						float y = (float)lastLocation.getLongitude();

						LatLng latLng = new LatLng(x, y);

						// the current location is inside a zone if either check matches
						for(Map.Entry<Integer,ArrayList<Point>> zone:zonePoints.entrySet()) {
							ArrayList<Point> arrayPoints = zone.getValue();
							ArrayList<LatLng> vertices = new ArrayList<>();

							for (Point point : arrayPoints)
							{
								LatLng vertex = new LatLng(point.x, point.y);
								vertices.add(vertex);
							}


							// The same vertex list feeds a second, independent containment test,
							// built through the Polygon builder.
							Polygon.Builder builder = new Polygon.Builder();
							for (Point point : arrayPoints)
							{
								builder.addVertex(point);
							}
							Polygon poly = builder.build();
							boolean contains = poly.contains(p);
							if (contains || PolyUtils.containsLocation(latLng, vertices, false))
							{
								inZone = true;
								// The first containing zone ends the search; which zone matched is
								// not kept.
								break;
							}
						}
					}

					// Posted whenever the cursor had rows, whether or not the location lies in a
					// zone.
					EventBus.getDefault().post(new PromotedReadyEvent());
				}

				// Both panels hide the title, indicator and pager, so after this branch only
				// inZoneLayout or noZoneLayout is visible.
				if(inZone){
					title.setVisibility(View.GONE);
					dotIndicator.setVisibility(View.GONE);
					pager.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					noZoneLayout.setVisibility(View.GONE);
					inZoneLayout.setVisibility(View.VISIBLE);

				}else{
					title.setVisibility(View.GONE);
					dotIndicator.setVisibility(View.GONE);
					pager.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					noZoneLayout.setVisibility(View.VISIBLE);
					inZoneLayout.setVisibility(View.GONE);

				}
				break;

			case Constant.LOADER_PROMOTED:
				if (cursor != null && cursor.getCount() > 0)
				{
					progressLayout.setVisibility(View.GONE);
					dotIndicator.setVisibility(View.VISIBLE);
					addresses.clear();
					cursor.moveToPosition(-1);
					while (cursor.moveToNext())
					{
						addresses.add(new AddressModel(cursor));
						// The position check runs after the row is added, so rows 0 through 5 are
						// taken: a ten-row cursor yields six addresses and six dots.
						if (cursor.getPosition() > 4)
						{
							break;
						}
					}

					dotIndicator.setDotsAmount(addresses.size());
					// The adapter keeps a reference to the addresses list itself, so a later clear
					// of that list changes what it reports.
					pager.setAdapter(new PromotedCarPagerAdapter(getChildFragmentManager(), addresses));
					// The indicator is moved to dot 1 and back to 0, then redrawn 200 ms later
					// through a Handler on the calling thread.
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
				}
				break;
		}

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_promoted, container, false);
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up once here; onResume and onLoadFinished assume they are already set.
        pager = (ViewPager) view.findViewById(R.id.promoted_car_pager);
        pager.addOnPageChangeListener(this);

        dotIndicator = (DotPagerIndicator) view.findViewById(R.id.promoted_car_indicator);
        dotIndicator.setVisibility(View.GONE);

        progressLayout = (LinearLayout) view.findViewById(R.id.promoted_car_progress);
        progressLayout.setVisibility(View.VISIBLE);
        
        noZoneLayout = (LinearLayout) view.findViewById(R.id.promoted_car_no_zone);
        inZoneLayout = (LinearLayout) view.findViewById(R.id.promoted_car_in_zone);



        title = (TextView) view.findViewById(R.id.promoted_car_title);
    }

    @Override
    public void onNewLocation(Location location) {
        // Every non-null fix while attached replaces lastLocation and reruns the zone test, so
        // moving in or out of a zone updates the panel.
        if(location!=null && isAdded()){
            lastLocation  = location;
			if(getLoaderManager().getLoader(Constant.LOADER_CAR_PROMOTED)!=null && getLoaderManager().getLoader(Constant.LOADER_CAR_PROMOTED).isStarted()){
				getLoaderManager().restartLoader(Constant.LOADER_CAR_PROMOTED, null, this);
			}else{
				getLoaderManager().initLoader(Constant.LOADER_CAR_PROMOTED, null, this);
			}
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the page the user lands on.
        dotIndicator.setActiveDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class PromotedCarPagerAdapter extends FragmentStatePagerAdapter
	{
		public ArrayList<AddressModel> addresses;
		public PromotedCarPagerAdapter(FragmentManager fm, ArrayList<AddressModel> addresses)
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
			// The extras are written onto the activity's own Intent object. Each page's address
			// therefore overwrites the previous one there before the intent is passed to
			// newInstance. parking_machine is set on every call.
			Intent intent = getActivity().getIntent();
            intent.putExtra("_address", ModelUtils.toJson(address));
            intent.putExtra("parking_machine", true);
			return PromotedItemFragment.newInstance(intent);
		}

	}
}
