/*
 * Shows one calendar event: its image, title, dates, address, HTML description and distance from
 * the user, plus three action tiles for adding to the planner, navigating and showing on a map.
 * The event comes from JSON fragment arguments decoded in onCreate, and every later callback reads
 * that shared event field. Views are bound in onViewCreated, then onActivityCreated fills the
 * title and distance and starts the planner loader. The loader checks whether the event is already
 * saved in the planner, and onLoadFinished uses that result and the event's location data to
 * enable, disable or wire each tile. Location updates refresh the distance label, and the options
 * menu offers share and browse actions when the event has a URL.
 */
package pl.tordanex.mykrk2013.fragment.calendar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import app.calendar.listener.CalendarNavigateToAddressListener;
import app.calendar.listener.CalendarPlannerClickListener;
import app.calendar.listener.CalendarRouteToLocationListener;
import app.calendar.listener.CalendarShowOnMapListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.CalendarEventDetailActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.LinksMovementMethods;
import pl.tordanex.mykrk2013.util.RssImageGetter;
import pl.tordanex.mykrk2013.util.Utils;
import pl.tordanex.mykrk2013.view.SquareRelativeLayout;

public class CalendarEventDetailFragment extends AbstractLocationFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FRAGMENT_TAG = CalendarEventDetailFragment.class.getSimpleName();
    /**
     * Filled by onViewCreated in the order planner, navigate, call; onLoadFinished reads entries 0
     * to 2 by those positions.
     */
    public ArrayList<SquareRelativeLayout> squareRows = new ArrayList<>();
    /**
     * Decoded from arguments in onCreate; left null when the activity is finished because both
     * argument keys are missing.
     */
    public CalendarEventModel event;
    public TextView distanceView;
    public TextView titleView;

    /**
     * True only after a planner query returns exactly one matching row.
     */
    public boolean inPlanner = false;
    /**
     * Set only when the attached context is a CalendarEventDetailActivity, and cleared on detach;
     * the browse menu action calls into it.
     */
    public CalendarEventDetailActivity host;
    /**
     * Output pattern for dates; dateTimeFormat below is the pattern the stored event dates are
     * parsed with.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the planner loader updates inPlanner; any other loader id keeps the previous value
        // but still reruns the tile setup below.
        if (loader.getId() == Constant.LOADER_PLANNER_EVENTS) {
            inPlanner = data != null && data.getCount() == 1;
        }

        // Each tile is a SquareRelativeLayout whose children are read by position: 1 is the icon
        // and 2 is the label.
        for (int i = 0; i < 3; i++) {
            SquareRelativeLayout squareRelativeLayout = squareRows.get(i);
            LinearLayout llText = (LinearLayout) squareRelativeLayout.getChildAt(0);
            ImageView image = (ImageView) squareRelativeLayout.getChildAt(1);
            TextView text = (TextView) squareRelativeLayout.getChildAt(2);

            switch (i) {
                case 0:
                    try {
                        // An event already in the planner gets a disabled, selected, black-tinted
                        // tile; otherwise the tint has alpha 0, so the icon shows no tint.
                        squareRelativeLayout.setClickable(!inPlanner);
                        image.setSelected(inPlanner);
                        image.setColorFilter(inPlanner ? Color.BLACK : Color.argb(0, 82, 146, 1));
                        text.setSelected(inPlanner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (inPlanner) {
                        squareRelativeLayout.setClickable(false);
                        break;
                    } else {
                        squareRelativeLayout.setOnClickListener(new CalendarPlannerClickListener(this, squareRelativeLayout, image, text));
                        break;
                    }
                case 1:
                    // Routing needs both a connected client with a last known location and event
                    // coordinates; failing that, a non-empty address falls back to address
                    // navigation, and with neither the tile is shown disabled.
                    if (getLocationClient().isConnected() && getLocationClient().getLastLocation() != null && event.getLatitude() != null && event.getLongitude() != null) {
                        squareRelativeLayout.setOnClickListener(new CalendarRouteToLocationListener(this));
                        break;
                    } else if (!TextUtils.isEmpty(event.getAddress())) {
                        squareRelativeLayout.setOnClickListener(new CalendarNavigateToAddressListener(this));
                        break;
                    } else {
                        squareRelativeLayout.setClickable(false);
                        image.setSelected(true);
                        image.setColorFilter(Color.BLACK);
                        text.setSelected(true);
                        break;
                    }
                case 2:
                    // Showing on the map needs either both coordinates or a non-empty address.
                    if ((event.getLatitude() != null && event.getLongitude() != null)
                            || !TextUtils.isEmpty(event.getAddress())) {
                        squareRelativeLayout.setOnClickListener(new CalendarShowOnMapListener(this));
                        break;
                    } else {
                        squareRelativeLayout.setClickable(false);
                        image.setSelected(true);
                        image.setColorFilter(Color.BLACK);
                        text.setSelected(true);
                        break;
                    }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView img = (ImageView) view.findViewById(R.id.calendar_detail_image);
        distanceView = (TextView) view.findViewById(R.id.calendar_description_distance);
        // The event image is treated as a local file path and decoded straight into a bitmap.
        img.setImageBitmap(BitmapFactory.decodeFile(event.getImage()));

        TextView textView = (TextView) view.findViewById(R.id.calendar_detail_description);
        TextView detailText = (TextView) view.findViewById(R.id.calendar_data_place);

        StringBuilder builder = new StringBuilder();
        String dateFrom = event.getDateFrom();
        // A stored value such as "2013-05-10 18:00:00" becomes "2013-05-10"; a value that fails to
        // parse is kept unchanged.
        try {
            Date date = dateTimeFormat.parse(dateFrom);
            dateFrom = dateFormat.format(date);
        } catch (ParseException ignored) {
        }
        builder.append(dateFrom).append(" - ");
        String dateTo = event.getDateTo();
        try {
            Date date = dateTimeFormat.parse(dateTo);
            dateTo = dateFormat.format(date);
        } catch (ParseException ignored) {
        }
        builder.append(dateTo);
        // The detail text reads "from - to", then the address on a second line.
        builder.append("\n").append(event.getAddress());
        if (builder != null) {
            detailText.setText(builder.toString());
        }

        // Added in the planner, navigate, call order that onLoadFinished relies on.
        squareRows.add((SquareRelativeLayout) view.findViewById(R.id.object_planer));
        squareRows.add((SquareRelativeLayout) view.findViewById(R.id.object_navigate));
        squareRows.add((SquareRelativeLayout) view.findViewById(R.id.object_call));
        titleView = (TextView) view.findViewById(R.id.calendar_title);
        //make clickable links
        if (textView != null) {
            // Above API 23 the flag-taking fromHtml overload is used; older versions use the
            // overload without flags. The image getter loads inline images in the description.
            textView.setText(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? Html.fromHtml(event.getDescription(), Html.FROM_HTML_MODE_LEGACY, new RssImageGetter(getActivity()), null)
                    : Html.fromHtml(event.getDescription(), new RssImageGetter(getActivity()), null));
            // Lets links in the description text respond to taps.
            textView.setMovementMethod(LinksMovementMethods.getInstance());
        }
    }

    public static CalendarEventDetailFragment newInstance(Intent intent) {
        CalendarEventDetailFragment calendarEventDetailFragment = new CalendarEventDetailFragment();
        // The intent is converted into the arguments bundle that onCreate reads the event from.
        Bundle b = AbstractActivity.intentToFragmentArguments(intent);
        calendarEventDetailFragment.setArguments(b);
        // Needed so the menu callbacks below are called for this fragment.
        calendarEventDetailFragment.setHasOptionsMenu(true);
        return calendarEventDetailFragment;
    }

    @Override
    public boolean isMyLocationEnabled() {
        // Tracking the user's location only matters when the event has both coordinates.
        return event.getLatitude() != null && event.getLongitude() != null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.main_grid_events));
        getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.main_grid_events));
        if (event.getName() != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                titleView.setText(Html.fromHtml(event.getName(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleView.setText(Html.fromHtml(event.getName()));
            }
        }
        // The distance is shown only when both the event's coordinates and a last known device
        // location exist; otherwise the label is hidden.
        if (event.getLatitude() != null && event.getLongitude() != null && getLocationClient().isConnected() && getLocationClient().getLastLocation() != null) {
            distanceView.setVisibility(View.VISIBLE);
            // Coordinates are narrowed to float before the distance is computed, and the result is
            // rounded to a whole number before formatting.
            final long distance = Math.round(Utils.distanceBetween((float) getLocationClient().getLastLocation().getLatitude(), (float) getLocationClient().getLastLocation().getLongitude(),
                    event.getLatitude().floatValue(), event.getLongitude().floatValue()));
            distanceView.setText(Utils.humanReadableDistance(distance));
        } else {
            distanceView.setVisibility(View.GONE);
        }
        // A loader that is already started is restarted so the planner membership is queried
        // again; otherwise it is created and started for the first time.
        Loader<Cursor> loader = getLoaderManager().getLoader(Constant.LOADER_PLANNER_EVENTS);
        if (loader != null && getLoaderManager().getLoader(Constant.LOADER_PLANNER_EVENTS).isStarted()) {
            getLoaderManager().restartLoader(Constant.LOADER_PLANNER_EVENTS, null, this);
        } else {
            getLoaderManager().initLoader(Constant.LOADER_PLANNER_EVENTS, null, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CalendarEventDetailActivity) {
            this.host = (CalendarEventDetailActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "_calendar" or "planner_object" argument there is no event to show, so the
        // host activity is closed.
        if (getArguments() == null || (!getArguments().containsKey("_calendar") && !getArguments().containsKey("planner_object"))) {
            getActivity().finish();
        } else {
            // When both keys are present, "_calendar" wins.
            String arg = "_calendar";
            if (!getArguments().containsKey("_calendar")) {
                arg = "planner_object";
            }
            event = ModelUtils.fromJson(getArguments().getString(arg), new TypeToken<CalendarEventModel>() {
            });
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());

        if (id == Constant.LOADER_PLANNER_EVENTS) {
            // Returns every column, with itemid also exposed under the _id column name.
            loader.setProjection(new String[]{"*", "itemid AS _id"});
            loader.setUri(AppContract.Planners.CONTENT_URI);
            // Matches planner rows whose itemid is this event's id and whose itemType is the
            // events type, so a saved event yields one row.
            loader.setSelection("itemid=? AND itemType=?");
            loader.setSelectionArgs(new String[]{event.getId().toString(), Integer.toString(PlannerModel.PlannerType.EVENTS.getId())});
        }

        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both the browse and share items need a URL, so neither is added when it is null or
        // empty; 33 and 37 set their order in the menu group.
        if (!Strings.isNullOrEmpty(event.getUrl())) {
            MenuItem item = menu.add(R.id.menu_group, R.id.menu_rss_browse, 33, R.string.menu_rss_browse);
            getBaseActivity().setActionBarItem(item, ContextCompat.getDrawable(getContext(), R.drawable.ic_open_in_browser_white_24dp));
            item = menu.add(R.id.menu_group, R.id.share, 37, R.string.menu_share);
            getBaseActivity().setActionBarItem(item, ContextCompat.getDrawable(getContext(), R.drawable.ic_share_white_24dp));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The master-detail layout is used when the activity shows list and detail side by side.
        return inflater.inflate(getBaseActivity().isMasterDetail() ? R.layout.calendar_detail_master_detail : R.layout.calendar_detail, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so it is not held after the fragment is detached.
        host = null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onNewLocation(Location location) {
        distanceView.setVisibility(View.VISIBLE);
        // Reads the event's coordinates unboxed, so they must be set when this is called.
        final long distance = Math.round(Utils.distanceBetween((float) location.getLatitude(), (float) location.getLongitude(),
                event.getLatitude().floatValue(), event.getLongitude().floatValue()));
        // The label is prefixed with a location-arrow icon placeholder that Iconify.addIcons then
        // turns into the icon glyph.
        distanceView.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distance));
        Iconify.addIcons(distanceView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The event URL is shared as the message text, with the event name as the subject.
                String shareBody = event.getUrl();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, event.getName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Asks the system to open the chosen activity as its own entry in the recent tasks
                // list.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_share)));
                return true;
            case R.id.menu_rss_browse:
                // Opens the event URL through the host activity's custom tab support.
                host.openCustomTab(event.getUrl());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
