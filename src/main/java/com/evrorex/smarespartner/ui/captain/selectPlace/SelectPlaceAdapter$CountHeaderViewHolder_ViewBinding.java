/*
 * Connects a header holder's txtHeader field to the R.id.txtHeader view inside the holder's view
 * and sets it back to null on unbind. Binding needs that view to exist as a TextView. The first
 * unbind drops target, so a second call throws IllegalStateException.
 */
package com.evrorex.smarespartner.ui.captain.selectPlace;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class SelectPlaceAdapter$CountHeaderViewHolder_ViewBinding implements Unbinder {
  private SelectPlaceAdapter.CountHeaderViewHolder target;

  public SelectPlaceAdapter$CountHeaderViewHolder_ViewBinding(SelectPlaceAdapter.CountHeaderViewHolder target,
      View source) {
    this.target = target;

    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectPlaceAdapter.CountHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
  }
}
