/*
 * Fills the four view fields of SplitViewHolder from a row view and clears them again on unbind.
 * unbind may run once; a second call throws.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class SplitViewHolder_ViewBinding implements Unbinder {
  private SplitViewHolder target;

  public SplitViewHolder_ViewBinding(SplitViewHolder target, View source) {
    this.target = target;

    // Each view is required and type-checked, so the row layout must contain these ids with
    // matching view classes or binding throws.
    target.txtNo = Utils.findRequiredViewAsType(source, R.id.txtNo, "field 'txtNo'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
    target.spnPaymentMethod = Utils.findRequiredViewAsType(source, R.id.spnPaymentMethod, "field 'spnPaymentMethod'", Spinner.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btnPay, "field 'btnPay'", TextView.class);
  }

  @Override
  public void unbind() {
    SplitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeat call trips the guard above.
    this.target = null;

    target.txtNo = null;
    target.txtAmount = null;
    target.spnPaymentMethod = null;
    target.btnPay = null;
  }
}
