/*
 * Saves and restores the fragment's archiveMode, isPaymentVisible and isSplitEqually flags in a
 * Bundle, each under a key prefixed with this class's full name. Saving writes the superclass
 * state first; restoring sets these three fields first and then calls the superclass, and a null
 * bundle leaves everything unchanged.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.os.Bundle;

import icepick.Injector;

public class SessionOverviewFragment$$Icepick<T extends SessionOverviewFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.sessions.sessionDetails.SessionOverviewFragment$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.archiveMode = H.getBoolean(state, "archiveMode");
    target.isPaymentVisible = H.getBoolean(state, "isPaymentVisible");
    target.isSplitEqually = H.getBoolean(state, "isSplitEqually");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "archiveMode", target.archiveMode);
    H.putBoolean(state, "isPaymentVisible", target.isPaymentVisible);
    H.putBoolean(state, "isSplitEqually", target.isSplitEqually);
  }
}
