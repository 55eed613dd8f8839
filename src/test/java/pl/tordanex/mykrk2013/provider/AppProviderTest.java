/*
 * Exercises the app's content provider through the application's ContentResolver: its createTable
 * and replaceDatabase paths, a planner insert that conflicts, a menu item saved and found by its
 * onmap column, and the refusal of an unknown path. setUp makes the planner table before each
 * test, and the planner test depends on it.
 */
package pl.tordanex.mykrk2013.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.PlannerModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The provider rules the screens and the update rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The createTable path takes the CREATE statement in the selection argument; the returned
        // cursor is not used.
        resolver.query(AppContract.BASE_CONTENT_URI.buildUpon().appendPath("createTable").build(),
                null, AppDatabase.CREATE_TABLE_PLANERS, null, null);
    }

    @Test
    public void conflictingInsertThrowsSoCallersUpdate() {
        ContentValues values = new ContentValues();
        values.put(AppContract.PlanerColums.PLANNER_OBJECT_TYPE, PlannerModel.PlannerType.OBJECTS.getId());
        values.put(AppContract.PlanerColums.PLANNER_ITEM_ID, 201);
        values.put(AppContract.PlanerColums.PLANNER_DATE, "2026-12-16");
        resolver.insert(AppContract.Planners.CONTENT_URI, values);
        try {
            // The same item id, type and date again: the provider lets the
            // SQLiteConstraintException reach the caller instead of replacing the row.
            resolver.insert(AppContract.Planners.CONTENT_URI, values);
            fail("a second insert of the same planner item must conflict");
        } catch (SQLiteConstraintException expected) {
        }
        values.put(AppContract.PlanerColums.PLANNER_DATE, "2026-12-17");
        // The caller's way out is an update keyed by item id, and it changes exactly one row.
        assertEquals(1, resolver.update(AppContract.Planners.CONTENT_URI, values,
                AppContract.PlanerColums.PLANNER_ITEM_ID + "=?", new String[] {"201"}));
        try (Cursor cursor = resolver.query(AppContract.Planners.CONTENT_URI, null, null, null, null)) {
            // Still one row, so neither the failed insert nor the update added a duplicate.
            assertEquals(1, cursor.getCount());
        }
    }

    /** A new menu item is saved into the menu table a first run makes, where the maps look for onmap. */
    @Test
    public void newMenuItemIsSavedAndFoundOnTheMap() {
        MenuItemModel item = new MenuItemModel();
        item.setName("Parkings");
        item.onmap = 1;
        item.save(RuntimeEnvironment.getApplication());
        try (Cursor cursor = resolver.query(AppContract.MenuItems.CONTENT_URI, null, "onmap=?", new String[] {"1"}, null)) {
            cursor.moveToFirst();
            // Built from the first row matching onmap=1 and compared with the saved item by id.
            MenuItemModel stored = new MenuItemModel(cursor);
            assertEquals(item.getId(), stored.getId());
            assertFalse(stored.isOnMap()); // not pinned
        }
    }

    @Test
    public void replaceDatabaseSwapsInTheGivenFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE menuitem (id INTEGER PRIMARY KEY, parentId INTEGER, name VARCHAR, orderId INTEGER)");
        db.execSQL("INSERT INTO menuitem VALUES (1001, 1000, 'News', 1)");
        db.setVersion(12); // AppDatabase's version, so no upgrade runs
        db.close();

        // The new file's path travels in the sort-order argument; the query's result is not used.
        resolver.query(AppContract.BASE_CONTENT_URI.buildUpon().appendPath("replaceDatabase").build(),
                null, null, null, file.getAbsolutePath());
        // The usual menu items URI now finds a row that exists only in the new file, so the
        // provider reads from it.
        try (Cursor cursor = resolver.query(AppContract.MenuItems.CONTENT_URI, new String[] {"name"},
                "parentId=?", new String[] {"1000"}, null)) {
            cursor.moveToFirst();
            assertEquals("News", cursor.getString(0));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPathIsRefused() {
        // A path the provider does not match raises IllegalArgumentException, which the test
        // expects.
        resolver.query(AppContract.BASE_CONTENT_URI.buildUpon().appendPath("nothing").build(), null, null, null, null);
    }
}
