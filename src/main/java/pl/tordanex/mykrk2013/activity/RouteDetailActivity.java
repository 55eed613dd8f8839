package pl.tordanex.mykrk2013.activity;

import android.os.Bundle;
import android.view.MenuItem;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.route.RouteDetailFragment;

/**
 * Shows one route, given as JSON in "_json" or "planner_object".
 */
public class RouteDetailActivity extends AbstractMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        // Only on first creation. After recreation the fragment manager restores the tagged
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, RouteDetailFragment.newInstance(getIntent()),
                            RouteDetailFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
