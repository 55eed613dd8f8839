/*
 * Runs once at process start. It stores the application context in a static field for code without
 * a Context, sets the default Calligraphy font and creates the mapsforge Android graphic factory.
 * It then applies a map scale saved in default shared preferences; the static update fields carry
 * state shared across the app.
 */
package pl.tordanex.mykrk2013;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.model.DisplayModel;

import pl.tordanex.mykrk2013.update.UpdateInfo;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends MultiDexApplication {
    public static final String TAG = App.class.getSimpleName();
    public static final String SETTING_SCALE = "scale";
    /**
     * Null until onCreate runs; getContextOfApplication returns this field.
     */
    public static Context appContext;
    // Data update info
    public static UpdateInfo updateInfo;
    // Flag informing that auto-update was passed
    public static boolean updatePassed;
    // Flag informing whether update was made online
    public static boolean wasUpdateOnline;
    // Download reference
    public static long downloadReference;
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    public App() {
    }

    public static Context getContextOfApplication()
    {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
        // Set before super.onCreate, so the static context is already available to anything that
        // call triggers.
        appContext = getApplicationContext();
        super.onCreate();

        CalligraphyConfig.initDefault("MyriadPro-Regular.ttf", R.attr.fontPath);

        // Initialize the AndroidGraphicFactory once per application
        AndroidGraphicFactory.createInstance(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The scale is stored as a string and falls back to the current default, which leaves the
        // factor unchanged. A stored "1.5" sets the default user scale factor to 1.5, and a string
        // that is not a float makes Float.valueOf throw.
        float scaleFactor = Float.valueOf(sharedPreferences.getString(SETTING_SCALE,
                Float.toString(DisplayModel.getDefaultUserScaleFactor())));
        if (scaleFactor != DisplayModel.getDefaultUserScaleFactor()) {
            DisplayModel.setDefaultUserScaleFactor(scaleFactor);
        }
    }
}
