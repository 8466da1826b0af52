// Stand-in for SectionedRecyclerView's com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter
// (no registry serves it).
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Lays out sections one after another: a header, the section's items, then a footer if the section
 * has one. Positions are worked out from the subclass's counts on every call, so they follow the
 * data without any re-indexing.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    /**
     * Returns {view type, section, position in the section} for an adapter position.
     */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == 0) return new int[]{TYPE_SECTION_HEADER, section, 0};
            position--;
            int itemCount = getItemCountForSection(section);
            if (position < itemCount) return new int[]{TYPE_ITEM, section, position};
            position -= itemCount;
            if (hasFooterInSection(section)) {
                if (position == 0) return new int[]{TYPE_SECTION_FOOTER, section, 0};
                position--;
            }
        }
        throw new IndexOutOfBoundsException("No item at position " + position + " past the last section");
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) return onCreateSectionHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_SECTION_FOOTER) return onCreateSectionFooterViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        if (location[0] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, location[1]);
        } else if (location[0] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, location[1]);
        } else {
            onBindItemViewHolder((VH) holder, location[1], location[2]);
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[0] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        return locate(position)[0] == TYPE_SECTION_FOOTER;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
