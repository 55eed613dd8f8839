/*
 * Shows a cursor of object comments as list rows with the author name, comment text and a day-only
 * date. The constructor builds one default avatar drawable. newView inflates each row, builds its
 * holder, styles the rating bar and sets that shared avatar. bindView then fills the name, comment
 * and date from an ObjectCommentModel on the cursor's current row.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.google.common.base.Strings;
import com.joanzapata.android.iconify.Iconify;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.ObjectCommentModel;
import pl.tordanex.mykrk2013.util.GraphicUtils;

public class CommentAdapter extends CursorAdapter {
    public Drawable defaultAvatar;

    /**
     * Output format that keeps only the day.
     */
    public DateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Format the stored comment date is parsed with.
     */
    public DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CommentAdapter(Context context, Cursor c) {
        super(context, c, true);

        // The avatar is built once from an Iconify user glyph in the border color and handed to
        // every inflated row.
        defaultAvatar = GraphicUtils.getDrawable(context, Iconify.IconValue.fa_user, R.color.border, 15);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ObjectCommentModel model = new ObjectCommentModel(cursor);
        CommentViewHolder holder = (CommentViewHolder)view.getTag();
        holder.name.setText(model.getName());
        holder.comment.setText(model.getComment());

        // When the date is null or empty, the date view is not touched at all.
        if (!Strings.isNullOrEmpty(model.getDate())) {
            String addDate = model.getDate();
            try {
                // For example, "2013-06-01 12:30:00" becomes "2013-06-01". A string that fails to
                // parse is shown as stored, because the exception is swallowed.
                Date convertedDate = dateTimeFormat.parse(addDate);
                addDate = dateOnlyFormat.format(convertedDate);
            } catch (ParseException e) { }

            holder.date.setText(addDate);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View retView = inflater.inflate(R.layout.comment_item, null);
        if (retView != null) {
            CommentViewHolder holder = new CommentViewHolder();
            holder.name = (TextView)retView.findViewById(R.id.comment_name);
            holder.avatar = (ImageView)retView.findViewById(R.id.comment_avatar);
            holder.comment = (TextView)retView.findViewById(R.id.comment_text);
            holder.date = (TextView)retView.findViewById(R.id.comment_date);
            holder.rating = (RatingBar)retView.findViewById(R.id.comment_rate);

            // Styling and the avatar are applied once per inflated row, not on every bind.
            GraphicUtils.styleRatingBar(holder.rating);

            holder.avatar.setImageDrawable(defaultAvatar);

            retView.setTag(holder);
        }

        return retView;
    }

    /**
     * Holder stored in each row's tag by newView and read back in bindView.
     */
    public class CommentViewHolder {
        public TextView name;
        public ImageView avatar;
        public TextView comment;
        public TextView date;
        public RatingBar rating;
    }
}
