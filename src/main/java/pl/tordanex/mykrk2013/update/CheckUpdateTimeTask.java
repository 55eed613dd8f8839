/*
 * Asks a web service for metadata about the newest data bundle and hands the result to a
 * DownloadListener. doInBackground builds a GET URL from the listener's statistic parameters and
 * returns the response body, or null on an I/O error or a non-success status. onPostExecute runs
 * on the UI thread and reads the first root-tag element of that XML into an UpdateInfo. It also
 * stores the bundle's MD5 in preferences, where the download tasks later read it to verify the
 * zip. It calls onCheckFinished in every case, with null when the body is missing or has no usable
 * element.
 */
package pl.tordanex.mykrk2013.update;

import android.os.AsyncTask;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.XmlUtils;

public class CheckUpdateTimeTask extends AsyncTask<Boolean, Void, String> {

    public static final String logTag = CheckUpdateTimeTask.class.getSimpleName();
    public DownloadListener listener;
    /**
     * Static, so one client is shared by every instance of this task.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    public CheckUpdateTimeTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground(Boolean... params) {
        try {
            String urlString = "https://data.example/webservices/MpiMyKrkService/getBundleInfo2023?";

            Map<String, String> aMap = UpdateUtils.getStatisticParam(listener.getContext(), params[0]);
            // Each pair is appended as key=value&, with the value URL-encoded as UTF-8; for
            // example {lang: "a b"} gives "...?lang=a+b&", which is then trimmed to
            // "...?lang=a+b". With an empty map the character trimmed is the '?' itself.
            for (Map.Entry<String, String> aParam : aMap.entrySet()) {
                urlString += aParam.getKey() + "=" + URLEncoder.encode(aParam.getValue(), "UTF-8") + "&";
            }
            // drop the trailing '&'
            urlString = urlString.substring(0, urlString.length() - 1);

            Headers.Builder builder = new Headers.Builder();
            builder.add("User-Agent", "mykrkapp");
            builder.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            builder.add("Accept-Encoding", "identity");
            builder.add("Accept-Language", Constant.USER_DATA_LANGUAGE);
            builder.add("Host", "city.example");

            Request request = new Request.Builder()
                    .url(urlString)
                    .headers(builder.build())
                    .build();
            Response response = httpClient.newCall(request).execute();

            // A non-success status falls through to the same null return as an IOException.
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        UpdateInfo info = null;
        // A null or empty body skips parsing, so info stays null.
        if (!Strings.isNullOrEmpty(result)) {
            Document doc = XmlUtils.getDomElement(result);
            NodeList nodeList = null;
            if (doc != null) {
                nodeList = doc.getElementsByTagName(Constant.UPDATE_XML_ROOT_TAG);
            }
            if (nodeList != null && nodeList.getLength() > 0) {
                // Only the first element with the root tag is read; any others are ignored.
                Element aElement = (Element) nodeList.item(0);
                if (aElement != null) {
                    String path = XmlUtils.getValue(aElement, Constant.UPDATE_XML_PATH_TAG);
                    String size = XmlUtils.getValue(aElement, Constant.UPDATE_XML_SIZE_TAG);
                    String version = XmlUtils.getValue(aElement, Constant.UPDATE_XML_VERSION_TAG);
                    String date = XmlUtils.getValue(aElement, Constant.UPDATE_XML_DATE_TAG);
                    String md5hash = XmlUtils.getValue(aElement, Constant.UPDATE_XML_MD5_TAG);

                    // The digest is saved before the listener is told, so a download started from
                    // onCheckFinished finds it in preferences.
                    new Preferences(listener.getContext()).setString(Constant.PREFS_CURRENT_PACKAGE_MD5, md5hash);
                    info = new UpdateInfo(path, size, version, date, md5hash);
                    listener.setInfo(info);
                }
            }
        }
        // Receives the parsed info, or null when the body was empty, unparsable or had no root
        // element.
        listener.onCheckFinished(info);
    }
}
