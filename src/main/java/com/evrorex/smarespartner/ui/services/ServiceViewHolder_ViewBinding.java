/*
 * Connects a ServiceViewHolder to its row layout by looking up the name text, the switch and the
 * status view by id. unbind clears those fields again.
 */
package com.evrorex.smarespartner.ui.services;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ServiceViewHolder_ViewBinding implements Unbinder {
  private ServiceViewHolder target;

  public ServiceViewHolder_ViewBinding(ServiceViewHolder target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.switchActive = Utils.findRequiredViewAsType(source, R.id.switchActive, "field 'switchActive'", Switch.class);
    // Looked up as a plain View, so no type check applies.
    target.sessionIndicator = Utils.findRequiredView(source, R.id.sessionIndicator, "field 'sessionIndicator'");
  }

  @Override
  public void unbind() {
    ServiceViewHolder target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.switchActive = null;
    target.sessionIndicator = null;
  }
}
