/*
 * Callback that cart rows use to request an item's details for a given row position.
 */
package com.evrorex.smarespartner.ui.captain.cart;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;

interface CartClickListener {

    void showItemDetails(final int position, final SubmittableItem item);

}
