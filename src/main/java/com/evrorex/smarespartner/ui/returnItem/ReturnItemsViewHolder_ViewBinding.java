/*
 * Connects a ReturnItemsViewHolder to its row layout. The constructor looks up the four display
 * views and both quantity buttons by id, and makes each button click call the matching handler on
 * the holder. unbind reverses this, so the holder and buttons no longer reference the views or
 * listeners.
 */
package com.evrorex.smarespartner.ui.returnItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ReturnItemsViewHolder_ViewBinding implements Unbinder {
  private ReturnItemsViewHolder target;

  /**
   * The button views are kept so that unbind can detach their click listeners.
   */
  private View increaseQuantityView;

  private View decreaseQuantityView;

  public ReturnItemsViewHolder_ViewBinding(final ReturnItemsViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the layout lacks the id or the
    // view has a different type.
    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    target.txtItemName = Utils.findRequiredViewAsType(source, R.id.txtItemName, "field 'txtItemName'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnIncreaseQuantity, "method 'onIncreaseQuantity'");
    increaseQuantityView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself through a
    // post to the view, so a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onIncreaseQuantity(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDecreaseQuantity, "method 'onDecreaseQuantity'");
    decreaseQuantityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onDecreaseQuantity(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReturnItemsViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.txtItemName = null;
    target.txtPrice = null;
    target.txtQuantity = null;

    increaseQuantityView.setOnClickListener(null);
    increaseQuantityView = null;
    decreaseQuantityView.setOnClickListener(null);
    decreaseQuantityView = null;
  }
}
