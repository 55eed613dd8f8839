/*
 * Converts models to and from JSON with Gson and finds gallery image files under the app's files
 * directory. getPhotosForAddress and getPhotosForRss fill static maps while those are empty, then
 * look up a key built from the model's ids. Images are read from a directory named after the
 * stored update info, or Constant.APP_VERSION when none is stored.
 */
package pl.tordanex.mykrk2013.model;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

public class ModelUtils {


    @SuppressWarnings("unchecked")
    public static <T extends Model> T fromJson(String jsonInput, com.google.gson.reflect.TypeToken<T> token) {
        Gson gson = new Gson();
        T object = null;
        if (!Strings.isNullOrEmpty(jsonInput))
            object = gson.fromJson(jsonInput, token.getType());

        return object;
    }

    public static String toJson(Model model) {

        Gson gson = new Gson();
        return gson.toJson(model);

    }

    /**
     * Process-wide caches keyed by file-name prefix; an empty map counts as not loaded, so an
     * empty image directory is rescanned on every lookup.
     */
    public static HashMap<String, ArrayList<String>> addressImageMap = new HashMap<String, ArrayList<String>>();
    public static HashMap<String, ArrayList<String>> rssImageMap = new HashMap<String, ArrayList<String>>();

    public static ArrayList<String> getPhotosForAddress(Context context, AddressModel model) {
        if (addressImageMap.size() == 0) {
            addressImageMap = loadImagesForAddresses(context);
        }
        // Example: modId 3 and objectId 42 give the key "mod_3_id_42"; null comes back when no
        // file had that prefix.
        return addressImageMap.get("mod_" + model.getModId() + "_id_" + model.getObjectId());
    }

    public static ArrayList<String> getPhotosForRss(Context context, RssModel model) {
        if (rssImageMap.size() == 0) {
            // Filled by loadImagesForAddresses, so its keys are gallery prefixes; an RSS id of 7
            // looks up "id_7".
            rssImageMap = loadImagesForAddresses(context);
        }
        return rssImageMap.get("id_" + model.getId());
    }

    public static HashMap<String, ArrayList<String>> loadImagesForAddresses(Context context) {
        Preferences preferences = new Preferences(context);
        String path = context.getFilesDir().getAbsolutePath() + "/" +
                (preferences.getUpdateInfo() != null ? preferences.getUpdateInfo().getVersion() : Constant.APP_VERSION);
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

        File file = new File(path);
        if (file.exists()) {
            for (String fileName : file.list()) {
                // Files without "_gallery" are skipped; "mod_3_id_42_gallery_1.jpg" is filed under
                // "mod_3_id_42", in the order File.list() returns names.
                int gallery = fileName.indexOf("_gallery");
                if (gallery != -1) {
                    String key = fileName.substring(0, gallery);
                    if (!map.containsKey(key)) {
                        map.put(key, new ArrayList<String>());
                    }
                    map.get(key).add(file.getAbsolutePath() + "/" + fileName);
                }
            }

        }
        return map;
    }

    public static HashMap<String, ArrayList<String>> loadImagesForRss(Context context) {
        Preferences preferences = new Preferences(context);
        String path = context.getFilesDir().getAbsolutePath() + "/" +
                (preferences.getUpdateInfo() != null ? preferences.getUpdateInfo().getPath() : Constant.APP_VERSION);
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

        File file = new File(path);
        if (file.exists()) {
            // Each file name becomes its own key holding one absolute path, since a name occurs
            // only once in a directory.
            for (String fileName : file.list()) {
                if (!map.containsKey(fileName)) {
                    map.put(fileName, new ArrayList<String>());
                }
                map.get(fileName).add(file.getAbsolutePath() + "/" + fileName);

            }

        }
        return map;
    }
}
