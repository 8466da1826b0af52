/*
 * Saves and restores the Badge isShown flag in a Bundle through the Icepick helper, under keys
 * prefixed with this class name. save stores the parent state first and then adds the flag.
 * restore reads the flag and passes the parent state on to super.
 */
package com.evrorex.smarespartner.ui.views;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Injector;

public class Badge$$Icepick<T extends Badge> extends Injector.View<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.views.Badge$$Icepick.");

  @Override public Parcelable restore(T target, Parcelable state) {
    Bundle bundle = (Bundle) state;
    target.isShown = H.getBoolean(bundle, "isShown");
    return super.restore(target, H.getParent(bundle));
  }

  @Override public Parcelable save(T target, Parcelable state) {
    Bundle bundle = H.putParent(super.save(target, state));
    H.putBoolean(bundle, "isShown", target.isShown);
    return bundle;
  }
}
