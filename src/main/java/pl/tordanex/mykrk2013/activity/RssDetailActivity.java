package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.rss.RssDetailFragment;
import pl.tordanex.mykrk2013.util.customtabs.CustomTabActivityHelper;

/**
 * An activity representing a single RssModel detail screen. This activity is only used on handset
 * devices. On tablet-size devices, item details are presented side-by-side with a list of items in
 * a {@link RssListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than a
 * {@link RssDetailFragment}.
 */
public class RssDetailActivity extends AbstractMenuActivity implements
        CustomTabActivityHelper.ConnectionCallback {

    /**
     * customTabHelper is created only when this flag is true. Every use below is guarded by the
     * same flag, so it stays null otherwise.
     */
    public boolean customTabsEnabled = true;

    public CustomTabActivityHelper customTabHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from landscape to portrait).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            final RssDetailFragment fragment = RssDetailFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, RssDetailFragment.FRAGMENT_TAG)
                    .commit();
        }
        if (customTabsEnabled) {
            customTabHelper = new CustomTabActivityHelper();
            customTabHelper.setConnectionCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customTabsEnabled) {
            // Drops the callback so the helper no longer refers to this activity after it is
            // destroyed.
            customTabHelper.setConnectionCallback(null);
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Stored so later getIntent() calls see the newest Intent. The fragment already shown is
        // not rebuilt.
        setIntent(intent);
        super.onNewIntent(intent);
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

    @Override
    public void onStart() {
        super.onStart();
        if (customTabsEnabled) {
            // Binding in onStart and unbinding in onStop keep the service connection paired with
            // the visible lifetime.
            customTabHelper.bindCustomTabsService(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (customTabsEnabled) {
            customTabHelper.unbindCustomTabsService(this);
        }
    }

    @Override
    public void onCustomTabsConnected() {
    }

    @Override
    public void onCustomTabsDisconnected() {
    }

    public void openCustomTab(final String url) {
        if (customTabsEnabled) {
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(
                    customTabHelper.getSession());

            intentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.krk_primary));
            intentBuilder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left);
            intentBuilder.setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right);
            // The fallback runs when no Custom Tabs provider is available, and it opens the URL in
            // any app that handles ACTION_VIEW.
            CustomTabActivityHelper.openCustomTab(this, intentBuilder.build(),
                    Uri.parse(url), new CustomTabActivityHelper.CustomTabFallback() {
                        @Override
                        public void openUri(final Activity activity,
                                final Uri newUri) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, newUri);
                            startActivity(intent);
                        }
                    });
        } else {
            // Without Custom Tabs, the URL goes straight to a plain ACTION_VIEW Intent.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

    }
}
