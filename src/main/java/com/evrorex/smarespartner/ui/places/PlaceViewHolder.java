/*
 * Holds one place row. bind stores the place and shows its name, and a click on the row passes
 * that stored place to the listener the adapter holds at that moment. Clicks do nothing while no
 * listener is set.
 */
package com.evrorex.smarespartner.ui.places;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;

class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	@BindView(R.id.txtName) TextView txtName;
	private final PlaceAdapter adapter;
	private Place place;

	public PlaceViewHolder(View itemView, PlaceAdapter adapter) {
		super(itemView);
		this.adapter = adapter;
		ButterKnife.bind(this, itemView);
		itemView.setOnClickListener(this);
	}

	void bind(Place place) {
		// The place is kept so that onClick reports the entry last bound to this recycled row.
		this.place = place;
		txtName.setText(place.getName());
	}

	@Override
	public void onClick(View v) {
		PlaceClickListener listener = adapter.getListener();
		if (listener != null) {
			adapter.getListener().onPlaceClick(place);
		}
	}
}
