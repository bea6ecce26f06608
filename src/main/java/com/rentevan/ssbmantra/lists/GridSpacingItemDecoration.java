/*
 * Gives each grid cell offsets so that columns are evenly spaced, with each cell's left and right
 * insets cut from spacing so that neighbouring insets add up to one spacing. With includeEdge
 * true, spanCount 3 and spacing 30, the columns get left/right insets of 30/10, 20/20 and 10/30;
 * with includeEdge false they get 0/20, 10/10 and 20/0.
 */
package com.rentevan.ssbmantra.lists;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        // The column comes from the adapter position alone, so this assumes every item spans
        // exactly one column.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets a top inset while every row gets a bottom one, so outer and
            // inner vertical gaps both equal spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }

            outRect.bottom = spacing; // item bottom
        } else {
            // column * ((1f / spanCount) * spacing)
            outRect.left = column * spacing / spanCount;
            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
