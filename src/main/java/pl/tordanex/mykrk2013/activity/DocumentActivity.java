/*
 * Hosts a DocumentFragment built from the launching intent in the single fragment container, with
 * the home button acting as back.
 */
package pl.tordanex.mykrk2013.activity;

import android.os.Bundle;
import android.view.MenuItem;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.fragment.DocumentFragment;

public class DocumentActivity extends AbstractMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            // Reuses a fragment already tagged FRAGMENT_TAG before building a new one from the
            // intent.
            DocumentFragment fragment = (DocumentFragment) getSupportFragmentManager().findFragmentByTag(DocumentFragment.FRAGMENT_TAG);
            if (fragment == null) {
                fragment = DocumentFragment.newInstance(getIntent());
            }

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, DocumentFragment.FRAGMENT_TAG)
                    .commit();
        }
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
