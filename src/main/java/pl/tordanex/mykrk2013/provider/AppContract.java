/*
 * Defines the content provider's public contract: one authority URI, column names grouped in
 * *Columns interfaces, path segments in Paths, and one nested class per data set that ties a path
 * to a column interface and MIME types. Each nested class builds its collection URI by appending
 * its path to BASE_CONTENT_URI. It builds an item URI by appending an id and reads that id back
 * from path segment 1. Two static helpers add a query flag to a URI and test for it, so
 * sync-adapter requests can be told apart from other callers.
 */
package pl.tordanex.mykrk2013.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

public class AppContract {

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://pl.tordanex.mykrk2013.provider");

    /**
     * Every column interface extends this, so each data set exposes ID. Its stored name is id, not
     * _id; the recommended-objects view in AppDatabase adds an _id alias for it.
     */
    public interface BaseColumns {
        public static final String ID = "id";
    }

    /**
     * The strings are the stored column names, and they often differ from the constant names
     * (ORDER is ordby here). Queries line up with the schema built in AppDatabase only through
     * these strings.
     */
    public interface RouteColumns extends BaseColumns {
        String TITLE = "title";
        String DESCRIPTION = "description";
        String ORDER = "ordby";
        String LOGO = "logo";
    }

    /**
     * Each row links one route id to one object id.
     */
    public interface RouteObjectColumns extends BaseColumns {
        String ROUTE_ID = "trasa_id";
        String OBJECT_ID = "obj_id";

    }

    /**
     * AppDatabase makes OBJECTID the primary key of the Ratings table, so at most one rating is
     * stored per object id; RATE is a FLOAT column.
     */
    public interface RatingAndCommentsColumns extends BaseColumns {

        String RATE = "rating";
        String OBJECTID = "objectratedId";
    }

    /**
     * AppDatabase keys planner rows on the pair PLANNER_OBJECT_TYPE and PLANNER_ITEM_ID, so one
     * item of one type is stored once. PLANNER_BASKET_ID defaults to NULL.
     */
    public interface PlanerColums extends BaseColumns {
        String PLANNER_DATE = "time";
        String PLANNER_ITEM_ID = "itemid";
        String PLANNER_OBJECT_TYPE = "itemType";
        String PLANNER_BASKET_ID = "basket_id";

    }

    /**
     * CommentColumns, PhotoColumns and ObjectColumns all store OBJECT_ID as addressobject_id,
     * while AddressColumns and MenuItemColumns use objId. The two names are different columns in a
     * query.
     */
    public interface CommentColumns extends BaseColumns {

        String COMMENT = "comment";
        String NAME = "name";
        String DATE = "date";
        String OBJECT_ID = "addressobject_id";
    }

    public interface PhotoColumns extends BaseColumns {
        String NAME = "name";
        String OBJECT_ID = "addressobject_id";
    }

    public interface DocumentColumns extends BaseColumns {
        String TITLE = "title";
        String DESCRIPTION = "description";
        String SUMMARY = "summary";
        String IMAGE = "image";
    }

    /**
     * AppDatabase stores GPS_X and GPS_Y as FLOAT and both dates as VARCHAR text.
     */
    public interface CalendarEventColumns extends BaseColumns {
        String NAME = "nazwa";
        String DATE_FROM = "dateOd";
        String DATE_TO = "dataDo";
        String GROUP_ID = "grupaId";
        String GROUP_NAME = "grupaNazwa";
        String ADDRESS = "adres";
        String GPS_X = "x";
        String GPS_Y = "y";
        String DESCRIPTION = "opis";
        String IMAGE = "image";
        String LINK = "link";
    }

    /**
     * UID is an INTEGER column. ORDER maps to orderId, a different stored name from
     * RouteColumns.ORDER.
     */
    public interface RssColumns extends BaseColumns {
        String TITLE = "title";
        String LINK = "link";

        String UID = "uId";
        String DESCRIPTION = "description";
        String PUBLICATION_DATE = "publicationDate";
        String IMAGE = "image";
        String SUMMARY = "summary";
        String ORDER = "orderId";
    }

    /**
     * Shares the stored names objId, modId, gpsX and gpsY with AddressColumns, so the same string
     * addresses the matching column in both tables.
     */
    public interface MenuItemColumns extends BaseColumns {
        String NAME = "name";
        String DESCRIPTION = "description";
        String ICON = "icon";
        String APP_TYPE = "appType";
        String MOD_ID = "modId";
        String CATEGORY = "category";
        String ORDER_HORIZONTAL_ID = "orderHorId";
        String ORDER_ID = "orderId";
        String STATUS = "status";
        String PICTOGRAM = "pikto";
        String GPS_X = "gpsX";
        String GPS_Y = "gpsY";
        /**
         * AppDatabase writes this column as the literal onmap in its CREATE statement, so a rename
         * here has to be repeated there.
         */
        String ON_MAP = "onmap";
        String OBJECTS = "objects";
        String OBJECT_ID = "objId";
        String OBJECT_AMOUNT = "object_amount";
        String PLUG = "plug";
        String PINNED = "pinned";
        String PARENT_ID = "parentId";
    }

    public interface BannerColumns extends BaseColumns {
        String IMAGE = "image";
        String TITLE = "title";
        String SUBTITLE1 = "subTitle1";
        String SUBTITLE2 = "subTitle2";
        String MENU_POSITION = "menu_pos";

    }

    /**
     * RecommendedObjects also implements this interface because the recommended-objects view
     * returns every addressobjects column plus MENU_ID, which is taken from the menu item id.
     */
    public interface AddressColumns extends BaseColumns {
        String NAME = "name";
        String OBJECT_ID = "objId";
        String MOD_ID = "modId";
        String MOD_NAME = "modName";
        String SHORT_DESCRIPTION = "shortDescription";
        String LONG_DESCRIPTION = "longDescription";
        String RATING_SUM = "ratingSum";
        String RATING_COUNT = "ratingCount";
        String RATING_AV = "ratingAv";
        String ADDRESS = "adres";
        String PHONE_NUMBER = "phoneNumber";
        String MAIL = "mail";
        String GPS_X = "gpsX";
        String GPS_Y = "gpsY";
        String ORDER = "order";
        String MENU_ID = "menu_id";
        String PROMO = "promo";
        String URL_ADDRESS = "urlAdress";
        String CATEGORY_NAME = "catName";
        String MODIFIED_DATE = "modifiedDate";
        String STATUS = "status";
    }

    public interface ObjectColumns extends BaseColumns {

        String NAME = "name";
        String OBJECT_ID = "addressobject_id";
        String VALUE = "value";
    }

    /**
     * The recommended-objects view joins recom to menu items on MENU_ID = menuitem.id, and to
     * addressobjects on OBJECT_ID = addressobjects.objId.
     */
    public interface RecommendationColumns extends BaseColumns {
        String OBJECT_ID = "objID";
        String MENU_ID = "menId";
        String MOD_ID = "modId";
    }

    /**
     * AppDatabase makes NAME, COLOR and PODID unique together and silently ignores an insert that
     * repeats all three.
     */
    public interface ParkingZoneColumns extends BaseColumns {
        String NAME = "name";
        String COLOR = "color";
        String PODID = "podid";
    }

    /**
     * PARKING_ZONE_ID is NOT NULL in AppDatabase. A point that repeats the same zone, latitude and
     * longitude is ignored on insert.
     */
    public interface ParkingZonePointColumns extends BaseColumns {
        String PARKING_ZONE_ID = "parking_zone_id";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
    }

    /**
     * Each value is the first path segment of a provider URI, so anything matching incoming URIs
     * has to use these same strings.
     */
    public interface Paths {
        String PATH_ADDRESSES = "addresses";
        String PATH_PARKING_ZONES = "parking_zones";
        String PATH_PARKING_ZONE_POINTS = "parking_zone_points";
        String PATH_BANNERS = "banners";
        String PATH_COMMENTS = "comments";
        String PATH_DOCUMENTS = "documents";
        String PATH_MENU_ITEMS = "menu_items";
        String PATH_OBJECTS = "objects";
        String PATH_PHOTOS = "photos";
        String PATH_RECOMMENDATIONS = "recom";
        String PATH_RECOMMENDED_OBJECTS = "recommended_objects";
        String PATH_ROUTES = "routes";
        String PATH_ROUTE_OBJECTS = "route_objects";
        String PATH_ROUTE2OBJECT = "trasa2object";
        String PATH_RSS = "rss";
        String PATH_CALENDAR_EVENTS = "calendar_event";
        String PATH_PLANNER = "planer";
        String PATH_RATING_AND_COMMENTS = "ratings";
    }

    /**
     * Returns a new URI with caller_is_syncadapter=true added to any query it already has; the Uri
     * passed in is immutable and unchanged. For example, .../addresses becomes
     * .../addresses?caller_is_syncadapter=true.
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(PARAMETER_CALLER_IS_SYNCADAPTER, PARAMETER_VALUE_TRUE).build();
    }

    /**
     * getQueryParameter returns null when the flag is absent, and TextUtils.equals then gives
     * false. The match is exact, so a value such as TRUE or 1 also gives false.
     */
    public static boolean hasCallerIsSyncAdapterParameter(Uri uri) {
        return TextUtils.equals(PARAMETER_VALUE_TRUE, uri.getQueryParameter(PARAMETER_CALLER_IS_SYNCADAPTER));
    }

    /**
     * Both helpers above read these two strings, so changing either one changes which URIs count
     * as sync-adapter calls.
     */
    private static final String PARAMETER_CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";
    private static final String PARAMETER_VALUE_TRUE = "true";

    /**
     * Every entity class below follows one pattern: CONTENT_URI for the whole set, CONTENT_TYPE
     * for a cursor of many rows, CONTENT_ITEM_TYPE for a single row, a builder that appends an id,
     * and a getter that reads it back.
     */
    public static class ParkingZones implements ParkingZoneColumns {
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, Paths.PATH_PARKING_ZONES);

        /**
         * Yields vnd.android.cursor.dir/vnd.mykrk2013.parking_zones. Here the directory subtype is
         * plural and the item subtype singular, unlike most classes below, which use one subtype
         * for both.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.parking_zones";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.parking_zone";

        /**
         * withAppendedPath treats the id as already encoded and appends it as given. Id 7 gives
         * .../parking_zones/7, and a slash inside the id would add further segments.
         */
        public static Uri buildParkingZoneUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        /**
         * Returns path segment 1, which is the id only for a URI made by buildParkingZoneUri. The
         * bare CONTENT_URI has one segment, so get(1) throws IndexOutOfBoundsException; the same
         * holds for every get...Id method below.
         */
        public static String getParkingZoneId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class ParkingZonePoints implements ParkingZonePointColumns {
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, Paths.PATH_PARKING_ZONE_POINTS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.parking_zone_points";

        /**
         * Singular item subtype, while CONTENT_TYPE above is plural.
         */
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.parking_zone_point";

        public static Uri buildParkingZonePointUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        /**
         * For .../parking_zone_points/12 this returns the String "12"; it is not parsed into a
         * number.
         */
        public static String getParkingZonePointId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Addresses implements AddressColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, Paths.PATH_ADDRESSES);

        /**
         * The directory and item types share the subtype vnd.mykrk2013.address and differ only in
         * the dir or item prefix.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.address";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.address";

        public static Uri buildAddressUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        /**
         * Segment 0 is addresses and segment 1 the id; .../addresses/42 gives "42".
         */
        public static String getAddressId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Objects implements ObjectColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_OBJECTS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.object";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.object";

        /**
         * Appends the id under objects, e.g. .../objects/5.
         */
        public static Uri buildObjectUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getObjectId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Photos implements PhotoColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_PHOTOS);


        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.photo";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.photo";

        /**
         * Appends the id under photos, e.g. .../photos/3.
         */
        public static Uri buildPhotoUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getPhotoId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Comments implements CommentColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_COMMENTS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.comment";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.comment";

        /**
         * Appends the id under comments.
         */
        public static Uri buildCommentUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getCommentId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Routes implements RouteColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, Paths.PATH_ROUTES);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.route";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.route";

        /**
         * Appends the id under routes; getRouteId reads it back from segment 1.
         */
        public static Uri buildRouteUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getRouteId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Banners implements BannerColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_BANNERS);

        /**
         * Two-segment URI banners/documents. getBannerId on it returns "documents", so code
         * reading ids has to tell this path apart from banners/{id}.
         */
        public static final Uri DOCUMENT_CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath(Paths.PATH_BANNERS)
                        .appendPath(Paths.PATH_DOCUMENTS)
                        .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.banner";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.banner";

        public static Uri buildBannerUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getBannerId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class MenuItems implements MenuItemColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_MENU_ITEMS);

        /**
         * Same two-segment form as Banners.DOCUMENT_CONTENT_URI; getMenuItemId on it returns
         * "documents", not a menu item id.
         */
        public static final Uri DOCUMENT_CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath(Paths.PATH_MENU_ITEMS)
                        .appendPath(Paths.PATH_DOCUMENTS)
                        .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.menuItem";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.menuItem";

        public static Uri buildMenuItemUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getMenuItemId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Documents implements DocumentColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_DOCUMENTS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.document";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.document";

        /**
         * Appends the id under documents; this is a separate path from the banners/documents and
         * menu_items/documents URIs.
         */
        public static Uri buildDocumentUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getDocumentId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class RouteObjects implements RouteObjectColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_ROUTE_OBJECTS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.routeObject";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.routeObject";

        /**
         * Appends the id under route_objects, not under trasa2object.
         */
        public static Uri buildRouteObjectUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getRouteObjectId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Recommendations implements RecommendationColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_RECOMMENDATIONS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.recom";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.recom";

        /**
         * Builds under recom, the recommendations path, not under recommended_objects like the
         * same-named method in RecommendedObjects.
         */
        public static Uri buildRecommendedObjectUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getRecomObjectId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class CalendarEvents implements CalendarEventColumns {

        /**
         * The path is calendar_event, singular, for both the collection URI and item URIs.
         */
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_CALENDAR_EVENTS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.calendar_event";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.calendar_event";

        public static Uri buildCalendarEventUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getCalendarEventId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Rss implements RssColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_RSS);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.rss";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.rss";

        public static Uri buildRssUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getRssId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Planners implements PlanerColums {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_PLANNER);

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.planner";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.planner";

        /**
         * A single id segment; the planner table's key in AppDatabase is the pair of object type
         * and item id.
         */
        public static Uri buildPlannerUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getPlannerId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class RatingsAndComments implements RatingAndCommentsColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI,Paths.PATH_RATING_AND_COMMENTS);

        /**
         * The directory and item types share the subtype vnd.mykrk2013.ratings.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mykrk2013.ratings";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mykrk2013.ratings";

        public static Uri buildRatingUri(String id){
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        public static String getRatingId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class RecommendedObjects implements AddressColumns {
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, Paths.PATH_RECOMMENDED_OBJECTS);

        /**
         * Plural directory subtype; CONTENT_ITEM_TYPE below is singular.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE +
                        "/vnd.mykrk2013.recommended_objects";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE +
                        "/vnd.mykrk2013.recommended_object";

        public static Uri buildRecommendedObjectUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        /**
         * Reads segment 1 of a recommended_objects URI, e.g. .../recommended_objects/9 gives "9".
         */
        public static String getRecommendedObjectId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }
}
