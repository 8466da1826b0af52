/*
 * Looks up the three text views of an archive card by id under source and assigns them to the
 * holder's fields; unbind sets them back to null. A missing view, or one of another type, makes
 * findRequiredViewAsType fail with a message that names the field.
 */
package com.evrorex.smarespartner.ui.archive;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ArchiveOrderViewHolder_ViewBinding implements Unbinder {
  private ArchiveOrderViewHolder target;

  @UiThread
  public ArchiveOrderViewHolder_ViewBinding(ArchiveOrderViewHolder target, View source) {
    this.target = target;

    target.txtSessionNo = Utils.findRequiredViewAsType(source, R.id.txtSessionNo, "field 'txtSessionNo'", TextView.class);
    target.txtPlaceName = Utils.findRequiredViewAsType(source, R.id.txtPlaceName, "field 'txtPlaceName'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArchiveOrderViewHolder target = this.target;
    // Unbinding twice throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSessionNo = null;
    target.txtPlaceName = null;
    target.txtTotal = null;
  }
}
