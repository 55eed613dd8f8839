/*
 * A SearchView that shows suggestions from an ArrayAdapter attached straight to its inner
 * autocomplete field, instead of the cursor-based suggestions adapter. It opens the dropdown as
 * soon as that field gains focus. Each constructor calls initialize, which looks up the field, so
 * every later method can use it.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import pl.tordanex.mykrk2013.R;

public class CustomAdapterSearchView extends SearchView {

    public SearchView.SearchAutoComplete autoCompleteView;

    public CustomAdapterSearchView(Context context) {
        super(context);
        initialize();
    }

    public CustomAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void initialize() {
        // Finds the inner field by its appcompat id; setAdapter, setOnItemClickListener and
        // setText all dereference this reference.
        this.autoCompleteView = (SearchAutoComplete) findViewById(R.id.search_src_text);
        // Starts with no adapter and no item click listener on the field.
        setAdapter(null);
        setOnItemClickListener(null);
        // Opens the suggestion list as soon as the field is focused, before anything is typed.
        autoCompleteView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoCompleteView.showDropDown();
                }
            }
        });
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.autoCompleteView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.autoCompleteView.setOnItemClickListener(clickListener);
    }

    /**
     * The empty body means any cursor adapter passed in is dropped, so the ArrayAdapter set
     * through setAdapter stays on the field.
     */
    @Override
    public void setSuggestionsAdapter(CursorAdapter adapter) {
        // override this method not to change adapter behaviour
    }

    /**
     * Writes into the inner field directly rather than through the SearchView query methods.
     */
    public void setText(String text) {
        this.autoCompleteView.setText(text);
    }
}
