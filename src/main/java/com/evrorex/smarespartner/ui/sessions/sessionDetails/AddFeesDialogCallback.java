/*
 * Lets the dialog's host receive the applied amount when it has changed.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.support.v4.app.DialogFragment;

import java.math.BigDecimal;

public interface AddFeesDialogCallback {
	void onFeesChanged(DialogFragment dialog, BigDecimal newValue);
}
