/*
 * Callback for a tap on a kitchen row, receiving that row's kitchen.
 */
package com.evrorex.smarespartner.ui.kitchens;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Kitchen;

public interface KitchenListener {

    void onKitchenClick(Kitchen kitchen);
}
