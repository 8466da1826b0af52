/*
 * Saves and restores OrdersFragment's loaded orders, paging flags and unseen new-order count
 * through a Bundle, so they survive recreation. save writes superclass state first, while restore
 * reads the same four keys back before the superclass.
 */
package com.evrorex.smarespartner.ui.orders;

import android.os.Bundle;

import icepick.Injector;

public class OrdersFragment$$Icepick<T extends com.evrorex.smarespartner.ui.orders.OrdersFragment> extends Injector.Object<T> {
  /**
   * Keys are prefixed with this class-name string, which keeps them apart from other entries in
   * the same Bundle.
   */
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.orders.OrdersFragment$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the fields keep their declared defaults.
    if (state == null) {
      return;
    }
    target.orders = H.getParcelableArrayList(state, "orders");
    target.hasDownwardRemaining = H.getBoolean(state, "hasDownwardRemaining");
    target.hasUpwardRemaining = H.getBoolean(state, "hasUpwardRemaining");
    target.newOrderCount = H.getInt(state, "newOrderCount");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "orders", target.orders);
    H.putBoolean(state, "hasDownwardRemaining", target.hasDownwardRemaining);
    H.putBoolean(state, "hasUpwardRemaining", target.hasUpwardRemaining);
    H.putInt(state, "newOrderCount", target.newOrderCount);
  }
}
