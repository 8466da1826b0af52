/*
 * Binds recyclerView to R.id.recycler_view and reads spacing in pixels from the
 * fragment_items_list_spacing dimension in the view's resources. unbind clears only recyclerView,
 * because spacing is a plain int. A second call throws IllegalStateException.
 */
package com.evrorex.smarespartner.ui.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ItemsFragment_ViewBinding implements Unbinder {
  private ItemsFragment target;

  public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.spacing = source.getContext().getResources().getDimensionPixelSize(R.dimen.fragment_items_list_spacing);
  }

  @Override
  public void unbind() {
    ItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
