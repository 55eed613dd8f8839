package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the system DownloadManager can be used.
 */
public abstract class DownloadManagerResolver {

    public static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";

    /**
     * False when the downloads provider is missing or the user has disabled it, so the caller
     * downloads by itself instead.
     */
    public static boolean resolve(Context context) {
        int state;
        try {
            state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
        } catch (IllegalArgumentException e) {
            // thrown when the package is not installed
            return false;
        }
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }
}
