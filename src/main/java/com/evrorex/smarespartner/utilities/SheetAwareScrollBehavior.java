/*
 * Bottom sheet behavior that hides the sheet while nested content scrolls forward and brings it
 * back collapsed when the content scrolls back. The constructor signature is the one used when the
 * behavior is set from layout attributes.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Reacts to nested vertical scrolling. Forward scrolling requests STATE_HIDDEN and backward
 * scrolling requests STATE_COLLAPSED, each only when getState() reports a different state.
 */
public class SheetAwareScrollBehavior extends BottomSheetBehavior<View> {

    /**
     * Checked by onNestedScroll before any state change; when false the base scrolling still runs
     * but the sheet state is left alone.
     */
    private boolean scrollEnabled = true;
    private int peekHeight = 0;

    public SheetAwareScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        peekHeight = getPeekHeight();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        if (!isScrollEnabled())
            return;

        // Only consumed vertical distance counts: positive dyConsumed switches toward hidden,
        // negative toward collapsed, and zero changes nothing.
        if (dyConsumed > 0) {
            if (getState() != BottomSheetBehavior.STATE_HIDDEN)
                setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (dyConsumed < 0) {
            if (getState() != BottomSheetBehavior.STATE_COLLAPSED)
                setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts any nested scroll whose axes are exactly vertical; otherwise the base behavior
        // decides.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }
}
