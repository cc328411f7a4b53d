/*
 * Base for RecyclerView adapters that report item clicks. Each bind installs a fresh click
 * listener on the holder's item view. At click time that listener passes the view and the bound
 * position to whatever OnItemClickListener is set then, so the listener may be set before or after
 * binding.
 */
package com.android.turingcat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 适配器基类：子类在 onBindViewHolder 中调用 super 以绑定条目点击
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private OnItemClickListener mOnItemClickListener;

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // 使用绑定时的位置：被分组适配器包装时，它是本适配器中的位置
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
