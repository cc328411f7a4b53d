/*
 * Shows a room's appliances and sensors as grid cells, each with a gray-filtered icon, an optional
 * pairing badge and a warning mark. updateData rebuilds the list from a Room, moves state-0
 * devices to the front and then refreshes the view. getView reads each device's relateId and state
 * to set the badge and the warning.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;
import com.android.turingcatlogic.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoomDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<SensorApplianceContent> devices;
    private Room mRoom;

    public RoomDeviceListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<SensorApplianceContent>();
    }

    /**
     * Appliances are walked before sensors, and each state-0 device is inserted at index 0, so
     * those devices end up in reverse order ahead of the rest. For example, appliance A (state 0),
     * appliance B (state 1) and sensor C (state 0) give C, A, B.
     */
    public void updateData(Room room) {
        mRoom = room;
        devices.clear();
        List<SensorApplianceContent> deviceList = new ArrayList<>();
        deviceList.addAll(mRoom.appliances);
        deviceList.addAll(mRoom.sensors);
        for (SensorApplianceContent bean : deviceList) {
            if (bean.state == 0) {//state为0的放到前面
                devices.add(0, bean);
            } else {
                devices.add(bean);
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.devices == null ? 0 : this.devices.size();
    }

    @Override
    public SensorApplianceContent getItem(int i) {
        return this.devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only for new cells. The visibility of both badges is
        // set on every bind, so a recycled cell does not keep the previous device's badges.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_device_grid, (ViewGroup) null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.iv_pair = (ImageView) convertView.findViewById(R.id.iv_pair);
            holder.ivWarn = (ImageView) convertView.findViewById(R.id.iv_warn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SensorApplianceContent device = this.devices.get(position);
        holder.title.setText(device.name);
        IconUtils.setDeviceIconWithCloud(mContext, device.type, holder.img);
        holder.img.setColorFilter(IconUtils.mGrayColorFilter);
        if (device.relateId > 0) {
            holder.iv_pair.setVisibility(View.VISIBLE);
            // Multiplication and modulo evaluate left to right, so the index is (sensorApplianceId
            // * relateId) % 20 + 1. With ids 3 and 7 that is 21 % 20 + 1 = 2.
            int index = device.sensorApplianceId * device.relateId % 20 + 1;//1 - 20
            int resId = Utils.getPairResource(mContext, index);
            holder.iv_pair.setImageResource(resId);
        } else {
            holder.iv_pair.setVisibility(View.GONE);
        }
        // Any state other than 1 shows the warning icon, including the state-0 devices that
        // updateData sorted to the front.
        if (device.state == 1) {
            holder.ivWarn.setVisibility(View.GONE);
        } else {
            holder.ivWarn.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView img;
        TextView title;
        ImageView iv_pair;
        ImageView ivWarn;
    }
}
