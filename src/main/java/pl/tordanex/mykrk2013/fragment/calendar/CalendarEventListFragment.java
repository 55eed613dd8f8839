/*
 * Shows a searchable list of calendar events read from the content provider through a
 * CursorLoader, and downloads events from a feed into that provider on refresh or when the list
 * comes back empty. onCreate takes the menu item from the "_json" argument; with "planner_object"
 * it first runs a loader over menu items, and once that item arrives it switches loaderId to the
 * event loader. The download runs in CalendarEventsLoadTask at the menu item's category address:
 * it deletes rows by a date cutoff, inserts or updates each parsed event, then notifies the events
 * URI. The options menu shows either a refresh icon or a spinning copy of it, depending on whether
 * that task is running, and the host activity must implement Callbacks to receive clicked events.
 */
package pl.tordanex.mykrk2013.fragment.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.calendar.listener.CalendarMenuRefreshTask;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.adapter.CalendarEventAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractListLocationFragment;
import pl.tordanex.mykrk2013.fragment.abstraction.Searchable;
import pl.tordanex.mykrk2013.fragment.dialog.QuestionDialogFragment;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.RssUtils;
import pl.tordanex.mykrk2013.util.Utils;

public class CalendarEventListFragment extends AbstractListLocationFragment implements LoaderManager.LoaderCallbacks<Cursor>, QuestionDialogFragment.QuestionDialogListener, Searchable {
    public static final String FRAGMENT_TAG = CalendarEventListFragment.class.getSimpleName();
    public static final String STATE_ACTIVATED_POSITION = "activated_position";
    public Callbacks mCallbacks = null;
    /**
     * Row to mark as checked after each load. It is restored from saved state in onCreate, and
     * INVALID_POSITION means no row is checked.
     */
    public int mActivatedPosition = ListView.INVALID_POSITION;
    public MenuItemModel mMenuItem;
    public CalendarEventsLoadTask loadTask = null;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Comma-separated ids of the loaded events, rebuilt on every event load. For example, ids 3
     * and 8 give "3, 8".
     */
    public String arrayIDs = "";
    public CalendarEventAdapter mAdapter;
    public Menu optionsMenu;
    public String searchQuery = null;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 13 loads events and 23 loads the planner menu item. onCreate switches this to 23 when the
     * arguments hold "planner_object", and onLoadFinished back to 13 once that item is read.
     */
    public int loaderId = Constant.LOADER_CALENDAR_EVENT_LIST;
    /**
     * Makes sure the automatic download for an empty list is requested only once per fragment
     * instance, so a download that writes no rows does not trigger another.
     */
    public boolean emptyMessageSent = false;
    /**
     * Receives the message that onLoadFinished posts for an empty list. If the preferences allow
     * always being connected, it downloads at once; otherwise it asks with a dialog whose positive
     * button starts the download.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {

            if (message.what == Constant.LOADER_CALENDAR_EVENT_LIST) {

                if(getBaseActivity().getPreferences().isAlwaysConnected()){

                    loadEvents(mMenuItem.getCategory());

                } else {

                    QuestionDialogFragment dialog = QuestionDialogFragment.newInstance(QuestionDialogFragment.DialogType.INTERNET_CONNECTION,
                            null);

                    dialog.setListener(CalendarEventListFragment.this);
                    dialog.show(getFragmentManager(), QuestionDialogFragment.DialogType.INTERNET_CONNECTION.getTag());
                }
            }
        }
    };

    public Location lastLocation;

    /**
     * Copies the intent extras into the arguments. onCreate needs "_json" or "planner_object"
     * among them, or it finishes the activity.
     */
    public static CalendarEventListFragment newInstance(Intent intent) {
        CalendarEventListFragment fragment = new CalendarEventListFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item;
        // Exactly one of the two refresh items stays visible. While a task exists and has not
        // finished, the plain refresh item is hidden and the spinning one shows; otherwise the
        // spinner is hidden.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            item = menu.findItem(R.id.menu_rss_refresh);
            if (item == null)
                return;
        } else {
            item = menu.findItem(R.id.menu_rss_animate);
            if (item == null)
                return;
        }
        item.setVisible(false);
    }

    @Override
    public void onSearch(String query) {
        // The refresh item is hidden while a query is present because refresh() refuses to run
        // during a search. Restarting the loader makes onCreateLoader apply the new filter.
        if (optionsMenu != null)
            optionsMenu.findItem(R.id.menu_rss_refresh).setVisible(TextUtils.isEmpty(query));
        searchQuery = query;
        initOrRestartLoader();
    }

    /**
     * A new task is needed for each download because an AsyncTask instance can execute only once.
     */
    public final void loadEvents(String urlAddress) {
        loadTask = new CalendarEventsLoadTask();
        loadTask.execute(urlAddress);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a connected location client, this stores its last location and sets loaderId to the
        // event loader before starting it.
        if (getLocationClient() != null && getLocationClient().isConnected()) {
            lastLocation = getLocationClient().getLastLocation();
            loaderId = Constant.LOADER_CALENDAR_EVENT_LIST;
        }
        initOrRestartLoader();

        getListView().setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        getListView().setDividerHeight((int) getResources().getDimension(R.dimen.divider_height));

        // Zezwalam na wybór tylko jednego elementu listy szczegolowej
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Padding is in raw pixels: 20 on the left and 10 on the other sides. Turning off clipping
        // lets rows scroll through the padded area.
        int defaultOffset = 10;
        getListView().setPadding(defaultOffset * 2, defaultOffset, defaultOffset, defaultOffset);
        getListView().setClipToPadding(false);

        // Ustawienie tytułu w AppBarze
        if (mMenuItem != null) {
            getActivity().setTitle(mMenuItem.getName());
            getBaseActivity().getSupportActionBar().setTitle(mMenuItem.getName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // Cleared again in onDetach, which is why onListItemClick checks it for null.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wracam uzyty na odtwarzanym fragmencie element
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
                mActivatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);
            }
        }

        // The "planner_object" argument takes priority: the menu item is then read from the
        // provider by the menu-item loader. Otherwise it is deserialized from "_json", where the
        // anonymous TypeToken carries the generic type for Gson.
        if (getArguments() != null && (getArguments().containsKey("_json") ||
                getArguments().containsKey("planner_object"))) {
            if (getArguments().containsKey("planner_object")){
                loaderId = Constant.LOADER_FIND_CALENDAR;
                initOrRestartLoader();
            } else {
                mMenuItem = ModelUtils.fromJson(getArguments().getString("_json"),  new TypeToken<MenuItemModel>() {});
            }
        } else {
            // Nie wiem jaką listę pokazać, bo nie dostalem argumentu!
            getActivity().finish();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        String selection;
        switch (id) {
            // pobranie listy wydarzeń
            case Constant.LOADER_CALENDAR_EVENT_LIST:
                // The id column is aliased to _id because cursor adapters require a column with
                // that name.
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.CalendarEvents.CONTENT_URI);
                // Newest events by dateOd come first.
                loader.setSortOrder("dateOd DESC");
                selection = null;
                if (!Strings.isNullOrEmpty(searchQuery)) {
                    // filtruję po tytule i opisie
                    String like = "%" + searchQuery + "%";
                    // The query is bound as arguments rather than concatenated into the SQL, but %
                    // and _ typed by the user still act as wildcards. For example, "jazz" becomes
                    // "%jazz%" and matches any nazwa or opis containing it.
                    selection = "(nazwa LIKE ? OR opis LIKE ?)";
                    loader.setSelectionArgs(new String[] { like, like });
                }

                loader.setSelection(selection);
                break;

            // pobranie elementu menu planera
            case Constant.LOADER_FIND_CALENDAR:
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.MenuItems.CONTENT_URI);
                // Menu items are filtered by appType "4". With a search, the argument order must
                // match the placeholders: "4" first, then the pattern twice.
                selection = "appType=?";
                if (!Strings.isNullOrEmpty(searchQuery)) {
                    // filtruję po tytule i opisie
                    String like = "%" + searchQuery + "%";
                    selection += " AND (nazwa LIKE ? OR opis LIKE ?)";
                    loader.setSelection(selection);
                    loader.setSelectionArgs(new String[] { "4", like, like });
                    break;
                }

                loader.setSelection(selection);
                loader.setSelectionArgs(new String[] { "4" });
                break;
        }
        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both items share a group and an order. onPrepareOptionsMenu decides which of them is
        // visible.
        MenuItem refreshItem = menu.add(R.id.menu_group, R.id.menu_rss_refresh, 10, R.string.menu_calendar_refresh);
        refreshItem.setIcon(R.drawable.ic_sync_white_24dp);
        MenuItemCompat.setShowAsAction(refreshItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem animateItem = menu.add(R.id.menu_group, R.id.menu_rss_animate, 10, R.string.menu_calendar_refresh);
        MenuItemCompat.setActionView(animateItem, R.layout.ab_progress);
        MenuItemCompat.setShowAsAction(animateItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        ImageView iv = (ImageView) MenuItemCompat.getActionView(animateItem).findViewById(R.id.ab_progress);
        iv.setImageResource(R.drawable.ic_sync_white_24dp);
        // The icon turns from 0 to 350 degrees around its centre, 700 ms per turn. It repeats
        // forever at a constant speed because of the linear interpolator.
        Animation rotation = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(700);
        iv.startAnimation(rotation);
        // Kept so that onSearch can toggle the refresh item later.
        optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_to_refresh_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task is cancelled so that it stops writing; its loop checks isCancelled before each
        // event.
        swipeRefreshLayout = null;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Otwarcie szczegółów wydarzenia po kliknięciu na elemencie listy
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        if (getBaseActivity().isMasterDetail()) {
            // Zaznaczam wybrany element (tylko w trybie dwupanelowym)
            listView.setItemChecked(position, true);
        }

        if (mCallbacks != null && mAdapter != null) {
            // The adapter's item is its cursor moved to this position, so the model is built from
            // that row.
            CalendarEventModel item = new CalendarEventModel((Cursor) mAdapter.getItem(position));
            mCallbacks.loadDescription(item);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // In the planner path, the menu item is built only when a first row exists. It then
        // replaces the menu-item loader with the event loader; with no row, nothing further loads.
        if (loader.getId() == Constant.LOADER_FIND_CALENDAR) {
            if (getActivity() != null && data.moveToFirst()) {
                this.mMenuItem = new MenuItemModel(data);
                // With the menu item known, the events load, and a search filters them.
                loaderId = Constant.LOADER_CALENDAR_EVENT_LIST;
                initOrRestartLoader();
            }
        }

        if (loader.getId() == Constant.LOADER_CALENDAR_EVENT_LIST) {
            if (getActivity() != null) {
                // A new adapter is created for each non-empty result and replaces the old one.
                if (data != null && data.getCount() > 0) {
                    mAdapter = new CalendarEventAdapter(getActivity(), data, this);

                    arrayIDs = "";
                    // Rewinds before iterating because the cursor may already have been moved. The
                    // loop then visits every row.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        CalendarEventModel eventItem = new CalendarEventModel(data);
                        arrayIDs += eventItem.getId() + ", ";
                    }
                    // Removes the trailing ", " left by the loop.
                    if (data.getCount() != 0)
                        arrayIDs = arrayIDs.substring(0, arrayIDs.length() - 2);
                    setListAdapter(mAdapter);

                    // Wybieram odtwarzany element listy
            		if (mActivatedPosition > ListView.INVALID_POSITION) {
            			getListView().setItemChecked(mActivatedPosition, true);
            		}

                } else {
                    // pusta lista - jednorazowe pobranie wydarzeń
                    if (!emptyMessageSent) {
                        // An empty list triggers one download through the handler.
                        handler.sendEmptyMessage(Constant.LOADER_CALENDAR_EVENT_LIST);
                        emptyMessageSent = true;
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onNegativeButton(DialogInterface dialog, QuestionDialogFragment.DialogType type) {
        dialog.dismiss();
    }

    @Override
    public void onNewLocation(Location location) {
        // Only the first non-null location is kept; later updates are ignored.
        if (lastLocation == null && location != null)
            lastLocation = location;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_rss_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With cancel(true), the background loop stops at its next isCancelled check, and
        // AsyncTask does not call onPostExecute for a cancelled task.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onPositiveButton(DialogInterface dialog, QuestionDialogFragment.DialogType type) {
        // The user agreed to connect, so the feed at the menu item's category is downloaded.
        loadEvents(mMenuItem.getCategory());
        dialog.dismiss();
    }

    /**
     * Refusing during a search keeps a download from running while the list shows filtered rows.
     */
    public final void refresh() {
        if (!TextUtils.isEmpty(searchQuery))
            Toast.makeText(getContext(), R.string.not_while_search, Toast.LENGTH_SHORT).show();
        else if (getBaseActivity().getPreferences().isAlwaysConnected()) {
            // Opened from the planner, the feed address comes with loader 23's menu item; until
            // then nothing is downloaded, and an empty event list downloads once it is known.
            if (mMenuItem != null)
                loadEvents(mMenuItem.getCategory());
        } else {
            // Without the always-connected preference, permission is asked first; onPositiveButton
            // performs the download.
            QuestionDialogFragment dialog = QuestionDialogFragment.newInstance(QuestionDialogFragment.DialogType.INTERNET_CONNECTION, null);
            dialog.setListener(this);
            dialog.show(getFragmentManager(), QuestionDialogFragment.DialogType.INTERNET_CONNECTION.getTag());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created, a download starts unless one is already running.
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED))
            refresh();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    refresh();
                }

                // The swipe spinner is hidden at once, because progress is shown by the spinning
                // menu item instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    public final void initOrRestartLoader() {
        // initLoader reuses an existing started loader with its old query. So when a loader of
        // this id is already started, it is restarted, which re-runs onCreateLoader with the
        // current searchQuery.
        if (getLoaderManager().getLoader(loaderId) == null || !getLoaderManager().getLoader(loaderId).isStarted()){
            getLoaderManager().initLoader(loaderId, null, this);
        } else {
            getLoaderManager().restartLoader(loaderId, null, this);
        }

    }

    /**
     * Implemented by the host activity. loadDescription receives the event built from the clicked
     * row.
     */
    public interface Callbacks {
        void loadDescription(CalendarEventModel calendarItem);

        void setFirstView(Intent intent);
    }

    /**
     * The parameter is the feed address, and the result is the number of events processed before
     * cancellation or an error.
     */
    public class CalendarEventsLoadTask extends AsyncTask<String, Void, Integer> {
        public final CalendarEventListFragment fragment = CalendarEventListFragment.this;
        @Override
        public Integer doInBackground(String... params) {
            int counts = 0;
            try {
                // params[0] is the feed address from mMenuItem.getCategory().
                ArrayList<CalendarEventModel> events = RssUtils.parseCalendarEventsFromUrl(getActivity(), params[0]);

                // usuwam nieaktualne wydarzenia
                try {
                	// Rows whose dateOd is before the date from
                	// Utils.currentDateFormattedAdder(Calendar.MONTH, 1) are deleted. A failure
                	// here is only logged, and the writes still run.
                	if (getActivity() != null) {
	                    getActivity().getContentResolver()
	                    		.delete(AppContract.CalendarEvents.CONTENT_URI, "dateOd< ?", new String[] {
	                    				Utils.currentDateFormattedAdder(Calendar.MONTH, 1) } );
                	}
                } catch(Exception e) {
                    e.printStackTrace();
                }
                for (CalendarEventModel event : events) {
			    	if (!isCancelled()) {
			    		// The counter rises before the write, so it also counts events skipped
			    		// because the fragment has lost its activity.
			    		counts++;
			    		// If the provider throws a constraint exception, the row with the same id
			    		// is updated instead.
			    		try {
	                        if (getActivity() != null)
	                            getActivity().getContentResolver().insert(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues());
			    		} catch (SQLiteConstraintException e) {
	                        if (getActivity() != null)
	                            getActivity().getContentResolver().update(AppContract.CalendarEvents.CONTENT_URI, event.toContextValues(), "id=?", new String[] { event.getId().toString() });
			    		}
			    	} else {
			    		break;
			    	}
			    }
            } catch (ParserConfigurationException | IOException | ParseException | SAXException | NullPointerException e) {
                // Parse, network or null-pointer failures are logged, and the count reached so far
                // is returned.
                e.printStackTrace();
            }

            return  counts;
        }

        @Override
        public void onPostExecute(Integer result) {
        	if (result > 0 && getActivity() != null) {
				// Notifies only when something was written, so loaders watching the events URI
				// reload.
				getActivity().getContentResolver().notifyChange(AppContract.CalendarEvents.CONTENT_URI, null);
			}
            // Runs on the main thread, and schedules CalendarMenuRefreshTask with this task 200 ms
            // later.
            new Handler().postDelayed(new CalendarMenuRefreshTask(this), 200);
        }

        @Override
        public void onPreExecute() {
            // The task is already RUNNING when this runs, so invalidating the menu makes
            // onPrepareOptionsMenu show the spinner.
            getActivity().supportInvalidateOptionsMenu();
        }
    }
}
