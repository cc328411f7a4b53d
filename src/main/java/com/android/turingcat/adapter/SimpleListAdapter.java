/*
 * Base for ListView adapters backed by a List held in mItems, which subclasses may replace
 * directly; a null list counts as empty.
 */
package com.android.turingcat.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：条目是 mItems（null 时为空列表），条目 id 是位置
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected List<T> mItems;

    protected SimpleListAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }
}
