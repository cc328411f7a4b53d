/*
 * Lists device type names as selectable RecyclerView rows and highlights the row at
 * selectPosition, which starts at the first row. setSelectPosition moves the highlight and
 * refreshes both rows it affects. Long names are split over two lines when the app runs in
 * Chinese.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.util.LangUtils;

import java.util.List;

public class DeviceDictTypeAdapter extends BaseRecyclerAdapter<DeviceDictTypeAdapter.SimpleViewHolder> {
    private List<String> deviceTypeList;
    private Context context;
    private int selectPosition = 0;

    public DeviceDictTypeAdapter(Context context, List<String> list) {
        this.context = context;
        this.deviceTypeList = list;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * An index past the end is clamped to the last row. The old and new rows are both rebound, so
     * only one stays highlighted.
     */
    public void setSelectPosition(int selectPosition) {
        if (selectPosition >= deviceTypeList.size()) {
            selectPosition = deviceTypeList.size() - 1;
        }

        int oldSelectPosition = this.selectPosition;
        this.selectPosition = selectPosition;
        notifyItemChanged(oldSelectPosition);
        notifyItemChanged(selectPosition);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_initial_device_type, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String typeName = deviceTypeList.get(position);
        // In Chinese, names of six or more characters break after the fourth: a seven-character
        // name becomes four characters, a newline, then three.
        if(LangUtils.isChinese(context) && typeName.length() >= 6){
            typeName = typeName.substring(0,4) + "\n" + typeName.substring(4);
        }
        holder.mTypeTV.setText(typeName);

        if (position == selectPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return deviceTypeList.size();
    }


    /**
     * Holds the one text view each type row shows.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView mTypeTV;

        public SimpleViewHolder(View view) {
            super(view);
            mTypeTV = (TextView) view.findViewById(R.id.text);
        }
    }
}
