package pl.tordanex.mykrk2013.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps one view so that a single margin can be read or written while the other three are kept.
 * Every method casts the view's current layout params to MarginLayoutParams, so the view must
 * already have margin-capable params. A view whose params are of another type makes the cast throw
 * ClassCastException, and a view with null params throws NullPointerException when a field is
 * read. Getters return the stored pixel values. Each setter changes those params in place and then
 * calls requestLayout, so the new margin is applied on the next layout pass.
 */
public class MarginProxy {

	public View view;

	public MarginProxy(View view) {
		this.view = view;
	}

	public int getBottomMargin() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return params.bottomMargin;
	}

	public int getLeftMargin() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return params.leftMargin;
	}

	public int getRightMargin() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return params.rightMargin;
	}

	public int getTopMargin() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return params.topMargin;
	}

	public void setBottomMargin(int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// setMargins needs all four values, so the three unchanged ones are read back from the
		// same params first.
		params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottom);
		view.requestLayout();
	}

	public void setEqualMargins(int margin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Sets all four sides to the same pixel value in one call.
		params.setMargins(margin, margin, margin, margin);
		view.requestLayout();
	}

	public void setLeftMargin(int left) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin);
		view.requestLayout();
	}
	public void setMargins(int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		view.requestLayout();
	}

	public void setRightMargin(int right) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, params.topMargin, right, params.bottomMargin);
		view.requestLayout();
	}
	
	public void setTopMargin(int top) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
		view.requestLayout();
	}

}
