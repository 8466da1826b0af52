/*
 * Binds AddFeesDialog's number picker and amount field from a root view, failing if a view is
 * missing or of the wrong type.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class AddFeesDialog_ViewBinding implements Unbinder {
  private AddFeesDialog target;

  public AddFeesDialog_ViewBinding(AddFeesDialog target, View source) {
    this.target = target;

    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'numberPicker'", NumberPicker.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    AddFeesDialog target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call fail fast.
    this.target = null;

    target.numberPicker = null;
    target.txtAmount = null;
  }
}
