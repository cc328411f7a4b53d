/*
 * Grid of room types. Each item_room_type cell shows the image that
 * ImageUtil.getRoomTypeResource_nor returns for the type, along with the room name from the
 * RoomTypeContent.
 */
package com.android.turingcat.device.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleListAdapter;
import com.android.turingcat.util.ImageUtil;
import com.android.turingcatlogic.database.RoomTypeContent;

import java.util.List;

/**
 * 房间类型网格；每个条目视图的 tag 是它的 RoomTypeContent
 */
public class RoomTypeAdapter extends SimpleListAdapter<RoomTypeContent> {
    private final Activity mActivity;

    public RoomTypeAdapter(Activity activity, List<RoomTypeContent> roomTypes) {
        super(roomTypes);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_room_type, null);
        }
        RoomTypeContent roomType = mItems.get(position);
        ((ImageView) convertView.findViewById(R.id.item_img))
                .setImageResource(ImageUtil.getRoomTypeResource_nor(mActivity, roomType.type));
        ((TextView) convertView.findViewById(R.id.item_title)).setText(roomType.getRoomName());
        // The pair marker is hidden in every cell of this grid.
        convertView.findViewById(R.id.iv_pair).setVisibility(View.GONE);
        // Reset on each call, so a recycled cell always carries the item it now shows.
        convertView.setTag(roomType);
        return convertView;
    }
}
