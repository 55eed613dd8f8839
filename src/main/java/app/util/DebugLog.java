package app.util;

import android.util.Log;

/**
 * Debug log helper shared by the app.
 */
public class DebugLog {

    public static final String TAG = "DebugLog";

    /**
     * Writes the message and the value to the debug log.
     */
    public static void log(String message, String value) {
        Log.d(TAG, message + value);
    }
}
