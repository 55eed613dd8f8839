/*
 * Drives the event and news lists and their detail screens on rows inserted straight into the
 * content provider. Each row comes from its model's toContextValues after AppRunner.launch has
 * installed the first-run data. Screens helpers tap tiles and rows, build the activity the tap
 * started, and read list rows. The sw600dp-land cases get the two-pane layout with a
 * promoted-items pager beside the list. The event and news builders fix every field but id, name
 * and hour. event derives its start day from the id, so only ids 501 to 509 give a valid date, for
 * example 502 gives "2030-07-02 18:00:00".
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventDetailFragment;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventPromotedFragment;
import pl.tordanex.mykrk2013.fragment.rss.RssPromotedFragment;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event detail, news article, on rows stored as the feed parsing stores them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Covers navigation with and without a location fix, adding to the planner, and sharing from
     * the event detail.
     */
    @Test
    public void eventDetailGoesToThePlannerAndShares() throws Exception {
        // With a fix at Wawel, navigation uses it as the route's start.
        Screens.locate(50.0542, 19.9353); // at Wawel
        Activity main = AppRunner.launch();
        // Event 501 carries the address, coordinates and url that navigation and sharing read.
        CalendarEventModel event = event(501, "Summer Jazz Festival");
        event.setAddress("Rynek Główny 1, Kraków");
        event.setLatitude(50.0617f);
        event.setLongitude(19.9373f);
        event.setUrl("https://events.example/jazz");
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());
        // The same model is reused, so 502 keeps 501's address, coordinates and url; only id, name
        // and image path change.
        event.setId(502);
        event.setName("Jazz photo exhibition");
        event.setImage(new File(main.getFilesDir(), "event_502.jpg").getPath());
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());

        // The list opens from the intent that tapping the Events tile recorded.
        ActivityController<CalendarEventListActivity> screen = Robolectric.buildActivity(CalendarEventListActivity.class,
                shadowOf(Screens.tapTile(main, "Events")).getNextStartedActivity()).setup();
        // turned, the list reads its events again
        screen.recreate();
        // recreate rebuilds the activity, and the list has to load again before its rows are read.
        AppRunner.idle(300);
        CalendarEventListActivity events = screen.get();
        // the row of an event with a photo, recycled for one without, shows the placeholder
        ListView list = Screens.list(events);
        // The row is built for the event with a photo, then handed back as convertView for the one
        // without; the recycled row must show R.drawable.zaslepka, not keep the earlier image.
        View row = list.getAdapter().getView(Screens.row(list, "Jazz photo exhibition"), null, list);
        list.getAdapter().getView(Screens.row(list, "Summer Jazz Festival"), row, list);
        AppRunner.idle(300);
        assertEquals(R.drawable.zaslepka, Screens.imageResource(row, R.id.calendar_event_item_photo));
        // Tapping the row starts the detail activity, and Screens.open builds it from that intent.
        CalendarEventDetailActivity detail = Screens.open(Screens.tapRow(events, "Summer Jazz Festival"),
                CalendarEventDetailActivity.class);

        // With a fix, the maps URL has the fix as saddr and the event's coordinates as daddr, with
        // commas encoded as %2C.
        detail.findViewById(R.id.object_navigate).performClick();
        assertEquals("https://maps.google.com/maps?saddr=50.0542%2C19.9353&daddr=50.0617%2C19.9373",
                shadowOf(detail).getNextStartedActivity().getDataString());
        // without a fix any more, the event's address
        Screens.loseFix();
        // Without a fix, navigation falls back to a geo query on the address, percent-encoded as
        // UTF-8: a space becomes %20 and ł becomes %C5%82.
        detail.findViewById(R.id.object_navigate).performClick();
        assertEquals("geo:0,0?q=Rynek%20G%C5%82%C3%B3wny%201%2C%20Krak%C3%B3w", shadowOf(detail).getNextStartedActivity().getDataString());

        // The planner stores one row per item; itemType 3 marks an event, and itemid is the
        // event's id, 501.
        detail.findViewById(R.id.object_planer).performClick();
        try (Cursor c = detail.getContentResolver().query(AppContract.Planners.CONTENT_URI, null, "itemid=501 AND itemType=3", null, null)) {
            assertEquals(1, c.getCount());
        }
        // Screens.chosen unwraps the chooser to reach the share intent inside it.
        Intent share = Screens.chosen(Screens.action(detail, R.id.share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://events.example/jazz", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Summer Jazz Festival", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A tablet turned sideways: the events list with the promoted events beside it, or the planned one. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletEventsPageThePromotedOnesAndOpenAPlannedOne() throws Exception {
        // Only one event exists before the list opens; the second arrives while the list is
        // showing.
        Activity main = AppRunner.launch();
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event(501, "Summer Jazz Festival").toContextValues());
        ActivityController<CalendarEventListActivity> list = Robolectric.buildActivity(CalendarEventListActivity.class,
                shadowOf(Screens.tapTile(main, "Events")).getNextStartedActivity()).setup();
        AppRunner.idle(300);
        // after a change in the data, and back on the screen, the promoted events are paged once
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event(502, "Organ concert").toContextValues());
        AppRunner.idle(300);
        // Leaving and coming back must not page the promoted events twice, so the count must equal
        // the two stored events, not four.
        list.pause().stop().start().resume();
        AppRunner.idle(300);
        assertEquals(2, promoted(list.get()).pager.getAdapter().getCount());
        // turned, the new pane shows its page
        list.recreate();
        AppRunner.idle(300);
        assertTrue(Screens.texts(promoted(list.get()).pager).contains("Summer Jazz Festival"));

        // the planner opens a planned event beside the events list
        Intent planned = new Intent(main, CalendarEventListActivity.class).putExtra("planner_object", ModelUtils.toJson(event(501, "Summer Jazz Festival")));
        CalendarEventListActivity events = Robolectric.buildActivity(CalendarEventListActivity.class, planned).setup().get();
        AppRunner.idle(300);
        assertEquals(Arrays.asList("Organ concert", "Summer Jazz Festival"), Screens.rows(Screens.list(events)));
    }

    /**
     * In two-pane mode the chosen event must survive recreate in the detail container.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void twoPaneEventsKeepTheChosenEventWhenRecreated() throws Exception {
        Activity main = AppRunner.launch();
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event(501, "Summer Jazz Festival").toContextValues());

        Intent open = shadowOf(Screens.tapTile(main, "Events")).getNextStartedActivity();
        ActivityController<CalendarEventListActivity> events = Robolectric.buildActivity(CalendarEventListActivity.class, open).setup();
        AppRunner.idle(300);
        // Tapping a row in two-pane mode fills the detail container instead of starting a new
        // activity.
        Screens.tapRow(events.get(), "Summer Jazz Festival");
        AppRunner.idle(300);
        events.recreate();
        AppRunner.idle(300);
        // The detail fragment after recreate must be the event detail, and its "_calendar"
        // argument must hold the chosen event's JSON.
        Fragment detail = events.get().getSupportFragmentManager().findFragmentById(R.id.object_detail_container);
        assertTrue(detail instanceof CalendarEventDetailFragment);
        assertTrue(detail.getArguments().getString("_calendar").contains("Summer Jazz Festival"));
    }

    /**
     * Checks the list order of two news items, placeholder reuse on their rows, the article date
     * and sharing.
     */
    @Test
    public void newsListsTheAfternoonItemFirstAndItsArticleShares() throws Exception {
        Activity main = AppRunner.launch();
        // Hours 9 and 18 give ids 609 and 618; only the 09:30 item gets an image path.
        for (int hour : new int[]{9, 18}) {
            RssModel news = news(600 + hour, hour == 9 ? "Market hall reopens" : "New tram line opens", hour);
            news.setImage(hour == 9 ? new File(main.getFilesDir(), "news_609.jpg").getPath() : null);
            main.getContentResolver().insert(AppContract.Rss.CONTENT_URI, news.toContextValues());
        }

        RssListActivity list = Screens.open(Screens.tapTile(main, "News"), RssListActivity.class);
        // The 18:30 item must come before the 09:30 one on the same day.
        assertEquals(Arrays.asList("New tram line opens", "Market hall reopens"), Screens.rows(Screens.list(list)));
        // the row of an item with a picture, recycled for one without, shows the placeholder
        ListView items = Screens.list(list);
        // As in the event list, a row built for the item with a picture and reused for one without
        // must fall back to R.drawable.zaslepka.
        View row = items.getAdapter().getView(Screens.row(items, "Market hall reopens"), null, items);
        items.getAdapter().getView(Screens.row(items, "New tram line opens"), row, items);
        AppRunner.idle(300);
        assertEquals(R.drawable.zaslepka, Screens.imageResource(row, R.id.rss_item_photo));
        RssDetailActivity article = Screens.open(Screens.tapRow(list, "New tram line opens"), RssDetailActivity.class);
        // The date line ends with the item's time from news(): hour 18 and minute 30 on
        // 2024-06-01.
        assertTrue(((TextView) article.findViewById(R.id.rss_detail_date)).getText().toString().endsWith("2024-06-01 18:30"));

        Intent share = Screens.chosen(Screens.action(article, R.id.share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://news.example/tram", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A tablet turned sideways: the news list with the promoted news beside it. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletNewsPageThePromotedOnes() throws Exception {
        // Two items are stored before the list opens, and a third arrives while it is showing.
        Activity main = AppRunner.launch();
        main.getContentResolver().insert(AppContract.Rss.CONTENT_URI, news(124485, "Tram line 1 runs again", 9).toContextValues());
        main.getContentResolver().insert(AppContract.Rss.CONTENT_URI, news(125762, "Wawel open longer", 10).toContextValues());
        ActivityController<RssListActivity> list = Robolectric.buildActivity(RssListActivity.class,
                shadowOf(Screens.tapTile(main, "News")).getNextStartedActivity()).setup();
        AppRunner.idle(300);
        // after a change in the data, and back on the screen, the promoted news are paged once
        main.getContentResolver().insert(AppContract.Rss.CONTENT_URI, news(126782, "New city bike stations", 11).toContextValues());
        AppRunner.idle(300);
        list.pause().stop().start().resume();
        AppRunner.idle(300);
        assertEquals(3, promotedNews(list.get()).viewPager.getAdapter().getCount());
        assertEquals("Tram line 1 runs again", promotedNews(list.get()).titleView.getText().toString());
        // turned, the new pane's pager holds its page
        list.recreate();
        AppRunner.idle(300);
        // After recreate, the new pane's pager must have built at least one page view.
        assertTrue(promotedNews(list.get()).viewPager.getChildCount() > 0);
    }

    /**
     * GregorianCalendar months count from zero, and Calendar.JUNE keeps the date at 2024-06-01, at
     * minute 30 of the given hour.
     */
    private static RssModel news(int id, String title, int hour) {
        RssModel news = new RssModel();
        news.setId(id);
        news.setUId("https://mykrkdata.krakow.pl/srss/rss_339.xml");
        news.setTitle(title);
        news.setSummary("<p>Line 50 runs from Monday.</p>");
        news.setDescription("");
        news.setLink("https://news.example/tram");
        news.setPublicationDate(new GregorianCalendar(2024, Calendar.JUNE, 1, hour, 30).getTime());
        news.setOrder(1);
        return news;
    }

    /**
     * Looks the fragment up by its tag; the cast gives null if the pane was not added.
     */
    private static RssPromotedFragment promotedNews(RssListActivity news) {
        return (RssPromotedFragment) news.getSupportFragmentManager().findFragmentByTag(RssPromotedFragment.FRAGMENT_TAG);
    }

    /**
     * For example, id 501 gives a start of "2030-07-01 18:00:00"; every event ends at "2030-07-09
     * 23:00:00".
     */
    private static CalendarEventModel event(int id, String name) {
        CalendarEventModel event = new CalendarEventModel();
        event.setId(id);
        event.setName(name);
        event.setDateFrom("2030-07-0" + (id - 500) + " 18:00:00");
        event.setDateTo("2030-07-09 23:00:00");
        event.setDescription("<p>" + name + " in the Old Town.</p>");
        return event;
    }

    /**
     * The promoted-events pane, looked up by the tag the list activity adds it under.
     */
    private static CalendarEventPromotedFragment promoted(CalendarEventListActivity events) {
        return (CalendarEventPromotedFragment) events.getSupportFragmentManager().findFragmentByTag(CalendarEventPromotedFragment.FRAGMENT_TAG);
    }
}
