/*
 * Connects OrdersFragment's swipe-refresh layout, recycler view and new-order badge fields to
 * views found under a source view. Badge clicks go to onBadgeClick through a debouncing listener.
 * unbind reverses this: it nulls the fields and detaches the click listener, and it can succeed
 * only once.
 */
package com.evrorex.smarespartner.ui.orders;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.Badge;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class OrdersFragment_ViewBinding implements Unbinder {
  private OrdersFragment target;

  private View badgeView;

  public OrdersFragment_ViewBinding(final OrdersFragment target, View source) {
    this.target = target;

    View view;
    // These required lookups throw an exception naming the field when the id is absent or the view
    // has another type.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.fragment_orders_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_orders_recycler_view, "field 'mRecyclerView'", SmaresRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_orders_badge, "field 'newOrderBadge' and method 'onBadgeClick'");
    target.newOrderBadge = Utils.castView(view, R.id.fragment_orders_badge, "field 'newOrderBadge'", Badge.class);
    // The badge view is kept so unbind can remove its click listener after the fragment field is
    // cleared.
    badgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBadgeClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OrdersFragment target = this.target;
    // target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    target.newOrderBadge = null;

    badgeView.setOnClickListener(null);
    badgeView = null;
  }
}
