package com.evrorex.smarespartner.ui.items;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;

/**
 * In ItemsFragment a false return means the request was not sent and the switch was flipped back
 * to its previous state.
 */
public interface ItemChangeStateListener {
    /**
     * Called when user wants to activate an item
     * @param item The item to activate
     * @param viewHolder The item's view holder
     * @return False if the item state could not be changed
     */
    boolean onActivate(Item item, ItemsViewAdapter.ItemViewHolder viewHolder);

    /**
     * Called when user wants to deactivate an item
     * @param item The item to deactivate
     * @param viewHolder The item's view holder
     * @return False if the item state could not be changed
     */
    boolean onDeactivate(Item item, ItemsViewAdapter.ItemViewHolder viewHolder);
}
