/*
 * Shows a title-less about screen that closes when its splash layout is tapped. It sizes the logo
 * to a fraction of the window width by orientation, and its two handlers open city web pages in an
 * external viewer.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.Utils;

public class AboutActivity extends AbstractActivity {
    public RelativeLayout splashLayout;
    public ImageView logoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hide the window title.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before super.onCreate and setContentView, because Android
        // rejects feature requests once content has been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        // Portrait gives the logo half the window width and landscape a fifth, so a width of 1080
        // yields 540 or 216. With no logo view set the method returns without resizing.
        if (!getResources().getBoolean(R.bool.isLandscape)) {
            if (logoView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            layoutParams.width =  Utils.getWindowWidth(this)/ 2;
            logoView.setLayoutParams(layoutParams);
        }
        else {
            if (logoView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            layoutParams.width = Utils.getWindowWidth(this) / 5;
            logoView.setLayoutParams(layoutParams);
        }
    }

    public void openContactWebsite(View view) {
        String url;
        // getDisplayLanguage names the language in the default locale itself. The second page is
        // used only when that name is exactly "polski"; every other language gets the first page.
        String currentLanguage = Locale.getDefault().getDisplayLanguage();
        if (!currentLanguage.equals("polski"))
            url = "https://www.city-portal.example/open_city/contact/3404,glowna.html";
        else {
            url = "https://www.city-portal.example/start/2708,artykul,kontakt.html";
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * The View argument is not read; the city home page is always opened.
     */
    public void openKrakowWebsite(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.city-portal.example"));
        startActivity(i);
    }
}
