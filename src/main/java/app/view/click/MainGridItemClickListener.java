/*
 * Click listener bound to one grid position that forwards the clicked view and that stored
 * position to the grid's itemClickListener.
 */
package app.view.click;

import android.view.View;

import pl.tordanex.mykrk2013.view.MainGrid;

public class MainGridItemClickListener implements View.OnClickListener {


    public final int position;
    public final MainGrid grid;

    @Override
    public void onClick(View assignedView) {
        // The listener is looked up on each click, so it must be set on the grid first.
        grid.itemClickListener.onItemClick(assignedView, position);
    }

    public MainGridItemClickListener(MainGrid grid, int position) {
        this.grid = grid;
        this.position = position;
    }
}
