/*
 * Copies KitchenDetailsActivity's @State fields into a Bundle on save and reads them back on
 * restore, under keys that start with this class's name so they stay apart from other entries in
 * the same Bundle.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.os.Bundle;

import icepick.Injector;

public class KitchenDetailsActivity$$Icepick<T extends KitchenDetailsActivity> extends Injector.Object<T> {
    private static final Injector.Helper bundleHelper = new Injector.Helper("com.evrorex.smarespartner.ui.kitchens.kitchenDetails.KitchenDetailsActivity$$Icepick.");
    public void restore(T target, Bundle state) {
        // A null Bundle means there is no saved state, so every field keeps its initial value.
        if (state == null) {
            return;
        }
        target.orders = bundleHelper.getParcelableArrayList(state, "orders");
        target.hasDownwardRemaining = bundleHelper.getBoolean(state, "hasDownwardRemaining");
        target.hasUpwardRemaining = bundleHelper.getBoolean(state, "hasUpwardRemaining");
        target.newOrderCount = bundleHelper.getInt(state, "newOrderCount");
        super.restore(target, state);
    }
    public void save(T target, Bundle state) {
        // The parent injector writes first here, while restore reads the parent last, so both
        // directions handle the same four keys.
        super.save(target, state);
        bundleHelper.putParcelableArrayList(state, "orders", target.orders);
        bundleHelper.putBoolean(state, "hasDownwardRemaining", target.hasDownwardRemaining);
        bundleHelper.putBoolean(state, "hasUpwardRemaining", target.hasUpwardRemaining);
        bundleHelper.putInt(state, "newOrderCount", target.newOrderCount);
    }
}
