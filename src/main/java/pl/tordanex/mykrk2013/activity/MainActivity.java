/*
 * Serves as the entry screen. It sets up the database table through the content provider, shows
 * MainFragment in the fragment container, asks for fine location permission when it is missing,
 * and registers two notification channels on Android O and later. The permission request runs only
 * after the user confirms an explanatory dialog, whose button calls requestLocationPermissionFor;
 * the system's answer arrives in onRequestPermissionsResult. The dialog is kept in a field so
 * onDestroy can dismiss it.
 */
package pl.tordanex.mykrk2013.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.MainFragment;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.DialogUtil;
import pl.tordanex.mykrk2013.util.PermissionUtils;

public class MainActivity extends AbstractMenuActivity {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set only when the permission was missing at creation; otherwise it stays null, which
     * onDestroy checks.
     */
    public Dialog permissionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        // Inicjowanie bazy danych
        getContentResolver().query(Uri.withAppendedPath(AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_PLANERS, null, null);

        // On recreation the fragment manager restores MainFragment, so it is added only on first
        // creation.
        if (savedInstanceState == null) {
            // Only when the layout has a fragment container
            if (findViewById(R.id.fragment_container) != null) {
                Fragment fragment = MainFragment.newInstance(getIntent());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, MainFragment.FRAGMENT_TAG)
                        .commit();
            }
        }

        // Checking if location permission is granted
        if (!PermissionUtils.hasLocationPermission(this)) {
            // The dialog explains the request first; the system prompt appears only after its
            // positive button is pressed.
            permissionDialog = DialogUtil.getPositiveTextDialog(
                    this,
                    R.string.permission_location_request_title,
                    R.string.permission_location_request_description,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestLocationPermissionFor(MainActivity.this);
                        }
                    });
            // Shown on every creation, including after rotation, for as long as the permission is
            // missing.
            permissionDialog.show();

        }

        // NotificationChannel exists only from API 26, so the channels are created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String name = getResources().getString(R.string.update_error_title);
            String description = getResources().getString(R.string.update_notification_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Notifications must name the ids "update_channel" and "gcm_channel" to land in these
            // channels; creating a channel that already exists is allowed, so repeating this on
            // each onCreate is permitted.
            NotificationChannel updateChannel = new NotificationChannel("update_channel", name, importance);
            updateChannel.setDescription(description);

            name = getResources().getString(R.string.gcm_notification_title);
            description = getResources().getString(R.string.gcm_notification_description);
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel gcmChannel = new NotificationChannel("gcm_channel", name, importance);
            gcmChannel.setDescription(description);
            gcmChannel.enableLights(true);
            gcmChannel.setLightColor(Color.BLUE);
            gcmChannel.setShowBadge(true);

            // getSystemService can return null, so the channels are registered only when a manager
            // was obtained.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(updateChannel);
                notificationManager.createNotificationChannel(gcmChannel);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onIconClick() {
        // The drawer sits on the end edge, so the icon opens it when it is closed and closes it
        // when it is open.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else
            drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Requests only ACCESS_FINE_LOCATION, tagged with PERMISSION_REQUEST_LOCATION so the answer
     * can be matched in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                Constant.PERMISSION_REQUEST_LOCATION);
    }

    /**
     * Static entry point the dialog's click listener uses to reach the instance method.
     */
    public static void requestLocationPermissionFor(MainActivity activity) {
        activity.requestLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode){
            case Constant.PERMISSION_REQUEST_LOCATION:
                // Empty when the request was interrupted, which counts as a denial.
                int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
        }
        // Forwarded every time, so the base class still sees each result, including results for
        // other request codes.
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
    }
}
