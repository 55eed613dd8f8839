/*
 * Handles incoming GCM messages off the main thread and turns them into notifications. For a
 * regular message carrying an info_id, it runs RssFetchTask and waits for it. The task downloads
 * that feed item, stores it through the content provider, shifts the orderId of older rows and
 * sets newItemsAdded, which the caller then reads to decide where the notification leads. The
 * "update" flag, the notifications preference and the device locale then choose between an update
 * notification opening UpdateActivity, a detail notification opening RssDetailActivity, or a
 * general one opening MainActivity. infoId and newItemsAdded are instance state shared by the
 * service and its inner task, so the task must finish before they are read.
 */
package pl.tordanex.mykrk2013.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.MainActivity;
import pl.tordanex.mykrk2013.activity.RssDetailActivity;
import pl.tordanex.mykrk2013.activity.UpdateActivity;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.RssUtils;

public class GcmNotificationService extends JobIntentService {

    /**
     * Base feed address; the URL-encoded info_id is appended to it to fetch a single item.
     */
    private static final String RSS_SERVER_URL = "https://service.city.example/feeds/rsskom/";

    /**
     * Set from each message before the fetch task starts; the task reads it to give the first
     * parsed item its id and to keep that row's orderId unchanged.
     */
    public String infoId;

    public Random random = new Random();
    public RssFetchTask fetchTask = null;
    /**
     * Reset to false for every message and set true by the task when it handled at least one item;
     * only then does a non-update notification open the detail screen.
     */
    public boolean newItemsAdded = false;

    /**
     * enqueue work for new Job
     *
     * @param context
     * @param work
     */
    public static void enqueue(Context context, Intent work) {
        // JobIntentService requires every enqueue for one service class to use the same job id,
        // here 1000.
        enqueueWork(context, GcmNotificationService.class, 1000, work);
    }

    @Override
    public void onHandleWork(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // A bundle with no entries produces no notification at all.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; message types that are
             * not recognized are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                new StringBuilder("Send error: ")
                        .append(extras.toString()).toString();
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                new StringBuilder("Deleted messages on server: ")
                        .append(extras.toString()).toString();
                /*
                 * If it's a regular GCM message, do some work.
                 */
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                String title = (String) extras.get(Config.MESSAGE_TITLE);
                String message = (String) extras.get(Config.MESSAGE_TEXT);

                // Info id of the rss item
                infoId = (String) extras.get(Config.MESSAGE_INFO_ID);

                // Example: info_id "a b" gives the base address followed by "a%20b".
                String rssUrl = new StringBuilder(RSS_SERVER_URL)
                        .append(Uri.encode(infoId)).toString();

                newItemsAdded = false;
                if (infoId != null && !infoId.isEmpty()) {
                    // An AsyncTask instance runs only once, so a new one is made per message.
                    // get() makes this worker thread wait, so newItemsAdded is settled before the
                    // notification is built. Interruption or a task failure is only logged, and
                    // the notification still follows with newItemsAdded false.
                    fetchTask = new RssFetchTask();
                    try {
                        fetchTask
                                .execute(rssUrl)
                                .get(); // blocks until the feed task finishes
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                boolean update = false;
                try {
                    // Only text that parses to 1 makes this an update message: "2" gives false,
                    // and a missing value or text such as "yes" throws and leaves update false.
                    update = 1 == Integer
                            .parseInt((String) extras.get(Config.MESSAGE_UPDATE));
                } catch (NullPointerException | NumberFormatException e) {
                    e.printStackTrace();
                }

                // Notifications count as enabled when the preference was never set. When they are
                // disabled, nothing is posted, but the fetched items stay stored.
                if (new Preferences(this).getBool(
                        Constant.PREFS_NOTIFICATIONS_ENABLED, true)) {
                    // Only a default locale whose display language reads "polski" gets a
                    // notification; for any other locale the work ends here.
                    if (!Locale.getDefault().getDisplayLanguage()
                            .equals("polski")) {
                        return;
                    }
                    String statusMessage = "Preparing to send notification: "
                            + title + " | " + message + " | " + update;

                    String notificationTitlePrefix = getString(R.string.app_name)
                            + ": ";
                    String defaultTitle = getString(R.string.default_notification_title);

                    // On Android 8 and later a notification only shows if a channel with the id
                    // "gcm_channel" exists.
                    NotificationCompat.Builder notification = new NotificationCompat.Builder(
                            this, "gcm_channel").setSmallIcon(
                            R.drawable.ic_notification).setWhen(
                            System.currentTimeMillis()).setAutoCancel(true)
                            .setOngoing(false).setDefaults(
                                    Notification.DEFAULT_ALL)
                            .setVisibility(Notification.VISIBILITY_PUBLIC);

                    PendingIntent resultPendingIntent = null;

                    if (update) { // aktualizacja
                        // From Android 12 (API 31) a PendingIntent must state its mutability, so
                        // FLAG_MUTABLE is given there and no flags before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            resultPendingIntent = PendingIntent.getActivity(
                                    this, 0, new Intent(this,
                                            UpdateActivity.class),
                                    PendingIntent.FLAG_MUTABLE);
                        } else {
                            resultPendingIntent = PendingIntent.getActivity(
                                    this, 0, new Intent(this,
                                            UpdateActivity.class), 0);
                        }

                        // Titles of three characters or fewer count as absent: "abc" falls back to
                        // the new-package title, while "abcd" is shown after the app-name prefix.
                        if (title != null && title.length() > 3) { // jesli jest tytul dodaj go
                            notification.setContentTitle(notificationTitlePrefix
                                    + title);
                            statusMessage = notificationTitlePrefix + title;
                        } else {
                            notification
                                    .setContentTitle(notificationTitlePrefix
                                            + getString(R.string.new_package_available_title));
                            statusMessage = notificationTitlePrefix
                                    + getString(R.string.new_package_available_title);
                        }
                        notification.setTicker(statusMessage);

                        // jesli jest tresc dodaj ja, inaczej ustaw domyslna
                        if (message != null && message.length() > 3) {
                            notification
                                    .setStyle(
                                            new NotificationCompat.BigTextStyle()
                                                    .bigText(message))
                                    .setContentText(message);
                        } else {
                            String description = getString(R.string.new_package_available_description);
                            notification
                                    .setStyle(
                                            new NotificationCompat.BigTextStyle()
                                                    .bigText(description))
                                    .setContentText(description);
                        }
                    } else {
                        // The detail screen is used only when the fetch task reported handled
                        // items. Otherwise, including after a failed fetch, the notification opens
                        // MainActivity.
                        if (infoId != null && !infoId.isEmpty() && newItemsAdded) {
                            // tworzenie notyfikacji ze szczegolami
                            // rssId
                            Intent resultIntent = new Intent(this,
                                    RssDetailActivity.class);
                            resultIntent.putExtra("RSS_ID", infoId);
                            resultIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // The request code is the current time masked to 28 bits, so it stays
                            // non-negative (0 to 268435455) and usually differs between
                            // notifications. Each detail PendingIntent therefore keeps its own
                            // RSS_ID extra instead of matching an earlier one.
                            resultPendingIntent = PendingIntent
                                    .getActivity(
                                            this,
                                            // unikalny PendingIntent
                                            (int) (System.currentTimeMillis() & 0xfffffff),
                                            resultIntent,
                                            (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ? PendingIntent.FLAG_ONE_SHOT
                                                    : PendingIntent.FLAG_MUTABLE);
                            statusMessage = "" + newItemsAdded + ", infoId: "
                                    + infoId;
                        } else { // brak info_id lub nowych wpisow -> tworzenie
                            // notyfikacji prowadzacej do MainActivity
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                resultPendingIntent = PendingIntent.getActivity(
                                        this, 0, new Intent(this,
                                                MainActivity.class),
                                        PendingIntent.FLAG_MUTABLE);
                            } else {
                                resultPendingIntent = PendingIntent.getActivity(
                                        this, 0, new Intent(this,
                                                MainActivity.class), 0);
                            }
                        }

                        // Unlike the update branch, any non-empty title is used and no app-name
                        // prefix is added. The text is the raw message, which may be null.
                        if (title != null && !title.isEmpty()) {
                            notification.setContentTitle(title);
                            statusMessage = title;
                        } else {
                            notification.setContentTitle(defaultTitle);
                            statusMessage = defaultTitle;
                        }
                        notification.setTicker(statusMessage);
                        notification
                                .setStyle(
                                        new NotificationCompat.BigTextStyle()
                                                .bigText(message))
                                .setContentText(message);
                    }
                    // Every branch above assigns a PendingIntent, so the notification always has a
                    // tap action.
                    notification.setContentIntent(resultPendingIntent);

                    // Ids are drawn from 0 to 999, so a later notification that draws the same id
                    // replaces an earlier one that is still shown.
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // random nr to avoid too simmilar notifications
                    mNotificationManager.notify(random.nextInt(1000),
                            notification.build());
                }
            }
        }
    }

    /**
     * Runs one fetch-and-store pass; its Integer result is the number of items handled, or 0 on
     * any caught failure. As an inner class it reads the outer service's infoId and writes its
     * newItemsAdded.
     */
    public class RssFetchTask extends AsyncTask<String, Void, Integer> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Integer doInBackground(String... feedsUrls) {
            ArrayList<RssModel> result = null;
            int count = 0;
            try {
                // Parse exceptions, a null result, a non-numeric infoId (NumberFormatException is
                // an IllegalArgumentException) and SQLite errors all land in the outer catch,
                // which resets count to 0.
                result = RssUtils.parseRssFromUrl(
                        getApplicationContext(), feedsUrls[0], false);
                if (result.isEmpty())
                    return 0;
                // Only the first item gets the fixed uId and the numeric id taken from infoId;
                // later items keep what the parser gave them.
                result.get(0).setUId(
                        "http://service.city.example/srss/rss_26.xml");
                result.get(0).setId(Integer.parseInt(infoId));

                for (RssModel rssModel : result) {
                    // count rises before the insert, so an item whose insert hits a constraint and
                    // is skipped still counts toward the result.
                    count++;

                    try {
                        String rssId;
                        getApplicationContext()
                                .getContentResolver()
                                .insert(AppContract.Rss.CONTENT_URI,
                                        rssModel.toContextValues());
                        String[] newColumns = {"orderId", "id"};
                        // Reads orderId and id of every row sharing this item's uId, including the
                        // one just inserted; a null cursor throws a NullPointerException that the
                        // outer catch handles.
                        Cursor c = getApplicationContext().getContentResolver()
                                .query(AppContract.Rss.CONTENT_URI,
                                        newColumns,
                                        "uId=?",
                                        new String[]{rssModel.getUId()}, null);

                        ArrayList<Integer> newIds = new ArrayList<Integer>();
                        ArrayList<String> newRssIds = new ArrayList<String>();
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            rssId = c.getString(1);
                            newIds.add(1 + c.getInt(0));
                            newRssIds.add(rssId);
                            c.moveToNext();
                        }
                        c.close();

                        ContentValues cvs = new ContentValues();
                        // Each matching row gets its orderId plus one, except the row whose id
                        // equals infoId, which keeps its position. The same ContentValues is
                        // reused because put replaces the previous value.
                        for (int i = 0; i < newIds.size(); i++) {
                            cvs.put("orderId",
                                    newIds.get(i));
                            getApplicationContext()
                                    .getContentResolver()
                                    .update(AppContract.Rss.CONTENT_URI,
                                            cvs,
                                            "uId=? AND id=? AND id!=?",
                                            new String[]{
                                                    rssModel.getUId(),
                                                    newRssIds.get(i),
                                                    infoId});
                        }


                        // After the shift, a row that sat at orderId 15 is now at 16 and is
                        // removed here: rows 1 to 15 become 2 to 16, and the row at 16 is deleted.
                        try {
                            //remove rss if count of rss > 15
                            getApplicationContext()
                                    .getContentResolver()
                                    .delete(AppContract.Rss.CONTENT_URI,
                                            "orderId=?",
                                            new String[]{Integer
                                                    .toString(16)});
                        } catch (SQLiteConstraintException ignored) {

                        }
                    } catch (SQLiteConstraintException e) {
                        // A constraint failure on insert skips reordering and deletion for this
                        // item only, and the loop moves on.
                        continue;
                    }
                }
            } catch (IllegalArgumentException | ParseException | IOException
                    | SAXException | ParserConfigurationException
                    | NullPointerException | SQLiteException e) {
                e.printStackTrace();
                count = 0;
            }
            // Any handled item sets the flag for the outer service, which reads it after get()
            // returns.
            if (count != 0)
                newItemsAdded = true;
            return count;
        }

        @Override
        public void onPostExecute(Integer result) {
            // Runs on the main thread. When items were handled, content observers of the RSS URI
            // are told to reload, and the key and date values held in RssUtils static fields are
            // saved to preferences.
            if (result > 0) {
                getApplicationContext()
                        .getContentResolver()
                        .notifyChange(
                                AppContract.Rss.CONTENT_URI,
                                null);
                new Preferences(getApplicationContext()).setString(
                        RssUtils.currentKeyToSave,
                        RssUtils.currentDateToSave);
            }
            new Handler().postDelayed(() -> {
            }, 200);
        }
    }
}
