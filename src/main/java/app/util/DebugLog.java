package app.util;

import android.util.Log;

/**
 * Small string and log helpers shared by the app.
 */
public class DebugLog {

    public static final String TAG = "DebugLog";

    /**
     * A builder that already holds the given text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The message followed by the value, e.g. "Unknown request ID 7".
     */
    public static String format(String message, Object value) {
        return message + value;
    }

    /**
     * Writes the message and the value to the debug log.
     */
    public static void log(String message, String value) {
        Log.d(TAG, message + value);
    }
}
