/*
 * Shows one route: its title, object count, optional expandable HTML description, logo, a list of
 * linked addresses, the distance to the first of them, and three action tiles. onCreate parses the
 * route from the arguments, and for a pinned menu item reloads the route row and its object ids
 * from the content provider. onViewCreated binds the views, and onActivityCreated fills the texts
 * and starts two loaders: one for addresses whose ids are in route.getObjects(), and one for
 * planner rows matching the route id. onLoadFinished keeps the adapter and ids, has messageHandler
 * build the list rows, and then refreshes the tiles. onNewLocation reads the first adapter row.
 */
package pl.tordanex.mykrk2013.fragment.route;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.Iconify;

import app.ui.listeners.route.RouteDetailOpenListener;
import app.ui.listeners.route.RoutePlannerClickListener;
import app.ui.listeners.route.RouteNavigateToAddressListener;
import app.ui.listeners.route.RouteShowOnMapListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.adapter.ObjectAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Utils;
import pl.tordanex.mykrk2013.view.ExpandableTextView;
import pl.tordanex.mykrk2013.view.SquareRelativeLayout;

public class RouteDescriptionFragment extends AbstractLocationFragment
    implements
    LoaderManager.LoaderCallbacks<Cursor>,
    ExpandableTextView.TextExpandListener {
    public static final String    FRAGMENT_TAG             = RouteDescriptionFragment.class.getSimpleName();
    public TextView               titleText;
    public TextView               objectsCountText;
    public TextView               distanceText;
    public RouteModel             route;
    public ObjectAdapter          mAdapter                 = null;
    public LinearLayout           objectList;
    public TextView               objectsLabel;
    /**
     * Ids of the loaded addresses in cursor order, that is in `order` sort order; this stays null
     * until the list loader returns at least one row.
     */
    public int[]                  objects;
    public ExpandableTextView     descriptionView;
    /**
     * Indexed 0 planner, 1 navigate, 2 map; onLoadFinished reads indices 0 to 2, so this list must
     * hold those three tiles before any load finishes.
     */
    public ArrayList<SquareRelativeLayout> actionLayouts   = new ArrayList<SquareRelativeLayout>();
    /**
     * Set to true only when the planner check returns exactly one row; nothing in this class sets
     * it back to false.
     */
    public boolean                hasPlanner               = false;
    /**
     * True only when the "_json" menu item is pinned. It hides the tiles, the distance and the
     * count text, and switches the label and title to the menu item's.
     */
    public boolean                pinned;
    public View                   divider;
    public MenuItemModel          mMenuItem;
    /**
     * Filled on the first onTextExpand call and returned on later calls, so the HTML and images
     * are parsed only once.
     */
    public Spanned                cachedDescription        = null;
    public DateFormat             dateFormat               = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Fills the object list with one row per loaded address.
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            case Constant.LOADER_OBJECT_LIST:
                // Builds one row per adapter item and only appends, because onLoadFinished clears
                // objectList before posting, and only when the cursor has rows. Each row's click
                // opens the detail view for its own AddressModel.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    View v = mAdapter.getView(i, null, null);
                    AddressModel model = new AddressModel((Cursor) mAdapter.getItem(i));
                    objectList.addView(v);
                    LinearLayout.LayoutParams marg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    marg.setMargins(4, 4, 4, 0);
                    // The last row's margins replace the default. With 3 rows, rows 0 and 1 get
                    // (4,4,4,0) and row 2 gets (0,4,4,4).
                    if (i == mAdapter.getCount() - 1) marg.setMargins(0, 4, 4, 4);
                    v.setLayoutParams(marg);
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_background));
                    v.setClickable(true);
                    v.setOnClickListener(new RouteDetailOpenListener(RouteDescriptionFragment.this, model));
                }
                break;
            }

        }
    };

    /**
     * Handles both loaders, then always reruns the tile setup, even when data is null or the
     * activity is gone. The tiles therefore show whatever hasPlanner and mAdapter hold at that
     * moment.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // When switching between views or
        // exiting the activity, data may come
        // in as a null. So, don't bother
        // processing the results if we have a null.
        if (getActivity() != null && data != null) {
            switch (loader.getId()) {

            case Constant.LOADER_OBJECT_LIST:
                // Associate the data with
                // the adapter.
                mAdapter = new ObjectAdapter(getActivity(), data);

                if (data.getCount() > 0) {
                    objects = new int[data.getCount()];
                    objectList.removeAllViews();
                    // Rewinds to before the first row, so the loop visits every row even when the
                    // cursor was already moved.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        AddressModel model = new AddressModel(data);
                        // The cursor position is the array index, so objects[k] is the id in row
                        // k.
                        objects[data.getPosition()] = model.getId();
                    }
                }
                // Row building runs later, on the handler's looper. The message is also sent for
                // an empty cursor, in which case the handler's loop adds nothing.
                messageHandler.sendEmptyMessage(Constant.LOADER_OBJECT_LIST);
                break;
            case Constant.LOADER_PLANER_ROUTE_CHECK:
                // A count of 0, or more than 1, leaves hasPlanner unchanged.
                if (data.getCount() == 1) {
                    hasPlanner = true;
                }
                break;
            }
        }
        // Each tile's child 1 is its icon and child 2 its label. Selected state and a black filter
        // mark a tile as unavailable.
        for (int i = 0; i < 3; i++) {
            SquareRelativeLayout layout = actionLayouts.get(i);
            // A pinned route hides every tile, but the tiles are still configured below.
            if (pinned) layout.setVisibility(View.GONE);
            LinearLayout container = (LinearLayout) layout.getChildAt(0);
            ImageView icon = (ImageView) layout.getChildAt(1);
            TextView label = (TextView) layout.getChildAt(2);
            View.OnClickListener listener = null;
            switch (i) {
            case 0:
                // Tile 0, the planner: when the route is already planned, it is marked selected
                // and made non-clickable and gets no new listener. Otherwise
                // RoutePlannerClickListener is attached.
                icon.setSelected(hasPlanner);
                icon.setColorFilter(hasPlanner ? Color.BLACK : Color.argb(0, 82, 146, 1));
                label.setSelected(hasPlanner);
                if (hasPlanner) layout.setClickable(false);
                else
                    listener = new RoutePlannerClickListener(this, layout, icon, label);
                break;
            case 1:
                // Tile 1, navigate: disabled while mAdapter is null (the list loader has not
                // returned yet) or empty, and enabled once at least one address is loaded.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    layout.setClickable(false);
                    icon.setSelected(true);
                    icon.setColorFilter(Color.BLACK);
                    label.setSelected(true);
                } else {
                    layout.setClickable(true);
                    listener = new RouteNavigateToAddressListener(this);
                    icon.setSelected(false);
                    icon.setColorFilter(Color.argb(0, 82, 146, 1));
                    label.setSelected(false);
                }
                break;
            case 2:
                // Tile 2, map: always gets a fresh listener, whatever the load state.
                listener = new RouteShowOnMapListener(this);
                break;
            default:
                break;
            }
            // Leaving the listener unchanged when it is null keeps whatever listener the tile
            // already had.
            if (listener != null) layout.setOnClickListener(listener);
        }
    }

    @SuppressWarnings("deprecation")
    public static RouteDescriptionFragment newInstance(Intent i) {
        RouteDescriptionFragment f = new RouteDescriptionFragment();
        f.setArguments(AbstractActivity.intentToFragmentArguments(i));
        f.setHasOptionsMenu(false);
        return f;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleText.setText(route.getTitle());
        objectsCountText.setText(route.getObjectAmount() + " " + getActivity().getResources().getString(R.string.objects));

        // Hides the description and divider first, and shows them only when the description is
        // non-empty. The collapsed form is the plain string from onTextCollapse.
        descriptionView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        if (!Strings.isNullOrEmpty(route.getDescription())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setListener(this);
            descriptionView.setText(onTextCollapse());
            divider.setVisibility(View.VISIBLE);
        }

        // mMenuItem is non-null here, because onCreate sets pinned only after checking mMenuItem
        // for null.
        if (pinned) {
            objectsCountText.setVisibility(View.GONE);
            objectsLabel.setText(getString(R.string.linked_elements));
            getActivity().setTitle(mMenuItem.getName());
            getBaseActivity().getSupportActionBar().setTitle(mMenuItem.getName());
        } else {
            getActivity().setTitle(getResources().getString(R.string.main_grid_routes));
            getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.main_grid_routes));
        }

        // When the route has no object ids and the list loader is already running, restartLoader
        // discards it and queries again. In every other case initLoader reuses an existing loader
        // and its last result, or creates one.
        if (Strings.isNullOrEmpty(route.getObjects()) && getLoaderManager().getLoader(Constant.LOADER_OBJECT_LIST) != null
            && getLoaderManager().getLoader(Constant.LOADER_OBJECT_LIST).isStarted()) {
            getLoaderManager().restartLoader(Constant.LOADER_OBJECT_LIST, null, this);
        } else {
            getLoaderManager().initLoader(Constant.LOADER_OBJECT_LIST, null, this);
        }

        // Restarts an already running planner check so it queries again; otherwise initLoader
        // reuses or creates it.
        if (getLoaderManager().getLoader(Constant.LOADER_PLANER_ROUTE_CHECK) != null && getLoaderManager().getLoader(Constant.LOADER_PLANER_ROUTE_CHECK).isStarted()) {
            getLoaderManager().restartLoader(Constant.LOADER_PLANER_ROUTE_CHECK, null, this);
        } else {
            getLoaderManager().initLoader(Constant.LOADER_PLANER_ROUTE_CHECK, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && (getArguments().containsKey("_json") || getArguments().containsKey("planner_object"))) {

            if (getArguments().containsKey("planner_object")) {
                route = ModelUtils.fromJson(getArguments().getString("planner_object"), new TypeToken<RouteModel>() {
                });
            } else {
                mMenuItem = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<MenuItemModel>() {
                });
                route = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<RouteModel>() {
                });
                if (mMenuItem != null && mMenuItem.isPinned()) {
                    pinned = true;
                }
            }
        } else {
            // Execution continues after finish; pinned is still false, so the block below is
            // skipped.
            getActivity().finish();
        }

        if (pinned) {
            // Looks up the route row by the menu item's object id. When no row matches, route
            // keeps the model parsed from "_json".
            Cursor c = getContext().getContentResolver().query(AppContract.Routes.CONTENT_URI, new String[]{"*", "id AS _id"}, "id=?",
                new String[]{mMenuItem.getObjectId().toString()}, null);
            if (c != null && c.moveToFirst()) {
                route = new RouteModel(c);
            }
            if (c != null) c.close();

            // Reads the obj_id of every route object whose trasa_id equals the route id.
            c = getContext().getContentResolver().query(AppContract.RouteObjects.CONTENT_URI, new String[]{"\"obj_id\"", "id AS _id"},
                "trasa_id=?", new String[]{route.getId().toString()}, null);
            String ids = "";
            if (c != null) {
                // The object count is the number of link rows.
                route.setObjectAmount(Integer.toString(c.getCount()));
                while (c.moveToNext()) {
                    // Joins the ids with commas, with none after the last; rows 5, 9 and 12 give
                    // "5,9,12".
                    ids = ids + c.getInt(0);
                    if (!c.isLast()) {
                        ids += ",";
                    }
                }
                c.close();
            }
            // An empty result keeps the objects value that came from the parsed model.
            if (!ids.isEmpty()) {
                route.setObjects(ids);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = new CursorLoader(getActivity());
        switch (id) {

        case Constant.LOADER_OBJECT_LIST:
            loader.setProjection(new String[]{"*", "id AS _id"});
            loader.setUri(AppContract.Addresses.CONTENT_URI);
            // Backticks quote the column order, because ORDER is an SQL keyword.
            loader.setSortOrder("`order`");
            // The ids are pasted into the IN clause, so route.getObjects() must be a
            // comma-separated list of numeric ids, such as "5,9,12".
            loader.setSelection("id IN (" + route.getObjects() + ")");
            break;
        case Constant.LOADER_PLANER_ROUTE_CHECK:
            loader.setProjection(new String[]{"*", "itemid AS _id"});
            loader.setUri(AppContract.Planners.CONTENT_URI);
            loader.setSelection("itemid=?");
            // The route id is bound as an argument, so one planner row for this route means it is
            // planned.
            loader.setSelectionArgs(new String[]{route.getId().toString()});
            break;
        default:
            break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_description, container, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onNewLocation(Location location) {
        if (pinned) {
            distanceText.setVisibility(View.GONE);
            return;
        } else {
            distanceText.setVisibility(View.VISIBLE);
        }
        float lat1 = (float) location.getLatitude();
        float long1 = (float) location.getLongitude();
        // The distance stays hidden until the list loader has delivered at least one row.
        if (mAdapter == null || mAdapter.getItem(0) == null || mAdapter.getCount() <= 0) {
            distanceText.setVisibility(View.GONE);
            return;
        }

        AddressModel model = new AddressModel((Cursor) mAdapter.getItem(0));
        // Addresses without coordinates hide the distance instead of computing it.
        if (model.getLatitude() == null || model.getLongitude() == null) {
            distanceText.setVisibility(View.GONE);
            return;
        } else {
            distanceText.setVisibility(View.VISIBLE);
        }
        float lat2 = model.getLatitude().floatValue();
        float long2 = model.getLongitude().floatValue();
        // The result of Utils.distanceBetween is rounded to a whole number before
        // humanReadableDistance formats it.
        long distance = Math.round(Utils.distanceBetween(lat1, long1, lat2, long2));
        // The Iconify icon token is put in front of the text, and addIcons then turns it into the
        // arrow glyph.
        distanceText.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distance));
        Iconify.addIcons(distanceText);
    }

    @Override
    public String onTextCollapse() {
        Spanned text = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
            Html.fromHtml(StringEscapeUtils.unescapeHtml4(route.getDescription()), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(StringEscapeUtils.unescapeHtml4(route.getDescription()));
        return text.toString();
    }

    @Override
    public Spanned onTextExpand() {
        if (cachedDescription == null) {
            cachedDescription = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                Html.fromHtml(StringEscapeUtils.unescapeHtml4(route.getDescription()),
                    Html.FROM_HTML_MODE_LEGACY,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String s) {
                            Drawable drawable = null;
                            // Maps an img src to a file under the files directory's "routes"
                            // folder. Backslashes and quotes are removed, then "portal_glowny/",
                            // and each "/" becomes "_". For example, "portal_glowny/img/a.jpg"
                            // becomes routes/img_a.jpg.
                            String filename = getActivity().getFilesDir() + "/routes/";
                            String filetail = s;
                            filetail = filetail.replace("\\", "");
                            filetail = filetail.replace("\"", "");
                            filetail = filetail.replace("portal_glowny/", "");
                            filetail = filetail.replace("/", "_");
                            filename += filetail;
                            // A missing or undecodable file yields a null drawable.
                            if (new File(filename).exists()) {
                                drawable = BitmapDrawable.createFromPath(filename);
                                if (drawable != null)
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            }
                            return drawable;
                        }
                    }
                    , null)
                : Html.fromHtml(StringEscapeUtils.unescapeHtml4(route.getDescription()),
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        Drawable drawable = null;
                        // Same file mapping as the branch above, for API level M and below.
                        String filename = getActivity().getFilesDir() + "/routes/";
                        String filetail = s;
                        filetail = filetail.replace("\\", "");
                        filetail = filetail.replace("\"", "");
                        filetail = filetail.replace("portal_glowny/", "");
                        filetail = filetail.replace("/", "_");
                        filename += filetail;
                        if (new File(filename).exists()) {
                            drawable = BitmapDrawable.createFromPath(filename);
                            if (drawable != null)
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        return drawable;
                    }
                }
                , null);
        }
        return cachedDescription;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        divider = view.findViewById(R.id.divider);
        objectsCountText = (TextView) view.findViewById(R.id.route_description_objects);
        distanceText = (TextView) view.findViewById(R.id.route_description_distance);
        ImageView image = (ImageView) view.findViewById(R.id.route_description_image);
        descriptionView = (ExpandableTextView) view.findViewById(R.id.route_description);
        // Adds the tiles in index order 0 planner, 1 navigate, 2 map, in place of an earlier view's.
        actionLayouts.clear();
        actionLayouts.add((SquareRelativeLayout) view.findViewById(R.id.route_planer));
        actionLayouts.add((SquareRelativeLayout) view.findViewById(R.id.route_navigate));
        actionLayouts.add((SquareRelativeLayout) view.findViewById(R.id.route_map));
        titleText = (TextView) view.findViewById(R.id.route_description_title);
        objectList = (LinearLayout) view.findViewById(R.id.object_list);
        objectsLabel = (TextView) view.findViewById(R.id.txtObjects);

        String logoPath = getActivity().getFilesDir().getAbsolutePath() + "/";
        // The folder is named after the update info version when there is one, and otherwise after
        // Constant.APP_VERSION. For example, version "3" and logo "r.png" give <filesDir>/3/r.png.
        String version = getPreferences().getUpdateInfo() != null ? getPreferences().getUpdateInfo().getVersion() : Constant.APP_VERSION;
        logoPath = logoPath + version;
        logoPath = logoPath + "/";
        logoPath = logoPath + route.getLogo();
        File logoFile = new File(logoPath);
        if (logoFile.exists()) {
            Utils.getPicasso(getActivity())
                .load(logoFile)
                .into(image);
            image.setMinimumWidth(1600);
            image.setMinimumHeight(800);
        }

    }

}
