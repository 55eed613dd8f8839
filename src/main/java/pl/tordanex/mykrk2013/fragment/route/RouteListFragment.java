/*
 * Shows a list of routes loaded by a CursorLoader from the routes content URI. Only routes with a
 * menu entry of type 8 whose pinned value is not 2 are included, and each row carries the count
 * and ids of its linked objects. onActivityCreated starts the loader and puts two non-selectable
 * header views above the items: a 140dp frame for a promoted strip and a text heading. When
 * loading finishes, the adapter is set and a handler message runs showPromotedFragment. That fills
 * the frame with a PromotedRouteFragment, or removes it in master-detail mode. A tapped row
 * becomes a RouteModel that is passed to the host activity through Callbacks.
 */
package pl.tordanex.mykrk2013.fragment.route;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.adapter.RouteAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractListFragment;
import pl.tordanex.mykrk2013.fragment.promoted.PromotedRouteFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.CursorHelper;
import pl.tordanex.mykrk2013.util.PromotedListener;
import pl.tordanex.mykrk2013.util.Utils;

@SuppressWarnings("Convert2Diamond")
public class RouteListFragment extends AbstractListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, PromotedListener {
    public static final String FRAGMENT_TAG = RouteListFragment.class.getSimpleName();
    public static final String STATE_ACTIVATED_POSITION = "activated_position";
    public Callbacks mCallbacks = null;
    public RouteModel mRoute;
    public RouteAdapter mAdapter;
    public int mActivatedPosition = ListView.INVALID_POSITION;
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"}) public String searchQuery = null;
    public FrameLayout promotedFrame;

    /**
     * The promoted fragment is shown from a posted message rather than straight from
     * onLoadFinished, so the fragment transaction is committed outside the loader callback, where
     * the fragment framework can refuse commits.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.LOADER_ROUTE_LIST) {
                showPromotedFragment(RouteListFragment.this);
            }
        }
    };

    /**
     * The intent extras become the fragment arguments, and onCreate expects a "_json" key among
     * them.
     */
    public static RouteListFragment newInstance(Intent intent) {
        RouteListFragment fragment = new RouteListFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Adds two correlated subqueries over trasa2object to the projection. For a route linked to
     * objects 3 and 7, object_amount is 2 and objects is "3,7", since SQLite GROUP_CONCAT joins
     * values with commas by default; both columns are read back in onListItemClick.
     */
    public static String getSubQuery() {
        return "(SELECT COUNT(id) FROM trasa2object WHERE trasa2object.trasa_id=trasa.id) AS object_amount, (SELECT GROUP_CONCAT(obj_id) FROM trasa2object WHERE trasa2object.trasa_id=trasa.id) AS objects";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If a loader with this id is already running, restarting forces a fresh query; otherwise
        // initLoader creates it or reconnects to an existing one.
        Loader<Cursor> loader = getLoaderManager().getLoader(Constant.LOADER_ROUTE_LIST);
        if (loader != null && loader.isStarted()) {
            getLoaderManager().restartLoader(Constant.LOADER_ROUTE_LIST, null, this);
        } else {
            getLoaderManager().initLoader(Constant.LOADER_ROUTE_LIST, null, this);
        }
        getActivity().setTitle(getResources().getString(R.string.main_grid_routes));
        //noinspection ConstantConditions
        getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.main_grid_routes));
        getListView().setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        getListView().setDividerHeight((int) getResources().getDimension(R.dimen.divider_height));
        int listPadding = 10;
        int promotedPadding = 20;
        // These are raw pixels, giving a left padding of 20 and 10 on the other sides.
        getListView().setPadding(promotedPadding, listPadding, listPadding, listPadding);
        getListView().setClipToPadding(false);
        promotedFrame = new FrameLayout(getActivity());
        //noinspection ConstantConditions
        promotedFrame.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, Utils.dipsToPixels(
                getActivity(),
                140)));
        promotedFrame.setPadding(0, 0, 0, 0);
        promotedFrame.setId(R.id.promoted);
        // The header is not selectable and is added before onLoadFinished sets the adapter;
        // together with the text header it shifts list positions by two relative to adapter
        // positions.
        getListView().addHeaderView(promotedFrame, null, false);
        TextView routeHeader = new TextView(getActivity());
        routeHeader.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        routeHeader.setSingleLine();
        routeHeader.setPadding(listPadding, promotedPadding, promotedPadding, promotedPadding);
        routeHeader.setTextColor(Color.BLACK);
        routeHeader.setText(R.string.route_header);
        getListView().addHeaderView(routeHeader, null, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so later code can cast the host freely and only has to handle
        // mCallbacks being null after detach.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "_json" argument the activity is finished and mRoute stays null, but
        // onCreate still goes on to restore the saved position.
        if ((getArguments() == null) || !getArguments().containsKey("_json")) {
            getActivity().finish();
        } else {
            mRoute = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<RouteModel>() {
            });
        }
        // The restored position is applied only once data arrives, in onLoadFinished.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            mActivatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = new CursorLoader(getActivity());
        if (id == Constant.LOADER_ROUTE_LIST) {
            // The id is also exposed as "_id" because cursor-backed list adapters look up that
            // column name.
            String projection[] = { "*", "id AS _id", getSubQuery() };
            loader.setProjection(projection);
            loader.setUri(AppContract.Routes.CONTENT_URI);
            loader.setSortOrder("ordby");
            String selection = "id IN(SELECT trasa.id FROM trasa LEFT JOIN menuitem ON trasa.id=menuitem.objId WHERE menuitem.appType=8 AND menuitem.pinned!=2)";
            loader.setSelection(selection);
            // A non-empty query adds substring matching on title and description. For example,
            // "wawel" becomes the pattern "%wawel%", and that pattern is bound to both
            // placeholders.
            if (!Strings.isNullOrEmpty(searchQuery)) {
                selection = "id IN(SELECT trasa.id FROM trasa LEFT JOIN menuitem ON trasa.id=menuitem.objId WHERE menuitem.appType=8 AND menuitem.pinned!=2)";
                selection += " AND ";
                selection += "title LIKE ?";
                selection += " OR ";
                selection += "description LIKE ?";
                loader.setSelection(selection);
                String pattern = "%" + searchQuery + "%";
                loader.setSelectionArgs(new String[]{ pattern, pattern });
            }
        }
        return loader;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onEmpty() {
        // Removing the frame leaves only the text header above the items; onListItemClick relies
        // on this in master-detail mode.
        getListView().removeHeaderView(promotedFrame);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (null != mCallbacks) {
            if (mAdapter != null) {
                Cursor cursor;
                // Skip the header views added above the list items.
                if (!getBaseActivity().isMasterDetail()) {
                    // Both headers are present here, so the first route at list position 2 maps to
                    // adapter item 0.
                    cursor = (Cursor) mAdapter.getItem(position - 2);
                } else {
                    // Here the promoted frame has been removed by onEmpty, so only one header is
                    // offset.
                    cursor = (Cursor) mAdapter.getItem(position - 1);
                }
                // The subquery columns are not set by the cursor constructor, so they are copied
                // onto the model separately.
                RouteModel route = new RouteModel(cursor);
                route.setObjectAmount(CursorHelper.getString(cursor, "object_amount"));
                route.setObjects(CursorHelper.getString(cursor, "objects"));
                mCallbacks.loadDescription(route);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //NOP
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Returns early if the fragment is no longer attached to an activity or the load produced
        // no cursor.
        if (getActivity() == null || cursor == null) {
            return;
        }
        if (loader.getId() == Constant.LOADER_ROUTE_LIST) {
            // Creating the adapter for the list.
            mAdapter = new RouteAdapter(getActivity(), cursor);
            setListAdapter(mAdapter);
            // INVALID_POSITION is -1, so any restored index of 0 or more is checked again.
            if (mActivatedPosition > ListView.INVALID_POSITION) {
                getListView().setItemChecked(mActivatedPosition, true);
            }
            refreshHandler.sendEmptyMessage(Constant.LOADER_ROUTE_LIST);
        }
    }

    public static void showPromotedFragment(RouteListFragment fragment) {
        if (!fragment.getBaseActivity().isMasterDetail()) {
            // The list fragment itself is passed to the promoted fragment, which matches this
            // class implementing PromotedListener.
            fragment.getChildFragmentManager().beginTransaction().replace(fragment.promotedFrame.getId(),
                                                                     PromotedRouteFragment.newInstance(fragment.getActivity().getIntent(), fragment),
                                                                     PromotedRouteFragment.FRAGMENT_TAG).commit();
        } else {
            fragment.onEmpty();
        }
    }

    /**
     * A callback interface that all activities containing this fragment must implement. This mechanism allows activities to be notified of
     * item selections.
     */
    public interface Callbacks {
        /**
         * Receives the route built from the tapped row, including object_amount and objects.
         */
        void loadDescription(RouteModel route);

        void setFirstView(Intent intent);
    }
}
