/*
 * Coordinator-layout behavior for a scrolling view that keeps the standard app-bar scrolling
 * layout and also hides every visible FloatingActionButton the view depends on while content
 * scrolls down, then shows hidden ones again while it scrolls up. layoutDependsOn adds each
 * FloatingActionButton as a dependency, and that is what lets onNestedScroll find the buttons
 * through getDependencies. onStartNestedScroll accepts vertical scrolls, so those callbacks
 * arrive.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FABAwareScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Checked at the start of every nested scroll; when false, the buttons are left as they are.
     */
    private boolean enabled = true;

    public FABAwareScrollBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Called before the enabled check, so the superclass handling runs even when hiding is
        // off.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if(!getEnabled()) return;

        // A positive consumed delta means the content scrolled toward its end; a zero delta, as at
        // a scroll limit, changes nothing.
        if (dyConsumed > 0) {
            List<View> dependencies = coordinatorLayout.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton && view.isShown()) {
                    ((FloatingActionButton) view).hide();
                }
            }
        } else if (dyConsumed < 0) {
            List<View> dependencies = coordinatorLayout.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton && !view.isShown()) {
                    ((FloatingActionButton) view).show();
                }
            }
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof FloatingActionButton;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean getEnabled() {
        return enabled;
    }
}
