/*
 * Lists devices in a flat list, one row per DeviceRecoveryBean, using the same row layout as the
 * grouped recovery list. Each bind shows the device name and serial, queries the database for its
 * room, and joins a room prefix with two wall strings into one location line. The icon is a check
 * for state 1 and an error otherwise, and setDeviceRecoveryList swaps the backing list and
 * triggers a redraw.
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
import com.android.turingcat.bean.DeviceRecoveryBean;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.util.DeviceWallUtils;

import java.util.List;

public class DeviceRecoveryErrorAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list in place; getCount throws if it is null.
     */
    private List<DeviceRecoveryBean> mDeviceRecoveryList;

    public void setDeviceRecoveryList(List<DeviceRecoveryBean> deviceRecoveryList) {
        this.mDeviceRecoveryList = deviceRecoveryList;
        notifyDataSetChanged();
    }

    public DeviceRecoveryErrorAdapter(Context context, List<DeviceRecoveryBean> deviceRecoveryList) {
        mContext = context;
        mDeviceRecoveryList = deviceRecoveryList;
    }

    @Override
    public int getCount() {
        return mDeviceRecoveryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceRecoveryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse, and its view lookups are kept in
        // the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_recovery, null);
            holder.tvDevicesName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tvDevicesWall = (TextView) convertView.findViewById(R.id.tv_wall);
            holder.tvDevicesMac = (TextView) convertView.findViewById(R.id.tv_mac);
            holder.ivRecoveryState = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceRecoveryBean devicesBean = mDeviceRecoveryList.get(position);
        holder.tvDevicesName.setText(devicesBean.value.deviceName);
        holder.tvDevicesMac.setText(devicesBean.value.deviceSN);
        RoomContent roomContent = DatabaseOperate.instance().roomQueryFromRoomId(devicesBean.value.roomID);
        // A null room, or a room with a null name, yields an empty string, so the line holds only
        // the wall text.
        String roomLocation = roomContent != null && roomContent.name != null
                ? mContext.getString(R.string.break_in_setting_item_location_prefix, roomContent.name) : "";
        // setText resets a reused row before the appends, so wall text from an earlier device does
        // not pile up.
        holder.tvDevicesWall.setText("" + roomLocation);
        holder.tvDevicesWall.append(DeviceWallUtils.getLocationStem(App.context,devicesBean.value.wall));
        holder.tvDevicesWall.append(DeviceWallUtils.getLocationStemString(App.context,devicesBean.value.wall));
        // Any state other than 1 shows the error icon.
        holder.ivRecoveryState.setImageResource(devicesBean.state == 1 ? R.drawable.ic_check_selector : R.drawable.ic_error_selector);
        return convertView;
    }

    class ViewHolder {
        TextView tvDevicesName;
        TextView tvDevicesWall;
        TextView tvDevicesMac;
        ImageView ivRecoveryState;
    }
}
