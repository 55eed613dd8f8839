/*
 * Opens one of two web pages in an external viewer and finishes at once. The page is chosen by
 * whether the default locale's display language is "polski", so this activity never stays on
 * screen.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

public class AccessibilityActivity extends BlankActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url;

        String currentLanguage = Locale.getDefault().getDisplayLanguage();
        if (!currentLanguage.equals("polski"))
            url = "https://www.city-portal.example/?dok_id=257553";
        else
            url = "https://www.city-portal.example/?dok_id=242418";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        finish();
    }
}
