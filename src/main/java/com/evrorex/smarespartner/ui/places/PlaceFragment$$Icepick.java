/*
 * Copies PlaceFragment's totalCount and places into a Bundle on save, and back into the fragment
 * on restore. When there is no Bundle, restore does nothing and the fragment's initial values
 * stay.
 */
package com.evrorex.smarespartner.ui.places;

import android.os.Bundle;

import icepick.Injector;

public class PlaceFragment$$Icepick<T extends PlaceFragment>
		extends Injector.Object<T> {
	private static final Injector.Helper H
			= new Injector.Helper("com.evrorex.smarespartner.ui.places.PlaceFragment$$Icepick.");

	@Override
	public void restore(T target, Bundle state) {
		if (state == null) {
			return;
		}
		target.totalCount = H.getInt(state, "totalCount");
		target.places = H.getParcelableArrayList(state, "places");
		super.restore(target, state);
	}

	@Override
	public void save(T target, Bundle state) {
		super.save(target, state);
		H.putInt(state, "totalCount", target.totalCount);
		H.putParcelableArrayList(state, "places", target.places);
	}
}
