/*
 * Connects NfcActivity's @BindView fields to views in the inflated layout. The constructor looks
 * up each id in source and fails if a required view is missing or has the wrong type. unbind nulls
 * those fields and drops the activity reference.
 */
package com.evrorex.smarespartner.ui.nfc;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class NfcActivity_ViewBinding implements Unbinder {
  private NfcActivity target;

  public NfcActivity_ViewBinding(NfcActivity target, View source) {
    this.target = target;

    target.txtPlaceName = Utils.findRequiredViewAsType(source, R.id.txt_place_name, "field 'txtPlaceName'", TextView.class);
    target.txtPlaceCode = Utils.findRequiredViewAsType(source, R.id.txt_place_code, "field 'txtPlaceCode'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.nfcCard = Utils.findRequiredView(source, R.id.nfc_card, "field 'nfcCard'");
    target.nfcCardSuccess = Utils.findRequiredView(source, R.id.nfc_card_success, "field 'nfcCardSuccess'");
    target.nfcCardFailure = Utils.findRequiredView(source, R.id.nfc_card_failure, "field 'nfcCardFailure'");
  }

  @Override
  public void unbind() {
    NfcActivity target = this.target;
    // Clearing target makes unbind single-use: a second call throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPlaceName = null;
    target.txtPlaceCode = null;
    target.txtDescription = null;
    target.nfcCard = null;
    target.nfcCardSuccess = null;
    target.nfcCardFailure = null;
  }
}
