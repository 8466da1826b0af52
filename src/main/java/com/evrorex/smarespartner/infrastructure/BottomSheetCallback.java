package com.evrorex.smarespartner.infrastructure;

import com.evrorex.smarespartner.ui.bases.BaseBottomSheet;

/**
 * Listener for opening and closing of the {@link com.evrorex.smarespartner.ui.bases.BaseBottomSheet}.
 */

public interface BottomSheetCallback {

    /**
     * Both callbacks receive the sheet whose state changed.
     */
    void onOpened(BaseBottomSheet view);

    void onClosed(BaseBottomSheet view);

}
