/*
 * Builds a RecyclerView list of rooms that expand in place to show each wall of the room as a
 * header row, followed by the devices on that wall. setData turns RoomData into RoomItem rows and
 * builds, for each room id, a list of wall and device rows. updateDate then flattens the rooms,
 * plus the options of every selected room, into displayDatas, which all adapter callbacks read.
 * Clicking a room flips its selection and rebuilds that flat list; clicking a device hands it to a
 * device processor. The constructor also installs a span lookup so devices sit several to a row
 * while rooms and walls fill the whole row.
 */
package com.android.turingcat.engineering.adaper;

import Communication.log.Logger;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.processor.DeviceProcessorFactory;
import com.android.turingcat.device.processor.IDeviceProcessor;
import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcat.widget.InfoItemView;
import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.DeviceWallUtils;
import com.android.turingcatlogic.util.IconUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EngineeringDeployAdapter extends RecyclerView.Adapter<EngineeringDeployAdapter.DeployHolder> {
    public static final String TAG = "EngineeringDeployAdapter";

    /**
     * These three values are the only ones getItemViewType returns in practice, because every row
     * object sets one of them in its constructor.
     */
    private static final int TYPE_ROOM = 1000, TYPE_WALL = 1001;
    static final int TYPE_DEVICE = 1002;

    /**
     * Flat list actually shown, rebuilt by updateDate from roomItemDatas and optionDatas, so
     * changes belong in those two followed by a call to updateDate.
     */
    private List<DeployData> displayDatas = new ArrayList<>();
    private Context mContext;

    /**
     * One span instance reused for the studied count on every room row.
     */
    private ForegroundColorSpan greenColorSpan;

    // 上面房间item列表
    private List<DeployData> roomItemDatas = new ArrayList<>();
    // 房间id - 对应房间下的选项(包括墙和设备)
    SparseArray<List<DeployData>> optionDatas = new SparseArray<>();

    /**
     * 更新房间列表
     */
    public void setData(List<RoomData> roomDatas) {
        // A null list leaves the current rows untouched and sends no change notification.
        if (roomDatas != null) {
            // 临时保存
            List<DeployData> target = roomItemDatas;
            // 临时变量
            List<Integer> tempRoomIds =  new ArrayList<>();
            // Remembers which rooms are expanded before the list is cleared, so a refresh keeps a
            // room open when the same room id comes back; rooms missing from the new data lose
            // their state.
            for (DeployData deployData : target) {
                RoomItem roomItem = (RoomItem) deployData;
                if (roomItem.isSelect) {
                    tempRoomIds.add(roomItem.mRoomContent.roomId);
                }
            }
            // target and roomItemDatas are the same list, so this empties the list the loop above
            // just read, and the loop below refills it.
            roomItemDatas.clear();

            SparseArray<List<DeployData>> specialOptiondatas = optionDatas;

            for (RoomData roomData : roomDatas) {
                RoomItem roomItem = new RoomItem(roomData.mRoomContent, roomData.alreadyStudyNum, roomData.deviceNum);
                if (tempRoomIds.contains(roomData.mRoomContent.roomId)) {
                    roomItem.isSelect = true;
                }
                target.add(roomItem);

                ArrayMap<String, List<SensorApplianceContent>> applianceContents = roomData.mApplianceContents;

                List<DeployData> optionData = new ArrayList<>();

                // 构造墙和设备的
                for (Map.Entry<String, List<SensorApplianceContent>> temp : applianceContents.entrySet()) {
                    String wallName = temp.getKey();
                    List<SensorApplianceContent> contentList = temp.getValue();
                    // Walls with no devices get no header; each kept wall adds one WallItem and
                    // then one DeviceItem per device, in the map's iteration order.
                    if (contentList.size() > 0) {
                        WallItem wallItem = new WallItem(wallName);
                        optionData.add(wallItem);

                        for (SensorApplianceContent sensorApplianceContent : contentList) {
                            DeviceItem deviceItem = new DeviceItem(sensorApplianceContent);
                            optionData.add(deviceItem);
                        }
                    }
                }
                // put replaces any earlier list for this room id, so every room in the new data
                // has a list for updateDate to find; ids from older data that are absent now stay
                // in the map but are no longer reached.
                specialOptiondatas.put(roomData.mRoomContent.roomId, optionData);

            }

            updateDate();

        }
    }

    public EngineeringDeployAdapter(Context context, List<RoomData> roomDatas, final GridLayoutManager
            gridLayoutManager) {
        this.mContext = context;
        this.greenColorSpan = new ForegroundColorSpan(Color.GREEN);
        if (roomDatas != null) {
            setData(roomDatas);
        }
        // Device cells take one span and every other row takes the full width; with a span count
        // of 4, four devices share a row under a full-width wall header.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (EngineeringDeployAdapter.this.getItemViewType(position) == TYPE_DEVICE) {
                    return 1;
                }
                return gridLayoutManager.getSpanCount();
            }
        });
    }


    /**
     * 更新数据(包括房间展开)
     */
    private void updateDate() {

        // 临时保存
        List<DeployData> target = displayDatas;

        List<DeployData> rooms = roomItemDatas;

        SparseArray<List<DeployData>> specialOptiondatas = optionDatas;

        // Cleared and refilled in place; for example rooms A (selected, options W1, D1, D2) and B
        // (not selected) give the rows A, W1, D1, D2, B.
        target.clear();

        for (DeployData temp : rooms) {
            target.add(temp);

            RoomItem roomItem = (RoomItem) temp;
            if (roomItem.isSelect) {
                // Found for every room that setData added, since it stores a list for each of
                // them.
                List<DeployData> deployDatas = specialOptiondatas.get(roomItem.mRoomContent.roomId);

                target.addAll(deployDatas);
            }
        }

        // Full refresh, because expanding or collapsing may insert or remove any number of rows.
        notifyDataSetChanged();
    }

    @Override
    public EngineeringDeployAdapter.DeployHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EngineeringDeployAdapter.DeployHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each of the three type constants gets its own layout.
        switch (viewType) {
            case TYPE_ROOM: {
                holder = new EngineeringDeployAdapter.DeployHolder(inflater.inflate(R.layout
                        .item_engineering_deploy_room, parent, false));
                break;
            }
            case TYPE_DEVICE: {
                holder = new EngineeringDeployAdapter.DeployHolder(inflater.inflate(R.layout
                        .item_engineering_deploy_device, parent, false));
                break;
            }
            case TYPE_WALL: {
                holder = new EngineeringDeployAdapter.DeployHolder(inflater.inflate(R.layout
                        .item_engineering_deploy_wall, parent, false));
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(EngineeringDeployAdapter.DeployHolder holder, int position) {
        int typeNew = getItemViewType(position);
        DeployData deployData = displayDatas.get(position);
        // getItemViewType reads this same item, so the check holds for every row.
        if (typeNew == deployData.itemType) {
            switch (typeNew) {
                case TYPE_ROOM: {
                    InfoItemView infoItemView = (InfoItemView) holder.itemView.findViewById(R.id
                            .infoitem);

                    final RoomItem roomItem = (RoomItem) deployData;
                    infoItemView.setName(roomItem.mRoomContent.name);

                    String alreadyStudyNum = String.valueOf(roomItem.alreadyStudyNum);
                    // Shows studied/total: 3 studied of 7 devices gives "3/7", and the span
                    // colours indices 0 to 1, which is just the "3".
                    SpannableString spannableString = new SpannableString(alreadyStudyNum + "/" + roomItem.mDeviceNum);

                    spannableString.setSpan(greenColorSpan, 0, alreadyStudyNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    infoItemView.setDes(spannableString);

                    infoItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling expands or collapses this room; updateDate then inserts or
                            // drops its wall and device rows.
                            roomItem.isSelect = !roomItem.isSelect;

                            updateDate();

                        }
                    });
                    break;
                }
                case TYPE_WALL: {
                    TextView wall = (TextView) holder.itemView;

                    WallItem wallitem = (WallItem) deployData;
                    // Reverse lookup of the wall name among the Const.WALL values; the loop does
                    // not stop at a match, so the last matching key wins, and -1 remains when none
                    // matches.
                    int wallId = -1;
                    Set<Map.Entry<Integer, String>> set = Const.WALL.entrySet();

                    for (Map.Entry<Integer, String> entry : set) {
                        String value = entry.getValue();
                        if (value.equals(wallitem.mWallName)) {
                            wallId = entry.getKey();
                        }
                    }
                    SpannableString locationStem = DeviceWallUtils.getLocationStem(mContext, wallId);
                    SpannableString locationStemString = DeviceWallUtils.getLocationStemString(mContext,
                            wallId);
                    // Cleared first because holders are recycled, and append would otherwise add
                    // to the text left by the previous row.
                    wall.setText("");
                    wall.append(locationStem);
                    wall.append(locationStemString);
                    break;
                }
                case TYPE_DEVICE: {
                    View view = holder.itemView;
                    final SensorApplianceContent applianceContent = ((DeviceItem) deployData).mApplianceContent;
                    TextView name = (TextView) view.findViewById(R.id.tv_device);
                    name.setText(applianceContent.name);
                    ImageView imageView = (ImageView) view.findViewById(R.id.ic_device);
                    // Studied devices get the green filter and green name and the rest get gray;
                    // the icon itself is set the same way in both branches.
                    if (applianceContent.isStudid()) {
                        IconUtils.setDeviceIconWithCloud(mContext, applianceContent.type,
                                imageView);
                        imageView.setColorFilter(IconUtils.mGreenColorFilter);
                        name.setTextColor(mContext.getResources().getColor(R.color
                                .com_basegreen));

                    } else {
                        IconUtils.setDeviceIconWithCloud(mContext, applianceContent.type,
                                imageView);
                        imageView.setColorFilter(IconUtils.mGrayColorFilter);
                        name.setTextColor(mContext.getResources().getColor(R.color
                                .com_subcontent));

                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d(TAG, "走，学习信号去");
                            IDeviceProcessor deviceProcessor = DeviceProcessorFactory
                                    .getDeviceProcessor(applianceContent.type, true);

                            // The context given to the constructor must be a BaseActivity, or this
                            // cast throws when a device is clicked.
                            deviceProcessor.process((BaseActivity) mContext, applianceContent);
                        }
                    });
                    break;
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return displayDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's own itemType decides its layout and its span size.
        return displayDatas.get(position).itemType;
    }

    /**
     * Holds only the item view; the views inside it are looked up again on each bind.
     */
    class DeployHolder extends RecyclerView.ViewHolder {

        DeployHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base row type; each subclass constructor sets itemType to one of the type constants.
     */
    private class DeployData {
        int itemType;

    }

    private class RoomItem extends DeployData {
        RoomContent mRoomContent;
        /**
         * Expanded state of the room; setData copies it to the new RoomItem that has the same room
         * id.
         */
        boolean isSelect = false;

        /**
         * Shown on the room row as studied/total.
         */
        int alreadyStudyNum, mDeviceNum;

        RoomItem(RoomContent roomContent, int num, int deviceNum) {
            itemType = TYPE_ROOM;
            this.mRoomContent = roomContent;
            this.alreadyStudyNum = num;
            this.mDeviceNum = deviceNum;
        }
    }

    private class WallItem extends DeployData {
        /**
         * Map key taken from RoomData, matched against the Const.WALL values when the row is
         * bound.
         */
        String mWallName;

        WallItem(String wallName) {

            itemType = TYPE_WALL;
            this.mWallName = wallName;
        }
    }


    private class DeviceItem extends DeployData {
        SensorApplianceContent mApplianceContent;

        DeviceItem(SensorApplianceContent applianceContent) {
            itemType = TYPE_DEVICE;

            this.mApplianceContent = applianceContent;
        }
    }
}
