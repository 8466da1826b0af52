/*
 * Turns the static Cart into RecyclerView rows. It reads the count and each row's item straight
 * from Cart on every call, so it keeps no copy of the cart. It also holds the category list, which
 * view holders use to look up catalog items, and the click listener they forward taps to.
 */
package com.evrorex.smarespartner.ui.captain.cart;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;

import java.util.List;

class CartAdapter extends RecyclerView.Adapter {

    private final List<Category> categories;
    private CartClickListener clickListener;

    CartAdapter(final List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // The count is read live, so the owner must send a notify call after each Cart change;
        // CartActivity does this after every insert, removal or edit.
        return Cart.itemCount();
    }

    /**
     * Binds the Cart entry at position i; the cast holds because onCreateViewHolder only ever
     * creates CartItemViewHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int i) {
        ((CartItemViewHolder) h).bind(Cart.getItem(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.item_cart, parent, false);
        // Passes the adapter itself so the holder can look up catalog items and reach the click
        // listener.
        return new CartItemViewHolder(view, this);
    }

    void setClickListener(final CartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    CartClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Searches categories in order and returns the first match. It returns null for an empty id, a
     * null list or no match, and skips null categories.
     */
    Item findItem(final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        } else if (categories == null) {
            return null;
        }

        for (final Category c : categories) {
            if (c == null) continue;

            final Item item = c.findItemById(itemId);

            if (item != null) return item;
        }

        return null;
    }

}
