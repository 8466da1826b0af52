/*
 * Receives the order item whose return count should go up or down by one.
 */
package com.evrorex.smarespartner.ui.returnItem;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;

public interface ReturnItemsListener {
    void onItemAdded(OrderItem orderItem);

    void onItemRemoved(OrderItem orderItem);
}
