/*
 * Adapts the rooms from the database for a room list and marks rooms that contain a faulty device.
 * updateData must be called first; until then getCount returns 0. When filterHint is set, it keeps
 * only rooms with remote-control devices that are not hint devices, and only those devices. It
 * then rebuilds mErrorRoom, one flag per remaining room, which getView reads by position to show
 * the warning icon.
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
import com.android.turingcat.util.ImageUtil;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplianceRoomAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Room> rooms;
    private Context mContext;
    /**
     * A parallel list to rooms, at the same indexes, rebuilt on every updateData.
     */
    private List<Boolean> mErrorRoom = new ArrayList<>();

    /**
     * When true, updateData filters rooms and appliances, and getView leaves the hint view alone.
     */
    private boolean filterHint;

    public ApplianceRoomAdapter(Context context, boolean filterHint) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.filterHint = filterHint;
    }

    public void updateData() {
        rooms = DatabaseOperate.instance().roomQuery();
        //过滤遥控器
        if (filterHint) {
            // The iterator's remove is used so that items can be dropped while walking the list
            // from roomQuery; the Room objects themselves are changed as well.
            Iterator<Room> itRooms = rooms.iterator();
            while (itRooms.hasNext()) {
                Room room = itRooms.next();
                // Rooms whose hintRemoteControl is 1, or that have no appliances, are dropped
                // before their devices are checked.
                if (isHideRoom(room)) {
                    itRooms.remove();
                    continue;
                }

                Iterator<SensorApplianceContent> itDevices = room.appliances.iterator();
                while (itDevices.hasNext()) {
                    SensorApplianceContent item = itDevices.next();
                    // Only devices with remoteControl 1 and hintDevice not 1 are kept. For
                    // example, remoteControl 1 with hintDevice 1 is removed, and remoteControl 0
                    // is removed whatever hintDevice is.
                    if (item.remoteControl == 1 && item.hintDevice != 1)
                        continue;
                    itDevices.remove();
                }
                // A room left with no appliances after the device filter is dropped as well.
                if (room.appliances.size() == 0)
                    itRooms.remove();
            }
        }

        // Cleared and refilled in the same order as rooms, so mErrorRoom.get(position) matches
        // rooms.get(position).
        mErrorRoom.clear();
        for (Room room : rooms) {
            boolean haveErrorDevice = false;

            // A state of 0 marks a device as faulty. Each break only ends its own loop, and the
            // flag is only ever set to true, so one faulty appliance or one faulty sensor is
            // enough.
            for (SensorApplianceContent appliances : room.appliances) {
                if (appliances.state == 0) {
                    haveErrorDevice = true;
                    break;
                }
            }
            for (SensorApplianceContent sensor : room.sensors) {
                if (sensor.state == 0) {
                    haveErrorDevice = true;
                    break;
                }
            }
            mErrorRoom.add(haveErrorDevice);
        }

        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ApplianceRoomHolder roomHolder = null;
        // Inflated rows keep their child views in a holder tag, so recycled rows skip the
        // findViewById calls.
        if (view == null) {
            view = inflater.inflate(R.layout.item_manage_room, null);
            roomHolder = new ApplianceRoomHolder();
            roomHolder.txvName = (TextView) view.findViewById(R.id.txv_roomname);
            roomHolder.txvCount = (TextView) view.findViewById(R.id.txv_count);
            roomHolder.imvIcon = (ImageView) view.findViewById(R.id.imv_icon);
            roomHolder.ivWarn = (ImageView) view.findViewById(R.id.iv_warn);
            roomHolder.hint = view.findViewById(R.id.iv_show_hint);
            view.setTag(roomHolder);
        } else {
            roomHolder = (ApplianceRoomHolder) view.getTag();
        }
        final Room room = rooms.get(position);
        roomHolder.txvName.setText(room.name);
        roomHolder.imvIcon.setImageResource(ImageUtil.getRoomTypeResource_nor(mContext, room.type));
        // The count text is filled with the sensor count first and the appliance count second.
        roomHolder.txvCount.setText(mContext.getString(R.string.room_device_count,room.sensors.size(), room.appliances.size()));
        // The hint icon shows when either hintHome or hintRemoteControl is 1; in filter mode its
        // visibility is not changed.
        if (!filterHint) {
            roomHolder.hint.setVisibility((room.hintHome == 1 || room.hintRemoteControl == 1) ? View.VISIBLE : View.GONE);
        }
        roomHolder.ivWarn.setVisibility(mErrorRoom.get(position) ? View.VISIBLE : View.GONE);
        return view;
    }

    private boolean isHideRoom(Room room) {
        return room.hintRemoteControl == 1 || room.appliances == null || room.appliances.size() == 0;
    }

    private final class ApplianceRoomHolder {
        TextView txvName;
        TextView txvCount;
        ImageView imvIcon;
        ImageView ivWarn;
        View hint;
    }
}
