/*
 * Fills one card of a session's order list. bindOrder picks the status icon and colour from the
 * order status, then shows either the order's service name or its first sold item, with a quantity
 * badge and a note about further items. The bound order is kept so that a tap on the card, wired
 * through the binding class, hands that order and the holder's adapter position to the adapter's
 * listener.
 */
package com.evrorex.smarespartner.ui.sessions.sessionDetails;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.TimeTrackableTextView;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;

import java.util.List;

public class SessionOrderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.statusIndicator)
    View statusIndicator;

    @BindView(R.id.imgStatus)
    ImageView imgStatus;

    @BindView(R.id.txtSerialNumber)
    TextView txtSerialNumber;

    @BindView(R.id.txtTime)
    TimeTrackableTextView txtTime;

    @BindView(R.id.txtQuantity)
    TextView txtQuantity;

    @BindView(R.id.txtItemName)
    TextView txtItemName;

    @BindView(R.id.txtDescription)
    TextView txtDescription;

    private final CardView cardView;
    private final SessionOrderAdapter adapter;
    /**
     * Order from the latest bind that passed the null-status check; onClick reports it, and it
     * stays null until such a bind happens.
     */
    private Order order;

    public SessionOrderViewHolder(View itemView, SessionOrderAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        // The item view must be a CardView or this cast throws; views are bound here so they exist
        // before any bindOrder call.
        this.cardView = (CardView) itemView;
        ButterKnife.bind(this, this.cardView);
    }

    public void bindOrder(Order order) {

        // An order without a status leaves the card's views and the stored order as an earlier
        // bind left them.
        if (order.getOrderStatus() == null) {
            return;
        }

        this.order = order;
        txtSerialNumber.setText(order.getSerialNumber());
        txtTime.setDate(order.getCreateAtDate());

        int statusColorId = 0;
        int statusDrawableId = 0;
        // Each of the five listed statuses selects a matching colour and icon; any other value
        // returns with only the serial number and time updated.
        switch (order.getOrderStatus()) {
            case NEW:
                statusColorId = R.color.status_bar_color_new;
                statusDrawableId = R.drawable.ic_order_status_new;
                break;
            case IN_PROGRESS:
                statusColorId = R.color.status_bar_color_in_progress;
                statusDrawableId = R.drawable.ic_order_status_in_progress;
                break;
            case POSTPONED:
                statusColorId = R.color.status_bar_color_postponed;
                statusDrawableId = R.drawable.ic_order_status_postponed;
                break;
            case DONE:
                statusColorId = R.color.status_bar_color_done;
                statusDrawableId = R.drawable.ic_order_status_done;
                break;
            case CANCELED:
                statusColorId = R.color.status_bar_color_canceled;
                statusDrawableId = R.drawable.ic_order_status_canceled;
                break;
            default:
                return;
        }

        final Utilities utilities = Utilities.getInstance();
        Drawable statusDrawable = utilities.getDrawable(statusDrawableId);
        // SRC_ATOP paints the status colour over the icon's opaque pixels only, so the icon shape
        // takes that colour; the same colour fills the indicator bar.
        statusDrawable.setColorFilter(utilities.getColor(statusColorId), PorterDuff.Mode.SRC_ATOP);
        imgStatus.setImageDrawable(statusDrawable);
        statusIndicator.setBackgroundColor(utilities.getColor(statusColorId));

        // These defaults survive when there is neither a service name nor a sold item: background
        // resource 0 clears the badge background and the null texts leave the three fields empty.
        int bgQuantity = 0;
        CharSequence txtQty = null;
        String txtDesc = null;
        String txtName = null;

        // A service name takes priority over sold items; its badge holds four spaces instead of a
        // count.
        if (!TextUtils.isEmpty(order.getServiceName())) {
            bgQuantity = R.drawable.bg_quantity_4;
            txtDesc = utilities.getString(R.string.more);
            txtQty = "    ";
            txtName = order.getServiceName();
        } else {
            List<OrderItem> soldItems = order.getSoldItems();
            if (!Utilities.isNullOrEmpty(soldItems)) {
                // Only the first sold item is named; the others are summed up in the description
                // line.
                OrderItem orderItem = soldItems.get(0);
                int qty = orderItem.getQuantity();
                // The final quantity takes the order's returned items into account, and it alone
                // picks the badge background: above one uses bg_quantity_11, otherwise
                // bg_quantity_3.
                int finalQty = orderItem.getFinalQuantity(order.getReturnedItems());
                txtName = orderItem.getItemName();
                bgQuantity = finalQty > 1 ? R.drawable.bg_quantity_11 : R.drawable.bg_quantity_3;
                // When the two counts differ, both are shown, e.g. quantity 3 and final quantity 2
                // give a struck-through "x3", a space, then "x2".
                if (finalQty != qty) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    String str = String.format("x%s", qty);
                    SpannableString strSpan = new SpannableString(str);
                    strSpan.setSpan(new StrikethroughSpan(), 0, str.length(), 0);
                    builder.append(strSpan);
                    builder.append(" ");
                    builder.append(String.format("x%s", finalQty));
                    txtQty = builder;
                } else {
                    txtQty = String.format("x%s", finalQty);
                }

                // E.g. three sold items give moreCount 2 and the x_more plural for 2; a single
                // item gives the plain more string.
                int moreCount = soldItems.size() - 1;
                if (moreCount == 0)
                    txtDesc = utilities.getString(R.string.more);
                else
                    txtDesc = utilities.getQuantityString(R.plurals.x_more, moreCount);
            }
        }

        txtQuantity.setBackgroundResource(bgQuantity);
        txtQuantity.setText(txtQty);
        txtItemName.setText(txtName);
        txtDescription.setText(txtDesc);
    }

    /**
     * The binding class attaches this to the card view sessionOrderCard; with no listener set on
     * the adapter a tap does nothing.
     */
    @OnClick
    public void onClick(View view) {
        if (this.adapter.getListener() == null)
            return;

        this.adapter.getListener().onOrderClick(order, getAdapterPosition());
    }
}
