/*
 * Feeds a list of orders to a RecyclerView, inflating one layout_order card per row and filling it
 * through OrderViewHolder.bind. Each holder keeps this adapter so it can read the shared
 * OrdersListener, which stays null until setListener is called.
 */
package com.evrorex.smarespartner.ui.orders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    private final List<Order> orders;
    private OrdersListener listener;


    public OrdersAdapter(List<Order> orders) {
        // Keeps the caller's list rather than a copy of its contents.
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parentView, int viewType) {
        // The parent is passed only for layout parameters; with attachToRoot false, RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_order, parentView, false);
        return new OrderViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder viewHolder, int position) {
        bindOrder(viewHolder, position);
    }

    public void bindOrder(OrderViewHolder viewHolder, int position) {
        viewHolder.bind(orders.get(position));
    }

    public void setListener(OrdersListener listener) {
        this.listener = listener;
    }

    public OrdersListener getListener() {
        return listener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        return createOrderViewHolder(parentView, viewType);
    }
}
