/*
 * Binds a cursor of calendar events to list rows that show an HTML-rendered title, a date range, a
 * photo and an optional distance. newView inflates a row and stores a view holder as its tag.
 * bindView, which CursorAdapter calls for each visible position, reads that holder back and fills
 * it from a CalendarEventModel built on the cursor's current row. Both date formats are shared by
 * every bind and turn full timestamps into day-only text. The distance line appears only when the
 * Localizable has a last location and the event has both coordinates.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.google.common.base.Strings;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.abstraction.Localizable;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.util.Utils;

public class CalendarEventAdapter extends CursorAdapter {
    
    public Picasso picasso;
    public Localizable localizable;

    /**
     * Output format: only the day part of a parsed timestamp is shown.
     */
    public DateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Input format for event dates; a value that doesn't match it is shown exactly as stored.
     */
    public DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * localizable may be null, and bindView then hides the distance. The third argument turns on
     * CursorAdapter's auto-requery when the cursor's content changes.
     */
    public CalendarEventAdapter(Context context, Cursor c, Localizable localizable) {
        super(context, c, true);
        this.localizable = localizable;
        picasso = Utils.getPicasso(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having stored a CalendarEventViewHolder as the view's tag.
        CalendarEventViewHolder holder = (CalendarEventViewHolder)view.getTag();
        CalendarEventModel model = new CalendarEventModel(cursor);
        
        // The overload that takes a mode flag is used above Marshmallow; older releases use the
        // one-argument form, which is deprecated, hence the suppression.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            holder.title.setText(Html.fromHtml(model.getName(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.title.setText(Html.fromHtml(model.getName()));
        }

        String dates = "";

        String startDate = model.getDateFrom();
        // For example, "2013-05-04 18:00:00" becomes "2013-05-04". A ParseException is swallowed
        // and leaves the raw string, so a date stored without a time is shown unchanged.
        try {
            Date convertedDate = dateTimeFormat.parse(startDate);
            startDate = dateOnlyFormat.format(convertedDate);
        } catch (ParseException e) { }

        dates += startDate;
        dates += " - ";

        String endDate = model.getDateTo();
        try {
            Date convertedDate = dateTimeFormat.parse(endDate);
            endDate = dateOnlyFormat.format(convertedDate);
        } catch (ParseException e) { }

        // For example, the result can be "2013-05-04 - 2013-05-06".
        dates += endDate;

        holder.date.setText(dates);

        // The image is a local file path, hence the "file:" prefix. Picasso scales it to fit
        // inside a square of the dimension resource's size and keeps its aspect ratio.
        if (!Strings.isNullOrEmpty(model.getImage())) {
            picasso.load("file:" + model.getImage())
                    .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                    .centerInside()
                    .into(holder.photo);
        } else {
            // A recycled row drops the earlier event's photo and its pending load.
            picasso.cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.zaslepka);
        }

        // distance from the last known location
        if (localizable != null && localizable.getLastLocation() != null &&
                model.getLatitude() != null && model.getLongitude() != null) {
            holder.distance.setVisibility(View.VISIBLE);
            // Both points are passed as floats, and the distance is rounded to a whole number
            // before Utils.humanReadableDistance formats it.
            long dist = Math.round(Utils.distanceBetween(
                    (float)localizable.getLastLocation().getLatitude(),
                    (float)localizable.getLastLocation().getLongitude(),
                    model.getLatitude().floatValue(),
                    model.getLongitude().floatValue()));

            // The icon token in this text becomes a font glyph only when Iconify.addIcons runs on
            // the next line, so setText must come first.
            holder.distance.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " " + Utils.humanReadableDistance(dist));
            Iconify.addIcons(holder.distance);
        } else {
            // Set to GONE on every bind without a distance, so a recycled row never shows an
            // earlier event's value.
            holder.distance.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the item layout's root layout attributes don't produce
        // parent layout parameters.
        View retView = inflater.inflate(R.layout.calendar_event_item, null);
        if (retView != null) {
            CalendarEventViewHolder holder = new CalendarEventViewHolder();
            holder.title = (TextView)retView.findViewById(R.id.calendar_event_title);
            holder.photo = (ImageView)retView.findViewById(R.id.calendar_event_item_photo);
            holder.distance = (TextView)retView.findViewById(R.id.calendar_event_distanceto);
            holder.date = (TextView)retView.findViewById(R.id.calendar_event_date);
            retView.setTag(holder);
        }

        return retView;
    }
    
    /**
     * Cached in the row's tag, so bindView needs no findViewById lookups.
     */
    public class CalendarEventViewHolder {
        public TextView title;
        public ImageView photo;
        public TextView distance;
        public TextView date;
    }
}
