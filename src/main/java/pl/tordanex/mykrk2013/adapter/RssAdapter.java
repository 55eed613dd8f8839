/*
 * Binds RSS rows: each row becomes an RssModel, and its title, its publication date and a local
 * image or placeholder are shown. A preference chooses the date style, either a relative "pretty"
 * time or the device's medium date plus its time format. Both styles parse the stored string with
 * the same pattern, and if parsing fails the raw string is shown instead.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

public class RssAdapter extends CursorAdapter {

    /**
     * Helper to keep ListView rolling
     */
    public class RssViewHolder {
        public TextView title;
        public TextView date;
        public ImageView photo;
    }

    /**
     * Assigned in the constructor and shared by all rows of this adapter.
     */
    public Picasso picasso;

    public RssAdapter(Context context, Cursor c) {
        super(context, c, true);

        picasso = Utils.getPicasso(context);
    }

    /**
     * Static, so every RssAdapter shares one instance; it keeps the default locale from class
     * loading even if the locale changes later.
     */
    public static PrettyTime prettyTime = new PrettyTime(Locale.getDefault());

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final RssViewHolder holder = (RssViewHolder) view.getTag();

        final RssModel model = new RssModel(cursor);

        holder.title.setText(model.getTitle());

        try {
            // Preferences are read on every bind, so switching the style takes effect on the next
            // bind without a new adapter.
            if(new Preferences(mContext).isPrettyTime()){
                // The stored pattern of RssModel.dateFormat, a 24-hour clock.
                final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // Formats the parsed instant relative to the current time.
                holder.date.setText(prettyTime.format(parser.parse(model.getPublicationDate())));
            } else {

                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = parser.parse(model.getPublicationDate());

                // Date and time use the device's own formats, which follow its 12- or 24-hour
                // setting, and are joined by two spaces.
                String simpleDate  = DateFormat.getMediumDateFormat(context).format(date);

                String simpleTime = DateFormat.getTimeFormat(context).format(date);

                holder.date.setText(simpleDate + "  " + simpleTime);
            }
        } catch (ParseException e) {
            // Shows the stored string unchanged when it does not match the pattern, e.g. a value
            // without seconds.
            holder.date.setText(model.getPublicationDate());
            e.printStackTrace();
        }

        if (!Strings.isNullOrEmpty(model.getImage())) {
            // The "file:" prefix makes Picasso read the image as a local path.
            final String imageUrl = "file:"+model.getImage();
            picasso.load(imageUrl)
                    .resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips)
                    .centerInside()
                    .into(holder.photo);
        } else {
            // A recycled row drops the earlier item's picture and its pending load.
            picasso.cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.zaslepka);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        final View view = inflater.inflate(R.layout.rss_item, null);

        if (view != null) {
            final RssViewHolder holder = new RssViewHolder();
            holder.title = (TextView) view.findViewById(R.id.rss_item_title);
            holder.photo = (ImageView) view.findViewById(R.id.rss_item_photo);
            holder.date = (TextView) view.findViewById(R.id.rss_item_date);
            // bindView reads this tag back and casts it without a check.
            view.setTag(holder);
        }

        return view;
    }

}
