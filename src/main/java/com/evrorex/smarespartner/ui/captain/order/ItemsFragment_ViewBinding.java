/*
 * Assigns the fragment's grid view by id on binding and clears it on unbind. A second unbind
 * throws because target is nulled on the first. The activity checks this field for null before
 * redrawing a page.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ItemsFragment_ViewBinding implements Unbinder {
  private ItemsFragment target;

  public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
