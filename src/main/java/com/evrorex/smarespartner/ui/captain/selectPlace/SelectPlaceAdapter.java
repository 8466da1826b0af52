/*
 * Feeds a list of sections to a sectioned recycler adapter: each section becomes a header row
 * showing its name, followed by one card for each of its places. The library's header, item and
 * footer callbacks are forwarded to typed create and bind methods, which cast holders to this
 * adapter's holder classes. The section list is kept by reference, and the section and position
 * indexes refer into it and into each section's place list. A tap on a place card reports that
 * place's id to the listener set through setListener.
 */
package com.evrorex.smarespartner.ui.captain.selectPlace;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Place;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Section;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.List;

public class SelectPlaceAdapter extends SectionedRecyclerViewAdapter {

    private final List<Section> sections;
    private SelectPlaceListener listener;

    public SelectPlaceAdapter(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * Inflated without attaching to the parent; the recycler attaches the view itself.
     */
    protected CountHeaderViewHolder createHeaderViewHolder(ViewGroup parent, int headerType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.view_holder_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    protected PlaceViewHolder createPlaceViewHolder(ViewGroup parent, int placeType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.view_holder_select_place, parent, false);
        return new PlaceViewHolder(view);
    }

    /**
     * Footers have no layout: this returns null, and hasFooterInSection reports no footer for any
     * section.
     */
    protected CountFooterViewHolder createFooterViewHolder(ViewGroup parent, int footerType) {
        return null;
    }

    protected void bindHeader(CountHeaderViewHolder holder, int section) {
        final Section sectionObject = this.sections.get(section);
        holder.setHeaderText(sectionObject.getName());
    }

    /**
     * section picks the section and position picks the place in that section's list; the holder
     * keeps the place id for its click.
     */
    protected void bindPlace(PlaceViewHolder holder, int section, int position) {
        final Place place = this.sections.get(section).getPlaces().get(position);
        holder.setPlace(place.getName(), place.getPlaceId());
    }

    protected void bindFooter(CountFooterViewHolder holder, int section) {
    }

    // Section adapter callbacks, forwarded to the typed methods above
    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createPlaceViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return createFooterViewHolder(parent, viewType);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // These casts hold only while the create methods above return these holder types.
        bindHeader((CountHeaderViewHolder) holder, section);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        bindPlace((PlaceViewHolder) holder, section, position);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        bindFooter((CountFooterViewHolder) holder, section);
    }

    /**
     * Every section is counted, so a section with no places still shows its header.
     */
    @Override
    protected int getSectionCount() {
        return this.sections.size();
    }

    /**
     * A section whose place list is null or empty adds only its header row. Example: s1 with 3
     * places and s2 with a null list give 3 and 0.
     */
    @Override
    protected int getItemCountForSection(int section) {
        if (Utilities.isNullOrEmpty(this.sections) ||
                Utilities.isNullOrEmpty(this.sections.get(section)
                        .getPlaces()))
            return 0;

        return this.sections.get(section).getPlaces().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    /**
     * Without a listener, taps on places are ignored.
     */
    public void setListener(final SelectPlaceListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so its clicks can read the adapter's listener field.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.txtPlace)
        TextView txtPlace;

        private String placeId;
        private final CardView cardView;

        /**
         * The root view is cast to CardView and used as the click target, so the layout root must
         * be a CardView; the fields are bound inside it.
         */
        public PlaceViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view;
            cardView.setOnClickListener(this);

            ButterKnife.bind(this, cardView);
        }

        /**
         * Runs on every rebind, so a recycled holder always carries the id of the place it last
         * showed.
         */
        public void setPlace(final String name, final String placeId) {
            this.txtPlace.setText(name);

            this.placeId = placeId;
        }

        /**
         * The listener is read at click time, so a listener set after this holder was created
         * still receives the tap.
         */
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onPlaceSelected(this.placeId);
        }
    }

    public class CountHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtHeader)
        TextView txtHeader;

        public CountHeaderViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        public void setHeaderText(final String headerText) {
            this.txtHeader.setText(headerText);
        }
    }

    public class CountFooterViewHolder extends RecyclerView.ViewHolder {
        protected CountFooterViewHolder() {
            super(null);
        }
    }
}
