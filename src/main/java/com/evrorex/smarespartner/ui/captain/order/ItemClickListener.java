/*
 * Callbacks from the item grid: a tap on an item cell, a tap on one of its cart lines, and a tap
 * on that line's remove icon.
 */
package com.evrorex.smarespartner.ui.captain.order;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

public interface ItemClickListener {

    void onItemSelected(Item item);

    void onItemDetailsRequested(SubmittableItem item);

    void onItemRemoved(SubmittableItem item);
}
