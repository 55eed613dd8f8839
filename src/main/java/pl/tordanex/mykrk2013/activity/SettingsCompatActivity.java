/*
 * Shows the preferences from R.xml.prefs_appcompat. For each ConnectionPreference key present in
 * that screen, it registers itself as the click and change listener and sets an icon drawn from
 * the entry's icon value. Its listeners accept every change and leave clicks to default handling,
 * so the values are stored as the framework normally does.
 */
package pl.tordanex.mykrk2013.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.preferences.ConnectionFragment;

public class SettingsCompatActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Draws the icon in navy blue at action-bar size.
     */
    public Drawable getMenuIcon(final Iconify.IconValue iconValue) {
        return new IconDrawable(this, iconValue).colorRes(R.color.krk_navyblue).actionBarSize();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_appcompat);

        for (ConnectionFragment.ConnectionPreference pref : ConnectionFragment.ConnectionPreference.values()) {
            Preference preference = findPreference(pref.getKey());
            // Keys that have no matching preference in the XML are skipped.
            if (preference != null) {
                preference.setOnPreferenceClickListener(this);
                preference.setOnPreferenceChangeListener(this);
                setPreferenceIcon(preference, pref.getIcon());
            }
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

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Returning true accepts every new value, so it is always persisted.
        return true;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }

    public void setPreferenceIcon(final Preference preference, final Iconify.IconValue iconValue) {
        if (preference != null) {
            Drawable icon = getMenuIcon(iconValue);
            preference.setIcon(icon);
        }
    }
}
