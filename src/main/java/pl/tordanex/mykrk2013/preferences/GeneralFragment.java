/*
 * Shows the general settings screen: loads prefs_general, then for each GeneralPreference key
 * found on the screen attaches this fragment as click and change listener and sets that entry's
 * icon.
 */
package pl.tordanex.mykrk2013.preferences;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;

public class GeneralFragment extends AbstractPreferenceFragment
    implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
  /**
   * Each constant pairs a preference key from the XML with the icon shown next to it.
   */
  public enum GeneralPreference {
    PRETTY_TIME("general_pretty_time", Iconify.IconValue.fa_clock_o),
    SUGGESTED_OBJECTS("suggested_objects", Iconify.IconValue.fa_map_marker);

    public String key;
    public Iconify.IconValue icon;

    private GeneralPreference(String key, Iconify.IconValue icon) {
      this.key = key;
      this.icon = icon;
    }

    public Iconify.IconValue getIcon() {
      return icon;
    }

    public String getKey() {
      return key;
    }
  }

  public GeneralFragment() {
    super();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the default values and load the preferences from an XML resource
    PreferenceManager.setDefaultValues(getActivity(), R.xml.prefs_general, false);
    addPreferencesFromResource(R.xml.prefs_general);

    for (GeneralPreference pref : GeneralPreference.values()) {
      Preference preference = findPreference(pref.getKey());
      // Keys absent from the XML are skipped rather than failing.
      if (preference != null) {
        preference.setOnPreferenceClickListener(this);
        preference.setOnPreferenceChangeListener(this);
        setPreferenceIcon(preference, pref.getIcon());
      }
    }

  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // Returning true accepts every new value, so it is always saved.
    return true;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Returns true, marking every click as handled with no further action.
    return true;
  }

}
