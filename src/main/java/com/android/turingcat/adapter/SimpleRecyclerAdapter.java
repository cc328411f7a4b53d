/*
 * Generic RecyclerView adapter where subclasses supply one item layout and fill each row.
 * onCreateViewHolder inflates createLayoutId() through a ViewHelper kept in the holder, and
 * onBindViewHolder hands that helper, the item and its position to bind(). The data list is never
 * null, because null input is replaced by an empty list. Item clicks go to the registered
 * OnItemClickListener.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：子类给出条目布局 createLayoutId() 并在 bind() 中填充 ViewHelper
 */
public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<SimpleRecyclerAdapter.SimpleViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;

    public SimpleRecyclerAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout; viewType is ignored.
        return new SimpleViewHolder(new ViewHelper(mContext, createLayoutId(), parent));
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        bind(holder.mViewHelper, getItemData(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after inserts or removals above the row; NO_POSITION, as for a row being
                // removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public T getItemData(int position) {
        return mDatas.get(position);
    }

    /**
     * Returns the list the adapter itself holds, so changes made through it show only after a
     * notify call.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void remove(T data) {
        // Items are matched by equals and only the first match is removed; a match refreshes the
        // whole list, and no match notifies nothing.
        if (mDatas.remove(data)) {
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    protected abstract void bind(ViewHelper helper, T item, int position);

    protected abstract int createLayoutId();

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ViewHelper mViewHelper;

        public SimpleViewHolder(ViewHelper viewHelper) {
            super(viewHelper.getRootView());
            mViewHelper = viewHelper;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
