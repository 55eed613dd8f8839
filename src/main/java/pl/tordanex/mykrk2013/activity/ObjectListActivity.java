/*
 * Lists address objects and, on master-detail layouts, shows either promoted objects or one
 * object's description beside the list. onCreate reuses or creates the list fragment and then
 * always calls setFirstView, which fills the detail pane from the launching intent on wide layouts
 * and does nothing on single-pane layouts. loadDescription, the list fragment's callback, either
 * swaps the pane to an ObjectDescriptionFragment or starts ObjectDetailActivity. In both cases it
 * passes the object as JSON under EXTRA_INTENT_MODEL.
 */
package pl.tordanex.mykrk2013.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.object.ObjectDescriptionFragment;
import pl.tordanex.mykrk2013.fragment.object.ObjectListFragment;
import pl.tordanex.mykrk2013.fragment.object.ObjectPromotedFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Constant;

public class ObjectListActivity extends AbstractMenuActivity implements ObjectListFragment.Callbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isMasterDetail()) {
            setContentView(R.layout.master_detail);
        } else {
            setContentView(R.layout.object_list);
        }

        // When switching from landscape to portrait mode, the activity is already
        // created so we check it first
        ObjectListFragment listFragment = (ObjectListFragment) getSupportFragmentManager().findFragmentByTag(ObjectListFragment.FRAGMENT_TAG);
        // A restored list fragment is reused; otherwise one is built from the launching intent.
        if (listFragment == null) {
            listFragment = ObjectListFragment.newInstance(getIntent());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.object_list, listFragment, ObjectListFragment.FRAGMENT_TAG)
                .commit();

        // Runs on every creation, so after recreation the detail pane is rebuilt from the intent
        // and replaces whatever was restored.
        setFirstView(getIntent());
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

    @Override
    public void setFirstView(Intent intent) {
        // The presence check uses getIntent() while the JSON is read from the intent parameter;
        // onCreate passes getIntent(), so both agree there.
        final Bundle args = getIntent().getExtras();

        final boolean withOpenedObject = (args != null && args.containsKey(Constant.EXTRA_PLANNER_OBJECT));

        if (isMasterDetail()) {
            if (withOpenedObject) {
                try {
                    // The planner object is an AddressModel serialized as JSON; it is shown
                    // through the same loadDescription that a list tap uses.
                    String objectString = intent.getStringExtra(Constant.EXTRA_PLANNER_OBJECT);
                    AddressModel objectModel = ModelUtils.fromJson(objectString, new TypeToken<AddressModel>() {
                    });
                    loadDescription(objectModel);
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                    finish();
                }
            } else {
                // Without an opened object, the pane shows promoted objects.
                ObjectPromotedFragment promotedFragment = ObjectPromotedFragment.newInstance(
                        intent);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.object_detail_container, promotedFragment,
                                ObjectPromotedFragment.FRAGMENT_TAG)
                        .commit();
            }
        }
    }

    @Override
    public void loadDescription(AddressModel objectModel) {
        if (isMasterDetail()) {

            // The model is stored in the activity's own intent under EXTRA_INTENT_MODEL, replacing
            // any previous one, and the description fragment is built from that intent.
            Intent intent = getIntent();
            intent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(objectModel));

            ObjectDescriptionFragment fragment = ObjectDescriptionFragment.newInstance(intent);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.object_detail_container, fragment, ObjectDescriptionFragment.FRAGMENT_TAG)
                    .commit();

            // Pops the top back-stack entry, if there is one; the replace above is not itself
            // added to the back stack.
            getSupportFragmentManager().popBackStack();

        } else {

            // On single-pane layouts the object goes to a separate detail activity as JSON.
            Intent detailIntent = new Intent(this, ObjectDetailActivity.class);
            detailIntent.putExtra(Constant.EXTRA_INTENT_MODEL, ModelUtils.toJson(objectModel));
            startActivity(detailIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity finishes when the map it started returns with any result other than going
        // back to the list.
        if (requestCode == Constant.OBJECT_LIST_ACTIVITY_REQUEST_CODE
                && resultCode != Constant.OBJECT_LIST_ACTIVITY_RESULT_JUST_GO_BACK)
            finish();
    }
}
