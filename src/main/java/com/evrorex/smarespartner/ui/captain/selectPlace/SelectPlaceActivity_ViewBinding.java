/*
 * Binds the activity's recyclerView field to the R.id.recycler_view view and clears it on unbind.
 * findRequiredViewAsType fails when that view is missing or has another type. The first unbind
 * drops target, so a second call throws IllegalStateException.
 */
package com.evrorex.smarespartner.ui.captain.selectPlace;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class SelectPlaceActivity_ViewBinding implements Unbinder {
  private SelectPlaceActivity target;

  public SelectPlaceActivity_ViewBinding(SelectPlaceActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SmaresRecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectPlaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
