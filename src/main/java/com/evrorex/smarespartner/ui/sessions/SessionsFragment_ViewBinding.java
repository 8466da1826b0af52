/*
 * Fills SessionsFragment's swipe-refresh layout, recycler view and root frame from the inflated
 * view, and fails at bind time if any id is missing or has the wrong type. unbind sets all three
 * fields back to null and may be called only once. After that, any code that touches these fields
 * must check for null, as sessionsCallback does for mSwipeRefresh.
 */
package com.evrorex.smarespartner.ui.sessions;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class SessionsFragment_ViewBinding implements Unbinder {
    private SessionsFragment target;

    public SessionsFragment_ViewBinding(final SessionsFragment target, final View source) {
        this.target = target;

        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SmaresRecyclerView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SessionsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefresh = null;
        target.mRecyclerView = null;
        target.root = null;
    }
}
