/*
 * Collects the app-wide values: age limits for events and RSS items, request, permission and
 * loader codes, intent-extra and preference key strings, _PL/_EN pairs of content IDs, web service
 * addresses, the XML tag names of the update descriptor, and HTTP header values. Nearly all are
 * compile-time constants, so javac copies their values into each class that uses them, and those
 * classes must be recompiled after a change. UPDATE_DOWNLOAD_MAIN_PACKAGE_PATH and
 * MEDIA_TYPE_MARKDOWN are instead computed once, when the class is first initialized.
 */
package pl.tordanex.mykrk2013.util;

import android.os.Environment;

import okhttp3.MediaType;

public class Constant {
    /**
     * Event ages are counted in months and the RSS age in days, as the names state. The remove age
     * is negative while the keep age is positive, so the two are not interchangeable.
     */
    public static final int AGE_OF_EVENTS_TO_KEEP_IN_MONTHS = 1;
    public static final int AGE_OF_EVENTS_TO_REMOVE_IN_MONTHS = -1;
    public static final int AGE_OF_RSS_ITEMS_TO_KEEP_IN_DAYS = 30;
    /**
     * Serves as the VERSION value in UpdateUtils.getStatisticParam and as the folder name
     * DocumentImageGetter.getFilesDir reads images from. Changing it therefore also moves where
     * document images are looked up.
     */
    public static final String APP_VERSION = "4.0";
    public static final String AUTHORITY = "pl.tordanex.mykrk2013.provider";
    public static final String DATABASE_FIELD_REPLACEMENT = ":field";
    public static final int EVENTS_ID = 7110;
    /**
     * The EXTRA_* strings are keys, so a sender and a receiver match only when both use the same
     * constant and not a retyped literal.
     */
    public static final String EXTRA_CHOSEN_OBJECT = "chosen_object";
    public static final String EXTRA_DEFAULT_MAP = "default_map";
    public static final String EXTRA_DIALOG_PACKAGE_SIZE = "package_size";
    public static final String EXTRA_DIALOG_TYPE = "dialog_type";
    public static final String EXTRA_DOCUMENT_ID = "doc_id";
    public static final String EXTRA_FROM_PLANNER = "planner_bool";
    public static final String EXTRA_HEADER = "header";
    public static final String EXTRA_INTENT_ACTION = "_action";
    public static final String EXTRA_INTENT_ADDRESS = "_address";
    public static final String EXTRA_INTENT_ADDRESSS = "_addresss";
    public static final String EXTRA_INTENT_CALENDAR = "_calendar";
    public static final String EXTRA_INTENT_MAP_CALENDAR = "calendar_map";
    public static final String EXTRA_INTENT_MAP_OBJECT = "obj_map";
    public static final String EXTRA_INTENT_MAP_OBJECT_TITLE = "obj_map_tit";
    public static final String EXTRA_INTENT_MODEL = "_json";
    public static final String EXTRA_INTENT_ROUTE = "_json";
    public static final String EXTRA_INTENT_URI = "_uri";
    public static final String EXTRA_KMKBIKE_MAP = "kmkbikemap";
    public static final String EXTRA_LIST_OBJECT = "object_list";
    public static final String EXTRA_MAP = "map";
    public static final String EXTRA_MAP_ID = "map_id";
    public static final String EXTRA_MAP_PARK_ZONE_ID = "map_park_zone_id";
    public static final String EXTRA_MENU_PARENT_ID = "menu_parent_id";
    public static final String EXTRA_PARKING_MACHINE = "parking_machine";
    public static final String EXTRA_PARKING_ZONES = "parking_zones";
    public static final String EXTRA_PLANNER_OBJECT = "planner_object";
    public static final String EXTRA_PLANNER_TYPE = "planner_type";
    public static final String EXTRA_ROUTE = "route";
    public static final String EXTRA_SEARCH = "search";
    public static final String EXTRA_SHOW_TITLE = "show_title";
    public static final String EXTRA_TAB = "tab";
    public static final String INTERVENTION_FORM_URL = "https://www.cityportal.example/?dok_id=227454";
    /**
     * The tel: scheme lets this string be parsed straight into a Uri for a dial intent. The two
     * addresses around it are plain web links, the kind DialogUtil.getInternetDialog opens with
     * ACTION_VIEW.
     */
    public static final String INTERVENTION_PHONE_NUMBER = "tel:12 555 01 00";
    public static final String INTERVENTION_REGULATIONS_URL = "https://www.cityportal.example/start/246688,artykul,polityka_prywatnosci___aplikacja_mobilna.html";
    /**
     * Because this is a compile-time false, any if-test on it is constant and javac omits the
     * guarded code.
     */
    public static final boolean IS_ANALYTICS_ENABLED = false;
    /**
     * Constants come in _PL/_EN pairs whose values differ by suffix. PROMOTED_BY_CAR_ID_EN and
     * PROMOTED_KMK_BIKE_ID_IN_ROUTE_EN are 0 and "0", while their _PL partners are not.
     */
    public static final int KKM_MACHINES_LIST_ID_EN = 2037;
    public static final int KKM_MACHINES_LIST_ID_PL = 1018;
    public static final int KMKBIKE_MAP_EN = 7196;
    public static final int KMKBIKE_MAP_PL = 7165;
    public static final String KRAKOW_PL_URL = "https://cityportal.example";
    public static final String LIST_CURRENT_POSITION = "list_current_position";
    /**
     * The 46 LOADER_* IDs take every value from 1 to 46 exactly once, so none collide. A new one
     * stays unique by taking 47.
     */
    public static final int LOADER_ADDRESS = 7;
    public static final int LOADER_BUS_PROMOTED = 31;
    public static final int LOADER_CALENDAR = 44;
    public static final int LOADER_CALENDAR_EVENT_LIST = 13;
    public static final int LOADER_CALENDAR_PLANNER = 29;
    public static final int LOADER_CAR_PROMOTED = 27;
    public static final int LOADER_CAR_PROMOTED_ZONES = 46;
    public static final int LOADER_DEFAULT_MAP = 45;
    public static final int LOADER_DOCUMENT = 8;
    public static final int LOADER_EXTRA_DESCRIPTION = 38;
    public static final int LOADER_FIND_CALENDAR = 23;
    public static final int LOADER_FIND_MENU_ITEM = 22;
    public static final int LOADER_FIND_PARENT_ROUTE = 25;
    public static final int LOADER_KMKBIKEPROMO = 33;
    public static final int LOADER_KMKBIKES = 39;
    public static final int LOADER_LAST_EVENT = 42;
    public static final int LOADER_LAST_NEWS = 41;
    public static final int LOADER_LAST_PLANNER = 43;
    public static final int LOADER_MAIN_GRID = 6;
    public static final int LOADER_MENU = 1;
    public static final int LOADER_MENU_CHILDREN = 5;
    public static final int LOADER_MENU_LIST = 2;
    public static final int LOADER_NEAREST_OBJECT = 30;
    public static final int LOADER_OBJECT = 3;
    public static final int LOADER_OBJECT_COMMENTS = 19;
    public static final int LOADER_OBJECT_LIST = 4;
    public static final int LOADER_OBJECT_LIST_FROM_IDS = 18;
    public static final int LOADER_OBJECT_PLANNER = 28;
    public static final int LOADER_PARKING_ZONES = 35;
    public static final int LOADER_PARKING_ZONE_POINTS = 36;
    public static final int LOADER_PLANER_ROUTE_CHECK = 24;
    public static final int LOADER_PLANNER_EVENTS = 17;
    public static final int LOADER_PLANNER_PLACES = 15;
    public static final int LOADER_PLANNER_ROUTES = 16;
    public static final int LOADER_PROMOTED = 12;
    public static final int LOADER_PROMOTED2 = 40;
    public static final int LOADER_PROMOTED_CALENDAR = 14;
    public static final int LOADER_QRCODE_OBJECT = 34;
    public static final int LOADER_RATE = 37;
    public static final int LOADER_ROUTE = 9;
    public static final int LOADER_ROUTE_LIST = 10;
    public static final int LOADER_ROUTE_PROMOTED = 32;
    public static final int LOADER_RSS_LIST = 11;
    public static final int LOADER_SAVER_PLANER = 21;
    public static final int LOADER_SEARCH_ADDRESS_OBJECT = 20;
    public static final int LOADER_TOP_PROMOTED = 26;
    public static final long MAP_REFRESH_INTERVAL = 60000;
    public static final int MAP_VERSION = 1;
    public static final String MAP_VERSION_PREFS_KEY = "mapVersion";
    public static final long MAX_DISTANCE_OF_SUGGESTED_OBJECTS_IN_METRES = 1000;
    public static final int NEAREST_OBJECT_PRACTICAL_INFORMATION_EN = 7220;
    public static final int NEAREST_OBJECT_PRACTICAL_INFORMATION_PL = 7158;
    public static final int NEAREST_OBJECT_VISITING_CRACOW_EN = 7236;
    public static final int NEAREST_OBJECT_VISITING_CRACOW_PL = 7154;
    public static final int NEWS_ID = 505;
    public static final int NORMAL_MAP_PL_OBJ_ID = 1;
    /**
     * Request codes passed through a FragmentActivity must fit in 16 bits. 8534 does, and so do
     * the permission codes below.
     */
    public static final int OBJECT_LIST_ACTIVITY_REQUEST_CODE = 8534;
    public static final int OBJECT_LIST_ACTIVITY_RESULT_JUST_GO_BACK = 987;
    public static final int PARKING_ZONES_EN = 2038;
    public static final int PARKING_ZONES_MAP_OBJ_ID = 2;
    public static final int PARKING_ZONES_MAP_PL = 7356;
    public static final int PARKING_ZONES_PL = 7152;
    /**
     * The three permission codes, 890 to 892, are distinct, so a result callback can tell
     * location, camera and storage requests apart by requestCode alone.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 891;
    public static final int PERMISSION_REQUEST_LOCATION = 890;
    public static final int PERMISSION_REQUEST_STORAGE = 892;
    public static final int PLANNER_ID = 7114;
    /**
     * PREFS_* are storage key strings. Renaming one leaves any value saved under the old key
     * unread.
     */
    public static final String PREFS_CURRENT_PACKAGE_MD5 = "current_md5";
    public static final String PREFS_NOTIFICATIONS_ENABLED = "notifications_enabled";
    public static final String PREFS_UPDATE_INFO = "update_info";
    public static final int PROMOTED_BY_CAR_ID_EN = 0;
    public static final int PROMOTED_BY_CAR_ID_PL = 53;
    public static final int PROMOTED_BY_CAR_MODEL_ID_EN = 7175;
    public static final int PROMOTED_BY_CAR_MODEL_ID_PL = 7116;
    public static final int PROMOTED_CRACOV_BY_BIKE_EN = 7174;
    public static final int PROMOTED_CRACOV_BY_BIKE_PL = 7115;
    public static final String PROMOTED_KMK_BIKE_ID_IN_ROUTE_EN = "0";
    public static final String PROMOTED_KMK_BIKE_ID_IN_ROUTE_PL = "120101";
    public static final int PROMOTED_MUNICIPAL_TRANSPORT_EN = 2004;
    public static final int PROMOTED_MUNICIPAL_TRANSPORT_PL = 504;
    public static final int RESULT_GOOGLE_PLAY_SERVICES = 10;
    public static final String SEARCH_AUTHORITY = "pl.tordanex.mykrk2013.search_provider";
    public static final String STATE_ACTIVE_POSITION = "menu_active_position";
    /**
     * Ends in "?", so a query such as "a=1&b=2" can be appended directly.
     */
    public static final String UPDATE_CHECK_URL = "https://data.cityportal.example/webservices/MpiMyKrkService/getBundleInfo2023?";
    /**
     * Built when the class initializes from the external storage directory, then fixed for the
     * process. The file name matches the "krakow.zip" that UpdateUtils.getDownloadUri places in
     * each version folder.
     */
    public static final String UPDATE_DOWNLOAD_MAIN_PACKAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/krakow.zip";
    public static final String UPDATE_NEW_DATABASE = "new_database";
    public static final String UPDATE_PARKING_ZONES_URL = "http://transport.cityportal.example/images/stories/mapa/xml/obszary.xml";
    /**
     * These tag names include their namespace prefixes: ns1 for the root element and ns2 for its
     * fields. A lookup by these exact strings matches only a document written with those prefixes.
     */
    public static final String UPDATE_XML_DATE_TAG = "ns2:date";
    public static final String UPDATE_XML_MD5_TAG = "ns2:md5";
    public static final String UPDATE_XML_PATH_TAG = "ns2:path";
    public static final String UPDATE_XML_ROOT_TAG = "ns1:bundleInfo";
    public static final String UPDATE_XML_SIZE_TAG = "ns2:size";
    public static final String UPDATE_XML_VERSION_TAG = "ns2:version";
    /**
     * An Accept-Language list. "pl" has the default weight 1.0, then en-us has 0.7 and en has 0.3,
     * so a server that honours it prefers Polish, then US English, then any English.
     */
    public static final String USER_DATA_LANGUAGE = "pl,en-us;q=0.7,en;q=0.3";
    /**
     * Each endpoint here and USER_DATA_SHARE_GCM_TOKEN is the USER_DATA_SERVER_URL text followed
     * by a method name. None is built from the base, so a host change means editing every string.
     */
    public static final String USER_DATA_SERVER_ADD_BASKET = "https://data.cityportal.example/webservices/MpiMyKrkService.php/setBasket";
    public static final String USER_DATA_SERVER_ADD_COMMENT = "https://data.cityportal.example/webservices/MpiMyKrkService.php/addComment";
    public static final String USER_DATA_SERVER_ADD_RATE = "https://data.cityportal.example/webservices/MpiMyKrkService.php/addRate";
    public static final String USER_DATA_SERVER_BASKETS = "https://data.cityportal.example/webservices/MpiMyKrkService.php/basketObjectList";
    public static final String USER_DATA_SERVER_BASKET_OBJECTS = "https://data.cityportal.example/webservices/MpiMyKrkService.php/basketObjects";
    public static final String USER_DATA_SERVER_LOGIN = "https://data.cityportal.example/webservices/MpiMyKrkService.php/checkLogin";
    public static final String USER_DATA_SERVER_URL = "https://data.cityportal.example/webservices/MpiMyKrkService.php/";
    public static final String USER_DATA_SHARE_GCM_TOKEN = "https://data.cityportal.example/webservices/MpiMyKrkService.php/addRegistration";
    /**
     * A generic browser-style User-Agent token.
     */
    public static final String USER_DATA_USER_AGENT = "Mozilla/5.0";
    /**
     * Parsed once at class initialization into an OkHttp media type for UTF-8 markdown text.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
}
