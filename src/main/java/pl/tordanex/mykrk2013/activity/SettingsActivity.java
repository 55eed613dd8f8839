package pl.tordanex.mykrk2013.activity;

import android.preference.PreferenceActivity;

import java.util.List;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.preferences.ConnectionFragment;
import pl.tordanex.mykrk2013.preferences.GeneralFragment;
import pl.tordanex.mykrk2013.preferences.NotificationsFragment;

/**
 * Settings screen: one header each for the general, notification and connection settings.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.settings_headers, target);
    }

    /**
     * Only the three settings fragments may be opened through this activity.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return GeneralFragment.class.getName().equals(fragmentName)
                || NotificationsFragment.class.getName().equals(fragmentName)
                || ConnectionFragment.class.getName().equals(fragmentName);
    }
}
