/*
 * Places the SimpleRecyclerAdapter data rows between one header row at position 0 and one footer
 * row at the last position. Subclasses supply the layout id and the binding for the header and
 * footer. getItemViewType picks the row kind from the position, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder either binds the header or footer, or shifts the position
 * down by headerCount to bind a data item and wire its click listeners.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.util.ViewHelper;

import java.util.List;

/**
 * 带有一个 Header 和一个 Footer 的 RecyclerView 适配器。
 * <p>
 * 数据条目的位置需要减去 headerCount，总数量为数据数量加上 Header 和 Footer 的数量。
 */

public abstract class WrapperSimpleRecyclerAdapter<T> extends SimpleRecyclerAdapter<T> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * getItemViewType assumes one header at position 0 and one footer at the end, so these counts
     * have to match that layout.
     */
    int headerCount = 1;
    int footerCount = 1;

    public WrapperSimpleRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new SimpleViewHolder(new ViewHelper(mContext, createHeaderLayoutId(), parent));
        }

        if (viewType == VIEW_TYPE_ITEM) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // Any view type other than header or item gets the footer layout.
        return new SimpleViewHolder(new ViewHelper(mContext, createFooterLayoutId(), parent));
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            bindHeaderView(holder.mViewHelper);
            return;
        }

        if (viewType == VIEW_TYPE_ITEM) {
            // Example: adapter position 1 maps to data index 0.
            bind(holder.mViewHelper, getItemData(position - headerCount), position - headerCount);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects any moves since
                    // binding; the header offset is then removed.
                    int adapterPos = holder.getAdapterPosition();
                    int pos = adapterPos - headerCount;
                    // -1: the holder has no adapter position
                    if (adapterPos != -1 && mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, pos);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPos = holder.getAdapterPosition();
                    int pos = adapterPos - headerCount;
                    if (adapterPos != -1 && mItemLongClickListener != null) {
                        mItemLongClickListener.onItemLongClick(v, pos);
                    }
                    // Returning true consumes the long press, so a plain click does not follow it.
                    return true;
                }
            });
            return;
        }

        if (viewType == VIEW_TYPE_FOOTER) {
            bindFooterView(holder.mViewHelper);
            return;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 data items give 5 rows; position 0 is the header, 1 to 3 are items and 4 is
        // the footer.
        return super.getItemCount() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }

        // With no data the count is 2, so position 1 is the footer.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_ITEM;
    }

    protected abstract int createHeaderLayoutId();

    protected abstract int createFooterLayoutId();

    protected abstract void bindHeaderView(ViewHelper helper);

    protected abstract void bindFooterView(ViewHelper helper);
}
