/*
 * Feeds a list of orders to a RecyclerView, one kitchen order card per entry, and carries the
 * KitchenOrderListener for the cards. The adapter reads the caller's list directly, so the caller
 * must notify it after every change to that list.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;

import java.util.List;

public class KitchenOrderAdapter extends RecyclerView.Adapter {
    private final List<Order> orders;
    private KitchenOrderListener listener;

    public KitchenOrderAdapter(List<Order> orders) {
        // Keeps the reference it is given, so changes the caller makes to the list are seen on the
        // next bind.
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid instead of failing.
        if (orders == null) return 0;
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates KitchenOrderViewHolder.
        bindOrder((KitchenOrderViewHolder) holder, position);
    }

    public void bindOrder(KitchenOrderViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.bind(order);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateOrderViewHolder(parent, viewType);
    }

    public KitchenOrderViewHolder onCreateOrderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kitchen_details_order,
                parent, false);
        // Each holder gets the adapter, through which getListener returns whatever setListener
        // stored.
        return new KitchenOrderViewHolder(v, this);
    }

    public KitchenOrderListener getListener() {
        return listener;
    }

    public void setListener(KitchenOrderListener listener) {
        this.listener = listener;
    }
}
