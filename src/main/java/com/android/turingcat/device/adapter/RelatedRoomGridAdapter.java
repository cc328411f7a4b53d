package com.android.turingcat.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.RoomContent;

import java.util.List;

/**
 * 灯光分组关联房间的网格：已关联的房间打勾（房间 ID 串形如 "#3#12#"）
 */
public class RelatedRoomGridAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RoomContent> rooms;
    private LightStatusContent lightStatus;

    public RelatedRoomGridAdapter(Context context) {
        mContext = context;
    }

    public void setRooms(List<RoomContent> rooms) {
        this.rooms = rooms;
    }

    public void setSelectedRoomIds(LightStatusContent lightStatus) {
        this.lightStatus = lightStatus;
    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        setSelected(holder, roomIds != null && roomIds.contains("#" + room.roomId + "#"));
        return convertView;
    }

    /**
     * @param viewHolder 条目视图的 tag
     */
    public void setSelected(Object viewHolder, boolean isSelect) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.contentTV.setSelected(isSelect);
        if (isSelect) {
            holder.contentTV.setBackgroundResource(R.drawable.bg_border_green);
            holder.tickIV.setVisibility(View.VISIBLE);
            holder.tickIV.setImageResource(R.drawable.ic_select);
        } else {
            holder.contentTV.setBackgroundColor(mContext.getResources().getColor(R.color.dd_color_1));
            holder.tickIV.setVisibility(View.INVISIBLE);
        }
    }

    class ViewHolder {
        TextView contentTV;
        ImageView tickIV;
    }
}
