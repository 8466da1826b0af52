/*
 * Receives a tapped order along with its position in the list.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;

public interface SessionOrderListener {
	void onOrderClick(Order order, int position);
}
