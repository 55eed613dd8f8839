/*
 * Gives subclasses a right-side (END) navigation drawer. Calling setContentView builds the drawer,
 * whose list first shows only the special entries. It then starts a loader that queries menu items
 * for one parent id. When the cursor arrives, the list is rebuilt with database items followed by
 * the special entries, and clicks are dispatched by item type.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.adapter.DrawerAdapter;
import pl.tordanex.mykrk2013.adapter.SpecialDrawerAdapter;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelIntentBuilder;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * Base activity for implementing app menu.
 */
public class AbstractMenuActivity extends AbstractActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {

	// Stores the last clicked drawer position
	public int selectedPosition;

	// Layout containing main activity layout
	public DrawerLayout drawerLayout;
	// Drawer navigation listView
	public ListView drawerList;
	// Additional toolbar toggle to open/close drawer
	public ActionBarDrawerToggle drawerToggle;

	// Adapter with Cursor to set up MergeAdapter adapter with sections
	public MergeAdapter mMenuAdapter;

	/**
	 * Back first closes an open drawer; only a closed drawer lets the default back handling run.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Called from setContentView, so every layout passed there must contain drawer_layout and
	 * right_drawer.
	 */
	public void onCreateDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// ActionBarDrawerToggle ties together the proper interactions
		// between the navigation drawer and the action bar app icon.
		drawerToggle = new ActionBarDrawerToggle(
				this,                                   // host Activity
				drawerLayout,                           // DrawerLayout object
				0,   									// nav drawer open - description for accessibility
				0  									// nav drawer close - description for accessibility
		) {
			public void onDrawerClosed(View view) {
				// Do nothing
			}

			public void onDrawerOpened(View drawerView) {
				// Do nothing
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// Only MainActivity and ReportActivity keep the drawer indicator; every other subclass
		// shows a back arrow as its home button.
		if (!(this instanceof MainActivity) && !(this instanceof ReportActivity)) {
			drawerToggle.setDrawerIndicatorEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		// Menu with links drawer listView
		drawerList = (ListView) findViewById(R.id.right_drawer);

		// Until the loader delivers, the drawer lists only the special entries.
		mMenuAdapter = new MergeAdapter();
		mMenuAdapter.addAdapter(new SpecialDrawerAdapter(this));

		// Set the adapter for the list view
		drawerList.setAdapter(mMenuAdapter);

		// Arguments are null; onCreateLoader reads the parent id from the intent instead.
		getSupportLoaderManager().initLoader(Constant.LOADER_MENU, null, this);

		// Set the list's onClick click listener
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;

				// A Cursor row becomes a MenuItemModel, and ModelIntentBuilder performs its
				// action. A special item starts the activity class it returns from getAction.
				if (mMenuAdapter != null && mMenuAdapter.getItem(position) instanceof Cursor) {
					MenuItemModel menuItem = new MenuItemModel((Cursor) mMenuAdapter.getItem(position));
					new ModelIntentBuilder(AbstractMenuActivity.this, menuItem).performAction();
				} else if (mMenuAdapter != null && mMenuAdapter.getItem(position) instanceof SpecialDrawerAdapter.SpecialDrawerItem) {
					SpecialDrawerAdapter.SpecialDrawerItem specialDrawerItem = (SpecialDrawerAdapter.SpecialDrawerItem) mMenuAdapter.getItem(position);
					startActivity(new Intent(AbstractMenuActivity.this, specialDrawerItem.getAction()));
				}
				// The drawer is closed after any click, whichever branch ran.
				if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
					drawerLayout.closeDrawer(GravityCompat.END);
				}
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A loader is returned for every id, but only LOADER_MENU gets a query; other ids leave it
		// unconfigured.
		CursorLoader cursorLoader = new CursorLoader(this);
		switch (id) {
			case Constant.LOADER_MENU:
                // Adds an _id alias of the id column, the column name Android cursor adapters
                // expect.
                cursorLoader.setProjection(new String[]{"*", "id AS _id"});
                cursorLoader.setUri(AppContract.MenuItems.CONTENT_URI);
                cursorLoader.setSortOrder("orderId");
                cursorLoader.setSelection("parentId=?");
                // The parent id comes from the intent extra when present, otherwise from the
                // root_id resource. An extra of "12" selects rows with parentId=12, ordered by
                // orderId.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constant.EXTRA_MENU_PARENT_ID)) {
					cursorLoader.setSelectionArgs(new String[] {getIntent().getExtras().getString(Constant.EXTRA_MENU_PARENT_ID)});
				}
				else {
					cursorLoader.setSelectionArgs(new String[]{String.valueOf(getResources().getInteger(R.integer.root_id))});
				}
				break;
			default:
				break;
		}
		return cursorLoader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// An order of 1000 places the drawer button after lower-ordered menu items.
		MenuItem menuItemHome = menu.add(R.id.menu_group, R.id.menu_drawer, 1000, R.string.navigation_drawer_open);

		menuItemHome.setIcon(R.drawable.ic_menu_white_24dp);
		MenuItemCompat.setShowAsAction(menuItemHome, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Other loaders and a null cursor are ignored. Each load builds a fresh adapter with
		// database items above the special entries.
		if (loader.getId() == Constant.LOADER_MENU && cursor != null) {
			mMenuAdapter = new MergeAdapter();
			mMenuAdapter.addAdapter(new DrawerAdapter(this, cursor));
			mMenuAdapter.addAdapter(new SpecialDrawerAdapter(this));
			drawerList.setAdapter(mMenuAdapter);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter is dropped because the reset cursor may no longer be used.
		drawerList.setAdapter(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The drawer menu button toggles the drawer; other items go to the default handling.
		if (itemId == R.id.menu_drawer) {
			if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
				drawerLayout.closeDrawer(GravityCompat.END);
			} else {
				drawerLayout.openDrawer(GravityCompat.END);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}


	@Override
	public void setContentView(int layoutResID) {
		// The content is set first, so the views that onCreateDrawer looks up already exist.
		super.setContentView(layoutResID);
		onCreateDrawer();
	}
}
