/*
 * Draws a horizontally centred row of filled circles, one per page, and sizes itself to fit them.
 * Changing the count or the spacing asks for a new layout and a redraw, while moving the active
 * dot only redraws because the size stays the same. Measuring and drawing both use getDotsWidth,
 * so the reserved space and the drawn row agree.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import pl.tordanex.mykrk2013.R;

/**
 * A row of dots under a pager, one per page, with the current page's dot in orange.
 */
public class DotPagerIndicator extends View {

	public int dotsAmount;
	/** Space between two dots, in dips. */
	public int dotSpacing;
	/**
	 * An index outside 0 to dotsAmount - 1 leaves every dot grey.
	 */
	public int activeDot;

	public final float density;
	public final float radius;
	public final int activeColor;
	public final int inactiveColor;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// The radius is 4 dips in pixels, so density 2 gives 8 px.
		radius = 4 * density;
		activeColor = ContextCompat.getColor(context, R.color.krk_orange);
		inactiveColor = ContextCompat.getColor(context, R.color.border);
	}

	public void setDotsAmount(int dotsAmount) {
		this.dotsAmount = dotsAmount;
		refresh();
	}

	public void setDotSpacing(int dotSpacing) {
		this.dotSpacing = dotSpacing;
		refresh();
	}

	public void setActiveDot(int activeDot) {
		this.activeDot = activeDot;
		invalidate();
	}

	/**
	 * Measures and draws the dots again.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public final float getDotsWidth() {
		// Each dot is 2 * radius wide, with one gap between neighbours: 3 dots, radius 8, spacing
		// 6 at density 2 give 48 + 2 * 12 = 72 px. With no dots the width is 0, not one negative
		// gap.
		return dotsAmount * 2 * radius + Math.max(0, dotsAmount - 1) * dotSpacing * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(getDotsWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * The dots are centred in the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Start at the first dot's centre, which is the left edge of the centred row plus one
		// radius.
		float x = (getWidth() - getDotsWidth()) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < dotsAmount; i++) {
			paint.setColor(i == activeDot ? activeColor : inactiveColor);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + dotSpacing * density;
		}
	}
}
