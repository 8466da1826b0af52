/*
 * Draws a light grey line under each row of a RecyclerView except the last attached one. The
 * constructor converts the dp sizes to pixels once. getItemOffsets reserves the line's height
 * below every item, and onDraw paints into that space, swapping the insets in right-to-left
 * layouts so that the start inset stays on the side where reading starts.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line between rows, inset from the start and the end; sizes in dp.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float startInset;
    private final float endInset;
    private final float height;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, float startInsetDp, float endInsetDp, float heightDp) {
        Utilities utilities = Utilities.fromContext(context);
        startInset = utilities.dpToPx(startInsetDp);
        endInset = utilities.dpToPx(endInsetDp);
        height = utilities.dpToPx(heightDp);
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rounded up so the reserved gap is never thinner than the line drawn into it; a height of
        // 1.5 px reserves 2 px.
        outRect.set(0, 0, 0, (int) Math.ceil(height));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float left = parent.getPaddingLeft() + (rtl ? endInset : startInset);
        float right = parent.getWidth() - parent.getPaddingRight() - (rtl ? startInset : endInset);
        // Stops one short of the child count, so no line is drawn after the last attached child.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the line under its row while the row is animating.
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
