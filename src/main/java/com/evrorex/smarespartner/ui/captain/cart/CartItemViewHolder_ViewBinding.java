/*
 * Binds CartItemViewHolder's views in its constructor and releases them in unbind. It sets the
 * image and text fields from the row view and sends clicks on the container to the holder's
 * onClick. unbind nulls those fields, detaches the listener, and can run only once.
 */
package com.evrorex.smarespartner.ui.captain.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class CartItemViewHolder_ViewBinding implements Unbinder {
  private CartItemViewHolder target;

  private View containerView;

  /**
   * Each view lookup is required, so a missing id or a wrong type fails with an exception that
   * names the field.
   */
  public CartItemViewHolder_ViewBinding(final CartItemViewHolder target, View source) {
    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    View view;
    // The container has no field and is found only to attach the click listener, so it is held in
    // containerView for unbind.
    view = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View _c) {
        target.onClick(_c);
      }
    });
  }

  @Override
  public void unbind() {
    CartItemViewHolder target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.txtName = null;
    target.txtDetails = null;
    target.txtQuantity = null;
    target.txtPrice = null;

    // Detaching the listener drops the container's reference to the holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
