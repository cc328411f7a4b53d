/*
 * Feeds a list of network devices to a list view, one row per map from the shared list. Each row
 * is a LeftSecondTextItemView filled from the map's SSID and serial-number entries. Row views are
 * recycled through a holder kept in the view's tag.
 */
package com.android.turingcat.devlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcat.devlogin.view.LeftSecondTextItemView;

import java.util.List;
import java.util.Map;

public class NetDevAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. The owner edits this list in place and then calls
     * notifyDataSetChanged to refresh the rows.
     */
    private List<Map<String, String>> netDevList;
    private LayoutInflater inflater;
    private Context context;

    public NetDevAdapter(Context context, List<Map<String, String>> netDevList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.netDevList = netDevList;
    }

    @Override
    public int getCount() {
        return netDevList.size();
    }

    @Override
    public Object getItem(int position) {
        return netDevList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplianceRoomHolder applianceRoomHolder;

        // On first use of a row view, inflate it and cache its item view in a holder stored as the
        // tag. Recycled views skip the findViewById lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_netdev, null);
            applianceRoomHolder = new ApplianceRoomHolder();
            applianceRoomHolder.netDevItemView = (LeftSecondTextItemView) convertView.findViewById(R.id.netdev_itemview);
            convertView.setTag(applianceRoomHolder);
        } else {
            applianceRoomHolder = (ApplianceRoomHolder) convertView.getTag();
        }

        String ssid = netDevList.get(position).get(CMD.MAP_WIFI_SSID);
        String sn = netDevList.get(position).get(CMD.MAP_WIFI_SN);
        // The first line joins the localized label, a space and the SSID; the second line prefixes
        // the serial number with SN:.
        applianceRoomHolder.netDevItemView.setNetDevItemInfo(
                context.getString(R.string.wifi_scan_controller) + " " + ssid, "SN:" + sn);
        return convertView;
    }

    private final class ApplianceRoomHolder {
        LeftSecondTextItemView netDevItemView;
    }
}
