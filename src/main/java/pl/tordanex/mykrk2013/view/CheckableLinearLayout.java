/*
 * A LinearLayout that holds a checked flag and reports it as the state_checked drawable state, so
 * state-list backgrounds can react to it. It also copies the flag into the selected state of its
 * children and grandchildren. setChecked is the single writer of the flag, and toggle calls it.
 * Each change refreshes the drawable state, which runs onCreateDrawableState again.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * A single entry is merged in while checked, which is why onCreateDrawableState asks for
     * exactly one extra slot.
     */
    public static final int[] checkedDrawableState = { android.R.attr.state_checked };

    public boolean checked;

    public CheckableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(final Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot gives mergeDrawableStates room for state_checked; without it the merge
        // would have no free space in the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedDrawableState);
        }
        return drawableState;
    }

    @Override
    public void setChecked(final boolean checked) {
        this.checked = checked;
        // Rebuilds the drawable state now, so the background redraws with or without
        // state_checked.
        refreshDrawableState();

        // Only two levels are marked selected, the direct children and their own direct children;
        // views nested deeper keep their selected state.
        for (int ii = 0; ii < getChildCount(); ii++) {
            final View child = getChildAt(ii);
            child.setSelected(checked);
            if (child instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) child;
                for (int jj = 0; jj < viewGroup.getChildCount(); jj++) {
                    final View grandChild = viewGroup.getChildAt(jj);
                    grandChild.setSelected(checked);
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
