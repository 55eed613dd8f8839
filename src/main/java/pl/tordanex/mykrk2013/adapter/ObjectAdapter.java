/*
 * Binds each cursor row to an object list item: the row becomes an AddressModel whose name, first
 * address segment, photo, distance and average rating fill the views that newView cached in an
 * ObjectViewHolder. Photos come from the imagesByAddress map, built once per adapter by ModelUtils
 * and keyed by module and object id. When a row has no photo, a fallback file under the app's
 * versioned files folder is loaded with a grey tint. Distance is shown only when the four-argument
 * constructor was given a Localizable that has a last location.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.google.common.base.Strings;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.abstraction.Localizable;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.GraphicUtils;
import pl.tordanex.mykrk2013.util.Utils;

public class ObjectAdapter extends CursorAdapter {
    /**
     * Stays null with the two-argument constructor, which makes bindView hide the distance view
     * for every row.
     */
    public Localizable localizable = null;
    /**
     * Relative path appended to <filesDir>/<APP_VERSION>/ to find the fallback image; the
     * two-argument constructor leaves it unset.
     */
    public String dataFolder;

    /**
     * Constructor
     *
     * @param context context
     * @param c       Cursor to this adapter
     */
    public ObjectAdapter(Context context, Cursor c) {
        // The true flag is CursorAdapter's autoRequery argument.
        super(context, c, true);

        picasso = Utils.getPicasso(context);
    }

    /**
     * Constructor
     *
     * @param context    context
     * @param c          Cursor to this adapter
     * @param fragment   Localizable fragment to get current location
     * @param dataFolder Path of the fallback image, relative to the data folder
     */
    public ObjectAdapter(Context context, Cursor c, Localizable fragment, String dataFolder) {
        super(context, c, true);
        localizable = fragment;

        picasso = Utils.getPicasso(context);
        this.dataFolder = dataFolder;
    }

    /**
     * Helper class for view holder pattern
     */
    public class ObjectViewHolder {
        public TextView title;
        public ImageView photo;
        public TextView address;
        public TextView distance;
        public RatingBar rating;
        public Drawable placeholder;
    }

    public Picasso picasso;

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The holder was attached in newView, so every view passed here must have come from this
        // adapter's newView.
        final ObjectViewHolder holder = (ObjectViewHolder) view.getTag();
        AddressModel model = new AddressModel(cursor);
        holder.title.setText(StringEscapeUtils.unescapeHtml4(model.getName()));

        // Only the text before the first comma is shown, e.g. "Rynek 1, Kraków" shows "Rynek 1";
        // split always returns at least one element, so addr[0] exists even without a comma.
        final String[] addr = model.getAddress().split(",");
        holder.address.setText(StringEscapeUtils.unescapeHtml4(addr[0]));

        // Null when the map has no entry for this object or its photo list is empty, which sends
        // binding to the fallback branch.
        final String imageUrl = getPhotoUrl(model);

        if(!Strings.isNullOrEmpty(imageUrl)) {

            // The "file:" prefix makes Picasso read a local path; the image is scaled to fit
            // inside the dimension resource, and the placeholder is shown if loading fails.
            picasso.load("file:" + imageUrl)
                    .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                    .centerInside()
                    .error(holder.placeholder)
                    .into(holder.photo);
        }
        else if (!Strings.isNullOrEmpty(imageUrl)){
            holder.photo.setImageDrawable(holder.placeholder);
            holder.photo.setColorFilter(Color.argb(200, 211, 211, 211));
        }
        else {
            // Reached when imageUrl is null or empty; the fallback is tinted translucent light
            // grey (alpha 200 of 255, RGB 211 each).
            String url = context.getFilesDir().getPath() + File.separator + Constant.APP_VERSION + File.separator + dataFolder;
            picasso.load("file:" + url)
                    .transform(new ColorFilterTransformation(Color.argb(200, 211, 211, 211)))
                    .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                    .centerInside()
                    .error(holder.placeholder)
                    .into(holder.photo);
        }

        if (localizable != null && localizable.getLastLocation() != null) {
            holder.distance.setVisibility(View.VISIBLE);
            // Coordinates are narrowed to float for Utils.distanceBetween, and the result is
            // rounded to a whole long before formatting.
            long distance = Math.round(Utils.distanceBetween(
                    (float)localizable.getLastLocation().getLatitude(),
                    (float)localizable.getLastLocation().getLongitude(),
                    model.getLatitude().floatValue(),
                    model.getLongitude().floatValue()));
            // The icon's formatted name is written as text first; Iconify.addIcons must run after
            // setText to turn it into the glyph.
            holder.distance.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distance));
            Iconify.addIcons(holder.distance);
        }
        else {
            holder.distance.setVisibility(View.GONE);
        }

        // ustawienie pasków oceny
        if (model.getRatingSum().intValue() != 0) {
            float average = (float) model.getRatingSum().intValue() / model.getRatingCount().intValue();
            GraphicUtils.styleRatingBarWhiteForMenuList(holder.rating);
            holder.rating.setRating(average);
        }
        // Visibility is set on every bind so a recycled row from a rated item does not keep
        // showing its bar.
        holder.rating.setVisibility(model.getRatingSum().intValue() != 0 ? View.VISIBLE : View.GONE);
    }

    public String getPhotoUrl(AddressModel model) {

        // For example, module 3 and object 17 give the key "mod_3_id_17".
        String key = "mod_" + model.getModId() + "_id_" + model.getObjectId();

        // Only the first photo in the list is used.
        if (imagesByAddress.containsKey(key)) {
            ArrayList<String> photos = imagesByAddress.get(key);
            if (photos.size() > 0)
                return photos.get(0);
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout_ attributes are not applied against the
        // list.
        View view = inflater.inflate(R.layout.object_item, null);
        if (view != null) {
            final ObjectViewHolder holder = new ObjectViewHolder();
            holder.title = (TextView) view.findViewById(R.id.object_title);
            holder.photo = (ImageView) view.findViewById(R.id.object_item_photo);
            holder.address = (TextView) view.findViewById(R.id.object_address);
            holder.distance = (TextView) view.findViewById(R.id.object_distance);
            holder.rating = (RatingBar) view.findViewById(R.id.MyListRatingBar);

            // Fetched once per row view and reused by every later bind of that row.
            holder.placeholder = ContextCompat.getDrawable(mContext,R.drawable.zaslepka);

            view.setTag(holder);
        }
        return view;
    }

    /**
     * Field initializers run after the super constructor, so mContext is already set; the map is
     * loaded once per adapter, before the constructor body assigns picasso.
     */
    public HashMap<String, ArrayList<String>> imagesByAddress = ModelUtils.loadImagesForAddresses(mContext);

}
