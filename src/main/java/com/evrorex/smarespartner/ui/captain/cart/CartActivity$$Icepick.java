/*
 * Saves and restores CartActivity's currentItemPos through an Android Bundle, using an Icepick
 * helper built with this class's qualified name and chaining to the superclass injector.
 */
package com.evrorex.smarespartner.ui.captain.cart;

import android.os.Bundle;

import icepick.Injector;

public class CartActivity$$Icepick<T extends CartActivity> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.captain.cart.CartActivity$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start, so the field keeps its initial value of -1 and the
    // superclass restore is skipped as well.
    if (state == null) return;
    target.currentItemPos = H.getInt(state, "currentItemPos");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "currentItemPos", target.currentItemPos);
  }
}
