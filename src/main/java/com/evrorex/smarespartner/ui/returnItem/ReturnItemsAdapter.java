/*
 * Shows one return row per sale item, creating item_return_items rows whose holders receive this
 * adapter. Binding hands the four lists and the row position to the holder's bind. All four lists
 * are the activity's own instances, so the activity changes them and then calls the notify
 * methods.
 */
package com.evrorex.smarespartner.ui.returnItem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableReturnItem;

import java.util.List;

public class ReturnItemsAdapter extends RecyclerView.Adapter<ReturnItemsViewHolder> {
	private final List<OrderItem> orderItems;
	private final List<OrderItem> allItems;
	private final List<Category> categories;
	private final List<SubmittableReturnItem> returnItems;
	private ReturnItemsListener listener;

	ReturnItemsAdapter(List<OrderItem> orderItems, List<OrderItem> allItems, List<Category> categories, List<SubmittableReturnItem> returnItems) {
		this.orderItems = orderItems;
		this.allItems = allItems;
		this.categories = categories;
		this.returnItems = returnItems;
	}

	@Override
	public int getItemCount() {
		// Only orderItems sets the row count; allItems, categories and returnItems are passed
		// along to the holder.
		return this.orderItems == null ? 0 : this.orderItems.size();
	}

	@Override
	public ReturnItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_return_items, parent, false);
		// The holder gets this adapter, whose getListener returns whatever listener setListener
		// stored last.
		return new ReturnItemsViewHolder(itemView, this);
	}

	public ReturnItemsListener getListener() {
		return listener;
	}

	public void setListener(ReturnItemsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(ReturnItemsViewHolder holder, int position) {
		holder.bind(orderItems, allItems, categories, returnItems, position);
	}
}
