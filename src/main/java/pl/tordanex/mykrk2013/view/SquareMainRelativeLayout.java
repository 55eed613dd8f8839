package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import pl.tordanex.mykrk2013.R;

/**
 * A RelativeLayout that measures itself square by passing a single MeasureSpec as both width and
 * height: the height spec in landscape and the width spec otherwise. The landscape flag is read
 * from a boolean resource only in the constructors, or whenever updateLandscape is called again.
 */
public class SquareMainRelativeLayout extends RelativeLayout {

	public boolean landscape = false;

	public SquareMainRelativeLayout(Context context) {
		super(context);
		updateLandscape();
	}

	public SquareMainRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateLandscape();
	}

	public SquareMainRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateLandscape();
	}

	public final void updateLandscape() {
		landscape = getContext().getResources().getBoolean(R.bool.isLandscape);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (landscape) {
			// Example: in landscape with an exact height of 600 px, the layout measures as 600 by
			// 600 whatever width it was offered.
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
		}
		else {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

}
