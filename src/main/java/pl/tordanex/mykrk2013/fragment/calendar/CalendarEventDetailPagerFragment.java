/*
 * Hosts event details in a view pager: the event is decoded from JSON fragment arguments and the
 * pager shows a single page, a CalendarEventDetailFragment built from that event. onCreate must
 * decode the event before the adapter creates its page, because getItem serializes the shared
 * event field back into a fresh intent under "_calendar". The page-change callbacks are registered
 * but do nothing.
 */
package pl.tordanex.mykrk2013.fragment.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.map.MapUtils;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.view.MapAwareViewPager;

public class CalendarEventDetailPagerFragment extends AbstractFragment implements ViewPager.OnPageChangeListener {

    /**
     * The tag includes the time the class was loaded, so it differs from one process run to the
     * next.
     */
    public static final String FRAGMENT_TAG = CalendarEventDetailPagerFragment.class.getSimpleName() + System.currentTimeMillis();

    /**
     * Bound in onViewCreated to the layout's pager view.
     */
    public MapAwareViewPager viewPager;

    /**
     * Decoded in onCreate and passed to the detail page as JSON.
     */
    public CalendarEventModel event;

    public static CalendarEventDetailPagerFragment newInstance(Intent intent) {
        CalendarEventDetailPagerFragment calendarEventDetailPagerFragment = new CalendarEventDetailPagerFragment();
        Bundle b = AbstractActivity.intentToFragmentArguments(intent);
        calendarEventDetailPagerFragment.setArguments(b);
        calendarEventDetailPagerFragment.setHasOptionsMenu(true);
        return calendarEventDetailPagerFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies the single detail page; as a state pager adapter it can destroy and restore page
     * fragments from saved state.
     */
    public class CalendarEventPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public Fragment getItem(int position) {
            MapUtils.getMap(getPreferences());
            Fragment ret = null;
            Intent intent = new Intent();
            // The detail fragment reads this key first when it decodes its event.
            intent.putExtra("_calendar", ModelUtils.toJson(event));
            switch (position) {
                case 0:
                    ret = CalendarEventDetailFragment.newInstance(intent);
                    break;
            }

            // Positions other than 0 give null, but getCount keeps the pager from requesting them.
            return ret;
        }

        @Override
        public int getCount() {
            // Only the single detail page exists.
            return 1;
        }

        public CalendarEventPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the page-selected callback for the first page, which the pager does not report for
        // its initial page.
        onPageSelected(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same argument check as the detail fragment: with neither key the activity is finished
        // and the event stays unset.
        if (getArguments() == null || (!getArguments().containsKey("_calendar") && !getArguments().containsKey("planner_object"))) {
            getActivity().finish();
        } else {
            String arg = "_calendar";
            if (!getArguments().containsKey("_calendar")) {
                arg = "planner_object";
            }
            event = ModelUtils.fromJson(getArguments().getString(arg), new TypeToken<CalendarEventModel>() {
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar_detail_pager, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (MapAwareViewPager) view.findViewById(R.id.object_pager_calendar);

        // The child fragment manager nests the detail page's lifecycle inside this fragment.
        final CalendarEventPagerAdapter adapter = new CalendarEventPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }
}
