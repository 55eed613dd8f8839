package pl.tordanex.mykrk2013.util;

import android.database.Cursor;

/**
 * Reads cursor columns by name.
 */
public abstract class CursorHelper {

    /**
     * The column's value in the current row, or null when the cursor has no such column.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
