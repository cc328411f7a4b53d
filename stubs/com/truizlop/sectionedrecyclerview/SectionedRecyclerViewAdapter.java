/*
 * Stand-in for the sectioned RecyclerView adapter library, which no Maven registry serves: only
 * the members this project calls. Each section is laid out as a header, its items, then an
 * optional footer.
 */
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    /**
     * Returns {section, index} where index is -1 for the header, the item index, or -2 for the
     * footer.
     */
    private int[] locate(int position) {
        // Positions are found by walking all sections on each call, where the library caches them
        // in arrays rebuilt on data-change notifications, so each lookup here costs one pass over
        // the sections.
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int items = getItemCountForSection(s);
            int size = 1 + items + (hasFooterInSection(s) ? 1 : 0);
            if (position < start + size) {
                int offset = position - start;
                if (offset == 0) {
                    return new int[]{s, -1};
                }
                if (offset <= items) {
                    return new int[]{s, offset - 1};
                }
                return new int[]{s, -2};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    public boolean isSectionFooterPosition(int position) {
        return locate(position)[1] == -2;
    }

    /**
     * Unlike the library, which asks overridable per-section methods for view types, this stub
     * always returns one of the three constants, so subclasses cannot add types of their own.
     */
    @Override
    public int getItemViewType(int position) {
        int index = locate(position)[1];
        if (index == -1) {
            return TYPE_SECTION_HEADER;
        }
        return index == -2 ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] loc = locate(position);
        if (loc[1] == -1) {
            onBindSectionHeaderViewHolder((H) holder, loc[0]);
        } else if (loc[1] == -2) {
            onBindSectionFooterViewHolder((F) holder, loc[0]);
        } else {
            onBindItemViewHolder((VH) holder, loc[0], loc[1]);
        }
    }
}
