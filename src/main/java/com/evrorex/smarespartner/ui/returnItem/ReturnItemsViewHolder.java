/*
 * Shows one sold order line on the returns screen, with its menu image, name, quantity left after
 * returns and price, and turns taps on its two buttons into add or remove calls on the adapter's
 * listener. bind stores the order item, its return entry and the full item list in fields that the
 * click handlers read later. A click is therefore only handled as intended after bind has run for
 * that row.
 */
package com.evrorex.smarespartner.ui.returnItem;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.GlideApp;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableReturnItem;

import java.math.BigDecimal;
import java.util.List;

class ReturnItemsViewHolder extends RecyclerView.ViewHolder {

    private List<OrderItem> allItems;
    private SubmittableReturnItem returnItem;
    private final ReturnItemsAdapter adapter;
    private OrderItem orderItem;

    @BindView(R.id.imgImage)
    ImageView imgImage;
    @BindView(R.id.txtItemName)
    TextView txtItemName;
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.txtQuantity)
    TextView txtQuantity;

    public ReturnItemsViewHolder(View itemView, ReturnItemsAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        // Fills the @BindView fields and hooks the two quantity buttons to the handlers below,
        // through ReturnItemsViewHolder_ViewBinding.
        ButterKnife.bind(this, itemView);
    }

    /**
     * position indexes soldItems; allItems is kept because the button handlers call
     * getFinalQuantity with it.
     */
    void bind(List<OrderItem> soldItems, List<OrderItem> allItems, List<Category> menu, List<SubmittableReturnItem> returnedItems, int position) {
        this.allItems = allItems;

        orderItem = soldItems.get(position);
        // Reset first because holders are reused across rows; without it, a row with no return
        // entry would keep the previous row's entry. The id match ignores case, and the first
        // match is kept.
        returnItem = null;
        for (SubmittableReturnItem retItem : returnedItems){
            if (retItem.getOrderItemId().equalsIgnoreCase(orderItem.getId())){
                returnItem = retItem;
                break;
            }
        }

        // Only the inner loop is left on a match, so a later category with the same item id wins
        Item item = null;
        for (Category category : menu){
            for (Item itm : category.getItems()){
                if (itm.getId().equalsIgnoreCase(orderItem.getItemId())){
                    item = itm;
                    break;
                }
            }
        }

        // With no matching menu item the row still shows the order item, with the placeholder
        // image.
        if (orderItem == null){
            return;
        }

        // The quantity shown is what remains after returns: a final quantity of 5 with 2 returned
        // shows 3.
        int finalQuantity = orderItem.getFinalQuantity(allItems);
        if (returnItem != null){
            finalQuantity -= returnItem.getReturnedQuantity();
        }

        // A missing menu item or an empty image id shows the placeholder directly; otherwise Glide
        // loads the image URL and shows the placeholder until the image arrives.
        String imageReference = item == null ? null : item.getImageId();
        if(TextUtils.isEmpty(imageReference)) {
            imgImage.setImageResource(R.drawable.invalid_placeholder);
        }else{
            String url = SmaresPartnerApi.with().getImageUrl(imageReference);
            GlideApp.with(imgImage.getContext())
                    .load(url)
                    .placeholder(R.drawable.invalid_placeholder)
                    .into(imgImage);
        }

        // The line total is unit price times shown quantity, so a price of 2.50 and a quantity of
        // 3 give 7.50, and the text reads price x 3 = total with both amounts passed through
        // Utilities.formatCurrency.
        BigDecimal priceTotal = orderItem.getPrice().multiply(BigDecimal.valueOf(finalQuantity));
        String itemPrice = String.format("  %s x %s = %s",  Utilities.formatCurrency(orderItem.getPrice(), false), finalQuantity, Utilities.formatCurrency(priceTotal, true));
        // A quantity of 0 or 1 gets the single-item badge; anything above that gets the
        // multiple-items badge.
        int overlay = finalQuantity <= 1 ? R.drawable.single_item_overlay : R.drawable.multiple_items_overlay;

        txtItemName.setText(orderItem.getItemName());
        txtQuantity.setText(String.valueOf(finalQuantity));
        txtPrice.setText(itemPrice);
        txtQuantity.setBackgroundResource(overlay);
        // This text, for example "x3", is what the quantity badge ends up showing.
        txtQuantity.setText(String.format("x%s", finalQuantity));
    }

    /**
     * Moves one unit into the return by reporting the order item as added, which lowers the shown
     * quantity. It is ignored when nothing was sold, when every unit is already returned (final 3
     * with 3 returned), or when no listener is set. The quantity is recomputed from allItems
     * rather than read from the screen.
     */
    @OnClick(R.id.btnDecreaseQuantity)
    public void onDecreaseQuantity(View v) {
        int finalQuantity = orderItem.getFinalQuantity(allItems);
        if (finalQuantity == 0) {
            return;
        } else if (returnItem != null && returnItem.getReturnedQuantity() == finalQuantity) {
            return;
        } else if (adapter.getListener() == null) {
            return;
        }

        adapter.getListener().onItemAdded(orderItem);
    }

    /**
     * Takes one unit back out of the return by reporting the order item as removed. It is ignored
     * when the item has no return entry, when its returned quantity is 0, or when no listener is
     * set.
     */
    @OnClick(R.id.btnIncreaseQuantity)
    public void onIncreaseQuantity(View v) {
        if (returnItem == null) {
            return;
        } else if (returnItem.getReturnedQuantity() == 0) {
            return;
        } else if (adapter.getListener() == null) {
            return;
        }
        adapter.getListener().onItemRemoved(orderItem);
    }
}
