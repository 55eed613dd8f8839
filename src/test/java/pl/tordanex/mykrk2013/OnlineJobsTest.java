/*
 * Runs the app's network jobs under Robolectric against a CityServer that is started before each
 * test and stopped after it. The jobs covered are the news and events lists opened from the home
 * tiles, feed parsing, the online data update, a failed unpack, and push registration and
 * notification. openTile and notified carry a tap or a push through to the screen it would open.
 * texts flattens a view tree into strings for the assertions. The update test registers this
 * instance on EventBus, so the two onEvent methods fill newsPassed and eventsPassed only between
 * register and unregister; outside that window both stay null.
 */
package pl.tordanex.mykrk2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cityserver.CityServer;
import de.greenrobot.event.EventBus;
import pl.tordanex.mykrk2013.activity.CalendarEventListActivity;
import pl.tordanex.mykrk2013.activity.RssDetailActivity;
import pl.tordanex.mykrk2013.activity.RssListActivity;
import pl.tordanex.mykrk2013.activity.UpdateActivity;
import pl.tordanex.mykrk2013.event.CalendarFinishEvent;
import pl.tordanex.mykrk2013.event.RssFinishEvent;
import pl.tordanex.mykrk2013.fragment.dialog.QuestionDialogFragment.DialogType;
import pl.tordanex.mykrk2013.gcm.GcmNotificationService;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.update.UpdateService;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.RssUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that talk to the city's servers, against the stand-in server (stubs/cityserver) on loopback. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
    /**
     * A fresh server for each test; the push test reads its registrations map to see the id the
     * app sent on start.
     */
    private CityServer server;
    /** What the update's news and events steps reported, when the test listens. */
    private Boolean newsPassed, eventsPassed;

    /**
     * The server is up before anything launches, because AppRunner.launch and the screens below
     * contact it.
     */
    @Before
    public void startServer() throws Exception {
        server = CityServer.start(0);
    }

    /**
     * JUnit runs this after a failed assertion too, so the server never outlives its test.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** The News tile opens the news list, which fetches the menu item's feed. */
    @Test
    public void newsListShowsTheFeed() throws Exception {
        // Tile 0 is News; openTile asserts that the tap starts RssListActivity and waits until the
        // list shows some text.
        List<String> shown = openTile(0, RssListActivity.class);
        // The list as the message prints every shown row when the headline is missing.
        assertTrue(shown.toString(), shown.contains("Tram line 1 runs again through the Old Town"));
    }

    /** Feed items without a guid or an image are read, each with an id of its own. */
    @Test
    public void feedItemsWithoutGuidOrImageAreRead() throws Exception {
        // Calls the parser directly, with no screen, on a feed whose items have neither guid nor
        // image.
        List<RssModel> notices = RssUtils.parseRssFromUrl(AppRunner.device(), "https://data.example/srss/notices.xml", true);
        assertEquals(2, notices.size());
        // Both items must get distinct ids even without a guid, or they would collide as one
        // stored row.
        assertNotEquals(notices.get(0).getId(), notices.get(1).getId());
    }

    /** The Events tile opens the events list, which fetches the menu item's feed. */
    @Test
    public void eventsListShowsTheFeed() throws Exception {
        // Tile 1 is Events, which must start CalendarEventListActivity.
        List<String> shown = openTile(1, CalendarEventListActivity.class);
        assertTrue(shown.toString(), shown.contains("Organ concert at St. Mary's"));
    }

    /** An online update checks, asks, downloads, checks the MD5, unpacks and swaps the package. */
    @Test
    public void updateInstallsTheNewerPackage() throws Exception {
        // Sets external storage to mounted before the app starts, so the update finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = AppRunner.launch();
        // The third tile reads "Visit Kraków" from the first-run package; after the update it must
        // read "Sights of Kraków", which proves the package was swapped.
        assertEquals("Visit Kraków", texts(main.findViewById(R.id.main_grid)).get(2));
        // The install's service was stopped and unbound when its screen closed; Robolectric
        // keeps it, so it ends here as it would on a device, and a new one is bound.
        Application app = main.getApplication();
        // Flags 0 leave out BIND_AUTO_CREATE; the connection only reaches the kept service so it
        // can be ended.
        app.bindService(new Intent(app, UpdateService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((UpdateService.UpdateBinder) binder).getService().onDestroy();
            }
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // Lets the main looper run the service's teardown before the next service instance is
        // needed.
        AppRunner.idle(100);
        AppRunner.device();

        // A new update screen checks the server and asks about the data package in a dialog
        // fragment, which is polled for by its tag.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        AppRunner.idleUntil(() -> update.getSupportFragmentManager().findFragmentByTag(DialogType.DATA_PACKAGE.getTag()) != null);
        AlertDialog question = (AlertDialog) ((DialogFragment) update.getSupportFragmentManager()
                .findFragmentByTag(DialogType.DATA_PACKAGE.getTag())).getDialog();
        // The expected size comes from the zip the server serves, formatted as the dialog formats
        // it, so the check follows whatever package is on disk.
        String size = Formatter.formatShortFileSize(app, new File("target/cityserver/krakow-en.zip").length());
        assertTrue(texts(question.getWindow().getDecorView()).toString().contains("(" + size + ")"));
        // Registering only now, before the click, means the onEvent methods see only this update's
        // results.
        EventBus.getDefault().register(this);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // isFinishing turns true when the update screen ends; the extra idle lets the last events
        // and provider writes land.
        AppRunner.idleUntil(update::isFinishing);
        AppRunner.idle(500);
        EventBus.getDefault().unregister(this);
        // assertEquals(true, …) rather than assertTrue, so a step that never reported fails
        // showing null instead of throwing while unboxing.
        assertEquals(true, newsPassed);
        assertEquals(true, eventsPassed);

        // The home screen, still open, must show the new title, so it has to reload from the
        // provider after the swap.
        assertEquals("Sights of Kraków", texts(main.findViewById(R.id.main_grid)).get(2));
        // Exactly one row with this title shows that the news step stored the new package's feed.
        try (Cursor news = app.getContentResolver().query(AppContract.Rss.CONTENT_URI, null, "title=?",
                new String[]{"New city bike stations"}, null)) {
            assertEquals(1, news.getCount());
        }
        // A non-empty file under routes shows that the zip was unpacked into the app's files.
        assertTrue(new File(app.getFilesDir(), "routes/_zalacznik_9101_1").length() > 0);
    }

    /**
     * greenrobot EventBus finds onEvent methods by their parameter type; this one keeps the news
     * step's result.
     */
    public void onEvent(RssFinishEvent event) {
        newsPassed = event.getResult();
    }

    /**
     * Keeps the events step's result, delivered the same way.
     */
    public void onEvent(CalendarFinishEvent event) {
        eventsPassed = event.getResult();
    }

    /** An unpack that fails ends the update as failed, not as finished. */
    @Test
    public void failedUnpackEndsTheUpdateAsFailed() throws Exception {
        // Launching first gets the app and its first-run data ready; the service is then built on
        // its own and told the unpack failed.
        Activity main = AppRunner.launch();
        UpdateService service = Robolectric.setupService(UpdateService.class);
        // Drops toasts left over from the launch, so only a toast from the failure can satisfy the
        // wait.
        ShadowToast.reset();
        service.onUnpackFinished(false);
        AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The latest toast must be update_error, which means the failure path ran and not the
        // finished one.
        assertEquals(main.getString(R.string.update_error), ShadowToast.getTextOfLatestToast());
    }

    /** Registration on start, then a pushed news item and a pushed update, each notified. */
    @Test
    @Config(qualifiers = "pl")
    public void pushesAreFetchedAndNotified() throws Exception {
        // Under the pl qualifier, the pushed news detail is expected in Polish.
        Application app = AppRunner.launch().getApplication();
        Preferences prefs = new Preferences(app);
        // gcm_currKey is the value waited on; once it is set, regId must be known to the server
        // and equal to it.
        AppRunner.idleUntil(() -> !prefs.getString("gcm_currKey", "").isEmpty());
        String regId = prefs.getString("gcm_regId", "");
        assertTrue(server.registrations.containsKey(regId));
        assertEquals(regId, prefs.getString("gcm_currKey", ""));

        // info_id names the news item, and update "0" makes this a news push, so the notification
        // must open RssDetailActivity.
        Intent news = push("Wawel", "Dziedzińce dłużej otwarte").putExtra("info_id", "5102").putExtra("update", "0");
        Intent opens = notified(app, news);
        assertEquals(RssDetailActivity.class.getName(), opens.getComponent().getClassName());
        // The detail screen built from the notification's intent must show the item's Polish
        // title.
        Activity detail = Robolectric.buildActivity(RssDetailActivity.class, opens).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Wzgórze Wawelskie otwarte dłużej"));

        // update "1" sends the notification to UpdateActivity, whatever the title and text say.
        opens = notified(app, push("Nowe dane", "Pobierz nowy pakiet").putExtra("update", "1"));
        assertEquals(UpdateActivity.class.getName(), opens.getComponent().getClassName());
        // an update push may come without title and text
        Intent bare = new Intent(GoogleCloudMessaging.RECEIVE).addCategory("pl.tordanex.mykrk2013").putExtra("update", "1");
        // The bare push has no title and no txt and must still post a notification that opens the
        // update.
        assertEquals(UpdateActivity.class.getName(), notified(app, bare).getComponent().getClassName());
    }

    /**
     * The receive broadcast carries the app's package as category, with the title and txt extras.
     */
    private static Intent push(String title, String text) {
        return new Intent(GoogleCloudMessaging.RECEIVE).addCategory("pl.tordanex.mykrk2013")
                .putExtra("title", title).putExtra("txt", text);
    }

    /**
     * Sends the push to the app's receiver, runs the job it enqueues (the system's part) and
     * returns what the notification it posts opens.
     */
    private static Intent notified(Application app, Intent push) {
        // Clearing all notifications and jobs first lets the single job and single notification
        // below be this push's.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        notifications.cancelAll();
        jobs.cancelAll();
        app.sendBroadcast(push);
        AppRunner.idle(100);
        // The receiver must enqueue job 1000 for GcmNotificationService; Robolectric does not run
        // it, so the work is handed to onHandleWork directly.
        ComponentName job = jobs.getPendingJob(1000).getService();
        assertEquals(GcmNotificationService.class.getName(), job.getClassName());
        Robolectric.setupService(GcmNotificationService.class).onHandleWork(push);
        AppRunner.idle(300);
        // Exactly one notification; the saved Intent of its content PendingIntent tells which
        // screen a tap opens.
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    /** Starts the app, taps the home tile and returns the texts the list it opens shows. */
    private static List<String> openTile(int tile, Class<? extends Activity> expected) throws Exception {
        // A fresh launch for each call, so tile positions are those of the installed first-run
        // menu.
        Activity main = AppRunner.launch();
        ((ViewGroup) main.findViewById(R.id.main_grid)).getChildAt(tile).performClick();
        // The tap only records the start in the shadow; the test builds the activity from that
        // intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(expected, next).setup().get();
        // The list fills asynchronously from the feed, so the test waits for any text before
        // reading it.
        AppRunner.idleUntil(() -> !texts(list.findViewById(android.R.id.list)).isEmpty());
        return texts(list.findViewById(android.R.id.list));
    }

    /**
     * Depth-first, in child order: each TextView adds its text with line breaks turned into
     * spaces, including empty ones; other groups recurse, and other views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
