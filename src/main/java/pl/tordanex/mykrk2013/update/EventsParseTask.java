/*
 * Refreshes stored calendar events from feed URLs carried by menu items. The constructor groups
 * each item's category string under its app type and makes sure the RSS and calendar-event tables
 * exist. doInBackground deletes old events once, and only when a connection is available. It then
 * parses each URL listed under the CALENDAR_EVENT type, inserting every event or updating the
 * existing row on a constraint conflict, and posts progress over EventBus. onPostExecute passes
 * the overall result to onCalendarFinished.
 */
package pl.tordanex.mykrk2013.update;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.tordanex.mykrk2013.event.ProgressUpdateEvent;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.RssUtils;
import pl.tordanex.mykrk2013.util.Utils;

public class EventsParseTask extends AsyncTask<Void, Integer, Boolean> {

    public DownloadListener listener;
    /**
     * Maps app type to the category strings of its menu items; for the calendar-event type these
     * are the feed URLs.
     */
    public HashMap<Integer, ArrayList<String>> eventsByType = new HashMap<>();
    /**
     * Counts menu items of every type, not parsed events, so it is only an approximate denominator
     * for progress.
     */
    public int totalEvents = 0;
    public Context context;
    public int processedEvents = 0;
    /**
     * Keeps the delete from running more than once per instance; it is set even when the delete
     * throws.
     */
    public boolean oldEventsRemoved;

    public EventsParseTask(Context context, ArrayList<MenuItemModel> models, DownloadListener listener) {
        this.listener = listener;
        this.context = context;
        // An empty list leaves the map empty, and doInBackground then returns true without
        // touching the database.
        if (models.size() > 0) {
            for (MenuItemModel aModel : models) {
                if (!eventsByType.containsKey(aModel.getAppType())) {
                    eventsByType.put(aModel.getAppType(), new ArrayList<String>());
                }
                eventsByType.get(aModel.getAppType()).add(aModel.getCategory());
                totalEvents++;
            }
        }
        // Both tables are created through a "createTable" query whose selection argument carries
        // the SQL, on the constructing thread and before any background work.
        this.context.getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_RSS, null, null);
        this.context.getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_CALENDAR_EVENT, null, null);
    }

    @Override
    public void onPostExecute(Boolean aResult) {
        listener.onCalendarFinished(aResult);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean success = true;
        if (eventsByType.size() > 0) {
            // Offline, the old events are kept and the feeds are still attempted.
            if (!oldEventsRemoved && Utils.isConnectionAvailable(context)) {
                try {
                    context.getContentResolver().delete(
                            AppContract.CalendarEvents.CONTENT_URI, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldEventsRemoved = true;
            }

            if (eventsByType.containsKey(ModelIntentBuilder.Module.CALENDAR_EVENT.byValue())) {
                for (String eventUrl : eventsByType.get(ModelIntentBuilder.Module.CALENDAR_EVENT.byValue())) {
                    try {

                        // Parses the events of one feed URL.
                        ArrayList<CalendarEventModel> models = RssUtils.parseCalendarEventsFromUrl(context, eventUrl);
                        for (CalendarEventModel aModel : models) {
                            try {
                                context.getContentResolver().insert(
                                        AppContract.CalendarEvents.CONTENT_URI,
                                        aModel.toContextValues());
                            } catch (SQLiteConstraintException e) {
                                // already stored, update the existing row instead
                                context.getContentResolver().update(
                                        AppContract.CalendarEvents.CONTENT_URI,
                                        aModel.toContextValues(),
                                        "id=?",
                                        new String[]{aModel.getId().toString()});
                            }
                            processedEvents++;
                            postProgress();
                        }
                    } catch (ParserConfigurationException | IOException | ParseException | SAXException | NullPointerException e) {
                        e.printStackTrace();
                        success = false;
                    }
                    publishProgress();
                }
            }
        }
        return success;
    }

    public final void postProgress() {
        // Posts only while processedEvents is at most totalEvents. With 2 menu items and a feed
        // yielding 3 events, it posts 1/2 and 2/2, then nothing for the third event.
        if (listener != null && totalEvents > 0 && processedEvents <= totalEvents) {
            EventBus.getDefault().post(new ProgressUpdateEvent(processedEvents, totalEvents));
        }
    }
}
