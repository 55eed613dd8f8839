/*
 * Binds a cursor of menu items to a list in which header items show a section label and other
 * items show an icon, a title and a trailing arrow or launch icon. isEnabled makes header rows
 * non-clickable. bindView also looks at the following row, so the last item before a header takes
 * the header background. Icons are loaded with Picasso from a folder under the app's files
 * directory named after the stored update version.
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder.Module;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

public class MenuItemAdapter extends CursorAdapter {
    public class MenuItemViewHolder {
        public ImageView icon;
        public ImageView navigateNext;
        public TextView title;
        public TextView header;
        public LinearLayout background;
    }

    public MenuItemAdapter(Context context, Cursor c) {
        super(context, c, true);
    }

    /**
     * getItem repositions the adapter's cursor to the row being asked about before the model reads
     * it; only non-header rows are clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        MenuItemModel model = new MenuItemModel((Cursor) getItem(position));
        return model.getAppType() != Module.HEADER.byValue();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MenuItemViewHolder holder = (MenuItemViewHolder)view.getTag();

        MenuItemModel model = new MenuItemModel(cursor);

        // Null on the last row; the check against getCount keeps getItem within the cursor's
        // range. getItem also moves the shared cursor to the next row.
        Cursor next = (cursor.getPosition() + 1 < getCount()) ? 
        		(Cursor) getItem(cursor.getPosition() + 1) : null;
        // A header row shows only its label, and any other row shows only its title and icon.
        if (model.getAppType() == Module.HEADER.byValue()) {
            holder.header.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.header.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
        }

        if (model.getAppType() == Module.HEADER.byValue()) {
            holder.background.setBackgroundResource(R.drawable.background_menu_item_text_header);
            holder.header.setText(model.getName());
        } else {
            // Reset to transparent first, so a recycled row never keeps a header background. For
            // example, in the sequence item, item, header, only the second item gets the header
            // background.
            holder.background.setBackgroundResource(android.R.color.transparent);

            if (next != null && new MenuItemModel(next).getAppType() == Module.HEADER.byValue()) {
                holder.background.setBackgroundResource(R.drawable.background_menu_item_text_header);
                holder.title.setBackgroundResource(android.R.color.transparent);
            }
    
            holder.title.setText(model.getName());
    
            String url = model.getIcon();
            	final AtomicBoolean loaded = new AtomicBoolean();
                Picasso picasso = Picasso.with(context);
                
                Preferences preferences = new Preferences(context);
                // Icon paths are relative to filesDir/<version>. The version comes from the stored
                // update info, or from Constant.APP_VERSION when no update info is stored.
                String rootDir = context.getFilesDir().getAbsolutePath() + "/" +
                		(preferences.getUpdateInfo() != null ? preferences.getUpdateInfo().getVersion() : Constant.APP_VERSION);
	            if (!Strings.isNullOrEmpty(url)) {

	    	            // On a load error the default tile replaces the icon.
	    	            picasso.load(new File(rootDir + "/" + url)).into(holder.icon, new Callback() {
			    		     @Override
			    		     public void onSuccess() {
			    		    	 loaded.set(true);
			    		     }
			    		     @Override
			    		     public void onError() {
			    		    	 loaded.set(false);
			    		    	 holder.icon.setImageResource(R.drawable.tile_default_krk);
			    		     }
			    		 });
		            
	            } else {
	            	// A recycled row drops the earlier item's icon and its pending load.
	            	picasso.cancelRequest(holder.icon);
	            	holder.icon.setImageResource(R.drawable.tile_default_krk);
	            }
	 		// Links get the launch icon and every other item gets the next-arrow.
	 		// navigateNext is null when the inflated layout has no such view.
	 		if (holder.navigateNext != null && model.appType == Module.LINK.byValue()) {
	 			holder.navigateNext.setImageResource(R.drawable.ic_launch_black_18dp);
	 		} else if (holder.navigateNext != null) {
	 			holder.navigateNext.setImageResource(R.drawable.ic_navigate_next_black_18dp);
	 		}
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Header and item rows share one layout and differ only in which views are visible.
        View retView = inflater.inflate(R.layout.menu_item, null);
        if (retView != null) {
            MenuItemViewHolder holder = new MenuItemViewHolder();
            holder.icon = (ImageView)retView.findViewById(R.id.menu_icon);
            holder.navigateNext = (ImageView)retView.findViewById(R.id.navigate_to_next);
            holder.title = (TextView)retView.findViewById(R.id.menu_title);
            holder.header = (TextView)retView.findViewById(R.id.menu_header);
            holder.background = (LinearLayout)retView.findViewById(R.id.menu_background);

            retView.setTag(holder);
        }

        return retView;
    }
}
