/*
 * Binds a list of menu items to grid cells, one cell per item in list order. Each holder gets a
 * reference back to the adapter and reads the click listener from it when tapped. Because of this,
 * setListener changes the receiver even for cells already on screen.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final List<Item> items;
    private ItemClickListener listener;

    public ItemsAdapter(List<Item> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_item_order_item_captain, parent, false);
        return new ItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Item item = items.get(position);
        holder.bind(item);
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
