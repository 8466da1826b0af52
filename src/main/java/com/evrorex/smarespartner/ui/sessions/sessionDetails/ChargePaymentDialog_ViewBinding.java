/*
 * Binds ChargePaymentDialog's amount, paid and returned fields from a root view, failing if any
 * view is missing or not an EditText, and clears them on unbind.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ChargePaymentDialog_ViewBinding implements Unbinder {
  private ChargePaymentDialog target;

  public ChargePaymentDialog_ViewBinding(ChargePaymentDialog target, View source) {
    this.target = target;

    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", EditText.class);
    target.txtPaid = Utils.findRequiredViewAsType(source, R.id.txt_paid, "field 'txtPaid'", EditText.class);
    target.txtReturned = Utils.findRequiredViewAsType(source, R.id.txt_returned, "field 'txtReturned'", EditText.class);
  }

  @Override
  public void unbind() {
    ChargePaymentDialog target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAmount = null;
    target.txtPaid = null;
    target.txtReturned = null;
  }
}
