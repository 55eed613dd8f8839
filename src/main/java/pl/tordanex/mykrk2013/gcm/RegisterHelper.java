/*
 * Decides whether the app needs a new GCM registration or can reuse the stored one. A stored regId
 * is reused only if it is non-empty and was saved under the current versionCode; otherwise
 * GcmRegisterTask is started with this helper, while a reused id goes to ShareExternalServer. Both
 * tasks run asynchronously, so registerGCM returns at once, giving the reused id or an empty
 * string when registration was started. saveRegId writes the id and version together so that the
 * next check can match.
 */
package pl.tordanex.mykrk2013.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.gcm.GcmRegisterTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import pl.tordanex.mykrk2013.util.Preferences;

public class RegisterHelper implements Config {

    public GoogleCloudMessaging gcmClient;
    public Context context;

    public RegisterHelper(Context context) {
        this.context = context;
    }

    public String registerGCM() {
        String regId = "";

        gcmClient = GoogleCloudMessaging.getInstance(context);

        Preferences prefs = new Preferences(context);
        regId = prefs.getString(Config.REG_ID_KEY, "");

        // If regId is stored and app isn't updated
        if (!regId.isEmpty() && prefs.getInt(Config.APP_VERSION, Integer.MIN_VALUE) == getAppVersion(context)) {
        } else { // regId empty or app updated
            regId = "";
        }


        if (TextUtils.isEmpty(regId)) {
            GcmRegisterTask registerGCMTask = new GcmRegisterTask(RegisterHelper.this);
            registerGCMTask.execute(null, null, null);
        } else {
            ShareExternalServer shareTask = new ShareExternalServer();
            shareTask.execute(regId);
        }
        return regId;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public final void saveRegId(Context context, String regId) {
        int versionCode = getAppVersion(context);
        Preferences prefs = new Preferences(context);
        prefs.setString(REG_ID_KEY, regId);
        prefs.setInt(APP_VERSION, versionCode);
    }


}
