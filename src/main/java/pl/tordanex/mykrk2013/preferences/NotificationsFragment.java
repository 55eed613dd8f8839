/*
 * Shows the notification settings screen, choosing by Android version which control to offer. It
 * loads prefs_notifications and takes the notifications_enabled_oreo entry off the screen. On
 * Android O and later that entry is put back: tapping it opens the system notification settings
 * for this app, and the in-app toggle is removed. On earlier versions the oreo entry stays
 * removed, and each NotificationsPreference found on the screen gets this fragment as listener and
 * its icon.
 */
package pl.tordanex.mykrk2013.preferences;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.Constant;

public class NotificationsFragment extends AbstractPreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    public enum NotificationsPreference {
        ENABLED(Constant.PREFS_NOTIFICATIONS_ENABLED, Iconify.IconValue.fa_inbox);

        public String key;
        public Iconify.IconValue icon;

        private NotificationsPreference(String key, Iconify.IconValue icon) {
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

    /**
     * Uses the API 26 app notification settings action, so it is only reached from the Android O
     * branch of onCreate.
     */
    public void goToNotificationSettings() {
        Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        i.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        startActivity(i);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the default values and load the preferences from an XML resource
        PreferenceManager.setDefaultValues(getActivity(), R.xml.prefs_notifications, false);
        addPreferencesFromResource(R.xml.prefs_notifications);

        PreferenceScreen prefScreen = getPreferenceScreen();
        Preference oreoPreference = getPreferenceManager().findPreference("notifications_enabled_oreo");
        // Removing first means the entry stays hidden unless the O branch re-adds it.
        prefScreen.removePreference(oreoPreference);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prefScreen.addPreference(oreoPreference);
            oreoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    goToNotificationSettings();
                    return true;
                }
            });
            // On O and later only the system settings link remains; the in-app toggle keyed by
            // PREFS_NOTIFICATIONS_ENABLED is removed.
            Preference oldPreference = getPreferenceManager().findPreference(Constant.PREFS_NOTIFICATIONS_ENABLED);
            prefScreen.removePreference(oldPreference);
        } else {
            for (NotificationsPreference pref : NotificationsPreference.values()) {
                Preference preference = findPreference(pref.getKey());
                if (preference != null) {
                    preference.setOnPreferenceClickListener(this);
                    preference.setOnPreferenceChangeListener(this);
                    setPreferenceIcon(preference, pref.getIcon());
                }
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Accepts every change as given.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }

}
