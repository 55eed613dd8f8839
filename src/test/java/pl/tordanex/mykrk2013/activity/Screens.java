package pl.tordanex.mykrk2013.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user does in the job tests: tap a tile, a row or an action, and follow the screen started. */
final class Screens {
    private Screens() {
    }

    /** Taps the home tile with the given title. */
    static Activity tapTile(Activity main, String title) {
        ViewGroup grid = main.findViewById(R.id.main_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).toString().replace('\n', ' ').contains(title)) {
                grid.getChildAt(i).performClick();
                return main;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The list of a menu, places, events or news screen. */
    static ListView list(FragmentActivity screen) {
        return ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.object_list)).getListView();
    }

    /** The place of the "Museums" list of "Visit Kraków", opened from there after the first run. */
    static ObjectDetailActivity museum(String name) throws Exception {
        MenuListActivity menu = open(tapTile(AppRunner.launch(), "Visit Kraków"), MenuListActivity.class);
        ObjectListActivity places = open(tapRow(menu, "Museums"), ObjectListActivity.class);
        return open(tapRow(places, name), ObjectDetailActivity.class);
    }

    /** Taps the row of the screen's list that shows the text. */
    static Activity tapRow(FragmentActivity screen, String text) {
        return tapRow(screen, list(screen), text);
    }

    static Activity tapRow(Activity screen, ListView list, String text) {
        int position = row(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return screen;
    }

    /** The position of the row below the headers that shows the text. */
    static int row(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first text of each row below the headers. */
    static List<String> rows(ListView list) {
        return rows(list.getAdapter(), list).subList(list.getHeaderViewsCount(), list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    static List<String> rows(Adapter adapter, ViewGroup parent) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = texts(adapter.getView(i, null, parent));
            found.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return found;
    }

    /**
     * The screen the given one started last, checked to be the expected one, built through resume;
     * the screens started before it (the install's return home) are forgotten.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        AppRunner.idle(300);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        return activity;
    }

    /** Turns the device: the screen is built again from its saved state; returns the new one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T turn(T screen) {
        screen.recreate();
        AppRunner.idle(300);
        return ((ActivityController<T>) ReflectionHelpers.getField(shadowOf(screen), "controller")).get();
    }

    /** Types the query into the screen's search action, as the user does after tapping it. */
    static void search(Activity screen, String query) {
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        AppRunner.idle(300);
    }

    /** Taps the action bar item and returns the screen it started. */
    static Intent action(Activity screen, int id) {
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The intent a started chooser offers. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Gives the app the location permission and a GPS fix at the given place. */
    static void locate(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The GPS fix is gone, as when the user turns location off. */
    static void loseFix() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    }

    /** The resource the image view shows, or 0 for none or a loaded bitmap. */
    static int imageResource(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The view under root that shows the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under view, in layout order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
