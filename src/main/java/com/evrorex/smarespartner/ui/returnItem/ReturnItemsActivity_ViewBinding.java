/*
 * Finds the recycler view in the activity's layout and stores it in mRecyclerView, failing if it
 * is missing or not a RecyclerView. unbind clears the field and throws if the binding was already
 * cleared.
 */
package com.evrorex.smarespartner.ui.returnItem;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class ReturnItemsActivity_ViewBinding implements Unbinder {
	private ReturnItemsActivity target;

	public ReturnItemsActivity_ViewBinding(ReturnItemsActivity target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		ReturnItemsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
	}
}
