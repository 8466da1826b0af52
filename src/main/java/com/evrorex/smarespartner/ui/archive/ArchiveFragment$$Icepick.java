/*
 * Copies the archive fragment's search text, server total and loaded sessions into a Bundle on
 * save, and back onto the fragment on restore, under keys that carry the prefix given to the
 * helper. A null Bundle leaves the fragment's field defaults untouched.
 */
package com.evrorex.smarespartner.ui.archive;

import android.os.Bundle;

import icepick.Injector;

public class ArchiveFragment$$Icepick<T extends ArchiveFragment> extends Injector.Object<T> {
  private static final icepick.Injector.Helper H = new icepick.Injector.Helper("com.evrorex.smarespartner.ui.archive.ArchiveFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.searchQuery = H.getString(state, "searchQuery");
    target.totalCount = H.getInt(state, "totalCount");
    // This replaces the fragment's list object, so the adapter must be built after restore to
    // share the restored list.
    target.sessions = H.getParcelableArrayList(state, "sessions");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "searchQuery", target.searchQuery);
    H.putInt(state, "totalCount", target.totalCount);
    H.putParcelableArrayList(state, "sessions", target.sessions);
  }
}
