/*
 * Drives the home screen's drawer and tiles under Robolectric and checks where each leads: a
 * scanned QR result opening a place, the problem report form's validation and its mail with a
 * camera photo kept across recreation, the feedback mail, the about, legal and accessibility
 * pages, and the settings preference that switches the map. A started intent is only recorded, not
 * run, so each next screen is built by hand with Robolectric.buildActivity from the intent read
 * off the previous screen's shadow. Reading that queue consumes it, so each assertion takes the
 * next intent in order.
 */
package pl.tordanex.mykrk2013.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.map.MapUtils;
import pl.tordanex.mykrk2013.preferences.ConnectionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR code, problem report, feedback, about/legal/accessibility, settings. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void scannedPlaceCodeOpensThePlace() throws Exception {
        // Granted up front so the QR screen built below already holds camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = AppRunner.launch();
        // commit writes synchronously, so the QR screen built next reads always_connected as
        // false.
        new pl.tordanex.mykrk2013.util.Preferences(main).getDefaultPreferences().edit().putBoolean("always_connected", false).commit();
        // drawer returns the intent the QR entry started; setup takes the screen through create,
        // start and resume, and during that it is expected to start the scan for a result.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, drawer(main, R.string.drawer_qr_code)).setup().get();
        Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        // Hands back a successful scan whose SCAN_RESULT is a place link; the screen must turn it
        // into a detail screen for that place, with the place's JSON in the _json extra.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.krakow.pl/mobile_app/2"));
        AppRunner.idle(300);
        Intent place = shadowOf(qr).getNextStartedActivity();
        assertEquals(ObjectDetailActivity.class.getName(), place.getComponent().getClassName());
        assertTrue(place.getStringExtra("_json").contains("Wawel Royal Castle"));
    }

    @Test
    public void reportFormRefusesEmptyFieldsAndSendsAFilledOne() throws Exception {
        Activity main = AppRunner.launch();
        // Screens.open asserts the tile started ReportKrkActivity, builds it through resume and
        // drains any further started intents, so the queue is empty before send is tapped.
        ReportKrkActivity report = Screens.open(Screens.tapTile(main, "Report a problem"), ReportKrkActivity.class);
        // Found by its exact label text, so a changed label fails here rather than at the click.
        View send = Screens.withText(report.getWindow().getDecorView(), report.getString(R.string.send_mail));
        send.performClick();
        // With every field empty, send must start nothing and set the required-field error on the
        // mail field's layout instead.
        assertNull(shadowOf(report).getNextStartedActivity());
        assertEquals(report.getString(R.string.required_field), ((TextInputLayout) report.findViewById(R.id.usermail_textlayout)).getError().toString());

        // The form's fields are set straight on the activity; all three, the regulations box
        // included, are filled so validation passes.
        report.userMailEditText.setText("jan@example.org");
        report.reportContentEditText.setText("Broken street lamp on Basztowa");
        report.regulationsCheckBox.setChecked(true);
        send.performClick();
        // chosen checks that the started intent is a chooser and returns the mail intent wrapped
        // inside it.
        Intent mail = Screens.chosen(shadowOf(report).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Arrays.asList("reports@city.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The body has the user's address followed by a newline, and the report content comes
        // last.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("jan@example.org\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Broken street lamp on Basztowa"));
    }

    @Test
    public void reportSendsTheCameraPhotoTakenWhileTheFormWasRecreated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // shared storage as on a device: DCIM/Camera under its root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The public storage root is the emulated external storage, and the camera folder exists
        // under it as on a device.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // Only the intent is taken from the tile; the form is built by hand because its controller
        // is needed to recreate it later.
        Intent open = shadowOf(Screens.tapTile(AppRunner.launch(), "Report a problem")).getNextStartedActivity();
        ActivityController<ReportKrkActivity> form = Robolectric.buildActivity(ReportKrkActivity.class, open).setup();
        // The attachment dialog's first item (position 0) must start the camera capture, as the
        // next assertions check.
        form.get().findViewById(R.id.add_attachment_textview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the system recreates the form while the camera is in front, then the photo is taken
        form.recreate();
        // After recreate the controller holds a new activity; the earlier reference is the
        // destroyed instance.
        ReportKrkActivity report = form.get();
        // no photo file to show: Robolectric on this JDK cannot close the descriptor of a decoded file
        for (File photo : new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles()) {
            photo.delete();
        }
        // Null data, as with a capture written to EXTRA_OUTPUT: the form can find the photo only
        // through the URI it kept across recreation.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        report.userMailEditText.setText("jan@example.org");
        report.reportContentEditText.setText("Broken street lamp on Basztowa");
        report.regulationsCheckBox.setChecked(true);
        Screens.withText(report.getWindow().getDecorView(), report.getString(R.string.send_mail)).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        // The expected attachment is the output URI the camera intent was started with.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo, Screens.chosen(chooser).getParcelableExtra(Intent.EXTRA_STREAM));
        // the mail app may read it
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The same URI is the chooser's first clip item, and the read grant covers URIs carried in
        // clip data.
        assertEquals(photo, chooser.getClipData().getItemAt(0).getUri());
    }

    @Test
    public void feedbackMailCarriesTheDeviceInfo() throws Exception {
        Activity main = AppRunner.launch();
        // Only create is run: the feedback screen is expected to start the mail chooser and finish
        // within onCreate.
        ReportActivity feedback = Robolectric.buildActivity(ReportActivity.class, drawer(main, R.string.drawer_feedback)).create().get();
        Intent mail = Screens.chosen(shadowOf(feedback).getNextStartedActivity());
        // A bare mailto: with no address in it.
        assertEquals("mailto:", mail.getDataString());
        // The body carries the app's package name and version line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App: pl.tordanex.mykrk2013 1.0 (1)"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutLegalAndAccessibilityOpenTheirPages() throws Exception {
        Activity main = AppRunner.launch();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, drawer(main, R.string.drawer_about)).setup().get();
        // The contact label opens a view intent; tapping the splash layout then closes the about
        // screen.
        Screens.withText(about.getWindow().getDecorView(), about.getString(R.string.about_contact)).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.splash_layout).performClick();
        assertTrue(about.isFinishing());

        // Both entries take the same path, so one loop checks them.
        for (int entry : new int[]{R.string.drawer_legal, R.string.drawer_accessibility}) {
            Intent open = drawer(main, entry);
            // The page class is read from the drawer's intent and built generically, since it
            // differs per entry.
            Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
            Intent browser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // Each page must hand off to a browser at an https address and finish at once.
            assertTrue(browser.getDataString().startsWith("https://"));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void settingsShowHeadersAndAlwaysConnectedPicksTheMap() throws Exception {
        Activity main = AppRunner.launch();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, drawer(main, R.string.drawer_settings)).setup().get();
        // Three headers, and before any change the map choice is the Google map.
        assertEquals(3, settings.getListAdapter().getCount());
        assertEquals(MapUtils.MapInstance.GOOGLE_MAP, MapUtils.getMap(main));

        // Tapping the connection header shows its fragment, which lives in the platform fragment
        // manager, not the support one.
        Screens.tapRow(settings, settings.getListView(), settings.getString(R.string.settings_header_connection));
        AppRunner.idle(300);
        // get(0) relies on the connection fragment being the only fragment attached after the
        // idle.
        ConnectionFragment fragment = (ConnectionFragment) settings.getFragmentManager().getFragments().get(0);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Preference rows are list rows like the headers, so tapRow finds this one by its title.
        Screens.tapRow(settings, list, settings.getString(R.string.pref_always_connected_title));
        // The tap turns always_connected from on to off, and the map choice read from main follows
        // it to OpenStreetMap.
        assertEquals(false, ((CheckBoxPreference) fragment.findPreference("always_connected")).isChecked());
        assertEquals(MapUtils.MapInstance.OPEN_STREET_MAP, MapUtils.getMap(main));
    }

    /** Taps the drawer entry of the home screen and returns the intent it starts. */
    private static Intent drawer(Activity main, int title) {
        // The home screen's right drawer is a list; the entry is found by its title below any
        // header rows, and the intent it started is then taken off the queue.
        Screens.tapRow(main, main.findViewById(R.id.right_drawer), main.getString(title));
        return shadowOf(main).getNextStartedActivity();
    }
}
