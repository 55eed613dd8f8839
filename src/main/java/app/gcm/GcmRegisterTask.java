/*
 * Registers the device for Google Cloud Messaging on a background thread and saves the returned
 * registration ID through the helper. Back on the UI thread, it hands a non-empty ID to
 * ShareExternalServer.
 */
package app.gcm;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import pl.tordanex.mykrk2013.gcm.RegisterHelper;
import pl.tordanex.mykrk2013.gcm.ShareExternalServer;

import app.util.DebugLog;

public class GcmRegisterTask extends AsyncTask<Void, Void, String> {

    public final RegisterHelper helper;

    @Override
    public String doInBackground(Void... params) {
        String registeredGcmClientRegId = "";
        String msg;
        try {
            // The client is created lazily and stored on the helper, so later tasks that share the
            // helper reuse it.
            if (helper.gcmClient == null) {
                helper.gcmClient = GoogleCloudMessaging.getInstance(helper.context);
            }
            registeredGcmClientRegId = helper.gcmClient.register("YOUR_GCM_SENDER_ID");

            msg = "Device registered, registration ID=" + registeredGcmClientRegId;

            // The ID is saved only after register succeeds; an IOException skips this step and
            // leaves the ID empty.
            helper.saveRegId(helper.context, registeredGcmClientRegId);

        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
            DebugLog.log("Error: ", msg);
        }
        DebugLog.log("AsyncTask completed: ", msg);
        // The registration ID (empty on failure) is handed on to onPostExecute
        return registeredGcmClientRegId;
    }

    @Override
    public void onPostExecute(String regId) {
        // An empty ID means registration failed, so nothing is sent.
        if (!TextUtils.isEmpty(regId)) {
            new ShareExternalServer().execute(regId);
        }
    }

    public GcmRegisterTask(RegisterHelper helper) {
        super();
        this.helper = helper;
    }

}
