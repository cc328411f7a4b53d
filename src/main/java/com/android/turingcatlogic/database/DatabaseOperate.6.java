package com.android.turingcatlogic.database;
import LogicLayer.Util.CommonUtil;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper for reading and writing the SensorApplianceContent table through its content URI. Methods
 * that call context.getContentResolver() need context to be non-null. Single-row lookups return
 * null when nothing matches, and list queries return an empty list, never null.
 */
public class DatabaseOperate {
    private Context context;

    public SensorApplianceContent applianceQueryBySN(String sn) {

        String whereMsg = "sn=? ";
        SensorApplianceContent SensorApplianceUpdateContent = null;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{sn}, null);
        if (cursor != null) {
            try {
                // The loop stops after the first row, so only one match is returned even when
                // several rows share this sn. With no sort order given, which row that is depends
                // on the provider.
                while (cursor.moveToNext()) {
                    SensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }
        return SensorApplianceUpdateContent;
    }

    public List<SensorApplianceContent> applianceListQueryBySN(String sn) {

        String whereMsg = "sn=? ";
        List<SensorApplianceContent> sensorApplianceContentList = new ArrayList<SensorApplianceContent>();
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{sn}, null);
        if (cursor != null) {
            try {
                // Every row with this sn is returned, so duplicates of one serial number all
                // appear here.
                while (cursor.moveToNext()) {
                    SensorApplianceContent sensorApplianceContent = readApplianceFromCusor(cursor);
                    sensorApplianceContentList.add(sensorApplianceContent);
                }
            } finally {
                cursor.close();
            }
        }
        return sensorApplianceContentList;
    }

    // 根据房间ID和墙面，查询当前的设备
    public List<SensorApplianceContent> applianceQuery(int roomId, int wall) {
        // Walls are filtered with devType fixed to 1.
        return deviceQuery(roomId, wall, 1);
    }

    /**
     * 根据房间ID，墙面ID和设备类型，查询当前的设备
     */
    public List<SensorApplianceContent> deviceQuery(int roomId, int wall, int devType) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        // "1=1" lets every optional filter start with "and" whichever filters are present. Any
        // negative argument drops that filter. For roomId 3, wall -1 and devType 1 the clause is
        // "1=1  and roomId=3 and devType = 1".
        String whereMsg = "1=1 ";
        if (roomId > -1) {
            whereMsg += " and roomId=" + roomId;
        }
        if (devType >= 0) {
            whereMsg += " and devType = " + devType;
        }
        if (wall >= 0) {
            whereMsg += " and wall=" + wall;
        }
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return contents;
    }

    // 根据房间ID，查询当前房间的所有设备
    public List<SensorApplianceContent> applianceQuery(int roomId) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        // Only rows with devType 1 in the given room are returned, with no wall filter.
        String whereMsg = "roomId=? and devType = 1";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(roomId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return contents;
    }

    // 把当前的设备保存到对应的ContentProvider中
    public void setRemoteControlPageShowDevice(SensorApplianceContent remoteControlPageShowDevice) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = remoteControlPageShowDevice.toContentValues();

        String selection = "_id =? ";
        Cursor cursor = resolver.query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                selection, new String[]{String.valueOf(remoteControlPageShowDevice.id)},
                null);

        try {
            if (cursor != null && cursor.moveToNext()) {
                // The row is addressed by the value in projection column 0, so the update goes to
                // the id URI of the matched row.
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SensorApplianceContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(SensorApplianceContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Observers of the table URI are notified after either the update or the insert.
        resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
    }

    public List<SensorApplianceContent> applianceQueryWithHintDevice(int showRoomId, int hintDevice) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        // Room ids in showRooms are matched with '#' on both sides. For showRoomId 3 this matches
        // "#1#3#" but not "#13#". roomId and showRoomId are filled from the same value, so a row
        // matches if it belongs to the room or is listed as shown there.
        String whereMsg = "(roomId=? or showRooms like '%#" + showRoomId + "#%')" +
                "and hintDevice=? and devType = 1";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(showRoomId), String.valueOf(hintDevice)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    // Every returned row is tagged with the room it was requested for, including
                    // rows matched only through showRooms, whose own roomId differs.
                    content.showRoomId = showRoomId;
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return contents;
    }

    /**
     * 根据房间ID和设备类型查询
     */
    public List<SensorApplianceContent> applianceQueryByRoomIdAndDevType(int roomId, int devType) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        // Both room and devType must match exactly. There is no "all rooms" value here.
        String whereMsg = "roomId=? and devType =? ";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(roomId), String.valueOf(devType)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    public List<SensorApplianceContent> applianceQuery(int roomID, int applianceType, boolean flag) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        // Matches on type rather than devType. The flag argument does not change the query.
        String whereMsg = "roomId=? and type=? ";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(roomID), String.valueOf(applianceType)},
                null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return contents;
    }

    // 根据房间ID，查询对应房间中的空调
    public List<SensorApplianceContent> applianceQueryAirByRoomId(int roomId) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        String whereMsg = "1=1";
        // Any negative roomId searches every room. The type pair is always applied.
        if (roomId > -1) {
            whereMsg += " and roomId=" + roomId;
        }
        whereMsg += " and (type=541 or type=542)";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    public List<Integer> deviceIdsQuery() {
        List<Integer> sensorApplianceIds = new ArrayList<Integer>();
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Reads projection column 1 by position, so reordering CONTENT_PROJECTION
                    // changes which value is collected.
                    int sensorApplianceId = cursor.getInt(1);
                    sensorApplianceIds.add(sensorApplianceId);
                }
            } finally {
                cursor.close();
            }
        }
        return sensorApplianceIds;
    }

    /**
     * 根据设备ID查询对应的设备详情
     */
    public SensorApplianceContent deviceDetailQuery(int deviceId) {
        SensorApplianceContent SensorApplianceUpdateContent = null;
        String whereMsg = "sensorApplianceId=" + deviceId;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                // The break leaves after the first pass, so this returns the first matching row,
                // or null when the cursor is empty.
                while (cursor.moveToFirst()) {
                    SensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }

        return SensorApplianceUpdateContent;
    }

    /**
     * The device row is looked up before anything is deleted because its type decides whether
     * camera configuration rows must go too. Once the device row is deleted, that lookup would
     * find nothing and the camera rows would be left behind.
     */
    public void deviceDetialDelete(int sensorApplianceId) {
        ContentResolver resolver = context.getContentResolver();
        //  类型522的设备，先删除其摄像头配置
        SensorApplianceContent detailQuery = deviceDetailQuery(sensorApplianceId);
        if (detailQuery != null && detailQuery.type == 522) {
            int applianceId = detailQuery.sensorApplianceId;
            // Camera configuration is matched on the stored sensorApplianceId of the device found,
            // which is the same value as the argument.
            resolver.delete(CameraConfigContent.CONTENT_URI,
                    "applianceId=?", new String[]{String.valueOf(applianceId)});
        }

        //   删除设备
        String whereMsg = "sensorApplianceId=" + sensorApplianceId;
        resolver.delete(SensorApplianceContent.CONTENT_URI, whereMsg, null);
    }

    public SensorApplianceContent deviceDetailQuery(String sn) {

        SensorApplianceContent SensorApplianceUpdateContent = null;
        String whereMsg = "sn = ? ";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(sn)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToFirst()) {
                    SensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }

        return SensorApplianceUpdateContent;
    }

    public SensorApplianceContent deviceDetailQuery(int factorId, String subDeviceId) {
        SensorApplianceContent SensorApplianceUpdateContent = null;
        // Both the type and the subDeviceId must match. Only the first matching row is returned.
        String whereMsg = "type = '" + factorId + "' and subDeviceId = ?";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(subDeviceId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToFirst()) {
                    SensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }
        return SensorApplianceUpdateContent;
    }

    public SensorApplianceContent deviceDetailQueryBySubId(String subDeviceId) {

        SensorApplianceContent SensorApplianceUpdateContent = null;
        String whereMsg = "subDeviceId = ?";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(subDeviceId)}, null);
        if (cursor != null) {
            try {
                // Only the first row with this subDeviceId is returned, or null when none exists.
                while (cursor.moveToFirst()) {
                    SensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }

        return SensorApplianceUpdateContent;
    }

    public SensorApplianceContent deviceDetailQueryByFactorId(int factorId) {

        SensorApplianceContent SensorApplianceUpdateContent = null;
        String whereMsg = "type=" + factorId;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                // Returns the first row of this type, or null when none exists.
                while (cursor.moveToFirst()) {
                    SensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }

        return SensorApplianceUpdateContent;
    }

    // 查询所有传感器
    public List<SensorApplianceContent> sensorQuery() {
        return sensorAppQuery(0);
    }

    /**
     * 根据指定的设备名称查询
     */
    public List<SensorApplianceContent> applianceQueryByName(String applianceName) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        String whereMsg = "name = ?";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(applianceName)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    // 查询所有设备
    public List<SensorApplianceContent> applianceQuery() {
        return sensorAppQuery(1);
    }

    // 根据modelID和房间ID查询
    public List<SensorApplianceContent> applianceQuery(String modelID, int roomId) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        String whereMsg = "modelId = ?";
        // Here a roomId of 0 or less drops the room filter, unlike deviceQuery, where room 0 is
        // still filtered on.
        if (roomId > 0) {
            whereMsg += " AND roomId = " + roomId;
        }
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(modelID)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    public List<SensorApplianceContent> applianceQueryByType(int type) {
        // roomId 0 means every room, and special is false, so no sort order is requested.
        return applianceQueryByType(0, type, false);
    }

    public List<SensorApplianceContent> applianceQueryByType(int roomId, int type, boolean special) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        StringBuilder sb = new StringBuilder();
        sb.append("type = " + type);

        if (roomId > 0) {
            sb.append(" and ").append("roomId = " + roomId);
        }

        String sort = null;
        // With special, rows come sorted by wall ascending. Otherwise the order is whatever the
        // provider returns.
        if (special) {
            sort = "wall asc";
        }
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                sb.toString(), null, sort);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    // 根据modelID查询
    public List<SensorApplianceContent> applianceQueryByModelId(String modelID) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();

        String whereMsg = "modelId = ?";

        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, new String[]{String.valueOf(modelID)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    public List<SensorApplianceContent> getRoomSwitchPanel(int roomId) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();
        String whereMsg = " 1 =1 ";

        // A roomId of 0 or less searches every room. Only the listed types are returned.
        if (roomId > 0) {
            whereMsg += " and roomId = " + roomId;
        }

        whereMsg += " and (type = 161 or type = 163 or "
                + "type = 166 or type = 164 or "
                + "type = 165 )";

        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    /**
     * 根据设备类别查询通用设备或传感器
     */
    public List<SensorApplianceContent> sensorAppQuery(int deviceTyle) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();
        // Every row with this devType is returned, whatever its room or wall.
        String whereMsg = "devType = " + deviceTyle;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    public List<SensorApplianceContent> sensorAppQuery(int deviceTyle, int sensorApplianceType) {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();
        // Both devType and type must match exactly.
        String whereMsg = "devType = " + deviceTyle + " and "
                + "type = " + sensorApplianceType;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    // 不区分设备和传感器
    public List<SensorApplianceContent> sensorApplianceAllQuery() {
        List<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }

        return contents;
    }

    public void sensorApplianceInsert(
            List<SensorApplianceContent> sensorApplianceContents) {
        // A null list does nothing. An empty list still calls bulkInsert with an empty array and
        // still sends the change notification.
        if (sensorApplianceContents != null) {
            ContentValues[] values = new ContentValues[sensorApplianceContents.size()];
            for (int i = 0; i < sensorApplianceContents.size(); i++) {
                values[i] = sensorApplianceContents.get(i).toContentValues();
            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SensorApplianceContent.CONTENT_URI, values);
            // One change notification is sent for the whole batch rather than one per row.
            resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
        }
    }

    public void sensorApplianceDelete() {
        ContentResolver resolver = context.getContentResolver();
        // The null selection deletes every row in the table.
        resolver.delete(SensorApplianceContent.CONTENT_URI, null, null);
        resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
    }

    /**
     * 查询智能抄相关设备
     */
    public List<SensorApplianceContent> queryTuringCatDevices(int roomId, boolean special) {
        List<SensorApplianceContent> result = new ArrayList<SensorApplianceContent>();
        // Results are appended one type at a time in array order, so the list is grouped by type
        // in that order. Within each group, rows are sorted by wall when special is set.
        for (int type : CommonUtil.turingcatDeviceTypeArray) {
            List<SensorApplianceContent> list = instance().applianceQueryByType(roomId, type, special);
            // Empty results are skipped, so the combined list only gains rows that exist.
            if (list != null && list.size() > 0) {
                result.addAll(list);
            }
        }
        return result;
    }

    public List<SensorApplianceContent> queryTuringCatDevicesWithoutCtrl() {
        DatabaseOperate instance = instance();
        List<SensorApplianceContent> list = new ArrayList<SensorApplianceContent>();
        // The list is built in call order: sensorQuery results first, then each further query's
        // rows appended after them.
        List<SensorApplianceContent> sensors = instance.sensorQuery();
        list.addAll(sensors);
        List<SensorApplianceContent> plugs = instance.deviceQuery(-1, -1, 131, -1);
        list.addAll(plugs);
        List<SensorApplianceContent> locks = instance.deviceQuery(-1, -1, 151, -1);
        list.addAll(locks);
        List<SensorApplianceContent> switchs = instance.deviceQuery(-1, -1, 161, -1);
        list.addAll(switchs);
        List<SensorApplianceContent> switchs2 = instance.deviceQuery(-1, -1, 162, -1);
        list.addAll(switchs2);
        return list;
    }

    /**
     * 获取通用设备
     */
    public List<SensorApplianceContent> queryCommonDevices(int roomId) {
        return queryCommonDevices(roomId, false);
    }

    /**
     * 获取通用设备
     */
    public List<SensorApplianceContent> queryCommonDevices(int roomId, boolean special) {
        List<SensorApplianceContent> result = null;
        // The query always returns a list, never null, so the iterator below needs no null check.
        result = instance().sensorApplianceQuery(roomId, 1, special);
        Iterator<SensorApplianceContent> iterator = result.iterator();
        while (iterator.hasNext()) {
            SensorApplianceContent device = iterator.next();
            if (CommonUtil.isTuringcatDevice(device.type)) {
                // Rows are removed through the iterator so the list can be edited while it is
                // being walked. Every type that CommonUtil.isTuringcatDevice accepts is dropped.
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * 获取特列设备
     */
    public List<SensorApplianceContent> querySpecialDevices(int roomId, boolean special) {
        List<SensorApplianceContent> result = null;

        // Same room and sort rules as sensorApplianceQuery, with devType fixed to 2.
        result = instance().sensorApplianceQuery(roomId, 2, special);
        return result;
    }

    public ArrayList<SensorApplianceContent> sensorApplianceQuery(int roomId, int deviceType) {
        return sensorApplianceQuery(roomId, deviceType, false);
    }

    public ArrayList<SensorApplianceContent> sensorApplianceQuery(int roomId,
                                                                  int deviceType, boolean special) {
        ArrayList<SensorApplianceContent> contents = new ArrayList<SensorApplianceContent>();
        StringBuilder sb = new StringBuilder();
        sb.append(" 1 = 1 ");
        // A roomId of 0 or less means every room, and a negative deviceType means every devType.
        // With neither filter, the clause is just " 1 = 1 " and every row is returned.
        if (roomId > 0) {
            sb.append(" and ").append("roomId").append(" = ").append(roomId);
        }

        if (deviceType >= 0) {
            sb.append(" and ").append("devType").append(" = ").append(deviceType);
        }
        String sort = null;
        if (special) {
            // With special, rows are ordered by type descending and then by wall ascending within
            // each type.
            sort = "type desc ,wall asc";
        }
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                sb.toString(), null, sort);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorApplianceContent content = readApplianceFromCusor(cursor);
                    contents.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return contents;
    }

    /**
     * 交换两个设备记录的位置
     */
    public void changeSensorApplianceSort(SensorApplianceContent sensorAppliance1, SensorApplianceContent sensorAppliance2) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = sensorAppliance1.toContentValues();
        values.put("_id", sensorAppliance2.id);
        resolver.update(SensorApplianceContent.CONTENT_URI, values, "_id=?",
                new String[]{String.valueOf(sensorAppliance2.id)});

        // The second values are built from the object in memory, not re-read from the table, so
        // the first update does not change what is written here.
        values = sensorAppliance2.toContentValues();
        values.put("_id", sensorAppliance1.id);
        resolver.update(SensorApplianceContent.CONTENT_URI, values, "_id=?",
                new String[]{String.valueOf(sensorAppliance1.id)});
    }

    /**
     * 根据设备ID查询对应的设备详情
     */
    public SensorApplianceContent sensorApplianceQueryById(int deviceId) {
        SensorApplianceContent sensorApplianceUpdateContent = null;
        String whereMsg = "sensorApplianceId=" + deviceId;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                // Returns the first row with this sensorApplianceId, or null when none exists.
                while (cursor.moveToNext()) {
                    sensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }

        return sensorApplianceUpdateContent;
    }

    /**
     * 根据设备硬件ID查询对应的设备详情
     */
    public SensorApplianceContent sensorApplianceQueryByHardwareId(int hardwareId) {
        SensorApplianceContent sensorApplianceUpdateContent = null;
        String whereMsg = "hardwareId=" + hardwareId;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                whereMsg, null, null);
        if (cursor != null) {
            try {
                // Returns the first row with this hardwareId, or null when none exists.
                while (cursor.moveToNext()) {
                    sensorApplianceUpdateContent = readApplianceFromCusor(cursor);
                    break;
                }
            } finally {
                cursor.close();
            }
        }

        return sensorApplianceUpdateContent;
    }
}
