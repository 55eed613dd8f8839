/*
 * Shows a fixed set of news rows, picked by id, as swipeable pages with a dot indicator and a
 * title line. A cursor loader reads those rows from the RSS content provider. onLoadFinished
 * copies them into models and hands that list to PromotedPagerAdapter, which builds one
 * RssDetailFragment per page from each model's JSON. onPageSelected moves the active dot and shows
 * the title of the model at the same index, so models must stay in step with the pager's pages.
 */
package pl.tordanex.mykrk2013.fragment.rss;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RssModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

/**
 * A fragment showing promoted RSS news in a pager with a dot indicator and the current title.
 */
public class RssPromotedFragment extends AbstractFragment implements ViewPager.OnPageChangeListener,
		LoaderManager.LoaderCallbacks<Cursor>
{
	public DotPagerIndicator				dotIndicator;
	/**
	 * Rows of the last delivered cursor in cursor order; shared by reference with the pager
	 * adapter and read by onPageSelected.
	 */
	public ArrayList<RssModel>				models							= new ArrayList<>();
	private static final int				RSS_PROMOTED_LOADER				= Constant.LOADER_PROMOTED;
	public static final String				FRAGMENT_TAG					= RssPromotedFragment.class.getSimpleName();
	public ViewPager						viewPager;
	public TextView titleView;

	public static RssPromotedFragment newInstance(final Intent intent)
	{
		final RssPromotedFragment rssPromotedFragment = new RssPromotedFragment();
		rssPromotedFragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		rssPromotedFragment.setHasOptionsMenu(true);
		return rssPromotedFragment;
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (getLoaderManager().getLoader(RSS_PROMOTED_LOADER) != null && getLoaderManager().getLoader(RSS_PROMOTED_LOADER).isStarted())
		{
			getLoaderManager().restartLoader(RSS_PROMOTED_LOADER, null, this);
		}
		else
		{
			getLoaderManager().initLoader(RSS_PROMOTED_LOADER, null, this);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle bundle)
	{
		final CursorLoader loader = new CursorLoader(getActivity());
		switch (loaderId)
		{
			case RSS_PROMOTED_LOADER:
				loader.setUri(AppContract.Rss.CONTENT_URI);

				// The ids are written into the SQL as "id IN (...)". No sort order is set, so the
				// pages follow the provider's default order.
				final String promotedPostsId = "124485, 125762, 126782";
				String selection = new StringBuilder().append("id").append(" IN (").append(promotedPostsId).toString();
				selection = new StringBuilder().append(selection).append(")").toString();
				loader.setSelection(selection);
				break;
		}
		return loader;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.promoted, container, false);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor)
	{
		switch (loader.getId())
		{
			case RSS_PROMOTED_LOADER:
				// An empty result leaves the placeholder dots and the pager from before unchanged.
				if (cursor != null && cursor.getCount() > 0)
				{
					// A cursor handed again is past its last row, so it is rewound and every row is
					// read into the emptied list.
					models.clear();
					// A cursor delivered again may be past its last row, so it is rewound and read
					// into the cleared list.
					cursor.moveToPosition(-1);
					while (cursor.moveToNext())
					{
						models.add(new RssModel(cursor));
					}

					dotIndicator.setDotsAmount(cursor.getCount());

					// A new adapter is built on every delivery; the pages are nested fragments, so
					// it uses the child fragment manager.
					final PromotedPagerAdapter pagerAdapter = new PromotedPagerAdapter(getChildFragmentManager(), models);
					viewPager.setAdapter(pagerAdapter);

					// Index 0 is safe here because the count was checked above.
					titleView.setText(models.get(0).getTitle());

					dotIndicator.setActiveDot(1);
					dotIndicator.setActiveDot(0);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							dotIndicator.refresh();
						}
					}, 200);
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> cursorLoader)
	{
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(final int position)
	{
		dotIndicator.setActiveDot(position);
		// The position indexes models directly, since the pages are built from that same list in
		// the same order.
		titleView.setText(models.get(position).getTitle());
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		viewPager = (ViewPager) view.findViewById(R.id.promoted_pager);
		viewPager.addOnPageChangeListener(this);
		dotIndicator = (DotPagerIndicator) view.findViewById(R.id.promoted_indicator);
		titleView = (TextView) view.findViewById(R.id.promoted_title);
		// Three placeholder dots show until the loader delivers; onLoadFinished sets the count to
		// the number of rows.
		final int amountOfDots = 3;
		dotIndicator.setDotsAmount(amountOfDots);
		dotIndicator.setDotSpacing(10);
		dotIndicator.setActiveDot(0);
	}

	/**
	 * Each page is an RssDetailFragment built from one model's JSON with show_title false; the
	 * title is shown in titleView instead.
	 */
	public class PromotedPagerAdapter extends FragmentPagerAdapter
	{
		public ArrayList<RssModel>				models;

		public PromotedPagerAdapter(final FragmentManager fm, final ArrayList<RssModel> models)
		{
			super(fm);

			this.models = models;
		}

		@Override
		public int getCount()
		{
			return models.size();
		}

		@Override
		public Fragment getItem(final int position)
		{
			final RssModel rssModel = models.get(position);
			final Intent intent = new Intent();
			intent.putExtra("_json", ModelUtils.toJson(rssModel));
			intent.putExtra("show_title", false);
			return RssDetailFragment.newInstance(intent);
		}
	}
}
