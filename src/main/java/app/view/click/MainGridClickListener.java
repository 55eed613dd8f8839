/*
 * Click listener bound to one grid position that forwards the clicked view and that fixed position
 * to the grid's itemClickListener.
 */
package app.view.click;

import android.view.View;

import pl.tordanex.mykrk2013.view.MainGrid;

public class MainGridClickListener implements View.OnClickListener {


    public final int position;
    public final MainGrid grid;

    @Override
    public void onClick(View assignedView) {
        // itemClickListener is read at click time, so it must be set on the grid before any click.
        grid.itemClickListener.onItemClick(assignedView, position);
    }

    public MainGridClickListener(MainGrid grid, int position) {
        this.grid = grid;
        this.position = position;
    }
}
