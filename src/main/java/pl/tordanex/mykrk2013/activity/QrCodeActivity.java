/*
 * Gets a QR code from an external scanner app once the camera permission is granted, then acts on
 * the text that comes back. When the always-connected preference is on, the text is opened as a
 * URI in whatever app handles it. Otherwise the part after the "mobile_app/" marker is taken as an
 * address id, looked up through a CursorLoader and shown in ObjectDetailActivity. The screen
 * closes itself after handing off a result, on a denied permission, or on failure.
 */
package pl.tordanex.mykrk2013.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PermissionUtils;
import pl.tordanex.mykrk2013.util.Preferences;

public class QrCodeActivity extends AppCompatActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	public static final String TAG = QrCodeActivity.class.getSimpleName();
	/**
	 * Id taken from the last scan, which onCreateLoader reads as the selection argument.
	 */
	public String scannedCode;

	public final void startScanner() {
		// First we configure intent for scanning
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			// When no app handles the scan action, launching fails and the store page for the
			// scanner app opens instead.
			Uri marketUri = Uri
					.parse("market://details?id=com.google.zxing.client.android");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(marketIntent);
		}
	}

	/**
	 * Intercepting result. If we succeed while scanning we either open the
	 * scanned link in the browser or load the matching address.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Preferences preferences = new Preferences(this);
		// The preference is read fresh on each result, so a changed setting applies to the next
		// scan.
		boolean alwaysConnected = preferences.isAlwaysConnected();
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String result = intent.getStringExtra("SCAN_RESULT");
			try {
				if (!alwaysConnected) {
					// A code without the marker names no place: the screen closes as for an
					// unreadable code.
					if (!result.contains("mobile_app/")) {
						finish();
						return;
					}
					// 11 is the length of "mobile_app/", so for ".../mobile_app/345" the id
					// becomes "345".
					this.scannedCode = result.substring(
							result.indexOf("mobile_app/") + 11,
							result.length());
					
					// A started loader is restarted only when the id is empty; in every other case
					// initLoader either creates the loader or reuses the existing one with this
					// id.
					if (Strings.isNullOrEmpty(this.scannedCode)
							&& getSupportLoaderManager().getLoader(Constant.LOADER_QRCODE_OBJECT) != null
							&& getSupportLoaderManager().getLoader(Constant.LOADER_QRCODE_OBJECT)
									.isStarted()) {
						getSupportLoaderManager().restartLoader(Constant.LOADER_QRCODE_OBJECT, null,
								this);
					} else {
						getSupportLoaderManager().initLoader(Constant.LOADER_QRCODE_OBJECT, null,
								this);
					}
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(result));
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
				// Any error while handling the text, such as a missing result string, only closes
				// the screen.
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PermissionUtils.hasCameraPermission(this)) {
			startScanner();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA },
					Constant.PERMISSION_REQUEST_CAMERA);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(this);

		switch (id) {
		case Constant.LOADER_QRCODE_OBJECT:
			// The id column is aliased to _id, the column name that cursor-backed Android adapters
			// expect.
			loader.setProjection(new String[] { "*", "id AS _id" });
			loader.setUri(AppContract.Addresses.CONTENT_URI);
			loader.setSelection("id=?");
			loader.setSelectionArgs(new String[] { this.scannedCode });
			break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case Constant.LOADER_QRCODE_OBJECT:
			try {
				// The first matching address row becomes an AddressModel that is passed to the
				// detail screen as JSON, and any error here is only logged.
				cursor.moveToFirst();
				AddressModel addressModel = new AddressModel(cursor);
				Intent intent = new Intent(this, ObjectDetailActivity.class);
				intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(addressModel));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The screen closes whether or not the detail screen was started.
			finish();
			break;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Closes the screen whenever it comes back from the stopped state.
		finish();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == Constant.PERMISSION_REQUEST_CAMERA) {
			// If the permission is denied, a short message is shown and the screen closes instead
			// of scanning.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startScanner();
			} else {
				Toast.makeText(this,
						getString(R.string.permission_camera_missing),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
