/*
 * Base for the app's preference screens: creates a Preferences helper when the fragment is created
 * and lets subclasses put navy-blue, action-bar-sized Iconify icons on their preferences.
 */
package pl.tordanex.mykrk2013.preferences;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.SettingsActivity;
import pl.tordanex.mykrk2013.util.Preferences;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AbstractPreferenceFragment extends PreferenceFragment {

  public Preferences mPreferences;

  public Drawable getMenuIcon(Iconify.IconValue iconValue) {
    return new IconDrawable(getSettingsActivity(), iconValue).colorRes(R.color.krk_navyblue).actionBarSize();
  }

  /**
   * Throws ClassCastException if the fragment is hosted by any other activity.
   */
  public SettingsActivity getSettingsActivity() {
    return (SettingsActivity) getActivity();
  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mPreferences = new Preferences(getActivity());
    }

    public void setPreferenceIcon(Preference preference, Iconify.IconValue iconValue) {
        // The null check lets callers pass findPreference results for keys missing from the loaded
        // XML.
        if (preference != null) {
            preference.setIcon(getMenuIcon(iconValue));
        }
    }
}
