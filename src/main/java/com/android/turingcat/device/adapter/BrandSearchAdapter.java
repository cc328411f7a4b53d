/*
 * List of brand names, one item_device_brand_name row per string, with count and ids from
 * SimpleListAdapter.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 品牌搜索结果列表
 */
public class BrandSearchAdapter extends SimpleListAdapter<String> {
    private final Context mContext;

    public BrandSearchAdapter(Context context, List<String> brands) {
        super(brands);
        mContext = context;
    }

    /**
     * Replaces the list reference and redraws; null shows an empty list.
     */
    public void update(List<String> brands) {
        mItems = brands;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The text is set on every call, so recycled rows show the current brand.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_brand_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_brand)).setText(mItems.get(position));
        return convertView;
    }
}
