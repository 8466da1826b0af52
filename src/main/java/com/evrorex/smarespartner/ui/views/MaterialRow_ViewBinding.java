/*
 * Connects MaterialRow's view fields to the views in its inflated layout when ButterKnife.bind is
 * called in MaterialRow.init, and sets those fields back to null on unbind.
 */
package com.evrorex.smarespartner.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

@SuppressWarnings("ALL") public class MaterialRow_ViewBinding implements Unbinder {
  private MaterialRow target;

  /**
   * Looks up each id in source and casts the view to the field's type; the description string
   * names the field in the error raised when a view is missing or has the wrong type.
   */
  public MaterialRow_ViewBinding(MaterialRow target, View source) {
    this.target = target;

    target.imgDrawable = Utils.findRequiredViewAsType(source, R.id.imgDrawable, "field 'imgDrawable'", ImageView.class);
    target.txtText = Utils.findRequiredViewAsType(source, R.id.txtText, "field 'txtText'", TextView.class);
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.txtHint, "field 'txtHint'", TextView.class);
    target.secondaryContainer = Utils.findRequiredViewAsType(source, R.id.secondaryContainer, "field 'secondaryContainer'", ViewGroup.class);
    target.btnSecondaryAction = Utils.findRequiredViewAsType(source, R.id.btnSecondaryAction, "field 'btnSecondaryAction'", ImageButton.class);
    target.txtSecondaryText = Utils.findRequiredViewAsType(source, R.id.txtSecondaryText, "field 'txtSecondaryText'", TimeTrackableTextView.class);
    target.secondaryDivider = Utils.findRequiredView(source, R.id.secondaryDivider, "field 'secondaryDivider'");
    target.rowDivider = Utils.findRequiredView(source, R.id.rowDivider, "field 'rowDivider'");
  }

  @Override public void unbind() {
    MaterialRow target = this.target;
    // target is set to null before the fields are cleared, so a second unbind is caught here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDrawable = null;
    target.txtText = null;
    target.txtHint = null;
    target.secondaryContainer = null;
    target.btnSecondaryAction = null;
    target.txtSecondaryText = null;
    target.secondaryDivider = null;
    target.rowDivider = null;
  }
}
