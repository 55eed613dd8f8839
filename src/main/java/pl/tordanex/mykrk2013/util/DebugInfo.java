/*
 * Builds a three-line text from the Build constants and this app's own package record; when the
 * package lookup fails, the App line carries only the package name.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device, system and app details appended to feedback mail.
 */
public abstract class DebugInfo {

    /**
     * Lines such as "Device: Google Pixel 7", "OS: Android 14 (API 34)" and
     * "App: pl.tordanex.mykrk2013 4.1 (41)".
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        info.append("OS: Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        info.append("App: ").append(context.getPackageName());
        try {
            // Looks up the app's own package, so the version fields reflect the installed build.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.append(" ").append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The closing newline ends the App line whether or not the lookup succeeded.
        return info.append("\n").toString();
    }
}
