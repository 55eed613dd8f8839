/*
 * Downloads the data bundle through the system DownloadManager and then verifies it. The
 * constructor starts the work: it deletes any old krakow.zip, registers a completion receiver on
 * the application context and enqueues the request. When the broadcast for this download id
 * arrives, the receiver calls execute itself, with true on success and false on failure.
 * doInBackground then checks the file against the stored MD5. onPostExecute unregisters the
 * receiver, records the result in App.updatePassed and reports it through onDownloadFinished.
 */
package pl.tordanex.mykrk2013.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;

import pl.tordanex.mykrk2013.App;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.event.UpdateMessageEvent;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

public class DownloadManagerTask extends AsyncTask<Boolean, Integer, Boolean> {

    public static final String logTag = DownloadManagerTask.class.getSimpleName();
    public String downloadDirPath;
    public DownloadManager downloadManager;
    public DownloadListener listener;
    public long downloadId;
    public BroadcastReceiver receiver;

    public DownloadManagerTask(DownloadListener listener, String url) {
        this.listener = listener;
        // External files directory when available, otherwise the cache directory; the trailing
        // slash lets "krakow.zip" be appended directly.
        downloadDirPath = UpdateUtils.hasExternalStorage() ?
                listener.getContext().getExternalFilesDir(null).getAbsolutePath() + "/" :
                listener.getContext().getCacheDir().getAbsolutePath() + "/";
        try {
            new File(downloadDirPath + "krakow.zip").delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadManager = (DownloadManager) this.listener.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri aUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(aUri);
        request.setTitle(this.listener.getContext().getString(R.string.update_progress_main_title));
        request.setDestinationUri(Uri.parse("file://" + downloadDirPath + "krakow.zip"));
        request.setVisibleInDownloadsUi(false);
        request.addRequestHeader("User-Agent", "mykrkapp");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other downloads are ignored by comparing their id with the one
                // returned by enqueue.
                long downloadCompletedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == downloadCompletedId) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadCompletedId);
                    Cursor c = downloadManager.query(q);
                    // A removed or cancelled download has no row and counts as failed.
                    int status = c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            : DownloadManager.STATUS_FAILED;
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // The task is started from here, so doInBackground runs only after the
                            // download has ended.
                            execute(true);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // The failure message is posted before execute(false), which then
                            // skips verification and reports false.
                            EventBus.getDefault().post(new UpdateMessageEvent(R.string.update_problem_download));
                            execute(false);
                            break;
                        // Non-final states leave the task unstarted, so the listener hears nothing
                        // until a later broadcast.
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                        default:
                            break;
                    }
                }
            }
        };

        // Registered on the application context because onPostExecute unregisters it from that
        // same context.
        this.listener.getContext().getApplicationContext().registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Enqueued after registration, so a fast completion broadcast cannot arrive before the
        // receiver is listening.
        downloadId = downloadManager.enqueue(request);
        App.downloadReference = downloadId;
    }

    @Override
    public Boolean doInBackground(Boolean... isDownloaded) {
        boolean result = false;

        // The failure path from the receiver passes false, which returns without touching the
        // file.
        if (!isDownloaded[0]) {
            return false;
        }

        try {
            File aFile = new File(downloadDirPath, "krakow.zip");
            // With no stored digest the default "" makes checkMD5 return false.
            boolean md5check = Md5Checksum.checkMD5(new Preferences(listener.getContext()).getString(Constant.PREFS_CURRENT_PACKAGE_MD5, ""), aFile);
            if (!md5check) {
                EventBus.getDefault().post(new UpdateMessageEvent(R.string.update_problem_checksum));
            }
            // An exception leaves result false.
            result = aFile.exists() && md5check;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The receiver is unregistered only here, so this runs only once the task has executed.
        listener.getContext().getApplicationContext().unregisterReceiver(receiver);
        App.updatePassed = result;
        listener.onDownloadFinished(result);
    }
}
