package app.util;

import android.net.Uri;
import android.util.Log;

/**
 * Small string, URI and log helpers shared by the app.
 */
public class DebugLog {

    public static final String TAG = "DebugLog";

    /**
     * Joins the two strings; a null part is written as "null".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * A builder that already holds the given text.
     */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Same as {@link #builder(String)}.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The given URI with one encoded path segment appended.
     */
    public static Uri appendPath(Uri base, String path) {
        return Uri.withAppendedPath(base, path);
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
