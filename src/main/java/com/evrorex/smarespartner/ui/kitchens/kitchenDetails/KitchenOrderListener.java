/*
 * Implemented by KitchenDetailsActivity to open an order's detail sheet or flip one item's ready
 * status.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;

public interface KitchenOrderListener {
    void showOrderDetails(Order order);

    void toggleItemStatus(OrderItem orderItem);
}
