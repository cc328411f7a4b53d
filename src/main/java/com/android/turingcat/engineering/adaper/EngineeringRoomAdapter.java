/*
 * Shows each room as a row in the shared item_engineering_normal layout, with its room-type icon,
 * its name and its device count.
 */
package com.android.turingcat.engineering.adaper;

import android.content.Context;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcat.util.ImageUtil;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.database.RoomContent;

import java.util.List;

public class EngineeringRoomAdapter  extends SimpleRecyclerAdapter<RoomData> {

    public EngineeringRoomAdapter(Context context, List<RoomData> roomDatas) {
        super(context, roomDatas);
    }

    @Override
    protected void bind(ViewHelper viewHelper, RoomData itemData, int position) {
        RoomContent roomContent = itemData.mRoomContent;
        // tv_num is made visible on every bind, and deviceNum+"" turns the count into text, so 5
        // is shown as "5".
        viewHelper.setImageResource(R.id.device_icon_iv,  ImageUtil.getRoomTypeResource_nor(mContext, roomContent.roomType))
                .setText(R.id.device_name_tv, roomContent.name)
                .isVisible(R.id.tv_num,true)
                .setText(R.id.tv_num,itemData.deviceNum+"");
    }

    @Override
    protected int createLayoutId() {
        return R.layout.item_engineering_normal;
    }
}
