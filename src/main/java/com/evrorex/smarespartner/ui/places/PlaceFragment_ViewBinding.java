/*
 * Finds the swipe-refresh layout and the recycler view in the fragment's layout and stores them in
 * its fields. Binding fails if either view is missing or of another type. unbind sets both fields
 * to null, which is why PlaceFragment's delayed code checks them.
 */
package com.evrorex.smarespartner.ui.places;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class PlaceFragment_ViewBinding implements Unbinder {
	private PlaceFragment target;

	public PlaceFragment_ViewBinding(PlaceFragment target, View source) {
		this.target = target;

		target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SmaresRecyclerView.class);
	}

	@Override public void unbind() {
		PlaceFragment target = this.target;
		// Calling unbind a second time throws, so each binding can be cleared only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSwipeRefresh = null;
		target.mRecyclerView = null;
	}
}
