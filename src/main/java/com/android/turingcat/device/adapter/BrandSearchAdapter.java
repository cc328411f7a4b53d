package com.android.turingcat.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.List;

/**
 * 品牌搜索结果列表
 */
public class BrandSearchAdapter extends BaseAdapter {
    private final Context mContext;
    private List<String> mBrands;

    public BrandSearchAdapter(Context context, List<String> brands) {
        mContext = context;
        mBrands = brands;
    }

    public void update(List<String> brands) {
        mBrands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBrands == null ? 0 : mBrands.size();
    }

    @Override
    public Object getItem(int position) {
        return mBrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_brand_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_brand)).setText(mBrands.get(position));
        return convertView;
    }
}
