/*
 * Feeds the navigation drawer's list from a cursor of menu items; each row has a background, a
 * pictogram and a title. newView inflates the row and tags it with a static holder. bindView picks
 * the row background from the cursor position, and maps the item's pictogram name to a drawable
 * through MainGridAdapter's shared lookup table.
 */
package pl.tordanex.mykrk2013.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.google.common.base.Strings;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.MenuItemModel;

public class DrawerAdapter extends CursorAdapter{

    /**
     * Static, so it holds no reference to the adapter instance.
     */
    public static class DrawerViewHolder {
        public LinearLayout root;
        public ImageView icon;
        public TextView title;
    }

    public DrawerAdapter(Context context, Cursor c) {
        super(context, c, true);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
        DrawerViewHolder holder = (DrawerViewHolder)view.getTag();

        // Positions 0 to 8 get the red-yellow background and position 9 onward the yellow-blue
        // one, so the first nine rows are styled apart from the rest.
        holder.root.setBackgroundResource(cursor.getPosition() > 8 ? 
        		R.drawable.background_yellow_blue : R.drawable.background_red_yellow);
        
        MenuItemModel model = new MenuItemModel(cursor);

        holder.title.setText(model.getName());

        // An empty pictogram leaves whatever icon the view already had; unknown names fall back to
        // the info tile inside getPictogramByDb.
        if (!Strings.isNullOrEmpty(model.getPictogram())) {
        	int id = MainGridAdapter.getPictogramByDb(model.getPictogram());
        	holder.icon.setImageResource(id);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View retView = inflater.inflate(R.layout.drawer_item, null);
        if (retView != null) {
            DrawerViewHolder holder = new DrawerViewHolder();

            holder.root = (LinearLayout) retView.findViewById(R.id.drawer_item_root);
            holder.icon = (ImageView)retView.findViewById(R.id.drawer_item_icon);
            holder.title = (TextView)retView.findViewById(R.id.drawer_item_title);

            retView.setTag(holder);
        }

        return retView;
    }
}
