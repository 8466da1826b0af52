/*
 * Finds the kitchen name TextView by id in a row view and assigns it to the holder. unbind clears
 * that field and the binding's reference to the holder.
 */
package com.evrorex.smarespartner.ui.kitchens;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class KitchenViewHolder_ViewBinding implements Unbinder {
  private KitchenViewHolder target;

  public KitchenViewHolder_ViewBinding(KitchenViewHolder target, View source) {
    this.target = target;

    target.txtKitchenName = Utils.findRequiredViewAsType(source, R.id.txtKitchenName, "field 'txtKitchenName'", TextView.class);
  }

  @Override
  public void unbind() {
    KitchenViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtKitchenName = null;
  }
}
