/*
 * Shows content on a Google map and handles taps on its markers, choosing what to show from the
 * fragment's argument keys. onCreate parses a single address or calendar event from JSON, or
 * starts the parking-zone loader; onActivityCreated then starts one loader per recognised key and
 * focuses on the parsed model. onCreateLoader builds content-provider queries, and onLoadFinished
 * turns their rows into markers through addMarkerFor or into zone polygons, then fits the camera
 * to them. markerModels links the address and event markers to their models so getInfoWindow and
 * onInfoWindowClick can render and open them. isNearUser filters default-map markers by distance
 * from the user position captured in onCreateLoader.
 */
package pl.tordanex.mykrk2013.fragment.map;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.CalendarEventDetailActivity;
import pl.tordanex.mykrk2013.activity.CalendarEventListActivity;
import pl.tordanex.mykrk2013.activity.ObjectDetailActivity;
import pl.tordanex.mykrk2013.activity.ObjectListActivity;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedFragment;
import pl.tordanex.mykrk2013.map.GoogleMapUtils;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.Model;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.ParkingZoneModel;
import pl.tordanex.mykrk2013.model.ParkingZonePointModel;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PermissionUtils;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

/**
 * Obligatory fragment for displaying maps (this one is using Google maps API).
 */
public class GMapFragment extends SupportMapFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    /**
     * Tag taken from the simple class name, for use wherever the fragment is looked up by tag.
     */
    public static final String FRAGMENT_TAG = GMapFragment.class.getSimpleName();

    /**
     * Camera centre used before any content-specific camera move; onActivityCreated animates to it
     * at zoom 14.
     */
    public static final LatLng DEFAULT_POSITION = new LatLng(50.061972, 19.93791);

    /**
     * Collects the coordinates of models placed by the address branch of onActivityCreated and by
     * the route, object, calendar, planner, promoted and default-map loaders. It is never reset,
     * so later loads extend the same bounds. Only the route case builds from it to move the
     * camera.
     */
    public LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
	/**
	 * Created in onActivityCreated; addMarkerFor and the parking-zone-points case use it to pick
	 * marker icons.
	 */
	public GoogleMapUtils mapUtils;
	/**
	 * Only one of the two toggles is visible at a time: the street item starts hidden, and
	 * onOptionsItemSelected swaps them whenever a map type is picked.
	 */
	public MenuItem streetMenuItem;
	public MenuItem satelliteMenuItem;
	/**
	 * Parsed from the "_address" argument in onCreate, which runs before onActivityCreated reads
	 * it to set the title, place neighbour markers and focus the camera.
	 */
	public AddressModel address;
	/**
	 * Parsed from the "_calendar" argument in onCreate and used by onActivityCreated the same way
	 * as address, but without neighbour markers.
	 */
	public CalendarEventModel calendarEvent;

	/**
	 * The location listeners set these to the user's fix and to the shown model. The route case
	 * sets them to the last pair of consecutive stops. The map-loaded callbacks in
	 * onActivityCreated frame both points.
	 */
	public LatLng myLocation;
	public LatLng targetPosition;
	public Polyline routeLine;
	 /**
	  * Counts route stops that have coordinates. It is incremented before addMarkerFor runs, so a
	  * numbered icon gets the stop's 1-based position; for example, the third stop placed gets 3.
	  */
	 public Integer loadedCount;
	/**
	 * Ids of all planner rows. Only the default-map case of onCreateLoader fills it. While it is
	 * null, addMarkerFor treats no model as a planner item.
	 */
	public List<Integer> plannerItemIds;
    /**
     * Last known user position, captured in onCreateLoader, or fixed fallback coordinates when the
     * chosen provider has no cached fix. It stays 0 when location permission or an enabled
     * provider is missing, and isNearUser treats 0 as unknown.
     */
    public float userLatitude;
    public float userLongitude;

	/**
	 * ids of the loaded models, indexed by cursor position
	 */
	public int[] modelIds;

	/**
	 * maps the marker to its model
	 */
	public HashMap<Marker,Model> markerModels = new HashMap<>();


	/**
	 * maps the parking zone id to its polygon
	 */
	public HashMap<Integer, PolygonOptions> zonePolygons = new HashMap<>();


	/**
	 * maps the parking zone id to its name
	 */
	public HashMap<Integer,String> zoneNames = new HashMap<>();

	/**
	 * Only the default-map loader sets this. While it is false, isNearUser accepts every model, so
	 * the other loaders place every model that has coordinates.
	 */
	public boolean nearbyOnly;
    /**
     * Counts neighbour markers placed around address in onActivityCreated; once it reaches 10, the
     * remaining rows only widen the bounds.
     */
    public int nearbyCount;

	/**
	 * Runs after onCreate has parsed the arguments, so address and calendarEvent are already set
	 * here. Each argument key starts its own loader independently. A bundle with several keys
	 * therefore starts several loaders, and their markers share the same map and markerModels.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be an AbstractActivity; the action-bar title
		// updates below rely on the same cast.
		mapUtils = new GoogleMapUtils((AbstractActivity) getActivity());
		mapUtils.checkMapsReady();
        if (getArguments() != null) {
            if (getArguments().containsKey("_json")) {
                startLoader(Constant.LOADER_ROUTE_LIST);
            }
            // The object loader is skipped when parking_zones is true, because onCreate has
            // already started the parking-zone loader in that case.
            if (getArguments().containsKey("obj_map")
                    && !getArguments().getBoolean("parking_zones")) {
                startLoader(Constant.LOADER_OBJECT);
            }
            if (getArguments().containsKey("calendar_map")) {
                startLoader(Constant.LOADER_CALENDAR_EVENT_LIST);
            }
            // Both the general map and the planner use the planner-address loader, whose
            // completion in onLoadFinished chains into the calendar-planner loader.
            if (getArguments().containsKey("map") || getArguments().containsKey(
                    "planner_bool")) {
                getActivity().setTitle(getResources().getString(R.string.map_title));
                ((AbstractActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R
                        .string.map_title));
                startLoader(Constant.LOADER_OBJECT_PLANNER);
            }
            if (getArguments().containsKey("kmkbikemap")) {
                startLoader(Constant.LOADER_KMKBIKES);
            }
            if (getArguments().containsKey("default_map")) {
                startLoader(Constant.LOADER_DEFAULT_MAP);
            }
            // Parking-zone mode lays a warning banner over the map. The cast assumes the
            // fragment's root view is a FrameLayout. The banner spans the full width, takes the
            // ten_dips dimension as margin on the top and sides, and as padding on all four sides.
            if (getArguments().containsKey("map_park_zone_id")) {
                getActivity().setTitle(getString(R.string.parking_zones_map));
                ((AbstractActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.parking_zones_map));
                TextView parkingZoneWarning = new TextView(getContext());
                parkingZoneWarning.setText(getResources().getString(R.string.parking_zone_warning));
                parkingZoneWarning.setGravity(Gravity.CENTER_HORIZONTAL);
                parkingZoneWarning.setBackgroundColor(getResources().getColor(R.color.krk_orange));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                int margin = (int) getResources().getDimension(R.dimen.ten_dips);
                int padding = (int) getResources().getDimension(R.dimen.ten_dips);
                params.setMargins(margin, margin, margin, 0);
                parkingZoneWarning.setPadding(padding, padding, padding, padding);
                parkingZoneWarning.setLayoutParams(params);
                ((FrameLayout)getView()).addView(parkingZoneWarning);
            }
        }
        // getMap() can be null before the map is ready, so every map call here is guarded. The
        // my-location layer is enabled only with location permission. The 1 ms animation to
        // DEFAULT_POSITION acts as a near-instant jump to zoom 14.
        if (getMap() != null) {
            if (PermissionUtils.hasLocationPermission(getContext())) {
                getMap().setMyLocationEnabled(true);
            }
            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_POSITION, 14), 1, null);
        }

        if (address != null) {
			getActivity().setTitle(address.getName());
			((AbstractActivity) getActivity()).getSupportActionBar().setTitle(address.getName());
			if (getMap() != null) {
				// On every location change, records the user's fix and the address position, but
				// only when the address has both coordinates.
				getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

					@Override
					public void onMyLocationChange(Location location) {
						if (routeLine != null) {
							routeLine.remove();
						}
						if (address.getLongitude() != null && address.getLatitude() != null) {
							targetPosition = new LatLng(address.getLatitude(),address.getLongitude());
							myLocation = new LatLng(location.getLatitude(), location.getLongitude());
						}
					}
				});

				// This bounds-fitting callback is registered only if myLocation is already set
				// when this line runs. It frames the user and the address with 100 px padding.
				if (myLocation != null) {
					getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
						@Override
						public void onMapLoaded() {
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							builder.include(myLocation);
							builder.include(targetPosition);
							LatLngBounds bounds = builder.build();
							CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
							getMap().moveCamera(cu);
							getMap().animateCamera(cu);
						}
					});
				}
			}
			if (address.getLongitude() != null && address.getLatitude()!= null) {
				// Fetches every address in the same module and category in random order, so the
				// capped set of neighbour markers can differ each time the map opens.
				String selection = "modId=? AND catName=?";
				Cursor c = getContext().getContentResolver().query(
						AppContract.Addresses.CONTENT_URI,
						new String[] { "*" },
						selection,
						new String[]{address.getModId().toString(),address.getCategoryName()},
						"RANDOM()");
				nearbyCount = 0;
				if (c != null) {
					while (c.moveToNext()) {
						// This local shadows the field; this.address below still refers to the
						// address being shown.
						AddressModel address = new AddressModel(c);
						if (address.getLongitude() != null &&  address.getLatitude() != null) {
							// Every row with coordinates widens boundsBuilder, including rows
							// later skipped by the cap or the distance check.
							boundsBuilder.include(new LatLng(address.getLatitude(), address.getLongitude()));
							// The cap is checked before counting, and nearbyCount rises only for
							// rows within range. After ten in-range rows it reaches 10, and every
							// later row is skipped. So at most ten neighbour markers are placed.
							if (nearbyCount > 9) {
								continue;
							}
							// Distance is measured from the shown address, not from the user. It
							// is rounded before being compared with
							// MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES, and the limit itself
							// counts as in range.
							long distance = Math.round(Utils.distanceBetween(this.address.getLatitude(), this.address.getLongitude(),
									address.getLatitude(), address.getLongitude()));
							boolean isNearUser = distance <= Constant.MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES;
							if (isNearUser) {
								nearbyCount++;
							}
							if (!isNearUser) {
								continue;
							}
							// Neighbours get a distinct icon and are added directly rather than
							// through addMarkerFor, so the planner and isNearUser rules do not
							// apply to them.
							BitmapDescriptor iconRes = GoogleMapUtils.getNeighbourIcon();
							LatLng position = new LatLng(address.getLatitude(), address.getLongitude());

							Marker marker = getMap().addMarker(
									new MarkerOptions()
											.position(position)
											.icon(iconRes)
											.anchor(0.1f, 0.9f)
											.title(address.getName())
											.visible(true));

							// Only markers the map actually created are mapped, which lets an
							// info-window click find the neighbour's address again.
							if (marker != null) {
								markerModels.put(marker, address);
							}
						}
					}
					c.close();
				}
			}
			// Runs after the neighbours are placed; it moves the camera and adds the address's own
			// marker through addMarkerFor.
			focusOnModel(address);
		}

		// Follows the address branch: title, location listener and focus, with no neighbour
		// lookup.
		if (calendarEvent != null) {
			getActivity().setTitle(calendarEvent.getName());
			((AbstractActivity) getActivity()).getSupportActionBar().setTitle(calendarEvent.getName());
			if (getMap() != null) {
				getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

					@Override
					public void onMyLocationChange(Location location) {
						if (routeLine != null) {
							routeLine.remove();
						}
						if (calendarEvent.getLongitude() != null && calendarEvent.getLatitude() != null) {
							targetPosition = new LatLng(calendarEvent.getLatitude(),calendarEvent.getLongitude());
							myLocation = new LatLng(location.getLatitude(), location.getLongitude());
						}
					}
				});

				if (myLocation != null) {
					getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
						@Override
						public void onMapLoaded() {
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							builder.include(myLocation);
							builder.include(targetPosition);
							LatLngBounds bounds = builder.build();
							CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
							getMap().moveCamera(cu);
							getMap().animateCamera(cu);
						}
					});
				}
			}

			focusOnModel(calendarEvent);
		}

		// Registered after the content branches; from here on this fragment supplies info-window
		// views, handles info-window clicks and takes over marker clicks.
		if (getMap() != null) {
			getMap().setInfoWindowAdapter(this);
			getMap().setOnInfoWindowClickListener(this);
			getMap().setOnMarkerClickListener(this);
		}
	}

    /**
     * Captures the user's position before building the loader, because isNearUser later filters
     * markers against it. Every case projects id as _id and queries an app content-provider URI.
     * Selections are assembled by string concatenation, so id lists taken from the arguments or
     * extras are inserted verbatim.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context ctx = getContext();
        if (PermissionUtils.hasLocationPermission(ctx)) {
            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // With enabledOnly set to true, getBestProvider returns an enabled provider or null;
            // when it is null, the user position keeps its earlier value.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    userLatitude = (float) lastKnown.getLatitude();
                    userLongitude = (float) lastKnown.getLongitude();
                } else {
                    // No cached fix, so fixed coordinates are used instead, which keeps distance
                    // filtering active.
                    userLatitude = 50.061974F;
                    userLongitude = 19.93791F;
                }
            }
        }
        CursorLoader loader = new CursorLoader(getActivity());

        switch (id) {
            case Constant.LOADER_ROUTE_LIST: // route objects
                // The route JSON supplies the screen title and the objects value concatenated into
                // the IN list. Rows are sorted by the order column, which is backtick-quoted
                // because ORDER is an SQL keyword.
                RouteModel routeModel = ModelUtils.fromJson(getArguments().getString("_json"), new
                        TypeToken<RouteModel>() {
                        });
                getActivity().setTitle(routeModel.getTitle());
                ((AbstractActivity) getActivity()).getSupportActionBar().setTitle(routeModel.getTitle());
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                loader.setSortOrder("`order`");
                loader.setSelection("id IN ("
                        + routeModel.getObjects() + ")");
                break;
            case Constant.LOADER_OBJECT: // objects passed in the intent
                // Here the title and the id list come from the host activity's intent extras, not
                // from the fragment arguments.
                getActivity().setTitle(getActivity().getIntent().getExtras().getString("obj_map_tit"));
                ((AbstractActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getIntent().getExtras()
                        .getString("obj_map_tit"));
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                loader.setSelection("id IN (" + getActivity().getIntent().getExtras().getString("obj_map") + ")");
                break;
            case Constant.LOADER_CALENDAR_EVENT_LIST: // calendar events passed in the intent
                getActivity().setTitle(getResources().getString(R.string.main_grid_events));
                ((AbstractActivity) getActivity()).getSupportActionBar()
                        .setTitle(getResources().getString(R.string.main_grid_events));
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.CalendarEvents.CONTENT_URI);
                loader.setSelection("id IN (" + getActivity().getIntent().getExtras().getString
                        ("calendar_map")
                        + ")");
                break;
            case Constant.LOADER_OBJECT_PLANNER: // planner addresses
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                // Planner rows are filtered by itemType: 1 selects addresses here, and 3 selects
                // calendar events in the next case.
                loader.setSelection("id IN (SELECT itemid FROM PlanerObjects WHERE itemType=1)");
                break;
            case Constant.LOADER_CALENDAR_PLANNER: // planner calendar events
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.CalendarEvents.CONTENT_URI);
                loader.setSelection("id IN (SELECT itemid FROM PlanerObjects WHERE itemType=3)");
                break;
            case Constant.LOADER_PARKING_ZONES: // parking zones
                loader.setProjection(new String[] { "*", "id AS _id" });
                // Zones arrive sorted by id. Their outline points are loaded in a second step,
                // once these rows have been processed.
                loader.setUri(AppContract.ParkingZones.CONTENT_URI);
                loader.setSortOrder("id");
                break;
            case Constant.LOADER_PARKING_ZONE_POINTS: // parking zone points
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.ParkingZonePoints.CONTENT_URI);
                break;
            case Constant.LOADER_KMKBIKES: // promoted objects
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                // Promoted objects reuse the id sub-select provided by PromotedFragment.
                loader.setSelection("id IN(" + PromotedFragment.getSubSelect() +")");
                break;
            case Constant.LOADER_DEFAULT_MAP: // default map
                // Only this case turns on distance filtering, so default-map markers are limited
                // to planner items and objects near the user.
                nearbyOnly = true;
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                // Menu items flagged onmap, plus the row with id 506, supply the module and
                // category pairs shown by default.
                Cursor onmapItems = getContext().getContentResolver().query(
                        AppContract.MenuItems.CONTENT_URI,
                        new String[] { "modId", "category" },
                        "onmap=1 OR id = 506",
                        null,
                        null);
                List<ImmutablePair<Integer, String>> modCats = new ArrayList<>();
                if (onmapItems != null) {
                    while (onmapItems.moveToNext()) {
                        ImmutablePair<Integer, String> modPair = new ImmutablePair<Integer, String>(onmapItems.getInt(0),
                                onmapItems.getString(1));
                        modCats.add(modPair);
                    }
                    onmapItems.close();
                }

                //planner items
                Cursor cursor = getContext().getContentResolver().query(AppContract.Planners.CONTENT_URI,
                        new String[] { "itemid" }, null, null, null);
                // Stored in the field so addMarkerFor can place planner items regardless of
                // distance and give them the planner icon.
                plannerItemIds = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        plannerItemIds.add(cursor.getInt(0));
                    }
                    cursor.close();
                }
                String categorySelection = "";
                String plannerSelection = "";
                boolean suggestedObjects = new Preferences(getContext())
                        .getBool("suggested_objects", true);
                // When the preference is off, only planner items are selected. If the planner is
                // also empty, the selection is an empty id list and matches no row.
                if (suggestedObjects) {
                    // Builds one parenthesised clause per pair, joined by OR. Module 43 is further
                    // narrowed by the pair's category text, which goes verbatim into IN(...) and
                    // so must already be a valid SQL list. For example, pairs (43, X) and (7, Y)
                    // give "(modId IN(43) AND catName IN(X)) OR (modId IN(7))".
                    for (int i = 0; i < modCats.size(); i++) {
                        if (modCats.get(i).getLeft() == 43) {
                            categorySelection += "(modId IN(43) AND catName IN(" + modCats.get(i).getRight() + ")";
                        } else {
                            categorySelection += "(modId IN(" + modCats.get(i).getLeft() + ")";
                        }
                        categorySelection += ")";

                        if (i != modCats.size() - 1) {
                            categorySelection += " OR ";
                        }
                    }
                }
                // Joins the planner ids with commas; for example, [5, 9] gives "5,9".
                for (int i = 0; i < plannerItemIds.size(); i++) {
                    plannerSelection += "" + plannerItemIds.get(i);
                    if (i != plannerItemIds.size() - 1) {
                        plannerSelection += ",";
                    }
                }
                // The id clause is appended when there are planner items, or when there is no
                // category clause, so the selection is never blank. With the examples above, the
                // final selection ends in " OR (id IN(5,9))".
                if (!plannerSelection.isEmpty() || categorySelection.isEmpty()) {
                    if (!categorySelection.isEmpty()) {
                        categorySelection += " OR ";
                    }
                    categorySelection += "(id IN(" + plannerSelection + "))";
                }
                loader.setSelection(categorySelection);
                break;
        }

        return loader;
    }

    /**
     * Dispatches on the loader id. Each case turns rows into markers or polygons and decides how
     * the camera frames them. Results that arrive after the fragment has left its activity, and
     * null cursors, are ignored.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (getActivity() == null) {
            return;
        }
        if (data == null) {
            return;
        }
        int id = loader.getId();
        switch (id) {
            case Constant.LOADER_ROUTE_LIST:
                // Reset on every route load, so stop numbering on the icons restarts at 1.
                loadedCount = 0;
                // Both arrays are sized by row count. modelIds is indexed by cursor position, so a
                // row without coordinates leaves a 0 there. positionsArr is filled densely by
                // index, so its trailing slots stay null when such rows exist.
                modelIds = new int[data.getCount()];
                final LatLng[] positionsArr = new LatLng[data.getCount()];
                int index = 0;
                // Rewinds so the loop starts at the first row, whatever position the cursor was
                // left in.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    AddressModel address = new AddressModel(data);
                    if (address.getLongitude() != null && address.getLatitude() != null) {
                        loadedCount++;
                        modelIds[data.getPosition()] = address.getId();
                        boundsBuilder.include(new LatLng(address.getLatitude(), address.getLongitude()));
                        addMarkerFor(address, true);
                        positionsArr[index] = new LatLng(address.getLatitude(), address.getLongitude());
                        index++;
                    }
                }
                // After this loop, only the last pair remains. With three rows, i runs 0 and 1,
                // ending with myLocation = positionsArr[1] and targetPosition = positionsArr[2].
                // With fewer than two rows, the loop does not run.
                for (int i = 0; i < data.getCount() - 1; i++) {
                    this.targetPosition = positionsArr[i + 1];
                    this.myLocation = positionsArr[i];
                }
                // Bounds are built only when some marker exists. newLatLngBounds without a
                // map-size argument throws IllegalStateException if the map has no layout yet;
                // that exception is caught and printed.
                if (getMap() != null && markerModels.size() > 0) {
                    try {
                        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 32));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Constant.LOADER_CALENDAR_EVENT_LIST:
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    CalendarEventModel calendarEvent = new CalendarEventModel(data);
                    if (calendarEvent.getLongitude() != null && calendarEvent.getLatitude() != null) {
                        boundsBuilder.include(new LatLng(calendarEvent.getLatitude(), calendarEvent.getLongitude()));
                        addMarkerFor(calendarEvent, false);
                    }
                }
                if (getMap() == null) {
                    return;
                }
                // The camera waits for the map to load, then frames the positions of every marker
                // in markerModels, including markers placed by other loaders. build() throws on an
                // empty builder, and the catch absorbs that.
                getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        try {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (Map.Entry<Marker, Model> entryModel : markerModels.entrySet()) {
                                builder.include(entryModel.getKey().getPosition());
                            }
                            LatLngBounds bounds = builder.build();
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                            getMap().moveCamera(cu);
                            getMap().animateCamera(cu);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case Constant.LOADER_OBJECT:
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    AddressModel address = new AddressModel(data);
                    if (address.getLongitude() != null && address.getLatitude() != null) {
                        boundsBuilder.include(new LatLng(address.getLatitude(), address.getLongitude()));
                        addMarkerFor(address, false);
                    }
                }
                // Returning early when there are no markers means the bounds built below always
                // contain at least one point.
                if (getMap() == null || markerModels.isEmpty()) {
                    return;
                }
                getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Map.Entry<Marker, Model> entryModel : markerModels.entrySet()) {
                            builder.include(entryModel.getKey().getPosition());
                        }
                        LatLngBounds bounds = builder.build();
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                        getMap().moveCamera(cu);
                        getMap().animateCamera(cu);
                    }
                });
                break;
            case Constant.LOADER_OBJECT_PLANNER:
                modelIds = new int[data.getCount()];
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    AddressModel address = new AddressModel(data);
                    if (address.getLongitude() != null && address.getLatitude() != null) {
                        modelIds[data.getPosition()] = address.getId();
                        boundsBuilder.include(new LatLng(address.getLatitude(), address.getLongitude()));
                        addMarkerFor(address, false);
                    }
                }
                // Chains the calendar-planner load, so planner events are added after planner
                // addresses.
                getLoaderManager().initLoader(Constant.LOADER_CALENDAR_PLANNER, null, this);
                break;
            case Constant.LOADER_KMKBIKES:
            // Promoted and default-map results share the same placement; in the default-map case,
            // addMarkerFor keeps only planner items and nearby objects.
            case Constant.LOADER_DEFAULT_MAP:
                modelIds = new int[data.getCount()];
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    AddressModel address = new AddressModel(data);
                    if (address.getLongitude() != null && address.getLatitude() != null) {
                        modelIds[data.getPosition()] = address.getId();
                        boundsBuilder.include(new LatLng(address.getLatitude(), address.getLongitude()));
                        addMarkerFor(address, false);

                    }
                }
                ;
                break;
            case Constant.LOADER_CALENDAR_PLANNER:
                // Replaces the modelIds array filled by the planner-address load with
                // calendar-event ids for this cursor.
                modelIds = new int[data.getCount()];
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    CalendarEventModel calendarEvent = new CalendarEventModel(data);
                    if (calendarEvent.getLongitude() != null && calendarEvent.getLatitude() != null) {
                        modelIds[data.getPosition()] = calendarEvent.getId();
                        boundsBuilder.include(new LatLng(calendarEvent.getLatitude(), calendarEvent.getLongitude()));
                        addMarkerFor(calendarEvent, false);
                    }
                }
                ;
                break;
            case Constant.LOADER_PARKING_ZONES:
                // Each zone gets stroke and fill in its own colour and an empty outline for the
                // points load to fill. The points loader starts only after every zone is
                // registered, so each point can find its zone.
                data.moveToFirst();
                while (!data.isAfterLast()) {
                    ParkingZoneModel parkingZone = new ParkingZoneModel();
                    parkingZone.fromCursor(data);
                    PolygonOptions options = new PolygonOptions()
                            .strokeColor(Utils.getColorFromHex(parkingZone.getColor()))
                            .fillColor(Utils.getColorFromHex(parkingZone.getColor()));
                    zonePolygons.put(parkingZone.getId(), options);
                    zoneNames.put(parkingZone.getId(), parkingZone.getName());
                    data.moveToNext();
                }
                startLoader(Constant.LOADER_PARKING_ZONE_POINTS);
                break;
            case Constant.LOADER_PARKING_ZONE_POINTS:
                // Removes everything already drawn on the map before the zones are drawn.
                getMap().clear();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    ParkingZonePointModel parkingZonePoint = new ParkingZonePointModel(data);
                    // Points whose zone id is not registered are skipped. The rest are appended to
                    // their zone's outline in cursor order and widen the overall bounds.
                    if (zonePolygons.get(parkingZonePoint.getParkingZoneId()) != null) {
                        LatLng position = new LatLng(parkingZonePoint.getLatitude(), parkingZonePoint.getLongitude());
                        zonePolygons.get(parkingZonePoint.getParkingZoneId()).add(position);
                        builder.include(position);
                    }
                }
                // Each zone gets a marker at the centre of its outline's bounding box, titled with
                // the zone name. These markers are not put in markerModels, which is how
                // getInfoWindow recognises them as zone markers.
                for (Map.Entry<Integer, PolygonOptions> entry : zonePolygons.entrySet()) {
                    PolygonOptions polygonOptions = entry.getValue();
                    Polygon polygon = getMap().addPolygon(polygonOptions);
                    LatLngBounds.Builder zoneBoundsBuilder = new LatLngBounds.Builder();
                    for (int i = 0; i < polygon.getPoints().size(); i++) {
                        zoneBoundsBuilder.include(polygon.getPoints().get(i));
                    }
                    LatLngBounds polygonBounds = zoneBoundsBuilder.build();
                    BitmapDescriptor iconRes = mapUtils.getIcon(getContext(), false, null);
                    getMap().addMarker(
                            new MarkerOptions()
                                    .position(polygonBounds.getCenter())
                                    .icon(iconRes)
                                    .anchor(.5f, .5f)
                                    .title(zoneNames.get(entry.getKey()))
                                    .visible(true));
                }
                // Bounds need the map's size, so the camera moves once the map has loaded.
                final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
                getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        getMap().moveCamera(cameraUpdate);
                        getMap().animateCamera(cameraUpdate);
                    }
                });
                break;
        }
    }

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * A loader that already exists and is started is restarted, which discards its old data and
	 * queries again. Otherwise initLoader creates the loader or reconnects to the existing one.
	 * Either way, results go to this fragment's callbacks.
	 */
	public final void startLoader(int loaderId) {
		if (getLoaderManager().<Cursor> getLoader(loaderId) != null
				&& getLoaderManager().<Cursor> getLoader(loaderId).isStarted()) {
			getLoaderManager().restartLoader(loaderId, null, this);
		}
		else {
			getLoaderManager().initLoader(loaderId, null, this);
		}
	}

	/**
	 * Turns the intent into the argument bundle, so the keys read throughout this class come from
	 * that intent.
	 */
	public static GMapFragment newInstance(Intent intent) {
		GMapFragment instance = new GMapFragment();
		Bundle args = AbstractActivity.intentToFragmentArguments(intent);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Parses the models from the arguments before onActivityCreated uses them. Parking-zone mode
	 * is chosen by a map_park_zone_id key or a true parking_zones flag. In that mode no model is
	 * parsed, and the zone loader starts instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			Context context = getContext();
			new FrameLayout(context);
			if (!getArguments().containsKey("map_park_zone_id")
					&& (!getArguments().containsKey("parking_zones") || !getArguments().getBoolean("parking_zones"))) {
				if (getArguments().containsKey("_address")) {
					address = ModelUtils.fromJson(getArguments().getString("_address"),
							new TypeToken<AddressModel>() {});
				}
				if (getArguments().containsKey("_json")) {
					MenuItemModel menuItem = ModelUtils.fromJson(getArguments().getString("_json"),
							new TypeToken<MenuItemModel>() {});
				}
				if (getArguments().containsKey("_calendar")) {
					calendarEvent = ModelUtils.fromJson(getArguments().getString("_calendar"),
							new TypeToken<CalendarEventModel>() {});
				}
			}
			else {
				startLoader(Constant.LOADER_PARKING_ZONES);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Both toggles share order 11 in menu_group; the street item is then hidden, leaving the
		// satellite toggle as the visible one.
		streetMenuItem = menu.add(R.id.menu_group, R.id.mapStreet, 11, R.string.menu_map);
		satelliteMenuItem = menu.add(R.id.menu_group, R.id.mapSat, 11, R.string.menu_map_satelite);

		((AbstractActivity) getActivity()).setActionBarItem(streetMenuItem,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_map_white_24dp));

		((AbstractActivity) getActivity()).setActionBarItem(satelliteMenuItem,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_satellite_white_24dp));

		streetMenuItem = streetMenuItem.setVisible(false);
		MenuItemCompat.setShowAsAction(streetMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItemCompat.setShowAsAction(satelliteMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// A further item, with id menu_open_info, is added only for address, calendar, route or
		// object-list content. It is labelled as info for the first three and as a list for
		// obj_map.
		if (getArguments().containsKey("_address") || getArguments().containsKey("_calendar")
                || getArguments().containsKey("_json")
                || getArguments().containsKey("obj_map")){
			if (!getArguments().containsKey("obj_map")) {
				((AbstractActivity) getActivity()).setActionBarItem(
						menu.add(R.id.menu_group,R.id.menu_open_info, 12, R.string.menu_open_info),
                        ContextCompat.getDrawable(getContext(), R.drawable.ic_info_white_24dp));
			}
			else {
                ((AbstractActivity) getActivity()).setActionBarItem(
                        menu.add(R.id.menu_group, R.id.menu_open_info, 12, R.string.menu_open_list),
                        ContextCompat.getDrawable(getContext(), R.drawable.ic_view_list_white_24dp));
            }
		}
	}

	/**
	 * The satellite item selects the hybrid type and the street item selects terrain; each swaps
	 * which toggle is visible. menu_open_info sets a just-go-back result and then closes the
	 * screen through the back action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mapSat:
			getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
			streetMenuItem = streetMenuItem.setVisible(true);
			satelliteMenuItem = satelliteMenuItem.setVisible(false);
			return true;
		case R.id.mapStreet:
			getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			streetMenuItem = streetMenuItem.setVisible(false);
			satelliteMenuItem = satelliteMenuItem.setVisible(true);
			return true;
		case R.id.menu_open_info:
			getActivity().setResult(Constant.OBJECT_LIST_ACTIVITY_RESULT_JUST_GO_BACK);
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the detail screen for the marker's model. Events are sent as JSON under "_calendar"
	 * and addresses under "_json". Markers without a model, such as parking-zone centres, are
	 * ignored.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (!markerModels.containsKey(marker)) {
			return;
		}
		Intent intent;
		String value;
		String key;
		if (markerModels.get(marker) instanceof CalendarEventModel){
			CalendarEventModel calendarEvent = (CalendarEventModel) markerModels.get(marker);
			value = ModelUtils.toJson(calendarEvent);
			intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
			key = "_calendar";
		}
		else if (markerModels.get(marker) instanceof  AddressModel) {
			AddressModel address = (AddressModel) markerModels.get(marker);
			value = ModelUtils.toJson(address);
			intent = new Intent(getActivity(), ObjectDetailActivity.class);
			key = "_json";
		}
		else {
			return;
		}
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * The map calls this only when getInfoWindow returns null, and getInfoWindow here always
	 * returns a view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Inflates a fresh window from map_object_description on each call. Address and event markers
	 * get the name, distance and image panels; parking-zone centre markers show only their title
	 * in the zone panel.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// On a tablet in landscape, taps go to the list activities instead of the detail ones.
		final boolean useList = getResources().getBoolean(R.bool.isTablet)
				&& getResources().getBoolean(R.bool.isLandscape);

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.map_object_description, null);
		TextView name = (TextView) v.findViewById(R.id.map_object_name);
		TextView distance = (TextView) v.findViewById(R.id.map_object_distance);
		ImageView image = (ImageView) v.findViewById(R.id.map_object_image);
        RelativeLayout addressRest = (RelativeLayout) v.findViewById(R.id.map_object_rest);
        addressRest.setVisibility(View.VISIBLE);
        FrameLayout parkingZoneRest = (FrameLayout) v.findViewById(R.id.parking_zone_rest);
        parkingZoneRest.setVisibility(View.GONE);
        TextView parkingZoneName = (TextView) v.findViewById(R.id.parking_zone_name);
        RelativeLayout defImageRest = (RelativeLayout) v.findViewById(R.id.default_image_rest);
        defImageRest.setVisibility(View.VISIBLE);
		// Distances are shown only when both user coordinates are positive. Without a my-location
		// fix, both stay 0 and the distance text becomes a single space.
		float userLatitude = 0;
		float userLon = 0;
		if (getMap().getMyLocation() != null) {
			userLatitude = (float) getMap().getMyLocation()
					.getLatitude();
			userLon = (float) getMap()
					.getMyLocation().getLongitude();
		} else {
			distance.setText(" ");
		}
		Model model = markerModels.get(marker);
		if (model != null) {
			if (model instanceof AddressModel) {
				final AddressModel addressModel = (AddressModel) model;
				// HTML entities in the name are unescaped first, then the result is parsed as
				// HTML; API levels above M use the overload that takes a mode flag.
				name.setText(Build.VERSION.SDK_INT > Build.VERSION_CODES.M?Html.fromHtml(StringEscapeUtils.unescapeHtml4(addressModel.getName()),Html.FROM_HTML_MODE_LEGACY):Html.fromHtml(StringEscapeUtils
                        .unescapeHtml4(addressModel.getName())));
				long distanceValue = Math.round(Utils.distanceBetween(userLatitude, userLon, addressModel.getLatitude(), addressModel.getLongitude()));
				if (userLatitude > 0 && userLon > 0) {
					distance.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distanceValue));
				}
				ArrayList<String> photosPaths = ModelUtils.getPhotosForAddress(getContext(), addressModel);
				// Only the first photo path is used, and only if that file exists on disk.
				if (photosPaths != null && photosPaths.size() > 0 &&
                        (new File(photosPaths.get(0)).exists())) {
					image.setImageURI(Uri.parse(photosPaths.get(0)));
				}
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Class activityClass;
						activityClass = (useList) ? ObjectListActivity.class
								: ObjectDetailActivity.class;
						Intent intent = new Intent(getActivity(), activityClass);
						intent.putExtra("planner_object", ModelUtils.toJson(addressModel));
						startActivity(intent);
					}
				});
			}
			else if (model instanceof CalendarEventModel) {
				final CalendarEventModel calendarModel = (CalendarEventModel) model;
				name.setText(calendarModel.getName());
				long distanceValue = Math.round(Utils.distanceBetween(userLatitude, userLon, calendarModel.getLatitude(), calendarModel.getLongitude()));
				if (userLatitude > 0 && userLon > 0) {
					distance.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distanceValue));
				}
				try {
					// The image field is treated as a local path by adding a file: prefix; any
					// exception while setting it is ignored.
					String imageUrl = "file:" + calendarModel.getImage();
					image.setImageURI(Uri.parse(imageUrl));
				}
				catch(Exception e) {}
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Class activityClass;
						activityClass = (useList) ? CalendarEventListActivity.class
								: CalendarEventDetailActivity.class;
						Intent intent = new Intent(getActivity(), activityClass);
						intent.putExtra("planner_object", ModelUtils.toJson(calendarModel));
						startActivity(intent);
					}
				});
			}
            // Iconify turns the icon placeholder in the distance text into a glyph; this only
            // happens when that text was set.
            if (userLatitude > 0.f && userLon > 0.f) {
                Iconify.addIcons(distance);
            }
		} else if (!zoneNames.isEmpty()) {
            parkingZoneRest.setVisibility(View.VISIBLE);
            addressRest.setVisibility(View.GONE);
            defImageRest.setVisibility(View.GONE);
            parkingZoneRest.setVisibility(View.VISIBLE);
            parkingZoneName.setText(marker.getTitle());
        }
		return v;
	}

	/**
	 * Returning true consumes the click, so the map skips its default behaviour of centring on the
	 * marker and opening the window; the window is therefore opened here explicitly.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return true;
	}

	/**
	 * Adds a marker for the model if it is a planner item or near the user.
	 *
	 * @param model
	 * @param numbered whether the icon is numbered with the count of loaded route objects
	 * @return always null
	 */
	public final Marker addMarkerFor(Model model, boolean numbered) {
		// A model is placed only when it is a planner item or isNearUser accepts it, and planner
		// items get the planner icon variant. A numbered icon carries the current loadedCount,
		// which is the route stop number of the row being placed.
		if (model instanceof AddressModel) {
			AddressModel address = (AddressModel) model;
			if(address.getLatitude() != null && address.getLongitude() != null) {
				if ((plannerItemIds != null && plannerItemIds.contains(address.getId())) || isNearUser(model)) {
					BitmapDescriptor iconRes;
					if (numbered) {
                        iconRes = mapUtils.getIcon(getContext(), plannerItemIds != null &&
                                plannerItemIds.contains(address.getId()), loadedCount);
					} else {
                        iconRes = mapUtils.getIcon(getContext(), plannerItemIds != null &&
                                plannerItemIds.contains(address.getId()), null);
					}
					LatLng position = new LatLng(address.getLatitude(), address.getLongitude());

					Marker marker = getMap().addMarker(
							new MarkerOptions()
									.position(position)
									.icon(iconRes)
									.anchor(0.1f, 0.9f)
									.title(address.getName())
									.visible(true));

					if (marker != null) {
						markerModels.put(marker, address);
					}
				}
			}
		}
		// Calendar events follow the same placement rule but are never numbered.
		if (model instanceof CalendarEventModel) {
			CalendarEventModel eventModel = (CalendarEventModel) model;
			if(eventModel.getLatitude() != null && eventModel.getLongitude() != null) {
				if ((plannerItemIds != null && plannerItemIds.contains(eventModel.getId())) || isNearUser(model)) {
					LatLng position = new LatLng(eventModel.getLatitude(), eventModel.getLongitude());

					Marker marker = getMap().addMarker(
							new MarkerOptions()
									.position(position)
									.icon(mapUtils.getIcon(getContext(), plannerItemIds != null &&
                                            plannerItemIds.contains(eventModel.getId()), null))
									.title(eventModel.getName())
									.anchor(0.1f, 0.9f)
									.visible(true));

					if (marker != null) {
						markerModels.put(marker, eventModel);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Jumps the camera to zoom 14 on the model within 1 ms, then adds its marker through
	 * addMarkerFor. A model without both coordinates is left untouched.
	 */
	public final void focusOnModel(Model model){
		if (model instanceof AddressModel) {
			AddressModel address = (AddressModel) model;
			if (address.getLatitude() != null && address.getLongitude() != null) {
				LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
				getMap().animateCamera(CameraUpdateFactory
						.newLatLngZoom(position, 14), 1, null);
				addMarkerFor(model, false);
			}
		}
		if (model instanceof CalendarEventModel) {
			CalendarEventModel calendarEvent = (CalendarEventModel) model;
			if (calendarEvent.getLatitude() != null && calendarEvent.getLongitude() != null) {
				LatLng position = new LatLng(calendarEvent.getLatitude(), calendarEvent.getLongitude());
				getMap().animateCamera(CameraUpdateFactory
						.newLatLngZoom(position, 14), 1, null);
				addMarkerFor(model, false);
			}
		}
	}

    /**
     * Accepts every model unless nearbyOnly is set. It also accepts when either user coordinate is
     * exactly 0, meaning no position was captured. Otherwise, the rounded distance from the user
     * must stay within MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES. A model of any other type
     * keeps distance 0 and is accepted.
     */
    public final boolean isNearUser(Model model) {
        if (!nearbyOnly) {
            return true;
        }
        if (userLatitude == 0 || userLongitude == 0) {
            return true;
        }
        long distance = 0;
        if (model instanceof AddressModel) {
            AddressModel addressModel = (AddressModel) model;
            distance = Math.round(Utils.distanceBetween(userLatitude, userLongitude,
                    addressModel.getLatitude(), addressModel.getLongitude()));
        } else if (model instanceof CalendarEventModel) {
            CalendarEventModel calendarEventModel = (CalendarEventModel) model;
            distance = Math.round(Utils.distanceBetween(userLatitude, userLongitude,
                    calendarEventModel.getLatitude(), calendarEventModel.getLongitude()));
        }
        // The limit is inclusive: a distance exactly equal to the maximum still counts as near.
        return !(distance > Constant.MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES);
    }
}
