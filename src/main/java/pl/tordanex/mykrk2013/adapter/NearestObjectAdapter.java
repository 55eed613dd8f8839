/*
 * Shows a list of AddressModel objects as rows with a name, the first address segment, a photo and
 * a distance. Unlike the cursor adapters, getView builds and recycles views itself and keeps a
 * holder in each view's tag. Photo paths come from a map that ModelUtils.loadImagesForAddresses
 * loads once in the constructor, keyed by module and object ids. Each row uses the first photo
 * listed for its object.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.abstraction.Localizable;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Utils;

public class NearestObjectAdapter extends ArrayAdapter<AddressModel> {
    /**
     * Maps the key built by getPhotoUrl to an ordered list of photo file paths.
     */
    public HashMap<String, ArrayList<String>> photoUrls;

    public Localizable localizable = null;
    public Picasso picasso;
    public Context context;

    public class NearestObjectViewHolder {
        public TextView title;
        public ImageView photo;
        public TextView address;
        public TextView distance;
    }

    public NearestObjectAdapter(Context context, int textViewResourceId, List<AddressModel> objects, Localizable localizable) {
        super(context, textViewResourceId, objects);
        photoUrls = ModelUtils.loadImagesForAddresses(context);
        this.localizable = localizable;
        picasso = Utils.getPicasso(context);
        this.context = context;
    }

    public String getPhotoUrl(AddressModel model) {
        // For example, modId 3 and objectId 17 give the key "mod_3_id_17". The method returns null
        // when the key is absent or its list is empty.
        String photoId = "mod_" + model.getModId() + "_id_" + model.getObjectId();
        if (photoUrls.containsKey(photoId)) {
            ArrayList<String> photos = photoUrls.get(photoId);
            return photos.size() > 0 ? photos.get(0) : null;
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when the list hands over no recycled view; a recycled view
        // already carries its holder.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.object_item, null);
            NearestObjectViewHolder holder = new NearestObjectViewHolder();
            holder.title = (TextView)v.findViewById(R.id.object_title);
            holder.photo = (ImageView)v.findViewById(R.id.object_item_photo);
            holder.address = (TextView)v.findViewById(R.id.object_address);
            holder.distance = (TextView)v.findViewById(R.id.object_distance);
            v.setTag(holder);
        }

        AddressModel model = getItem(position);
        if (model != null) {
            NearestObjectViewHolder holder = (NearestObjectViewHolder)v.getTag();

            // unescapeHtml4 turns entities such as &amp; back into characters.
            holder.title.setText(StringEscapeUtils.unescapeHtml4(model.getName()));

            // Only the text before the first comma is shown, so "Main St 1, City" becomes "Main St
            // 1". An address with no comma is shown whole.
            String[] addressSplit = model.getAddress().split(",");
            holder.address.setText(StringEscapeUtils.unescapeHtml4(addressSplit[0]));

            String urlPhoto = getPhotoUrl(model);

            // The placeholder is set first, and the row's pending load cancelled, so a recycled row
            // never keeps the previous object's photo.
            picasso.cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.zaslepka);
            if (!Strings.isNullOrEmpty(urlPhoto)) {
                picasso.load("file:" + urlPhoto)
                        .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                        .centerInside()
                        .into(holder.photo);
            }

            // distance from the last known location
            if (localizable != null && localizable.getLastLocation() != null) {
                holder.distance.setVisibility(View.VISIBLE);
                long dist = Math.round(Utils.distanceBetween(
                        (float)localizable.getLastLocation().getLatitude(),
                        (float)localizable.getLastLocation().getLongitude(),
                        model.getLatitude().floatValue(),
                        model.getLongitude().floatValue()));

                holder.distance.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(dist));
                Iconify.addIcons(holder.distance);
            } else {
                // Set to GONE on every bind without a location, so a recycled row never shows an
                // earlier value.
                holder.distance.setVisibility(View.GONE);
            }
        }

        return v;
    }
}
