/*
 * Lets the user pick sold items from a session's orders to return, then submits them. onCreate
 * requires a session in the launching intent, loads the categories and requests every order of
 * that session; FetchOrdersCallback then fills the lists the adapter reads, showing only sale
 * items. The listener methods keep one return entry per order item with a running quantity.
 * Confirming sends the entries; on success the activity finishes with the ids of the orders those
 * items belong to. The lists given to the adapter are filled in place, never replaced.
 */
package com.evrorex.smarespartner.ui.returnItem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.databaseHelper.CategoryRepository;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItemType;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableReturnItem;

import java.util.ArrayList;
import java.util.List;

public class ReturnItemsActivity extends BaseActivity implements ReturnItemsListener {
	@BindView(R.id.recyclerView) RecyclerView mRecyclerView;
	private Session session;
	private List<Order> orders;
	/**
	 * Every item of every order, of any type, handed to the adapter alongside the sale-only list.
	 */
	private List<OrderItem> allItems;
	/**
	 * Only SALE items; this list sets the rows and their positions.
	 */
	private List<OrderItem> orderItems;
	/**
	 * One entry per returned order item, holding how many units go back.
	 */
	private List<SubmittableReturnItem> returnItems;
	private List<Category> categories;
	private ReturnItemsAdapter adapter;

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		String placeName = session.getName();
		// The title is built from a format resource with the home tab label, the session name and
		// the sales label.
		String title = getString(R.string.return_items_activity_title,
				getString(R.string.tab_home),
				placeName,
				getString(R.string.sales));
		actionBar.setTitle(title);
	}

	private void setupRecyclerView() {
		int spanCount = Utilities.getInstance().getSpanCount(330);
		int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.item_spacing);
		GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
		GridSpacingItemDecoration spacingItemDecoration
				= new GridSpacingItemDecoration(spanCount, spacing, false);
		this.mRecyclerView.setHasFixedSize(true);
		this.mRecyclerView.setLayoutManager(layoutManager);
		this.mRecyclerView.addItemDecoration(spacingItemDecoration);
		this.adapter = new ReturnItemsAdapter(this.orderItems, this.allItems, this.categories, this.returnItems);
		this.adapter.setListener(this);
		this.mRecyclerView.setAdapter(adapter);
		OrderSearchCriteria criteria = new OrderSearchCriteria(Integer.MAX_VALUE);
		criteria.setSessionId(session.getSessionId());
		// Orders are requested only after the adapter is attached, so the callback's notify call
		// reaches it.
		SmaresPartnerApi.with().getOrders(criteria, new FetchOrdersCallback(this));
	}

	@Override
	public void onItemAdded(OrderItem orderItem) {
		// Ids are compared ignoring case. Example: adding the same item twice gives one entry with
		// quantity 2.
		boolean existed = false;
		for (SubmittableReturnItem item : this.returnItems) {
			if (item.getOrderItemId().equalsIgnoreCase(orderItem.getId())) {
				existed = true;
				item.setReturnedQuantity(item.getReturnedQuantity() + 1);
				break;
			}
		}
		if (!existed) {
			SubmittableReturnItem returnItem = new SubmittableReturnItem();
			returnItem.setOrderItemId(orderItem.getId());
			returnItem.setReturnedQuantity(1);
			this.returnItems.add(returnItem);
		}
		// The row is found by the item's position in orderItems and redrawn to show the new
		// quantity.
		adapter.notifyItemChanged(this.orderItems.indexOf(orderItem));
	}

	@Override
	public void onItemRemoved(OrderItem orderItem) {
		// An entry at quantity 1 is dropped rather than kept at 0, and a higher quantity goes down
		// by one. Example: 3 becomes 2, while 1 removes the entry. An item with no entry leaves
		// the list unchanged.
		int needToBeRemoved = -1;
		for (SubmittableReturnItem item : this.returnItems) {
			if (item.getOrderItemId().equalsIgnoreCase(orderItem.getId())) {
				if (item.getReturnedQuantity() == 1) {
					needToBeRemoved = this.returnItems.indexOf(item);
					break;
				}
				item.setReturnedQuantity(item.getReturnedQuantity() - 1);
				break;
			}
		}
		if (needToBeRemoved != -1) {
			this.returnItems.remove(needToBeRemoved);
		}
		adapter.notifyItemChanged(this.orderItems.indexOf(orderItem));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_items);
		// Without a session there is nothing to load. The activity reports cancellation and stops
		// before any setup reads session.
		if (!getIntent().hasExtra("__session")) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		this.session = getIntent().getParcelableExtra("__session");
		// These lists are created before setupRecyclerView, so the adapter holds the same
		// instances the callbacks fill.
		this.orderItems = new ArrayList<>();
		this.allItems = new ArrayList<>();
		this.returnItems = new ArrayList<>();
		this.categories = CategoryRepository.createForApp().getAll();
		setupActionBar();
		setupRecyclerView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.return_items_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_confirm:
				// The current return entries are sent with the session id, and the outcome arrives
				// in ReturnItemsCallback.
				SmaresPartnerApi.with(this).returnItems(this.session.getSessionId(), this.returnItems, new ReturnItemsCallback(this));
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reaches the activity through getActivity().get() and drops the result when that returns
	 * null.
	 */
	private static class FetchOrdersCallback extends SmaresCallback<OrderCollection> {

		private FetchOrdersCallback(ReturnItemsActivity ctx) {
			super(ctx);
		}

		@Override
		public void onResult(OrderCollection result) {
			// Flattens every order's items, then keeps the sale items for display. Example: one
			// order with two sale items and one other item gives allItems of 3 and items of 2.
			List<OrderItem> allItems = new ArrayList<>();
			List<OrderItem> items = new ArrayList<>();
			List<Order> orders = result.getOrders();
			for (Order order : orders) {
				List<OrderItem> orderItems = order.getItems();
				allItems.addAll(orderItems);
			}
			if (!Utilities.isNullOrEmpty(allItems)) {
				for (OrderItem item : allItems) {
					if (item.getItemType() == OrderItemType.SALE) {
						items.add(item);
					}
				}
			}
			ReturnItemsActivity activity = (ReturnItemsActivity) getActivity().get();
			if (activity == null) {
				return;
			}
			// orders is kept for ReturnItemsCallback, which maps returned items back to their
			// orders.
			activity.orders = result.getOrders();
			activity.orderItems.addAll(items);
			activity.allItems.addAll(allItems);
			activity.adapter.notifyItemRangeInserted(0, items.size());
		}
	}

	private static class ReturnItemsCallback extends SmaresCallback<Void> {
		private ProgressDialog progressDialog;

		private ReturnItemsCallback(ReturnItemsActivity ctx) {
			super(ctx);
		}

		@Override
		public void onResult(Void result) {
			ReturnItemsActivity activity = (ReturnItemsActivity) getActivity().get();
			if (activity == null) {
				return;
			}
			// For each return entry, searches every order's sold items for a matching id and
			// records that order's id once. found ends the search at the first match. Example:
			// entries from orders A, A and B give [A, B].
			List<String> orderIds = new ArrayList<>();
			List<SubmittableReturnItem> returnItems = activity.returnItems;
			for (SubmittableReturnItem item : returnItems) {
				String orderItemId = item.getOrderItemId();
				boolean found = false;
				for (Order order : activity.orders) {
					if (found) {
						break;
					}
					List<OrderItem> orderItems = order.getSoldItems();
					for (OrderItem orderItem : orderItems) {
						if (orderItemId.equalsIgnoreCase(orderItem.getId())) {
							found = true;
							if (!orderIds.contains(order.getId())) {
								orderIds.add(order.getId());
							}
							break;
						}
					}
				}
			}
			String[] data = new String[orderIds.size()];
			data = orderIds.toArray(data);
			Intent intent = new Intent();
			// The caller reads the order ids as a String array from "__result_order_id".
			intent.putExtra("__result_order_id", data);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}

		@Override
		public void onFailure(final Exception ex) {
			ReturnItemsActivity activity = (ReturnItemsActivity) getActivity().get();
			if (activity == null) {
				return;
			}
			// On failure the activity stays open with its entries unchanged, and confirm can be
			// pressed again.
			Toast.makeText(activity, R.string.return_items_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// progressDialog stays null when onStart found no activity, hence the check.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onStart() {
			ReturnItemsActivity activity = (ReturnItemsActivity) getActivity().get();
			if (activity == null) {
				return;
			}
			// The dialog has no title, shows while the request runs and is dismissed in onFinish.
			progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.progress_return_items));
		}
	}

}
