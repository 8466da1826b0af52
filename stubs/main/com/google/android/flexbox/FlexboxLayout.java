// Stand-in for Flexbox's com.google.android.flexbox.FlexboxLayout. The served library is
// AndroidX-based: it calls androidx.core, whose resources clash with the support library's here.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right in rows and starts a new row when the next child does not
 * fit, as the library does with flexDirection row and flexWrap wrap. The free width of a row is
 * shared among its children in proportion to their flexGrow.
 */
public class FlexboxLayout extends ViewGroup {

    /**
     * The rows found by the last measure pass, read by onLayout.
     */
    private final List<List<View>> lines = new ArrayList<>();

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        // Only the base View attributes are read; flexDirection, flexWrap and the other Flexbox
        // XML attributes are ignored here, unlike Flexbox, which reads them.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int available = widthMode == MeasureSpec.UNSPECIFIED ?
                Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        lines.clear();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final int childWidth = outerWidth(child);
            if (!line.isEmpty() && lineWidth + childWidth > available) {
                lines.add(line);
                line = new ArrayList<>();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += childWidth;
        }
        if (!line.isEmpty()) lines.add(line);

        int maxLineWidth = 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (List<View> row : lines) {
            if (available != Integer.MAX_VALUE) grow(row, available);

            int rowWidth = 0;
            int rowHeight = 0;
            for (View child : row) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                rowWidth += outerWidth(child);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            maxLineWidth = Math.max(maxLineWidth, rowWidth);
            height += rowHeight;
        }

        final int width = widthMode == MeasureSpec.EXACTLY ? widthSize :
                resolveSize(maxLineWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Widens the children of a row whose flexGrow is positive until the row fills the width.
     */
    private void grow(List<View> row, int available) {
        int rowWidth = 0;
        float totalGrow = 0;
        for (View child : row) {
            rowWidth += outerWidth(child);
            totalGrow += ((LayoutParams) child.getLayoutParams()).flexGrow;
        }

        final int free = available - rowWidth;
        if (free <= 0 || totalGrow <= 0) return;

        for (View child : row) {
            final float flexGrow = ((LayoutParams) child.getLayoutParams()).flexGrow;
            if (flexGrow <= 0) continue;

            final int width = child.getMeasuredWidth() + (int) (free * flexGrow / totalGrow);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private static int outerWidth(View child) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (List<View> row : lines) {
            int left = getPaddingLeft();
            int rowHeight = 0;
            for (View child : row) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int childLeft = left + lp.leftMargin;
                final int childTop = top + lp.topMargin;
                // Each child keeps its measured height and sits at the top of its row, unlike
                // Flexbox, whose default alignItems stretches children to the row's height.
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            top += rowHeight;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        private float flexGrow;

        public LayoutParams(Context context, AttributeSet attrs) {
            // layout_flexGrow in XML is not read here, unlike Flexbox, so flexGrow stays 0 unless
            // setFlexGrow is called.
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof LayoutParams) flexGrow = ((LayoutParams) source).flexGrow;
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }
    }
}
