/*
 * Posts a GCM regId to the app server on a background thread and records the server's answer on
 * the main thread. doInBackground compares the id with the key saved under GCM_SRV_CURRENT_KEY and
 * skips the request when they match. onPostExecute parses the XML reply and takes the returnVal of
 * the first addRegistrationResponse element. It strips the success prefix and saves the rest as
 * that key, so a later run whose id equals the saved key sends nothing.
 */
package pl.tordanex.mykrk2013.gcm;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.tordanex.mykrk2013.App;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;
import pl.tordanex.mykrk2013.util.XmlUtils;

/**
 * Share registered regId to app server
 */
public class ShareExternalServer extends AsyncTask<String, Void, String> implements Config {
    public final OkHttpClient httpClient = new OkHttpClient();
    public final Preferences prefs = new Preferences(App.getContextOfApplication());

    @Override
    public String doInBackground(@NonNull String... params) {
        // check if not shared already
        String currentKey = params[0];
        String storedKey = prefs.getString(GCM_SRV_CURRENT_KEY, "");
        if (!currentKey.equals(storedKey)) {
            return shareRegIdWithAppServer(currentKey);
        } else {
            // A null result is ignored by the empty check in onPostExecute.
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        if (!TextUtils.isEmpty(response) && response.contains(SRV_SUCCESS_PREFIX)) {
            Document doc = XmlUtils.getDomElement(response);
            NodeList nl = null;
            if (doc != null)
                nl = doc.getElementsByTagName(Config.SRV_TAG_ROOT);
            if (nl != null && nl.getLength() > 0) {
                Element e = (Element) nl.item(0);
                if (e != null) {
                    // The length check counts the prefix too: a return of the bare prefix, 14
                    // characters, is not saved; only values longer than 50 characters are.
                    if (XmlUtils.getValue(e, Config.SRV_RETURN_VALUE).length() > 50) {

                        String regKey = XmlUtils.getValue(e,
                                Config.SRV_RETURN_VALUE).replace(Config.SRV_SUCCESS_PREFIX, "");

                        // save current value
                        prefs.setString(GCM_SRV_CURRENT_KEY, regKey);
                    }
                }
            }
        }
    }

    public String shareRegIdWithAppServer(String regId) {
        String result;

        Headers.Builder builder = new Headers.Builder();
        builder
                .add("User-Agent", "mykrkapp")
                .add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .add("Accept-Encoding", "identity")
                .add("Accept-Language", Constant.USER_DATA_LANGUAGE)
                .add("Host", "city.example");


        // Form fields: the regId, a device identifier, DEV fixed at "0" and the device's language
        // code, such as "pl".
        FormBody formBody = new FormBody.Builder()
                .add(REG_ID, regId)
                .add(REG_NAME, Utils.getUniqueDeviceID(App.getContextOfApplication()))
                .add(REG_DEV, Integer.toString(0))
                .add(REG_LOCALE, Locale.getDefault().getLanguage())
                .build();

        Request request = new Request.Builder()
                .url("https://service.city.example/webservices/MpiMyKrkService.php/addRegistration")
                .headers(builder.build())
                .post(formBody)
                .build();

        try {
            // execute() blocks, which works here because this runs inside doInBackground. On
            // IOException the exception message becomes the result, and onPostExecute saves
            // nothing unless that text contains the success prefix.
            Response response = httpClient.newCall(request).execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            result = e.getMessage();
        }
        return result;
    }
}
