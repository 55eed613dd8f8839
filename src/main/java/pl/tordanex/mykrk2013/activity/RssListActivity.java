package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.rss.RssDetailFragment;
import pl.tordanex.mykrk2013.fragment.rss.RssListFragment;
import pl.tordanex.mykrk2013.fragment.rss.RssPromotedFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * An activity representing a list of RssModels. This activity has different presentations for
 * handset and tablet-size devices. On handsets, the activity presents a list of items, which when
 * touched, lead to a {@link RssDetailActivity} representing item details. On tablets, the activity
 * presents the list of items and item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a {@link RssListFragment} and the
 * item details (if present) is a {@link RssDetailFragment}.
 * <p>
 * This activity also implements the required {@link RssListFragment.Callbacks} interface to listen
 * for item selections.
 */
public class RssListActivity extends AbstractMenuActivity implements RssListFragment.Callbacks {

    @Override
    public void loadDescription(final RssModel rss) {
        if (isMasterDetail()) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            final Intent detailIntent = getIntent();
            detailIntent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(rss));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.object_detail_container,
                            RssDetailFragment.newInstance(detailIntent),
                            RssDetailFragment.FRAGMENT_TAG).commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            final Intent detailIntent = new Intent(this, RssDetailActivity.class);
            detailIntent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(rss));
            startActivity(detailIntent);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isMasterDetail()) {
            setContentView(R.layout.master_detail);
        } else {
            setContentView(R.layout.object_list);
            View view = findViewById(R.id.object_list);
            // The grid background is set only in single-pane mode, where this view is the whole
            // screen.
            view.setBackgroundColor(getResources().getColor(R.color.main_grid_background));
        }
        // After recreation the fragment manager already holds the list fragment, and that instance
        // is reused instead of building a new one.
        RssListFragment rssListFragment = (RssListFragment) getSupportFragmentManager()
                .findFragmentByTag(RssListFragment.FRAGMENT_TAG);
        if (rssListFragment == null) {
            rssListFragment = RssListFragment.newInstance(getIntent());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.object_list,
                        rssListFragment,
                        RssListFragment.FRAGMENT_TAG).commit();

        setFirstView(getIntent());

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
     * Replaces the detail pane with the promoted items on every call, including after recreation,
     * so a detail shown earlier is not kept.
     */
    @Override
    public void setFirstView(final Intent intent) {
        if (isMasterDetail()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.object_detail_container, RssPromotedFragment.newInstance(intent),
                            RssPromotedFragment.FRAGMENT_TAG).commit();

        }
    }
}
