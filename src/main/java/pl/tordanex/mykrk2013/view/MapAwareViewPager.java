/*
 * A ViewPager that counts any SurfaceView or PagerTabStrip under a horizontal drag as scrollable,
 * so the pager leaves the swipe to that view instead of changing page; all other views get the
 * default check.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

public class MapAwareViewPager extends ViewPager {

    public MapAwareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return v instanceof SurfaceView || v instanceof PagerTabStrip || super.canScroll(v, checkV, dx, x, y);
    }

}
