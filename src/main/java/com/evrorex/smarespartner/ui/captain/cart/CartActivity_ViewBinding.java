/*
 * Binds CartActivity's views when created and releases them in unbind. The constructor resolves
 * each annotated field from the source view and wires the checkout button to CartActivity.onClick.
 * unbind nulls the fields and detaches the listener, and can run only once.
 */
package com.evrorex.smarespartner.ui.captain.cart;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.EmptyState;

public class CartActivity_ViewBinding implements Unbinder {
  private CartActivity target;

  private View checkoutView;

  /**
   * Every lookup is required, so a missing id or a wrong view type fails with an exception that
   * names the field.
   */
  public CartActivity_ViewBinding(CartActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.txtSubtotal = Utils.findRequiredViewAsType(source, R.id.txtSubtotal, "field 'txtSubtotal'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    View view;
    // The checkout view is found untyped, then cast, because the same view also takes the click
    // listener; it is kept in checkoutView so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btnCheckout, "field 'btnCheckout' and method 'onClick'");
    target.btnCheckout = Utils.castView(view, R.id.btnCheckout, "field 'btnCheckout'", FloatingActionButton.class);
    checkoutView = view;
    // Clicks are passed through ButterKnife's debouncing listener before reaching the activity's
    // checkout handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View _c) {
        target.onClick(_c);
      }
    });
    target.emptyState = Utils.findRequiredViewAsType(source, R.id.emptyState, "field 'emptyState'", EmptyState.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    CartActivity target = this.target;
    // A second unbind throws instead of running silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.mRecyclerView = null;
    target.txtSubtotal = null;
    target.txtTotal = null;
    target.btnCheckout = null;
    target.emptyState = null;
    target.nestedScrollView = null;

    // Detaching the listener drops the view's reference to the activity through the anonymous
    // listener.
    checkoutView.setOnClickListener(null);
    checkoutView = null;
  }
}
