/*
 * Extends SimpleRecyclerAdapter with an optional footer row placed after the data items. Once a
 * footer view is set, the count grows by one and any position at or past the data size gets the
 * footer type. Footer holders wrap that single view, and subclasses fill it by overriding
 * bindFootView.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.util.ViewHelper;

import java.util.List;

public abstract class FootSimpleRecyclerAdapter<T> extends SimpleRecyclerAdapter<T>{

    private View mFootView;

    public FootSimpleRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SimpleViewHolder holder = null;
        if(viewType == VIEW_TYPE_ITEM) {
            holder = super.onCreateViewHolder(viewGroup,viewType);
        } else {
            // Each footer holder wraps the same view instance that was passed to setFootView.
            ViewHelper viewHelper = new ViewHelper(mFootView);
            holder = new SimpleViewHolder(viewHelper);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
        if(getItemViewType(position) == VIEW_TYPE_ITEM) {
            super.onBindViewHolder(viewHolder, position);

        } else {
            bindFootView(viewHolder);
        }
    }

    /**
     * Does nothing by default; subclasses override it to fill the footer on each bind.
     */
    protected void bindFootView(SimpleViewHolder viewHolder){

    }

    @Override
    public int getItemCount() {
        // For example, 5 data items with a footer set give a count of 6, and position 5 is the
        // footer.
        return mFootView == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    private static final int VIEW_TYPE_ITEM = 1;

    private static final int VIEW_TYPE_FOOTER = 2;

    @Override
    public int getItemViewType(int position) {
        return position >= mDatas.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }


    /**
     * Redraws everything, because setting or clearing the footer changes the item count by one.
     */
    public void setFootView(View footView) {
        mFootView = footView;
        notifyDataSetChanged();
    }

    public View getFootView() {
        return mFootView;
    }
}
