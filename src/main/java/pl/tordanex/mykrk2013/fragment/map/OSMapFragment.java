/*
 * Shows an offline map rendered from a bundled map file, with markers, route lines and
 * parking-zone polygons chosen by the fragment arguments. onActivityCreated reads the argument
 * keys, places markers directly for a single address or calendar event, and starts one or more
 * cursor loaders. onCreateLoader builds a content-provider query for each loader id, and
 * onLoadFinished turns the rows into markers, polylines or polygons, sometimes chaining a second
 * loader. These objects collect in shared fields, and rebuildLocationOverlay swaps the one overlay
 * layer for a new one built from them, so it must run after they change. onResume adds the tile
 * layer and onPause removes it and the overlay again, while location fixes extend the route line
 * and move the location overlay.
 */
package pl.tordanex.mykrk2013.fragment.map;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.io.ByteStreams;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidResourceBitmap;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polygon;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.util.MapViewProjection;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedFragment;
import pl.tordanex.mykrk2013.map.MapUtils;
import pl.tordanex.mykrk2013.map.MyLocationOverlay;
import pl.tordanex.mykrk2013.map.OSModelMarker;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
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
import pl.tordanex.mykrk2013.view.MapObjectDescription;

/**
 * Acts as callback for its own cursor loaders and as the overlay's tap listener, so a tap on empty
 * map hides the description popup.
 */
public class OSMapFragment
        extends AbstractLocationFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, MyLocationOverlay.MapTapListener {
    public static final String FRAGMENT_TAG = OSMapFragment.class.getSimpleName();

    /**
     * Latest fix from onNewLocation, handed to the description popup when a marker is tapped; null
     * until the first fix arrives.
     */
    public Location lastLocation;

    /**
     * Initial centre set in onCreateView; any later addMarkerAndZoom moves the map away from it.
     */
    public static final LatLong DEFAULT_POSITION = new LatLong(50.061972, 19.937910);

    /**
     * Replaced as a whole on each rebuildLocationOverlay; null until the first rebuild, and
     * removed from the layers in onPause.
     */
    public MyLocationOverlay locationOverlay = null;

    /**
     * Parsed from the "_address" argument in onCreate; with coordinates it gets a marker,
     * neighbour markers and the start of routePolyline.
     */
    public AddressModel addressModel;
    public CalendarEventModel calendarEventModel;
    /**
     * Keyed by parking zone id and filled in two passes: empty polygons from the zones loader,
     * then vertices from the points loader. When non-empty, the overlay is built with polygons and
     * without polylines.
     */
    public HashMap<Integer, Polygon> parkingZonePolygons = new HashMap<>();
    /**
     * Only key 0 is ever used, so the route list polyline and routePolyline replace each other
     * there.
     */
    public HashMap<Integer, Polyline> polylines = new HashMap<>();
    /**
     * routeLatLongs is the polyline's own point list, so adding to it changes the drawn line; it
     * starts at the target point and onNewLocation appends each fix.
     */
    public Polyline routePolyline;
    public List<LatLong> routeLatLongs;
    /**
     * Running number printed on route markers; only rows with coordinates advance it.
     */
    public Integer markerCounter;
    /**
     * Created in onViewCreated; touches, map taps and the my-location button hide it.
     */
    public MapObjectDescription mapObjectDescription;
    /**
     * Filled only by the default map loader; items in it skip the distance filter and get the
     * planner icon.
     */
    public List<Integer> plannerItemIds;
    /**
     * Set by the default map loader; turns on the distance filter in addModelMarker.
     */
    public boolean defaultMapMode;
    /**
     * Set in onCreateLoader only when location permission is granted; while both stay 0 the
     * distance filter is skipped.
     */
    public float userLatitude;
    public float userLongitude;
    /**
     * Counts neighbours within range, capping the neighbour markers at ten.
     */
    public int neighbourCount;
    /**
     * Built lazily by getNeighbourMarkerBitmap and reused for every neighbour marker.
     */
    public Bitmap neighbourMarkerBitmap;

    public MapView mapView;
    public TileCache tileCache;
    public MapViewPosition mapViewPosition;
    public TileRendererLayer tileRendererLayer;
    /**
     * Shared list handed to each new MyLocationOverlay; addMarker only appends here and does not
     * touch the map layers.
     */
    public ArrayList<Marker> markers = new ArrayList<Marker>();

    public OSMapFragment() {
    }

    /**
     * Copies the intent extras into arguments; their keys decide which loaders onActivityCreated
     * starts.
     */
    public static OSMapFragment newInstance(final Intent intent) {
        final OSMapFragment fragment = new OSMapFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("_address")) {
                // The anonymous TypeToken subclass keeps the generic target type that the JSON
                // parser needs.
                addressModel = ModelUtils.fromJson(getArguments().getString("_address"), new TypeToken<AddressModel>() {
                });
            }
            if (getArguments().containsKey("_calendar")) {
                calendarEventModel = ModelUtils
                        .fromJson(getArguments().getString("_calendar"), new TypeToken<CalendarEventModel>() {
                        });
            }
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The built-in zoom controls are hidden, with their limits kept at 10 to 20; the custom
        // buttons wired in onViewCreated take their place.
        final View layout = inflater.inflate(R.layout.map, container, false);

        mapView = (MapView) layout.findViewById(R.id.map_view);

        mapView.setClickable(true);
        mapView.getMapScaleBar().setVisible(true);
        mapView.setBuiltInZoomControls(false);
        mapView.getMapZoomControls().setZoomLevelMin((byte) 10);
        mapView.getMapZoomControls().setZoomLevelMax((byte) 20);

        // Returning false leaves the touch to the map so panning still works. mapObjectDescription
        // is set in onViewCreated, which runs right after this method and before any touch
        // arrives.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                mapObjectDescription.hide();
                return false;
            }
        });

        // Kept in a field because onResume hands it to the tile renderer layer.
        mapViewPosition = mapView.getModel().mapViewPosition;
        mapViewPosition.setZoomLevel((byte) 16);
        mapViewPosition.setCenter(DEFAULT_POSITION);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs both coordinates; an address without them gets no title change, markers or route.
        if (addressModel != null && addressModel.getLatitude() != null && addressModel.getLongitude() != null) {
            getActivity().setTitle(addressModel.getName());
            getBaseActivity().getSupportActionBar().setTitle(addressModel.getName());

            final AndroidGraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;
            // Blue stroke 8 pixels wide; its first point is the address, and later points come
            // from onNewLocation.
            routePolyline = new Polyline(MapUtils.createPaint(graphicFactory.createColor(Color.BLUE), 8, Style.STROKE), AndroidGraphicFactory.INSTANCE);
            routeLatLongs = routePolyline.getLatLongs();
            routeLatLongs.add(new LatLong(addressModel.getLatitude(), addressModel.getLongitude()));

            // Selects addresses with the same modId and category name in random order, so which
            // ones fill the ten neighbour slots differs between openings.
            final Cursor neighbours = getContext().getContentResolver().query(AppContract.Addresses.CONTENT_URI, new String[]{"*"}, "modId=? AND catName=?", new String[]{addressModel.getModId().toString(), addressModel.getCategoryName()}, "RANDOM()");
            neighbourCount = 0;
            if (neighbours != null) {
                while (neighbours.moveToNext()) {
                    final AddressModel item = new AddressModel(neighbours);

                    if (item.getLongitude() == null || item.getLatitude() == null) {
                        continue;
                    }

                    final LatLong latLong = new LatLong(item.getLatitude(), item.getLongitude());

                    // there should not be more then 10 neighbours on the map
                    if (neighbourCount > 9) {
                        continue;
                    }

                    // Straight-line distance from the shown address in metres, rounded; for
                    // example, 512.6 becomes 513 and is compared to the range constant.
                    final long meters = Math.round(Utils.distanceBetween(addressModel.getLatitude(), addressModel.getLongitude(), item.getLatitude(), item.getLongitude()));
                    final boolean isWithinRange = meters <= Constant.MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES;

                    if (isWithinRange) {
                        neighbourCount++;
                    }

                    if (!isWithinRange) {
                        continue;
                    }

                    // Neighbours go straight to addMarker, so they bypass addModelMarker's
                    // distance filter and planner icon.
                    addMarker(item, latLong, getNeighbourMarkerBitmap());
                }
                neighbours.close();
            }

            // The address marker is added after its neighbours and centred at zoom 16;
            // addMarkerAndZoom also schedules the overlay rebuild.
            addMarkerAndZoom(addressModel, new LatLong(addressModel.getLatitude(), addressModel.getLongitude()), null);
        }

        // Same steps as the address case but without neighbours; if both arguments are present,
        // this branch replaces routePolyline.
        if (calendarEventModel != null && calendarEventModel.getLatitude() != null && calendarEventModel.getLongitude() != null) {
            getActivity().setTitle(calendarEventModel.getName());
            getBaseActivity().getSupportActionBar().setTitle(calendarEventModel.getName());

            final AndroidGraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;
            routePolyline = new Polyline(MapUtils.createPaint(graphicFactory.createColor(Color.BLUE), 8, Style.STROKE), AndroidGraphicFactory.INSTANCE);
            routeLatLongs = routePolyline.getLatLongs();
            routeLatLongs.add(new LatLong(calendarEventModel.getLatitude(), calendarEventModel.getLongitude()));

            addMarkerAndZoom(calendarEventModel, new LatLong(calendarEventModel.getLatitude(), calendarEventModel.getLongitude()), null);
        }

        //edge with route
        if (getArguments() != null && getArguments().containsKey("_json")) {
            startLoader(Constant.LOADER_ROUTE_LIST);
        }

        //map with listed objects
        if (getArguments() != null && getArguments().containsKey("obj_map")) {
            startLoader(Constant.LOADER_OBJECT);
        }

        //map from calendar
        if (getArguments() != null && getArguments().containsKey("calendar_map")) {
            startLoader(Constant.LOADER_CALENDAR_EVENT_LIST);
        }

        // Either key loads planned addresses; when that load finishes it chains the planned
        // calendar events loader.
        if (getArguments() != null && (getArguments().containsKey("map") || getArguments().containsKey("planner_bool"))) {
            getActivity().setTitle(getResources().getString(R.string.map_title));
            getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.map_title));

            startLoader(Constant.LOADER_OBJECT_PLANNER);
        }

        // && binds tighter than ||, so this reads: a zone id is present, or "parking_zones" is
        // present and true.
        if (getArguments() != null && (getArguments().containsKey("map_park_zone_id") || getArguments().containsKey("parking_zones") && getArguments().getBoolean("parking_zones"))) {
            startLoader(Constant.LOADER_PARKING_ZONES);
        }

        if (getArguments() != null && getArguments().containsKey("kmkbikemap")) {
            startLoader(Constant.LOADER_KMKBIKES);
        }

        if (getArguments().containsKey("default_map")) {
            startLoader(Constant.LOADER_DEFAULT_MAP);
        }

        if (getArguments().containsKey("map_park_zone_id")) {
            getActivity().setTitle(getString(R.string.parking_zones));
            getBaseActivity().getSupportActionBar().setTitle(getString(R.string.parking_zones));
        }

        // Builds the overlay from the markers placed so far; loaders that finish later rebuild it
        // again.
        rebuildLocationOverlay();
    }

    /**
     * Records the user's position for the distance filter, then configures one CursorLoader by id;
     * most cases fall through to setSelection below, while parking cases and unknown ids return
     * early without a selection.
     */
    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {

        if (PermissionUtils.hasLocationPermission(getContext())) {
            // Get the LocationManager so we can find the current location
            final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = new Criteria();
            // getBestProvider is asked for enabled providers only. No enabled provider or a
            // missing last fix falls back to fixed city-centre coordinates.
            final String provider = locationManager.getBestProvider(criteria, true);
            final Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

            if (location != null) {
                userLatitude = (float) location.getLatitude();
                userLongitude = (float) location.getLongitude();
            } else {
                userLatitude = 50.061974f;
                userLongitude = 19.937910f;
            }
        }

        final CursorLoader loader = new CursorLoader(getActivity());
        final String objectsSubSelect;

        String selection = "";

        switch (id) {
            case Constant.LOADER_OBJECT:
                getActivity().setTitle(getActivity().getIntent().getExtras().getString("obj_map_tit"));
                getBaseActivity().getSupportActionBar().setTitle(getActivity().getIntent().getExtras().getString("obj_map_tit"));

                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                final String[] objectIds = splitIds(getActivity().getIntent().getExtras().getString("obj_map"));
                // One placeholder per id keeps the values out of the SQL text, e.g. "12, 7,30"
                // gives args ["12","7","30"] and "id IN (?,?,?)".
                selection = "id IN (" + placeholders(objectIds.length) + ")";
                loader.setSelectionArgs(objectIds);
                break;
            case Constant.LOADER_ROUTE_LIST:
                final RouteModel route = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<RouteModel>() {
                });
                getActivity().setTitle(route.getTitle());
                getBaseActivity().getSupportActionBar().setTitle(route.getTitle());

                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                final String[] routeIds = splitIds(String.valueOf(route.getObjects()));
                selection = "id IN (" + placeholders(routeIds.length) + ")";
                loader.setSelectionArgs(routeIds);
                // Backticks quote the column name; this order sets both the polyline path and the
                // marker numbers.
                loader.setSortOrder("`order`");
                break;
            case Constant.LOADER_CALENDAR_EVENT_LIST: {
                getActivity().setTitle(getResources().getString(R.string.main_grid_events));
                getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.main_grid_events));

                final Bundle bundle = getActivity().getIntent().getExtras();
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.CalendarEvents.CONTENT_URI);
                final String[] eventIds = splitIds(bundle.getString("calendar_map"));
                selection = "id IN (" + placeholders(eventIds.length) + ")";
                loader.setSelectionArgs(eventIds);
                break;
            }
            // Planned addresses come through a subselect on PlanerObjects with itemType 1; the
            // calendar planner case uses itemType 3.
            case Constant.LOADER_OBJECT_PLANNER:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Addresses.CONTENT_URI);
                selection = "id IN (SELECT itemid FROM PlanerObjects WHERE itemType=1)";
                break;
            case Constant.LOADER_CALENDAR_PLANNER:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.CalendarEvents.CONTENT_URI);
                selection = "id IN (SELECT itemid FROM PlanerObjects WHERE itemType=3)";
                break;
            case Constant.LOADER_KMKBIKES:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Addresses.CONTENT_URI);

                objectsSubSelect = PromotedFragment.getSubSelect();
                selection = "id IN(" + objectsSubSelect + ")";
                break;
            // No selection, so every zone is loaded, ordered by id.
            case Constant.LOADER_PARKING_ZONES:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.ParkingZones.CONTENT_URI);
                loader.setSortOrder("id");
                return loader;
            // Loads every point of every zone; onLoadFinished groups them by zone id.
            case Constant.LOADER_PARKING_ZONE_POINTS:
                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.ParkingZonePoints.CONTENT_URI);
                return loader;
            case Constant.LOADER_DEFAULT_MAP:
                defaultMapMode = true;

                loader.setProjection(new String[]{"*", "id AS _id"});
                loader.setUri(AppContract.Addresses.CONTENT_URI);

                // Menu entries flagged onmap=1 give the modules and categories shown on the
                // default map.
                Cursor cursor = getContext().getContentResolver().query(AppContract.MenuItems.CONTENT_URI, new String[]{"modId", "category"}, "onmap=?", new String[]{"1"}, null);
                final List<Pair<Integer, String>> suggestedItems = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        suggestedItems.add(new ImmutablePair<>(cursor.getInt(0), cursor.getString(1)));
                    }
                    cursor.close();
                }

                // Reads every planner itemid with no itemType filter.
                cursor = getContext().getContentResolver().query(AppContract.Planners.CONTENT_URI, new String[]{"itemid"}, null, null, null);
                plannerItemIds = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        plannerItemIds.add(cursor.getInt(0));
                    }
                    cursor.close();
                }

                objectsSubSelect = "";
                selection = objectsSubSelect;

                // add suggested objects
                boolean suggestedObjects = new Preferences(getContext()).getBool("suggested_objects", true);
                // Builds one OR clause per entry. The category text is inserted as-is, so it must
                // already be valid list content; entries (5, x) and (43, c) give "(modId IN(5)) OR
                // (modId IN(43) AND catName IN(c))".
                if (suggestedObjects) {
                    for (int i = 0; i < suggestedItems.size(); i++) {
                        if (suggestedItems.get(i).getLeft() == 43) {
                            selection += "(modId IN(43) AND catName IN(" + suggestedItems.get(i).getRight();
                        } else {
                            selection += "(modId IN(" + suggestedItems.get(i).getLeft();
                        }
                        selection += "))";

                        if (i != suggestedItems.size() - 1) {
                            selection += " OR ";
                        }
                    }
                }

                // add planner objects
                String plannerIds = "";
                // Joins the ids with commas, e.g. [3, 8] gives "3,8", which is appended as "(id
                // IN(3,8))" after an OR when the selection already holds suggested clauses.
                for (int i = 0; i < plannerItemIds.size(); i++) {
                    plannerIds += plannerItemIds.get(i);

                    if (i != plannerItemIds.size() - 1) {
                        plannerIds += ",";
                    }
                }

                if (!plannerIds.isEmpty()) {
                    if (!selection.isEmpty()) {
                        selection += " OR ";
                    }
                    selection += "(id IN(" + plannerIds + "))";
                }

                // If there are no suggested items and no planner items, the empty id list matches
                // no row, so the map shows no places.
                if (selection.isEmpty()) {
                    selection = "id IN ()";
                } else {
                    loader.setSelection(selection);
                }

                break;
            default:
                return loader;
        }

        // Reached by all cases that break out of the switch, so their selection is applied here.
        loader.setSelection(selection);

        return loader;
    }

    /**
     * Null gives an empty array, which placeholders turns into an empty list; an empty string
     * still yields one empty id.
     */
    private static String[] splitIds(final String ids) {
        if (ids == null) {
            return new String[0];
        }
        final String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Returns "?" joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(final int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // Rows are skipped once the fragment is detached from its activity, and when no cursor
        // arrived.
        if (getActivity() == null || cursor == null) {
            return;
        }

        switch (loader.getId()) {
            case Constant.LOADER_OBJECT:
                // The loader may deliver the same cursor again after it was read, so each case
                // rewinds it before iterating.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final AddressModel item = new AddressModel(cursor);

                    if (item.getLongitude() == null || item.getLatitude() == null) {
                        continue;
                    }

                    // The first row is centred and zoomed; every later row only gets a marker.
                    if (cursor.isFirst()) {
                        addMarkerAndZoom(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                        continue;
                    }

                    addModelMarker(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                }
                break;
            case Constant.LOADER_ROUTE_LIST:
                // Reset on each delivery so numbering restarts at 1; route rows are numbered 1..n
                // in `order` sequence, and rows without coordinates are skipped and not numbered.
                markerCounter = 0;
                final AndroidGraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;
                // A thinner 4-pixel line joins the route points in the order they are read.
                Polyline polyline = new Polyline(MapUtils.createPaint(graphicFactory.createColor(Color.BLUE), 4, Style.STROKE), AndroidGraphicFactory.INSTANCE);
                final List<LatLong> latLongs = polyline.getLatLongs();

                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final AddressModel item = new AddressModel(cursor);
                    if (item.getLongitude() == null || item.getLatitude() == null) {
                        continue;
                    }
                    markerCounter += 1;
                    latLongs.add(new LatLong(item.getLatitude(), item.getLongitude()));

                    if (cursor.isFirst()) {
                        addMarkerAndZoom(item, new LatLong(item.getLatitude(), item.getLongitude()), markerCounter);
                        continue;
                    }

                    addModelMarker(item, new LatLong(item.getLatitude(), item.getLongitude()), markerCounter);
                }
                // Overrides the zoom 16 set by addMarkerAndZoom so more of the route fits on
                // screen.
                mapView.getModel().mapViewPosition.setZoomLevel((byte) 15);
                polylines.put(0, polyline);
                break;
            case Constant.LOADER_CALENDAR_EVENT_LIST:
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final CalendarEventModel item = new CalendarEventModel(cursor);
                    if (item.getLongitude() == null || item.getLatitude() == null) {
                        continue;
                    }

                    if (cursor.isFirst()) {
                        addMarkerAndZoom(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                        continue;
                    }

                    addModelMarker(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                }
                break;
            case Constant.LOADER_OBJECT_PLANNER:
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final AddressModel item = new AddressModel(cursor);
                    if (item.getLongitude() == null || item.getLatitude() == null) {
                        continue;
                    }

                    addModelMarker(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                }
                // Returns before the shared rebuild; the chained calendar planner load ends with a
                // break, and the rebuild happens then.
                getLoaderManager().initLoader(Constant.LOADER_CALENDAR_PLANNER, null, this);
                return;
            case Constant.LOADER_CALENDAR_PLANNER:
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final CalendarEventModel item = new CalendarEventModel(cursor);
                    if (item.getLongitude() == null || item.getLatitude() == null) {
                        continue;
                    }

                    addModelMarker(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                }
                break;
            case Constant.LOADER_KMKBIKES:
            case Constant.LOADER_DEFAULT_MAP:
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final AddressModel item = new AddressModel(cursor);
                    if (item.getLongitude() != null && item.getLatitude() != null) {
                        addModelMarker(item, new LatLong(item.getLatitude(), item.getLongitude()), null);
                    }

                    // Once any marker exists, the overlay is rebuilt after every further row, so
                    // the layer keeps up as rows are read; the return below skips the shared
                    // rebuild.
                    if (markers.size() <= 0) {
                        continue;
                    }

                    rebuildLocationOverlay();
                }
                return;
            case Constant.LOADER_PARKING_ZONES:
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final ParkingZoneModel parkingZone = new ParkingZoneModel();
                    parkingZone.fromCursor(cursor);

                    // The zone colour gets alpha 80 and is used for both fill and stroke.
                    int polyColor = MapUtils.createColorWithAlpha(parkingZone.getColor(), 80);

                    Paint fillPaint = AndroidGraphicFactory.INSTANCE.createPaint();
                    fillPaint.setColor(polyColor);

                    Paint strokePaint = AndroidGraphicFactory.INSTANCE.createPaint();
                    strokePaint.setColor(polyColor);

                    Polygon polygon = new Polygon(fillPaint, strokePaint, AndroidGraphicFactory.INSTANCE);
                    // Polygons start with no vertices; the points loader chained below fills them.
                    parkingZonePolygons.put(parkingZone.getId(), polygon);
                }
                getLoaderManager().initLoader(Constant.LOADER_PARKING_ZONE_POINTS, null, this);
                return;
            case Constant.LOADER_PARKING_ZONE_POINTS:
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final ParkingZonePointModel parkingZonePoint = new ParkingZonePointModel(cursor);
                    // Points whose zone id has no polygon are dropped; vertices are appended in
                    // cursor order, which sets the outline.
                    if (parkingZonePolygons.get(parkingZonePoint.getParkingZoneId()) != null) {
                        parkingZonePolygons.get(parkingZonePoint.getParkingZoneId()).getLatLongs().add(new LatLong(parkingZonePoint.getLatitude(), parkingZonePoint.getLongitude()));
                    }
                }
                // Zoom 13 shows the zones; the rebuild then takes the polygon branch, and any
                // polylines are left out.
                mapView.getModel().mapViewPosition.setZoomLevel((byte) 13);
                rebuildLocationOverlay();
                return;
            default:
                return;
        }

        // Only cases that break reach this point; the rebuild waits until at least one marker
        // exists.
        if (markers.size() > 0) {
            rebuildLocationOverlay();
        }
    }

    /**
     * Filters by distance, then adds the marker. On the default map with a known user position, an
     * unplanned item farther than the range constant is dropped; models other than addresses and
     * events keep 0 metres and always pass.
     */
    public final void addModelMarker(final Model model, final LatLong latLong, final Integer markerCounter) {
        boolean add = true;

        // contains relies on the model id's equals, so boxed ids match by value.
        final boolean planned = plannerItemIds != null && plannerItemIds.contains(model.getId());

        // if object is planned, ignore filtering mechanism (show all)
        if (!planned && defaultMapMode && userLatitude != 0f && userLongitude != 0f) {
            long meters = 0;
            if (model instanceof AddressModel) {
                final AddressModel addressModel = (AddressModel) model;
                meters =
                        Math.round(
                                Utils.distanceBetween(
                                        userLatitude,
                                        userLongitude,
                                        addressModel.getLatitude(),
                                        addressModel.getLongitude()));
            } else if (model instanceof CalendarEventModel) {
                final CalendarEventModel calendarModel = (CalendarEventModel) model;
                meters =
                        Math.round(
                                Utils.distanceBetween(
                                        userLatitude,
                                        userLongitude,
                                        calendarModel.getLatitude(),
                                        calendarModel.getLongitude()));
            }

            if (meters > Constant.MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES) {
                add = false;
            }
        }

        if (!add) {
            return;
        }

        // The planner icon marks planned items; a non-null counter draws the number onto the icon.
        addMarker(model, latLong, getDefaultMarkerBitmap(planned, markerCounter));
    }

    public Bitmap getNeighbourMarkerBitmap() {
        if (neighbourMarkerBitmap == null) {
            // Converted once and reused, so all neighbour markers share one bitmap.
            neighbourMarkerBitmap = AndroidGraphicFactory.convertToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.ic_marker_neighbour));
        }
        return neighbourMarkerBitmap;
    }

    /**
     * Builds a fresh bitmap on every call, since numbered markers differ in the text drawn on
     * them.
     */
    public Bitmap getDefaultMarkerBitmap(boolean isPlanner, Integer markerCounter) {
        final int markerDrawable = isPlanner ?
                R.drawable.ic_marker_planner : R.drawable.ic_marker;

        return AndroidGraphicFactory.convertToBitmap(markerCounter == null ? ContextCompat.getDrawable(getContext(), markerDrawable) : Utils.writeOnDrawable(getContext(), markerDrawable, markerCounter.toString()));
    }

    public final void addMarker(@NonNull Model model, final LatLong latLong, Bitmap markerBitmap) {

        // The offsets shift the bitmap from the point by half its width minus 10 and by minus half
        // its height plus 10; a 40x60 bitmap gives 10 and -20.
        final OSModelMarker marker = new OSModelMarker(model, latLong, markerBitmap, (markerBitmap.getWidth() / 2) - 10, -markerBitmap.getHeight() / 2 + 10) {

            @Override
            public boolean onTap(LatLong geoPoint, Point viewPosition, Point tapPoint) {
                // A tap counts only if it falls on this marker's image around the projected point;
                // returning true consumes it so the map's own tap handling does not run.
                if (contains(new MapViewProjection(mapView).toPixels(latLong), tapPoint)) {
                    if (mapObjectDescription != null) {
                        mapObjectDescription.show(getModel(), tapPoint, lastLocation);
                    }
                    return true;
                }
                return false;
            }
        };
        markers.add(marker);
    }

    /**
     * Centres and zooms even when the distance filter rejected the marker. The Handler is bound to
     * the calling thread's looper, so the rebuild runs on that thread after 200 ms.
     */
    public void addMarkerAndZoom(final Model model, LatLong latLong, final Integer markerCounter) {
        addModelMarker(model, latLong, markerCounter);
        mapView.getModel().mapViewPosition.setCenter(latLong);
        mapView.getModel().mapViewPosition.setZoomLevel((byte) 16);

        // Refresh overlay with a delay
        if (markers.size() > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rebuildLocationOverlay();
                }
            }, 200);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Closes the whole activity instead of trying to shrink the map's memory use.
        getActivity().finish();
    }

    /**
     * Copies the bundled map from assets into the cache dir the first time. The stored
     * "mapVersion" has to fall below MAP_VERSION to force a fresh copy.
     */
    public File getMapFile() {
        final Preferences preferences = new Preferences(getContext());
        // A missing key defaults to MAP_VERSION, so on a first run only a missing file forces the
        // copy; a stored 3 with MAP_VERSION 4 forces a recopy and stores 4.
        final int curMapVer = preferences.getInt(Constant.MAP_VERSION_PREFS_KEY, Constant.MAP_VERSION);

        // The cache directory can be cleared by the system, and the exists check then copies the
        // file again.
        final File file = new File(getActivity().getCacheDir() + File.separator + "krakow.map");
        if (!file.exists() || Constant.MAP_VERSION > curMapVer) {
            try {
                final InputStream asset = getActivity().getAssets().open("krakow.map");

                // The whole asset is read into one buffer before it is written out.
                final byte[] buffer = ByteStreams.toByteArray(asset);
                asset.close();

                final FileOutputStream fos = new FileOutputStream(file);
                fos.write(buffer);
                fos.close();

                // Stored only after a complete write, so a failed copy is retried on the next
                // call.
                preferences.setInt(Constant.MAP_VERSION_PREFS_KEY, Constant.MAP_VERSION);
            } catch (Exception e) {
            }
        }

        return file;
    }

    /**
     * Each fix appends a point to routeLatLongs and rebuilds the overlay. polylines is never null,
     * so only the address and calendar cases, which set routeLatLongs, take this branch; it also
     * replaces any route list polyline under key 0.
     */
    @Override
    public void onNewLocation(Location location) {
        lastLocation = location;

        if (polylines != null && routeLatLongs != null) {
            routeLatLongs.add(new LatLong(lastLocation.getLatitude(), lastLocation.getLongitude()));
            polylines.put(0, routePolyline);
            rebuildLocationOverlay();
        }

        if (locationOverlay != null && location != null) {
            locationOverlay.onLocationChanged(location);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // Rebuilds first so locationOverlay is non-null before it gets the stored fix.
        rebuildLocationOverlay();
        locationOverlay.onLocationChanged(lastLocation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The single-object and route views get an info button, and the object list view gets a
        // list button; both use menu_open_info, handled below.
        if (getArguments().containsKey("_address") || getArguments().containsKey("_calendar") || getArguments().containsKey("_json") || getArguments().containsKey("obj_map")) {

            if (!getArguments().containsKey("obj_map")) {
                getBaseActivity().setActionBarItem(
                        menu.add(R.id.menu_group, R.id.menu_open_info, 12, R.string.menu_open_info), ContextCompat
                                .getDrawable(getContext(), R.drawable.ic_info_white_24dp));
            } else {
                getBaseActivity().setActionBarItem(
                        menu.add(R.id.menu_group, R.id.menu_open_info, 12, R.string.menu_open_list), ContextCompat
                                .getDrawable(getContext(), R.drawable.ic_view_list_white_24dp));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_info:
                // Returns a result telling the previous screen to simply go back, then closes this
                // screen.
                getActivity().setResult(Constant.OBJECT_LIST_ACTIVITY_RESULT_JUST_GO_BACK);
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean isMyLocationEnabled() {
        // Always true, so the my-location button is always shown and wired.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageButton zIn = (ImageButton) view.findViewById(R.id.map_zoom_in);
        zIn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_zoom_in_accent_24px));
        zIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the current level before zooming; the controls' own limits of 10 and 20
                // are set in onCreateView.
                if (mapView.getModel().mapViewPosition.getZoomLevel() <= 20) {
                    mapView.getModel().mapViewPosition.zoomIn();
                }
            }
        });

        final ImageButton zOut = (ImageButton) view.findViewById(R.id.map_zoom_out);
        zOut.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_zoom_out_accent_24px));
        zOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapView.getModel().mapViewPosition.getZoomLevel() >= 10) {
                    mapView.getModel().mapViewPosition.zoomOut();
                }
            }
        });

        final ImageButton myLocation = (ImageButton) view.findViewById(R.id.map_my_location);

        if (isMyLocationEnabled()) {
            myLocation.setImageResource(R.drawable.ic_gps_accent_24px);
            myLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With an overlay and a connected client, the map centres on the client's last
                    // fix; otherwise an idle client is asked to connect, and onConnected later
                    // rebuilds the overlay.
                    if (locationOverlay != null
                            && isMyLocationEnabled()
                            && getLocationClient().isConnected()) {
                        final Location lastLocation = getLocationClient().getLastLocation();

                        if (mapObjectDescription != null) {
                            mapObjectDescription.hide();
                        }

                        if (lastLocation != null) {
                            mapView.getModel().mapViewPosition.setCenter(new LatLong(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        }

                    } else if (!getLocationClient().isConnected()
                            && !getLocationClient().isConnecting()) {
                        getLocationClient().connect();
                    }
                }

            });
        } else {
            myLocation.setVisibility(View.INVISIBLE);
        }

        // The popup is attached to the fragment's root view group.
        mapObjectDescription = new MapObjectDescription((ViewGroup) view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            // Releases the map view's resources; clearing the field makes the null check skip a
            // second destroy.
            mapView.destroy();
            mapView = null;
        }
    }

    @Override
    public void onPause() {
        // Takes down what onResume builds: both layers are removed, the tile cache is destroyed
        // and cached resource bitmaps are cleared, so onResume must recreate them.
        super.onPause();
        if (tileRendererLayer != null) {
            mapView.getLayerManager().getLayers().remove(tileRendererLayer);
        }
        if (locationOverlay != null) {
            mapView.getLayerManager().getLayers().remove(locationOverlay);
        }

        if (tileCache != null) {
            tileCache.destroy();
        }

        AndroidResourceBitmap.clearResourceBitmaps();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new cache each resume, sized for the display tile size with a screen ratio of 1 and an
        // overdraw factor of 1.5.
        tileCache = AndroidUtil.createTileCache(this.getActivity(), "fragments", mapView.getModel().displayModel.getTileSize(), 1f, 1.5);
        // getMapFile may copy the map asset here on the calling thread before the renderer layer
        // is made.
        tileRendererLayer = MapUtils.createTileRendererLayer(tileCache, mapViewPosition, getMapFile(),
                InternalRenderTheme.OSMARENDER, false);
        mapView.getLayerManager().getLayers().add(tileRendererLayer);

        // onPause removed the overlay, so it is rebuilt once markers exist; with no markers it
        // stays off until the next rebuild.
        if (markers.size() > 0) {
            rebuildLocationOverlay();
        }
    }

    /**
     * Restarts a started loader so its query is rebuilt with current state; otherwise initLoader
     * creates it or reuses its existing data.
     */
    public final void startLoader(int loaderId) {
        if (getLoaderManager().getLoader(loaderId) != null && getLoaderManager().getLoader(loaderId).isStarted()) {
            getLoaderManager().restartLoader(loaderId, null, this);
        } else {
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    /**
     * Removes the old overlay first so only one overlay layer exists. Polygons take precedence
     * over polylines, which take precedence over markers alone. The new layer is added last, so it
     * draws above the tile layer.
     */
    public final void rebuildLocationOverlay() {
        if (locationOverlay != null) {
            mapView.getLayerManager().getLayers().remove(locationOverlay);
        }
        locationOverlay = parkingZonePolygons.size() > 0 ? new MyLocationOverlay(markers, null, parkingZonePolygons, this) : polylines.size() > 0 ? new MyLocationOverlay(markers, polylines, this)
                : new MyLocationOverlay(markers, this);
        mapView.getLayerManager().getLayers().add(locationOverlay);
    }

    @Override
    public void onMapTap() {
        // Called by the overlay for taps that no marker consumed.
        mapObjectDescription.hide();
    }
}
