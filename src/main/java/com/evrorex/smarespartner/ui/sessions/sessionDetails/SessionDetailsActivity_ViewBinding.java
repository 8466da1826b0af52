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

/**
 * Binds the session screen's views and its two click handlers.
 */
public class SessionDetailsActivity_ViewBinding implements Unbinder {
  private SessionDetailsActivity target;

  /**
   * The badge and FAB views are kept alongside target after construction.
   */
  private View badgeView;
  private View fabView;

  public SessionDetailsActivity_ViewBinding(SessionDetailsActivity target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.a(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.a(source, R.id.recycler_view, "field 'mRecyclerView'", SmaresRecyclerView.class);
    View view;
    // The same view supplies both the newOrderBadge field and the click target.
    view = Utils.a(source, R.id.new_order_badge, "field 'newOrderBadge' and method 'onBadgeClick'");
    target.newOrderBadge = Utils.b(view, R.id.new_order_badge, "field 'newOrderBadge'", Badge.class);
    badgeView = view;
    // The debouncing listener drops a rapid repeat tap, so onBadgeClick runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.onBadgeClick(clicked);
      }
    });
    target.overviewSheet = Utils.a(source, R.id.overview_sheet, "field 'overviewSheet'");
    // The FAB is wired the same way as the badge, with onFabClick as the handler.
    view = Utils.a(source, R.id.btn_fab, "field 'btnFAB' and method 'onFabClick'");
    target.btnFAB = Utils.b(view, R.id.btn_fab, "field 'btnFAB'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.onFabClick(clicked);
      }
    });
  }
}
