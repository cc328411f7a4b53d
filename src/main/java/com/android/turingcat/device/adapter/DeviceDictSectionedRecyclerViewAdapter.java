/*
 * Wraps another RecyclerView adapter and places full-width section headers between its items. It
 * translates between the wrapped adapter's item positions and the combined list's positions.
 * setSections stores each header in a SparseArray keyed by its combined position. Every lookup,
 * view type, item id and forwarded change notification goes through that mapping.
 * setSelectPosition highlights one header by section index. The RecyclerView must already use a
 * GridLayoutManager, which gets a span lookup that lets headers fill the row.
 */
package com.android.turingcat.device.adapter;

import Communication.log.Logger;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.Arrays;
import java.util.Comparator;

public class DeviceDictSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    /**
     * Becomes false when the wrapped adapter is empty; getItemCount then reports 0, so headers are
     * not shown on their own.
     */
    private boolean mValid = true;
    private RecyclerView.Adapter mBaseAdapter;
    /**
     * Keyed by each header's combined position and kept in ascending key order, so index i is the
     * i-th section.
     */
    private SparseArray<Section> mSections = new SparseArray<Section>();

    private LayoutInflater mLayoutInflater;
    private final Context mContext;
    private RecyclerView mRecyclerView;

    /**
     * Index of the highlighted section, not a list position.
     */
    private int selectPosition = 0;
    /**
     * True while onBindViewHolder runs; setSelectPosition does nothing during that time.
     */
    private boolean onOccupy = false;

    public DeviceDictSectionedRecyclerViewAdapter(Context context, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBaseAdapter = baseAdapter;
        mContext = context;
        mRecyclerView = recyclerView;

        // Forwards the wrapped adapter's change events after shifting their positions past the
        // headers that come before them.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                int sectionedStart = positionToSectionedPosition(positionStart);
                // The count is worked out again from the shifted end, because headers inside the
                // range widen it. With headers for sections starting at items 0 and 3, items 2..3
                // become combined positions 3..5, a count of 3.
                notifyItemRangeChanged(sectionedStart,
                        positionToSectionedPosition(positionStart + itemCount - 1) - sectionedStart + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeInserted(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeRemoved(positionToSectionedPosition(positionStart), itemCount);
            }
        });

        // Section headers span the full row

        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();

        // The cast needs a GridLayoutManager. Headers take the full span count and items take one
        // span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isSectionHeaderPosition(position))
                        ? layoutManager.getSpanCount()
                        : 1;
            }
        });
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Clamps the index to the last section, then refreshes both the old and the new header rows so
     * the highlight moves.
     */
    public void setSelectPosition(int selectPosition) {
        if (!onOccupy) {
            if (selectPosition >= mSections.size()) {
                selectPosition = mSections.size() - 1;
            }

            int lastSelectPosition = this.selectPosition;
            this.selectPosition = selectPosition;

            int oldSectionPosition = getSectionedPositionByIndex(lastSelectPosition);
            notifyItemChanged(oldSectionPosition);
            int newSectionPosition = getSectionedPositionByIndex(selectPosition);
            notifyItemChanged(newSectionPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        RecyclerView.ViewHolder holder;
        if (typeView == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_initial_device_category, parent, false);
            holder = new SectionViewHolder(view);
        } else {
            // getItemViewType shifts the wrapped adapter's view types up by one so none collides
            // with SECTION_TYPE; the shift is undone here.
            holder = mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        onOccupy = true;
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder)sectionViewHolder).title.setText(mSections.get(position).title);
            Logger.d("devdict", "getSectionIndex : " + getSectionIndex(position) + "  selectPosition:" + selectPosition);
            // Highlights only the header whose section index matches selectPosition, and clears it
            // on every other header a recycled view might show.
            if(getSectionIndex(position) == selectPosition) {
                ((SectionViewHolder)sectionViewHolder).title.setSelected(true);
            } else {
                ((SectionViewHolder)sectionViewHolder).title.setSelected(false);
            }
        } else {
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
        onOccupy = false;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SectionViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.section_text);
        }
    }

    public static class Section {

        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public CharSequence getTitle() {
            return title;
        }

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * Sorts sections by the wrapped-adapter position they start at. Each header then goes at that
     * position plus the number of headers before it: starts 0 and 3 give headers at 0 and 4.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0;
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset ;
            mSections.append(section.sectionedPosition, section);
            offset++;
        }

        notifyDataSetChanged();
    }

    /**
     * Adds one for each section that starts at or before the item: with sections starting at 0 and
     * 3, item 3 maps to 3 + 2 = 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            offset++;
        }
        return position + offset;
    }

    /**
     * Returns the index just before the first header that lies beyond the combined position, which
     * is the section holding it: with headers at 0 and 4, position 2 gives 0.
     */
    public int getSectionedBySectioPosition(int sectioPos) {
        int offset = mSections.size();
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectioPos) {
                offset = i - 1;
                break;
            }
        }

        return offset;

    }

    /**
     * Header positions have no wrapped item. Otherwise it subtracts one for each header at or
     * before the position: with headers at 0 and 4, position 5 maps to 5 - 2 = 3.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {

        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position)
    {
        return mSections.get(position) != null;
    }

    public int getSectionIndex(int position) {
        return  mSections.indexOfKey(position);
    }

    /**
     * Takes a section index, not a position, and returns that header's combined position.
     */
    public int getSectionedPositionByIndex(int position) {
        return mSections.valueAt(position).sectionedPosition;
    }

    @Override
    public long getItemId(int position) {
        // Headers get ids counting down from Integer.MAX_VALUE by section index, so no two headers
        // share an id. Items keep the wrapped adapter's ids.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }
}
