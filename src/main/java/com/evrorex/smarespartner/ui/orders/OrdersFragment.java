package com.evrorex.smarespartner.ui.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.BottomSheetCallback;
import com.evrorex.smarespartner.infrastructure.OnLoadMoreListener;
import com.evrorex.smarespartner.ui.FragmentMetadata;
import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;
import com.evrorex.smarespartner.ui.bases.BaseFragment;
import com.evrorex.smarespartner.ui.captain.selectPlace.SelectPlaceActivity;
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
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderSearchCriteria;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;

import icepick.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OrdersFragment: this fragment shows the new, in progress and postponed orders
 * retrieved from the server.
 * It also supports printing orders, updating their status, pull to
 * refresh orders and more.
 */
public class OrdersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BottomSheetCallback, OrderSheetCallback, OrdersListener {

    /**
     * Built when the class is first loaded, so the title string is read once at that point, not
     * per fragment instance.
     */
    @Keep
    public static final FragmentMetadata METADATA = new FragmentMetadata(
            Utilities.getInstance().getString(R.string.title_orders), true,
            R.drawable.ic_drawer_orders, R.string.content_description_drawer_orders);

    private OrdersAdapter adapter;
    @BindView(R.id.fragment_orders_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.fragment_orders_recycler_view)
    SmaresRecyclerView mRecyclerView;
    @State
    ArrayList<Order> orders = new ArrayList<>();
    /**
     * Starts true so the first downward load runs; upward stays false until loadNewerOrders sets
     * it.
     */
    @State
    boolean hasDownwardRemaining = true;
    @State
    boolean hasUpwardRemaining = false;
    /**
     * Counts orders prepended while the list was scrolled away from the top; it drives the badge
     * text and which alert sound plays.
     */
    @State
    int newOrderCount = 0;
    @BindView(R.id.fragment_orders_badge)
    Badge newOrderBadge;
    /**
     * Loads the orders that are newer than the first loaded one.
     */
    private final OnLoadMoreListener upwardLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // One fetch at a time for both directions, since fetchTask doubles as the busy flag;
            // otherwise the recycler's loading state is released.
            if (hasUpwardRemaining && fetchTask == null) {
                // When offline, the loading state is released so this listener can fire again
                // later.
                if (!ConnectionUtilities.isInternetConnected()) {
                    showConnectionStatus();
                    mRecyclerView.setLoaded();
                    return;
                }

                int orderLimit = Utilities.getInstance().getInteger(R.integer.order_limit);
                OrderSearchCriteria criteria = new OrderSearchCriteria(orderLimit);
                criteria.setStatuses(OrderStatus.NEW, OrderStatus.IN_PROGRESS,
                        OrderStatus.POSTPONED);

                //Set the first timestamp only if there's one order at least.
                if (orders.size() != 0)
                    criteria.setFirstTimestamp(
                            orders.get(0).getCreatedAt());

                // upward=true makes the callback prepend the page and update hasUpwardRemaining.
                fetchTask = SmaresPartnerApi.with().getOrders(criteria,
                        new FetchOrdersCallback(OrdersFragment.this, true));
            } else mRecyclerView.setLoaded();
        }
    };
    public OrderDetailsSheet orderDetailsSheet;
    private MediaPlayer alertPlayer;
    /**
     * fetchTask is cleared in FetchOrdersCallback.onFinish, cancelFetch and onDestroy; orderTask
     * holds only the latest MQTT lookup.
     */
    private SmaresTask<?> fetchTask, statusTask, orderTask;
    private final OnLoadMoreListener downwardLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (hasDownwardRemaining && fetchTask == null) {
                if (!ConnectionUtilities.isInternetConnected()) {
                    showConnectionStatus();
                    mRecyclerView.setLoaded();
                    return;
                }

                int orderLimit = Utilities.getInstance().getInteger(R.integer.order_limit);
                OrderSearchCriteria criteria = new OrderSearchCriteria(orderLimit);
                criteria.setStatuses(OrderStatus.NEW, OrderStatus.IN_PROGRESS,
                        OrderStatus.POSTPONED);

                //Set the last timestamp only if there's one order at least.
                if (orders.size() != 0)
                    criteria.setLastTimestamp(
                            orders.get(orders.size() - 1).getCreatedAt());

                // upward=false makes the callback append the page and update hasDownwardRemaining.
                fetchTask = SmaresPartnerApi.with().getOrders(criteria,
                        new FetchOrdersCallback(OrdersFragment.this, false));
            } else mRecyclerView.setLoaded();
        }
    };
    /**
     * Ids of orders whose status change started from a list item; while an id is here, updateOrder
     * swaps the data in place without notifying the adapter. Ids are removed in
     * changeOrderStatusInList.
     */
    private final List<String> pendingOrderIds = new ArrayList<>();
    /**
     * The local status is already changed before the request is sent, so a failure reloads the
     * whole list to undo it.
     */
    private final SmaresCallback<Void> statusUpdateCallback = new SmaresCallback<Void>() {
        @Override
        public void onFailure(Exception exception) {
            onRefresh();
            Toast.makeText(getContext(), R.string.msg_changing_order_status_failed,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            statusTask = null;
        }
    };

    /**
     * Adds one or more orders to the list either at the top or at the bottom
     *
     * @param upward if true then orders will be inserted at the top, bottom otherwise
     * @param newOrders orders to be inserted
     */
    private void addOrders(boolean upward, Order... newOrders) {
        int size = newOrders.length;
        // From here on, "orders" is the local list of incoming orders, not the field; the field is
        // used as this.orders.
        List<Order> orders = Arrays.asList(newOrders);
        //inserts new order on top, and update new orders count
        if (upward) {
            GridLayoutManager layoutManager =
                    (GridLayoutManager) mRecyclerView.getLayoutManager();

            // Taken before the insert, so it reflects the list as it was.
            @SuppressWarnings("ConstantConditions")
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            this.orders.addAll(0, orders);
            adapter.notifyItemRangeInserted(0, size);

            //no item was visible, leave the badge as it is
            if (firstVisibleItem == -1) return;

            //If the list is at top position then reset the badge
            if (firstVisibleItem == 0) resetNewOrderBadge();
                //update the count and reset the view
            else {
                // Example: badge at 2 and a page of 3 is prepended, so the badge shows 5.
                newOrderCount += orders.size();
                newOrderBadge.show(
                        Utilities.getInstance().getQuantityString(R.plurals.plurals_new_orders,
                                newOrderCount));
            }

        } else {
            // The old size is where the appended range starts. Example: 20 loaded and 10 appended
            // passes start 20 and count 10 to the adapter.
            int start = this.orders.size();
            this.orders.addAll(orders);
            adapter.notifyItemRangeInserted(start, size);
        }
    }

    private void setupRecyclerView() {
        int span = Utilities.getInstance().getSpanCount(330);
        int spacing = Utilities.getInstance().getDimensionPixelSize(R.dimen.grid_layout_space);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), span);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(span,
                spacing, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setUpwardLoadListener(upwardLoadListener);
        mRecyclerView.setDownwardLoadListener(downwardLoadListener);

        adapter = new OrdersAdapter(orders);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        mSwipeRefresh.setColorSchemeResources(R.color.color_blue_01);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Gets and returns the order with specified id
     *
     * @param orderId id of order to be managed
     * @return order object if order exists, null otherwise
     */
    private Order findOrderById(@Nullable String orderId) {
        // A null or empty id returns null without scanning, which keeps orderId.equals below from
        // running on null.
        if (TextUtils.isEmpty(orderId))
            return null;

        for (Order order : orders) {
            if (orderId.equals(order.getId()))
                return order;
        }

        return null;
    }

    /**
     * Updates the order content or status if its still new/in_progress/postponed,
     * otherwise its data will be removed from the list.
     *
     * @param eOrder order content
     */
    private void updateOrder(Order eOrder) {
        if (eOrder == null) return;
        OrderStatus orderStatus = eOrder.getOrderStatus();
        Order cOrder = findOrderById(eOrder.getId());

        //Order does not exist locally, if its still active then reload orders, otherwise skip order.
        if (cOrder == null) {
            // An active order missing locally lies outside the loaded pages, so the list is
            // reloaded rather than guessing its position; an open detail sheet is closed because
            // the list behind it is rebuilt.
            if (orderStatus != OrderStatus.CANCELED && orderStatus != OrderStatus.DONE) {
                onRefresh();

                //Maybe details is showing, if so simply dismiss it
                if (orderDetailsSheet != null)
                    orderDetailsSheet.dismiss();
            }
            return;
        }

        //Orders are the same, of course when using mqtt notification.
        if (cOrder.equals(eOrder))
            return;

        // Computed before any removal; the same index is used for the swap and the adapter
        // notification.
        int index = orders.indexOf(cOrder);

        //Order is being changing status by the user, which means the order item
        //have just been modified with the new status.
        if (pendingOrderIds.contains(eOrder.getId())) {
            //Replace at position instead of rebinding.
            orders.remove(index);
            orders.add(index, eOrder);
            return;
        }

        //Order is synced with changes occurred in background on the server.
        switch (orderStatus) {
            //Order is done or canceled, so simply dismiss it from orders list
            case DONE:
            case CANCELED:
                orders.remove(cOrder);
                // The index is the position the order had before removal.
                adapter.notifyItemRemoved(index);
                //Load more orders so that the screen has enough orders
                if (orders.size() <= 5)
                    downwardLoadListener.onLoadMore();
                break;
            //If order is new, in_progress or postponed then re-insert it at the same place
            //with the latest data.
            default:
                // Covers NEW, IN_PROGRESS, POSTPONED and any other status not listed above.
                orders.remove(index);
                orders.add(index, eOrder);
                adapter.notifyItemChanged(index);
                break;
        }

        //If the order is currently showing in a details window
        //then reset its data.
        if (orderDetailsSheet != null)
            orderDetailsSheet.updateOrder(eOrder);
    }

    /**
     * Checks for orders newer than the first loaded one.
     */
    private void loadNewerOrders() {
        // Forces the flag so the listener runs even if the last upward page reported nothing left;
        // it is still skipped while a fetch is running.
        hasUpwardRemaining = true;
        upwardLoadListener.onLoadMore();
    }

    /**
     * Cancel any fetch tasks
     */
    private void cancelFetch() {
        // Only an unfinished task is cancelled here; a finished one is left for its callback's
        // onFinish to clear.
        if (fetchTask != null &&
                fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    /**
     * Clears all orders and the running fetch task
     */
    private void clearOrders() {
        // When the running task is unfinished, this also nulls fetchTask, so the busy check does
        // not block the load in onRefresh.
        cancelFetch();
        // The size is read before clearing so the adapter gets the removed range.
        int size = orders.size();
        orders.clear();
        adapter.notifyItemRangeRemoved(0, size);
        newOrderCount = 0;
        // Back to the field defaults: downward true, upward false.
        hasDownwardRemaining = true;
        hasUpwardRemaining = false;
    }

    /**
     * Resets the badge and clear new orders count
     */
    private void resetNewOrderBadge() {
        newOrderCount = 0;
        newOrderBadge.hide();
        // The view fields are nulled by unbind, hence the guard.
        if (mRecyclerView != null)
            mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Starts play new order alert sound and vibrate device
     */
    private void playNewOrderAlert() {
        // Stops any current alert before the preference check, so turning notifications off still
        // silences a playing sound.
        if (alertPlayer != null) {
            alertPlayer.stop();
            alertPlayer.release();
            alertPlayer = null;
        }

        if (!AppPreference.getInstance().isReceiveNotifications())
            return;

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // With more than one new order the bundled sound plays; otherwise the chosen sound URI
        // plays. An empty preference means no sound, but vibration may still run.
        if (newOrderCount > 1)
            alertPlayer = MediaPlayer.create(activity, R.raw.the_time);
        else {
            String sound = AppPreference.getInstance().getSound();
            if (!TextUtils.isEmpty(sound))
                alertPlayer = MediaPlayer.create(activity, Uri.parse(sound));
        }

        if (alertPlayer != null) {
            // Released and cleared on completion so later stop calls skip a finished player.
            alertPlayer.setOnCompletionListener(mp -> {
                mp.release();
                alertPlayer = null;
            });
            alertPlayer.start();
        }

        if (AppPreference.getInstance().isVibrate()) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Off/on durations in ms: wait 0, vibrate 200, pause 300, vibrate 600, about 1.1 s in
            // total.
            long[] pattern = {0, 200, 300, 600};
            // A repeat index of -1 plays the pattern once.
            if (vibrator != null)
                vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Runs after every fetched page. The extra is removed whether or not the order was found, so
     * only the first page after launch tries to open it.
     */
    private void handleNewRequestIntent() {
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        //Not started by a notification
        if (!"smarespartner.action.NEW_REQUEST".equals(intent.getAction()))
            return;

        //If string extra was provided, showDetails on the specific order
        if (intent.hasExtra("orderId")) {

            //Search for the order.
            Order order = findOrderById(intent.getStringExtra("orderId"));
            if (order != null)
                showOrderDetails(order, orders.indexOf(order));
            else
                Snackbar.make(mSwipeRefresh, R.string.msg_order_not_found,
                        Snackbar.LENGTH_LONG).show();

            //remove the order id so it's not handled again
            intent.removeExtra("orderId");
        }
    }

    /**
     * Refreshes the orders for selected places. This will happen upon choosing
     * new places to show only their orders.
     */
    @Override
    public void onRefresh() {
        //If there was no internet connection then simply
        //hide the swipe progress bar.
        if (!ConnectionUtilities.isInternetConnected()) {
            // Only the spinner is hidden here; the list is still cleared below, and the downward
            // load then reports offline and leaves it empty.
            mSwipeRefresh.setRefreshing(false);
        }

        // Clearing first frees fetchTask and removes the timestamp bound, so the load fetches the
        // first page.
        clearOrders();
        downwardLoadListener.onLoadMore();
    }

    @Override
    public void onMqttMessage(int statusCode, String content, MqttTopic topic) {

        //Do nothing if server doesn't provide order id
        if (TextUtils.isEmpty(content))
            return;

        //Actions to be taken when there's new orders or an update on an order.
        switch (statusCode) {
            //A new order has been created and presumably still has new status.
            case 13:
                // The content is the order id; each message replaces orderTask, so onDestroy
                // cancels only the latest lookup.
                orderTask = SmaresPartnerApi.with().getOrder(content, newOrderCallback);
                break;
            //A notification when an order has been updated.
            case 14:
                orderTask = SmaresPartnerApi.with().getOrder(content, updatedOrderCallback);
                break;
        }
    }

    /**
     * A new order is created - either by this captain or another one
     */
    private final SmaresCallback<Order> newOrderCallback =
            new SmaresCallback<Order>() {

                public void onNewOrder(Order order) {
                    if (order == null) return;
                    //Order might been created by the captain or someone else,
                    //so we need to ignore that to not duplicate orders.
                    if (findOrderById(order.getId()) == null) {
                        // Prepended before the alert so newOrderCount already includes this order
                        // when the sound is chosen.
                        addOrders(true, order);
                        playNewOrderAlert();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    // If the lookup fails, the whole list is reloaded.
                    onRefresh();
                }

                @Override
                public void onFinish() {
                    orderTask = null;
                }

                @Override
                public void onResult(Order order) {
                    onNewOrder(order);
                }
            };
    /**
     * An order was changed and possibly changes shall be applied to locally loaded order.
     */
    private final SmaresCallback<Order> updatedOrderCallback =
            new SmaresCallback<Order>() {
                public void onUpdatedOrder(Order order) {
                    updateOrder(order);
                }

                @Override
                public void onFailure(Exception exception) {
                    onRefresh();
                }

                @Override
                public void onFinish() {
                    orderTask = null;
                }

                @Override
                public void onResult(Order order) {
                    onUpdatedOrder(order);
                }
            };

    @Override
    public void onOpened(BaseBottomSheet baseSheet) {
        // Only detail sheets are tracked; onClosed clears the reference.
        if (baseSheet instanceof OrderDetailsSheet)
            orderDetailsSheet = (OrderDetailsSheet) baseSheet;
    }

    @Override
    public void printOrder(Order order) {
        PrintUtilities.create(getActivity()).printLabel(order.getId());
    }

    @Override
    public void showOrderDetails(Order order, int position) {
        if (order == null) return;
        //Open details sheet
        OrderDetailsSheet.newInstance(order)
                .show(getChildFragmentManager(), "details");
    }

    /**
     * Unlike printOrder(Order), this overload checks connectivity first.
     */
    @Override
    public void printOrder(String orderId) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        PrintUtilities.create(getActivity()).printLabel(orderId);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        super.onConnectionChanged(isConnected);
        if (!isConnected) {
            showConnectionStatus();
        } else {
            loadNewerOrders();
        }
    }

    @Override
    public boolean updateOrderStatusAt(int position, OrderStatus status) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return false;
        }

        // A negative position sends nothing but still returns true.
        if (position >= 0) {
            Order order = orders.get(position);
            if (order == null) return false;

            // Marked pending before the request, so an MQTT update arriving meanwhile swaps the
            // data in place; the status is set locally before the server confirms it.
            pendingOrderIds.add(order.getId());

            order.setOrderStatus(status);
            statusTask = SmaresPartnerApi.with()
                    .updateOrderStatus(order.getId(), status, statusUpdateCallback);
        }

        return true;
    }

    @Override
    public boolean changeOrderStatusInList(OrderViewHolder orderViewHolder, int position, OrderStatus status) {
        // Out-of-range positions report the item as kept.
        if (position < 0) return true;
        if (position >= orders.size()) return true;

        Order order = orders.get(position);
        boolean kept = true;

        switch (status) {
            case CANCELED:
            case DONE:
                orders.remove(position);
                adapter.notifyItemRemoved(position);
                kept = false;
                //Maybe downward is cancelled, then reload
                if (orders.size() <= 5)
                    downwardLoadListener.onLoadMore();
                break;
            case NEW:
                break;
            case POSTPONED:
            case IN_PROGRESS:
                orderViewHolder.bind(order);
                break;
        }

        // Removed for every status, ending the pending window opened in updateOrderStatusAt.
        pendingOrderIds.remove(order.getId());

        // False only when the order was removed from the list.
        return kept;
    }

    @Override
    public void printOrderWithTotals(Order order) {
        PrintUtilities.create(getActivity()).printLabel(order.getId(), true);
    }

    @Override
    public void returnOrder(String orderId) {
        if (!ConnectionUtilities.isInternetConnected()) {
            showConnectionStatus();
            return;
        }

        PrintUtilities.create(getActivity()).printLabel(orderId, true);
    }

    @Override
    public boolean changeOrderStatus(String orderId, OrderStatus status) {
        // A null status means nothing to change and reports success; an empty id fails.
        if (status == null)
            return true;
        else if (TextUtils.isEmpty(orderId))
            return false;

        Order order = findOrderById(orderId);
        if (order == null) return false;

        int index = orders.indexOf(order);
        if (index == -1) return false;

        // Unlike updateOrderStatusAt, this does not mark the id pending, so a later MQTT update
        // goes through the full sync in updateOrder.
        order.setOrderStatus(status);
        statusTask = SmaresPartnerApi.with().updateOrderStatus(order.getId(), status,
                statusUpdateCallback);

        switch (status) {
            case DONE:
            case CANCELED:
                orders.remove(order);
                // The index is the position the order had before removal.
                adapter.notifyItemRemoved(index);
                break;
            default:
                adapter.notifyItemChanged(index);
                break;
        }

        return true;
    }

    @Override
    public void onClosed(BaseBottomSheet baseSheet) {
        orderDetailsSheet = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // Matches the request code passed in onClick for SelectPlaceActivity.
            case 102:
                //Refresh orders only if user has selected one place at least.
                ArrayList<String> ids = data
                        .getStringArrayListExtra("__result_places_id");
                // An empty place selection leaves the list unchanged.
                if (!ids.isEmpty()) {
                    loadNewerOrders();
                }

                break;
        }
    }

    @OnClick(R.id.fragment_orders_badge)
    public void onBadgeClick(View view) {
        resetNewOrderBadge();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_filter:
                startActivityForResult(new Intent(getActivity(),
                        SelectPlaceActivity.class), 102);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        setRootView(view);

        ButterKnife.bind(this, view);
        setupRecyclerView();

        //if there are no orders then load from top
        if (orders.isEmpty())
            downwardLoadListener.onLoadMore();

        return view;
    }

    @Override
    public void onDestroy() {
        if (alertPlayer != null) {
            alertPlayer.stop();
            alertPlayer.release();
            alertPlayer = null;
        }
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        if (statusTask != null) {
            // Passing false lets a running status update finish, while the fetch and order lookups
            // are interrupted.
            statusTask.cancel(false);
            statusTask = null;
        }
        if (orderTask != null) {
            orderTask.cancel(true);
            orderTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes on every start.
        subscribeMqtt(MqttTopic.ORDERS);
    }

    /**
     * Static, and reads the fragment again from getFragment() on each call, returning when it is
     * gone.
     */
    private static class FetchOrdersCallback extends SmaresCallback<OrderCollection> {
        private final boolean upward;
        private CountDownTimer refreshTimer;

        FetchOrdersCallback(OrdersFragment fragment, boolean upward) {
            super(fragment);
            this.upward = upward;
        }

        public void handleCollection(@Nullable OrderCollection collection) {
            OrdersFragment fragment = (OrdersFragment) getFragment().get();
            if (fragment == null) return;

            if (collection != null) {

                List<Order> newOrders = collection.getOrders();
                // An empty page adds nothing but still updates the remaining flag below.
                if (!Utilities.isNullOrEmpty(newOrders)) {
                    Order[] orders = new Order[newOrders.size()];
                    fragment.addOrders(upward, newOrders.toArray(orders));
                }

                // A remaining count above 0 means more pages exist in this direction.
                boolean remaining = collection.getRemaining() > 0;
                if (upward)
                    fragment.hasUpwardRemaining = remaining;
                else fragment.hasDownwardRemaining = remaining;

                //Show the details of the order from the notification, if any.
                fragment.handleNewRequestIntent();
            }
        }

        @Override
        public void onResult(OrderCollection collection) {
            handleCollection(collection);
        }

        @Override
        public void onStart() {
            OrdersFragment fragment = (OrdersFragment) getFragment().get();
            if (fragment == null) return;
            if (fragment.mSwipeRefresh != null && !fragment.mSwipeRefresh.isRefreshing())
                fragment.mSwipeRefresh.setRefreshing(true);
        }

        /**
         * Hide upper refresh progress bar
         */
        @Override
        public void onFinish() {
            //refresh the process after interval enough to complete any hold animation.
            refreshTimer = new CountDownTimer(500, 400) {
                // Ticks are unused; with 500 ms in total and a 400 ms interval, the spinner hides
                // about 500 ms after the fetch ends.
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    OrdersFragment fragment = (OrdersFragment) getFragment().get();
                    if (fragment == null) return;
                    if (fragment.mSwipeRefresh != null)
                        fragment.mSwipeRefresh.setRefreshing(false);
                }
            };
            refreshTimer.start();

            OrdersFragment fragment = (OrdersFragment) getFragment().get();
            if (fragment == null) return;
            // These run right away, not after the delay, so the next load can start while the
            // spinner is still showing.
            fragment.mRecyclerView.setLoaded();
            fragment.fetchTask = null;
        }
    }
}
