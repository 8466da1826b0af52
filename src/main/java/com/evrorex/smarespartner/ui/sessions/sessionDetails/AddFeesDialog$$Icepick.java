/*
 * Writes the AddFeesDialog fields marked @State into a Bundle and reads them back, each under a
 * key built from the class-name prefix and the field name. This lets the title, starting, working
 * and base amounts and the cap flag survive recreation.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.os.Bundle;

import icepick.Injector;

import java.math.BigDecimal;

public class AddFeesDialog$$Icepick<T extends AddFeesDialog> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.sessions.sessionDetails.AddFeesDialog$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    // A null state means a fresh start, so the fields that newInstance set are left untouched.
    if (state == null) return;
    target.titleResId = H.getInt(state, "titleResId");
    target.value = (BigDecimal) H.getSerializable(state, "value");
    target.newValue = (BigDecimal) H.getSerializable(state, "newValue");
    target.total = (BigDecimal) H.getSerializable(state, "total");
    target.smallerValue = H.getBoolean(state, "smallerValue");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The superclass entries are written first; this class then adds its five.
    super.save(target, state);
    H.putInt(state, "titleResId", target.titleResId);
    H.putSerializable(state, "value", target.value);
    H.putSerializable(state, "newValue", target.newValue);
    H.putSerializable(state, "total", target.total);
    H.putBoolean(state, "smallerValue", target.smallerValue);
  }
}
