/*
 * End-to-end Robolectric tests of the planner screen and of place search, run against the app's
 * content provider and, for the download test, a local CityServer. The planner tests insert
 * PlannerModel rows through the ContentResolver, open "My planner" from the main grid and read
 * each tab's list through the tab helper, which clicks a tab container and finds the
 * PlannerFragment of matching type. swipe sends a synthetic left-to-right gesture to trigger
 * deletion. The search test covers both the in-app suggestion box and the system search path
 * through the search provider and SearchActivity.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cityserver.CityServer;
import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.dialog.LoginDialogFragment;
import pl.tordanex.mykrk2013.fragment.planner.PlannerFragment;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.view.SuggestionAutoCompleteTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Planner, search. */
@RunWith(RobolectricTestRunner.class)
public class PlannerAndSearchTest {

    @Test
    public void plannerTabsShowThePlannedItemsAndSwipeDeletesAfterConfirming() throws Exception {
        Activity main = AppRunner.launch();
        ContentResolver resolver = main.getContentResolver();
        CalendarEventModel event = new CalendarEventModel();
        // The event is stored before its planner row so the events tab can resolve id 501 to a
        // name.
        event.setId(501);
        event.setName("Summer Jazz Festival");
        event.setDateFrom("2030-07-01 18:00:00");
        event.setDateTo("2030-07-03 23:00:00");
        event.setDescription("");
        resolver.insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());
        // as the planner tiles of the detail screens store them
        resolver.insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.OBJECTS, 2, "2024-06-01 10:00:00").toContextValues());
        resolver.insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.ROUTES, 1, "2024-06-01 10:00:00").toContextValues());
        resolver.insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.EVENTS, 501, "2024-06-01 10:00:00").toContextValues());

        PlannerActivity planner = Screens.open(Screens.tapTile(main, "My planner"), PlannerActivity.class);
        // Tab indexes 0, 1 and 2 match places, routes and events here, because tab() picks the
        // fragment whose plannerType ordinal equals the index.
        assertEquals(Arrays.asList("Wawel Royal Castle"), Screens.rows(tab(planner, 0)));
        assertEquals(Arrays.asList("Old Town walk"), Screens.rows(tab(planner, 1)));
        assertEquals(Arrays.asList("Summer Jazz Festival"), Screens.rows(tab(planner, 2)));

        // The same ListView object is kept after the deletion, so the final row count is read from
        // the live list.
        ListView places = tab(planner, 0);
        swipe(places, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(planner.getString(R.string.delete_question), shadowOf(confirm).getMessage().toString());
        // The planner row is only deleted after the positive button of the confirmation dialog is
        // pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        try (Cursor c = resolver.query(AppContract.Planners.CONTENT_URI, null, null, null, null)) {
            // Three rows were inserted and one was swiped away and confirmed, so two remain.
            assertEquals(2, c.getCount());
        }
        assertEquals(0, Screens.rows(places).size());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletPlannerOpensAPlaceInItsListThatSearchesAndMaps() throws Exception {
        Activity main = AppRunner.launch();
        // Two planned places on a large landscape screen: ids 2 and 5, one with a menu item's
        // category and one without.
        main.getContentResolver().insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.OBJECTS, 2, "2024-06-01 10:00:00").toContextValues());
        main.getContentResolver().insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.OBJECTS, 5, "2024-06-01 11:00:00").toContextValues());
        PlannerActivity planner = Screens.open(Screens.tapTile(main, "My planner"), PlannerActivity.class);
        ListView places = tab(planner, 0);

        // the castle's list is the list of its menu item, "Museums"
        ObjectListActivity museums = Screens.open(Screens.tapRow(planner, places, "Wawel Royal Castle"), ObjectListActivity.class);
        // Rows come back in alphabetical order, with the place opened from the planner among the
        // others of its list.
        assertEquals(Arrays.asList("Rynek Underground", "Wawel Royal Castle"), Screens.rows(Screens.list(museums)));
        // The search filters the list case-insensitively: "underground" keeps only "Rynek
        // Underground".
        Screens.search(museums, "underground");
        assertEquals(Arrays.asList("Rynek Underground"), Screens.rows(Screens.list(museums)));

        // no menu item has the ticket office's category: its map bears the office's name
        ObjectListActivity office = Screens.open(Screens.tapRow(planner, places, "Ticket office Main Station"), ObjectListActivity.class);
        // The map action's intent carries the list's title in the "obj_map_tit" extra.
        assertEquals("Ticket office Main Station", Screens.action(office, R.id.menu_open_map_list).getStringExtra("obj_map_tit"));
    }

    @Test
    public void plannerDownloadLogsInAndShowsTheUsersBaskets() throws Exception {
        // The server is stopped in the finally block so a failed assertion does not leave it
        // running for later tests.
        CityServer server = CityServer.start(0);
        try {
            Activity main = AppRunner.launch();
            // planned before: the basket's place 2 (a conflict to update) and route 2 of the same id
            main.getContentResolver().insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.OBJECTS, 2, "2024-06-01 10:00:00").toContextValues());
            main.getContentResolver().insert(AppContract.Planners.CONTENT_URI, new PlannerModel(PlannerModel.PlannerType.ROUTES, 2, "2024-06-01 10:00:00").toContextValues());
            PlannerActivity planner = Screens.open(Screens.tapTile(main, "My planner"), PlannerActivity.class);
            ListView places = tab(planner, 0);
            assertEquals(Arrays.asList("Wawel Royal Castle"), Screens.rows(places));
            // The download action shows the login dialog first; the idle lets its fragment be
            // added before it is looked up by tag.
            Screens.action(planner, R.id.menu_download);
            AppRunner.idle(300);
            LoginDialogFragment login = (LoginDialogFragment) planner.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.FRAGMENT_TAG);
            login.loginField.setText("jan.kowalski");
            login.passwordField.setText("wrong-password");
            // Clearing earlier toasts means the wait below ends only on a toast from this login
            // attempt.
            ShadowToast.reset();
            login.okButton.performClick();
            // idleUntil keeps running the loopers until the condition holds, since the login reply
            // arrives asynchronously.
            AppRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(planner.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());

            login.passwordField.setText("krakow2024");
            login.okButton.performClick();
            // The list grows from one row to three once the baskets are merged, which is the point
            // where it is safe to read.
            AppRunner.idleUntil(() -> Screens.rows(places).size() == 3);
            assertEquals(Arrays.asList("Rynek Underground", "Wawel Royal Castle", "St. Mary's Basilica"), Screens.rows(places));
            // Royal Route was planned with id 2 before the download and shows once, so the
            // basket's route of the same id adds no second row.
            assertEquals(Arrays.asList("Royal Route"), Screens.rows(tab(planner, 1)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchSuggestsPlacesAndOpensThePickedOne() throws Exception {
        Activity main = AppRunner.launch();
        SuggestionAutoCompleteTextView box = main.findViewById(R.id.main_search);
        box.setText("Wawel");
        // Suggestions are filled asynchronously, so the looper is run for half a second before the
        // adapter is read.
        AppRunner.idle(500);
        assertEquals(Arrays.asList("Bike station Wawel", "Wawel Cathedral", "Wawel Royal Castle"), Screens.rows(box.adapter, null));
        // Position 2 is the third suggestion in the order asserted above, "Wawel Royal Castle",
        // which the opened detail screen then shows.
        box.getOnItemClickListener().onItemClick(null, null, 2, 2);
        ObjectDetailActivity place = Screens.open(main, ObjectDetailActivity.class);
        assertEquals("Wawel Royal Castle", ((TextView) place.findViewById(R.id.object_description_title)).getText().toString());

        // system search: the picked suggestion comes to SearchActivity as the provider's row says
        try (Cursor row = main.getContentResolver().query(Uri.parse("content://pl.tordanex.mykrk2013.search_provider/search_suggest_query?limit=5"),
                null, null, new String[]{"Basilica"}, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // The third column gives the intent's data URI and the fourth its extra data, as
            // SearchManager builds the intent from a picked suggestion.
            Intent pick = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(row.getString(2))).putExtra("intent_extra_data_key", row.getString(3));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
            Intent opened = shadowOf(search).getNextStartedActivity();
            assertEquals(ObjectDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra("planner_object").contains("Basilica"));
            // SearchActivity forwards the pick to the detail screen and finishes itself.
            assertTrue(search.isFinishing());

            // picked while the screen stays open from a typed search
            ActivityController<SearchActivity> typed = Robolectric.buildActivity(SearchActivity.class,
                    new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Basilica")).setup();
            // newIntent delivers the pick to an already open SearchActivity, covering the path
            // where it arrives on a running screen instead of at creation.
            typed.newIntent(pick);
            assertTrue(shadowOf(typed.get()).getNextStartedActivity().getStringExtra("planner_object").contains("Basilica"));
        }
    }

    private static ListView tab(PlannerActivity planner, int index) {
        // Clicking the tab's container makes the activity show or add that tab's fragment; the
        // idle lets the transaction run before the search below.
        planner.normalContainers[index].performClick();
        AppRunner.idle(300);
        for (Fragment f : planner.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlannerFragment && ((PlannerFragment) f).plannerType.ordinal() == index) {
                return ((PlannerFragment) f).listView;
            }
        }
        // Reached when no PlannerFragment of that type is attached after the click.
        throw new AssertionError("no tab " + index);
    }

    /** A finger drawn across the row from left to right. */
    private static void swipe(ListView list, int position) {
        // The row's child index is its adapter position minus the first visible position, e.g.
        // position 0 with nothing scrolled is child 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The list's screen origin is added to build the points and taken off again below, leaving
        // coordinates relative to the list for dispatchTouchEvent.
        int[] screen = new int[2];
        list.getLocationOnScreen(screen);
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // Twelve events 20 ms apart: DOWN at step 0, MOVEs for steps 1 to 10, UP at step 11. For a
        // row 400 px wide at left 0, x runs 5, 45, 85 … 405, and the UP repeats the last point.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + step * 20, action,
                    screen[0] + row.getLeft() + 5 + Math.min(step, 10) * row.getWidth() / 10f, screen[1] + y, 0);
            event.offsetLocation(-screen[0], -screen[1]);
            list.dispatchTouchEvent(event);
        }
        // A full second of idling lets the swipe's animation and the dialog it opens complete.
        AppRunner.idle(1000);
    }
}
