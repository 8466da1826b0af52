/*
 * Shows one menu item in the order grid as a cell with its image, its name, and its price or a
 * free label. Below these it shows one row for each cart line of that item. bind stores the item
 * and fills the fields, then refreshDetails rebuilds the line rows from the shared cart by
 * matching item id. The divider shows only when at least one row was added. Taps on the cell and
 * on each line row go to the adapter's listener, which is read at click time, so a listener set
 * after binding still receives them.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.infrastructure.GlideApp;
import com.evrorex.smarespartner.utilities.ItemUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

import java.math.BigDecimal;
import java.util.List;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ItemsAdapter adapter;
    private final Context context;

    @BindView(R.id.imgImage) RoundedImageView imgImage;
    @BindView(R.id.txtName) TextView txtName;
    @BindView(R.id.txtPrice) TextView txtPrice;
    @BindView(R.id.divider) View divider;
    @BindView(R.id.itemDetailsPanel) LinearLayout itemDetailsPanel;

    /**
     * Set by bind. onClick reads it, and so do the line rows when they describe their cart line.
     */
    private Item currentItem;

    public ItemViewHolder(View itemView, ItemsAdapter adapter) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        this.context = itemView.getContext();
        this.adapter = adapter;
    }

    /**
     * The panel is passed only for layout parameters, and the row is not attached; refreshDetails
     * adds it. The row's holder is kept on the row as its tag.
     */
    private View createDetailView(SubmittableItem submittableItem) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.ui_item_cart_item_captain, itemDetailsPanel, false);
        ItemDetailsViewHolder holder = new ItemDetailsViewHolder(view);
        holder.bind(submittableItem);
        view.setTag(holder);
        return view;
    }

    private void refreshDetails() {
        // Cleared first because a recycled holder still carries the rows of the item it showed
        // before.
        itemDetailsPanel.removeAllViews();

        // No cart, or a cart with no lines, leaves the panel empty.
        if (!Cart.hasCart())
            return;

        List<SubmittableItem> cartItems = Cart.getCurrent().getItems();

        if (Utilities.isNullOrEmpty(cartItems))
            return;

        // One item can have several lines in the cart. Every line whose id matches gets its own
        // row, in cart order.
        for (SubmittableItem ci : cartItems) {
            if (!ci.getId().equals(currentItem.getId()))
                continue;

            View view = createDetailView(ci);
            itemDetailsPanel.addView(view);
        }

    }

    void bind(Item item) {
        this.currentItem = item;

        this.txtName.setText(item.getName());

        // compareTo ignores scale, so a price of 0.00 also shows the free-of-charge text. Any
        // other price is formatted as currency.
        String price = item.getPrice().compareTo(BigDecimal.ZERO) == 0 ?
                Utilities.getInstance().getString(R.string.free_of_charge3) :
                Utilities.formatCurrency(item.getPrice(), true);
        this.txtPrice.setText(price);

        // Without an image id, the placeholder is set directly. Otherwise the image loads from the
        // id's URL, with the same placeholder shown until it arrives.
        if (TextUtils.isEmpty(item.getImageId()))
            this.imgImage.setImageResource(R.drawable.placeholder1);
        else {
            String imageUrl = SmaresPartnerApi.with().getImageUrl(item.getImageId());
            GlideApp.with(imgImage.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder1)
                    .into(imgImage);
        }

        refreshDetails();

        // Must follow refreshDetails, since it reads how many line rows were just added.
        this.divider.setVisibility(
                this.itemDetailsPanel.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        ItemClickListener clickListener = adapter.getListener();
        if (clickListener != null)
            clickListener.onItemSelected(currentItem);
    }

    /**
     * Holder for one cart-line row inside the cell. As an inner class it reads the outer cell's
     * currentItem and adapter.
     */
    class ItemDetailsViewHolder implements View.OnClickListener {

        @BindView(R.id.txtQuantity) TextView txtQuantity;
        @BindView(R.id.txtDetails) TextView txtDetails;

        private SubmittableItem submittableItem;

        private ItemDetailsViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        private void bind(SubmittableItem submittableItem) {
            this.submittableItem = submittableItem;

            int quantity = submittableItem.getQuantity();
            // A quantity of 1 or less gets the light pill, and 2 and above the darker one. A
            // quantity of 3 reads "x3".
            int quantityBg = quantity <= 1 ?
                    R.drawable.pill_light_gray_shape :
                    R.drawable.pill_gray_shape;
            txtQuantity.setBackgroundResource(quantityBg);
            txtQuantity.setText(String.format("x%s", quantity));

            // When the line has nothing to describe, a fixed text is shown instead.
            CharSequence description = ItemUtilities.describeSubmittable(submittableItem, currentItem);
            if (TextUtils.isEmpty(description))
                txtDetails.setText(R.string.details_arent_present);
            else
                txtDetails.setText(description);
        }

        /**
         * Both the whole row and its remove icon land here. The icon's id sends the line to
         * onItemRemoved, and any other view (the row) sends it to onItemDetailsRequested. Nothing
         * happens while no listener is set.
         */
        @Override
        @OnClick(R.id.imgRemove)
        public void onClick(View v) {
            ItemClickListener clickListener = adapter.getListener();
            if (clickListener == null)
                return;

            int id = v.getId();
            if (id != R.id.imgRemove)
                clickListener.onItemDetailsRequested(this.submittableItem);
            else {
                clickListener.onItemRemoved(this.submittableItem);
            }
        }
    }
}
