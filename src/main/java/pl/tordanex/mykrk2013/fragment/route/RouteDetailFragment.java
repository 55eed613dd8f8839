/*
 * Hosts a view pager whose only page is a RouteDescriptionFragment for a route. onCreate parses
 * the route from the "_json" argument, or from "planner_object" when "_json" is absent. If neither
 * is present, it finishes the activity. onViewCreated attaches a pager adapter that runs in this
 * fragment's child fragment manager. The page change callbacks and the menu overrides do nothing
 * beyond calling super.
 */
package pl.tordanex.mykrk2013.fragment.route;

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
import pl.tordanex.mykrk2013.activity.MapActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.view.MapAwareViewPager;

public class RouteDetailFragment extends AbstractFragment
    implements
    ViewPager.OnPageChangeListener {
    public static final String     FRAGMENT_TAG = RouteDetailFragment.class.getSimpleName();
    public RouteModel              route;
    public MapAwareViewPager       pager;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @return A new instance of fragment RouteDetailFragment.
     */
    @SuppressWarnings("deprecation")
    public static RouteDetailFragment newInstance(Intent i) {
        RouteDetailFragment f = new RouteDetailFragment();
        f.setArguments(AbstractActivity.intentToFragmentArguments(i));
        // The options menu is turned on, but onCreateOptionsMenu and onOptionsItemSelected only
        // defer to the superclass.
        f.setHasOptionsMenu(true);
        return f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && (getArguments().containsKey("_json") || getArguments().containsKey("planner_object"))) {
            // Here "_json" takes precedence over "planner_object", the reverse of the order in
            // RouteDescriptionFragment.onCreate.
            route = ModelUtils.fromJson(getArguments().getString(getArguments().containsKey("_json") ? "_json" : "planner_object"), new TypeToken<RouteModel>() {
            });
        } else {
            getActivity().finish();
            // Returning leaves route null, so the pager adapter must not build a page in that
            // case.
            return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_detail, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (MapAwareViewPager) view.findViewById(R.id.route_pager);

        // The pages live in this fragment's own child manager, so they are restored with it.
        RoutePagerAdapter adapter = new RoutePagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

    }

    /**
     * Serves exactly one page, the route description, at position 0.
     */
    public class RoutePagerAdapter extends FragmentStatePagerAdapter {

        public RoutePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Intent map = new Intent(getActivity(), MapActivity.class);
            map.putExtra("_json", ModelUtils.toJson(route));
            // Adds the route JSON as "_address" to the host activity's own intent. The page's
            // arguments then carry that extra as well as the intent's original "_json" or
            // "planner_object" data.
            Intent i = getActivity().getIntent();
            i.putExtra("_address", ModelUtils.toJson(route));
            switch (position) {
            case 0:
                return RouteDescriptionFragment.newInstance(i);
            default:
                break;
            }
            // Position 0 is the only one the pager requests, because getCount returns 1.
            return null;
        }
    }

}
