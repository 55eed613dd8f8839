package pl.tordanex.mykrk2013.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import pl.tordanex.mykrk2013.provider.AppContract.Paths;
import pl.tordanex.mykrk2013.provider.AppDatabase.Tables;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * Serves every path of AppContract.Paths from AppDatabase, each path on one table or view.
 * Two more paths act on query: createTable runs the SQL given as selection, and replaceDatabase
 * copies the database file whose path comes as sortOrder over the open one.
 */
public class AppProvider extends ContentProvider {

    /**
     * Path, table or view, and list MIME type. The matcher code of a path is its row index.
     */
    private static final String[][] PATHS = {
            {Paths.PATH_ADDRESSES, Tables.ADDRESSES, AppContract.Addresses.CONTENT_TYPE},
            {Paths.PATH_PARKING_ZONES, Tables.PARKING_ZONES, AppContract.ParkingZones.CONTENT_TYPE},
            {Paths.PATH_PARKING_ZONE_POINTS, Tables.PARKING_ZONE_POINTS, AppContract.ParkingZonePoints.CONTENT_TYPE},
            {Paths.PATH_BANNERS, Tables.BANNERS, AppContract.Banners.CONTENT_TYPE},
            {Paths.PATH_COMMENTS, Tables.OBJECT_COMMENTS, AppContract.Comments.CONTENT_TYPE},
            {Paths.PATH_DOCUMENTS, Tables.DOCUMENTS, AppContract.Documents.CONTENT_TYPE},
            {Paths.PATH_MENU_ITEMS, Tables.MENU_ITEMS, AppContract.MenuItems.CONTENT_TYPE},
            {Paths.PATH_OBJECTS, Tables.OBJECTS, AppContract.Objects.CONTENT_TYPE},
            {Paths.PATH_PHOTOS, Tables.PHOTOS, AppContract.Photos.CONTENT_TYPE},
            {Paths.PATH_RECOMMENDATIONS, Tables.RECOMMENDATIONS, AppContract.Recommendations.CONTENT_TYPE},
            {Paths.PATH_RECOMMENDED_OBJECTS, AppDatabase.Views.RECOMMENDED_OBJECTS, AppContract.RecommendedObjects.CONTENT_TYPE},
            {Paths.PATH_ROUTES, Tables.ROUTES, AppContract.Routes.CONTENT_TYPE},
            {Paths.PATH_ROUTE_OBJECTS, Tables.ROUTE_OBJECTS, AppContract.RouteObjects.CONTENT_TYPE},
            {Paths.PATH_ROUTE2OBJECT, Tables.ROUTE_OBJECTS, AppContract.RouteObjects.CONTENT_TYPE},
            {Paths.PATH_RSS, Tables.RSS, AppContract.Rss.CONTENT_TYPE},
            {Paths.PATH_CALENDAR_EVENTS, Tables.CALENDAR_EVENTS, AppContract.CalendarEvents.CONTENT_TYPE},
            {Paths.PATH_PLANNER, Tables.PLANNERS, AppContract.Planners.CONTENT_TYPE},
            {Paths.PATH_RATING_AND_COMMENTS, Tables.RATING, AppContract.RatingsAndComments.CONTENT_TYPE},
    };

    private static final int CREATE_TABLE = 100;
    private static final int REPLACE_DATABASE = 101;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(Constant.AUTHORITY, PATHS[i][0], i);
        }
        MATCHER.addURI(Constant.AUTHORITY, "createTable", CREATE_TABLE);
        MATCHER.addURI(Constant.AUTHORITY, "replaceDatabase", REPLACE_DATABASE);
    }

    private AppDatabase database;

    @Override
    public boolean onCreate() {
        database = new AppDatabase(getContext());
        return true;
    }

    /**
     * Unknown URIs throw IllegalArgumentException.
     */
    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    @Override
    public String getType(Uri uri) {
        return PATHS[match(uri)][2];
    }

    /**
     * createTable and replaceDatabase return null. Other cursors are told to reload on any change
     * in the provider, since views and sub-selects read other tables (the planner's among them).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int code = match(uri);
        if (code == CREATE_TABLE) {
            database.getWritableDatabase().execSQL(selection);
            return null;
        }
        if (code == REPLACE_DATABASE) {
            replaceDatabase(new File(sortOrder));
            return null;
        }
        Cursor cursor = database.getReadableDatabase().query(PATHS[code][1], projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), AppContract.BASE_CONTENT_URI);
        return cursor;
    }

    /**
     * The open database is closed, the file copied over it and opened again; its user_version has
     * to be AppDatabase's so no upgrade runs. A missing file leaves the current database. The root
     * is notified once, which reaches every cursor (they all watch it), since every table may have
     * changed.
     */
    private void replaceDatabase(File file) {
        File target = getContext().getDatabasePath(AppDatabase.DATABASE_NAME);
        database.close();
        try {
            // The folder is missing while the database has never been opened.
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        database = new AppDatabase(getContext());
        notifyChange(AppContract.BASE_CONTENT_URI);
    }

    /**
     * Returns the URI with the new row id appended. A conflicting row throws
     * SQLiteConstraintException, which callers catch to update instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.getWritableDatabase().insertOrThrow(PATHS[match(uri)][1], null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().update(PATHS[match(uri)][1], values, selection,
                selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().delete(PATHS[match(uri)][1], selection,
                selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
