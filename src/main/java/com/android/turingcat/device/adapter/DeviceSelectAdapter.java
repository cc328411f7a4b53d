/*
 * Lists devices to pick from before pairing, inflating a new row for each device with its name, a
 * gray icon and, for a device already linked to another, a pair badge. initMap gives each linked
 * pair one shared number so that both members show the same badge. initMap runs once in the
 * constructor, so if devices changes it must be called again before the list is redrawn.
 */
package com.android.turingcat.device.adapter;

import LogicLayer.DataReport.PanelController;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;
import com.android.turingcatlogic.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  配对前选择存在的实体
 */

public class DeviceSelectAdapter extends BaseAdapter{

    private Context mContext;
    public List<SensorApplianceContent> devices;
    //不能保证relateid  大于sensorApplianceId因此{ cur: cur} 按此顺序设置
    private Map<Integer,Integer> mDeviceMap;


    public DeviceSelectAdapter(Context context , List<SensorApplianceContent> devices){
        this.mContext = context;
        this.devices = devices;
        mDeviceMap = new HashMap<>();
        initMap();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_type,null);
        ImageView img = (ImageView) view.findViewById(R.id.item_img);
        ImageView imgPair = (ImageView) view.findViewById(R.id.iv_pair);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        SensorApplianceContent device = devices.get(i);
        // A switch panel device is prefixed with its room name in brackets, found by roomId; if
        // the room is not found, only the device name is shown.
        if(PanelController.isSwitchPanelDevice(device.type)) {
            String roomName = "";
            Room room = DatabaseOperate.instance().roomQueryByRoomId(device.roomId);
            if(room != null) {
                roomName = "[" + room.name + "]";
            }
            title.setText(roomName+device.name);
        } else {
            title.setText(device.name);
        }
        IconUtils.setDeviceIconWithCloud(mContext,device.type,img);
        img.setColorFilter(IconUtils.mGrayColorFilter);
        if (device.relateId > 0){
            imgPair.setVisibility(View.VISIBLE);
            // Numbers above 10 are folded before the badge lookup: 11 becomes 12 and 25 becomes 6.
            int value = mDeviceMap.get(device.sensorApplianceId);
            if (value > 10){
                value = value % 20 + 1;
            }
            int pair = Utils.getPairResource(mContext,  value);
            imgPair.setImageResource(pair);
        }else{
            imgPair.setVisibility(View.GONE);
        }
        view.setTag(device);
        return view;
    }

    /**
     * Numbers start at 1. A device whose id is already a key, because it was stored as an earlier
     * device's partner, is skipped: if A relates to B and B to A, both get 1 and the next pair
     * gets 2.
     */
    public void initMap(){
        mDeviceMap.clear();
        int i = 1;
        for (SensorApplianceContent cur: devices){
            if (cur.relateId > 0){
                if (!mDeviceMap.containsKey(cur.sensorApplianceId)){
                    mDeviceMap.put(cur.sensorApplianceId,i);
                    mDeviceMap.put(cur.relateId,i);
                    i++;
                }
            }
        }

    }

}
