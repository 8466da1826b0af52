/*
 * Lets ChargePaymentDialog's host receive the confirmed amount and paid sum when either has
 * changed.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.support.v4.app.DialogFragment;

import java.math.BigDecimal;

public interface ChargePaymentCallback {
	void onPaymentConfirmed(
		DialogFragment dialog,
		BigDecimal newAmount,
		BigDecimal newPaid
	);
}
