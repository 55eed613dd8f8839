package pl.tordanex.mykrk2013.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import app.calligraphy.FontLayoutInflater;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;

/**
 * Base activity of the app screens. Every layout it inflates goes through FontLayoutInflater, so
 * text views get the default font set in App. The action bar comes from the theme, so it exists
 * by the time setContentView returns.
 */
public class AbstractActivity extends AppCompatActivity {

	public Preferences preferences;

	/**
	 * Copies the intent extras into a new Bundle for a fragment, with the intent data under
	 * "_uri".
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent.getData() != null) {
			arguments.putParcelable(Constant.EXTRA_INTENT_URI, intent.getData());
		}
		if (intent.getExtras() != null) {
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}

	/**
	 * Hands out a FontLayoutInflater for this activity, reading the font path from the fontPath
	 * attribute.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new ContextWrapper(newBase) {
			LayoutInflater inflater;

			@Override
			public Object getSystemService(String name) {
				if (LAYOUT_INFLATER_SERVICE.equals(name)) {
					if (inflater == null) {
						inflater = new FontLayoutInflater(LayoutInflater.from(getBaseContext()), this, R.attr.fontPath);
					}
					return inflater;
				}
				return super.getSystemService(name);
			}
		});
	}

	public Preferences getPreferences() {
		if (preferences == null) {
			preferences = new Preferences(this);
		}
		return preferences;
	}

	/**
	 * Two panes only on a tablet held in landscape.
	 */
	public boolean isMasterDetail() {
		return isTablet() && getResources().getBoolean(R.bool.isLandscape);
	}

	public boolean isTablet() {
		return getResources().getBoolean(R.bool.isTablet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home icon is tappable on every screen; the tap goes to onIconClick.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * A tap on the action bar icon goes back to the home screen. MainActivity, the home screen,
	 * toggles its drawer instead.
	 */
	public void onIconClick() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Subclasses that handle android.R.id.home themselves never reach this.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onIconClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the item in the action bar, always, with the given icon.
	 */
	public void setActionBarItem(MenuItem item, Drawable icon) {
		item.setIcon(icon);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
}
