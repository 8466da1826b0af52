/*
 * Host actions for the sheet; a true result from changeOrderStatus makes it redraw status and
 * history.
 */
package com.evrorex.smarespartner.ui.orderDetails;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;

public interface OrderSheetCallback {

	void printOrder(String idOrder);

	void returnOrder(String idOrder);

	boolean changeOrderStatus(String idOrder, OrderStatus status);
}
