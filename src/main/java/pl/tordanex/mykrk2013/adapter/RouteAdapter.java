/*
 * Binds route rows: each row becomes a RouteModel, plus the object_amount and objects columns, and
 * shows the route's title, an "<amount> <objects>" count and a logo. The logo is looked up in the
 * files directory under a version folder, which is the stored update version if there is one and
 * APP_VERSION otherwise. The placeholder is set first and is replaced only when a logo file
 * exists. The distance view is shown or hidden according to the Localizable's last location, but
 * no text is written into it.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.picasso.Picasso;

import java.io.File;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.abstraction.Localizable;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.CursorHelper;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

public class RouteAdapter extends CursorAdapter {

    /**
     * Not set by this class; callers assign it to make the distance view visible.
     */
    public Localizable localizable = null;

    public RouteAdapter(Context context, Cursor c) {
        // The true flag is CursorAdapter's autoRequery argument.
        super(context, c, true);

        // wgrywanie obrazków do pamięci
        ModelUtils.loadImagesForAddresses(mContext);

        picasso = Utils.getPicasso(context);
    }

    /**
     * Assigned in the constructor and shared by all rows.
     */
    public Picasso picasso;

    /**
     * Uchwyt do widoku
     */
    public class RouteViewHolder {
        public TextView title;
        public ImageView photo;
        public TextView placeCount;
        public TextView distance;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.route_item, null);
        if (view != null) {
            final RouteViewHolder holder = new RouteViewHolder();
            holder.title = (TextView) view.findViewById(R.id.route_title);
            holder.photo = (ImageView) view.findViewById(R.id.route_item_photo);
            holder.placeCount = (TextView) view.findViewById(R.id.route_nPlaces);
            holder.distance = (TextView) view.findViewById(R.id.route_distance);
            view.setTag(holder);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final RouteViewHolder holder = (RouteViewHolder) view.getTag();
        RouteModel model = new RouteModel(cursor);

        // Read by column name through CursorHelper and stored on the model before the count text
        // is built from it.
        model.setObjectAmount(CursorHelper.getString(cursor, "object_amount"));
        model.setObjects(CursorHelper.getString(cursor, "objects"));

        holder.title.setText(model.getTitle());

        holder.placeCount.setText(model.getObjectAmount() + " " + context.getString(R.string.objects));
        // set holder.photo
        holder.photo.setImageResource(R.drawable.zaslepka);

        if (model.getLogo() != null) {
            // OBRAZEK W DANYM WIDOKU ISTNIEJE

            // ścieżka do katalogu z danymi dla aktualnej wersji
            Preferences preferences = new Preferences(mContext);
            // Version folder from the stored update info when present, else APP_VERSION; for
            // version v this gives <filesDir>/v.
            String path = context.getFilesDir().getAbsolutePath() + "/" + ((preferences.getUpdateInfo() != null) ? preferences.getUpdateInfo().getVersion() : Constant.APP_VERSION);

            File logoFile = new File(path + "/" + model.getLogo());
            // A second candidate path whose logo name ends with one trailing space.
            File spacedLogoFile = new File(path + "/" + model.getLogo() + " ");
            // OBRAZEK GŁÓWNY JEST POBRANY LOKALNIE
            if (logoFile.exists()) {

                // ŁADOWANIE OBRAZKA

                picasso.load(logoFile)
                        .error(R.color.main_grid_orange)
                        .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                        .centerInside().into(holder.photo);
            }

            // This check is independent of the one above; if both files exist, this load targets
            // the same ImageView, Picasso cancels the earlier request, and the spaced file is
            // shown.
            if (spacedLogoFile.exists()) {

                // ŁADOWANIE OBRAZKA
                picasso.load(spacedLogoFile)
                        .error(R.color.main_grid_orange)
                        .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                        .centerInside().into(holder.photo);
            }
        }

        // Only visibility is toggled here; the view keeps whatever text the layout gave it.
        if (localizable != null && localizable.getLastLocation() != null) {
            holder.distance.setVisibility(View.VISIBLE);

            localizable.getLastLocation().getLatitude();
            localizable.getLastLocation().getLongitude();
        } else
            holder.distance.setVisibility(View.GONE);
    }
}
