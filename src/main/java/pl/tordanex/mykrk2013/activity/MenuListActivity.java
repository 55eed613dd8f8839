/*
 * Shows the menu list and, on master-detail layouts, a promoted-objects pane beside it. Both
 * fragments are looked up by tag first, so instances restored after recreation are reused. Both
 * replacements go into one transaction committed at the end, so the panes change together.
 */
package pl.tordanex.mykrk2013.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.MenuListFragment;
import pl.tordanex.mykrk2013.fragment.object.ObjectPromotedFragment;

public class MenuListActivity extends AbstractMenuActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only master_detail has object_detail_container, which the promoted fragment needs.
        if (isMasterDetail()) {
            setContentView(R.layout.master_detail);
        } else {
            setContentView(R.layout.object_list);
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (isMasterDetail()) {

            ObjectPromotedFragment promotedFragment = (ObjectPromotedFragment) fragmentManager.findFragmentByTag(ObjectPromotedFragment.FRAGMENT_TAG);
            if (promotedFragment == null) {
                promotedFragment = ObjectPromotedFragment.newInstance(getIntent());
            }
            fragmentTransaction.replace(R.id.object_detail_container, promotedFragment, ObjectPromotedFragment.FRAGMENT_TAG);

        }

        // The list fragment is needed on both layouts, so it is placed unconditionally.
        MenuListFragment listFragment = (MenuListFragment) fragmentManager.findFragmentByTag(MenuListFragment.FRAGMENT_TAG);
        if (listFragment == null) {
            listFragment = MenuListFragment.newInstance(getIntent());
        }
        fragmentTransaction.replace(R.id.object_list, listFragment, MenuListFragment.FRAGMENT_TAG);

        // A single commit applies the detail and list replacements together.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
