/*
 * Shows the calendar event list and, on master-detail layouts, a detail pane beside it. onCreate
 * picks the layout, reuses or creates the list fragment, and fills the detail pane through
 * setFirstView only when the pane is empty. setFirstView shows either a promoted-events fragment
 * or, when the intent carries a planner object, that event's details. loadDescription, also the
 * list fragment's callback, either swaps the detail pane or starts CalendarEventDetailActivity on
 * single-pane layouts. In both cases the event travels as JSON under EXTRA_INTENT_CALENDAR.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventDetailFragment;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventListFragment;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventPromotedFragment;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

public class CalendarEventListActivity extends AbstractMenuActivity implements CalendarEventListFragment.Callbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The master_detail layout provides both object_list and object_detail_container; the
        // single-pane object_list layout has only the list.
        if (isMasterDetail()) {
            setContentView(R.layout.master_detail);
        } else {
            setContentView(R.layout.object_list);
            View objectList = findViewById(R.id.object_list);
            objectList.setBackgroundColor(getResources().getColor(R.color.main_grid_background));
        }

        // When switching from landscape to portrait mode, the activity is already
        // created so we check it first
        CalendarEventListFragment listFragment = (CalendarEventListFragment) getSupportFragmentManager().findFragmentByTag(CalendarEventListFragment.FRAGMENT_TAG);
        if (listFragment == null) {
            listFragment = CalendarEventListFragment.newInstance(getIntent());
        }
        // replace keeps object_list holding this one list fragment, whether it was restored or
        // just created.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.object_list, listFragment, CalendarEventListFragment.FRAGMENT_TAG)
                .commit();

        // After recreation the fragment manager restores the detail pane the user left. It is
        // built from the intent only when it holds no fragment yet.
        if (getSupportFragmentManager().findFragmentById(R.id.object_detail_container) == null) {
            setFirstView(getIntent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads its extras from getIntent() but passes the intent parameter to the promoted fragment;
     * onCreate passes getIntent(), so both are the same there. Does nothing on single-pane
     * layouts.
     */
    @Override
    public void setFirstView(Intent intent) {
        final Bundle args = getIntent().getExtras();

        final boolean hasArgument = (args != null && args.containsKey(Constant.EXTRA_PLANNER_OBJECT));

        // Without a planner object, the detail pane shows promoted events.
        if (isMasterDetail() && !hasArgument) {
            CalendarEventPromotedFragment promotedFragment = CalendarEventPromotedFragment.newInstance(
                    intent);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.object_detail_container, promotedFragment,
                            CalendarEventPromotedFragment.FRAGMENT_TAG)
                    .commit();
        }

        if (isMasterDetail() && hasArgument) {

            // The planner object is an event serialized as JSON; it is parsed back to a
            // CalendarEventModel and shown through the same loadDescription path that a list tap
            // uses.
            String eventJson = args.getString(Constant.EXTRA_PLANNER_OBJECT);

            CalendarEventModel event = ModelUtils.fromJson(eventJson,
                    new TypeToken<CalendarEventModel>() {
                    });
            loadDescription(event);
        }
    }

    @Override
    public void loadDescription(CalendarEventModel event) {

        if (isMasterDetail()) {

            // The event is stored in the activity's own intent, so the detail fragment built from
            // it sees the original extras plus the event. Each selection overwrites the previous
            // EXTRA_INTENT_CALENDAR value.
            Intent intent = getIntent();
            intent.putExtra(Constant.EXTRA_INTENT_CALENDAR, ModelUtils.toJson(event));

            CalendarEventDetailFragment fragment = CalendarEventDetailFragment.newInstance(intent);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.object_detail_container, fragment, CalendarEventDetailFragment.FRAGMENT_TAG)
                    .commit();
        } else {
            // On single-pane layouts the event is handed to a separate detail activity as JSON.
            Intent intent = new Intent(this, CalendarEventDetailActivity.class);
            intent.putExtra(Constant.EXTRA_INTENT_CALENDAR, ModelUtils.toJson(event));
            startActivity(intent);
        }
    }
}
