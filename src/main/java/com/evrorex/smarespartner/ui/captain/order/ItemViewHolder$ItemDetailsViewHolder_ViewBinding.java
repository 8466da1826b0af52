/*
 * Connects a cart-line row's views to its holder. The quantity and details text fields are looked
 * up by id and assigned, and a click on the remove icon is routed to the holder's onClick through
 * a debouncing listener. Each lookup is required, so a missing view fails at binding.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ItemViewHolder$ItemDetailsViewHolder_ViewBinding implements Unbinder {
  private ItemViewHolder.ItemDetailsViewHolder target;

  /**
   * Kept so unbind can detach the listener it set.
   */
  private View clickView;

  public ItemViewHolder$ItemDetailsViewHolder_ViewBinding(final ItemViewHolder.ItemDetailsViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgRemove, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ItemViewHolder.ItemDetailsViewHolder target = this.target;
    // target is nulled on the first call, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuantity = null;
    target.txtDetails = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
