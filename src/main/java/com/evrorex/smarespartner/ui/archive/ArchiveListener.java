/*
 * Callback through which a tapped archive item reaches its owner as a Place.
 */
package com.evrorex.smarespartner.ui.archive;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;

public interface ArchiveListener
{
    void onPlaceSelected(Place place);
}
