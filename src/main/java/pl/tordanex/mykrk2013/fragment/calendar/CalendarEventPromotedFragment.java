/*
 * Shows up to four events from the calendar events provider as swipeable pages, each page a
 * CalendarEventDetailFragment, with a dot indicator marking the current page. onViewCreated wires
 * up the pager and the indicator. onActivityCreated, which runs after it, starts the loader, so
 * both views exist when onLoadFinished fills the list, sets the adapter and resizes the dots.
 * onPageSelected then moves the active dot as the user swipes.
 */
package pl.tordanex.mykrk2013.fragment.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.view.DotPagerIndicator;

/**
 * Fragment wymieniający kilka promowanych wydarzeń z bazy danych i umożliwiający przejście
 * do ich szczegółów.
 */
public class CalendarEventPromotedFragment extends AbstractFragment implements ViewPager.OnPageChangeListener,
        LoaderManager.LoaderCallbacks<Cursor>{
    public static final String FRAGMENT_TAG = CalendarEventPromotedFragment.class.getSimpleName();
    public ViewPager pager;
    public DotPagerIndicator dotIndicator;
    /**
     * Cleared and refilled on each load. The pager adapter holds this same list.
     */
    public ArrayList<CalendarEventModel> promotedEvents = new ArrayList<>();

    public static CalendarEventPromotedFragment newInstance(Intent intent) {
        CalendarEventPromotedFragment fragment = new CalendarEventPromotedFragment();
        fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Pierwsze wejście -> zlecenie do wczytania danych z bazy
        if (getLoaderManager().getLoader(Constant.LOADER_PROMOTED_CALENDAR) == null || !getLoaderManager().getLoader(Constant.LOADER_PROMOTED_CALENDAR).isStarted()) {
            getLoaderManager().initLoader(Constant.LOADER_PROMOTED_CALENDAR, null, this);
        } else {
            //Reset cursor loader i ponowne pobranie danych z bazki
            getLoaderManager().restartLoader(Constant.LOADER_PROMOTED_CALENDAR, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        // No selection or sort order is set, so rows come in the provider's default order.
        if (Constant.LOADER_PROMOTED_CALENDAR == id) {
            //definicja pobranego pola i nazwa kolumny na indywiduale idy (konieczne do CursorLoadera)
            loader.setProjection(new String[]{"*", "id AS _id"});
            loader.setUri(AppContract.CalendarEvents.CONTENT_URI);
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promoted, container, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == Constant.LOADER_PROMOTED_CALENDAR) {
            // With an empty cursor, the pager gets no adapter and the indicator keeps its three
            // placeholder dots.
            if (data != null && data.getCount() > 0) {
                int counter = 0;
                promotedEvents.clear();
                data.moveToPosition(-1);
                // najwyżej 4 promowane wydarzenia
                while (data.moveToNext() && counter < 4) {
                    CalendarEventModel eventItem = new CalendarEventModel(data);
                    promotedEvents.add(eventItem);
                    counter++;
                }

                // Replaces the placeholder count set in onViewCreated with the number of pages
                // actually built.
                dotIndicator.setDotsAmount(counter);
                // Pages are nested fragments, so they are managed by the child fragment manager. A
                // new adapter is built on every load.
                pager.setAdapter(new CalendarEventPagerAdapter(getChildFragmentManager(), promotedEvents));
                //Reset stylów
                dotIndicator.setActiveDot(1);
                dotIndicator.setActiveDot(0);

                // Redraws the indicator 200 ms later, on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dotIndicator.refresh();
                    }
                }, 200);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Użytkownik dotknął strony, nie robimy nic
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Użytkownik przewija stronę, nie robimy nic
    }

    @Override
    public void onPageSelected(int position) {
        // Użytkownik wybrał jakąś stronę, zmieniamy aktywną kropkę
        dotIndicator.setActiveDot(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pager strony ze slidami
        pager = (ViewPager) view.findViewById(R.id.promoted_pager);
        // Registering this fragment is what lets onPageSelected move the active dot.
        pager.addOnPageChangeListener(this);

        // Wskaźnik slidów
        dotIndicator = (DotPagerIndicator) view.findViewById(R.id.promoted_indicator);
        // Three placeholder dots are shown until the first load sets the real count.
        dotIndicator.setDotsAmount(3);
        dotIndicator.setDotSpacing(10);
        dotIndicator.setActiveDot(0);

        getActivity().setTitle(getString(R.string.promote_title));
    }

    /**
     * Adapter slidów
     */
    public class CalendarEventPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<CalendarEventModel> events;

        /**
         * The list is kept by reference, so getCount follows the list it was given.
         */
        public CalendarEventPagerAdapter(FragmentManager fragmentManager, ArrayList<CalendarEventModel> events) {
            super(fragmentManager);
            this.events = events;
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no fragment yet. The
            // event is passed as JSON under "_calendar", with show_title set to false.
            CalendarEventModel item = events.get(position);
            Intent i = new Intent();
            i.putExtra("_calendar", ModelUtils.toJson(item));
            i.putExtra("show_title", false);
            return CalendarEventDetailFragment.newInstance(i);
        }
    }
}
