/*
 * Shows a list of address records from the app's content provider and passes the tapped one to the
 * host activity. onCreate reads object ids or a planner object from the arguments.
 * onActivityCreated then picks one of four cursor loaders from those and from the menu item, and
 * onCreateLoader builds the query for that id. onLoadFinished binds the result to an ObjectAdapter
 * or a NearestObjectAdapter, collects the listed ids into arrayIDs for openMap, and posts to the
 * handler, which adds the promoted header or opens a chosen object. The planner case first
 * resolves a menu item and then switches to the object-list loader, and searches and the first
 * location fix restart whichever loader loaderId holds.
 */
package pl.tordanex.mykrk2013.fragment.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.MapActivity;
import pl.tordanex.mykrk2013.activity.ObjectListActivity;
import pl.tordanex.mykrk2013.adapter.NearestObjectAdapter;
import pl.tordanex.mykrk2013.adapter.ObjectAdapter;
import pl.tordanex.mykrk2013.event.PromotedReadyEvent;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractListLocationFragment;
import pl.tordanex.mykrk2013.fragment.abstraction.Searchable;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PromotedListener;
import pl.tordanex.mykrk2013.util.Utils;

/**
 * A list fragment representing a list of Objects.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class ObjectListFragment extends AbstractListLocationFragment implements LoaderManager.LoaderCallbacks<Cursor>, Searchable, PromotedListener {

    public static final String FRAGMENT_TAG = ObjectListFragment.class.getSimpleName();

    /**
     * The serialization (saved instance state) Bundle key representing the activated item position.
     */
    public static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item clicks.
     */
    public Callbacks mCallbacks = null;
    /**
     * Set only by the object-list and id-list loads; onListItemClick builds an AddressModel from
     * its cursor row at the clicked position.
     */
    public ObjectAdapter mAdapter;
    public MenuItemModel mMenuItem;
    /**
     * Ids of the listed rows joined by ", ", e.g. "3, 7, 12", sent to MapActivity as "obj_map"; it
     * is reset to empty before each rebuild.
     */
    public String arrayIDs = "";
    /**
     * When non-null it turns the object-list and nearest sort orders into distance sorts;
     * onNewLocation only reacts while it is still null.
     */
    public Location lastLocation;
    /**
     * The current activated item position.
     */
    public int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * Created once by showPromotedFragment and placed in promotedContainer; null means it has not
     * been added yet.
     */
    public PromotedFragment promotedFragment;
    /**
     * Filled from the "object_list" argument; a non-empty array selects the id-list loader.
     */
    public int[] objectIds = new int[0];
    /**
     * Parsed from the "planner_object" argument; when set, the list starts with the menu item
     * lookup loader, and its name serves as the title until a menu item is found.
     */
    public AddressModel plannerObject;
    /**
     * Null or empty adds no search clause to any loader query.
     */
    public String searchQuery = null;

    /**
     * A callback interface that all activities containing this fragment must implement.
     * This mechanism allows activities to be notified of item selections.
     */
    public interface Callbacks {
        void setFirstView(Intent intent);

        /**
         * Callback for when an item has been selected.
         */
        void loadDescription(AddressModel addressModel);
    }

    // Sent when the menu item's objects or the given object ids have loaded
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posted from onLoadFinished, so the header insertion and the chosen-object load run
            // after the adapter has been set.
            switch (msg.what) {
                case Constant.LOADER_OBJECT_LIST: {
                    showPromotedFragment(ObjectListFragment.this);
                    break;
                }
                case Constant.LOADER_OBJECT_LIST_FROM_IDS: {
                    // The cast assumes the host is an ObjectListActivity; the "chosen_object" JSON
                    // is parsed into the address to open.
                    if (getArguments() != null && getArguments().containsKey("chosen_object")) {
                        ((ObjectListActivity) getActivity()).loadDescription(ModelUtils.<AddressModel>fromJson(getArguments().getString("chosen_object"), new TypeToken<AddressModel>() {
                        }));
                    }
                    break;
                }
            }
        }
    };

    /**
     * In single-pane layouts the promoted fragment replaces the content of promotedContainer, so
     * the container must already exist with its id set; the null check keeps later object-list
     * loads from adding it again. In master-detail layouts the promoted header is removed instead.
     */
    public static void showPromotedFragment(ObjectListFragment objectListFragment) {
        if (!objectListFragment.getBaseActivity().isMasterDetail()) {
            if (objectListFragment.promotedFragment == null) {
                objectListFragment.promotedFragment = PromotedFragment.newInstance(objectListFragment.getActivity().getIntent(), objectListFragment);
                objectListFragment.getFragmentManager().beginTransaction().replace(objectListFragment.promotedContainer.getId(), objectListFragment.promotedFragment).commit();
            }
        } else {
            objectListFragment.onEmpty();
        }
    }

    /**
     * The launching intent's extras become the fragment arguments, so keys such as "_json",
     * "object_list", "planner_object" and "chosen_object" come from that intent; the options menu
     * is enabled so the map action is added.
     */
    public static ObjectListFragment newInstance(Intent intent) {
        ObjectListFragment fragment = new ObjectListFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        fragment.setRetainInstance(false);
        return fragment;
    }

    /**
     * Parses the menu item lazily from "_json" and caches it. When "planner_object" is present it
     * stays null here until the lookup loader fills mMenuItem; with neither key the activity is
     * finished and null is returned, so callers must handle null.
     */
    public final MenuItemModel getMenuItem() {
        if (mMenuItem == null) {
            if (getArguments() != null && (getArguments().containsKey("_json") || getArguments().containsKey("planner_object"))) {

                if (!getArguments().containsKey("planner_object")) {
                    mMenuItem = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<MenuItemModel>() {
                    });
                }
            } else {
                getActivity().finish();
            }

        }
        return mMenuItem;
    }

    /**
     * Id of the loader currently shown; onSearch and onNewLocation restart whatever id it holds,
     * and the planner lookup changes it to the object-list loader.
     */
    public int loaderId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the first visible row saved by onSaveInstanceState, applied with setSelection
        // after the next load.
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(Constant.LIST_CURRENT_POSITION, 0);
        }
        // A location is taken only if the client is connected now; otherwise the first fix arrives
        // later through onNewLocation.
        if (getLocationClient() != null && getLocationClient().isConnected()) {
            lastLocation = getLocationClient().getLastLocation();
        }
        if (getMenuItem() != null && getMenuItem().getId() != Constant.KKM_MACHINES_LIST_ID_PL) {
            switch (getMenuItem().getId()) {
                default:
                    break;
            }
        }
        // 4: objects of the menu item, 18: given object ids, 22: planner object, 30: recommended objects
        loaderId = Constant.LOADER_OBJECT_LIST;
        // Later checks override earlier ones, so category "299" beats a planner object, which
        // beats object ids, which beat the plain menu item list; e.g. a planner object together
        // with object ids still uses the lookup loader.
        if (objectIds.length > 0) {
            loaderId = Constant.LOADER_OBJECT_LIST_FROM_IDS;
        }
        if (plannerObject != null) {
            loaderId = Constant.LOADER_FIND_MENU_ITEM;
        }
        if (getMenuItem() != null && "299".equals(getMenuItem().getCategory())) {
            loaderId = Constant.LOADER_NEAREST_OBJECT;
        }
        // A loader already started is restarted so onCreateLoader rebuilds its query from the
        // current state; otherwise initLoader creates it or reuses its existing result.
        if (LoaderManager.getInstance(this).getLoader(loaderId) != null && LoaderManager.getInstance(this).getLoader(loaderId).isStarted()) {
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        } else {
            LoaderManager.getInstance(this).initLoader(loaderId, null, this);
        }

        getListView().setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        getListView().setDividerHeight((int) getResources().getDimension(R.dimen.divider_height));
        getListView().setPadding(20, 10, 10, 10);
        getListView().setClipToPadding(false);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // mMenuItem is read directly so a planner list whose menu item is not yet resolved falls
        // back to the planner object's name.
        if (mMenuItem != null) {
            getActivity().setTitle(getMenuItem().getName());
            getBaseActivity().getSupportActionBar().setTitle(getMenuItem().getName());
        } else if (plannerObject != null) {
            getActivity().setTitle(plannerObject.getName());
            getBaseActivity().getSupportActionBar().setTitle(plannerObject.getName());
        }
        // In master-detail layouts, when an adapter already exists, the selected row's details are
        // loaded again.
        if (getListView().getSelectedItemPosition() > 0 && mAdapter != null && getBaseActivity().isMasterDetail()) {
            AddressModel address = new AddressModel((Cursor) mAdapter.getItem(getListView().getSelectedItemPosition()));
            mCallbacks.loadDescription(address);
        }
        // The header starts with zero height and is grown to 110 dp by onEventMainThread once
        // promoted content is ready; the R.id.promoted id is what showPromotedFragment's
        // transaction targets.
        promotedContainer = new FrameLayout(getActivity());
        promotedContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipsToPixels(getActivity(), 0)));
        promotedContainer.setPadding(0, 0, 0, 0);
        promotedContainer.setId(R.id.promoted);
    }

    @Override
    public boolean isMyLocationEnabled() {
        return true;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) context;
    }

    /**
     * Header above the object list, added during the first object-list load and removed by
     * onEmpty; nulled in onDestroyView.
     */
    public FrameLayout promotedContainer;
    /**
     * First visible row, updated by each scroll listener and saved with the instance state; 0
     * means no position is restored.
     */
    public int listPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check if we're recreating from a previously destroyed instance
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            mActivatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);
        }
        // Read here, before onActivityCreated, so the loader choice already sees these ids.
        if (getArguments() != null && getArguments().containsKey("object_list")) {
            objectIds = getArguments().getIntArray("object_list");
        }
        // The planner object must be parsed before onActivityCreated picks the loader and before
        // the lookup query reads its modId and category name.
        if (getArguments() != null && getArguments().containsKey("planner_object")) {
            plannerObject = ModelUtils.fromJson((getArguments().getString("planner_object")), new TypeToken<AddressModel>() {
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Positions 0 and INVALID_POSITION are not written, so after recreation they come back as
        // INVALID_POSITION.
        if (mActivatedPosition > 0) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
        outState.putInt(Constant.LIST_CURRENT_POSITION, listPosition);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        mActivatedPosition = position;
        // The list position counts header views, so the header count is subtracted to get the
        // adapter row; with the promoted header, list position 1 is cursor row 0.
        if (mCallbacks != null) {
            if (mAdapter != null) {
                AddressModel address = new AddressModel((Cursor) mAdapter.getItem(position - getListView().getHeaderViewsCount()));
                mCallbacks.loadDescription(address);
            }
        }
        // The nearest list already holds AddressModel objects, so the item is cast instead of
        // being built from a cursor.
        if (mCallbacks != null) {
            if(nearestAdapter != null){
                AddressModel address = (AddressModel) nearestAdapter.getItem(position - getListView().getHeaderViewsCount());
                mCallbacks.loadDescription(address);
            }
        }
    }

    /**
     * Keeps a pinned menu item's map from opening again on later object-list loads, such as after
     * a search.
     */
    public boolean mapAutoOpened;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (getActivity() != null) {
            if (data != null) {
                switch (loader.getId()) {
                    case Constant.LOADER_OBJECT_LIST: {
                        arrayIDs = "";
                        // The header goes in only once, before the first adapter is set, and is
                        // added as not selectable.
                        if (getListView().getAdapter() == null && getListView().getHeaderViewsCount() == 0) {
                            getListView().addHeaderView(promotedContainer, null, false);
                        }
                        mAdapter = new ObjectAdapter(getActivity(), data, this, getMenuItem().getIcon());
                        // Walks the same cursor the adapter holds to collect ids for the map,
                        // rewound first: a cursor handed again is already past its last row.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            AddressModel address = new AddressModel(data);
                            arrayIDs = arrayIDs + address.getId() + ", ";
                        }
                        // Drops the trailing ", "; e.g. "3, 7, " becomes "3, 7". An empty cursor
                        // leaves arrayIDs as "".
                        if (data.getCount() != 0) {
                            arrayIDs = arrayIDs.substring(0, arrayIDs.length() - 2);
                        }
                        setListAdapter(mAdapter);
                        if (listPosition != 0) {
                            getListView().setSelection(listPosition);
                        }
                        // Tracks the first visible row so the scroll position can be saved and
                        // restored.
                        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                listPosition = firstVisibleItem;
                            }
                        });
                        // Re-checks the row that was activated before recreation.
                        if (mActivatedPosition > ListView.INVALID_POSITION) {
                            getListView().setItemChecked(mActivatedPosition, true);
                        }
                        handler.sendEmptyMessage(Constant.LOADER_OBJECT_LIST);
                        break;
                    }
                    case Constant.LOADER_OBJECT_LIST_FROM_IDS: {
                        // The row icon comes from getMenuItem(), so this path also relies on a
                        // "_json" argument.
                        mAdapter = new ObjectAdapter(getActivity(), data, this, getMenuItem().getIcon());
                        setListAdapter(mAdapter);
                        if (listPosition != 0) {
                            getListView().setSelection(listPosition);
                        }
                        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                listPosition = firstVisibleItem;
                            }
                        });
                        if (mActivatedPosition > ListView.INVALID_POSITION) {
                            getListView().setItemChecked(mActivatedPosition, true);
                        }
                        handler.sendEmptyMessage(Constant.LOADER_OBJECT_LIST_FROM_IDS);
                        break;
                    }
                    // Loader 22 only resolves the planner object to its menu item. Once mMenuItem
                    // is set, the real address list is loaded through loader 4, which searches and
                    // new locations then restart. With no matching row nothing more is loaded.
                    case Constant.LOADER_FIND_MENU_ITEM: {
                        // Only the first matching menu item is used; loaderId is switched before
                        // initLoader so later searches and location fixes restart the object-list
                        // loader.
                        if (data.getCount() > 0) {
                            data.moveToFirst();
                            mMenuItem = new MenuItemModel(data);
                            // The search action is added only once the menu item is known.
                            getActivity().supportInvalidateOptionsMenu();
                            loaderId = Constant.LOADER_OBJECT_LIST;
                            LoaderManager.getInstance(this).initLoader(Constant.LOADER_OBJECT_LIST, null, this);
                        }
                        break;
                    }
                    case Constant.LOADER_NEAREST_OBJECT: {
                        arrayIDs = "";
                        List<AddressModel> recommendedList = new ArrayList<>();
                        data.moveToPosition(-1);
                        // moveToNext runs before the position test, so rows 0 through 29 are taken
                        // and the loop stops on reaching row 30, capping the list at 30 entries.
                        while (data.moveToNext() && data.getPosition() < 30) {
                            AddressModel address = new AddressModel(data);
                            arrayIDs = arrayIDs + address.getId() + ", ";
                            recommendedList.add(address);
                        }
                        if (data.getCount() != 0) {
                            arrayIDs = arrayIDs.substring(0, arrayIDs.length() - 2);
                        }
                        // The list is backed by a List of models rather than the cursor, which is
                        // why onListItemClick casts its items.
                        nearestAdapter = new NearestObjectAdapter(getActivity(), R.layout.object_item, recommendedList, this);
                        setListAdapter(nearestAdapter);
                        if (listPosition != 0) {
                            getListView().setSelection(listPosition);
                        }
                        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                listPosition = firstVisibleItem;
                            }
                        });
                        break;
                    }
                }
                // Only an object-list load of a pinned menu item opens the map, and only the first
                // time.
                if (!mapAutoOpened && loader.getId() == Constant.LOADER_OBJECT_LIST && mMenuItem != null && mMenuItem.isPinned()) {
                    mapAutoOpened = true;
                    openMap();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onNewLocation(Location location) {
        // Only the first fix reloads the list; later fixes are ignored because lastLocation is
        // then set.
        if (this.lastLocation == null) {
            if (location != null) {
                this.lastLocation = location;
                if (LoaderManager.getInstance(this).getLoader(loaderId) != null && LoaderManager.getInstance(this).getLoader(loaderId).isStarted()) {
                    LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
                } else {
                    LoaderManager.getInstance(this).initLoader(loaderId, null, this);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every case aliases id as _id because cursor-backed adapters need an _id column.
        CursorLoader cursorLoader = new CursorLoader(getActivity());
        switch (id) {
            case Constant.LOADER_OBJECT_LIST: {
                cursorLoader.setProjection(new String[]{"*", "id AS _id"});
                cursorLoader.setUri(AppContract.Addresses.CONTENT_URI);
                // Sorts by squared distance in degrees, comparing gpsX with latitude and gpsY with
                // longitude; e.g. location (50.06, 19.94) and row (50.07, 19.95) give 0.0001 +
                // 0.0001 = 0.0002, and smaller values come first.
                if (lastLocation != null) {
                    cursorLoader.setSortOrder("((gpsX-(" + lastLocation.getLatitude() + "))*(gpsX-(" + lastLocation.getLatitude() + "))) +" +
                            "((gpsY-(" + lastLocation.getLongitude() + "))*(gpsY-(" + lastLocation.getLongitude() + ")))");
                } else {
                    // order is quoted with backticks because it is an SQL keyword.
                    cursorLoader.setSortOrder("`order`");
                }
                String where = "modId=?";
                ArrayList<String> selectionValues = new ArrayList<>();
                selectionValues.add(getMenuItem().getModId().toString());
                // An empty category or "0" adds no category filter.
                if (!TextUtils.isEmpty(getMenuItem().getCategory()) && !getMenuItem().getCategory().equals("0")) {
                    where += " AND catName=?";
                    selectionValues.add(getMenuItem().getCategory());
                }
                if (!Strings.isNullOrEmpty(searchQuery)) {
                    where += " AND " + buildSearchSelection(searchQuery);
                }
                cursorLoader.setSelection(where);
                // Argument order matches the placeholders: modId first, then the category when one
                // was added.
                cursorLoader.setSelectionArgs(selectionValues.toArray(new String[selectionValues.size()]));

                break;
            }
            case Constant.LOADER_OBJECT_LIST_FROM_IDS: {
                cursorLoader.setProjection(new String[]{"*", "id AS _id"});
                cursorLoader.setUri(AppContract.Addresses.CONTENT_URI);
                cursorLoader.setSortOrder("`order`");
                // The ids are joined into the IN list directly; e.g. {5, 9} gives "id IN(5,9)".
                // This loader is chosen only when the array is non-empty.
                String where = "id IN(";
                for (int i = 0; i < objectIds.length; i++) {
                    if (i > 0) {
                        where += ",";
                    }
                    where += objectIds[i];
                }
                where += ")";
                if (!Strings.isNullOrEmpty(searchQuery)) {
                    where += " AND " + buildSearchSelection(searchQuery);
                }
                cursorLoader.setSelection(where);
                break;
            }
            case Constant.LOADER_FIND_MENU_ITEM: {
                cursorLoader.setProjection(new String[]{"*", "id AS _id"});
                cursorLoader.setUri(AppContract.MenuItems.CONTENT_URI);
                // Finds the planner object's menu item by its modId and category name.
                String where = "modId=? AND category=?";
                if (!Strings.isNullOrEmpty(searchQuery)) {
                    where += " AND " + buildSearchSelection(searchQuery);
                }
                cursorLoader.setSelection(where);
                cursorLoader.setSelectionArgs(new String[]{plannerObject.getModId().toString(), plannerObject.getCategoryName()});
                break;
            }
            case Constant.LOADER_NEAREST_OBJECT: {
                List<String> objIds = new ArrayList<>();
                // First collects the objId of each sibling menu item under the same parent that
                // has appType "8" and a category other than "299".
                Cursor objIdCursor = getContext().getContentResolver().query(AppContract.MenuItems.CONTENT_URI, new String[]{"objId"}, "category!=? AND parentId=? AND appType=?", new String[]{"299", Integer.toString(getMenuItem().getParentId()), "8"}, null);
                if (objIdCursor != null) {
                    while (objIdCursor.moveToNext()) {
                        objIds.add(objIdCursor.getString(0));
                    }
                    objIdCursor.close();
                }
                // One placeholder per collected id joined with OR; e.g. three ids give "trasa_id=?
                // OR trasa_id=? OR trasa_id=?".
                String objIdQuerySelection = "";
                String[] objIdQuerySelectionArgs = objIds.toArray(new String[objIds.size()]);
                if (objIdQuerySelectionArgs.length > 0) {
                    for (int i = 0; i < objIdQuerySelectionArgs.length - 1; i++) {
                        objIdQuerySelection += "trasa_id=? OR ";
                    }
                    objIdQuerySelection += "trasa_id=?";
                }
                // Route objects for those ids are joined by commas into routeObjIds; isLast keeps
                // a trailing comma off.
                Cursor routeObjectCursor = getContext().getContentResolver().query(AppContract.RouteObjects.CONTENT_URI, new String[]{"obj_id"}, objIdQuerySelection, objIdQuerySelectionArgs, null);
                String routeObjIds = "";
                if (routeObjectCursor != null) {
                    while (routeObjectCursor.moveToNext()) {
                        routeObjIds += routeObjectCursor.getString(0);
                        if (!routeObjectCursor.isLast()) {
                            routeObjIds += ",";
                        }
                    }
                    routeObjectCursor.close();
                }
                // Categories of sibling menu items with appType "3" are joined by commas the same
                // way.
                Cursor parkingCursor = getContext().getContentResolver().query(AppContract.MenuItems.CONTENT_URI, new String[]{"category"}, "category!=? AND parentId=? AND appType=?", new String[]{"299", Integer.toString(getMenuItem().getParentId()), "3"}, null);
                String categoriesToSelect = "";
                if (parkingCursor != null) {
                    while (parkingCursor.moveToNext()) {
                        categoriesToSelect += parkingCursor.getString(0);
                        if (!parkingCursor.isLast()) {
                            categoriesToSelect += ",";
                        }
                    }
                    parkingCursor.close();
                }

                String where;
                // The opening clauses are left unclosed and the shared ")" is appended after the
                // branches; e.g. route ids 4 and 8 with category 12 give "id IN(4,8) OR catName
                // IN(12)".
                if (!objIds.isEmpty() && !categoriesToSelect.isEmpty()) {
                    where = "id IN(" + routeObjIds + ") OR catName IN(" + categoriesToSelect;
                } else if (!objIds.isEmpty() && categoriesToSelect.isEmpty()) {
                    where = "id IN(" + routeObjIds;
                } else if (objIds.isEmpty() && !categoriesToSelect.isEmpty()) {

                    where = "catName IN(" + categoriesToSelect;
                } else {
                    // With neither route objects nor categories there is nothing to select: the
                    // empty IN() matches no row.
                    where = "id IN(";
                }
                where += ")";
                cursorLoader.setProjection(new String[]{"*", "id AS _id"});
                cursorLoader.setUri(AppContract.Addresses.CONTENT_URI);
                if (!Strings.isNullOrEmpty(searchQuery)) {
                    where += " AND " + buildSearchSelection(searchQuery);
                }
                cursorLoader.setSelection(where);
                // Sorts by the sum of absolute degree differences; e.g. location (50.06, 19.94)
                // and row (50.07, 19.96) give 0.01 + 0.02 = 0.03. With no location the order is
                // random.
                if (lastLocation != null) {
                    cursorLoader.setSortOrder("(ABS (gpsX-(" + lastLocation.getLatitude() + ")) + ABS(gpsY-(" + lastLocation.getLongitude() + ")))");
                } else {
                    cursorLoader.setSortOrder("RANDOM()");
                }
            }
        }
        return cursorLoader;
    }

    /**
     * Builds one parenthesized OR of LIKE filters over name, adres, shortDescription and
     * longDescription; e.g. "ab" matches any of them containing "ab". Percent signs and
     * underscores in the query still act as LIKE wildcards.
     */
    public final String buildSearchSelection(String query) {
        // Single quotes are doubled so the query can't break out of the LIKE literals.
        String escapedQuery = query.replace("'", "''");
        StringBuilder searchBuilder = new StringBuilder();
        searchBuilder.append("(");
        searchBuilder.append("name").append(" LIKE '%").append(escapedQuery).append("%' OR ");
        searchBuilder.append("adres").append(" LIKE '%").append(escapedQuery).append("%' OR ");
        searchBuilder.append("shortDescription").append(" LIKE '%").append(escapedQuery).append("%' OR ");
        searchBuilder.append("longDescription").append(" LIKE '%").append(escapedQuery).append("%'").append(")");
        return searchBuilder.toString();
    }

    /**
     * Removes the promoted header; showPromotedFragment calls it in master-detail layouts.
     */
    @Override
    public void onEmpty() {
        getListView().removeHeaderView(promotedContainer);
    }


    @SuppressLint("unused")
    public void onEventMainThread(PromotedReadyEvent event) {
        // The view may already be destroyed when the event arrives, leaving promotedContainer
        // null.
        if (promotedContainer != null && getActivity() != null) {
            promotedContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipsToPixels(getActivity(), 110)));
        }
    }

    /**
     * Only stores the query; onSearch is what reloads the list.
     */
    @Override
    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void onSearch(String query) {
        searchQuery = query;
        // Restarting rebuilds the current loader's query with the new search clause.
        LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so promoted-ready events are handled only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onListItemClick checks for null, so clicks after detaching reach no activity.
        mCallbacks = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onEventMainThread checks for null before resizing the header.
        promotedContainer = null;
    }

    /**
     * Set only by the nearest-object load.
     */
    public NearestObjectAdapter nearestAdapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The base class's menu is skipped until mMenuItem is known and for the two listed menu
        // item ids; the map action below is added in every case.
        if (mMenuItem != null && getMenuItem().getId() != Constant.NEAREST_OBJECT_VISITING_CRACOW_PL && getMenuItem().getId() != 7321) {
            super.onCreateOptionsMenu(menu, inflater);
        }
        // The map action is added in group R.id.menu_group with order 6 and shown in the action
        // bar.
        MenuItem item = menu.add(R.id.menu_group, R.id.menu_open_map_list, 6, R.string.menu_open_map);
        item.setIcon(R.drawable.ic_map_white_24dp);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the map action is handled here; all other items go to the base class.
        switch (item.getItemId()) {
            case R.id.menu_open_map_list:
                openMap();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void openMap() {
        // Sends the listed ids, a title and the parking-zones flag to MapActivity; the result
        // comes back to the activity under OBJECT_LIST_ACTIVITY_REQUEST_CODE.
        Intent intent = new Intent(ObjectListFragment.this.getActivity(), MapActivity.class);
        intent.putExtra("obj_map", arrayIDs);
        // A planner object's list has no menu item until loader 22 finds one; its title is the
        // object's.
        intent.putExtra("obj_map_tit", getMenuItem() != null ? getMenuItem().getName() : plannerObject.getName());
        // True only for the two parking-zone menu item ids; a planner object without a menu item
        // gives false.
        intent.putExtra("parking_zones", getMenuItem() != null && (getMenuItem().getId() == Constant.PARKING_ZONES_PL || getMenuItem().getId() == Constant.PARKING_ZONES_EN));
        getActivity().startActivityForResult(intent, Constant.OBJECT_LIST_ACTIVITY_REQUEST_CODE);
    }
}
