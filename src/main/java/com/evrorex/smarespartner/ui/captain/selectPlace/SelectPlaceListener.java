/*
 * Callback through which the place grid reports the id of the tapped place.
 */
package com.evrorex.smarespartner.ui.captain.selectPlace;

public interface SelectPlaceListener {
    void onPlaceSelected(String placeId);
}
