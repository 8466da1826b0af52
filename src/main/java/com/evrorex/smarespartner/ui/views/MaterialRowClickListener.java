/*
 * Receives taps on a MaterialRow's body and on its secondary action button.
 */
package com.evrorex.smarespartner.ui.views;

import android.view.View;

public interface MaterialRowClickListener {
  void onRowClicked(View v);

  void onSecondaryActionClicked(View v);
}
