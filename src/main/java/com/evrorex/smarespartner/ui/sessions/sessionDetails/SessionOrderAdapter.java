/*
 * Shows a list of orders in a RecyclerView, inflating one row layout per item and handing each
 * order to its holder. Each holder gets this adapter, so it can reach the click listener through
 * getListener even if the listener is set after the rows are created.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;

import java.util.List;

public class SessionOrderAdapter extends RecyclerView.Adapter<SessionOrderViewHolder> {

	/*** Data ***/

	private final List<Order> orders;

	public SessionOrderAdapter(List<Order> orders) {
		// The list is kept as given; a null list shows no rows.
		this.orders = orders;
	}

	/*** Recycler Adapter ***/

	@Override
	public int getItemCount() {
		if(orders == null) {
			return 0;
		}

		return orders.size();
	}

	@Override
	public SessionOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.list_item_session_order, parent, false);
		// The holder keeps this adapter so it can reach the current listener.
		return new SessionOrderViewHolder(view, this);
	}

	@Override
	public void onBindViewHolder(SessionOrderViewHolder holder, int position) {
		Order order = orders.get(position);
		holder.bindOrder(order);
	}

	/*** Listener ***/

	private SessionOrderListener listener;

	/**
	 * May be called at any time; a null listener is stored as is.
	 */
	public void setListener(SessionOrderListener listener) {
		this.listener = listener;
	}

	public SessionOrderListener getListener() {
		return listener;
	}
}
