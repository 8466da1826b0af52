/*
 * Binds SessionDetailsActivity's swipe-refresh layout, recycler view, new-order badge, overview
 * sheet and floating button from a root view. Clicks on the badge and the button are routed to
 * onBadgeClick and onFabClick. The badge and button views are kept so that unbind can remove their
 * click listeners and clear every bound field.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.Badge;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class SessionDetailsActivity_ViewBinding implements Unbinder {
  private SessionDetailsActivity target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View badgeView;
  private View fabView;

  public SessionDetailsActivity_ViewBinding(SessionDetailsActivity target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SmaresRecyclerView.class);
    View view;
    // findRequiredView fails if the view is missing; castView then checks that it is a Badge.
    view = Utils.findRequiredView(source, R.id.new_order_badge, "field 'newOrderBadge' and method 'onBadgeClick'");
    target.newOrderBadge = Utils.castView(view, R.id.new_order_badge, "field 'newOrderBadge'", Badge.class);
    badgeView = view;
    // Butter Knife's debouncing listener drops repeated clicks until the previous one has been
    // handled, so a double tap calls onBadgeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBadgeClick(clicked);
      }
    });
    target.overviewSheet = Utils.findRequiredView(source, R.id.overview_sheet, "field 'overviewSheet'");
    view = Utils.findRequiredView(source, R.id.btn_fab, "field 'btnFAB' and method 'onFabClick'");
    target.btnFAB = Utils.castView(view, R.id.btn_fab, "field 'btnFAB'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFabClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SessionDetailsActivity target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    target.newOrderBadge = null;
    target.overviewSheet = null;
    target.btnFAB = null;

    // Listeners are removed so the views no longer hold a reference to the activity through the
    // listener.
    badgeView.setOnClickListener(null);
    badgeView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
