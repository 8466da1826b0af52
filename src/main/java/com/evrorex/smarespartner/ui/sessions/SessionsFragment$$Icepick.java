/*
 * Saves and restores SessionsFragment's loaded sessions and totalCount through a Bundle, under
 * keys prefixed with the helper's string. restore returns early on a null Bundle and leaves the
 * field defaults. Otherwise it overwrites both fields before the superclass restore, while save
 * calls the superclass first.
 */
package com.evrorex.smarespartner.ui.sessions;

import android.os.Bundle;

import icepick.Injector;

public class SessionsFragment$$Icepick<T extends com.evrorex.smarespartner.ui.sessions.SessionsFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.sessions.SessionsFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.sessions = (java.util.ArrayList<com.evrorex.smarespartner.webserviceHelper.smaresApi.Session>) H.getParcelableArrayList(state, "sessions");
    target.totalCount = H.getInt(state, "totalCount");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "sessions", target.sessions);
    H.putInt(state, "totalCount", target.totalCount);
  }
}
