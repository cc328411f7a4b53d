/*
 * Holds one room together with its appliances grouped by wall name and two counts. instance()
 * either fills these from the database through update(), which queries appliances for each wall in
 * Const.WALL, or returns an empty placeholder when no room is given. getAppliances and
 * getAppliancesByWallName read only the cached map, so they reflect the last update() call.
 */
package com.android.turingcat.engineering.data.model;

import android.support.v4.util.ArrayMap;

import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomData {
    public RoomContent mRoomContent;
    public int alreadyStudyNum; // 已学习设备数量
    public int deviceNum; // 设备数量

    /**
     * Room id given to the placeholder from emptyInstance(), so callers can tell that no room was
     * loaded.
     */
    public static final int INVALIB_ROOM_ID = -1;

    // all applianceContents
    public ArrayMap<String, List<SensorApplianceContent>> mApplianceContents;

    public static RoomData instance(RoomContent roomContent) {
        RoomData roomData;
        if (roomContent != null) {
            roomData = new RoomData();
            roomData.mRoomContent = roomContent;
            update(roomData);
        } else {
            roomData = emptyInstance();
        }
        return roomData;
    }

    /**
     * Rebuilds the map and both counts from scratch, and mRoomContent must be set first. Walls
     * with no appliances get no key, so a room with 2 appliances on one wall, 1 of them studied,
     * gives one entry, deviceNum 2 and alreadyStudyNum 1.
     */
    public static void update(RoomData roomData) {
        ArrayMap<String, List<SensorApplianceContent>> result = new ArrayMap<>();

        int deviceNum = 0;
        int studyNum = 0;

        DatabaseOperate operate = DatabaseOperate.instance();
        int roomId = roomData.mRoomContent.roomId;
        Set<Map.Entry<Integer, String>> set = Const.WALL.entrySet(); // 获取所有的墙列表
        for (Map.Entry<Integer, String> entry : set) {
            Integer wallId = entry.getKey(); // 墙ID
            String wallName = entry.getValue(); // 墙名

            List<SensorApplianceContent> applianceContents = operate.applianceQuery(roomId, wallId);
            if (applianceContents != null && applianceContents.size() > 0) {
                result.put(wallName, applianceContents);

                for (SensorApplianceContent applianceContent : applianceContents) {
                    deviceNum ++;
                    if (applianceContent.isStudid()) {
                        studyNum ++;
                    }
                }
            }
        }

        roomData.mApplianceContents = result;
        roomData.alreadyStudyNum = studyNum;
        roomData.deviceNum = deviceNum;
    }

    public List<SensorApplianceContent> getAppliances() {
        List<SensorApplianceContent> result = new ArrayList<>();

        // Concatenates the lists in the map's iteration order; the empty instance yields an empty
        // list.
        for (Map.Entry<String, List<SensorApplianceContent>> entry: mApplianceContents.entrySet()) {
            List<SensorApplianceContent> temp = entry.getValue();
            if (temp != null) {
                result.addAll(temp);
            }
        }

        return result;
    }

    public List<SensorApplianceContent> getAppliancesByWallName(String wallName) {
        List<SensorApplianceContent> result = new ArrayList<>();

        for (Map.Entry<String, List<SensorApplianceContent>> entry: mApplianceContents.entrySet()) {
            String key = entry.getKey();
            List<SensorApplianceContent> value = entry.getValue();
            // Wall names are the map keys, so at most one entry matches and an unknown name gives
            // an empty list.
            if (value != null && key.equals(wallName)) {
                result.addAll(value);
            }
        }

        return result;
    }

    private static RoomData emptyInstance() {
        RoomData roomData = new RoomData();
        RoomContent roomContent = new RoomContent();
        roomContent.roomId = INVALIB_ROOM_ID;
        ArrayMap<String, List<SensorApplianceContent>> applianceContents = new ArrayMap<>();

        roomData.mRoomContent = roomContent;
        roomData.mApplianceContents = applianceContents;
        return roomData;
    }

    public static String getWallName(int wallId) {
        // Wall ids are taken to run from 1 to the map size; any id outside that range, such as 0,
        // returns an empty string without a lookup.
        return (wallId >= 1 && wallId <= Const.WALL.size()) ? Const.WALL.get(wallId) : "";
    }
}
