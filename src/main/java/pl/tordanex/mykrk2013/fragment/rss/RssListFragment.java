/*
 * Shows the stored news items of one feed in a list, filtered by an optional search text, and
 * downloads that feed again on demand. A cursor loader reads rows from the RSS content provider
 * whose uId ends with the last path segment of the menu item's category. onLoadFinished binds
 * those rows to an RssAdapter. On the first empty result it instead posts a message to the
 * handler, which starts a download. FeedLoadTask parses the feed off the main thread, replaces
 * that feed's rows through the content resolver and then calls notifyChange on the Rss URI. While
 * feedTask is unfinished, the options menu shows a spinning sync icon in place of the plain
 * refresh item.
 */
package pl.tordanex.mykrk2013.fragment.rss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.ui.rss.MenuInvalidator;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.adapter.RssAdapter;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractListFragment;
import pl.tordanex.mykrk2013.fragment.abstraction.Searchable;
import pl.tordanex.mykrk2013.fragment.dialog.QuestionDialogFragment;
import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.RssUtils;

/**
 * A list fragment representing a list of RSS events.
 * <p>
 * This fragment also supports tablet devices by allowing list items to be given an 'activated' state upon selection.
 */
public class RssListFragment extends AbstractListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		QuestionDialogFragment.QuestionDialogListener, Searchable
{
	public static final String				FRAGMENT_TAG			= RssListFragment.class.getSimpleName();
	private static final int				RSS_LOADER				= Constant.LOADER_RSS_LIST;
	/**
	 * Delay in milliseconds before onPostExecute runs the MenuInvalidator.
	 */
	private static final int				RSS_REFRESH				= 200;
	public static final String				STATE_ACTIVATED_POSITION	= "activated_position";
	public Callbacks						mCallbacks				= null;
	/**
	 * Row to check again after each load, restored from STATE_ACTIVATED_POSITION in onCreate;
	 * INVALID_POSITION means none.
	 */
	public int								mActivatedPosition		= ListView.INVALID_POSITION;
	public RssAdapter						mAdapter;
	/**
	 * Latest download task; onPrepareOptionsMenu, onViewCreated and the swipe listener treat it as
	 * running unless it is null or FINISHED.
	 */
	public FeedLoadTask						feedTask				= null;
	/**
	 * Parsed from the "_json" argument; its category holds the feed path used both for the loader
	 * selection and for downloads.
	 */
	public MenuItemModel					mMenuItem;
	public String							searchQuery				= null;
	/**
	 * Set after the first empty load has asked for a download, so later empty loads do not ask
	 * again.
	 */
	public boolean							refreshAttempted		= false;

	public SwipeRefreshLayout				swipeRefreshLayout;

	/**
	 * Kept from onCreateOptionsMenu so onSearch can hide the refresh item.
	 */
	public Menu								menu;

	/**
	 * A callback interface that all activities containing this fragment must implement. This mechanism allows activities to be notified of item selections.
	 */
	public interface Callbacks
	{
		/** Callback for when an item has been selected. */
		void loadDescription(final RssModel rssModel);

		void setFirstView(final Intent intent);
	}

	/**
	 * onCreate needs a "_json" entry among the arguments built from the intent, and finishes the
	 * activity without one.
	 */
	public static RssListFragment newInstance(final Intent intent)
	{
		final RssListFragment rssListFragment = new RssListFragment();
		rssListFragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		rssListFragment.setHasOptionsMenu(true);
		return rssListFragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle bundle)
	{
		final CursorLoader loader = new CursorLoader(getActivity());
		switch (loaderId)
		{
			case RSS_LOADER:
				// Every column, plus id repeated under the name _id, which Android's CursorAdapter
				// requires.
				loader.setProjection(new String[] { "*", "id AS _id" });
				loader.setUri(AppContract.Rss.CONTENT_URI);
				loader.setSortOrder("publicationDate DESC");

				String feedId = "0";
				final String category = mMenuItem.getCategory();
				if (!Strings.isNullOrEmpty(category) && category.split("/").length > 1)
				{
					final String[] split = category.split("/");
					feedId = split[split.length - 1];
				}

				// Same file-name swap as loadFeed, so the list queries the name that gets
				// downloaded.
				if (feedId.contains("rss_338.xml"))
				{
					feedId = feedId.replace("rss_338.xml", "rss_339.xml");
				}

				// Matches rows whose uId ends in "/" plus the feed id, e.g. feed id "news.xml"
				// gives uId LIKE '%/news.xml'.
				String selection = new StringBuilder().append("uId").append(" LIKE '%/").append(feedId).append("'").toString();
				if (!Strings.isNullOrEmpty(searchQuery))
				{
					// With a search text, a row must also contain it in its title or its
					// description; both placeholders take the same pattern.
					selection = new StringBuilder().append(selection).append(" AND (")
							.append("title").append(" LIKE ?")
							.append(" OR ").append("description").append(" LIKE ?)").toString();
					// The search text is passed as arguments so quotes in it cannot break the query
					final String pattern = "%" + searchQuery + "%";
					loader.setSelectionArgs(new String[] { pattern, pattern });
				}
				loader.setSelection(selection);
				break;
		}
		return loader;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.pull_to_refresh_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// A loader that is already started is restarted so it queries again with the current
		// mMenuItem and searchQuery; otherwise it is created.
		if (getLoaderManager().getLoader(RSS_LOADER) != null && getLoaderManager().getLoader(RSS_LOADER).isStarted())
		{
			getLoaderManager().restartLoader(RSS_LOADER, null, this);
		}
		else
		{
			getLoaderManager().initLoader(RSS_LOADER, null, this);
		}

		getListView().setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
		getListView().setDividerHeight((int) getResources().getDimension(R.dimen.divider_height));
		final int leftPadding = 20;
		getListView().setPadding(leftPadding, 10, 10, 10);
		getListView().setClipToPadding(false);
		// Single choice lets onListItemClick and onLoadFinished mark one row as checked.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getActivity().setTitle(getResources().getString(R.string.main_grid_news));
		getBaseActivity().getSupportActionBar().setTitle(getResources().getString(R.string.main_grid_news));
	}

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		// Fails at once when the host does not implement Callbacks, since item clicks are
		// delivered only through mCallbacks.
		if (!(context instanceof Callbacks))
		{
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) context;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION))
		{
			mActivatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);
		}
		// Without "_json" there is no feed to show, so the host activity is finished and mMenuItem
		// stays null.
		if (getArguments() != null && getArguments().containsKey("_json"))
		{
			mMenuItem = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<MenuItemModel>()
			{
			});
		}
		else
		{
			getActivity().finish();
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Both items are added visible on every rebuild of the menu; onPrepareOptionsMenu then
		// hides one of them depending on feedTask.
		final MenuItem refreshMenuItem = menu.add(R.id.menu_group, R.id.menu_rss_refresh, 30, R.string.menu_rss_refresh);
		refreshMenuItem.setIcon(R.drawable.ic_sync_white_24dp);
		MenuItemCompat.setShowAsAction(refreshMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Second item uses an action view holding the same sync icon, spun without end as a
		// progress indicator.
		final MenuItem refreshMenuAnimItem = menu.add(R.id.menu_group, R.id.menu_rss_animate, 31, R.string.menu_rss_refresh);
		MenuItemCompat.setActionView(refreshMenuAnimItem, R.layout.ab_progress);
		MenuItemCompat.setShowAsAction(refreshMenuAnimItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		final ImageView imageView = (ImageView) MenuItemCompat.getActionView(refreshMenuAnimItem).findViewById(R.id.ab_progress);
		imageView.setImageResource(R.drawable.ic_sync_white_24dp);

		// One turn from 0 to 350 degrees around the icon's centre every 700 ms, repeated
		// indefinitely.
		final RotateAnimation anim = new RotateAnimation(0.0f, 350.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);

		imageView.startAnimation(anim);
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() != R.id.menu_rss_refresh)
		{
			return super.onOptionsItemSelected(item);
		}
		refreshFeed();
		return true;
	}

	@Override
	public void onListItemClick(final ListView listView, final View view, final int position, final long id)
	{
		// The tapped row stays highlighted only in the master-detail layout.
		if (getBaseActivity().isMasterDetail())
		{
			listView.setItemChecked(position, true);
		}
		if (mCallbacks != null && mAdapter != null)
		{
			// The cast relies on the adapter returning its cursor, moved to that row, from
			// getItem.
			final RssModel rssModel = new RssModel((Cursor) mAdapter.getItem(position));
			mCallbacks.loadDescription(rssModel);
		}
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor)
	{
		switch (loader.getId())
		{
			case RSS_LOADER:
				if (getActivity() != null)
				{
					// Each delivered cursor gets a new adapter; an empty cursor leaves the
					// previous adapter in place.
					if (cursor != null && cursor.getCount() > 0)
					{
						mAdapter = new RssAdapter(getActivity(), cursor);
						setListAdapter(mAdapter);
						if (mActivatedPosition > ListView.INVALID_POSITION)
						{
							getListView().setItemChecked(mActivatedPosition, true);
						}
					}
					else if (!refreshAttempted)
					{
						// Only the first empty result asks for a download. Sending the request
						// through the handler runs it after onLoadFinished returns, since it may
						// show a dialog fragment and fragment transactions are not allowed inside
						// onLoadFinished.
						handler.sendEmptyMessage(RSS_LOADER);
						refreshAttempted = true;
					}
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> cursorLoader)
	{
	}

	@Override
	public void onNegativeButton(final DialogInterface dialog, final QuestionDialogFragment.DialogType dialogType)
	{
		// Declining the connection question closes the dialog without downloading.
		dialog.dismiss();
		return;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// cancel(true) may interrupt the background thread; a cancelled AsyncTask gets onCancelled
		// instead of onPostExecute.
		if (feedTask != null)
		{
			feedTask.cancel(true);
		}
	}

	@Override
	public void onPositiveButton(final DialogInterface dialog, final QuestionDialogFragment.DialogType dialogType)
	{
		// Accepting the connection question starts the download of the current feed.
		loadFeed(mMenuItem.getCategory());
		dialog.dismiss();
		return;
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		MenuItem menuItem;
		// While a download is unfinished, the plain refresh item is hidden so only the spinning
		// one shows; otherwise the spinning one is hidden.
		if (feedTask != null && !feedTask.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			menuItem = menu.findItem(R.id.menu_rss_refresh);
			if (menuItem != null)
			{
				menuItem.setVisible(false);
			}
		}
		else
		{
			menuItem = menu.findItem(R.id.menu_rss_animate);
			if (menuItem != null)
			{
				menuItem.setVisible(false);
			}
		}
	}

	@Override
	public void onSearch(final String query)
	{
		if (menu != null)
		{
			// Refreshing is refused during a search, so its item is shown only while the query is
			// empty.
			menu.findItem(R.id.menu_rss_refresh).setVisible(TextUtils.isEmpty(query));
		}
		setSearchQuery(query);
		// Restarting makes onCreateLoader build a new selection that includes the query.
		getLoaderManager().restartLoader(RSS_LOADER, null, this);
	}

	@Override
	public String getSearchQuery()
	{
		return searchQuery;
	}

	@Override
	public void setSearchQuery(final String text)
	{
		searchQuery = text;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// A download starts each time the view is created, unless one is still running.
		if (feedTask == null || feedTask.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			refreshFeed();
		}
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				if (feedTask == null || feedTask.getStatus().equals(AsyncTask.Status.FINISHED))
				{
					refreshFeed();
				}
				// The swipe spinner is cleared at once; download progress is shown by the spinning
				// menu item instead.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Refused while a search is active. Downloads at once when the preferences say always
	 * connected; otherwise it asks first, and the answer arrives in onPositiveButton or
	 * onNegativeButton.
	 */
	public final void refreshFeed()
	{
		if (!TextUtils.isEmpty(searchQuery))
		{
			Toast.makeText(getContext(), R.string.not_while_search, Toast.LENGTH_SHORT).show();
			return;
		}
		if (getBaseActivity().getPreferences().isAlwaysConnected())
		{
			loadFeed(mMenuItem.getCategory());
		}
		else
		{
			final QuestionDialogFragment questionDialogFragment = QuestionDialogFragment.newInstance(QuestionDialogFragment.DialogType.INTERNET_CONNECTION, null);
			questionDialogFragment.setListener(RssListFragment.this);
			questionDialogFragment.show(getFragmentManager(), QuestionDialogFragment.DialogType.INTERNET_CONNECTION.getTag());
		}
	}

	/**
	 * Swaps the file name as onCreateLoader does, e.g. ".../rss_338.xml" is fetched as
	 * ".../rss_339.xml", then stores and starts a new task in feedTask.
	 */
	public final void loadFeed(final String feedId)
	{
		String feedSource = feedId;
		if (feedId.contains("rss_338.xml"))
		{
			feedSource = feedId.replace("rss_338.xml", "rss_339.xml");
		}
		feedTask = new FeedLoadTask();
		feedTask.execute(feedSource);
	}

	/**
	 * Handles the automatic first download asked for by onLoadFinished with the same connection
	 * check as refreshFeed, but without refreshFeed's search check.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
				case RSS_LOADER:
					if (getBaseActivity().getPreferences().isAlwaysConnected())
					{
						loadFeed(mMenuItem.getCategory());
					}
					else
					{
						final QuestionDialogFragment questionDialogFragment =
								QuestionDialogFragment.newInstance(QuestionDialogFragment.DialogType.INTERNET_CONNECTION, null);
						questionDialogFragment.setListener(RssListFragment.this);
						questionDialogFragment.show(getFragmentManager(), QuestionDialogFragment.DialogType.INTERNET_CONNECTION.getTag());
					}
					break;
			}
		}
	};

	/**
	 * Downloads one feed and stores its items. The background step fetches, parses and replaces
	 * the rows; the main-thread steps rebuild the menu and report the change.
	 */
	public class FeedLoadTask extends AsyncTask<String, String, Integer>
	{
		public final RssListFragment rssListFragment = RssListFragment.this;
		@Override
		public Integer doInBackground(final String... params)
		{
			int newItems = 0;

			try
			{
				params[0] = params[0].replace("/feeds/rss/", "/feeds/app_rss/");
				final String urlToRemove = params[0].replace("https", "http");

				final ArrayList<RssModel> models = RssUtils.parseRssFromUrl(getActivity(), params[0], false);

				// Old rows are deleted only when parsing returned items, so an empty download
				// keeps the stored list; a failed delete is logged and the inserts go on.
				if (models.size() > 0)
				{
					try
					{
						final int removed = getActivity().getContentResolver().delete(
								AppContract.Rss.CONTENT_URI,
								"uId=?",
								new String[] { urlToRemove });
					}
					catch (final Exception e)
					{
						e.printStackTrace();
					}
				}

				for (final RssModel model : models)
				{
					// Counts every parsed item, not only unseen ones; onPostExecute uses it only
					// to test whether it is greater than zero.
					newItems++;
					try
					{
						getActivity().getContentResolver().insert(
								AppContract.Rss.CONTENT_URI,
								model.toContextValues());
					}
					catch (final SQLiteConstraintException exception)
					{
						// When the insert throws a constraint exception, the row with the model's
						// id is updated instead.
						getActivity().getContentResolver().update(
								AppContract.Rss.CONTENT_URI,
								model.toContextValues(),
								"id=?", new String[] { model.getId().toString() });
					}
				}
			}
			catch (final IllegalArgumentException | ParseException | IOException | SAXException | ParserConfigurationException | NullPointerException e)
			{
				// Any of these ends the loop early; items already written stay, and the count
				// reached so far is returned.
				e.printStackTrace();
			}
			return newItems;
		}

		@Override
		public void onPreExecute()
		{
			// AsyncTask marks the task RUNNING before this call, so the rebuilt menu shows the
			// spinning item.
			getActivity().supportInvalidateOptionsMenu();
		}

		@Override
		public void onPostExecute(final Integer result)
		{
			if (result > 0)
			{
				if (getActivity() != null)
				{
					// Runs only if something was parsed and the fragment is still attached; tells
					// observers of the Rss URI that the table changed.
					getActivity().getContentResolver().notifyChange(AppContract.Rss.CONTENT_URI, null);
					final Preferences preferences = new Preferences(RssListFragment.this.getContext());
					// Saves the key and value left in RssUtils' static fields by the parse.
					preferences.setString(RssUtils.currentKeyToSave, RssUtils.currentDateToSave);
				}
			}
			// Runs a MenuInvalidator for this task after RSS_REFRESH ms, whether or not anything
			// was stored.
			new Handler().postDelayed(new MenuInvalidator(this), RSS_REFRESH);
		}
	}
}
