package pl.tordanex.mykrk2013.preferences;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;

/**
 * Connection settings: always connected, and whether updates download news and events. All three
 * default to on.
 */
public class ConnectionFragment extends AbstractPreferenceFragment {
  public enum ConnectionPreference {
    /**
     * Each key must match a key in prefs_connection and prefs_appcompat.
     */
    ALWAYS("always_connected", Iconify.IconValue.fa_globe),
    NEWS("download_news", Iconify.IconValue.fa_rss),
    EVENTS("download_events", Iconify.IconValue.fa_calendar);

    public String key;
    public Iconify.IconValue icon;

    private ConnectionPreference(String key, Iconify.IconValue icon) {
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the default values and load the preferences from an XML resource
    PreferenceManager.setDefaultValues(getActivity(), R.xml.prefs_connection, false);
    addPreferencesFromResource(R.xml.prefs_connection);

    for (ConnectionPreference pref : ConnectionPreference.values()) {
      setPreferenceIcon(findPreference(pref.getKey()), pref.getIcon());
    }
  }
}
