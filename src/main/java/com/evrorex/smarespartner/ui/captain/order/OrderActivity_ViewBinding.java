/*
 * Assigns the activity's pager by id and routes clicks on the checkout button to onCheckoutClick.
 * The routing goes through a debouncing listener, which drops repeat clicks that arrive too close
 * together. unbind clears the pager field and detaches the listener, and a second call throws.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.booking.rtlviewpager.RtlViewPager;
import com.evrorex.smarespartner.R;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View checkoutView;

  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", RtlViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnCheckout, "method 'onCheckoutClick'");
    checkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckoutClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    checkoutView.setOnClickListener(null);
    checkoutView = null;
  }
}
