/*
 * Finds the swipe-refresh layout and the recycler view by id in the fragment's inflated view and
 * assigns them to its fields. unbind sets both fields to null. That is why the fragment's request
 * callback checks mSwipeRefresh for null before using it. A second unbind throws, because the
 * binding's own target reference is cleared on the first.
 */
package com.evrorex.smarespartner.ui.kitchens;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class KitchensFragment_ViewBinding implements Unbinder {
  private KitchensFragment target;

  public KitchensFragment_ViewBinding(KitchensFragment target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SmaresRecyclerView.class);
  }

  @Override
  public void unbind() {
    KitchensFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
  }
}
