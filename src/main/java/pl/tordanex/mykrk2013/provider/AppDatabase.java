/*
 * Opens and versions the local SQLite file through SQLiteOpenHelper, and holds the table names,
 * the view name and CREATE statements whose column names come from AppContract. A new database
 * gets only the menu item table from onCreate. The other statements are public fields using IF NOT
 * EXISTS, so running them more than once does no harm. Any version change drops the listed tables
 * and calls onCreate again. deleteDatabase removes the whole file, so the next open starts as a
 * first install.
 */
package pl.tordanex.mykrk2013.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper {
    /**
     * The constructor and deleteDatabase both use this file name. Renaming it makes the helper
     * open a new empty database and leaves the old file on disk.
     */
    public static final String DATABASE_NAME = "mykrk.sqlite";
    /**
     * Raising this number makes the next open call onUpgrade, which drops every listed table. A
     * number lower than the stored one makes SQLiteOpenHelper call onDowngrade, whose default
     * implementation throws.
     */
    private static final int DATABASE_VERSION = 12;


    public AppDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLite table names, which mostly differ from the provider paths in AppContract.Paths; for
     * example, the path is addresses but the table is addressobjects.
     */
    public interface Tables {
        String MENU_ITEMS = "menuitem";
        String ADDRESSES = "addressobjects";
        String DOCUMENTS = "dokument";
        String BANNERS = "baner";

        String ROUTES = "trasa";
        String ROUTE_OBJECTS = "trasa2object";
        String PHOTOS = "addressphotos";
        String OBJECT_COMMENTS = "objectcomments";
        String OBJECTS = "objectproperties";
        String RECOMMENDATIONS = "recom";
        String RSS = "RssObjects";
        String CALENDAR_EVENTS = "Events";
        String PLANNERS = "PlanerObjects";
        String RATING = "Ratings";
        String PARKING_ZONES = "parking_zones";
        String PARKING_ZONE_POINTS = "parking_zone_points";
    }

    public interface Views {
        String RECOMMENDED_OBJECTS = "view_recommended_objects";
    }

    /**
     * Removes the file through Context.deleteDatabase. A helper opened afterwards finds no file
     * and runs onCreate again.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Joins three tables in a WHERE clause. One row appears for each recom entry whose menId
     * matches a menu item id and whose objID matches an address objId. The row carries all address
     * columns, the address id again as _id, and the menu item id as menu_id. An object recommended
     * under two menu items appears twice.
     */
    public static String CREATE_VIEW_RECOMMENDED_OBJECTS = "CREATE VIEW " +
            Views.RECOMMENDED_OBJECTS +
            " AS SELECT addressobjects.*, addressobjects."+ AppContract.BaseColumns.ID+
            " AS _id, " + Tables.MENU_ITEMS + "."+ AppContract.BaseColumns.ID +
            " AS " + AppContract.AddressColumns.MENU_ID +
            " FROM addressobjects, " + Tables.MENU_ITEMS +
            ", recom WHERE recom."+ AppContract.RecommendationColumns.MENU_ID+"="
            + Tables.MENU_ITEMS+"."+ AppContract.BaseColumns.ID + " AND addressobjects."+AppContract.AddressColumns.OBJECT_ID+"="
            + Tables.RECOMMENDATIONS+"."+AppContract.RecommendationColumns.OBJECT_ID;

    /**
     * An instance field, unlike the other statements, and the one onCreate runs. id INTEGER
     * PRIMARY KEY is the rowid alias, so an id supplied with the data is kept as given.
     */
    public String createMenuItemsTableSql =  "CREATE TABLE IF NOT EXISTS " + Tables.MENU_ITEMS + " ("
            + AppContract.BaseColumns.ID + " INTEGER PRIMARY KEY, "
            + AppContract.MenuItemColumns.PARENT_ID + " INTEGER, "
            + AppContract.MenuItemColumns.NAME + " VARCHAR, "
            + AppContract.MenuItemColumns.DESCRIPTION + " VARCHAR, "
            + AppContract.MenuItemColumns.ICON + " INTEGER, "
            + AppContract.MenuItemColumns.APP_TYPE + " INTEGER, "
            + AppContract.MenuItemColumns.MOD_ID + " INTEGER, "
            + AppContract.MenuItemColumns.CATEGORY + " VARCHAR, "
            + AppContract.MenuItemColumns.OBJECT_ID + " INTEGER, "
            + AppContract.MenuItemColumns.ORDER_ID + " INTEGER, "
            + AppContract.MenuItemColumns.ORDER_HORIZONTAL_ID + " INTEGER, "
            + AppContract.MenuItemColumns.STATUS + " INTEGER, "
            + AppContract.MenuItemColumns.PLUG + " VARCHAR, "
            + AppContract.MenuItemColumns.PINNED + " INTEGER, "
            + AppContract.MenuItemColumns.PICTOGRAM+ " VARCHAR,"
            + " onmap INTEGER "
            + ")";

    /**
     * id is the rowid alias here too, so inserting an id that is already present fails unless the
     * insert chooses a conflict strategy.
     */
    public static String CREATE_TABLE_RSS = "CREATE TABLE IF NOT EXISTS " + Tables.RSS + " ("
            + AppContract.BaseColumns.ID + " INTEGER PRIMARY KEY, "
            + AppContract.RssColumns.TITLE + " VARCHAR, "
            + AppContract.RssColumns.LINK + " VARCHAR, "
            + AppContract.RssColumns.UID + " INTEGER, "
            + AppContract.RssColumns.DESCRIPTION + " VARCHAR, "
            + AppContract.RssColumns.PUBLICATION_DATE + " VARCHAR, "
            + AppContract.RssColumns.IMAGE + " VARCHAR, "
            + AppContract.RssColumns.SUMMARY + " VARCHAR, "
            + AppContract.RssColumns.ORDER + " INTEGER "
            + ")";

    /**
     * Coordinates are FLOAT and both dates are kept as VARCHAR text.
     */
    public static String CREATE_TABLE_CALENDAR_EVENT = "CREATE TABLE IF NOT EXISTS " + Tables.CALENDAR_EVENTS + " ("
            + AppContract.BaseColumns.ID + " INTEGER PRIMARY KEY, "
            + AppContract.CalendarEventColumns.NAME + " VARCHAR, "
            + AppContract.CalendarEventColumns.DATE_FROM + " VARCHAR, "
            + AppContract.CalendarEventColumns.DATE_TO + " VARCHAR, "
            + AppContract.CalendarEventColumns.GROUP_ID + " INTEGER, "
            + AppContract.CalendarEventColumns.GROUP_NAME + " VARCHAR, "
            + AppContract.CalendarEventColumns.ADDRESS + " VARCHAR, "
            + AppContract.CalendarEventColumns.GPS_X + " FLOAT, "
            + AppContract.CalendarEventColumns.GPS_Y + " FLOAT, "
            + AppContract.CalendarEventColumns.DESCRIPTION + " VARCHAR, "
            + AppContract.CalendarEventColumns.IMAGE + " VARCHAR, "
            + AppContract.CalendarEventColumns.LINK + " VARCHAR "
            + ")";

    /**
     * There is no id column; the primary key is the pair itemType plus itemid. Adding the same
     * item of the same type again fails with a constraint error unless the insert picks a conflict
     * strategy.
     */
    public static String CREATE_TABLE_PLANERS = "CREATE TABLE IF NOT EXISTS " + Tables.PLANNERS + " ("
            + AppContract.PlanerColums.PLANNER_OBJECT_TYPE + " INTEGER, "
            + AppContract.PlanerColums.PLANNER_ITEM_ID + " INTEGER, "
            + AppContract.PlanerColums.PLANNER_DATE + " VARCHAR, "
            + AppContract.PlanerColums.PLANNER_BASKET_ID + " INTEGER DEFAULT NULL, "
            + "PRIMARY KEY("
            + AppContract.PlanerColums.PLANNER_OBJECT_TYPE + ","
            + AppContract.PlanerColums.PLANNER_ITEM_ID
            + ")"
            + ")";

    /**
     * objectratedId is an INTEGER PRIMARY KEY, so it aliases the rowid and the table holds one
     * rating per object id.
     */
    public static String CREATE_TABLE_RATING_AND_COMMENTS = "CREATE TABLE IF NOT EXISTS " + Tables.RATING + " ("
            + AppContract.RatingAndCommentsColumns.OBJECTID + " INTEGER PRIMARY KEY, "
            + AppContract.RatingAndCommentsColumns.RATE + " FLOAT "
            + ")";

    /**
     * ON CONFLICT IGNORE on the unique triple drops a repeated zone silently, so inserting the
     * same name, color and podid twice keeps one row. SQLite treats NULLs as distinct in UNIQUE,
     * so rows with a null in any of the three are not deduplicated.
     */
    public static String CREATE_TABLE_PARKING_ZONES = "CREATE TABLE IF NOT EXISTS " + Tables.PARKING_ZONES + " ("
            + AppContract.BaseColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AppContract.ParkingZoneColumns.NAME + " VARCHAR, "
            + AppContract.ParkingZoneColumns.COLOR + " VARCHAR, "
            + AppContract.ParkingZoneColumns.PODID + " INTEGER,  "
            + "UNIQUE ("
            + AppContract.ParkingZoneColumns.NAME + ","
            + AppContract.ParkingZoneColumns.COLOR + ","
            + AppContract.ParkingZoneColumns.PODID
            + ") ON CONFLICT IGNORE "
            + ")";


    /**
     * Deduplicates on zone id, latitude and longitude. Because the coordinates are FLOAT, a point
     * counts as a repeat only when the stored values are exactly equal.
     */
    public static String CREATE_TABLE_PARKING_ZONE_POINTS = "CREATE TABLE IF NOT EXISTS " + Tables.PARKING_ZONE_POINTS + " ("
            + AppContract.BaseColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AppContract.ParkingZonePointColumns.PARKING_ZONE_ID + " INTEGER NOT NULL, "
            + AppContract.ParkingZonePointColumns.LATITUDE + " FLOAT,"
            + AppContract.ParkingZonePointColumns.LONGITUDE + " FLOAT,  "
            + "UNIQUE ("
            + AppContract.ParkingZonePointColumns.PARKING_ZONE_ID + ","
            + AppContract.ParkingZonePointColumns.LATITUDE + ","
            + AppContract.ParkingZonePointColumns.LONGITUDE
            + ") ON CONFLICT IGNORE "
            + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        //first time run create only menuitem table
        db.execSQL(createMenuItemsTableSql);
    }

    /**
     * Every upgrade, whatever the versions are, drops all tables and rebuilds as on a first
     * install, so cached data is lost and has to be fetched again. The table names here are
     * literals that must match Tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // None of these tables declares a foreign key, so the drop order has no effect.
        db.execSQL("DROP TABLE IF EXISTS addressobjects;");
        db.execSQL("DROP TABLE IF EXISTS addressphotos;");
        db.execSQL("DROP TABLE IF EXISTS baner;");
        db.execSQL("DROP TABLE IF EXISTS recom;");
        db.execSQL("DROP TABLE IF EXISTS dokument;");
        db.execSQL("DROP TABLE IF EXISTS menuitem;");
        db.execSQL("DROP TABLE IF EXISTS objectcomments;");
        db.execSQL("DROP TABLE IF EXISTS objectproperties;");
        db.execSQL("DROP TABLE IF EXISTS trasa;");
        db.execSQL("DROP TABLE IF EXISTS trasa2object;");

        db.execSQL("DROP TABLE IF EXISTS RssObjects;");
        db.execSQL("DROP TABLE IF EXISTS Events;");
        db.execSQL("DROP TABLE IF EXISTS PlanerObjects;");
        db.execSQL("DROP TABLE IF EXISTS Ratings;");

        db.execSQL("DROP TABLE IF EXISTS parking_zones;");
        db.execSQL("DROP TABLE IF EXISTS parking_zone_points;");

        // onCreate runs only the menu item statement. The other tables return only when their IF
        // NOT EXISTS statements are executed.
        onCreate(db);
    }

    /**
     * The canonical class name, available as a log tag.
     */
    public static final String TAG = AppDatabase.class.getCanonicalName();
}
