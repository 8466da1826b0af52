/*
 * Shows the open orders (NEW and IN_PROGRESS) of one kitchen as a grid that pages older orders
 * downward and newer orders upward, and keeps the grid current from MQTT messages and the user's
 * status changes. The orders list is the same instance the adapter reads, so every change to it is
 * paired with a matching notify call. fetchTask is the single in-flight page request: both load
 * listeners refuse to start while it is set, and FetchOrdersCallback.onFinish or cancelFetch
 * clears it. onCreate needs the "__kitchen" extra, and it builds the grid before the first load.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.BottomSheetCallback;
import com.evrorex.smarespartner.infrastructure.OnLoadMoreListener;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;
import com.evrorex.smarespartner.ui.orderDetails.OrderDetailsSheet;
import com.evrorex.smarespartner.ui.orderDetails.OrderSheetCallback;
import com.evrorex.smarespartner.ui.views.Badge;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.ConnectionUtilities;
import com.evrorex.smarespartner.utilities.GridSpacingItemDecoration;
import com.evrorex.smarespartner.utilities.MqttTopic;
import com.evrorex.smarespartner.utilities.PrintUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Kitchen;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItemStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KitchenDetailsActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BottomSheetCallback, KitchenOrderListener, OrderSheetCallback {

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recyclerView)
    SmaresRecyclerView recyclerView;
    @BindView(R.id.badge)
    Badge badge;

    private KitchenOrderAdapter orderAdapter;

    private Kitchen kitchen;

    /**
     * Shared with KitchenOrderAdapter, so positions here are adapter positions.
     */
    @State
    ArrayList<Order> orders = new ArrayList<>();
    /**
     * Downward starts true so the first page can load, and upward stays false until
     * loadNewerOrders enables it.
     */
    @State
    boolean hasDownwardRemaining = true, hasUpwardRemaining = false;
    /**
     * Counts orders inserted at the top while the user was scrolled away from position 0, and
     * drives the badge text.
     */
    @State
    int newOrderCount = 0;

    private SmaresTask<?> fetchTask;
    /**
     * Set in onOpened and cleared in onClosed, so live updates reach the open sheet.
     */
    public OrderDetailsSheet detailsSheet;
    private MediaPlayer mediaPlayer;

    /**
     * position must be the order's index before removal. Once 5 or fewer orders remain, a downward
     * load refills the grid; for example, 6 orders with one finished leave 5 and request the next
     * page, unless none remain or a fetch is running.
     */
    private void removeOrder(Order order, int position) {
        orders.remove(order);
        orderAdapter.notifyItemRemoved(position);
        if (orders.size() <= 5) {
            downwardLoadListener.onLoadMore();
        }
    }

    /**
     * top inserts newer orders at index 0, and otherwise appends older ones at the end.
     */
    private void addOrders(boolean top, Order... newOrders) {
        int count = newOrders.length;
        List<Order> list = Arrays.asList(newOrders);
        if (top) {
            // Read before the insert, so it reflects what the user was looking at. It is -1 when
            // nothing is visible, and then the badge is left alone.
            int position = ((GridLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            this.orders.addAll(0, list);
            this.orderAdapter.notifyItemRangeInserted(0, count);
            if (position != -1) {
                // Already at the top: scroll up to show the new items and reset the counter
                // instead of badging.
                if (position == 0) {
                    clearNewOrderCount();
                    return;
                }
                // Example: the badge shows 2, the user is viewing item 4, and one order arrives,
                // so the badge becomes 3.
                this.newOrderCount += list.size();
                badge.show(Utilities.getInstance().getQuantityString(R.plurals.new_orders, newOrderCount));
            }
        } else {
            int index = this.orders.size();
            this.orders.addAll(list);
            this.orderAdapter.notifyItemRangeInserted(index, count);
        }
    }

    /**
     * Three cases: an unknown id triggers a full reload and closes the sheet, an equal order does
     * nothing, and a changed order is either removed (DONE, CANCELED, POSTPONED) or replaced in
     * place.
     */
    private void updateOrder(Order order) {
        if (order == null) return;

        Order found = findOrderById(order.getId());
        if (found == null) {
            onRefresh();

            if (detailsSheet != null)
                detailsSheet.dismiss();
        } else if (!found.equals(order)) {
            int index = orders.indexOf(found);

            switch (order.getOrderStatus()) {
                case DONE:
                case CANCELED:
                case POSTPONED:
                    removeOrder(found, index);
                    break;
                default:
                    // Replacing at the same index keeps the grid order unchanged, and only that
                    // one cell is rebound.
                    orders.remove(index);
                    orders.add(index, order);

                    orderAdapter.notifyItemChanged(index);
                    break;
            }

            if (detailsSheet != null)
                detailsSheet.updateOrder(order);
        }
    }

    /**
     * Linear scan by id. A null or empty id, or an id not in the list, yields null.
     */
    private Order findOrderById(String orderId) {
        if (TextUtils.isEmpty(orderId)) return null;

        for (Order order : orders) {
            if (orderId.equals(order.getId()))
                return order;
        }

        return null;
    }

    private void updateTitle() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);

            String title = getString(R.string.x_kitchen,
                    getString(R.string.store), kitchen.getName());
            ab.setTitle(title);
        }
    }

    private void setupRecyclerView() {
        // The span count and spacing come from Utilities and depend on the screen. The decoration
        // uses the same span count as the layout manager.
        int spanCount = Utilities.getInstance().getSpanCount(290);
        int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.orders_spacing);
        GridLayoutManager lm = new GridLayoutManager(this, spanCount);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setUpwardLoadListener(upwardLoadListener);
        recyclerView.setDownwardLoadListener(downwardLoadListener);

        // The adapter gets the orders list itself, not a copy.
        orderAdapter = new KitchenOrderAdapter(orders);
        orderAdapter.setListener(this);

        recyclerView.setAdapter(orderAdapter);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Forces the upward flag on so the listener asks for orders newer than the first one shown.
     */
    private void loadNewerOrders() {
        this.hasUpwardRemaining = true;
        upwardLoadListener.onLoadMore();
    }

    /**
     * Only an unfinished task is cancelled and dropped. A finished task is left for onFinish to
     * clear.
     */
    private void cancelFetch() {
        if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    private void resetOrders() {
        // Cancelling first clears the fetchTask guard, so the load that onRefresh starts next is
        // not refused.
        cancelFetch();

        // The count is taken before clear(), because the removed range must match the old size.
        int count = orders.size();
        orders.clear();
        orderAdapter.notifyItemRangeRemoved(0, count);
        this.newOrderCount = 0;
        this.hasDownwardRemaining = true;
        this.hasUpwardRemaining = false;
    }

    /**
     * Loads older orders. On an empty list no cursor is set, so the first page is requested;
     * otherwise the page starts after the last order's createdAt. Every path that starts no
     * request calls setLoaded, and a started request releases the grid in onFinish.
     */
    private final OnLoadMoreListener downwardLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!hasDownwardRemaining || fetchTask != null) {
                recyclerView.setLoaded();
            } else {
                if (!ConnectionUtilities.isInternetConnected()) {
                    showConnectionStatus();
                    recyclerView.setLoaded();
                } else {
                    int limit = Utilities.getInstance().getInteger(R.integer.orders_limit);
                    OrderSearchCriteria criteria = new OrderSearchCriteria(limit);
                    criteria.setStatuses(OrderStatus.NEW, OrderStatus.IN_PROGRESS);
                    criteria.setKitchenId(kitchen.getId());
                    if (orders.size() != 0) {
                        criteria.setLastTimestamp(orders.get(orders.size() - 1).getCreatedAt());
                    }
                    fetchTask = SmaresPartnerApi.with()
                            .getOrders(criteria, new FetchOrdersCallback(KitchenDetailsActivity.this, false));
                }
            }
        }
    };

    /**
     * Mirror of the downward listener. Its cursor is the first order's createdAt, and its result
     * is inserted at the top.
     */
    private final OnLoadMoreListener upwardLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!hasUpwardRemaining || fetchTask != null) {
                recyclerView.setLoaded();
            } else {
                if (!ConnectionUtilities.isInternetConnected()) {
                    showConnectionStatus();
                    recyclerView.setLoaded();
                } else {
                    int limit = Utilities.getInstance().getInteger(R.integer.orders_limit);
                    OrderSearchCriteria criteria = new OrderSearchCriteria(limit);
                    criteria.setStatuses(OrderStatus.NEW, OrderStatus.IN_PROGRESS);
                    criteria.setKitchenId(kitchen.getId());
                    if (orders.size() != 0) {
                        criteria.setFirstTimestamp(orders.get(0).getCreatedAt());
                    }

                    fetchTask = SmaresPartnerApi.with()
                            .getOrders(criteria, new FetchOrdersCallback(KitchenDetailsActivity.this, true));
                }
            }
        }
    };

    private void clearNewOrderCount() {
        this.newOrderCount = 0;
        badge.hide();

        // Null-checked because the view can already be unbound when this runs.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * The previous player is stopped before the notification check, so a sound still playing stops
     * even when alerts are off. That early return also skips vibration.
     */
    private void playNewOrderAlert() {
        // stop and release previous media player
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // leave if notifications are not allowed
        if (!AppPreference.getInstance().isReceiveNotifications()) return;

        // play sound
        if (newOrderCount > 1) {
            // newOrderCount is above 1 only when several new orders arrived while the user was
            // away from the top, and then the bundled sound plays. Otherwise the user's chosen
            // tone plays, and an empty tone plays nothing.
            mediaPlayer = MediaPlayer.create(this, R.raw.lounge);
        } else {
            String tone = AppPreference.getInstance().getSound();
            if (!TextUtils.isEmpty(tone)) {
                mediaPlayer = MediaPlayer.create(this, Uri.parse(tone));
            }
        }

        if (mediaPlayer != null) {
            // Releases the player and drops the reference once playback completes.
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.release();
                mediaPlayer = null;
            });
            mediaPlayer.start();
        }

        // vibrate
        if (AppPreference.getInstance().isVibrate()) {
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            // Android's pattern alternates wait and vibrate: 0 ms wait, 200 ms on, 300 ms off, 600
            // ms on. A repeat index of -1 plays it once.
            long[] pattern = new long[]{0, 200, 300, 600};
            if (vibe != null) {
                vibe.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Static class that reaches the activity only through the reference SmaresCallback holds, and
     * returns early when that reference is empty. top selects the page direction and which
     * remaining flag gets updated.
     */
    private static class FetchOrdersCallback extends SmaresCallback {
        private final boolean top;
        private CountDownTimer refreshTimer;

        FetchOrdersCallback(KitchenDetailsActivity activity, boolean top) {
            super(activity);
            this.top = top;
        }

        @Override
        public void onStart() {
            KitchenDetailsActivity activity = (KitchenDetailsActivity) getActivity().get();
            if (activity == null) return;

            // Shows the spinner for paging and first loads too, not only for a pull to refresh.
            if (activity.swipeRefresh != null && !activity.swipeRefresh.isRefreshing()) {
                activity.swipeRefresh.setRefreshing(true);
            }
        }

        @Override
        public void onResult(Object data) {
            onOrdersFetched((OrderCollection) data);
        }

        public void onOrdersFetched(OrderCollection collection) {
            KitchenDetailsActivity activity = (KitchenDetailsActivity) getActivity().get();
            if (activity == null) return;

            // A null collection leaves both remaining flags unchanged. An empty page still updates
            // them.
            if (collection != null) {
                List<Order> newOrders = collection.getOrders();
                if (!Utilities.isNullOrEmpty(newOrders)) {

                    Order[] orders = new Order[newOrders.size()];
                    activity.addOrders(top, newOrders.toArray(orders));
                }

                // Any positive remaining count keeps that direction loadable, and zero stops
                // further requests that way.
                boolean remaining = collection.getRemaining() > 0;
                if (top) {
                    activity.hasUpwardRemaining = remaining;
                } else {
                    activity.hasDownwardRemaining = remaining;
                }
            }
        }

        @Override
        public void onFinish() {
            // Hides the spinner 500 ms after the request ends; the ticks do nothing. The lines
            // after the timer run at once, so the next page can start before the spinner
            // disappears.
            refreshTimer = new CountDownTimer(500, 400) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    KitchenDetailsActivity activity = (KitchenDetailsActivity) getActivity().get();
                    if (activity == null) return;

                    if (activity.swipeRefresh != null)
                        activity.swipeRefresh.setRefreshing(false);
                }
            };
            refreshTimer.start();

            KitchenDetailsActivity activity = (KitchenDetailsActivity) getActivity().get();
            if (activity == null) return;
            activity.recyclerView.setLoaded();
            // Clearing the guard here is what allows the next load in either direction.
            activity.fetchTask = null;
        }
    }

    @OnClick(R.id.badge)
    public void onBadgeClick(View view) {
        clearNewOrderCount();
    }

    /**
     * A failed item toggle reloads the whole list from the server, which discards any stale local
     * state, and then tells the user.
     */
    private final SmaresCallback<Void> itemStatusCallback = new SmaresCallback<Void>() {
        @Override
        public void onFailure(Exception error) {
            onRefresh();
            Toast.makeText(KitchenDetailsActivity.this, R.string.failed_change_item_status, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * changeOrderStatus updates the list before the server answers, so on failure the refresh
     * reverts that change.
     */
    private final SmaresCallback<Void> orderStatusCallback = new SmaresCallback<Void>() {
        @Override
        public void onFailure(Exception error) {
            onRefresh();
            Toast.makeText(KitchenDetailsActivity.this, R.string.failed_change_order_status, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Orders already present, for example because paging loaded them first, are skipped, so they
     * are neither duplicated nor alerted twice.
     */
    private final SmaresCallback<Order> newOrderCallback = new SmaresCallback<Order>() {
        @Override
        public void onFailure(Exception error) {
            onRefresh();
        }

        @Override
        public void onResult(Order order) {
            if (order == null) return;
            if (findOrderById(order.getId()) == null) {
                addOrders(true, order);

                playNewOrderAlert();
            }
        }
    };

    private final SmaresCallback<Order> updatedOrderCallback = new SmaresCallback<Order>() {
        @Override
        public void onFailure(Exception error) {
            onRefresh();
        }

        @Override
        public void onResult(Order order) {
            updateOrder(order);
        }
    };

    /**
     * When offline, the spinner is stopped, but the reset and load still run, so the list is
     * emptied and the load only shows the connection status.
     */
    @Override
    public void onRefresh() {
        if (!ConnectionUtilities.isInternetConnected()) {
            swipeRefresh.setRefreshing(false);
        }

        resetOrders();
        downwardLoadListener.onLoadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kitchen_details);

        Intent args = getIntent();
        // Without a kitchen nothing on this screen can work, so the activity finishes.
        if (args.hasExtra("__kitchen")) {
            kitchen = args.getParcelableExtra("__kitchen");

            updateTitle();

            setupRecyclerView();

            // The first page is requested only when orders holds no entries.
            if (orders.isEmpty()) {
                downwardLoadListener.onLoadMore();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending page and frees the media player so neither outlives the activity.
        cancelFetch();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        String kitchenId = kitchen.getId();
        // Subscribes to this kitchen's topic. The messages arrive in onMqttMessage.
        subscribeMqtt(MqttTopic.KITCHEN_DETAILS.withArgs(kitchenId));
    }

    @Override
    public void onMqttMessage(int statusCode, String id, MqttTopic topic) {
        // An empty id is ignored, as are status codes other than 13 and 14. Both handled codes
        // fetch the full order first and then route it to the matching callback.
        if (TextUtils.isEmpty(id)) return;

        switch (statusCode) {
            case 13: // new order
                SmaresPartnerApi.with().getOrder(id, kitchen.getId(), this.newOrderCallback);
                break;
            case 14: // order updated
                SmaresPartnerApi.with().getOrder(id, kitchen.getId(), this.updatedOrderCallback);
                break;
        }
    }

    @Override
    public void onOpened(BaseBottomSheet dialog) {
        // Only order detail sheets are tracked, so updateOrder can push changes into an open
        // sheet.
        if (dialog instanceof OrderDetailsSheet) {
            this.detailsSheet = (OrderDetailsSheet) dialog;
        }
    }

    @Override
    public void showOrderDetails(Order order) {
        if (order == null) return;

        OrderDetailsSheet.newInstance(order)
                .show(getSupportFragmentManager(), "details");
    }

    @Override
    public void toggleItemStatus(OrderItem orderItem) {
        if (orderItem == null) return;

        String orderItemId = orderItem.getId();
        // Flips DEFAULT to READY, and any other status to DEFAULT. The local item is not changed;
        // the result is only sent to the server.
        OrderItemStatus itemStatus = orderItem.getItemStatus() == OrderItemStatus.DEFAULT ?
                OrderItemStatus.READY : OrderItemStatus.DEFAULT;
        SmaresPartnerApi.with().updateItemStatus(orderItemId, itemStatus, itemStatusCallback);
    }

    /**
     * Returns false when the id is empty or the order is not in the list. A null status does
     * nothing and still returns true. Otherwise the status is set locally and sent to the server,
     * and the grid changes before the server answers.
     */
    @Override
    public boolean changeOrderStatus(String orderId, OrderStatus orderStatus) {
        if (orderStatus != null) {
            if (TextUtils.isEmpty(orderId))
                return false;

            Order order = findOrderById(orderId);
            if (order == null) return false;

            int index = orders.indexOf(order);
            if (index == -1) return false;

            order.setOrderStatus(orderStatus);
            SmaresPartnerApi.with().updateOrderStatus(order.getId(), orderStatus, orderStatusCallback);
            switch (orderStatus) {
                case DONE:
                case CANCELED:
                case POSTPONED:
                    orders.remove(order);
                    orderAdapter.notifyItemRemoved(index);
                    break;
                default:
                    orderAdapter.notifyItemChanged(index);
                    break;
            }
        }

        return true;
    }

    @Override
    public void printOrder(String orderId) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
        } else {
            // Offline the label is not printed and only the connection status is shown.
            // returnOrder prints through the same call with an extra true argument.
            PrintUtilities.create(this).printLabel(orderId);
        }
    }

    @Override
    public void returnOrder(String orderId) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
        } else {
            PrintUtilities.create(this).printLabel(orderId, true);
        }
    }

    @Override
    public void onClosed(BaseBottomSheet dialog) {
        this.detailsSheet = null;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);

        if (!connected) {
            showConnectionStatus();
        } else {
            // Back online, orders newer than the first one shown are fetched, to pick up any that
            // were missed while offline.
            loadNewerOrders();
        }
    }
}
