/*
 * Looks up the txtName text view in a place row and stores it in the holder, failing if it is
 * absent. unbind clears the field and throws if it is called a second time.
 */
package com.evrorex.smarespartner.ui.places;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;

public class PlaceViewHolder_ViewBinding implements Unbinder {
	private PlaceViewHolder target;

	public PlaceViewHolder_ViewBinding(PlaceViewHolder target, View source) {
		this.target = target;

		target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
	}

	@Override public void unbind() {
		PlaceViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.txtName = null;
	}
}
