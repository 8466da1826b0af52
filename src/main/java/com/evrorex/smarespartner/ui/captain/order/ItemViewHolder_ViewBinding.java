/*
 * Looks up the item cell's image, name, price, divider and line-row panel by id and assigns them
 * to the holder's fields. Each lookup is required, so a missing or wrongly typed view fails at
 * binding rather than later. unbind clears those fields again and can run only once.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrorex.smarespartner.R;

public class ItemViewHolder_ViewBinding implements Unbinder {
  private ItemViewHolder target;

  public ItemViewHolder_ViewBinding(ItemViewHolder target, View source) {
    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", RoundedImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.itemDetailsPanel = Utils.findRequiredViewAsType(source, R.id.itemDetailsPanel, "field 'itemDetailsPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ItemViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.txtName = null;
    target.txtPrice = null;
    target.divider = null;
    target.itemDetailsPanel = null;
  }
}
