/*
 * Lists account strings, and each row reports clicks on its text and its icon separately to one
 * optional listener, passing the row position. The data list is given in the constructor or
 * through setData.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.List;

public class ChooseAccountAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener itemClick;

    public ChooseAccountAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_list, null);
            holder = new Holder();

            holder.accountTV = (TextView) convertView.findViewById(R.id.tv_content);
            holder.deleteIV = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder  = (Holder) convertView.getTag();
        }
        holder.accountTV.setText(data.get(position));
        // Both listeners are set again on every bind, so a recycled row reports the position of
        // the item it now shows.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemIconClick(position);
                }
            }
        });
        holder.accountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemContentClick(position);
                }
            }
        });
        return convertView;
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller
     * refreshes the list view.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    class Holder {
        TextView accountTV;
        ImageView deleteIV;
    }

    /**
     * The two callbacks separate a tap on the text from a tap on the icon of the same row.
     */
    public interface OnItemClickListener {
        void onItemContentClick(int position);
        void onItemIconClick(int position);
    }
}
