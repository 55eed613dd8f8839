/*
 * Robolectric tests that open the city map from the main screen with the "always_connected"
 * preference off and inspect the OSMapFragment the map screen then holds. Both tests go through
 * defaultMap, which sets that preference, taps the grid tile, checks that MapActivity was the
 * started screen, builds it and waits three seconds before fetching the fragment. The first test
 * also records crashes from any thread; the second turns off suggested places before opening the
 * map.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.map.OSMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline map: the "Map of Kraków" tile shows the default map on the bundled krakow.map. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
    @Test
    public void defaultMapRendersOfflineWithSuggestedPlaces() throws Exception {
        List<Throwable> died = new ArrayList<>();
        // Replaces the process-wide handler so that an exception thrown on a background map thread
        // is collected here and reported by the last assertion, instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        OSMapFragment fragment = defaultMap(AppRunner.launch());

        assertTrue(fragment.defaultMapMode);
        assertFalse(fragment.markers.isEmpty());
        // The map the tile renderer draws from must have a length above zero.
        assertTrue(fragment.tileRendererLayer.getMapFile().length() > 0);
        assertTrue("map threads died: " + died, died.isEmpty());
    }

    /** Suggested places turned off in the settings and nothing in the planner: no places. */
    @Test
    public void defaultMapWithoutSuggestionsOrPlannerShowsNoPlaces() throws Exception {
        Activity main = AppRunner.launch();
        // commit() writes synchronously, so the setting is in place before the map screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("suggested_objects", false).commit();
        OSMapFragment fragment = defaultMap(main);

        assertTrue(fragment.defaultMapMode);
        assertTrue(fragment.markers.isEmpty());
    }

    private static OSMapFragment defaultMap(Activity main) {
        // Set before the tile is tapped, so the map screen is created with it already off.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("always_connected", false).commit();
        ((ViewGroup) main.findViewById(R.id.main_grid)).getChildAt(4).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The started intent is handed to a real activity build, because Robolectric only records
        // started activities and does not launch them.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(MapActivity.class, map).setup().get();
        // Three seconds of idling let the map's asynchronous loading finish before the fragment is
        // read; this may return null if the fragment was never added.
        AppRunner.idle(3000);
        return (OSMapFragment) activity.getSupportFragmentManager().findFragmentByTag(OSMapFragment.FRAGMENT_TAG);
    }
}
