/*
 * Binds the fragment's swipe container, view pager and tab layout to R.id.swipeContainer,
 * R.id.viewPager and R.id.tabs in the given view, each required to exist with that type. unbind
 * sets all three fields back to null and drops target, so later use of those fields sees null. A
 * second unbind throws IllegalStateException.
 */
package com.evrorex.smarespartner.ui.items;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.booking.rtlviewpager.RtlViewPager;
import com.evrorex.smarespartner.R;

public class ItemManagerFragment_ViewBinding implements Unbinder {
  private ItemManagerFragment target;

  public ItemManagerFragment_ViewBinding(ItemManagerFragment target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", RtlViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ItemManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.viewPager = null;
    target.tabs = null;
  }
}
