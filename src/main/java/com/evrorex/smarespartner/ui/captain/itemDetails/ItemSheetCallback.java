package com.evrorex.smarespartner.ui.captain.itemDetails;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

/**
 * Implemented by the host activity or the parent fragment. Both methods receive the sheet's
 * submittableItem, and the sheet dismisses itself afterwards.
 */
public interface ItemSheetCallback {
    void onAddToCart(SubmittableItem addedItem);
    void onRemoveItem(SubmittableItem removedItem);
}
