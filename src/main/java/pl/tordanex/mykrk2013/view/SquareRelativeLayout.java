/*
 * Keeps the relative layout square by measuring it with the width spec for both dimensions, so the
 * height follows the width and the height spec from the parent is ignored.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measures with the width spec for both dimensions to keep the layout square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is never read, so XML height settings have no effect on the measured
        // size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
