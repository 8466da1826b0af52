/*
 * Callback receiving a picker's old and new values and whether the user made the change.
 */
package com.evrorex.smarespartner.ui.views;

public interface OnValueChangeListener {
  boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal, boolean fromuser);
}
