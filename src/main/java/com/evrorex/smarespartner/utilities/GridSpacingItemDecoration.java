/*
 * Item decoration that puts an even gap of spacing between grid columns and rows, with an optional
 * margin of the same width on the outer edges. Each item's column is its adapter position modulo
 * spanCount, and left and right are swapped for right-to-left layouts.
 */
package com.evrorex.smarespartner.utilities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount, spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        boolean isRtl = Utilities.isRtlLayout();

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30,
            // so every gap and both edges total 30.
            int l = spacing - column * spacing / spanCount;
            int r = (column + 1) * spacing / spanCount;
            if(isRtl) {
                outRect.left = r;
                outRect.right = l;
            } else {
                outRect.left = l;
                outRect.right = r;
            }
            // Only the first row gets a top margin, while every row gets a bottom one.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0, which leaves 30 between
            // columns and nothing outside.
            int l = column * spacing / spanCount;
            int r = spacing - (column + 1) * spacing / spanCount;
            if(isRtl) {
                outRect.left = r;
                outRect.right = l;
            } else {
                outRect.left = l;
                outRect.right = r;
            }
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
