/*
 * Grid of rooms for a light group, built on RoomGridAdapter. Each cell shows a room name and is
 * ticked through the inherited setSelected when the group's room ID string holds that room.
 * setRooms passes the list to the parent and keeps its own reference, which getCount and getView
 * read.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.RoomContent;

import java.util.List;

/**
 * 灯光分组关联房间的网格：已关联的房间打勾（房间 ID 串形如 "#3#12#"）；条目视图与选中样式同 RoomGridAdapter
 */
public class RelatedRoomGridAdapter extends RoomGridAdapter {
    private final Context mContext;
    private List<RoomContent> rooms;
    private LightStatusContent lightStatus;

    public RelatedRoomGridAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void setRooms(List<RoomContent> rooms) {
        super.setRooms(rooms);
        this.rooms = rooms;
    }

    /**
     * Only stores the value; the grid shows it after the next redraw.
     */
    public void setSelectedRoomIds(LightStatusContent lightStatus) {
        this.lightStatus = lightStatus;
    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_textview_select_mobile, null);
            holder = new ViewHolder();
            holder.contentTV = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tickIV = (ImageView) convertView.findViewById(R.id.iv_tick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomContent room = rooms.get(position);
        holder.contentTV.setText(room.name);
        String roomIds = lightStatus == null ? null : lightStatus.getRoomIds();
        // The ID is matched with its # delimiters. In "#3#12#", room 3 finds "#3#", but room 2
        // finds no "#2#" even though 12 contains 2. A null LightStatusContent or a null ID string
        // leaves every cell unticked.
        setSelected(holder, roomIds != null && roomIds.contains("#" + room.roomId + "#"));
        return convertView;
    }
}
