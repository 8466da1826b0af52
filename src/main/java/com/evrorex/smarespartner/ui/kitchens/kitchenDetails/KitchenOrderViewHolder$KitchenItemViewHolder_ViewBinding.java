/*
 * Finds the quantity, name, details and finish-checkbox views inside one item row and assigns them
 * to a KitchenItemViewHolder's fields, then clears them again on unbind. The constructor does
 * every lookup at once, and each required view fails at that point if its ID is missing from the
 * row layout. Unbind works only once, because it clears the stored target first and a second call
 * then finds it null and throws.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.RoundCheckBox;

public class KitchenOrderViewHolder$KitchenItemViewHolder_ViewBinding implements Unbinder {
    private KitchenOrderViewHolder.KitchenItemViewHolder target;

    public KitchenOrderViewHolder$KitchenItemViewHolder_ViewBinding(KitchenOrderViewHolder.KitchenItemViewHolder target, View source) {
        this.target = target;

        target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
        // The checkbox is cast to the custom RoundCheckBox type, so the row layout must declare
        // that type under this ID.
        target.chbFinish = Utils.findRequiredViewAsType(source, R.id.chbFinish, "field 'chbFinish'", RoundCheckBox.class);
    }

    @Override
    public void unbind() {
        KitchenOrderViewHolder.KitchenItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtQuantity = null;
        target.txtName = null;
        target.txtDetails = null;
        target.chbFinish = null;
    }
}
