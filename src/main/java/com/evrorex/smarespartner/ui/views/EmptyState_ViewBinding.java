/*
 * ButterKnife binding for EmptyState. The constructor looks up the three child views in source by
 * id and assigns them to the target's fields, and unbind clears them. findRequiredViewAsType
 * throws if a view is missing or has another type, and uses the field string in the error message.
 */
package com.evrorex.smarespartner.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class EmptyState_ViewBinding implements Unbinder {
  private EmptyState target;

  public EmptyState_ViewBinding(EmptyState target, View source) {
    this.target = target;

    target.imgDrawable = Utils.findRequiredViewAsType(source, R.id.img_drawable, "field 'imgDrawable'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyState target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDrawable = null;
    target.txtTitle = null;
    target.txtDescription = null;
  }
}
