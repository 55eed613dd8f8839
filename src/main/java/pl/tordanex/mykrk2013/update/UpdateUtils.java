/*
 * Static helpers for data-package updates: building the on-device download path for an UpdateInfo
 * version, reading the stored UpdateInfo through Preferences, checking for writable external
 * storage, moving a file by copy-then-delete, and collecting device and locale details, with
 * getScreenInches supplying the screen size. The methods share no state and read the Context or
 * system values given at call time.
 */
package pl.tordanex.mykrk2013.update;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

public class UpdateUtils {
    /**
     * Creates the files folder first and then the version folder inside it, because mkdir makes
     * only one level. Neither mkdir result is checked, so the path is returned even if a folder
     * could not be made. For version "12" the result ends in "/12/krakow.zip".
     */
    public static String getDownloadUri(Context context, UpdateInfo updateInfo) {
        String filesDirPath = getFilesDir(context);
        String versionDirPath = getFilesDir(context) + updateInfo.getVersion() + "/";
        File filesDir = new File(filesDirPath);
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        File versionDir = new File(versionDirPath);
        if (!versionDir.exists()) {
            versionDir.mkdir();
        }
        return versionDirPath + "krakow.zip";
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Gives the diagonal in inches as the hypotenuse of width/dpi and height/dpi. For 1080x1920 at
     * 480 dpi that is 2.25 and 4.0, and sqrt(5.0625 + 16) ≈ 4.59. A densityDpi of 0 yields
     * Infinity or NaN rather than an exception, because the division is done in double.
     */
    public static double getScreenInches(DisplayMetrics displayMetrics) {
        double d = (double) displayMetrics.widthPixels / (double) displayMetrics.densityDpi;
        double pow = Math.pow(d, 2.0d);
        d = (double) displayMetrics.heightPixels / (double) displayMetrics.densityDpi;
        return Math.sqrt(Math.pow(d, 2.0d) + pow);
    }

    public static Map<String, String> getStatisticParam(Context context, boolean noPhotos) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("DEV", "0");
        hashMap.put("NO_FOTO", noPhotos ? "1" : "0");
        hashMap.put("TAB", context.getResources().getBoolean(R.bool.isTablet) ? "1" : "0");
        hashMap.put("VERSION", Constant.APP_VERSION);
        hashMap.put("BOARD", Build.BOARD);
        hashMap.put("BRAND", Build.BRAND);
        hashMap.put("DEVICE", Build.DEVICE);
        hashMap.put("DISPLAY", Build.DISPLAY);
        hashMap.put("FINGERPRINT", Build.FINGERPRINT);
        hashMap.put("HARDWARE", Build.HARDWARE);
        hashMap.put("HOST", Build.HOST);
        hashMap.put("PHONE_ID", Build.ID);
        hashMap.put("MANUFACTURER", Build.MANUFACTURER);
        hashMap.put("MODEL", Build.MODEL);
        hashMap.put("PRODUCT", Build.PRODUCT);
        // Only a Polish default locale gives "pl"; every other language is reported as "en".
        if (Locale.getDefault().getLanguage().equals("pl")) {
            hashMap.put("LANG", "pl");
        } else {
            hashMap.put("LANG", "en");
        }
        hashMap.put("LANG_DISP", Locale.getDefault().getDisplayLanguage());
        hashMap.put("COUNTRY", Locale.getDefault().getCountry());
        hashMap.put("COUNTRY_DISP", Locale.getDefault().getDisplayCountry());
        hashMap.put("TYPE", Build.TYPE);
        hashMap.put("VERSION_RELEASE", Build.VERSION.RELEASE);
        hashMap.put("ANDROID_ID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // RESOLUTION and SCREEN_SIZE come from the default display's metrics, while DENSITY comes
        // from the resources' metrics, so the two sources can differ.
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The "0.0" pattern uses the default locale's symbols, so 4.59 becomes "4.6", or "4,6"
        // under a Polish locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        hashMap.put("RESOLUTION", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        hashMap.put("DENSITY", String.valueOf(context.getResources().getDisplayMetrics().density));
        hashMap.put("DPI", "MyKrk2");
        hashMap.put("SCREEN_SIZE", decimalFormat.format(getScreenInches(displayMetrics)));
        return hashMap;
    }

    public static UpdateInfo getUpdateInfo(Context context) {
        return new Preferences(context).getUpdateInfo();
    }

    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount clears writable, and any other state
     * also marks storage unavailable, so both cases return false.
     */
    public static boolean hasExternalStorage() {
        String externalStorageState = Environment.getExternalStorageState();
        boolean unavailable = false;
        boolean writable = true;
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            unavailable = false;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            writable = false;
        } else {
            writable = false;
            unavailable = true;
        }
        return !unavailable & writable;
    }

    /**
     * Copies in 1024-byte chunks and deletes the source only after the copy and flush finish.
     * Every exception is swallowed, so the caller gets no signal; after a failure the source stays
     * and the destination may be partial.
     */
    public static void moveFile(String sourcePath, String destinationPath) {
        try (InputStream fileInputStream = new FileInputStream(sourcePath);
             OutputStream fileOutputStream = new FileOutputStream(destinationPath)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            // The streams are closed here, so the source is no longer open when it is deleted. The
            // result of delete is ignored.
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            new File(sourcePath).delete();
        } catch (Exception unused) {
        }
    }
}
