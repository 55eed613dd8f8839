/*
 * Robolectric tests of the tourist routes screens and of the online (GMapFragment) and offline
 * (OSMapFragment) map screens. Tests start from the main grid's "Tourist routes" or "Map of
 * Kraków" tile, or from a place detail screen, and follow started intents into RouteListActivity,
 * RouteDetailActivity and MapActivity. Several tests recreate an activity to check that the chosen
 * route, the promoted pager or the map's markers survive it. The helpers at the end look fragments
 * up by tag and read marker titles from the map fragment's markers, with short idles so that
 * asynchronous loading has finished.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.map.GMapFragment;
import pl.tordanex.mykrk2013.fragment.map.OSMapFragment;
import pl.tordanex.mykrk2013.fragment.route.RouteDetailFragment;
import pl.tordanex.mykrk2013.fragment.route.RouteListFragment;
import pl.tordanex.mykrk2013.fragment.route.RoutePromotedFragment;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.view.ExpandableTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes list, route detail, online map in place, route and default mode, offline route mode. */
@RunWith(RobolectricTestRunner.class)
public class RoutesAndMapsTest {

    @Test
    public void routesListShowsTheRoutesAndPromotesThem() throws Exception {
        RouteListActivity routes = routes();
        ListView list = list(routes);
        // Two routes, in this order; the promoted pager inside the list holds one page per route.
        assertEquals(Arrays.asList("Old Town walk", "Royal Route"), Screens.rows(list));
        assertEquals(2, ((ViewPager) list.findViewById(R.id.route_promoted_pager)).getAdapter().getCount());
    }

    /** A tablet turned sideways: the routes list with the promoted places beside it. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletRoutesPageThePromotedPlaces() throws Exception {
        ActivityController<RouteListActivity> routes = Robolectric.buildActivity(RouteListActivity.class,
                shadowOf(Screens.tapTile(AppRunner.launch(), "Tourist routes")).getNextStartedActivity()).setup();
        AppRunner.idle(300);
        // after a change in the data, and back on the screen, the promoted places are paged once
        routes.get().getContentResolver().notifyChange(AppContract.Addresses.CONTENT_URI, null);
        AppRunner.idle(300);
        routes.pause().stop().start().resume();
        AppRunner.idle(300);
        // After both deliveries the pager still holds two pages, not a doubled set.
        assertEquals(2, promotedPlaces(routes.get()).promotedPager.getAdapter().getCount());
        // turned, the new pane's pager holds its page
        routes.recreate();
        AppRunner.idle(300);
        assertTrue(promotedPlaces(routes.get()).promotedPager.getChildCount() > 0);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void twoPaneRoutesKeepTheChosenRouteWhenRecreated() throws Exception {
        Intent open = shadowOf(Screens.tapTile(AppRunner.launch(), "Tourist routes")).getNextStartedActivity();
        ActivityController<RouteListActivity> routes = Robolectric.buildActivity(RouteListActivity.class, open).setup();
        AppRunner.idle(300);
        // On the two-pane layout tapping a row fills the detail container instead of starting a
        // new screen.
        Screens.tapRow(routes.get(), list(routes.get()), "Royal Route");
        AppRunner.idle(300);
        routes.recreate();
        AppRunner.idle(300);
        Fragment detail = routes.get().getSupportFragmentManager().findFragmentById(R.id.route_detail_container);
        assertTrue(detail instanceof RouteDetailFragment);
        // The fragment rebuilt after recreation carries the chosen route's JSON in its "_json"
        // argument.
        assertTrue(detail.getArguments().getString("_json").contains("Royal Route"));
    }

    @Test
    public void routeDetailPlansNavigatesOpensStopsAndMaps() throws Exception {
        RouteDetailActivity route = royalRoute();
        ViewGroup stops = route.findViewById(R.id.object_list);
        // The Royal Route has three stops, each a child view of the stops container.
        assertEquals(3, stops.getChildCount());
        // a trim point inside the description's first word cuts it there
        ExpandableTextView description = route.findViewById(R.id.route_description);
        // With a trim length of 3 the shown text is "T", an ellipsis and the read-more label.
        description.setTrimLength(3);
        assertEquals("T… " + route.getString(R.string.read_more), description.getText().toString());

        route.findViewById(R.id.route_planer).performClick();
        // The planner row is matched by item id 2 and item type 2, and exactly one must exist
        // after the tap.
        try (Cursor c = route.getContentResolver().query(AppContract.Planners.CONTENT_URI, null, "itemid=2 AND itemType=2", null, null)) {
            assertEquals(1, c.getCount());
        }

        route.findViewById(R.id.route_navigate).performClick();
        // The navigate button starts a geo intent with the start address URL-encoded in the q
        // parameter, spaces as %20 and non-ASCII letters as UTF-8 escapes.
        assertEquals("geo:0,0?q=Rynek%20G%C5%82%C3%B3wny%201%2C%2031-042%20Krak%C3%B3w",
                shadowOf(route).getNextStartedActivity().getDataString());

        // Child 1 is the second stop, "Wawel Royal Castle", matching the order of the stops on the
        // map test below.
        stops.getChildAt(1).performClick();
        Intent stop = shadowOf(route).getNextStartedActivity();
        assertEquals(ObjectDetailActivity.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getStringExtra("_json").contains("Wawel Royal Castle"));

        route.findViewById(R.id.route_map).performClick();
        Intent map = shadowOf(route).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("_json").contains("Royal Route"));
    }

    @Test
    public void routeDescriptionOpensWithItsPicture() throws Exception {
        RouteListActivity routes = routes();
        // the picture the description names, where the update stores it
        File picture = new File(routes.getFilesDir(), "routes/_zalacznik_9101_1");
        // mkdirs creates the "routes" directory under the app's files directory; Files.copy then
        // fails if the target already exists.
        picture.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/data/files/route_1_logo.png"), picture.toPath());
        RouteDetailActivity route = Screens.open(Screens.tapRow(routes, list(routes), "Old Town walk"), RouteDetailActivity.class);
        TextView description = route.findViewById(R.id.route_description);
        // Clicking expands the description, and the expanded text carries the picture as a span.
        description.performClick();
        Spanned text = (Spanned) description.getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The picture's drawable bounds must be 64 by 32 pixels from the origin.
        assertEquals(new Rect(0, 0, 64, 32), images[0].getDrawable().getBounds());
    }

    @Test
    public void onlineMapShowsAPlaceWithItsNeighbours() throws Exception {
        ObjectDetailActivity place = Screens.museum("Rynek Underground");
        // The "object_call" button of the detail screen is the one that starts MapActivity here.
        place.findViewById(R.id.object_call).performClick();
        GMapFragment map = map(Screens.open(place, MapActivity.class));

        // Compared as sets, because only which places appear is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("Rynek Underground", "Wawel Royal Castle")), new HashSet<>(titles(map)));
        // The camera must be centred on the place within 1e-4 degrees in each axis.
        assertEquals(50.0617, map.getMap().cameraTarget.latitude, 1e-4);
        assertEquals(19.9373, map.getMap().cameraTarget.longitude, 1e-4);
    }

    @Test
    public void onlineMapShowsARoutesStops() throws Exception {
        RouteDetailActivity route = royalRoute();
        route.findViewById(R.id.route_map).performClick();
        ActivityController<MapActivity> shown = Robolectric.buildActivity(MapActivity.class, shadowOf(route).getNextStartedActivity()).setup();
        GMapFragment map = map(shown.get());
        List<String> stops = Arrays.asList("Rynek Underground", "Wawel Royal Castle", "St. Mary's Basilica");
        // Unlike the place map, the stops are compared as a list, so their order must match the
        // route's order.
        assertEquals(stops, titles(map));
        assertEquals("Royal Route", map.getActivity().getTitle().toString());

        // turned: the kept loader hands its rows to the new map
        assertEquals(stops, titles(map(shown.recreate().get())));
    }

    /** Suggested places turned off in the settings and nothing in the planner: no places. */
    @Test
    public void onlineDefaultMapWithoutSuggestionsOrPlannerShowsNoPlaces() throws Exception {
        Activity main = AppRunner.launch();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("suggested_objects", false).commit();
        GMapFragment map = map(Screens.open(Screens.tapTile(main, "Map of Kraków"), MapActivity.class));
        // With suggestions off the online default map is in its nearby-only mode and draws no
        // markers.
        assertTrue(map.nearbyOnly);
        assertTrue(map.getMap().markers.isEmpty());
    }

    /** Drawn for real, so that the number written on each stop's marker can be compared. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void offlineMapNumbersARoutesStopsInOrder() throws Exception {
        RouteDetailActivity route = royalRoute();
        // With "always_connected" off the map screen uses the offline fragment, looked up by its
        // tag below.
        PreferenceManager.getDefaultSharedPreferences(route).edit().putBoolean("always_connected", false).commit();
        route.findViewById(R.id.route_map).performClick();
        ActivityController<MapActivity> activity = Robolectric.buildActivity(MapActivity.class, shadowOf(route).getNextStartedActivity()).setup();
        AppRunner.idle(1000);
        OSMapFragment map = (OSMapFragment) activity.get().getSupportFragmentManager().findFragmentByTag(OSMapFragment.FRAGMENT_TAG);
        assertEquals(3, map.markers.size());
        // Stop n uses the marker at index n - 1, so stop 1 must look like the default marker
        // bitmap drawn with the number 1, and so on up to 3.
        for (int stop = 1; stop <= 3; stop++) {
            Bitmap shown = ((AndroidBitmap) map.markers.get(stop - 1).getBitmap()).bitmap;
            assertTrue("stop " + stop, shown.sameAs(((AndroidBitmap) map.getDefaultMarkerBitmap(false, stop)).bitmap));
        }

        // turned: the kept loader hands its rows to the new map
        activity.recreate();
        AppRunner.idle(1000);
        map = (OSMapFragment) activity.get().getSupportFragmentManager().findFragmentByTag(OSMapFragment.FRAGMENT_TAG);
        // Only the count is checked after recreation; the numbering was checked before it.
        assertEquals(3, map.markers.size());
    }

    private static RouteListActivity routes() throws Exception {
        return Screens.open(Screens.tapTile(AppRunner.launch(), "Tourist routes"), RouteListActivity.class);
    }

    private static ListView list(RouteListActivity routes) {
        // The list fragment is found by tag; the same lookup serves both the phone and two-pane
        // layouts.
        return ((RouteListFragment) routes.getSupportFragmentManager().findFragmentByTag(RouteListFragment.FRAGMENT_TAG)).getListView();
    }

    private static RoutePromotedFragment promotedPlaces(RouteListActivity routes) {
        return (RoutePromotedFragment) routes.getSupportFragmentManager().findFragmentByTag(RoutePromotedFragment.FRAGMENT_TAG);
    }

    private static RouteDetailActivity royalRoute() throws Exception {
        RouteListActivity routes = routes();
        return Screens.open(Screens.tapRow(routes, list(routes), "Royal Route"), RouteDetailActivity.class);
    }

    private static GMapFragment map(MapActivity activity) {
        // The map fragment loads its markers asynchronously, so the looper is run first; the
        // lookup returns null if no GMapFragment was added.
        AppRunner.idle(300);
        return (GMapFragment) activity.getSupportFragmentManager().findFragmentByTag(GMapFragment.FRAGMENT_TAG);
    }

    private static List<String> titles(GMapFragment map) {
        List<String> titles = new ArrayList<>();
        // Titles are collected in the markers' list order, which the route test relies on.
        for (Marker marker : map.getMap().markers) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
