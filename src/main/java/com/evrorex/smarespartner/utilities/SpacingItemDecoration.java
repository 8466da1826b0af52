/*
 * Gives every RecyclerView item half the requested spacing on each side and pads the list by the
 * same half. Neighbouring items therefore end up a full spacing apart, and edge items sit a full
 * spacing from the list border.
 */
package com.evrorex.smarespartner.utilities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        // For example, spacing 16 gives 8 per side; an odd value such as 15 rounds down to 7
        // through integer division.
        this.spacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Padding is set only while the left padding differs, so later calls do not reset it.
        // Turning off clipToPadding lets items draw into the padding while scrolling.
        if (parent.getPaddingLeft() != spacing) {
            parent.setPadding(spacing, spacing, spacing, spacing);
            parent.setClipToPadding(false);
        }

        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
