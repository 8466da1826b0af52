/*
 * Declares the callbacks that order list items use to change an order's status, print it with or
 * without totals, or open its details.
 */
package com.evrorex.smarespartner.ui.orders;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;

/**
 * Callbacks from the orders list items
 */
public interface OrdersListener {

    boolean updateOrderStatusAt(int position, OrderStatus status);

    boolean changeOrderStatusInList(OrderViewHolder orderViewHolder, int position, OrderStatus status);

    void printOrder(Order order);

    void printOrderWithTotals(Order order);

    void showOrderDetails(Order order, int position);
}
