/*
 * Turns a search result into navigation and shows no content of its own. The intent's data string
 * names the table the result came from, and an extra carries the row as JSON. An address is
 * decoded and passed as EXTRA_PLANNER_OBJECT to the list screen on a landscape tablet, otherwise
 * to the detail screen. A menu item is decoded and dispatched by ModelIntentBuilder. onCreate and
 * onNewIntent both route here, and any VIEW intent ends with the activity finishing.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * An activity that handles {@link Intent}s with {@linkplain Intent#ACTION_VIEW} populated by
 * search results.
 * <p>
 * We don't really display anything here but we do intent switching thanks to:
 * {@link ModelUtils#fromJson(String, com.google.gson.reflect.TypeToken)}.
 */
public class SearchActivity extends AbstractActivity {

    public final void handleIntent(final Intent intent) {
        // On a landscape tablet the list activity is chosen because it can show the detail beside
        // the list.
        boolean isTabletLandscape = getResources().getBoolean(R.bool.isTablet)
                && getResources().getBoolean(R.bool.isLandscape);

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String dataId = intent.getDataString();
            // The JSON comes with the intent handled, which onNewIntent does not store.
            String json = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);

            Class<?> visibleActivity = null;

            // The two table checks are independent; a table matching neither just leads to finish.
            if (dataId.equals(AppDatabase.Tables.ADDRESSES)) {
                AddressModel model = ModelUtils.fromJson(json,
                        new TypeToken<AddressModel>() {
                        });
                visibleActivity = isTabletLandscape ? ObjectListActivity.class
                        : ObjectDetailActivity.class;
                Intent i = new Intent(this, visibleActivity);
                i.putExtra(Constant.EXTRA_PLANNER_OBJECT, ModelUtils.toJson(model));
                startActivity(i);
            }
            if (dataId.equals(AppDatabase.Tables.MENU_ITEMS)) {
                MenuItemModel model = ModelUtils.fromJson(json,
                        new TypeToken<MenuItemModel>() {
                        });

                ModelIntentBuilder intentBuilder = new ModelIntentBuilder(this,
                        model);
                intentBuilder.performAction();
            }
            // Finishing after dispatch keeps this invisible relay out of the back stack. Intents
            // without ACTION_VIEW skip this, so the activity then stays open.
            this.finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        handleIntent(intent);
    }
}
