/*
 * Connects a place holder's txtPlace field to the R.id.txtPlace view inside the holder's view and
 * sets it back to null on unbind. Binding needs that view to exist as a TextView. The first unbind
 * drops target, so calling unbind twice throws IllegalStateException.
 */
package com.evrorex.smarespartner.ui.captain.selectPlace;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class SelectPlaceAdapter$PlaceViewHolder_ViewBinding implements Unbinder {
  private SelectPlaceAdapter.PlaceViewHolder target;

  public SelectPlaceAdapter$PlaceViewHolder_ViewBinding(SelectPlaceAdapter.PlaceViewHolder target,
      View source) {
    this.target = target;

    target.txtPlace = Utils.findRequiredViewAsType(source, R.id.txtPlace, "field 'txtPlace'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectPlaceAdapter.PlaceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPlace = null;
  }
}
