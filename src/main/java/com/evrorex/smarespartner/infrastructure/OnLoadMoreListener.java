/*
 * Callback with no arguments or result, called to ask for more content.
 */
package com.evrorex.smarespartner.infrastructure;

public interface OnLoadMoreListener {
    void onLoadMore();
}
