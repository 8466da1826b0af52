/*
 * Saves the fragment's category into the state bundle and restores it from there, so a page
 * rebuilt by the system keeps its category. A null bundle leaves the field untouched.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.os.Bundle;

import icepick.Injector;

public class ItemsFragment$$Icepick<T extends ItemsFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.captain.order.ItemsFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.category = H.getParcelable(state, "category");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "category", target.category);
  }
}
