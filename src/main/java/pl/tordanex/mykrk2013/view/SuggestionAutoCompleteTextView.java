/*
 * An auto-complete text field that fetches search suggestions from the app's content provider and
 * opens the one the user picks. As the user types, the nested cursor adapter queries the provider
 * in runQueryOnBackgroundThread. Its newView and bindView then draw each row with a title and an
 * icon. A tap goes through itemClickListener to handleItemClick. Each row's intent-data column
 * names the table the row came from, and that table picks both the row icon and the action taken
 * on a tap. The adapter field is shared by all of these and is replaced by resetAdapter.
 */
package pl.tordanex.mykrk2013.view;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.joanzapata.android.iconify.Iconify;

import app.view.click.AddressTypeToken;
import app.view.click.MenuItemTypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.ObjectDetailActivity;
import pl.tordanex.mykrk2013.activity.ObjectListActivity;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppDatabase;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.CursorHelper;
import pl.tordanex.mykrk2013.util.GraphicUtils;

/**
 * SuggestionAutoCompleteTextView implements simple auto complete text view with suggestions.
 */
public class SuggestionAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * This is the adapter currently attached to the view, and handleItemClick reads clicked rows
     * from it, so it must always be the one passed to setAdapter.
     */
    public SearchSuggestionAdapter adapter;

    public SuggestionAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public SuggestionAutoCompleteTextView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * This runs after the field initialisers, so itemClickListener is already non-null when it is
     * registered here.
     */
    public final void init() {
        setOnItemClickListener(itemClickListener);
        resetAdapter();
    }

    /**
     * Resets the suggestion adapter.
     */
    public void setSearchableInfo(SearchableInfo si) {
        // The SearchableInfo argument is not read; calling this only swaps in a fresh, empty
        // adapter.
        resetAdapter();
    }

    public final void resetAdapter() {
        if (adapter != null) {
            // changeCursor(null) closes the old adapter's cursor before that adapter is dropped.
            adapter.changeCursor(null);
        }
        adapter = new SearchSuggestionAdapter(getContext());
        setAdapter(adapter);
    }

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleItemClick(SuggestionAutoCompleteTextView.this, position);
        }
    };

    /**
     * This reads the clicked row's cursor from the view's adapter. A row whose data column is
     * neither the addresses table nor the menu-items table does nothing.
     */
    public static void handleItemClick(SuggestionAutoCompleteTextView targetView, int position) {
        // On a tablet in landscape an address opens the list activity; otherwise it opens the
        // detail activity.
        boolean isTabletLandscape = targetView.getResources().getBoolean(R.bool.isTablet)
                && targetView.getResources().getBoolean(R.bool.isLandscape);
        Cursor c = (Cursor) targetView.adapter.getItem(position);
        if (c != null) {
            String data = CursorHelper.getString(c, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            String json = CursorHelper.getString(c, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);
            // The row's JSON extra is parsed into the model type for its table, then re-encoded as
            // JSON into the activity extra.
            if (data.equals(AppDatabase.Tables.ADDRESSES)) {
                AddressModel selected = ModelUtils.fromJson(json, new AddressTypeToken(targetView));
                Class<?> intentClass = isTabletLandscape
                        ? ObjectListActivity.class
                        : ObjectDetailActivity.class;
                Intent i = new Intent(targetView.getContext(), intentClass);
                i.putExtra(Constant.EXTRA_PLANNER_OBJECT, ModelUtils.toJson(selected));
                targetView.getContext().startActivity(i);
            }
            if (data.equals(AppDatabase.Tables.MENU_ITEMS)) {
                MenuItemModel menuItem = ModelUtils.fromJson(json, new MenuItemTypeToken(targetView));
                ModelIntentBuilder intentBuilder = new ModelIntentBuilder(targetView.getContext(), menuItem);
                intentBuilder.performAction();
            }
        }
    }

    public class SearchSuggestionAdapter extends ResourceCursorAdapter {

        public SearchSuggestionAdapter(Context context) {
            // The adapter starts with no cursor; the filter supplies one later from
            // runQueryOnBackgroundThread.
            super(context, R.layout.search_result_list, null, true);
        }

        public class ViewHolder {
            public ImageView photo;
            public TextView title;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // This relies on the ViewHolder tag that newView attaches to every row it inflates.
            ViewHolder holder = (ViewHolder) view.getTag();
            // Get the result
            String text1 = CursorHelper.getString(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1);
            String intentData = CursorHelper.getString(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            holder.title.setText(text1);

            Iconify.IconValue defaultIcon = Iconify.IconValue.fa_info_circle;
            Iconify.IconValue icon = defaultIcon;

            // Address rows get a building icon, and rows from every other table keep the
            // info-circle icon.
            boolean hasAddress = intentData.equals(AppDatabase.Tables.ADDRESSES);
            if (hasAddress) {
                icon = Iconify.IconValue.fa_building;
            }

            // GraphicUtils builds the row image from the chosen icon and the navy-blue and white
            // colour resources.
            Drawable photoDrawable = GraphicUtils.generateStateList(
                    context,
                    icon,
                    R.color.krk_navyblue,
                    android.R.color.white
            );
            holder.photo.setImageDrawable(photoDrawable);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            final View view = inflater.inflate(R.layout.search_result_list, null);

            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.search_result_title);
            holder.photo = (ImageView) view.findViewById(R.id.search_result_photo);

            view.setTag(holder);

            return view;
        }

        public Cursor querySuggestions(String query, int limit) {
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(Constant.SEARCH_AUTHORITY);

            // add query path
            uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);

            String[] selectionArgs = new String[]{query};

            // A limit of zero or less adds no limit parameter; a limit of 20 appends limit=20 to
            // the URI.
            if (limit > 0) {
                uriBuilder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limit));
            }

            Uri uri = uriBuilder.build();

            // execute
            return mContext.getContentResolver().query(uri, null, null, selectionArgs, null);
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // A null constraint becomes an empty query string instead of failing on toString.
            String query = (constraint == null) ? "" : constraint.toString();
            try {
                Cursor cursor = querySuggestions(query, 20);
                if (cursor != null) {
                    // Forces the query to run on this background thread
                    cursor.getCount();
                    return cursor;
                }
            } catch (RuntimeException ex) {
                // A provider failure is printed and the method falls through to return null, which
                // the adapter treats as no suggestions.
                ex.printStackTrace();
            }
            return null;
        }
    }
}
