package pl.tordanex.mykrk2013.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.Model;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppDatabase.Tables;

/**
 * Search suggestions (path search_suggest_query): places, then menu items, whose name contains
 * the typed text, given as the only selection argument, at most the "limit" query parameter of
 * them. Each row carries the table name as intent data and the model as JSON in the intent extra
 * data, which SearchActivity and SuggestionAutoCompleteTextView read back. The rows are read
 * through AppProvider, so they follow its database swaps.
 */
public class SearchProvider extends ContentProvider {

    private static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
        int max = limit != null ? Integer.parseInt(limit) : Integer.MAX_VALUE;
        String[] like = {"%" + selectionArgs[0] + "%"};
        MatrixCursor result = new MatrixCursor(COLUMNS);
        addRows(result, AppContract.Addresses.CONTENT_URI, Tables.ADDRESSES, like, max);
        addRows(result, AppContract.MenuItems.CONTENT_URI, Tables.MENU_ITEMS, like, max);
        return result;
    }

    private void addRows(MatrixCursor result, Uri uri, String table, String[] like, int max) {
        Cursor c = getContext().getContentResolver().query(uri, null, "name LIKE ?", like, "name");
        if (c == null) {
            return;
        }
        while (result.getCount() < max && c.moveToNext()) {
            Model model = table.equals(Tables.MENU_ITEMS) ? new MenuItemModel(c) : new AddressModel(c);
            result.addRow(new Object[]{result.getCount(), c.getString(c.getColumnIndexOrThrow("name")),
                    table, ModelUtils.toJson(model)});
        }
        c.close();
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
