/*
 * Lists rooms as selectable text cells for one appliance. The appliance's own room is marked as
 * fixed, and rooms named in the appliance's showRooms get a tick. setRooms and setAppliance must
 * both be called before the grid asks for its count or views, because getCount and getView read
 * these fields directly.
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
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;

public class RoomGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<RoomContent> rooms;
    private SensorApplianceContent appliance;

    public RoomGridAdapter(Context context) {
        mContext = context;
    }

    public void setRooms(List<RoomContent> rooms) {
        this.rooms = rooms;
    }

    public void setAppliance(SensorApplianceContent appliance) {
        this.appliance = appliance;
    }

    @Override
    public int getCount() {
        return rooms.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        RoomContent room = rooms.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_textview_select_mobile, null);
            holder = new ViewHolder();
            holder.contentTV = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tickIV = (ImageView) convertView.findViewById(R.id.iv_tick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contentTV.setText(room.name);
        // The appliance's own room takes the disabled look. Other rooms are ticked when showRooms
        // contains the id wrapped in '#': "#2#5#" matches room 5 through "#5#", while room 25
        // would need "#25#".
        if (room.roomId == appliance.roomId) {
            setEnable(holder, false);
        } else if (appliance.showRooms != null && appliance.showRooms.contains("#" + room.roomId + "#")) {
            setSelected(holder, true);
        } else {
            setSelected(holder, false);
        }

        return convertView;
    }

    /**
     * With false it draws a gray border and the unselect tick; with true it draws the plain
     * background and hides the tick. getView calls it only with false.
     */
    public void setEnable(Object viewHolder, boolean isEnable) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if (isEnable) {
            holder.contentTV.setBackgroundColor(mContext.getResources().getColor(R.color.dd_color_1));
            holder.tickIV.setVisibility(View.INVISIBLE);
        } else {
            holder.contentTV.setBackgroundResource(R.drawable.bg_border_gray);
            holder.tickIV.setVisibility(View.VISIBLE);
            holder.tickIV.setImageResource(R.drawable.ic_unselect);
        }
    }

    /**
     * Sets the text view's selected state as well as its look: a green border and the select tick
     * when selected, otherwise the plain background with the tick hidden. INVISIBLE keeps the
     * tick's space in the layout.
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

    public class ViewHolder {
        TextView contentTV;
        ImageView tickIV;
    }
}
