/*
 * Writes the ChargePaymentDialog fields marked @State into a Bundle and reads them back, each
 * under a key built from the class-name prefix and the field name. This keeps the edit mode, the
 * starting and working amounts and the paid sums across recreation.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.os.Bundle;

import icepick.Injector;

import java.math.BigDecimal;

public class ChargePaymentDialog$$Icepick<T extends ChargePaymentDialog> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.sessions.sessionDetails.ChargePaymentDialog$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    // A null state means a fresh start, so the fields that newInstance set stay as they are.
    if (state == null) return;
    target.editable = H.getBoolean(state, "editable");
    target.amount = (BigDecimal) H.getSerializable(state, "amount");
    target.paid = (BigDecimal) H.getSerializable(state, "paid");
    target.newAmount = (BigDecimal) H.getSerializable(state, "newAmount");
    target.newPaid = (BigDecimal) H.getSerializable(state, "newPaid");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Superclass entries go first, then this class's five.
    super.save(target, state);
    H.putBoolean(state, "editable", target.editable);
    H.putSerializable(state, "amount", target.amount);
    H.putSerializable(state, "paid", target.paid);
    H.putSerializable(state, "newAmount", target.newAmount);
    H.putSerializable(state, "newPaid", target.newPaid);
  }
}
