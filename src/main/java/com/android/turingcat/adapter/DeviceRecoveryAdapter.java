/*
 * Feeds an expandable list in which each group is a device type and each child is a device with
 * its recovery result. Groups and children are read in place from the DevicesType list and its
 * deviceRecoveryBeens, and setDevicesTypeList swaps the whole list and redraws. On each bind, a
 * child row looks up its room in the database, builds a location line from the room name and the
 * device's wall, and picks a check or error icon from the device state.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.DeviceRecoveryActivity;
import com.android.turingcat.bean.DeviceRecoveryBean;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.util.DeviceWallUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecoveryAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The constructor overwrites this empty list with the caller's, so a null passed there makes
     * getGroupCount throw.
     */
    private List<DeviceRecoveryActivity.DevicesType> mDevicesTypeList = new ArrayList<DeviceRecoveryActivity.DevicesType>();

    /**
     * Stores the caller's list itself, so later changes the caller makes show up on the next
     * redraw.
     */
    public void setDevicesTypeList(List<DeviceRecoveryActivity.DevicesType> devicesTypeList) {
        this.mDevicesTypeList = devicesTypeList;
        notifyDataSetChanged();
    }

    public DeviceRecoveryAdapter(Context context, List<DeviceRecoveryActivity.DevicesType> devicesTypeList) {
        mContext = context;
        this.mDevicesTypeList = devicesTypeList;
    }

    @Override
    public int getGroupCount() {
        return mDevicesTypeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DeviceRecoveryActivity.DevicesType devicesType = mDevicesTypeList.get(groupPosition);
        return devicesType.deviceRecoveryBeens.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDevicesTypeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDevicesTypeList.get(groupPosition).deviceRecoveryBeens.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
        // to match rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_recovery_type, null);
            groupHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            groupHolder.tvDevicesTypeName = (TextView) convertView.findViewById(R.id.tv_device_type_name);
            groupHolder.ivExpand = (ImageView) convertView.findViewById(R.id.iv_expand);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind, because a recycled group view may still show the
        // opposite state.
        if (isExpanded) {
            groupHolder.ivExpand.setImageResource(R.drawable.ic_arrow_up);
        } else {
            groupHolder.ivExpand.setImageResource(R.drawable.ic_arrow_down);
        }
        DeviceRecoveryActivity.DevicesType devicesType = mDevicesTypeList.get(groupPosition);
        groupHolder.tvDevicesTypeName.setText(devicesType.devTypeName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_recovery, null);
            childHolder.tvDevicesName = (TextView) convertView.findViewById(R.id.tv_device_name);
            childHolder.tvDevicesWall = (TextView) convertView.findViewById(R.id.tv_wall);
            childHolder.tvDevicesMac = (TextView) convertView.findViewById(R.id.tv_mac);
            childHolder.ivRecoveryState = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        DeviceRecoveryBean devicesBean = mDevicesTypeList.get(groupPosition).deviceRecoveryBeens.get(childPosition);
        childHolder.tvDevicesName.setText(devicesBean.value.deviceName);
        childHolder.tvDevicesMac.setText(devicesBean.value.deviceSN);
        StringBuilder location = new StringBuilder();
        // A database query runs each time a child row is bound, including every rebind while the
        // list scrolls.
        RoomContent roomContent = DatabaseOperate.instance().roomQueryFromRoomId(devicesBean.value.roomID);
        // With no room, or a room without a name, the prefix is left out and the line starts with
        // the wall text.
        if (roomContent != null && roomContent.name != null) {
            location.append(mContext.getString(R.string.break_in_setting_item_location_prefix,roomContent.name));
        }
        // setText clears what a recycled row showed before, and the two appends then add the wall
        // stem and the wall text after the prefix.
        childHolder.tvDevicesWall.setText(location.toString());
        childHolder.tvDevicesWall.append(DeviceWallUtils.getLocationStem(App.context,devicesBean.value.wall));
        childHolder.tvDevicesWall.append(DeviceWallUtils.getLocationStemString(App.context,devicesBean.value.wall));
        // State 1 shows the check icon; any other value shows the error icon.
        childHolder.ivRecoveryState.setImageResource(devicesBean.state == 1 ? R.drawable.ic_check_selector : R.drawable.ic_error_selector);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks.
        return true;
    }

    class GroupHolder {
        ImageView ivIcon;
        TextView tvDevicesTypeName;
        ImageView ivExpand;
    }

    class ChildHolder {
        TextView tvDevicesName;
        TextView tvDevicesWall;
        TextView tvDevicesMac;
        ImageView ivRecoveryState;
    }
}
