/*
 * Connects a SessionOrderViewHolder to its layout: the constructor finds each view by id, casts it
 * to the field's type and stores it in the holder, then routes clicks on the sessionOrderCard view
 * to the holder's onClick. unbind undoes this by clearing those fields and the click listener, and
 * may run only once.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;

public class SessionOrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private SessionOrderViewHolder target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View onClickView;

  public SessionOrderViewHolder_ViewBinding(final SessionOrderViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, naming the field or method in the
    // message.
    target.statusIndicator = Utils.findRequiredView(source, R.id.statusIndicator, "field 'statusIndicator'");
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
    target.txtSerialNumber = Utils.findRequiredViewAsType(source, R.id.txtSerialNumber, "field 'txtSerialNumber'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TimeTrackableTextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.txtItemName = Utils.findRequiredViewAsType(source, R.id.txtItemName, "field 'txtItemName'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sessionOrderCard, "method 'onClick'");
    onClickView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SessionOrderViewHolder target = this.target;
    // A second unbind call fails here instead of clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusIndicator = null;
    target.imgStatus = null;
    target.txtSerialNumber = null;
    target.txtTime = null;
    target.txtQuantity = null;
    target.txtItemName = null;
    target.txtDescription = null;

    onClickView.setOnClickListener(null);
    onClickView = null;
  }
}
