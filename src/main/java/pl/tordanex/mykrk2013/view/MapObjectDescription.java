/*
 * Builds an info card inside a given parent and keeps it hidden until show is called. show fills
 * the card from a tapped map object with its name, its distance from the user and a thumbnail. It
 * then places the card just below the object's screen point and wires a tap to open a detail or
 * list screen for that object. Only AddressModel and CalendarEventModel are filled in; for any
 * other model, show applies the position and makes the card visible with whatever it held before.
 * The card stays attached after hide and is reused by each show.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.mapsforge.core.model.Point;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.CalendarEventDetailActivity;
import pl.tordanex.mykrk2013.activity.CalendarEventListActivity;
import pl.tordanex.mykrk2013.activity.ObjectDetailActivity;
import pl.tordanex.mykrk2013.activity.ObjectListActivity;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.Model;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Utils;

public class MapObjectDescription {

    public Picasso picasso;
    public Context context;
    public View rootView;
    public ImageView imageView;
    public TextView nameView;
    public TextView distanceView;
    /**
     * Also supplies the Context used for inflation, resources, Picasso and starting activities.
     */
    public ViewGroup parentView; // used for insertion in proper context

    public MapObjectDescription(ViewGroup parentView) {
        this.parentView = parentView;
        this.context = parentView.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a root, so the layout_* attributes of the layout's root are not
        // applied; show sets the layout params itself.
        rootView = inflater.inflate(R.layout.map_object_description, null);

        nameView = (TextView) rootView.findViewById(R.id.map_object_name);
        distanceView = (TextView) rootView.findViewById(R.id.map_object_distance);
        imageView = (ImageView) rootView.findViewById(R.id.map_object_image);

        rootView.setVisibility(View.GONE);

        // The card is added once here, and later calls only change its contents, params and
        // visibility.
        parentView.addView(rootView);

        picasso = Utils.getPicasso(context);

    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Null or empty input leaves the old distance in place, which is why show passes a single
     * space to clear it when no location is known.
     */
    public void setDistance(String distance) {
        if (!TextUtils.isEmpty(distance)) {
            distanceView.setText(distance);
        }
    }

    /**
     * Like setDistance, an empty name keeps the previous one on screen.
     */
    public void setName(Spanned name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void show(final Model object, final Point mapPosition, Location userLocation) {
        final boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isLandscape = context.getResources().getBoolean(R.bool.isLandscape);
        // True only on a tablet in landscape, and it makes a tap open the list activity instead of
        // the detail activity.
        boolean openList = isTablet && isLandscape;
        if (object instanceof AddressModel) {
            final AddressModel address = (AddressModel) object;
            // HTML entities in the name are unescaped first and the result is then parsed as HTML;
            // on API levels above M the flags overload with FROM_HTML_MODE_LEGACY is used.
            setName(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                            Html.fromHtml(StringEscapeUtils.unescapeHtml4(address.getName()), Html.FROM_HTML_MODE_LEGACY) :
                            Html.fromHtml(StringEscapeUtils.unescapeHtml4(address.getName()))
            );
            if (userLocation != null) {
                // Coordinates are narrowed to float for Utils.distanceBetween and rounded to a
                // whole number before formatting.
                final long distance =
                        Math.round(Utils.distanceBetween((float) userLocation.getLatitude(), (float) userLocation.getLongitude(),
                                   address.getLatitude().floatValue(), address.getLongitude().floatValue()));
                // The location-arrow icon token placed in front of the distance becomes a glyph
                // through Iconify.addIcons further down.
                setDistance(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distance));
            }
            else {
                setDistance(" ");
            }
            final ArrayList<String> imageUrlList = ModelUtils.getPhotosForAddress(context, address);
            // Only the first photo is used, and only when a file exists at that path; otherwise
            // the image view keeps what it showed before.
            if (null != imageUrlList && imageUrlList.size() > 0) {
                final String imageUrl = imageUrlList.get(0);
                final File imageFile = new File(imageUrl);
                if (imageFile.exists()) {
                    // The image is loaded as an eighty_dips square, center-cropped, with the
                    // main_grid_navyblue colour shown if loading fails.
                    picasso.load(imageFile).resizeDimen(R.dimen.eighty_dips, R.dimen.eighty_dips).centerCrop()
                            .error(R.color.main_grid_navyblue).into(imageView);
                }
            }

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Class<?> detailClass;
                    if (openList) {
                        detailClass = ObjectListActivity.class;
                    }
                    else {
                        detailClass = ObjectDetailActivity.class;
                    }
                    Intent intent = new Intent(MapObjectDescription.this.context, detailClass);
                    // The address travels to the next activity as JSON under EXTRA_PLANNER_OBJECT.
                    intent.putExtra(Constant.EXTRA_PLANNER_OBJECT, ModelUtils.toJson(address));
                    MapObjectDescription.this.context.startActivity(intent);
                }
            });

        }
        else if (object instanceof CalendarEventModel) {
            final CalendarEventModel event = (CalendarEventModel) object;
            setName(event.getName());
            if (userLocation != null) {
                final long distance =
                        Math.round(Utils.distanceBetween((float) userLocation.getLatitude(), (float) userLocation.getLongitude(),
                                   event.getLatitude().floatValue(), event.getLongitude().floatValue()));
                setDistance(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(distance));
            }
            else {
                setDistance(" ");
            }
            // The event image path is loaded as a file URI without an existence check; a failed
            // load shows the error colour.
            picasso.load("file:" + event.getImage()).resizeDimen(R.dimen.eighty_dips, R.dimen.eighty_dips).centerCrop()
                    .error(R.color.main_grid_navyblue).into(imageView);

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Class<?> detailClass;
                    if (openList) {
                        detailClass = CalendarEventListActivity.class;
                    }
                    else {
                        detailClass = CalendarEventDetailActivity.class;
                    }
                    Intent intent = new Intent(MapObjectDescription.this.context, detailClass);
                    intent.putExtra(Constant.EXTRA_PLANNER_OBJECT, ModelUtils.toJson(event));
                    MapObjectDescription.this.context.startActivity(intent);
                }
            });
        }

        // Turns the icon token written by setDistance into its glyph inside the distance text.
        Iconify.addIcons(distanceView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the object's screen y, truncated to int, plus 20 px; for example y
        // 350.7 gives a margin of 370.
        layoutParams.setMargins(0, Double.valueOf(mapPosition.y).intValue() + 20, 0, 0);
        rootView.setLayoutParams(layoutParams);
        rootView.setVisibility(View.VISIBLE);

    }

}
