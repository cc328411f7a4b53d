/*
 * Shows device dictionary entries as square tiles, each with a name and a gray-filtered icon. A
 * tap on a tile becomes a new appliance record for the adapter's room. Binding stores each entry
 * in its tile's tag, and the shared click listener reads it back. The listener builds a
 * SensorApplianceContent in generateDevice and passes it to a processor chosen by
 * DeviceProcessorFactory. The hosting activity must be a BaseActivity, because the click path
 * casts mContext to it.
 */
package com.android.turingcat.device.adapter;

import Communication.log.Logger;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.processor.DeviceProcessorFactory;
import com.android.turingcat.device.processor.IDeviceProcessor;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;

import java.util.List;

public class DeviceDictAdapter extends RecyclerView.Adapter<DeviceDictAdapter.SimpleViewHolder> {
    public static final String TAG = "DeviceDictAdapter";

    private final Activity                 mContext;
    private       List<DeviceDictContent>  mItems;
    private       Room                     mRoom;

    private final String                   MATCH_CHINESE   = "^[\\u4e00-\\u9fa5]{1,8}$";
    private final String                   MATCH_ENGLISH   = "|^[\\dA-Za-z_\\s]{1,16}$";

    /**
     * The tile container is sized to an itemWidth-by-itemWidth square when the holder is created,
     * so every tile shares one size.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mViewGroup;
        public ImageView mIconIV;
        public TextView  mNameTV;

        public SimpleViewHolder(View view, int itemWidth) {
            super(view);
            mIconIV = (ImageView) view.findViewById(R.id.device_icon_iv);
            mNameTV = (TextView) view.findViewById(R.id.device_name_tv);
            mViewGroup = (ViewGroup) view.findViewById(R.id.rl_initial_device_content);
            ViewGroup.LayoutParams params = mViewGroup.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            mViewGroup.setLayoutParams(params);
        }
    }

    public DeviceDictAdapter(Activity context, List<DeviceDictContent> items, Room room) {
        mContext = context;
        mItems = items;
        mRoom = room;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_initial_device_content, parent, false);
        // Three tiles per row, each narrowed by the left padding dimension: a 1080 px parent with
        // 16 px padding gives 360 - 16 = 344 px tiles.
        int itemWidth = parent.getWidth() / 3 - (int) parent.getResources().getDimension(R.dimen.activity_padding_left);
        view.setOnClickListener(itemClickListener);
        return new SimpleViewHolder(view, itemWidth);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        DeviceDictContent deviceDictContent = mItems.get(position);
        String name = deviceDictContent.getDeviceDictName();
        // Entries with no name fall back to the unknown-device string.
        if (TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.smartlink_dev_unkown);
        }

        holder.mNameTV.setText(name);

        int deviceDictId = deviceDictContent.deviceDictId;
        IconUtils.setDeviceIconWithCloud(mContext, deviceDictId, holder.mIconIV);
        holder.mIconIV.setColorFilter(IconUtils.mGrayColorFilter);
        // The click listener reads this tag to learn which entry was tapped.
        holder.itemView.setTag(deviceDictContent);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Builds an appliance with serial -1, an empty id and a type value of -1. Its type id comes
     * from the dict id through DeviceDictContent.getType. Room id, room type and control node come
     * from mRoom, and the remote-control flag comes from the entry's adviseControl. The dict name
     * is passed as both name arguments.
     */
    private SensorApplianceContent generateDevice(DeviceDictContent deviceDictContent,
                                                  int wall) {
        int sn = -1;
        String id = "";
        int typeID = DeviceDictContent.getType(deviceDictContent.deviceDictId);
        int type = -1;
        int dictID = deviceDictContent.deviceDictId;
        SensorApplianceContent device = new SensorApplianceContent(sn,
                deviceDictContent.getDeviceDictName(), id,
                dictID, typeID,
                mRoom.roomId, wall, type,
                deviceDictContent.getDeviceDictName());
        device.roomType = mRoom.type;
        device.belongNodeID = mRoom.ctrlNode;
        device.remoteControl = deviceDictContent.adviseControl;
        return device;
    }


    /**
     * Elapsed-realtime of the last click that was acted on; 0 means no click has been handled yet.
     */
    private long             lastHandleMsgTime = 0;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long newTime = SystemClock.elapsedRealtime();

            Logger.d(TAG, "newTime = " + newTime);
            Logger.d(TAG, "lastHandleMsgTime = " + lastHandleMsgTime);
            Logger.d(TAG, "newTime - lastHandleMsgTime = " + (newTime - lastHandleMsgTime));
            // Drops taps that come within 50 ms of the last handled one: after a handled tap at
            // 1000 ms, a tap at 1030 is ignored and one at 1060 is handled. The time is updated
            // only when a tap passes, so ignored taps do not extend the window.
            if(newTime - lastHandleMsgTime > 50){
                DeviceDictContent deviceDictContent = (DeviceDictContent)v.getTag();

                if (deviceDictContent != null) {
                    // Every tile passes wall value 9.
                    SensorApplianceContent device = generateDevice(deviceDictContent, 9);
                    IDeviceProcessor deviceProcessor = DeviceProcessorFactory.getDeviceProcessor(device.type, true);
                    deviceProcessor.process((BaseActivity)mContext, device);
                }
                lastHandleMsgTime = newTime;
            }

        }
    };
}
