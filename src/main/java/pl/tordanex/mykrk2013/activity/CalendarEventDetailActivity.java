/*
 * Hosts a single calendar event detail screen: on first creation it adds a
 * CalendarEventDetailFragment built from the launching intent, and it keeps a
 * CustomTabActivityHelper bound to the Custom Tabs service while the activity is started. The
 * helper is created in onCreate, bound in onStart, unbound in onStop and loses its callback in
 * onDestroy, so openCustomTab can build a tab on the helper's session. When customTabsAvailable is
 * false every helper call is skipped and links open through a plain ACTION_VIEW intent.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.calendar.CalendarEventDetailFragment;
import pl.tordanex.mykrk2013.util.customtabs.CustomTabActivityHelper;

/**
 * An activity representing a single calendar event detail screen.
 */
public class CalendarEventDetailActivity extends AbstractMenuActivity implements CustomTabActivityHelper.ConnectionCallback {

    /**
     * Created in onCreate only when customTabsAvailable is true; the lifecycle methods below touch
     * it only under the same flag.
     */
    public CustomTabActivityHelper customTabHelper;
    /**
     * Guards every use of customTabHelper, and is checked in onCreate, onStart, onStop, onDestroy
     * and openCustomTab.
     */
    public boolean customTabsAvailable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            CalendarEventDetailFragment fragment = CalendarEventDetailFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, CalendarEventDetailFragment.FRAGMENT_TAG)
                    .commit();
        }

        if (customTabsAvailable) {
            customTabHelper = new CustomTabActivityHelper();
            customTabHelper.setConnectionCallback(this);
        }
    }

    /**
     * Connection events need no handling here; openCustomTab reads the helper's session at the
     * moment a link is opened.
     */
    @Override
    public void onCustomTabsConnected() {
    }

    @Override
    public void onCustomTabsDisconnected() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches this activity as the helper's connection callback once it is destroyed.
        if (customTabsAvailable) customTabHelper.setConnectionCallback(null);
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

    @Override
    public void onStart() {
        super.onStart();

        // Binding in onStart and unbinding in onStop limits the service connection to the time the
        // activity is started.
        if (customTabsAvailable) customTabHelper.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (customTabsAvailable) customTabHelper.unbindCustomTabsService(this);
    }

    public void openCustomTab(String url) {
        if (customTabsAvailable) {

            CustomTabsIntent intent = new CustomTabsIntent.Builder(customTabHelper.getSession())
                    .setToolbarColor(ContextCompat.getColor(this, R.color.krk_primary))
                    .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
                    .setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right)
                    .build();

            // The fallback, when the helper uses it, opens the URI with a plain ACTION_VIEW intent
            // started from this activity.
            CustomTabActivityHelper.openCustomTab(this, intent, Uri.parse(url),
                    new CustomTabActivityHelper.CustomTabFallback() {
                        @Override
                        public void openUri(Activity activity, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            CalendarEventDetailActivity.this.startActivity(intent);
                        }
                    });

        } else {
            // Without Custom Tabs the URL goes straight to whichever app handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }
}
