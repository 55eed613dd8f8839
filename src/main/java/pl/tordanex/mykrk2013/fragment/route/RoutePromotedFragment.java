/*
 * Shows a swipeable strip of promoted addresses. A CursorLoader reads rows with promo=1 from the
 * addresses content URI in random order, and each row becomes an AddressModel. A pager adapter
 * creates one ObjectDescriptionFragment per address. onViewCreated must run first, because it
 * finds the pager, dot indicator and title that onLoadFinished and onPageSelected write to. The
 * indicator shows four placeholder dots until data arrives; after that, each page change moves the
 * active dot and shows that address's name.
 */
package pl.tordanex.mykrk2013.fragment.route;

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
import pl.tordanex.mykrk2013.fragment.object.ObjectDescriptionFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

public class RoutePromotedFragment extends AbstractFragment implements ViewPager.OnPageChangeListener,
                                                                       LoaderManager.LoaderCallbacks<Cursor> {
    public static final String FRAGMENT_TAG = RoutePromotedFragment.class.getSimpleName();
    public ArrayList<AddressModel> addresses = new ArrayList<>();
    public ViewPager promotedPager;
    public DotPagerIndicator pagerIndicator;
    public TextView titleView;

    public static RoutePromotedFragment newInstance(Intent intent) {
        RoutePromotedFragment fragment = new RoutePromotedFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Loader<Cursor> loader = getLoaderManager().getLoader(Constant.LOADER_PROMOTED);
        // Restarts a running loader to force a fresh query; otherwise initLoader creates or
        // reconnects to it.
        if (loader != null && loader.isStarted()) {
            getLoaderManager().restartLoader(Constant.LOADER_PROMOTED, null, this);
        } else {
            getLoaderManager().initLoader(Constant.LOADER_PROMOTED, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        if (id == Constant.LOADER_PROMOTED) {
            loader.setUri(AppContract.Addresses.CONTENT_URI);
            String selection = "promo=1";
            loader.setSelection(selection);
            // With SQLite RANDOM() ordering, the promoted order can differ on every load.
            loader.setSortOrder("RANDOM()");
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promoted, container, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //NOP
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty or missing result leaves the four placeholder dots and the pager untouched.
        if (loader.getId() == Constant.LOADER_PROMOTED && cursor != null && cursor.getCount() > 0) {
            // The list is cleared so a reload does not append duplicates, and the cursor is
            // rewound because it may already have been read.
            addresses.clear();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                addresses.add(new AddressModel(cursor));
            }
            int amount = cursor.getCount();
            pagerIndicator.setDotsAmount(amount);
            // The adapter shares this fragment's addresses list, so pager positions and
            // onPageSelected indexes refer to the same order.
            promotedPager.setAdapter(new PromotedPagerAdapter(getChildFragmentManager(), addresses));
            pagerIndicator.setActiveDot(1);
            pagerIndicator.setActiveDot(0);
            final String text = addresses.get(0).getName();
            titleView.setText(text);
            // The indicator is refreshed again 200 ms later on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerIndicator.refresh();
                }
            }, 200);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //NOP
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //NOP
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes addresses in the same order the adapter uses.
        pagerIndicator.setActiveDot(position);
        final String text = addresses.get(position).getName();
        titleView.setText(text);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        promotedPager = (ViewPager) view.findViewById(R.id.promoted_pager);
        promotedPager.addOnPageChangeListener(this);
        pagerIndicator = (DotPagerIndicator) view.findViewById(R.id.promoted_indicator);
        titleView = (TextView) view.findViewById(R.id.promoted_title);
        // Placeholder dots are shown while the loader is still running; onLoadFinished resets the
        // count to the number of rows.
        int loadingDots = 4;
        pagerIndicator.setDotsAmount(loadingDots);
        pagerIndicator.setDotSpacing(10);
        pagerIndicator.setActiveDot(0);
    }

    public class PromotedPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<AddressModel> addresses;

        public PromotedPagerAdapter(FragmentManager fm, ArrayList<AddressModel> addresses) {
            super(fm);
            this.addresses = addresses;
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Fragment getItem(int position) {
            AddressModel address = addresses.get(position);
            // The address JSON is written onto the activity's own intent, so each call overwrites
            // the previous "_address" extra before newInstance builds the fragment from that
            // intent.
            Intent intent = RoutePromotedFragment.this.getActivity().getIntent();
            intent.putExtra("_address", ModelUtils.toJson(address));
            return ObjectDescriptionFragment.newInstance(intent);
        }
    }
}
