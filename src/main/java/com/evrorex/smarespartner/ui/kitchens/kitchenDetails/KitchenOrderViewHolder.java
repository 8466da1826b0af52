/*
 * Shows one kitchen order as a RecyclerView row. The header shows the place, serial number and
 * elapsed time, a colored strip shows the order status, and a panel holds one inflated row per
 * order item. bind(Order) fills the header and then populateItems rebuilds the item panel from
 * scratch, so a recycled holder keeps no rows from its previous order. Clicks go to the adapter's
 * listener: tapping the order row asks for its details, and tapping an item row flips its checkbox
 * and asks to toggle that item's status.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.RoundCheckBox;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.ItemUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItemStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderLevel;

import java.util.List;
import java.util.TreeMap;

public class KitchenOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;
    private final KitchenOrderAdapter adapter;
    @BindView(R.id.txtPlaceName)
    TextView txtPlaceName;
    @BindView(R.id.txtSerialNumber)
    TextView txtSerialNumber;
    @BindView(R.id.txtTime)
    TimeTrackableTextView txtTime;
    @BindView(R.id.statusIndicator)
    View statusIndicator;
    @BindView(R.id.itemPanel)
    LinearLayout itemPanel;
    private Order order;

    //region "Item View Holder"
    class KitchenItemViewHolder implements View.OnClickListener {
        @BindView(R.id.txtQuantity)
        TextView txtQuantity;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtDetails)
        TextView txtDetails;
        @BindView(R.id.chbFinish)
        RoundCheckBox chbFinish;
        private OrderItem item;

        /**
         * Holds one item row's views and its item. A new holder is made for each row in
         * createItemView, and the row view's tag keeps it reachable. The holder also registers
         * itself as the row's click listener.
         */
        private KitchenItemViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        private void bind(OrderItem item) {
            this.item = item;
            txtName.setText(item.getItemName());
            int quantity = item.getQuantity();

            int drawable;
            // A quantity of 0 or 1 gets the green tag, and anything above it the red tag; for
            // example, quantity 3 gives the red tag with the text "x3".
            if (quantity <= 1) {
                drawable = R.drawable.img_green_tag;
            } else {
                drawable = R.drawable.img_red_tag;
            }

            txtQuantity.setBackgroundResource(drawable);
            txtQuantity.setText(String.format("x%s", quantity));
            CharSequence details = ItemUtilities.describe(item);
            // GONE collapses the details line so an item with no description takes no extra space.
            if (TextUtils.isEmpty(details)) {
                txtDetails.setVisibility(View.GONE);
            } else {
                txtDetails.setVisibility(View.VISIBLE);
                txtDetails.setText(details);
            }
            // The box is checked only for READY, and every other status shows it unchecked.
            chbFinish.setChecked(item.getItemStatus() == OrderItemStatus.READY);
        }

        @Override
        public void onClick(View view) {
            // Only the box is flipped here; the item's status is changed only through the
            // listener. With no listener set, the box stays flipped while the item keeps its old
            // status.
            chbFinish.setChecked(!chbFinish.isChecked(), true);
            KitchenOrderListener listener = adapter.getListener();
            if (listener != null) {
                listener.toggleItemStatus(item);
            }
        }
    }
    //endregion

    public KitchenOrderViewHolder(View itemView, KitchenOrderAdapter adapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);

        context = itemView.getContext();
        this.adapter = adapter; // must not be null
    }

    private View createItemView(OrderItem item) {
        // attachToRoot is false, so populateItems adds the view itself; itemPanel is passed only
        // so the row gets layout params that suit the panel.
        View view = LayoutInflater.from(context).inflate(R.layout.viewholder_kitchen_detail, itemPanel, false);
        KitchenItemViewHolder holder = new KitchenItemViewHolder(view);
        holder.bind(item);
        // The tag is the only reference kept to the holder, and it lives as long as the view does.
        view.setTag(holder);
        return view;
    }

    private void populateItems() {
        // Rows from any earlier bind are removed first, because every bind inflates fresh rows and
        // none are reused.
        itemPanel.removeAllViews();
        List<OrderItem> items = order.getItems();
        for (OrderItem item : items) {
            View view = createItemView(item);
            itemPanel.addView(view);
        }
    }

    public void bind(Order order) {
        // This field is stored first because populateItems and the row's click handler both read
        // it.
        this.order = order;
        txtPlaceName.setText(order.getPlaceName());
        txtSerialNumber.setText(order.getSerialNumber());
        txtTime.setDate(order.getCreateAtDate());

        // The time-color thresholds come from AppPreference. When none are stored, setColorLevels
        // is not called and txtTime keeps whatever levels it already had.
        List<OrderLevel> levels = AppPreference.getInstance().getRequestLevels();
        if (!Utilities.isNullOrEmpty(levels)) {
            // The TreeMap sorts levels by seconds in ascending order, and two levels with the same
            // seconds keep only the color that was put last.
            TreeMap<Integer, String> colorLevels = new TreeMap<>();
            for (OrderLevel level : levels) {
                colorLevels.put(level.getSeconds(), level.getColor());
            }
            txtTime.setColorLevels(colorLevels);
        }

        final int color;
        Utilities utilities = Utilities.getInstance();
        switch (order.getOrderStatus()) {
            case NEW:
                color = R.color.red_255_0_0;
                break;
            case IN_PROGRESS:
                color = R.color.orange_240_120_0;
                break;
            default:
                // Every status other than NEW and IN_PROGRESS passes 0 to getColor instead of a
                // color resource.
                color = 0;
                break;
        }

        statusIndicator.setBackgroundColor(utilities.getColor(color));

        populateItems();
    }

    @Override
    public void onClick(View view) {
        KitchenOrderListener listener = adapter.getListener();
        if (listener != null) {
            listener.showOrderDetails(order);
        }
    }
}
