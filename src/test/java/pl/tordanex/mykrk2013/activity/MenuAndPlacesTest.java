/*
 * Drives the sub-menu, document, places list, place detail, timetable and menu-header screens
 * after AppRunner.launch has installed the first-run data package. The screens are reached by
 * tapping tiles and rows through the Screens helpers. Screens.locate and Screens.loseFix set or
 * drop the location fix the screens read, and several tests idle the main looper because the lists
 * and pagers load asynchronously. Some tests rebuild a fragment's view or recreate an activity to
 * check that buttons, pagers and dialogs still work afterwards. tapLink, rate and count are small
 * helpers for a link tap, a rating and a provider row count.
 */
package pl.tordanex.mykrk2013.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.DocumentFragment;
import pl.tordanex.mykrk2013.fragment.MenuListFragment;
import pl.tordanex.mykrk2013.fragment.dialog.CommentDialogFragment;
import pl.tordanex.mykrk2013.fragment.object.ObjectDetailFragment;
import pl.tordanex.mykrk2013.fragment.object.ObjectListFragment;
import pl.tordanex.mykrk2013.fragment.object.ObjectPromotedFragment;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedCarFragment;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedFragment;
import pl.tordanex.mykrk2013.provider.AppContract;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sub-menu with search and promoted header, document, places list, place detail, timetable, header item. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndPlacesTest {

    /**
     * Covers the sub-menu's rows, placeholder icons, promoted header, search and closing the
     * search.
     */
    @Test
    public void subMenuListsChildrenFiltersThemAndPromotesPlaces() throws Exception {
        // Granting fine location lets the promoted header read the fix set later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = AppRunner.launch();
        ContentValues noIcon = new ContentValues();
        noIcon.putNull("icon");
        // Clearing the icon of menu item 1012 makes at least one child lack an icon.
        main.getContentResolver().update(AppContract.MenuItems.CONTENT_URI, noIcon, "id=1012", null);
        MenuListActivity menu = Screens.open(Screens.tapTile(main, "Visit Kraków"), MenuListActivity.class);
        ListView list = Screens.list(menu);
        // The seven children of "Visit Kraków", in menu order.
        assertEquals(Arrays.asList("Sights", "Museums", "Churches", "Nearby attractions", "Royal Route", "About Kraków", "Official city website"),
                Screens.rows(list));
        // the row of an item with an icon, recycled for one without, shows the default tile
        View row = list.getAdapter().getView(Screens.row(list, "Museums"), null, list);
        list.getAdapter().getView(Screens.row(list, "Churches"), row, list);
        AppRunner.idle(300);
        assertEquals(R.drawable.tile_default_krk, Screens.imageResource(row, R.id.menu_icon));
        // the header pages the places recommended for this menu, read again at the first fix
        Screens.locate(50.0617, 19.9373);
        AppRunner.idle(300);
        assertEquals(2, ((PromotedFragment) menuFragment(menu).promotedFragment).pager.getAdapter().getCount());

        // Search filters the rows, so "church" leaves only "Churches".
        Screens.search(menu, "church");
        assertEquals(Arrays.asList("Churches"), Screens.rows(list));
        // closing the search (back) shows every row again
        ((Toolbar) menu.findViewById(androidx.appcompat.R.id.action_bar)).collapseActionView();
        AppRunner.idle(300);
        assertEquals(7, Screens.rows(list).size());
    }

    /**
     * Without the extras that name their item, both screens must finish at once instead of
     * failing.
     */
    @Test
    public void menuAndDocumentOpenedWithoutTheirItemJustClose() throws Exception {
        AppRunner.launch();
        assertTrue(Robolectric.buildActivity(MenuListActivity.class, new Intent()).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(DocumentActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void byBikeHeaderPagesTheNearestStations() throws Exception {
        // A fix near the Rynek, so the bike header pages the stations nearest to it.
        Screens.locate(50.0610, 19.9370);
        MenuListActivity around = Screens.open(Screens.tapTile(AppRunner.launch(), "Getting around"), MenuListActivity.class);
        ActivityController<ObjectListActivity> bikes = Robolectric.buildActivity(ObjectListActivity.class,
                shadowOf(Screens.tapRow(around, "Kraków by bike")).getNextStartedActivity()).setup();
        AppRunner.idle(300);
        // after a change in the data, and back on the screen, the stations are paged once
        bikes.get().getContentResolver().notifyChange(AppContract.Addresses.CONTENT_URI, null);
        AppRunner.idle(300);
        bikes.pause().stop().start().resume();
        AppRunner.idle(300);
        ObjectListFragment list = (ObjectListFragment) bikes.get().getSupportFragmentManager().findFragmentByTag(ObjectListFragment.FRAGMENT_TAG);
        assertEquals(2, list.promotedFragment.pager.getAdapter().getCount());
    }

    /**
     * Checks that the by-car header switches layouts as the fix enters and leaves a parking zone.
     */
    @Test
    public void byCarHeaderTellsWhetherTheUserIsInAParkingZone() throws Exception {
        Screens.locate(50.0610, 19.9370); // inside zone A of strefy.xml
        MenuListActivity around = Screens.open(Screens.tapTile(AppRunner.launch(), "Getting around"), MenuListActivity.class);
        MenuListActivity byCar = Screens.open(Screens.tapRow(around, "By car"), MenuListActivity.class);
        PromotedCarFragment car = (PromotedCarFragment) menuFragment(byCar).promotedFragment;
        assertEquals(View.VISIBLE, car.inZoneLayout.getVisibility());
        assertEquals(View.GONE, car.noZoneLayout.getVisibility());

        // Moving the fix outside both zones must swap the layouts without reopening the screen.
        Screens.locate(50.0700, 19.9000); // west of both zones
        AppRunner.idle(300);
        assertEquals(View.GONE, car.inZoneLayout.getVisibility());
        assertEquals(View.VISIBLE, car.noZoneLayout.getVisibility());
    }

    /**
     * Checks that the document shows its text and scales its one inline image.
     */
    @Test
    public void documentShowsItsTextWithInlineImage() throws Exception {
        MenuListActivity menu = Screens.open(Screens.tapTile(AppRunner.launch(), "Visit Kraków"), MenuListActivity.class);
        DocumentActivity document = Screens.open(Screens.tapRow(menu, "About Kraków"), DocumentActivity.class);
        DocumentFragment fragment = (DocumentFragment) document.getSupportFragmentManager().findFragmentByTag(DocumentFragment.FRAGMENT_TAG);
        Spanned text = (Spanned) fragment.description.getText();
        assertTrue(text.toString().contains("UNESCO World Heritage List"));
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // The document must carry one inline image.
        assertEquals(1, images.length);
        // 9001.png of the data package (48x32), scaled to the text width
        assertEquals(new Rect(0, 0, 525, 350), images[0].getDrawable().getBounds());
    }

    @Test
    public void documentLeftWhileItsImageLoadsClosesCleanly() throws Exception {
        MenuListActivity menu = Screens.open(Screens.tapTile(AppRunner.launch(), "Visit Kraków"), MenuListActivity.class);
        Intent open = shadowOf(Screens.tapRow(menu, "About Kraków")).getNextStartedActivity();
        ActivityController<DocumentActivity> document = Robolectric.buildActivity(DocumentActivity.class, open).setup();
        DocumentFragment fragment = (DocumentFragment) document.get().getSupportFragmentManager().findFragmentByTag(DocumentFragment.FRAGMENT_TAG);
        // the text is shown (the image is asked for) and the user goes back before it comes
        for (int i = 0; i < 300 && fragment.description.getText().length() == 0; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        document.pause().stop().destroy();
        AppRunner.idle(500);
    }

    /**
     * Covers distance sorting, ratings, the map action, turning and search on the places list.
     */
    @Test
    public void placesSortByDistanceSearchAndOpenTheirMap() throws Exception {
        Screens.locate(50.0542, 19.9353); // at Wawel
        MenuListActivity menu = Screens.open(Screens.tapTile(AppRunner.launch(), "Visit Kraków"), MenuListActivity.class);
        ObjectListActivity places = Screens.open(Screens.tapRow(menu, "Museums"), ObjectListActivity.class);
        // by `order` the Rynek comes first; from Wawel the nearest comes first
        assertEquals(Arrays.asList("Wawel Royal Castle", "Rynek Underground"), Screens.rows(Screens.list(places)));
        // ratings 9 over 2 of the data package
        ListView list = Screens.list(places);
        RatingBar rating = list.getAdapter().getView(Screens.row(list, "Rynek Underground"), null, list).findViewById(R.id.MyListRatingBar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // A rating sum of 9 over 2 ratings gives 4.5 stars.
        assertEquals(4.5f, rating.getRating(), 0f);

        Intent map = Screens.action(places, R.id.menu_open_map_list);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // obj_map lists the ids in shown order: Wawel Royal Castle, then Rynek Underground, which
        // is id 1.
        assertEquals("2, 1", map.getStringExtra("obj_map"));
        // turned, the list is handed its loaded rows again
        places = Screens.turn(places);
        assertEquals("2, 1", Screens.action(places, R.id.menu_open_map_list).getStringExtra("obj_map"));

        // Search filters the places, so "underground" leaves only "Rynek Underground".
        Screens.search(places, "underground");
        assertEquals(Arrays.asList("Rynek Underground"), Screens.rows(Screens.list(places)));
    }

    /**
     * On sw720dp-land the recommended-places pager sits beside the places list.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletPlacesPageTheirRecommendedPlacesBesideTheList() throws Exception {
        MenuListActivity menu = Screens.open(Screens.tapTile(AppRunner.launch(), "Visit Kraków"), MenuListActivity.class);
        ObjectListActivity places = Screens.open(Screens.tapRow(menu, "Museums"), ObjectListActivity.class);
        FragmentManager fragments = places.getSupportFragmentManager();
        ObjectPromotedFragment promoted = (ObjectPromotedFragment) fragments.findFragmentByTag(ObjectPromotedFragment.FRAGMENT_TAG);
        // the two museums, each recommended by "Visit Kraków" and by "Museums"
        assertEquals(4, promoted.viewPager.getAdapter().getCount());
        // the data changes: the pages are loaded again, not added to
        places.getContentResolver().notifyChange(AppContract.BASE_CONTENT_URI, null);
        AppRunner.idle(300);
        assertEquals(4, promoted.viewPager.getAdapter().getCount());
        // the pager's own view built again: the first two pages are shown in it
        fragments.beginTransaction().detach(promoted).commitNow();
        fragments.beginTransaction().attach(promoted).commitNow();
        AppRunner.idle(300);
        assertEquals(2, promoted.viewPager.getChildCount());

        // swiped to the third page and back, the first page is built again and its buttons act
        promoted.viewPager.setCurrentItem(2, false);
        AppRunner.idle(300);
        promoted.viewPager.setCurrentItem(0, false);
        AppRunner.idle(300);
        pageView(promoted, 0).findViewById(R.id.object_planer).performClick();
        assertEquals(1, count(places.getContentResolver(), AppContract.Planners.CONTENT_URI, "itemType=1"));
    }

    /**
     * Covers a nearby item whose menu has neither routes nor place categories.
     */
    @Test
    public void nearbyPlacesWithNothingToRecommendShowAnEmptyList() throws Exception {
        Activity main = AppRunner.launch();
        // a "nearby" item (category 299) whose menu has neither routes nor place categories
        ContentValues nearby = new ContentValues();
        nearby.put("id", 1033);
        nearby.put("parentId", 1006);
        nearby.put("orderId", 4);
        nearby.put("appType", 3);
        nearby.put("name", "Nearby");
        nearby.put("modId", 1);
        nearby.put("category", "299");
        main.getContentResolver().insert(AppContract.MenuItems.CONTENT_URI, nearby);
        MenuListActivity menu = Screens.open(Screens.tapTile(main, "Practical information"), MenuListActivity.class);
        ObjectListActivity places = Screens.open(Screens.tapRow(menu, "Nearby"), ObjectListActivity.class);
        // With nothing to recommend, the list must be empty rather than fail.
        assertEquals(0, Screens.list(places).getAdapter().getCount());
    }

    /**
     * Covers links, the planner, navigation, the map button and ratings on the place detail.
     */
    @Test
    public void placeDetailPlansNavigatesMapsAndTakesRatings() throws Exception {
        Screens.locate(50.0542, 19.9353); // at Wawel
        ObjectDetailActivity place = Screens.museum("Rynek Underground");
        ContentResolver resolver = place.getContentResolver();

        // tapLink taps the first link in each field, as a finger would.
        assertEquals("tel:+48 12 000 00 01", tapLink(place, R.id.object_description_tel).getDataString());
        Intent web = tapLink(place, R.id.object_description_www);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://museum.example", web.getDataString());

        place.findViewById(R.id.object_planer).performClick();
        // Places are planned with itemType 1; Rynek Underground has id 1.
        assertEquals(1, count(resolver, AppContract.Planners.CONTENT_URI, "itemid=1 AND itemType=1"));

        place.findViewById(R.id.object_navigate).performClick();
        // The same saddr/daddr form as for events: the Wawel fix to the place's coordinates.
        assertEquals("https://maps.google.com/maps?saddr=50.0542%2C19.9353&daddr=50.0617%2C19.9373",
                shadowOf(place).getNextStartedActivity().getDataString());
        // without a fix any more, the place's address
        Screens.loseFix();
        place.findViewById(R.id.object_navigate).performClick();
        Intent navigate = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertTrue(navigate.getDataString().startsWith("geo:0,0?q=Rynek"));

        // object_call opens MapActivity, with the place's address extra naming it.
        place.findViewById(R.id.object_call).performClick();
        Intent map = shadowOf(place).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("_address").contains("Rynek Underground"));

        // A rating with a comment writes one comment row and one rating row for object 1.
        rate(place, 4, "Great vaults");
        assertEquals(1, count(resolver, AppContract.Comments.CONTENT_URI, "addressobject_id=1 AND comment='Great vaults'"));
        assertEquals(1, count(resolver, AppContract.RatingsAndComments.CONTENT_URI, "objectratedId=1 AND rating=4"));
        // a second rating replaces the first
        rate(place, 2, "");
        assertEquals(1, count(resolver, AppContract.RatingsAndComments.CONTENT_URI, "objectratedId=1"));
        assertEquals(1, count(resolver, AppContract.RatingsAndComments.CONTENT_URI, "objectratedId=1 AND rating=2"));
    }

    /**
     * Checks that buttons, details and the rating dialog survive a rebuilt view and a turn.
     */
    @Test
    public void placeDetailBuiltAgainKeepsItsButtonsDetailsAndRatingDialog() throws Exception {
        ObjectDetailActivity place = Screens.museum("Rynek Underground");
        ContentResolver resolver = place.getContentResolver();
        // its view is built again while the fragment is kept, as when it comes back to the screen
        FragmentManager fragments = place.getSupportFragmentManager();
        Fragment detail = fragments.findFragmentByTag(ObjectDetailFragment.FRAGMENT_TAG);
        fragments.beginTransaction().detach(detail).commitNow();
        fragments.beginTransaction().attach(detail).commitNow();
        AppRunner.idle(300);
        place.findViewById(R.id.object_planer).performClick();
        assertEquals(1, count(resolver, AppContract.Planners.CONTENT_URI, "itemid=1 AND itemType=1"));

        // turned with the rating dialog open
        place.findViewById(R.id.layoutRate).performClick();
        AppRunner.idle(200);
        place = Screens.turn(place);
        // The extra details appear as two lines of label and value.
        assertEquals("Opening hours  Mon–Sun 10:00–20:00\nTickets  PLN 39, reduced PLN 32",
                ((TextView) place.findViewById(R.id.object_description_extradetail)).getText().toString());
        CommentDialogFragment dialog = (CommentDialogFragment) place.getSupportFragmentManager().findFragmentByTag(CommentDialogFragment.FRAGMENT_TAG);
        dialog.ratingBar.setRating(3);
        dialog.okButton.performClick();
        AppRunner.idle(200);
        assertEquals(1, count(resolver, AppContract.RatingsAndComments.CONTENT_URI, "objectratedId=1 AND rating=3"));
    }

    /**
     * Checks that the timetable screen shows its item's title and image.
     */
    @Test
    public void timetableShowsTheItemsImage() throws Exception {
        MenuListActivity menu = Screens.open(Screens.tapTile(AppRunner.launch(), "Practical information"), MenuListActivity.class);
        TimetableActivity timetable = Screens.open(Screens.tapRow(menu, "Tram timetable"), TimetableActivity.class);
        AppRunner.idle(500);
        assertEquals("Tram timetable", timetable.getTitle().toString());
        // timetable_tram.png of the data package (48x64)
        assertEquals(64, timetable.image.getDrawable().getIntrinsicHeight());
    }

    /**
     * Checks that a header item is disabled in its list but still opens a screen from search.
     */
    @Test
    public void headerItemIsDisabledInItsListAndOpensTheBlankScreen() throws Exception {
        MenuListActivity menu = Screens.open(Screens.tapTile(AppRunner.launch(), "Visit Kraków"), MenuListActivity.class);
        ListView list = Screens.list(menu);
        // The "Sights" header row cannot be tapped in the list.
        assertFalse(list.getAdapter().isEnabled(Screens.row(list, "Sights")));

        // search still finds the header; picking it opens the blank screen
        try (Cursor found = menu.getContentResolver().query(Uri.parse("content://pl.tordanex.mykrk2013.search_provider/search_suggest_query"),
                null, null, new String[]{"Sights"}, null)) {
            assertTrue(found.moveToFirst());
            Intent pick = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(found.getString(2))).putExtra("intent_extra_data_key", found.getString(3));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
            // Picking the header from search must lead to BlankActivity, which stays open.
            assertFalse(Screens.open(search, BlankActivity.class).isFinishing());
        }
    }

    /** The view of the pager's page, under the tag its adapter gives it. */
    private static View pageView(ObjectPromotedFragment promoted, int page) {
        // FragmentPagerAdapter tags its page fragments "android:switcher:<pager id>:<position>".
        return promoted.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.promoted_pager + ":" + page).getView();
    }

    private static MenuListFragment menuFragment(MenuListActivity menu) {
        return (MenuListFragment) menu.getSupportFragmentManager().findFragmentByTag(MenuListFragment.FRAGMENT_TAG);
    }

    /**
     * Opens the rating dialog, sets stars and comment, and confirms; each idle lets the dialog
     * appear and the save finish.
     */
    private static void rate(ObjectDetailActivity place, int stars, String comment) {
        place.findViewById(R.id.layoutRate).performClick();
        AppRunner.idle(200);
        CommentDialogFragment dialog = (CommentDialogFragment) place.getSupportFragmentManager().findFragmentByTag(CommentDialogFragment.FRAGMENT_TAG);
        dialog.ratingBar.setRating(stars);
        dialog.commentField.setText(comment);
        dialog.okButton.performClick();
        AppRunner.idle(200);
    }

    /** Taps the first link the text view shows, as a finger would, and returns what it started. */
    private static Intent tapLink(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // One character past the first link's start, so the point falls inside the link; with no
        // URLSpan the [0] index throws.
        int at = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]) + 1;
        Layout layout = view.getLayout();
        // x and y are in view coordinates: padding plus the layout position, with y one pixel
        // below the line's top.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = view.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(at)) + 1;
        // A down then an up at the same point is what makes the text view's link handling start
        // the link's activity.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Counts the rows that match the selection and closes the cursor afterwards.
     */
    private static int count(ContentResolver resolver, Uri uri, String where) {
        try (Cursor c = resolver.query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }
}
