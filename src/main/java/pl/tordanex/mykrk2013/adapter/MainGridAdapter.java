/*
 * Fills the main menu grid from a cursor of menu items, each tile a title over a pictogram. A
 * static table maps pictogram file names stored in the database to bundled drawables;
 * DrawerAdapter also uses its lookup. The constructor reads the landscape and tablet flags and
 * works out a single tile size in pixels, which bindView applies to every icon. In landscape the
 * rows are also split into two view types.
 */
package pl.tordanex.mykrk2013.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.HashMap;
import java.util.Map;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.model.MenuItemModel;

public class MainGridAdapter extends CursorAdapter {
	/**
	 * Keys are the exact file names read from the database and values are drawable ids. Any other
	 * name resolves to the info tile.
	 */
	public static final Map<String, Integer> pictogramResources = new HashMap<String, Integer>();
	
	static {
		pictogramResources.put("aktualnosci_black.png", R.drawable.tile_news);
		pictogramResources.put("wydarzenia_kulturalne_black.png", R.drawable.tile_events);
		pictogramResources.put("atrakcje_krk_black.png", R.drawable.tile_objects);
		pictogramResources.put("trasy_turystyczne_black.png", R.drawable.tile_routes);
		pictogramResources.put("mapa_krakowa_black.png", R.drawable.tile_map);

		pictogramResources.put("wypoczynek_i_rozrywka_black.png", R.drawable.tile_culture);
		pictogramResources.put("informacje_praktyczne_black.png", R.drawable.tile_info);
		pictogramResources.put("moje_ulubione_black.png", R.drawable.tile_planner);
		pictogramResources.put("miasto_i_samorzad_black.png", R.drawable.tile_city);
		pictogramResources.put("komunikacja_miejska_black.png", R.drawable.tile_communication);

		pictogramResources.put("poruszamy_sie_po_krk_black.png", R.drawable.tile_by_car);
		pictogramResources.put("bezpieczny_krakow_black.png", R.drawable.tile_safety);
		pictogramResources.put("zglos_problem-palenisko_black.png", R.drawable.tile_report_form);
	}

    public boolean landscape = false;
    public boolean tablet = false;
    public int tileSize = 0;

    /**
     * Null or unknown names return tile_info, since HashMap accepts a null key and simply reports
     * it as absent.
     */
    public static int getPictogramByDb(String pictogram) {
    	return pictogramResources.containsKey(pictogram) ? 
    			pictogramResources.get(pictogram) : R.drawable.tile_info;
    }
    
    public class MainGridViewHolder {
        public TextView title;
        public ImageView icon;
    }

    public MainGridAdapter(Context context, Cursor c) {
        super(context, c, true);
        landscape = context.getResources().getBoolean(R.bool.isLandscape);
        tablet = context.getResources().getBoolean(R.bool.isTablet);

        // Decoding at the default density (160) gives the reference tile's width in
        // density-independent units, whatever the screen's real density is.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        Bitmap bitmap = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.tile_by_bike_white, options);

        int size = bitmap.getWidth();
        // Integer division comes first, so a width of 100 becomes 33 * 2 = 66.
        if (landscape && !tablet) {
            // not tablet on landscape, scale down
            size = (size / 3) * 2;
        }

        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts to pixels, with the added 0.55 rounding before truncation. For example, 64 at
        // density 2.0 gives 128.55, which becomes 128.
        tileSize = (int) (size * density + 0.55f);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
        MainGridViewHolder holder = (MainGridViewHolder)view.getTag();
        MenuItemModel model = new MenuItemModel(cursor);
        // The one name in the comparison is kept as stored. Every other name has its first space
        // turned into a line break, so "Two words" wraps onto two lines.
        holder.title.setText(model.getName().equals("Zg\u0142o\u015b palenisko") ? "Zg\u0142o\u015b palenisko" : model.getName().replaceFirst(" ", "\n"));
        
        // Casting mContext to Activity requires the adapter to be built with an Activity context;
        // otherwise a ClassCastException is thrown here.
        DisplayMetrics metrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Screens narrower than 470 pixels get 9sp titles so that the text fits the tiles.
		if (metrics.widthPixels < 470) {
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		}
		
        // Every icon is forced to a tileSize-pixel square; the check skips resizing when no size
        // was computed.
        if (tileSize > 0) {
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = params.height = tileSize;
            holder.icon.setLayoutParams(params);
        }

        holder.icon.setImageResource(getPictogramByDb(model.getPictogram()));
    }

    @Override
    public int getItemViewType(int position) {
        // Counting from 1, every fourth item is type 0 and the rest are type 1. For example,
        // positions 3, 7 and 11 are type 0, while positions 0, 1 and 2 are type 1. In portrait
        // every item is type 0.
        if (landscape) {
            position += 1;
            return position % 4 == 0 ? 0 : 1;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns: two types in landscape and one
        // otherwise.
        return landscape ? 2 : 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int position = cursor.getPosition();
        if (landscape) {
            position++;
            int column = position % 4;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Both view types inflate the same layout.
        View retView = inflater.inflate(R.layout.main_grid_item, null);
        if (retView != null) {
            MainGridViewHolder holder = new MainGridViewHolder();
            holder.title = (TextView)retView.findViewById(R.id.main_grid_title);
            holder.icon = (ImageView)retView.findViewById(R.id.main_grid_icon);

            retView.setTag(holder);
        }

        return retView;
    }
}
