/*
 * Displays one cart entry in a row. bind stores the SubmittableItem, resolves its catalog Item
 * through the owning adapter, and then fills in the name, option details, the quantity times unit
 * price line, the line total and an image. The swipe callback reads the public item field to know
 * which entry to delete. Tapping the row passes the position and item to the adapter's click
 * listener, if one is set.
 */
package com.evrorex.smarespartner.ui.captain.cart;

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
import com.evrorex.smarespartner.utilities.ItemUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

class CartItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgImage)
    ImageView imgImage;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtDetails)
    TextView txtDetails;
    @BindView(R.id.txtQuantity)
    TextView txtQuantity;
    @BindView(R.id.txtPrice)
    TextView txtPrice;

    /**
     * Public so CartActivity's swipe callback can read the bound entry directly.
     */
    public SubmittableItem item;

    private final CartAdapter adapter;

    public CartItemViewHolder(final View view, final CartAdapter adapter) {
        super(view);

        this.adapter = adapter;

        ButterKnife.bind(this, view);
    }

    public void bind(final SubmittableItem item) {
        this.item = item;

        final Item catalogItem = adapter.findItem(item.getId());

        // When no catalog entry matches, only item is updated and the views keep whatever they
        // last showed.
        if (catalogItem == null) {
            return;
        }

        txtName.setText(catalogItem.getName());

        final CharSequence details = ItemUtilities.describeSubmittable(item, catalogItem);
        // The details line is hidden when there is nothing to describe, so the row does not show
        // an empty gap.
        if (TextUtils.isEmpty(details)) {
            txtDetails.setVisibility(View.GONE);
        } else {
            txtDetails.setVisibility(View.VISIBLE);
            txtDetails.setText(details);
        }

        final String unitPrice = Utilities.formatCurrency(this.item.getUnitPrice(), false);
        // Example: a quantity of 2 with a formatted unit price P gives "2 x P".
        txtQuantity.setText(String.format("%s x %s", item.getQuantity(), unitPrice));

        final String price = Utilities.formatCurrency(item.getTotal(), false);
        txtPrice.setText(price);

        final String imageId = catalogItem.getImageId();

        // Without an image id the static placeholder is set directly; otherwise Glide shows the
        // same placeholder until the API image URL has loaded.
        if (TextUtils.isEmpty(imageId)) {
            imgImage.setImageResource(R.drawable.ic_image_no_image);
        } else {
            final String src = SmaresPartnerApi.with().getImageUrl(imageId);

            GlideApp.with(imgImage.getContext())
                    .load(src)
                    .placeholder(R.drawable.ic_image_no_image)
                    .into(imgImage);
        }
    }

    @OnClick(R.id.container)
    public void onClick(final View _c) {
        // getAdapterPosition may be RecyclerView.NO_POSITION (-1) when the row is no longer in the
        // adapter.
        if (adapter.getClickListener() != null) {
            adapter.getClickListener().showItemDetails(getAdapterPosition(), item);
        }
    }

}
