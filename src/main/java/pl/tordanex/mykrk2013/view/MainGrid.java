package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import app.view.click.MainGridItemClickListener;

import pl.tordanex.mykrk2013.R;

/**
 * Home screen grid: one square tile per adapter item, three a row in portrait and four in
 * landscape. A tile tap goes to itemClickListener with the tile position.
 */
public class MainGrid extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public OnItemClickListener itemClickListener;
	public Adapter adapter;
	public int columns;

	/**
	 * Rebuilds the tiles whenever the adapter data changes, for example when a new cursor is
	 * swapped in.
	 */
	public final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshTiles();
		}

		@Override
		public void onInvalidated() {
			refreshTiles();
		}
	};

	public MainGrid(Context context) {
		this(context, null);
	}

	public MainGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		columns = context.getResources().getBoolean(R.bool.isLandscape) ? 4 : 3;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		refreshTiles();
	}

	public final void refreshTiles() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tile = adapter.getView(i, null, this);
			tile.setOnClickListener(new MainGridItemClickListener(this, i));
			addView(tile);
		}
	}

	/**
	 * Columns share the width equally and every tile is as high as it is wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = (width - getPaddingLeft() - getPaddingRight()) / columns;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int rows = (getChildCount() + columns - 1) / columns;
		setMeasuredDimension(width, resolveSize(rows * cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
		for (int i = 0; i < getChildCount(); i++) {
			int left = getPaddingLeft() + (i % columns) * cell;
			int top = getPaddingTop() + (i / columns) * cell;
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
