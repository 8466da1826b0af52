/*
 * Finds the order row's place, serial-number and time views, its status strip and its item panel,
 * and assigns them to a KitchenOrderViewHolder's fields; unbind sets them back to null. Each
 * lookup is required, so a row layout that lacks any of these IDs fails in the constructor. A
 * second unbind throws, because the target reference was already cleared by the first.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;

public class KitchenOrderViewHolder_ViewBinding implements Unbinder {
    private KitchenOrderViewHolder target;

    public KitchenOrderViewHolder_ViewBinding(KitchenOrderViewHolder target, View source) {
        this.target = target;

        target.txtPlaceName = Utils.findRequiredViewAsType(source, R.id.txtPlaceName, "field 'txtPlaceName'", TextView.class);
        target.txtSerialNumber = Utils.findRequiredViewAsType(source, R.id.txtSerialNumber, "field 'txtSerialNumber'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TimeTrackableTextView.class);
        // statusIndicator is kept as a plain View, so only its presence is checked and no cast is
        // made.
        target.statusIndicator = Utils.findRequiredView(source, R.id.statusIndicator, "field 'statusIndicator'");
        target.itemPanel = Utils.findRequiredViewAsType(source, R.id.itemPanel, "field 'itemPanel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        KitchenOrderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtPlaceName = null;
        target.txtSerialNumber = null;
        target.txtTime = null;
        target.statusIndicator = null;
        target.itemPanel = null;
    }
}
