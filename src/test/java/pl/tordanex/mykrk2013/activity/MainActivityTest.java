/*
 * Checks the home screen after AppRunner.launch has run the first-run install: the tile grid in
 * English and in Polish, the right-hand drawer's entries and where two of them lead, and the
 * default font on a tile title.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pl.tordanex.mykrk2013.AppRunner;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.view.MainGrid;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen after the first-run install, drawer, default font. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The grid must show nine tiles, with News first.
     */
    @Test
    public void firstRunInstallsDataAndShowsTiles() throws Exception {
        Activity main = AppRunner.launch();
        List<String> tiles = Screens.texts(main.findViewById(R.id.main_grid));
        assertEquals("News", tiles.get(0));
        // The title is accepted with or without its line break, so the test holds whichever way it
        // is written.
        assertTrue(tiles.contains("Report\na problem") || tiles.contains("Report a problem"));
        assertEquals(9, ((MainGrid) main.findViewById(R.id.main_grid)).getChildCount());
        // an interrupted location permission request comes back with no results
        main.onRequestPermissionsResult(890, new String[0], new int[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "pl")
    public void polishInstallShowsPolishTiles() throws Exception {
        Activity main = AppRunner.launch();
        assertEquals("Aktualności", Screens.texts(main.findViewById(R.id.main_grid)).get(0));
    }

    @Test
    public void drawerListsRootItemsThenSpecialEntries() throws Exception {
        Activity main = AppRunner.launch();
        ListView drawer = main.findViewById(R.id.right_drawer);
        ListAdapter adapter = drawer.getAdapter();
        // Nine root menu items followed by seven extra entries.
        assertEquals(9 + 7, adapter.getCount());

        // Position 2 is a root item and opens its sub-menu; position 9, the first extra entry,
        // opens Settings.
        drawer.performItemClick(null, 2, 0);
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuListActivity.class.getName(), menu.getComponent().getClassName());

        drawer.performItemClick(null, 9, 0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void textUsesDefaultFont() throws Exception {
        Activity main = AppRunner.launch();
        TextView title = (TextView) ((ViewGroup) main.findViewById(R.id.main_grid)).getChildAt(0).findViewById(R.id.main_grid_title);
        // assertSame requires the title to hold the same Typeface instance that TypefaceUtils.load
        // returns, not merely an equal one.
        Typeface font = TypefaceUtils.load(main.getAssets(), "MyriadPro-Regular.ttf");
        assertNotNull(font);
        assertSame(font, title.getTypeface());
    }
}
