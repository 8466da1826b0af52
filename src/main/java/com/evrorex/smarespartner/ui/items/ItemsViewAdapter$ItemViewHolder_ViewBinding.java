/*
 * Looks up the image, name text, availability switch and indicator view of one item row by
 * resource id, and stores them in the holder's fields. unbind later sets those fields back to
 * null. Each lookup is a required one: if an id is missing from the row, or a view has the wrong
 * type, construction fails instead of leaving a null field.
 */
package com.evrorex.smarespartner.ui.items;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrorex.smarespartner.R;

public class ItemsViewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ItemsViewAdapter.ItemViewHolder target;

  public ItemsViewAdapter$ItemViewHolder_ViewBinding(ItemsViewAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", RoundedImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.switchActive = Utils.findRequiredViewAsType(source, R.id.switchActive, "field 'switchActive'", Switch.class);
    // The indicator is taken as a plain View, so no type check is applied to it.
    target.sessionIndicator = Utils.findRequiredView(source, R.id.sessionIndicator, "field 'sessionIndicator'");
  }

  @Override
  public void unbind() {
    ItemsViewAdapter.ItemViewHolder target = this.target;
    // Only one unbind is allowed per binding, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.txtName = null;
    target.switchActive = null;
    target.sessionIndicator = null;
  }
}
