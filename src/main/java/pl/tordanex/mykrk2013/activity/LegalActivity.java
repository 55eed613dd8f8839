/*
 * Opens the privacy policy in an external viewer and finishes at once, so it never shows a screen
 * of its own.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

public class LegalActivity extends BlankActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDisplayLanguage names the language in the default locale itself, so a Polish device
        // yields "polski" and gets the Polish page; every other language gets the English one.
        String language = Locale.getDefault().getDisplayLanguage();
        String urlPrivacyPolicy;
        if (language.equals("polski")) {
            urlPrivacyPolicy = "https://city-portal.example/start/privacy_policy_pl.html";
        } else {
            urlPrivacyPolicy = "https://city-portal.example/open_city/privacy_policy_en.html";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrivacyPolicy)));
        finish();
    }


}
