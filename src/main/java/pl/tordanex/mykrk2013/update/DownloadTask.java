/*
 * Downloads the data bundle directly with OkHttp into krakow.zip, in the same directory
 * DownloadManagerTask uses. Bytes are copied in 1 KB chunks, and a progress event is posted over
 * EventBus after each chunk. After the copy the file is checked against the MD5 that
 * CheckUpdateTimeTask stored. The outcome goes to App.updatePassed and then to onDownloadFinished,
 * and any exception yields false.
 */
package pl.tordanex.mykrk2013.update;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.tordanex.mykrk2013.App;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.event.ProgressUpdateEvent;
import pl.tordanex.mykrk2013.event.UpdateMessageEvent;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    public static final String logTag = DownloadTask.class.getSimpleName();
    public String downloadDirPath;
    public DownloadListener listener;
    /**
     * Each instance creates its own client, unlike the static one in CheckUpdateTimeTask.
     */
    public final OkHttpClient httpClient = new OkHttpClient();

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
        downloadDirPath = UpdateUtils.hasExternalStorage() ?
                listener.getContext().getExternalFilesDir(null).getAbsolutePath() + "/" :
                listener.getContext().getCacheDir().getAbsolutePath() + "/";
    }

    @Override
    public Boolean doInBackground(String... url) {
        try {
            Request request = new Request.Builder()
                    .url(url[0])
                    .addHeader("User-Agent", "mykrkapp")
                    .build();
            Response response = httpClient.newCall(request).execute();

            InputStream input = response.body().byteStream();
            File aFile = new File(downloadDirPath, "krakow.zip");
            try {
                OutputStream output = new FileOutputStream(aFile);

                byte data[] = new byte[1024];
                // Running byte count, reported as progress against the expected size.
                int total = 0;
                int count;
                try {
                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                            // Posts after each chunk. listener.getInfo() must be non-null here, or
                            // the exception is caught and the copy fails with a download-problem
                            // message.
                            EventBus.getDefault().post(new ProgressUpdateEvent(total, listener.getInfo().getSize()));
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                } catch (Exception e) {
                    // A read or write failure posts the download-problem message and returns
                    // false; the outer finally still closes the input and posts the closing
                    // progress event.
                    EventBus.getDefault().post(new UpdateMessageEvent(R.string.update_problem_download));
                    return false;
                }
            } finally {
                input.close();
                // The (1, 1) event marks progress as complete whether the copy succeeded or not.
                EventBus.getDefault().post(new ProgressUpdateEvent(1, 1));
            }
            // An empty stored digest makes this false, which posts the checksum-problem message.
            boolean md5check = Md5Checksum.checkMD5(new Preferences(listener.getContext()).getString(Constant.PREFS_CURRENT_PACKAGE_MD5, ""), aFile);
            if (!md5check) {
                EventBus.getDefault().post(new UpdateMessageEvent(R.string.update_problem_checksum));
            }
            return aFile.exists() && md5check;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        App.updatePassed = result;
        listener.onDownloadFinished(result);
    }
}
