/*
 * Connects a ServicesFragment to its layout by looking up the swipe-refresh container and the
 * recycler view by id, and fails if either is missing or has another type. unbind nulls both
 * fields, and a second unbind throws.
 */
package com.evrorex.smarespartner.ui.services;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class ServicesFragment_ViewBinding implements Unbinder {
  private ServicesFragment target;

  public ServicesFragment_ViewBinding(ServicesFragment target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SmaresRecyclerView.class);
  }

  @Override
  public void unbind() {
    ServicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code that runs late, such as the spinner timer in ServicesFragment, finds
    // mSwipeRefresh null.
    target.mSwipeRefresh = null;
    target.recyclerView = null;
  }
}
