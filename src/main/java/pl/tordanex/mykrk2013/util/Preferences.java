/*
 * Wraps the app's default SharedPreferences with typed getters and setters that fall back to
 * defaults on a type mismatch. The login and password pass through SecurityUtil encryption, and
 * update info is stored as a Gson JSON string. Reads and writes go through the cached preferences
 * field, while keyExists and the isAlways/isPrettyTime flags query the default preferences afresh.
 * reloadSharedPreferences refreshes the cache.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import pl.tordanex.mykrk2013.preferences.ConnectionFragment;
import pl.tordanex.mykrk2013.preferences.GeneralFragment;
import pl.tordanex.mykrk2013.update.UpdateInfo;

public class Preferences {

	public SecurityUtil security;

	public Context context;

	public SharedPreferences preferences;

	public Preferences(Context context) {
		this.context = context;
		// The preferences must be loaded before any getter runs; SecurityUtil is needed only by
		// the login and password methods.
		reloadSharedPreferences();

		security = new SecurityUtil(context);
	}

	public final SharedPreferences getDefaultPreferences() {
		// The application context is used, so the store does not depend on the lifetime of the
		// context passed in.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public final SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	public void clearUpdateInfo() {

		if (keyExists(Constant.PREFS_UPDATE_INFO))
			remove(Constant.PREFS_UPDATE_INFO);

	}

	public boolean getBool(String key, boolean defValue) {
		try {
			return preferences.getBoolean(key, defValue);
		} catch (ClassCastException ex) {
			return defValue;
		}
	}

	public int getInt(String key, int defValue) {
		try {
			return preferences.getInt(key, defValue);
		} catch (ClassCastException ex) {
			return Integer.parseInt(preferences.getString(key, Integer.toString(defValue)));
		}
	}

	public long getLong(String key, long defValue) {
		try {
			return preferences.getLong(key, defValue);
		} catch (ClassCastException ex) {
			return Long.parseLong(preferences.getString(key, Long.toString(defValue)));
		}
	}

	public String getPackageLang() {
		return getString("data_package_lang", "");
	}

	public String getServerLogin() {
		if (keyExists("login")) {
			try {
				return security.decrypt(getString("login"));
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public String getServerPassword() {
		if (keyExists("password")) {
			try {
				return security.decrypt(getString("password"));
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public UpdateInfo getUpdateInfo() {
        if (keyExists(Constant.PREFS_UPDATE_INFO)) {
			Gson gson = new Gson();

			String json = getString(Constant.PREFS_UPDATE_INFO, "");

			// A missing key and an empty stored string both give null. Otherwise the JSON is
			// parsed back into UpdateInfo.
			if (!Strings.isNullOrEmpty(json)) {
				return gson.fromJson(json, UpdateInfo.class);
			}
		}
		return null;
	}

	public boolean isAlwaysConnected() {
		// Each connection flag defaults to true when it has never been set.
		return getDefaultPreferences().getBoolean(ConnectionFragment.ConnectionPreference.ALWAYS.getKey(), true);
	}

	public boolean isAlwaysEvents() {
		return getDefaultPreferences().getBoolean(ConnectionFragment.ConnectionPreference.EVENTS.getKey(), true);
	}

	public boolean isAlwaysNews() {
		return getDefaultPreferences().getBoolean(ConnectionFragment.ConnectionPreference.NEWS.getKey(), true);
	}

	public boolean isPrettyTime() {
		return getDefaultPreferences().getBoolean(GeneralFragment.GeneralPreference.PRETTY_TIME.getKey(), false);
	}

	public boolean keyExists(String key) {
		return getDefaultPreferences().contains(key);
	}

	public void reloadSharedPreferences() {
		preferences = getDefaultPreferences();
	}

	public void remove(String key) {
		// apply queues the write to disk without waiting, while the in-memory value changes at
		// once.
		getEditor().remove(key).apply();
	}

	public void setBool(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}

	public void setInt(String key, int value) {
		getEditor().putInt(key, value).apply();
	}

	public void setLong(String key, long value) {
		getEditor().putLong(key, value).apply();
	}

	public void setPackageLang(String lang) {
		setString("data_package_lang", lang);
	}

	public void setServerLogin(String value) {
		try {
			getEditor().putString("login", security.encrypt(value)).apply();
		} catch (Exception e) {
			getEditor().putString("login", value).apply();
		}
	}

	public void setServerPassword(String value) {
		try {
			getEditor().putString("password", security.encrypt(value)).apply();
		} catch (Exception e) {
			getEditor().putString("password", value).apply();
		}
	}

	public void setString(String key, String value) {
		getEditor().putString(key, value).apply();
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		Gson gson = new Gson();
		String json = gson.toJson(updateInfo);
		setString(Constant.PREFS_UPDATE_INFO, json);
	}

}
