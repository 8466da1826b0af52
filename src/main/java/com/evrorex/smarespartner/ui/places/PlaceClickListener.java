/*
 * Receives the place whose row was tapped.
 */
package com.evrorex.smarespartner.ui.places;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;

public interface PlaceClickListener {
	void onPlaceClick(Place place);
}
