/*
 * Serves a fixed list of drawer entries from a static array, each pairing a string resource title,
 * an icon and an activity class. The count, item and id all come straight from that array, so a
 * row's position is its array index and also its item id. getView reuses a row view when one is
 * passed in, otherwise inflates one, then fills the background, title and icon from the entry at
 * that position.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AboutActivity;
import pl.tordanex.mykrk2013.activity.AccessibilityActivity;
import pl.tordanex.mykrk2013.activity.LegalActivity;
import pl.tordanex.mykrk2013.activity.QrCodeActivity;
import pl.tordanex.mykrk2013.activity.ReportActivity;
import pl.tordanex.mykrk2013.activity.SettingsActivity;
import pl.tordanex.mykrk2013.activity.UpdateActivity;
import pl.tordanex.mykrk2013.util.GraphicUtils;

/**
 * Fixed drawer rows after the menu rows. Each one starts the activity of its item.
 */
public class SpecialDrawerAdapter extends BaseAdapter {

    /**
     * Immutable entry: all three fields are final and set once in the constructor; title holds a
     * string resource id, not the text.
     */
    public static class SpecialDrawerItem {
        public final int title;
        public final Iconify.IconValue icon;
        public final Class<?> action;

        public SpecialDrawerItem(int title, Iconify.IconValue icon, Class<?> action) {
            this.title = title;
            this.icon = icon;
            this.action = action;
        }

        public Class<?> getAction() {
            return action;
        }
    }

    /**
     * The order here is the row order on screen; inserting or moving an entry shifts the positions
     * and ids of every entry after it.
     */
    public static final SpecialDrawerItem[] ITEMS = {
            new SpecialDrawerItem(R.string.drawer_settings, Iconify.IconValue.fa_cog, SettingsActivity.class),
            new SpecialDrawerItem(R.string.drawer_update, Iconify.IconValue.fa_refresh, UpdateActivity.class),
            new SpecialDrawerItem(R.string.drawer_qr_code, Iconify.IconValue.fa_qrcode, QrCodeActivity.class),
            new SpecialDrawerItem(R.string.drawer_feedback, Iconify.IconValue.fa_envelope, ReportActivity.class),
            new SpecialDrawerItem(R.string.drawer_about, Iconify.IconValue.fa_info_circle, AboutActivity.class),
            new SpecialDrawerItem(R.string.drawer_legal, Iconify.IconValue.fa_legal, LegalActivity.class),
            new SpecialDrawerItem(R.string.drawer_accessibility, Iconify.IconValue.fa_wheelchair, AccessibilityActivity.class)
    };

    /**
     * Used both to inflate rows and to build each icon drawable.
     */
    public final Context context;

    public SpecialDrawerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public SpecialDrawerItem getItem(int position) {
        // Any position outside 0 to ITEMS.length - 1 throws ArrayIndexOutOfBoundsException.
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same row layout as the menu rows, with the colours of the rows below the ninth.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps its old background, title and icon, so the steps below must set each
        // of them on every call, or a recycled row would show another entry's values.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        SpecialDrawerItem item = getItem(position);
        view.findViewById(R.id.drawer_item_root).setBackgroundResource(R.drawable.background_yellow_blue);
        ((TextView) view.findViewById(R.id.drawer_item_title)).setText(item.title);
        ((ImageView) view.findViewById(R.id.drawer_item_icon)).setImageDrawable(
                GraphicUtils.getDrawable(context, item.icon, R.color.krk_navyblue, 24));
        return view;
    }
}
