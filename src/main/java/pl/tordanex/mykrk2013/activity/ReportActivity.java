/*
 * Opens a feedback email, with recipient, subject and device info filled in, through a chooser
 * limited to email apps, and then closes itself right away.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.DebugInfo;

public class ReportActivity extends AbstractMenuActivity {
	
	@Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.report_subject));
        // The body starts with blank lines and a "--" line before the device info, which leaves
        // room to write above it.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n--" + DebugInfo.getDeviceInfo(this));
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            // With no email app installed, a short message is shown, and finish below still runs.
            Toast.makeText(this, getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
