/*
 * Turns a MenuItemModel into navigation for the current screen. performAction first builds an
 * Intent from the item's Module in prepareIntent. When the current AbstractActivity shows a
 * master-detail layout with a detail container, it then lets prepareFragment handle MENU or
 * DOCUMENT items in place. The Module enum converts between numeric module codes and constants,
 * and SpecialItem ties fixed item ids to activities. The item travels as JSON from
 * ModelUtils.toJson in an intent extra, while LINK and PDF act directly and produce no Intent.
 */
package pl.tordanex.mykrk2013.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.BlankActivity;
import pl.tordanex.mykrk2013.activity.CalendarEventListActivity;
import pl.tordanex.mykrk2013.activity.DocumentActivity;
import pl.tordanex.mykrk2013.activity.MapActivity;
import pl.tordanex.mykrk2013.activity.MenuListActivity;
import pl.tordanex.mykrk2013.activity.ObjectListActivity;
import pl.tordanex.mykrk2013.activity.PlannerActivity;
import pl.tordanex.mykrk2013.activity.ReportKrkActivity;
import pl.tordanex.mykrk2013.activity.RouteDetailActivity;
import pl.tordanex.mykrk2013.activity.RouteListActivity;
import pl.tordanex.mykrk2013.activity.RssListActivity;
import pl.tordanex.mykrk2013.activity.TimetableActivity;
import pl.tordanex.mykrk2013.fragment.DocumentFragment;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.DialogUtil;
import pl.tordanex.mykrk2013.util.Preferences;

public class ModelIntentBuilder {

    public MenuItemModel mModel;
    public Context mContext;
    /**
     * Set only when the context passed in is an AbstractActivity; performAction and
     * prepareFragment call it without a null check, so they need such a context.
     */
    public AbstractActivity mCurrentActivity = null;
    /**
     * Read once in the constructor from the R.bool.isTablet resource and returned by isFragment().
     */
    public boolean isFragment = false;

    public ModelIntentBuilder(Context context, MenuItemModel model) {
        mContext = context;
        if (context instanceof AbstractActivity) {
            mCurrentActivity = (AbstractActivity) context;
        }
        mModel = model;
        isFragment = context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Module codes are not in declaration order: MENU_ROUTE has ordinal 8 but code 13, so codes
     * are converted through valueOf(int) and byValue(), not ordinal().
     */
    public static enum Module {
        MENU, DOCUMENT, OBJECT, CALENDAR_EVENT, MAP, GRAPHIC, PDF, ROUTE, MENU_ROUTE, RSS, LINK, PLANER, HEADER, PROBLEM_FORM, BLANK;

        /**
         * Codes 1 to 14 map to their modules; any other value, including 0, 15 or a negative
         * number, yields BLANK, so an unknown code never throws.
         */
        public static Module valueOf(int val) {
            switch (val) {
                case 1:
                    return MENU;
                case 2:
                    return DOCUMENT;
                case 3:
                    return OBJECT;
                case 4:
                    return CALENDAR_EVENT;
                case 5:
                    return MAP;
                case 6:
                    return GRAPHIC;
                case 7:
                    return PDF;
                case 8:
                    return ROUTE;
                case 9:
                    return RSS;
                case 10:
                    return LINK;
                case 11:
                    return HEADER;
                case 12:
                    return PLANER;
                case 13:
                    return MENU_ROUTE;
                case 14:
                    return PROBLEM_FORM;
                default:
                    return BLANK;
            }
        }

        /**
         * Inverse of valueOf(int) for codes 1 to 14; BLANK gives 15, which valueOf maps back to
         * BLANK through its default branch, so every constant round-trips.
         */
        public int byValue() {
            switch (this) {
                case MENU:
                    return 1;
                case DOCUMENT:
                    return 2;
                case OBJECT:
                    return 3;
                case CALENDAR_EVENT:
                    return 4;
                case MAP:
                    return 5;
                case GRAPHIC:
                    return 6;
                case PDF:
                    return 7;
                case ROUTE:
                    return 8;
                case RSS:
                    return 9;
                case LINK:
                    return 10;
                case HEADER:
                    return 11;
                case PLANER:
                    return 12;
                case MENU_ROUTE:
                    return 13;
                case PROBLEM_FORM:
                    return 14;
                case BLANK:
                    return 15;
                default:
                    return 15;
            }
        }
    }

    /**
     * Each constant ties an item id for each language (here both Constant.PLANNER_ID) to the
     * activity class to open for it.
     */
    public static enum SpecialItem {
        PLANNER(Constant.PLANNER_ID, Constant.PLANNER_ID, PlannerActivity.class);

        public int polishId;
        public int englishId;
        public Class cls;

        private SpecialItem(int polishId, int englishId, Class cls) {
            this.polishId = polishId;
            this.englishId = englishId;
            this.cls = cls;
        }

        public Class getCls() {
            return this.cls;
        }

        public int getEnglishId() {
            return this.englishId;
        }

        public int getPolishId() {
            return this.polishId;
        }
    }

    /**
     * Returns an Intent for the first SpecialItem whose Polish or English id equals the model id,
     * or null when none matches; the Intent is built on mCurrentActivity, so it needs an activity
     * context.
     */
    private Intent parseSpecialItems() {
        for (SpecialItem item : SpecialItem.values()) {
            if (item.getPolishId() == mModel.getId() || item.getEnglishId() == mModel.getId()) {
                return new Intent(mCurrentActivity, item.getCls());
            }
        }
        return null;
    }

    /**
     * Handles an item inside the master-detail layout and reports whether it did; only MENU and
     * DOCUMENT return true, every other module returns false so performAction falls back to the
     * Intent.
     */
    private boolean prepareFragment() {
        switch (mModel.getModule()) {
            //Case menu
            case MENU:
                // A menu still opens as a separate MenuListActivity in master-detail mode; the
                // true result stops performAction from starting the second, identical intent.
                Intent intent = new Intent(mContext, MenuListActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                mCurrentActivity.startActivity(intent);
                return true;
            //Case document
            case DOCUMENT:
                // The model JSON goes on the host activity's own intent because
                // DocumentFragment.newInstance takes that intent as its argument source; the new
                // fragment then replaces the content of object_detail_container under
                // FRAGMENT_TAG.
                mCurrentActivity.getIntent().putExtra(Constant.EXTRA_DOCUMENT_ID, ModelUtils.toJson(mModel));
                mCurrentActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.object_detail_container, DocumentFragment.newInstance(mCurrentActivity.getIntent()), DocumentFragment.FRAGMENT_TAG).commit();
                return true;
            default:
                return false;


        }
    }

    /**
     * Builds the Intent for the item's module and returns null for PDF and LINK, which act here
     * directly; HEADER, BLANK and any other module fall to BlankActivity.
     */
    private Intent prepareIntent() {
        Intent intent = null;
        switch (mModel.getModule()) {
            //Case menu
            case MENU:
                intent = new Intent(mContext, MenuListActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            //Case document
            case DOCUMENT:
                intent = new Intent(mContext, DocumentActivity.class);
                intent.putExtra(Constant.EXTRA_DOCUMENT_ID, ModelUtils.toJson(mModel));
                intent.putExtra(Constant.EXTRA_HEADER, mModel.getName());
                break;
            //Case object
            case OBJECT:
                intent = new Intent(mContext, ObjectListActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            case CALENDAR_EVENT:
                intent = new Intent(mContext, CalendarEventListActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            case MAP:
                intent = new Intent(mContext, MapActivity.class);
                // Only a positive object id is passed as the map id; the two flag extras below are
                // chosen by comparing the same id against fixed map object ids from Constant.
                if (mModel.getObjectId() > 0) {
                    intent.putExtra(Constant.EXTRA_MAP_ID, mModel.getObjectId());
                }
                if (mModel.getObjectId() == Constant.PARKING_ZONES_MAP_OBJ_ID) {
                    intent.putExtra(Constant.EXTRA_MAP_PARK_ZONE_ID, true);
                } else if (mModel.getObjectId() == Constant.NORMAL_MAP_PL_OBJ_ID) {
                    intent.putExtra(Constant.EXTRA_DEFAULT_MAP, true);
                }
                break;
            case GRAPHIC:
                intent = new Intent(mContext, TimetableActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            // No Intent is created here, so intent stays null and performAction starts nothing
            // after the toast.
            case PDF:
                Toast.makeText(mContext, "Graphic", Toast.LENGTH_SHORT).show();
                break;
            case ROUTE:
                intent = new Intent(mContext, RouteDetailActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            case MENU_ROUTE:
                intent = new Intent(mContext, RouteListActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            case RSS:
                intent = new Intent(mContext, RssListActivity.class);
                intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(mModel));
                break;
            case LINK:
                Preferences preferences = new Preferences(mContext);
                // Without the always-connected preference the user is asked first through the
                // internet dialog, which receives the URL from getCategory(); otherwise that URL
                // is opened at once with ACTION_VIEW.
                if (!preferences.isAlwaysConnected()) {
                    DialogUtil.getInternetDialog(mContext,
                            mContext.getResources().getString(R.string.warning),
                            mContext.getResources().getString(R.string.connecting_to_the_internet),
                            mModel.getCategory()).show();
                } else {
                    Uri linkUri = Uri.parse(mModel.getCategory());
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, linkUri);
                    mContext.startActivity(viewIntent);
                }
                break;
            case PLANER:
                intent = new Intent(mContext, PlannerActivity.class);
                break;
            case PROBLEM_FORM:
                intent = new Intent(mContext, ReportKrkActivity.class);
                break;
            default:
                intent = new Intent(mContext, BlankActivity.class);
                break;
        }
        return intent;
    }

    /**
     * Check if the app runs with the tablet layout
     */
    public boolean isFragment() {
        return isFragment;
    }

    /**
     * Start activity or fragment
     *
     * @return true if the action has been handled in the master-detail layout, false in other case
     */
    public boolean performAction() {
        // prepareIntent runs before the layout check, so the LINK and PDF side effects (dialog,
        // browser, toast) happen in both phone and tablet layouts.
        Intent intent = prepareIntent();
        boolean isFragmentPrepared = false;
        // Master-detail handling needs both the activity's own flag and the detail container view
        // in the current layout; if either is missing, the item opens as a new activity.
        if (mCurrentActivity.isMasterDetail() && mCurrentActivity.findViewById(R.id.object_detail_container) != null) {
            if (prepareFragment()) {
                isFragmentPrepared = true;
            }
        }
        // Example: a DOCUMENT item on a master-detail screen is shown in the fragment,
        // DocumentActivity is not started and true is returned; on a phone the same item opens
        // DocumentActivity and false is returned.
        if (intent != null && !isFragmentPrepared) {
            mContext.startActivity(intent);
        }
        return isFragmentPrepared;
    }

}
