package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.route.RouteDetailFragment;
import pl.tordanex.mykrk2013.fragment.route.RouteListFragment;
import pl.tordanex.mykrk2013.fragment.route.RoutePromotedFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * An activity representing a list of RouteModels. This activity has different presentations for
 * handset and tablet-size devices. On handsets, the activity presents a list of items, which when
 * touched, lead to a {@link RouteDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a {@link RouteListFragment} and
 * the item details (if present) is a {@link RouteDetailFragment}.
 * <p>
 * This activity also implements the required {@link RouteListFragment.Callbacks} interface to
 * listen for item selections.
 */
public class RouteListActivity extends AbstractMenuActivity implements RouteListFragment.Callbacks {

    /**
     * Handles a selected route. In two panes it loads the route's detail into the detail
     * container, and on a phone it starts RouteDetailActivity.
     */
    @Override
    public void loadDescription(final RouteModel route) {
        if (isMasterDetail()) {
            final Fragment previousDetail = getSupportFragmentManager().findFragmentById(
                    R.id.route_detail_container);
            if (previousDetail != null) {
                // The old detail fragment is removed before any new one is added.
                getSupportFragmentManager().beginTransaction().remove(previousDetail).commit();
            }
            // This is the activity's own launch Intent, not a copy. The "_json" extra stays on it,
            // and detailIntent and plannerIntent are the same object.
            final Intent detailIntent = getIntent();
            detailIntent.putExtra(Constant.EXTRA_INTENT_ROUTE, ModelUtils.toJson(route));
            Intent plannerIntent = getIntent();
            Bundle bundle = plannerIntent.getExtras();
            // getExtras() returns a snapshot, so bundle still holds "planner_object" after the
            // removeExtra call below.
            boolean showPlannerObject = bundle != null && bundle.containsKey(Constant.EXTRA_PLANNER_OBJECT);
            if (isMasterDetail()) {
                if (showPlannerObject) {
                    // Consume the planner object so the nested call shows its details
                    detailIntent.removeExtra(Constant.EXTRA_PLANNER_OBJECT);
                    loadDescription(ModelUtils.<RouteModel> fromJson(
                            bundle.getString(Constant.EXTRA_PLANNER_OBJECT), new TypeToken<RouteModel>() {
                            }));
                } else {

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.route_detail_container,
                                    RouteDetailFragment.newInstance(detailIntent),
                                    RouteDetailFragment.FRAGMENT_TAG).commit();

                }
            }
        } else {
            final Intent intent = new Intent(this, RouteDetailActivity.class);
            intent.putExtra(Constant.EXTRA_INTENT_ROUTE, ModelUtils.toJson(route));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(isMasterDetail() ? R.layout.route_master_detail
                : R.layout.route_list);
        // Only on first creation: after recreation the fragment manager restores the list. The
        // detail pane keeps the fragment it restores and is filled from the intent only when empty.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.route_list,
                            RouteListFragment.newInstance(getIntent()),
                            RouteListFragment.FRAGMENT_TAG).commit();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.route_detail_container) == null) {
            setFirstView(getIntent());
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * In two panes the detail pane starts with the promoted routes. When launched with
     * "planner_object" it shows that route's details instead. Single-pane mode adds nothing here.
     */
    @Override
    public void setFirstView(final Intent intent) {
        Intent detailIntent = getIntent();
        Bundle bundle = detailIntent.getExtras();
        boolean showPlannerObject = bundle != null && bundle.containsKey(Constant.EXTRA_PLANNER_OBJECT);
        // The planner check reads getIntent(), while the promoted fragment is built from the
        // intent argument.
        if (isMasterDetail() && !showPlannerObject) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.route_detail_container, RoutePromotedFragment.newInstance(intent),
                            RoutePromotedFragment.FRAGMENT_TAG).commit();

        }
        if (isMasterDetail() && showPlannerObject) {
            loadDescription(ModelUtils.<RouteModel> fromJson(bundle.getString(Constant.EXTRA_PLANNER_OBJECT),
                    new TypeToken<RouteModel>() {
                    }));
        }

    }
}
