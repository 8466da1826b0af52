/*
 * Saves the sheet's order into a Bundle under a prefixed "order" key and reads it back on restore,
 * chaining to the parent injector for inherited state.
 */
package com.evrorex.smarespartner.ui.orderDetails;

import android.os.Bundle;

import icepick.Injector;

public class OrderDetailsSheet$$Icepick<T extends OrderDetailsSheet> extends Injector.Object<T> {
	private static final Injector.Helper H = new Injector.Helper("com.evrorex.smarespartner.ui.orderDetails.OrderDetailsSheet$$Icepick.");
	@Override public void restore(T target, Bundle state) {
		// With no saved bundle, the order set by newInstance stays in place.
		if (state == null) return;
		target.order = H.getParcelable(state, "order");
		super.restore(target, state);
	}

	@Override public void save(T target, Bundle state) {
		super.save(target, state);
		H.putParcelable(state, "order", target.order);
	}
}
