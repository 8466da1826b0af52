/*
 * Writes the fragment's totalCount and kitchens list into a Bundle, and reads them back, using
 * keys prefixed with this class's name. The superclass state is saved first and restored last.
 */
package com.evrorex.smarespartner.ui.kitchens;

import android.os.Bundle;

import icepick.Injector;

public class KitchensFragment$$Icepick<T extends KitchensFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.kitchens.KitchensFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    // With no saved bundle, restore leaves the fragment's own defaults: totalCount -1 and an empty
    // list.
    if (state == null) {
      return;
    }
    target.totalCount = H.getInt(state, "totalCount");
    target.kitchens = H.getParcelableArrayList(state, "kitchens");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "totalCount", target.totalCount);
    H.putParcelableArrayList(state, "kitchens", target.kitchens);
  }
}
