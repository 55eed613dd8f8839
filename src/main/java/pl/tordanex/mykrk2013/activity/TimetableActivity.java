package pl.tordanex.mykrk2013.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * Shows the graphic of a menu item (appType 6), for example a timetable. The image is the data
 * package file named in the item's category, titled with the item name.
 */
public class TimetableActivity extends AbstractMenuActivity {

    public MenuItemModel menuItem;
    public ImageView image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        menuItem = ModelUtils.fromJson(getIntent().getStringExtra(Constant.EXTRA_INTENT_MODEL), new TypeToken<MenuItemModel>() {
        });
        setTitle(menuItem.getName());

        // A tall graphic scrolls at the full screen width.
        image = new ImageView(this);
        image.setAdjustViewBounds(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(scrollView);

        // Data package files sit under <filesDir>/<version>/, with "4.0" when no update info is
        // stored.
        String rootDir = getFilesDir().getAbsolutePath() + "/" +
                (getPreferences().getUpdateInfo() != null ? getPreferences().getUpdateInfo().getVersion() : Constant.APP_VERSION);
        Picasso.with(this).load(new File(rootDir + "/" + menuItem.getCategory())).into(image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
