/*
 * Lists the items saved in the planner for one type (places, routes or calendar events) and lets
 * the user open or remove them. The "planner_type" argument picks the loader id, content URI and
 * adapter, and each query keeps rows whose id appears in PlanerObjects under that type's id.
 * onLoadFinished installs a fresh adapter in the field for that type. Item clicks turn the
 * adapter's cursor row into a model and start an activity with it as JSON. Swipe-to-dismiss asks
 * for confirmation before deleting the planner row and restarting the loader, and location updates
 * invalidate every non-null adapter.
 */
package pl.tordanex.mykrk2013.fragment.planner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.timroes.android.listview.EnhancedListView;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.CalendarEventDetailActivity;
import pl.tordanex.mykrk2013.activity.CalendarEventListActivity;
import pl.tordanex.mykrk2013.activity.ObjectDetailActivity;
import pl.tordanex.mykrk2013.activity.ObjectListActivity;
import pl.tordanex.mykrk2013.activity.RouteDetailActivity;
import pl.tordanex.mykrk2013.adapter.CalendarEventAdapter;
import pl.tordanex.mykrk2013.adapter.ObjectAdapter;
import pl.tordanex.mykrk2013.adapter.RouteAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.fragment.abstraction.Localizable;
import pl.tordanex.mykrk2013.fragment.route.RouteListFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.Model;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.CursorHelper;

public class PlannerFragment extends AbstractLocationFragment implements LoaderManager.LoaderCallbacks<Cursor>, Localizable {

	public static String FRAGMENT_TAG = PlannerFragment.class.getSimpleName();

	public EnhancedListView listView;
	public LinearLayout emptyView;

    /**
     * Set in onCreate and read by the loader, click, dismiss and reset paths. A null value makes
     * each switch on it throw.
     */
    public PlannerModel.PlannerType plannerType;

    /**
     * onLoadFinished sets only the adapter matching plannerType's loader. The other two stay null,
     * which the click and dismiss handlers test before use.
     */
    public RouteAdapter routeAdapter = null;
    public CalendarEventAdapter calendarEventAdapter = null;
    public ObjectAdapter objectAdapter = null;

    public static PlannerFragment newInstance(PlannerModel.PlannerType plannerType) {
		PlannerFragment fragment = new PlannerFragment();

		Bundle bundle = new Bundle();
        bundle.putSerializable("planner_type", plannerType);
		fragment.setArguments(bundle);
		fragment.setHasOptionsMenu(true);

		return fragment;
	}

    /**
     * Returns null when there is no location client or it is not connected, so callers must handle
     * a missing fix.
     */
    @Override
    public Location getLastLocation() {
        // Check connection
        if (getLocationClient() != null && getLocationClient().isConnected()) {
            return getLocationClient().getLastLocation();
        }

        return null;
    }

    /**
     * An unmatched type leaves 0, which onActivityCreated treats as no loader to start.
     */
    public final int getLoaderId() {
        int loaderId = 0;
        switch (plannerType) {
            case OBJECTS:
                loaderId = Constant.LOADER_PLANNER_PLACES;
                break;
            case EVENTS:
                loaderId = Constant.LOADER_PLANNER_EVENTS;
                break;
            case ROUTES:
                loaderId = Constant.LOADER_PLANNER_ROUTES;
                break;
        }
        return loaderId;
    }

    /**
     * A type id of 2 gives "SELECT itemid FROM PlanerObjects WHERE itemType=2". The id is spliced
     * into raw SQL, not bound as an argument.
     */
    public final String getSubSelect() {
        StringBuilder subSelect = new StringBuilder();
        subSelect.append("SELECT ").append("itemid");
        subSelect.append(" FROM ").append("PlanerObjects");
        subSelect.append(" WHERE ").append("itemType").append("=").append(this.plannerType.getId());

        return subSelect.toString();
    }

	@Override
	public boolean isMyLocationEnabled() {
		return true;
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The divider is cleared until onLoadFinished sets it. The empty view shows while the
        // adapter is missing or has no rows.
        listView.setDivider(null);
        listView.setEmptyView(emptyView);

        int loaderId = getLoaderId();

        // A started loader is restarted to rerun its query. Otherwise initLoader creates it, or
        // redelivers the data an existing loader already holds.
        if (loaderId > 0) {
            Loader previousLoader = getLoaderManager().getLoader(loaderId);

            if ((previousLoader != null) && getLoaderManager().getLoader(loaderId).isStarted()) {
                getLoaderManager().restartLoader(loaderId, null, this);
            } else {
                getLoaderManager().initLoader(loaderId, null, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments from newInstance, since getArguments() is otherwise null.
        plannerType = (PlannerModel.PlannerType)getArguments().getSerializable("planner_type");
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());

        // Each query aliases id to _id for the cursor adapters and filters with "id IN
        // (getSubSelect())". Routes also add the column expression from
        // RouteListFragment.getSubQuery(), and the route click handler later reads object_amount
        // and objects from these rows by name.
        switch (id) {
            case Constant.LOADER_PLANNER_PLACES: {
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.Addresses.CONTENT_URI);

                StringBuilder selection = new StringBuilder();
                selection.append("id").append(" IN (").append(getSubSelect()).append(")");

                loader.setSelection(selection.toString());

                break;
            }
            case Constant.LOADER_PLANNER_ROUTES: {
                loader.setProjection(new String[] { "*", "id AS _id",
                    RouteListFragment.getSubQuery() });
                loader.setUri(AppContract.Routes.CONTENT_URI);

                StringBuilder selection = new StringBuilder();
                selection.append("id").append(" IN (").append(getSubSelect()).append(")");

                loader.setSelection(selection.toString());

                break;
            }
            case Constant.LOADER_PLANNER_EVENTS: {
                loader.setProjection(new String[] { "*", "id AS _id" });
                loader.setUri(AppContract.CalendarEvents.CONTENT_URI);

                StringBuilder selection = new StringBuilder();
                selection.append("id").append(" IN (").append(getSubSelect()).append(")");

                loader.setSelection(selection.toString());

                break;
            }
        }

        return loader;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.planner, parent, false);
	}

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Drops results that arrive after the fragment has left its activity, because the adapters
        // and resources below need a context.
        if (getActivity() == null) {
            return;
        }

        switch (loader.getId()) {
            case Constant.LOADER_PLANNER_PLACES:
                // A null cursor keeps the previous adapter. Each delivery builds a new adapter
                // rather than swapping the cursor into the old one.
                if (data != null) {
                    objectAdapter = new ObjectAdapter(getActivity(), data, this, null);
                    listView.setAdapter(objectAdapter);
                }
                break;
            case Constant.LOADER_PLANNER_ROUTES:
                if (data != null) {
                    routeAdapter = new RouteAdapter(getActivity(), data);
                    listView.setAdapter(routeAdapter);
                }
                break;
            case Constant.LOADER_PLANNER_EVENTS:
                if (data != null) {
                    calendarEventAdapter = new CalendarEventAdapter(getActivity(), data, this);
                    listView.setAdapter(calendarEventAdapter);
                }
                break;
        }

        // Applied on every delivery, including a null cursor. setClipToPadding(false) lets rows
        // scroll through the 20/10/10/10 pixel padding instead of being cut off at it.
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.divider_height));

        listView.setPadding(20, 10, 10, 10);
        listView.setClipToPadding(false);

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the field for plannerType, the only adapter this fragment fills, so the click and
        // dismiss handlers stop reading from the released cursor.
        switch (plannerType) {
            case OBJECTS:
                objectAdapter = null;
                break;
            case EVENTS:
                calendarEventAdapter = null;
                break;
            case ROUTES:
                routeAdapter = null;
                break;
        }
    }

	@Override
	public void onNewLocation(Location location) {

		// Invalidating makes each list rebind its rows after the location changes.
		if (objectAdapter != null) {
			objectAdapter.notifyDataSetInvalidated();
		}

		if (routeAdapter != null) {
			routeAdapter.notifyDataSetInvalidated();
		}

		if (calendarEventAdapter != null) {
			calendarEventAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On a tablet in landscape, places and events open their list activity; elsewhere they
		// open the detail activity. Routes always open RouteDetailActivity.
		boolean showList = getResources().getBoolean(R.bool.isTablet) && getResources().getBoolean(R.bool.isLandscape);

		listView = (EnhancedListView) view.findViewById(R.id.list);
        emptyView = (LinearLayout) view.findViewById(R.id.empty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View target, int position, long id) {
                Model model = null;
                Intent intent = null;

                switch (plannerType) {
                    case OBJECTS:
                        if (objectAdapter == null) {
                            return;
                        }

                        // getItem returns the adapter's cursor moved to the clicked row, so the
                        // model reads that row.
                        Cursor adapterObjectsCursor = (Cursor) objectAdapter.getItem(position);
                        model = new AddressModel(adapterObjectsCursor);

                        Class objectClass = (showList == true) ? ObjectListActivity.class : ObjectDetailActivity.class;
                        intent = new Intent(getActivity(), objectClass);

                        break;
                    case ROUTES:
                        if (routeAdapter == null) {
                            return;
                        }

                        Cursor adapterRoutesCursor = (Cursor) routeAdapter.getItem(position);
                        RouteModel route = new RouteModel(adapterRoutesCursor);
                        // Route rows also carry object_amount and objects, which are copied onto
                        // the model by column name.
                        route.setObjectAmount(CursorHelper.getString(adapterRoutesCursor, "object_amount"));
                        route.setObjects(CursorHelper.getString(adapterRoutesCursor, "objects"));
                        model = route;
                        intent = new Intent(getActivity(), RouteDetailActivity.class);

                        break;
                    case EVENTS:
                        if (calendarEventAdapter == null) {
                            return;
                        }

                        Cursor adapterEventsCursor = (Cursor) calendarEventAdapter.getItem(position);
                        model = new CalendarEventModel(adapterEventsCursor);

                        Class classType = (showList == true) ? CalendarEventListActivity.class : CalendarEventDetailActivity.class;
                        intent = new Intent(getActivity(), classType);

                        break;
                    default:
                        return;
                }

                // Every branch reaching here has set both model and intent. The model travels as
                // JSON under "planner_object".
                intent.putExtra("planner_object", ModelUtils.toJson(model));
                startActivity(intent);
            }

        });

        // Returning null offers no undo. The planner row is deleted only when the dialog's
        // positive button is pressed, and the restarted loader then rebuilds the list.
        listView.setDismissCallback(new EnhancedListView.OnDismissCallback() {

            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView enhancedListView, final int position) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both buttons, and any button other than positive
                        // leaves the planner untouched.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            switch (plannerType) {
                                case OBJECTS:
                                    if (objectAdapter != null) {
                                        Cursor adapterObjectsCursor = (Cursor) objectAdapter.getItem(position);
                                        AddressModel address = new AddressModel(adapterObjectsCursor);

                                        // Deleting by both item id and type id keeps the same id
                                        // saved under another planner type.
                                        getActivity().getContentResolver().delete(AppContract.Planners.CONTENT_URI,
                                            "itemid=? AND itemType=?",
                                            new String[] { address.getId().toString(), Integer.toString(PlannerModel.PlannerType.OBJECTS.getId()) });

                                        // Rerunning the query drops the deleted row from the list.
                                        getLoaderManager().restartLoader(getLoaderId(), null, PlannerFragment.this);
                                    }
                                    // falls through to the route case
                                case ROUTES:
                                    if (routeAdapter == null) {
                                        return;
                                    }

                                    Cursor adapterRoutesCursor = (Cursor) routeAdapter.getItem(position);
                                    RouteModel routeModel = new RouteModel(adapterRoutesCursor);

                                    getActivity().getContentResolver().delete(AppContract.Planners.CONTENT_URI,
                                        "itemid=? AND itemType=?",
                                        new String[] { routeModel.getId().toString(), Integer.toString(PlannerModel.PlannerType.ROUTES.getId()) });

                                    getLoaderManager().restartLoader(getLoaderId(), null, PlannerFragment.this);
                                    break;
                                case EVENTS:
                                    if (calendarEventAdapter == null) {
                                        return;
                                    }

                                    // position is the one captured at swipe time. The adapter's
                                    // cursor is read at that position only when the user answers.
                                    Cursor adapterEventsCursor = (Cursor) calendarEventAdapter.getItem(position);
                                    CalendarEventModel event = new CalendarEventModel(adapterEventsCursor);

                                    getActivity().getContentResolver().delete(AppContract.Planners.CONTENT_URI,
                                        "itemid=? AND itemType=?",
                                        new String[] { event.getId().toString(), Integer.toString(PlannerModel.PlannerType.EVENTS.getId()) });

                                    getLoaderManager().restartLoader(getLoaderId(), null, PlannerFragment.this);
                                    break;
                            }
                        }
                    }

                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.delete_question)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();

                return null;
            }
        });

        listView.enableSwipeToDismiss();
	}

}
