/*
 * Helpers for the Google Maps screen: they check whether Google Play services and the device's
 * OpenGL ES support allow a Google map, and they build marker icons. checkMapsReady combines the
 * Play services status with getVersionFromPackageManager, which relies on getMajorVersion. When
 * neither allows a map, it closes the dialogFragment set by the caller or, if none is set, the
 * wrapped activity. Icons come from drawables, and the neighbour icon is built once and kept in a
 * static field.
 */
package pl.tordanex.mykrk2013.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.util.Utils;

public class GoogleMapUtils {
	public static final String TAG_ERROR_DIALOG_FRAGMENT = "errorDialog";
	/**
	 * When a caller sets this, checkMapsReady dismisses it on failure instead of finishing the
	 * activity.
	 */
	public DialogFragment dialogFragment;
	public AbstractActivity activity;
	/**
	 * Built lazily by getNeighbourIcon and then shared by every caller.
	 */
	public static BitmapDescriptor neighbourIcon;

	/**
	 * Keeps the upper 16 bits of a packed OpenGL ES version: 0x00020000 gives 2 and 0x00030001
	 * gives 3.
	 */
	public static int getMajorVersion(int version) {
		return (version & 0xffff0000) >> 16;
	}

	public GoogleMapUtils(AbstractActivity activity) {
		this.activity = activity;
	}

	public static boolean checkGooglePlayServices(Activity activity, boolean create_dialog) {
		return true;
	}

	public static BitmapDescriptor getNeighbourIcon() {
		if (neighbourIcon == null)
			neighbourIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_marker_neighbour);
		return neighbourIcon;
	}

	/**
	 * Scans the system features for the one with a null name, which carries the OpenGL ES version,
	 * and returns its major number. Returns 1 when the package manager or feature list is missing,
	 * when no such feature is found, or when its version is undefined.
	 */
	public static int getVersionFromPackageManager(Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		if (packageManager != null) {
			FeatureInfo[] featureInfos = packageManager
					.getSystemAvailableFeatures();
			if (featureInfos != null && featureInfos.length > 0) {
				for (FeatureInfo featureInfo : featureInfos) {
					// Null feature name means this feature is the open gl es
					// version feature.
					if (featureInfo.name == null) {
						if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
							return getMajorVersion(featureInfo.reqGlEsVersion);
						} else {
							return 1; // Lack of property means OpenGL ES version 1
						}
					}
				}
			}
		}
		return 1;
	}

	/**
	 * Returns silently only when Play services report SUCCESS and OpenGL ES is 2 or higher. A
	 * user-recoverable error shows the Play services dialog (request code 0) and returns, leaving
	 * the screen open. Any other error, or SUCCESS with OpenGL ES 1, falls through to the toast
	 * and the close step.
	 */
	public void checkMapsReady() {
		int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		
		if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
			if (getVersionFromPackageManager(activity) >= 2) {
				return;
			}
		} else if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesAvailable)) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(googlePlayServicesAvailable, activity, 0);
			if (errorDialog != null) {
				errorDialog.show();
			}
			return;
		}
		
		Toast.makeText(activity, R.string.no_maps, Toast.LENGTH_LONG).show();
	    if (dialogFragment != null) {
	    	dialogFragment.dismiss();
	    } else {
	    	activity.finish();
	    }
	}
	
	/**
	 * The selected flag picks the planner or the plain marker drawable. A null modulePriority uses
	 * that drawable as is; otherwise its text is passed to Utils.writeOnDrawable and the
	 * descriptor is built from the bitmap that returns.
	 */
	public BitmapDescriptor getIcon(Context context, boolean selected, Integer modulePriority) {
		int source = (selected) ? R.drawable.ic_marker_planner : R.drawable.ic_marker;
		if (modulePriority == null) {
			return BitmapDescriptorFactory.fromResource(source);
		}
		return BitmapDescriptorFactory.fromBitmap(Utils.writeOnDrawable(context, source, modulePriority.toString()).getBitmap());
	}
}
