/*
 * Saves the fragment's services list into the state Bundle as a parcelable list under a
 * class-specific key, and restores it from there. A null Bundle, as on first creation, leaves the
 * field's initial empty list in place.
 */
package com.evrorex.smarespartner.ui.services;

import android.os.Bundle;

import icepick.Injector;

public class ServicesFragment$$Icepick<T extends ServicesFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.services.ServicesFragment$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.services = H.getParcelableArrayList(state, "services");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "services", target.services);
  }
}
