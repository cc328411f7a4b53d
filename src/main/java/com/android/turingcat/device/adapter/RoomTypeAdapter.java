package com.android.turingcat.device.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.util.ImageUtil;
import com.android.turingcatlogic.database.RoomTypeContent;

import java.util.List;

/**
 * 房间类型网格；每个条目视图的 tag 是它的 RoomTypeContent
 */
public class RoomTypeAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final List<RoomTypeContent> mRoomTypes;

    public RoomTypeAdapter(Activity activity, List<RoomTypeContent> roomTypes) {
        mActivity = activity;
        mRoomTypes = roomTypes;
    }

    @Override
    public int getCount() {
        return mRoomTypes == null ? 0 : mRoomTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoomTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_room_type, null);
        }
        RoomTypeContent roomType = mRoomTypes.get(position);
        ((ImageView) convertView.findViewById(R.id.item_img))
                .setImageResource(ImageUtil.getRoomTypeResource_nor(mActivity, roomType.type));
        ((TextView) convertView.findViewById(R.id.item_title)).setText(roomType.getRoomName());
        convertView.findViewById(R.id.iv_pair).setVisibility(View.GONE);
        convertView.setTag(roomType);
        return convertView;
    }
}
