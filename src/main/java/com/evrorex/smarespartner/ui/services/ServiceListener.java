/*
 * Callbacks a service row fires when its switch is turned on or off, passing the row's holder.
 */
package com.evrorex.smarespartner.ui.services;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Service;

public interface ServiceListener {

    void onActivateService(Service service, ServiceViewHolder holder);

    void onDeactivateService(Service service, ServiceViewHolder holder);
}
