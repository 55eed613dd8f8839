/*
 * Runs the data update as a bound service that also listens on the default EventBus. An online run
 * records the user's planners and then starts an update-time check. A DownloadStartEvent starts
 * the download, and tasks report back through the DownloadListener callbacks. The steps chain as
 * download, unpack, database swap and table creation, planner restore, news, events, route images
 * and parking zones, posting progress and completion events along the way. A final
 * UpdateFinishEvent makes the service leave the foreground, save the update info after online runs
 * and toast the outcome; run state lives in static App fields and in offline and working.
 */
package pl.tordanex.mykrk2013.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import app.update.UpdateToastTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.App;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.UpdateActivity;
import pl.tordanex.mykrk2013.event.CalendarFinishEvent;
import pl.tordanex.mykrk2013.event.CheckFinishEvent;
import pl.tordanex.mykrk2013.event.DownloadFinishEvent;
import pl.tordanex.mykrk2013.event.DownloadStartEvent;
import pl.tordanex.mykrk2013.event.ProgressUpdateEvent;
import pl.tordanex.mykrk2013.event.RssFinishEvent;
import pl.tordanex.mykrk2013.event.UnpackFinishEvent;
import pl.tordanex.mykrk2013.event.UpdateFinishEvent;
import pl.tordanex.mykrk2013.event.UpdateMessageEvent;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.preferences.ConnectionFragment;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.DownloadManagerResolver;
import pl.tordanex.mykrk2013.util.Preferences;

public class UpdateService extends Service implements DownloadListener{

    public static final int NOTIFICATION_ID = 314;

    /**
     * Returned to every binder, so clients reach this running instance through getService.
     */
    public final IBinder iBinder = new UpdateBinder();
    /**
     * Loaded from preferences in onCreate and replaced through setInfo; its version names the
     * folder a downloaded package is unpacked into.
     */
    public UpdateInfo info;
    public Preferences preferences;
    public ArrayList<MenuItemModel> menuItems = new ArrayList<>();
    /**
     * Read once when the service object is created, not re-checked for each update.
     */
    public boolean hasExternalStorage = UpdateUtils.hasExternalStorage();
    /**
     * Planners captured before the database is replaced, so they can be written back into the new
     * one.
     */
    public List<PlannerModel> planners = new ArrayList<>();
    /**
     * True for an unpack of bundled assets. It is passed to UnpackTask as its fromAssets flag and
     * makes onUnpackFinished skip planner restore, news and events.
     */
    public boolean offline = false;

    /**
     * Set when a run or a download starts and cleared in onCheckFinished; exposed through
     * isWorking.
     */
    public boolean working = false;

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed
        // without promising another onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(this);
        info = preferences.getUpdateInfo();
        // Registration makes the onEvent methods below receive posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckFinished(UpdateInfo info) {
        // The checked info is kept in App so the finish handler can save it after a successful
        // online run.
        App.updateInfo = info;
        working = false;
        EventBus.getDefault().post(new CheckFinishEvent(info));
    }

    /**
     * EventBus calls this on a background thread. The system download manager is used when it can
     * be resolved, otherwise the app's own DownloadTask, and both get this service as their
     * listener.
     */
    public void onEventAsync(DownloadStartEvent event){
        working = true;
        if (DownloadManagerResolver.resolve(getApplicationContext())){
            new DownloadManagerTask(this, getInfo().getPath());
        } else {
            new DownloadTask(this).execute(getInfo().getPath());
        }
    }

    /**
     * Receives both the plain failure posts and the sticky post from onParkingsFinished. On
     * success it leaves the foreground and, for online runs with checked info, stores that info
     * and the current language. Either way a message event follows, which this service turns into
     * a toast.
     */
    public void onEventMainThread(UpdateFinishEvent event){
        EventBus bus;
        UpdateMessageEvent messageEvent;
        if (App.updatePassed){
            decreasePriority();
            if (App.updateInfo != null && App.wasUpdateOnline){
                Preferences prefs = new Preferences(this);
                prefs.setUpdateInfo(App.updateInfo);
                prefs.setPackageLang(Locale.getDefault().getLanguage());
            }
            bus = EventBus.getDefault();
            messageEvent = new UpdateMessageEvent(R.string.update_finished);
        } else {
            bus = EventBus.getDefault();
            messageEvent = new UpdateMessageEvent(R.string.update_error);
        }
        bus.post(messageEvent);
    }

    public void startOnline(boolean force, boolean wifiRss, boolean wifiEvent){
        // Success is assumed until a later step clears updatePassed.
        App.updatePassed = true;
        App.wasUpdateOnline = true;
        offline = false;
        preferences.setBool(ConnectionFragment.ConnectionPreference.NEWS.getKey(), wifiRss);
        preferences.setBool(ConnectionFragment.ConnectionPreference.EVENTS.getKey(), wifiEvent);
        working = true;
        // Selecting itemid AS _id beside all columns gives the cursor an _id column; each row
        // becomes a PlannerModel held until the unpack step writes it back.
        Cursor cursor = getContentResolver().query(AppContract.Planners.CONTENT_URI,
                new String[]{"*", "itemid AS _id"}, null, null, null);
        if (cursor != null){
            while (cursor.moveToNext()){
                planners.add(new PlannerModel(cursor));

            }
            cursor.close();
        }

        new CheckUpdateTimeTask(this).execute(force);
    }

    public void startOffline(){
        App.updatePassed = true;
        App.wasUpdateOnline = false;
        working = true;
        offline = true;
        // Bundled assets go straight to the unpack step, with no check or download.
        new UnpackTask(this, true).execute();
    }

    @Override
    public void onDownloadFinished(boolean result) {
        if (result){
            EventBus.getDefault().post(new DownloadFinishEvent(true));
            // offline is false after a download, so the archive on storage is unpacked rather than
            // the assets.
            new UnpackTask(this, offline).execute();
        } else {
            EventBus.getDefault().post(new UpdateFinishEvent());
        }
    }

    public void onEventMainThread(UpdateMessageEvent updateMessageEvent) {
        int messageResId = updateMessageEvent.getMessage();
        // The toast runs as a task posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        UpdateToastTask updateToastTask = new UpdateToastTask(this, messageResId);
        handler.post(updateToastTask);
    }

    @Override
    public void onUnpackFinished(boolean result) {
        // A failed unpack ends the update as failed, and the live database stays.
        if (!result){
            App.updatePassed = false;
            EventBus.getDefault().post(new UpdateFinishEvent());
            return;
        }
        // Uses the update's version folder when external storage exists and info is set, otherwise
        // the app-version folder used for bundled data; e.g. with version "5" the path is files
        // dir + "/5/mykrk.sqlite".
        String newDatabase = UpdateUtils.getFilesDir(this) +
                "/" + (hasExternalStorage && info != null ?
                info.getVersion() : Constant.APP_VERSION) + "/mykrk.sqlite";
        // The query call works as a command: its last argument names the database file to swap in.
        // The createTable calls that follow make sure the app-managed tables and the view exist in
        // the swapped database.
        getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "replaceDatabase"),
                null, null, null, newDatabase);

        getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_RSS, null, null);
        getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_CALENDAR_EVENT, null, null);
        getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_PLANERS, null, null);
        getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_VIEW_RECOMMENDED_OBJECTS, null, null);
        getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_RATING_AND_COMMENTS, null, null);

        // Posted before the news and events steps, so listeners see the unpack as done.
        EventBus.getDefault().post(new UnpackFinishEvent(result));

        if (!offline){
            // Planners that collide with an existing row are logged and skipped instead of
            // stopping the run.
            if (planners != null){
                for (PlannerModel plannerModel : planners){
                    try {
                        getContentResolver().insert(AppContract.Planners.CONTENT_URI,
                                plannerModel.toContextValues());
                    } catch (SQLiteConstraintException e){
                        e.printStackTrace();
                    }
                }
            }
            // Picks menu items of the calendar-event, RSS or 0 app types whose category is longer
            // than six characters; these feed the news and events parsers.
            String selection = "LENGTH(category) > 6 AND appType IN ("
                    + ModelIntentBuilder.Module.CALENDAR_EVENT.byValue() + ","
                    + ModelIntentBuilder.Module.RSS.byValue() + ",0)";
            Cursor cursor = getContentResolver().query(AppContract.MenuItems.CONTENT_URI,
                    null, selection, null, null);
            if (cursor != null){
                while (cursor.moveToNext()){
                    menuItems.add(new MenuItemModel(cursor));
                }
                cursor.close();
            }

            preferences.remove("key_http://mykrkdata.krakow.pl/srss/rss_26.xml");
            // With news on, the RSS task runs, and its completion leads to onRssFinished. With
            // only events on, onRssFinished is called directly to start events. With neither, or
            // for offline runs, the chain continues at onCalendarFinished.
            if (preferences.isAlwaysNews()){
                new RssParseTask(this, menuItems,
                        this).execute();
                return;
            }
            if (!preferences.isAlwaysNews() && preferences.isAlwaysEvents()){
                onRssFinished(true);
                return;
            }
            if (preferences.isAlwaysNews() || preferences.isAlwaysEvents()){
                return;
            }
        }
        onCalendarFinished(true);
    }

    @Override
    public void onParkingsFinished(boolean success) {
        // Posted sticky, so a subscriber that registers after the run ends still receives the
        // final event; this service's own handler receives it too.
        EventBus.getDefault().postSticky(new UpdateFinishEvent());
    }

    @Override
    public void onRoutesFinished(boolean success){
        // Parking zones follow the routes step, with this service as the task's listener.
        new ParkingZonesTask(this, this).execute();
    }

    @Override
    public void onCalendarFinished(boolean success){
        EventBus.getDefault().post(new CalendarFinishEvent(success));

        // Walks every route to pre-fetch the images in its description. Html.fromHtml is used only
        // for its ImageGetter calls, and the resulting text is discarded.
        Cursor cursor = getContentResolver().query(AppContract.Routes.CONTENT_URI, null,
                null, null, null);
        if (cursor != null) {
            Html.ImageGetter imgGetter;
            final int total = cursor.getCount();

            while (cursor.moveToNext()) {
                RouteModel routeModel = new RouteModel(cursor);
                int currentApiVersion = Build.VERSION.SDK_INT;
                final String html = StringEscapeUtils.unescapeHtml4(routeModel.getDescription());
                // The flag-taking fromHtml exists only from API 24 on, hence the split; both
                // getters do the same work.
                if (currentApiVersion > Build.VERSION_CODES.M) {
                    imgGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            String routesDirPath = getFilesDir() + "/routes";
                            File dir = new File(routesDirPath);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            // Backslashes, quotes and the portal prefix are stripped, e.g. a
                            // quoted "/portal_glowny/img/a.jpg" becomes "/img/a.jpg". That path is
                            // fetched from the fixed site address and saved as
                            // "routes/_img_a.jpg". Returning null means no drawable is used.
                            String uri = source.replace("\\", "");
                            uri = uri.replace("\"", "");
                            uri = uri.replace("portal_glowny/", "");
                            String url = "https://www.krakow.pl" + uri;
                            ImageDownloadTask task = new ImageDownloadTask(UpdateService.this);
                            task.execute(url, dir + "/" + uri.replace("/", "_"));
                            return null;
                        }
                    };
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imgGetter, null);
                } else {
                    imgGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            String routesDirPath = getFilesDir() + "/routes";
                            File dir = new File(routesDirPath);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            String uri = source.replace("\\", "");
                            uri = uri.replace("\"", "");
                            uri = uri.replace("portal_glowny/", "");
                            String url = "https://www.krakow.pl" + uri;
                            ImageDownloadTask task = new ImageDownloadTask(UpdateService.this);
                            task.execute(url, dir + "/" + uri.replace("/", "_"));
                            return null;
                        }
                    };
                    Html.fromHtml(html, imgGetter, null);
                }
                // getPosition is zero-based, so the last event reads total-1 of total.
                EventBus.getDefault().post(new ProgressUpdateEvent(cursor.getPosition(), total));
            }
            cursor.close();
        }
        onRoutesFinished(true);
    }

    @Override
    public void onRssFinished(boolean success) {
        // The RssFinishEvent is posted only when events follow.
        if (preferences.isAlwaysEvents()){
            EventBus.getDefault().post(new RssFinishEvent(success));
            new EventsParseTask(this, menuItems,
                    this).execute();
        } else {
            onCalendarFinished(true);
        }
    }

    public boolean isWorking(){
        return working;
    }

    @Override
    public UpdateInfo getInfo() {
        return info;
    }

    @Override
    public void setInfo(UpdateInfo info) {
        this.info = info;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final Notification buildNotification(){
        // Uses the "update_channel" channel id; tapping the notification opens UpdateActivity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "update_channel");
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.update_title));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent notificationIntent;
        notificationIntent = new Intent(UpdateService.this, UpdateActivity.class);

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
        // there.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    /**
     * Promotes the service to the foreground under NOTIFICATION_ID; decreasePriority reverses this
     * and removes the notification.
     */
    public void increasePriority(){
        if (buildNotification() != null) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    public void decreasePriority(){
        stopForeground(true);
    }

    /**
     * Handed to clients by onBind so they can call the service's methods directly.
     */
    public class UpdateBinder extends Binder {
        public UpdateService getService(){
            return UpdateService.this;
        }
    }
}
