/*
 * Feeds a list of places into a RecyclerView, inflating one item_place row per entry. Each row
 * holder is given this adapter, so a click reaches whatever listener setListener last stored. The
 * list is kept by reference, so its owner changes it and then calls the notify methods.
 */
package com.evrorex.smarespartner.ui.places;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
	private final List<Place> places;
	private PlaceClickListener listener;

	PlaceAdapter(List<Place> places) {
		this.places = places;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of failing.
		return places == null ? 0 : places.size();
	}

	@Override
	public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_place, parent, false);
		// The holder reads the listener at click time, so a listener set after rows exist still
		// gets clicks.
		return new PlaceViewHolder(itemView, this);
	}

	public PlaceClickListener getListener() {
		return listener;
	}

	public void setListener(PlaceClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(PlaceViewHolder holder, int position) {
		holder.bind(places.get(position));
	}
}
