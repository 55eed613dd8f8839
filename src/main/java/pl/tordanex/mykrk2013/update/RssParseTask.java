/*
 * Downloads the news feed for each RSS menu category in the background and stores the items
 * through the app's content provider. The constructor groups menu categories by app type and makes
 * sure the RSS and calendar-event tables exist. doInBackground parses each RSS category's feed,
 * clears the old news table once, and inserts or updates each item while posting progress on the
 * default EventBus. The overall success flag goes to the listener's onRssFinished on the main
 * thread.
 */
package pl.tordanex.mykrk2013.update;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.tordanex.mykrk2013.event.ProgressUpdateEvent;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.RssUtils;

public class RssParseTask extends AsyncTask<Void, Integer, Boolean>{

    public DownloadListener listener;
    public Context context;
    /**
     * Category strings keyed by app type; menu items of the same type share one list, kept in
     * input order.
     */
    public HashMap<Integer, ArrayList<String>> menuItemsByType = new HashMap<>();
    /**
     * totalItems counts every menu item of every type, while processedItems counts stored RSS
     * models, so the two are not on the same scale.
     */
    public int totalItems = 0, processedItems = 0;
    /**
     * Stays false until the first category that yields at least one item has cleared the news
     * table, so later categories add to the table instead of wiping earlier ones.
     */
    public boolean oldNewsRemoved;

    public RssParseTask(Context context, ArrayList<MenuItemModel> menuItemModels,
                        DownloadListener listener){
        this.listener = listener;
        this.context = context;
        if (menuItemModels.size() > 0){
            for (MenuItemModel modelItem : menuItemModels){
                if (!menuItemsByType.containsKey(modelItem.getAppType())){
                    menuItemsByType.put(modelItem.getAppType(), new ArrayList<String>());
                }

                menuItemsByType.get(modelItem.getAppType()).add(modelItem.getCategory());
                totalItems++;
            }
        }

        // The provider's query call works as a command channel here: the selection argument
        // carries the table-creation statement, so both tables exist before any insert below.
        this.context.getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_RSS, null, null);
        this.context.getContentResolver().query(Uri.withAppendedPath(
                AppContract.BASE_CONTENT_URI, "createTable"),
                null, AppDatabase.CREATE_TABLE_CALENDAR_EVENT, null, null);
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        boolean success = true;
        if (menuItemsByType.size() > 0 && menuItemsByType.containsKey(
                ModelIntentBuilder.Module.RSS.byValue())){
            ArrayList<RssModel> models;
            for (String category : menuItemsByType.get(ModelIntentBuilder.Module.RSS.byValue())){
                try {
                    models = RssUtils.parseRssFromUrl(context, category, true);
                    // If every category returns no items, the old news rows are kept.
                    if (!oldNewsRemoved && models.size() > 0){
                        try {
                            context.getContentResolver().delete(
                                    AppContract.Rss.CONTENT_URI, null, null);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        oldNewsRemoved = true;
                    }
                    // An insert that hits a constraint falls back to updating the row with the
                    // same id, so re-fetched items overwrite earlier rows instead of being
                    // duplicated.
                    for (RssModel rssModel : models){
                        try {
                            context.getContentResolver().insert(
                                    AppContract.Rss.CONTENT_URI, rssModel.toContextValues());
                        } catch (SQLiteConstraintException ignored){
                            // Row already exists - update it instead
                            context.getContentResolver().update(
                                    AppContract.Rss.CONTENT_URI, rssModel.toContextValues(),
                                    "id=?",
                                    new String[]{rssModel.getId().toString()});
                        }
                        processedItems++;
                        reportProgress();
                    }
                } catch (IllegalArgumentException | ParseException | IOException |
                        SAXException | ParserConfigurationException | NullPointerException e){
                    e.printStackTrace();
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        listener.onRssFinished(aBoolean);
    }

    public final void reportProgress(){
        // Posts only while processedItems <= totalItems; for example, with 3 menu items and 5
        // parsed models, progress events stop after the third model. The listener check is only a
        // gate, and the event goes to EventBus subscribers.
        if (listener != null && totalItems > 0){
            if (processedItems <= totalItems){
                EventBus.getDefault().post(new ProgressUpdateEvent(processedItems, totalItems));
            }
        }
    }
}
