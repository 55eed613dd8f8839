/*
 * Shows the details of one address object in a view pager that has a single page. newInstance
 * copies the intent extras into the fragment arguments and turns on the options menu. onCreate
 * reads the AddressModel from those arguments as JSON. onViewCreated attaches the adapter, which
 * serializes the model back into an intent for the description page. The model must therefore be
 * parsed in onCreate before the pager asks the adapter for a page.
 */
package pl.tordanex.mykrk2013.fragment.object;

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
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.view.MapAwareViewPager;

public class ObjectDetailFragment extends AbstractFragment implements ViewPager.OnPageChangeListener {

    public static final String FRAGMENT_TAG = ObjectDetailFragment.class
            .getSimpleName();

    public MapAwareViewPager objectPager;

    public AddressModel addressModel;

    /**
     * Factory used instead of the constructor so the arguments and options-menu flag are set
     * before the fragment is attached.
     */
    public static ObjectDetailFragment newInstance(Intent intent) {
        ObjectDetailFragment result = new ObjectDetailFragment();
        result.setArguments(AbstractActivity.intentToFragmentArguments(intent));
        result.setHasOptionsMenu(true);
        return result;
    }

    /*
     * Fragment callbacks
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onPageSelected(0);
    };

    @SuppressWarnings("serial")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When both keys are present, "_json" wins over "planner_object". Whichever key is chosen,
        // its string value is parsed with Gson into an AddressModel.
        if (getArguments() != null
                && (getArguments().containsKey("_json") 
                        || getArguments().containsKey("planner_object"))) {
            String key = getArguments().containsKey("_json") ?
                    "_json" : "planner_object";
            addressModel = ModelUtils.fromJson(
                    getArguments().getString(key),
                    new TypeToken<AddressModel>() {
                    });
        } else {
            // With no usable argument the host activity is closed, and addressModel stays null.
            getActivity().finish();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.object_detail, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The info item jumps back to the first page, the description. Any other id falls through
        // to the superclass handler.
        case R.id.menu_open_info:
            objectPager.setCurrentItem(0);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While page 0 is current, the action bar title is reset to the app name on every scroll
        // callback, if an action bar exists.
        if (getBaseActivity().getSupportActionBar() != null && objectPager.getCurrentItem() == 0) {
            getBaseActivity().getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the fragment returns to the foreground.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager exists only after the view is inflated, so the scroll callbacks that read
        // objectPager can only fire after this point.
        objectPager = (MapAwareViewPager) view.findViewById(R.id.object_pager);
        ObjectPagerAdapter adapter = new ObjectPagerAdapter(getChildFragmentManager());
        objectPager.setAdapter(adapter);
        objectPager.addOnPageChangeListener(this);
    }

    /*
     * Classes
     */
    public class ObjectPagerAdapter extends FragmentStatePagerAdapter {
        
        /**
         * Uses the child fragment manager passed in from onViewCreated, so the page fragments are
         * owned by this fragment.
         */
        public ObjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Intent intent;
            MapUtils.getMap(getPreferences());

            intent = new Intent();
            // The model is re-encoded as JSON under "_address", which is the form the description
            // page receives.
            intent.putExtra("_address", ModelUtils.toJson(addressModel));

            // Only position 0 builds a fragment; every other position returns null.
            switch (position) {
            case 0:
                return ObjectDescriptionFragment.newInstance(intent);
            default:
                return null;
            }
        }

        @Override
        public int getCount() {
            // One page, so the pager only ever requests position 0.
            return 1;
        }

    }

}
