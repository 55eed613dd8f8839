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
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 event detail, J10 news article, on rows stored as the feed parsing stores them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Test
    public void eventDetailGoesToThePlannerAndShares() throws Exception {
        Screens.locate(50.0542, 19.9353); // at Wawel
        Activity main = AppRunner.launch();
        CalendarEventModel event = new CalendarEventModel();
        event.setId(501);
        event.setName("Summer Jazz Festival");
        event.setDateFrom("2030-07-01 18:00:00");
        event.setDateTo("2030-07-03 23:00:00");
        event.setAddress("Rynek Główny 1, Kraków");
        event.setLatitude(50.0617f);
        event.setLongitude(19.9373f);
        event.setDescription("<p>Concerts on the Main Square.</p>");
        event.setUrl("https://events.example/jazz");
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());
        event.setId(502);
        event.setName("Jazz photo exhibition");
        event.setImage(new File(main.getFilesDir(), "event_502.jpg").getPath());
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());

        CalendarEventListActivity events = Screens.open(Screens.tapTile(main, "Events"), CalendarEventListActivity.class);
        // the row of an event with a photo, recycled for one without, shows the placeholder
        ListView list = Screens.list(events);
        View row = list.getAdapter().getView(Screens.row(list, "Jazz photo exhibition"), null, list);
        list.getAdapter().getView(Screens.row(list, "Summer Jazz Festival"), row, list);
        AppRunner.idle(300);
        assertEquals(R.drawable.zaslepka, Screens.imageResource(row, R.id.calendar_event_item_photo));
        CalendarEventDetailActivity detail = Screens.open(Screens.tapRow(events, "Summer Jazz Festival"),
                CalendarEventDetailActivity.class);

        detail.findViewById(R.id.object_navigate).performClick();
        assertEquals("https://maps.google.com/maps?saddr=50.0542%2C19.9353&daddr=50.0617%2C19.9373",
                shadowOf(detail).getNextStartedActivity().getDataString());
        // without a fix any more, the event's address
        Screens.loseFix();
        detail.findViewById(R.id.object_navigate).performClick();
        assertEquals("geo:0,0?q=Rynek%20G%C5%82%C3%B3wny%201%2C%20Krak%C3%B3w", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.object_planer).performClick();
        try (Cursor c = detail.getContentResolver().query(AppContract.Planners.CONTENT_URI, null, "itemid=501 AND itemType=3", null, null)) {
            assertEquals(1, c.getCount());
        }
        Intent share = Screens.chosen(Screens.action(detail, R.id.share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://events.example/jazz", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Summer Jazz Festival", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void twoPaneEventsKeepTheChosenEventWhenRecreated() throws Exception {
        Activity main = AppRunner.launch();
        CalendarEventModel event = new CalendarEventModel();
        event.setId(501);
        event.setName("Summer Jazz Festival");
        event.setDateFrom("2030-07-01 18:00:00");
        event.setDateTo("2030-07-03 23:00:00");
        event.setDescription("<p>Concerts on the Main Square.</p>");
        main.getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());

        Intent open = shadowOf(Screens.tapTile(main, "Events")).getNextStartedActivity();
        ActivityController<CalendarEventListActivity> events = Robolectric.buildActivity(CalendarEventListActivity.class, open).setup();
        AppRunner.idle(300);
        Screens.tapRow(events.get(), "Summer Jazz Festival");
        AppRunner.idle(300);
        events.recreate();
        AppRunner.idle(300);
        Fragment detail = events.get().getSupportFragmentManager().findFragmentById(R.id.object_detail_container);
        assertTrue(detail instanceof CalendarEventDetailFragment);
        assertTrue(detail.getArguments().getString("_calendar").contains("Summer Jazz Festival"));
    }

    @Test
    public void newsListsTheAfternoonItemFirstAndItsArticleShares() throws Exception {
        Activity main = AppRunner.launch();
        for (int hour : new int[]{9, 18}) {
            RssModel news = new RssModel();
            news.setId(600 + hour);
            news.setUId("https://mykrkdata.krakow.pl/srss/rss_339.xml");
            news.setTitle(hour == 9 ? "Market hall reopens" : "New tram line opens");
            news.setSummary("<p>Line 50 runs from Monday.</p>");
            news.setDescription("");
            news.setLink("https://news.example/tram");
            news.setPublicationDate(new GregorianCalendar(2024, Calendar.JUNE, 1, hour, 30).getTime());
            news.setOrder(1);
            news.setImage(hour == 9 ? new File(main.getFilesDir(), "news_609.jpg").getPath() : null);
            main.getContentResolver().insert(AppContract.Rss.CONTENT_URI, news.toContextValues());
        }

        RssListActivity list = Screens.open(Screens.tapTile(main, "News"), RssListActivity.class);
        assertEquals(Arrays.asList("New tram line opens", "Market hall reopens"), Screens.rows(Screens.list(list)));
        // the row of an item with a picture, recycled for one without, shows the placeholder
        ListView items = Screens.list(list);
        View row = items.getAdapter().getView(Screens.row(items, "Market hall reopens"), null, items);
        items.getAdapter().getView(Screens.row(items, "New tram line opens"), row, items);
        AppRunner.idle(300);
        assertEquals(R.drawable.zaslepka, Screens.imageResource(row, R.id.rss_item_photo));
        RssDetailActivity article = Screens.open(Screens.tapRow(list, "New tram line opens"), RssDetailActivity.class);
        assertTrue(((TextView) article.findViewById(R.id.rss_detail_date)).getText().toString().endsWith("2024-06-01 18:30"));

        Intent share = Screens.chosen(Screens.action(article, R.id.share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://news.example/tram", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
