package com.android.turingcatlogic.database;
import Communication.log.Logger;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import LogicLayer.DataReport.PanelController;
import LogicLayer.SignalManager.SignalManager;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.bean.AtomRuleMapIDBean;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleSycer;
import com.android.turingcatlogic.smartlinkplus.strategy.RuleCacheMgr;
import com.android.turingcatlogic.smartlinkplus.strategy.DelayTaskMgr;
import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.Device485Controller;
import LogicLayer.DataReport.LightController;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.Domain.CtrlNodeVersionInfo;
import LogicLayer.Domain.KnobVersionInfo;
import LogicLayer.Domain.SensorVersionInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.Util.FilePathManager;
import android.text.TextUtils;
import com.android.turingcatlogic.util.FileOperatorUtil;
import java.util.HashSet;
import java.util.Set;
import LogicLayer.Util.CommonUtil;
import java.util.Iterator;
import LogicLayer.Util.SPUtils;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import Communication.communit.ICallBackHandler;
import LogicLayer.DataReport.ReportRecordUtils;
import android.content.Intent;
import org.json.JSONObject;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import android.database.sqlite.SQLiteDatabase;
import java.text.DateFormat;
import java.util.Calendar;
import LogicLayer.DeviceManager.SensorDevInfoColumn;
import java.util.Vector;
import LogicLayer.DeviceManager.PanelDevInfoColumn;
import LogicLayer.DeviceManager.PanelReplaceInfo;
import org.json.JSONArray;
import LogicLayer.DeviceManager.SensorRankingColumn;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SensorOrbColumn;
import LogicLayer.DeviceManager.SensorOrbContent;
import LogicLayer.ThirdProtocol.zenlavex.videolock.ZenlavexInterface;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;
import LogicLayer.DeviceManager.SmarkLinkConditionCtl;
import LogicLayer.DeviceManager.SmarkLinkTaskCtl;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Trigger.TriggerFactor;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTask;

// Singleton wrapping content resolver access for rooms, devices, room types and related tables.
public class DatabaseOperate {

    private static volatile DatabaseOperate singleton;
    private Context context;

    private int mSaveNum = 0;

    private final static String TAG = DatabaseOperate.class.getSimpleName();

    private DatabaseOperate(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the volatile field makes sure another thread never sees a half-built
     * instance. The first call must come after App.context is set, because that context is kept
     * for the process lifetime.
     */
    public static DatabaseOperate instance() {
        if (singleton == null) {
            synchronized (DatabaseOperate.class) {
                if (singleton == null) {
                    singleton = new DatabaseOperate(App.context);
                }
            }
        }
        return singleton;
    }

    /**
     * 清空数据库内容
     */
    public void clear() {
        // Deletes rows table by table and sends no notifications. The device dictionary and room
        // type tables are left untouched.
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(RoomContent.CONTENT_URI, null, null);
        contentResolver.delete(SensorApplianceContent.CONTENT_URI, null, null);
        contentResolver.delete(RoomSetContent.CONTENT_URI, null, null);
        contentResolver.delete(SituationContent.CONTENT_URI, null, null);
        contentResolver.delete(SituationDetailContent.CONTENT_URI, null, null);
        contentResolver.delete(TemplateContent.CONTENT_URI, null, null);
        contentResolver.delete(TemplateDetailContent.CONTENT_URI, null, null);
        contentResolver.delete(UberAddressContent.CONTENT_URI, null, null);
        contentResolver.delete(SmartLinkConditionContent.CONTENT_URI, null, null);
        contentResolver.delete(SmartLinkTaskContent.CONTENT_URI, null, null);
        contentResolver.delete(SmartLinkRuleMapContent.CONTENT_URI, null, null);
        contentResolver.delete(ApplianceIdleTimeContent.CONTENT_URI, null, null);
    }

    private Cursor query(Uri uri, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private Uri insert(Uri uri, ContentValues contentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = contentResolver.insert(uri, contentValues);
        // Only this single-row path notifies observers. bulkInsert below does not, so batch
        // callers must call notifyChange themselves.
        contentResolver.notifyChange(uri, null);
        return contentUri;
    }

    private int bulkInsert(Uri uri, ContentValues[] contentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        int n = contentResolver.bulkInsert(uri, contentValues);
        return n;
    }

    public Uri deviceDictInsert(DeviceDictContent content) {
        return insert(DeviceDictContent.CONTENT_URI, content.toContentValues());
    }

    public int deviceDictInsert(ContentValues[] contentValuesArray) {
        return bulkInsert(DeviceDictContent.CONTENT_URI, contentValuesArray);
    }

    /**
     * Upsert keyed on deviceDictId: the row is updated if present, otherwise inserted. This
     * returns false only when update reports -1 or insert returns null. The update path sends no
     * notification; the list overload does that.
     */
    public boolean deviceTypeUpdate(DeviceDictContent content) {
        boolean res = true;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(DeviceDictContent.CONTENT_URI, DeviceDictContent.CONTENT_PROJECTION,
                "deviceDictId" + "=?", new String[] { String.valueOf(content.deviceDictId) }, null);
        ContentValues values = content.toContentValues();
        try {
            if (cursor != null && cursor.moveToNext()) {
                return contentResolver.update(DeviceDictContent.CONTENT_URI, values,
                        "deviceDictId" + "=?",
                        new String[] { String.valueOf(content.deviceDictId) }) != -1;
            } else if (null == insert(DeviceDictContent.CONTENT_URI, values))
                res = false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return res;
    }

    /**
     * A null or empty list does nothing. Observers are notified once for the whole batch, and only
     * if at least one row succeeded.
     */
    public void deviceTypeUpdate(List<DeviceDictContent> deviceDictContentList) {
        int sucTimes = 0;
        if ((deviceDictContentList != null) && (deviceDictContentList.size() > 0)) {
            for (DeviceDictContent deviceDictContent : deviceDictContentList) {
                if (deviceTypeUpdate(deviceDictContent)) {
                    sucTimes++;
                }
            }
        }
        if (sucTimes > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.notifyChange(DeviceDictContent.CONTENT_URI, null);
        }
    }

    public void deviceDictClear() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(DeviceDictContent.CONTENT_URI, null, null);
    }

    /**
     * type 0 keeps ids above 2200, and type 1 keeps ids from 1 to 1999. Any other type adds no id
     * bound. A subType of 0 or less adds no type filter.
     */
    public Cursor deviceDictQuery(int type, int subType) {
        StringBuilder stringBuilder = new StringBuilder();
        // The always-true " 1 = 1 " lets every optional condition start with " and ", whichever
        // ones are added.
        stringBuilder.append(" 1 = 1 ");
        switch (type) {
            case 0:
                stringBuilder.append(" and ")
                        .append("deviceDictId")
                        .append(" > ")
                        .append(2200);
                break;

            case 1:
                stringBuilder.append(" and ")
                        .append("deviceDictId")
                        .append(" > ")
                        .append(0);
                stringBuilder.append(" and ")
                        .append("deviceDictId")
                        .append(" < ")
                        .append(2000);
                break;
        }
        if (subType > 0) {
            stringBuilder.append(" and ").append("type").append(" = ").append(subType);
        }
        return query(DeviceDictContent.CONTENT_URI, DeviceDictContent.CONTENT_PROJECTION, stringBuilder.toString(), null, getOrderByStringOfDeviceDict());
    }

    private String getOrderByStringOfDeviceDict() {
        // SQL sort key: type 1 maps to 0, type 11 maps to 1, and every other row sorts by its own
        // type. For example, types 3, 11, 1, 2 get keys 3, 1, 0, 2, so the order is 1, 11, 2, 3. A
        // type 0 row shares key 0 with type 1.
        return " case type when 1 then 0 when 11 then 1 else type end";
    }

    public List<DeviceDictContent> deviceDictDetailQuery(int type, int subType) {
        List<DeviceDictContent> contentList = new ArrayList<>();
        Cursor cursor = deviceDictQuery(type, subType);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contentList.add(DeviceDictContent.toDeviceDictContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return contentList;
    }

    public List<DeviceDictContent> deviceDictAllQuery() {
        List<DeviceDictContent> contentList = new ArrayList<>();
        Cursor cursor = query(DeviceDictContent.CONTENT_URI,
                DeviceDictContent.CONTENT_PROJECTION,
                null,
                null,
                "type");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contentList.add(DeviceDictContent.toDeviceDictContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return contentList;
    }

    /**
     * The map is keyed by deviceDictId. If two rows share an id, the later row in type order
     * replaces the earlier one.
     */
    public Map<Integer, DeviceDictContent> deviceDictMapQuery() {
        Map<Integer, DeviceDictContent> map = new HashMap<>();
        Cursor cursor = query(DeviceDictContent.CONTENT_URI,
                DeviceDictContent.CONTENT_PROJECTION,
                null,
                null,
                "type");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DeviceDictContent deviceDictContent = DeviceDictContent.toDeviceDictContent(cursor);
                    map.put(deviceDictContent.deviceDictId, deviceDictContent);
                }
            } finally {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * A null list writes nothing and sends no notification. An empty list still sends a
     * notification.
     */
    public void deviceDictContentInsert(List<DeviceDictContent> contentList) {
        if (contentList != null) {
            ContentValues[] values = new ContentValues[contentList.size()];
            for (int i = 0; i < contentList.size(); i++) {
                values[i] = contentList.get(i).toContentValues();
            }
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.bulkInsert(DeviceDictContent.CONTENT_URI, values);
            contentResolver.notifyChange(DeviceDictContent.CONTENT_URI, null);
        }
    }

    /**
     * Unlike deviceDictClear, this notifies observers after the delete.
     */
    public void deviceDictContentDelete() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(DeviceDictContent.CONTENT_URI, null, null);
        contentResolver.notifyChange(DeviceDictContent.CONTENT_URI, null);
    }

    /**
     * This returns null when no row has that id. Only the first matching row is read.
     */
    public DeviceDictContent deviceDictDetailQuery(int deviceDictId) {
        Cursor cursor = query(DeviceDictContent.CONTENT_URI,
                DeviceDictContent.CONTENT_PROJECTION,
                "deviceDictId" + " = " + deviceDictId,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return DeviceDictContent.toDeviceDictContent(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Upsert keyed on roomId. Column 0 of the projection is used as the row id in the update URI.
     * The update path sends modifyRoom, while the insert path seeds the sensor ranking table and
     * sends addRoom. Both socket calls happen only when the device type is 0 or 6. Observers are
     * notified in either case.
     */
    public void roomUpdate(RoomContent content) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = contentResolver.query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION,
                "roomId" + "=?", new String[] { String.valueOf(content.roomId) }, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(RoomContent.CONTENT_URI, id);
                contentResolver.update(uri, values, null, null);

                if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL){
                    SocketCmdInterface.getInstance().modifyRoom(content);
                }
            } else {
                contentResolver.insert(RoomContent.CONTENT_URI, values);

                addSensorApplianceToSensorRankingTable(content.roomId);
                if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL){
                    SocketCmdInterface.getInstance().addRoom(content);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        contentResolver.notifyChange(RoomContent.CONTENT_URI, null);

    }

    public Cursor roomsQuery() {
        return roomsQuery(-1,-1);
    }

    /**
     * A negative argument means "no filter on that column", and both filters combine with "and".
     * For example, (1, -1) gives "hintRemoteControl = 1", and (-1, -1) gives null, which returns
     * every room. Results are ordered by createTime.
     */
    public Cursor roomsQuery(int hintRemoteControl,int hintHome){
        String where=null;
        if(hintRemoteControl<0){
            if(hintHome>=0){
                where= "hintHome"+" = "+hintHome;
            }
        }else{
            where= "hintRemoteControl"+" = "+hintRemoteControl;
            if(hintHome>=0){
                where+=" and "+"hintHome"+" = "+hintHome;
            }
        }
        return query(RoomContent.CONTENT_URI,
                RoomContent.CONTENT_PROJECTION,
                where,
                null,
                "createTime");
    }
    public List<Room> roomQuery() {
        return roomQuery(false);
    }
    /**
     * When isControllerRoomFirst is set, the room that holds the device with factor id 1521 is
     * moved to the front. If no such device exists, rooms keep createTime order. Each matching
     * room is inserted at index 0, so the last match ends up first.
     */
    public List<Room> roomQuery(boolean isControllerRoomFirst) {
        SensorApplianceContent controller = null;
        if (isControllerRoomFirst) {
            controller = deviceDetailQueryByFactorId(SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR);
        }
        List<Room> rooms = new ArrayList<>();
        //查询房间
        List<RoomContent> roomContents = roomsDetailQuery();
        for (RoomContent content : roomContents) {
            // Second argument 0 loads sensors and 1 loads appliances, the same as in
            // roomQueryByRoomId.
            ArrayList<SensorApplianceContent> sensors = sensorApplianceQuery(content.roomId, 0);
            ArrayList<SensorApplianceContent> appliances = sensorApplianceQuery(content.roomId, 1);
            Room room = new Room(content);
            room.sensors = sensors;
            room.appliances = appliances;
            if (isControllerRoomFirst && null != controller && controller.roomId == room.roomId) {
                rooms.add(0, room);
                Logger.d("terry", "Controller roomId:" + room.id);
                Logger.d("terry", "Controller controller.roomId:" + controller.roomId);
            } else {
                rooms.add(room);
            }
        }
        return rooms;
    }

    public Room roomQueryByRoomId(int roomId) {
        Room room = null;
        RoomContent roomContent = roomQueryFromRoomId(roomId);
        if (null != roomContent) {
            //查询传感器
            ArrayList<SensorApplianceContent> sensors = sensorApplianceQuery(roomContent.roomId, 0);
            //查询设备
            ArrayList<SensorApplianceContent> appliances = sensorApplianceQuery(roomContent.roomId, 1);
            room = new Room(roomContent);
            room.sensors = sensors;
            room.appliances = appliances;
        }
        return room;
    }

    public List<RoomContent> roomsDetailQuery() {
        return roomsDetailQuery(-1,-1);
    }
    public List<RoomContent> roomsDetailQuery(int hintRemoteControl,int hintHome) {
        List<RoomContent> contentList = new ArrayList<>();
        Cursor cursor = roomsQuery(hintRemoteControl,hintHome);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contentList.add(RoomContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return contentList;
    }

    /**
     * Returns the row count reported by bulkInsert, or 0 for a null list.
     */
    public int insertRoomContent(List<RoomContent> roomContentList) {
        int sucTimes = 0;
        if (roomContentList != null) {
            ContentValues[] values = new ContentValues[roomContentList.size()];
            for (int i = 0; i < roomContentList.size(); i++) {
                values[i] = roomContentList.get(i).toContentValues();
            }
            ContentResolver contentResolver = context.getContentResolver();
            sucTimes = contentResolver.bulkInsert(RoomContent.CONTENT_URI, values);
            contentResolver.notifyChange(RoomContent.CONTENT_URI, null);
        }
        return sucTimes;
    }

    public void clearRoomContent() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(RoomContent.CONTENT_URI, null, null);
        contentResolver.notifyChange(RoomContent.CONTENT_URI, null);
    }

    /**
     * This returns null when no room has that roomId. Only the first matching row is read.
     */
    public RoomContent roomQueryFromRoomId(int roomId) {
        Cursor cursor = query(RoomContent.CONTENT_URI,
                RoomContent.CONTENT_PROJECTION,
                "roomId" + "=" + roomId,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return RoomContent.toBean(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public List<RoomContent> roomQueryByType(int type) {
        List<RoomContent> roomContentList = new ArrayList<>();
        String selection;
        // 255 selects all room types
        if (type == RoomContent.TYPE_ALL) {
            selection = null;
        } else {
            selection = "roomType" + "=" + type;
        }
        Cursor cursor = query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION,
                selection,
                null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    roomContentList.add(RoomContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return roomContentList;
    }

    public List<RoomContent> roomQueryByCtrlNode(int ctrlNodeId) {
        List<RoomContent> roomContentList = new ArrayList<>();
        String selection;
        selection = "ctrlNode" + "=" + ctrlNodeId;
        Cursor cursor = query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION,
                selection,
                null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    roomContentList.add(RoomContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return roomContentList;
    }

    public List<Integer> roomsQueryGroup(int type) {
        List<Integer> list = new ArrayList<>();
        String selection;
        // 255 selects every room type, as in roomQueryByType.
        if (type == RoomContent.TYPE_ALL) {
            selection = null;
        } else {
            selection = "roomType" + "=" + type;
        }
        Cursor cursor = query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION,
                selection,
                null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column index 1 of RoomContent.CONTENT_PROJECTION is read as the room id.
                    // Reordering the projection changes what this returns.
                    int id = cursor.getInt(1);
                    list.add(id);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public String roomTypeName(int typeId) {
        String typeName = null;
        Cursor cursor = query(RoomTypeContent.CONTENT_URI,
                RoomTypeContent.CONTENT_PROJECTION,
                "type" + " = " + typeId,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Column index 2 of RoomTypeContent.CONTENT_PROJECTION is read as the type name.
                // This returns null when no row has that type.
                typeName = cursor.getString(2);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return typeName;
    }

    public List<RoomTypeContent> roomTypeAllQuery() {
        List<RoomTypeContent> roomTypeContentList = new ArrayList<>();
        Cursor cursor = roomTypeQuery();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    RoomTypeContent roomTypeContent = new RoomTypeContent(cursor);
                    roomTypeContentList.add(roomTypeContent);
                }
            } finally {
                cursor.close();
            }
        }
        return roomTypeContentList;
    }

    public Cursor roomTypeQuery() {
        return query(RoomTypeContent.CONTENT_URI, RoomTypeContent.CONTENT_PROJECTION, null, null, "type" + " asc");
    }

    /**
     * Looks up by the _id row key, not by the type value. This returns null when there is no
     * match.
     */
    public RoomTypeContent roomTypeQuery(int id) {
        Cursor cursor = query(RoomTypeContent.CONTENT_URI,
                RoomTypeContent.CONTENT_PROJECTION,
                "_id" + "=" + id,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new RoomTypeContent(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public int roomTypeCountQuery(int roomType) {
        Cursor cursor = query(RoomContent.CONTENT_URI,
                RoomContent.CONTENT_PROJECTION,
                "roomType" + "=" + roomType,
                null, null);
        if (cursor != null) {
            try {
                // Every matching row is fetched just to count it. A null cursor gives 0.
                int roomTypeCount = cursor.getCount();
                return roomTypeCount;
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Builds a selection such as "templateDetailId in ( 3,7,9)" from the template's detail ids.
     * This returns null if the query gives no cursor. Otherwise it returns each distinct room type
     * from column 6 once, in first-seen order.
     */
    public List<Integer> roomTypeQueryByTemplateId(int templateId) {
        List<Integer> roomTypes = null;
        List<TemplateDetailContent> details = situationTemplateDetailQuery(templateId);
        StringBuilder selection = new StringBuilder();
        selection.append("templateDetailId").append(" in ( ");
        for (int i = 0; i < details.size(); i++) {
            selection.append(details.get(i).templateDetailId);
            if (i < details.size() - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        Cursor cursor = query(SituationDetailContent.CONTENT_URI,
                SituationDetailContent.CONTENT_PROJECTION,
                selection.toString(),
                null, null);
        if (cursor != null) {
            roomTypes = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    int roomType = cursor.getInt(6);
                    if (!roomTypes.contains(roomType)) {
                        roomTypes.add(roomType);
                    }

                }
            } finally {
                cursor.close();
            }
        }
        return roomTypes;
    }

    /**
     * Returns true when the given server time is strictly later than the stored modifyTime. Equal
     * times count as not newer. It also returns true when the room is missing or either string
     * fails to parse as "yyyy-MM-dd HH:mm:ss".
     */
    public boolean roomTimeCompare(int roomId, String time) {
        RoomContent roomContent = roomQueryFromRoomId(roomId);
        boolean isLatest = true;
        if (null != roomContent) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date serverDate = sdf.parse(time);
                Date localDate = sdf.parse(roomContent.modifyTime);
                if (serverDate.getTime() <= localDate.getTime()) {
                    isLatest = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return isLatest;
    }

    /**
     * Same rule as the String overload, but the server time is already a Date, so only the stored
     * modifyTime is parsed.
     */
    public boolean roomTimeCompare(int roomId, Date time) {
        RoomContent roomContent = roomQueryFromRoomId(roomId);
        boolean isLatest = true;
        if (null != roomContent) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date localDate = sdf.parse(roomContent.modifyTime);
                if (time.getTime() <= localDate.getTime()) {
                    isLatest = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return isLatest;
    }

    /**
     * Deletes every local room whose id is not in roomsId, which makes the local set a subset of
     * the given ids. The returned count is always 0.
     */
    public int roomMinus(List<Integer> roomsId) {
        int times = 0;
        List<Integer> localRooms = roomIdsQuery();
        for (Integer id : localRooms) {
            if (!roomsId.contains(id)) {
                roomDelete(id);
            }
        }
        return times;
    }

    /**
     * Reads column index 1 as the room id, the same as roomsQueryGroup.
     */
    public List<Integer> roomIdsQuery() {
        List<Integer> list = new ArrayList<>();
        Cursor cursor = query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION,
                null,
                null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(1);
                    list.add(id);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * set mother plug of a room
     * @param roomid
     * @param initValue
     */
    public void updateButtonMotherPlug(int roomid, String initValue){
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("motherPlug", initValue);
        cr.update(RoomContent.CONTENT_URI,cv,"roomId" +"=?", new String[]{String.valueOf(roomid)});
    }


    public int deviceCount(int type) {
        int res = 0;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION,
                " type = " + type,
                null, null);
        if (cursor != null) {
            try {
                res = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Upsert keyed on the room type value rather than _id. Column 0 is used as the row id in the
     * update URI. This returns false only when update reports -1 or insert returns null.
     */
    public boolean roomTypeUpdate(RoomTypeContent content){
        boolean res = true;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = contentResolver.query(RoomTypeContent.CONTENT_URI, RoomTypeContent.CONTENT_PROJECTION,
                "type" + "=?", new String[] { String.valueOf(content.type)}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(RoomTypeContent.CONTENT_URI,	id);
                res = contentResolver.update(uri, values, null, null) != -1;
            } else {
                if (null == contentResolver.insert(RoomTypeContent.CONTENT_URI, values)) {
                    res = false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Observers are notified once after the loop, and only if at least one upsert succeeded. A
     * null or empty list does nothing.
     */
    public void roomTypeUpdate(List<RoomTypeContent> roomTypeContentList){
        int sucTimes = 0;
        if ((roomTypeContentList != null) && (roomTypeContentList.size() > 0)) {
            for (RoomTypeContent roomType : roomTypeContentList) {
                if (roomTypeUpdate(roomType))
                    sucTimes++;
            }
            if(sucTimes>0){
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.notifyChange(RoomTypeContent.CONTENT_URI, null);
            }
        }
    }


/**
 * Wraps ContentResolver reads and writes for rooms and SmartLinkPlus rules. Every write is
 * followed by a change notice on the same URI, so observers reload. context must be set before any
 * method here runs.
 */

	/**
	 * 生成一个房间编号
	 * 
	 * @param roomType
	 *            房间类型
	 * @return 房间号
	 */
	public int generateRoomIdByType(int roomType) {
		// Room ids are roomType * 1000 plus a serial. Sorting by roomId descending puts the
		// highest id of this type first, and column 1 of the projection is read as that id. With
		// type 2 and highest id 2005, the result is 2006.
		Cursor cursor = query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION, "roomType=" + roomType, null, "roomId desc");
		int ret = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(1) - roomType * 1000;
				ret++;
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When no room of this type exists, ret stays 0, so the first id of type 2 is 2000.
		return ret + roomType * 1000;
	}

	/**
	 * Deletes the room row first, then the rows and state tied to it. deleteSwitchRf needs the
	 * room's appliances to still exist, so it has to stay ahead of applianceDeleteByRoom. The
	 * basic room mode and the socket notice are only touched when the device type is 0 or 6.
	 */
	public int roomDelete(int roomId) {
		ContentResolver resolver = context.getContentResolver();
		int ret = resolver.delete(RoomContent.CONTENT_URI, "roomId=?", new String[] { String.valueOf(roomId) });
		resolver.notifyChange(RoomContent.CONTENT_URI, null);
		//根据房间ID更新使用该房间ID的所有SmartLinkRuleMap的可用状态
		updateRuleMapUsableStatusByRoomID(roomId, false);
		//删除遥控器的键值
		deleteSwitchRf(roomId);
		//删除房间所有设备的信号记录
		SignalManager.instance().removeRoomDevices(roomId);
		//删除设备
		applianceDeleteByRoom(roomId);

		//删除历史数据表中的对应数据段
		deleteSensorRankingContentByRoomId(roomId);
		//删除场景
		resolver.delete(SituationContent.CONTENT_URI, "roomId=?",  new String[] { String.valueOf(roomId) });
		resolver.notifyChange(SituationContent.CONTENT_URI, null);

		//删除RoomSetContent表中该房间的记录
		resolver = context.getContentResolver();
		resolver.delete(RoomSetContent.CONTENT_URI,  "roomId =? ", new String[]{String.valueOf(roomId)});
		resolver.notifyChange(RoomSetContent.CONTENT_URI, null);

		//删除基本情景模式
		if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
			SystemSetting.getInstance().getCtrlDeviceInfo().deleteRoomMode(roomId);

		resolver.delete(SituationDetailContent.CONTENT_URI, "roomId=?", new String[] { String.valueOf(roomId) });
		resolver.notifyChange(SituationDetailContent.CONTENT_URI, null);
		resolver.delete(SituationCommandContent.CONTENT_URI, "roomId=?", new String[] { String.valueOf(roomId) });
		resolver.notifyChange(SituationCommandContent.CONTENT_URI, null);

		// 通过socket通知删除房间
		if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
			SocketCmdInterface.getInstance().deleteRoom(roomId);
		}

		// Only the count from the room table is returned. It is 0 when no room had this id, yet
		// all the dependent deletions above still run.
		return ret;
	}

	/**
	 * Reads the room's appliances. In roomDelete it must run before applianceDeleteByRoom removes
	 * them, or no remote switch keys are cleared.
	 */
	private void deleteSwitchRf(int roomId) {
		List<SensorApplianceContent> apps= applianceQuery(roomId);
		for (SensorApplianceContent appliance:apps){
			PanelController.deleteRemoteSwitchRf(appliance);
		}
	}

	// SmartLinkPlus
	public void saveSmartLinkPlusRules(ArrayList<SmartLinkConditionContent> conditionContents, ArrayList<SmartLinkRuleMapContent> ruleMapContents) {
		// Conditions of every trigger under each rule map are removed before any new one is
		// inserted, so this call never deletes the new rows. An empty conditionContents just
		// clears those rules.
		for (SmartLinkRuleMapContent mapContent : ruleMapContents) {
			ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(mapContent.ruleMapMainID);
			for (Integer triggerID : triggerIDs) {
				deleteSmartLinkPlusRules(triggerID);
			}
		}
		for (SmartLinkConditionContent conditionContent : conditionContents) {
			saveSmartLinkPlusRule(conditionContent);
		}
	}
	/**
	 * Same delete-then-insert order as above, for one rule map.
	 */
	public void saveSmartLinkPlusRules(ArrayList<SmartLinkConditionContent> conditionContents, SmartLinkRuleMapContent ruleMapContent) {
		ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(ruleMapContent.ruleMapMainID);
		for (Integer triggerID : triggerIDs) {
			deleteSmartLinkPlusRules(triggerID);
		}

		for (SmartLinkConditionContent conditionContent : conditionContents) {
			saveSmartLinkPlusRule(conditionContent);
		}
	}
	/**
	 * The change notice after the insert lets observers of the condition table reload.
	 */
	public void saveSmartLinkPlusRule(SmartLinkConditionContent conditionContent) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = conditionContent.toContentValues();
		resolver.insert(SmartLinkConditionContent.CONTENT_URI, values);
		resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);

	}
	/**
	 * Returns the number of condition rows removed, 0 when the trigger had none.
	 */
	public int deleteSmartLinkPlusRules(int triggerID) {
		ContentResolver resolver = context.getContentResolver();
		int ret = resolver.delete(SmartLinkConditionContent.CONTENT_URI, "triggerid=?", new String[] { String.valueOf(triggerID) });
		resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);

		return ret;
	}

	// SmartLinkPlus
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusChildRulesById(int triggerID) {
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<>();
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "triggerid=?", new String[] { String.valueOf(triggerID) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					smartLinkConditionContents.add(smartLinkConditionContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkConditionContents;
	}

	/**
	 * deviceType is matched against the factorid column.
	 */
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusChildRulesById(int deviceID, int deviceType) {
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<SmartLinkConditionContent>();
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "deviceid=? and factorid=?", new String[] { String.valueOf(deviceID), String.valueOf(deviceType) }, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					smartLinkConditionContents.add(smartLinkConditionContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkConditionContents;
	}
	/**
	 * rulesid is matched against triggerid, and the first matching row is enough to return true.
	 */
	public boolean isExistControllerConditionInRules(int rulesid, int deviceid) {
		boolean ret = false;
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "triggerid=? and deviceid=?", new String[] { String.valueOf(rulesid), String.valueOf(deviceid) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					ret = true;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * rulesid is matched against triggerid in the task table, and one row is enough to return
	 * true.
	 */
	public boolean isExistControllerTaskInRules(int rulesid, int deviceid) {
		boolean ret = false;
		Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "triggerid=? and deviceid=?", new String[] { String.valueOf(rulesid), String.valueOf(deviceid) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					ret = true;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * deviceType is matched against the factorid column.
	 */
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusControllerConditionById(int deviceType) {
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<SmartLinkConditionContent>();
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=?", new String[] { String.valueOf(deviceType) }, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					smartLinkConditionContents.add(smartLinkConditionContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkConditionContents;
	}
	
	/**
	 * deviceType is matched against the reacttype column of the task table.
	 */
	public ArrayList<SmartLinkTaskContent> getSmartLinkPlusControllerTaskById(int deviceType) {
		ArrayList<SmartLinkTaskContent> smartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
		Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "reacttype=?", new String[] { String.valueOf(deviceType) }, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkTaskContent smartLinkTaskContent = SmartLinkTaskContent.toSmartLinkTaskContent(cursor);
					smartLinkTaskContents.add(smartLinkTaskContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkTaskContents;
	}

	/**
	 * A nonzero applianceSpecialRuleMapID lists every trigger id of that rule map, with
	 * sub-indexes 0, 1, 2 in order. Zero instead looks up conditions on this device whose operator
	 * equals state and whose min and max both equal tempValue.
	 */
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleIDByDeviceID(int applianceSpecialRuleMapID, int deviceId, int state, int tempValue) {
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();

		if (applianceSpecialRuleMapID != 0) {
			ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(applianceSpecialRuleMapID);
			int index = 0;
			for (Integer triggerID : triggerIDs) {
				AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
				bean.setTriggerRuleSubIndex(index);
				bean.setTriggerRuleMainID(triggerID);
				ruleNum.add(bean);
				index++;
			}
		}
		else {
			Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "deviceid=? and operator=? and min=? and max=?", new String[] { String.valueOf(deviceId), String.valueOf(state), String.valueOf(tempValue), String.valueOf(tempValue) }, null);
			Logger.d("SmartLink", "appliance trigger:deviceID=" + deviceId + ";operator=" + state + ";value=" + tempValue);
			if (cursor != null) {
				try {
					int index = 0;
					while (cursor.moveToNext()) {
						SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
						// A trigger id that is already collected is skipped and does not advance
						// index. Rows for triggers 7, 7, 9 give (7, 0) and (9, 1).
						boolean isExistTriggerIdTag = false;
						for (AtomRuleMapIDBean atomRuleMapIDBean : ruleNum) {
							if (atomRuleMapIDBean.getTriggerRuleMainID() == smartLinkConditionContent.triggerID) {
								isExistTriggerIdTag = true;
								break;
							}
						}
						if (isExistTriggerIdTag)
							continue;
						AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
						bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
						bean.setTriggerRuleSubIndex(index);
						ruleNum.add(bean);
						index++;
					}
				}
				finally {
					cursor.close();
				}
			}
		}

		return ruleNum;
	}

	/**
	 * Only the first matching rule map is read, because the loop breaks after one row. Returns 0
	 * when none matches.
	 */
	public int getRuleMapIDConditionRuleID(int ruleNum) {
		int ruleId = 0;
		Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION, "ruletriggerid=?", new String[] { String.valueOf(ruleNum) }, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SmartLinkRuleMapContent smartLinkRuleMapContent = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor);
					ruleId = smartLinkRuleMapContent.ruleMapMainID;
					break;
				}
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ruleId;
	}

	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumByTime(int ruleType, int week, int time) {
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();

		// The week is matched against the deviceid column and ruleType against factorid.
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and deviceid=?", new String[] { String.valueOf(ruleType), String.valueOf(week) }, null);
		if (cursor != null) {
			try {
				int index = 0;
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					int triggerTime = time;
					int ruleStartTime = smartLinkConditionContent.minValue;
					// A rule matches from its min up to max + 9 inclusive, so max marks the start
					// of the last 10-step slot. With min 480 and max 600, times 480 through 609
					// match and 610 does not.
					int ruleEndTime = smartLinkConditionContent.maxValue + 10 - 1;
					if (triggerTime >= ruleStartTime && triggerTime <= ruleEndTime) {
						Logger.d("SmartLink", "triggerTime=" + triggerTime + ";ruleStartTime=" + ruleStartTime + ";ruleEndTime=" + ruleEndTime + "----->triggerTime is between min~max Time");
							boolean isExistTriggerIdTag = false; 
						for (AtomRuleMapIDBean ruleMapIDBean : ruleNum) {
							if (ruleMapIDBean.getMapRuleMainID() == smartLinkConditionContent.triggerID) {
								isExistTriggerIdTag = true;
								break;
							}
						}
						if (isExistTriggerIdTag)
							continue;
						
						AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
						bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
						bean.setTriggerRuleSubIndex(index);
						ruleNum.add(bean);
						index++;
					}
					else {
						Logger.d("SmartLink", "triggerTime=" + triggerTime + ";ruleStartTime=" + ruleStartTime + ";ruleEndTime=" + ruleEndTime + "----->triggerTime is out of min~max Time");
					}
				}
			}
			finally {
				cursor.close();
			}
		}
		return ruleNum;
	}

	/**
	 * parentID fills the room slot, so above 0 it limits the match to that roomid. value is passed
	 * as both bounds.
	 */
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumBySituationID(int parentID, int modeID, int operator, int value) {
		return getSmartLinkPlusRuleNumByFactorID(parentID, modeID, operator, value, value);
	}

	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumByEnvID(int factorID, int roomID, int deviceID, int value, boolean checkAccurateTime) {
		Logger.d("SmartLink", "getSmartLinkPlusRuleNumByEnvID factorID=" + factorID + ";roomID=" + roomID + ";deviceID=" + deviceID + ";value=" + value + ";checkAccurateTime=" + checkAccurateTime);
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();
		Cursor cursor;
		// Above 0 the room is part of the match. 0 or below matches conditions in any room.
		if (roomID > 0) {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and roomid=? and deviceid=?", new String[] { String.valueOf(factorID), String.valueOf(roomID), String.valueOf(deviceID) }, null);
		}
		else {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and deviceid=?", new String[] { String.valueOf(factorID), String.valueOf(deviceID) }, null);
		}
		if (cursor != null) {
			try {
				int index = 0;
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					boolean isExistTriggerIdTag = false; 
					for (AtomRuleMapIDBean atomRuleMapIDBean : ruleNum) {
						if (atomRuleMapIDBean.getMapRuleMainID() == smartLinkConditionContent.triggerID) {
							isExistTriggerIdTag = true;
							break;
						}
					}
					if (isExistTriggerIdTag)
						continue;
					AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
					bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
					bean.setTriggerRuleSubIndex(index);
					ruleNum.add(bean);
					index++;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ruleNum;
	}


	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumByFactorID(int ruleType, int factorId, int factorCondition, int minValue, int maxValue) {
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();
		Cursor cursor;
		// Above 0, ruleType is matched as the roomid. Otherwise conditions in any room match.
		if (ruleType > 0) {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "roomid=? and factorid=? and operator=? and min=? and min=?", new String[] { String.valueOf(ruleType), String.valueOf(factorId), String.valueOf(factorCondition), String.valueOf(minValue), String.valueOf(maxValue) }, null);
		}
		else {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and operator=? and min=? and min=?", new String[] { String.valueOf(factorId), String.valueOf(factorCondition), String.valueOf(minValue), String.valueOf(maxValue) }, null);
		}
		if (cursor != null) {
			try {
				int index = 0;
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					boolean isExistTriggerIdTag = false; 
					for (AtomRuleMapIDBean atomRuleMapIDBean : ruleNum) {
						if (atomRuleMapIDBean.getMapRuleMainID() == smartLinkConditionContent.triggerID) {
							isExistTriggerIdTag = true;
							break;
						}
					}
					if (isExistTriggerIdTag)
						continue;
					AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
					bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
					bean.setTriggerRuleSubIndex(index);
					ruleNum.add(bean);
					index++;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ruleNum;
	}

	// SmartLinkPlus tasks
	public void saveSmartLinkPlusTasks(ArrayList<SmartLinkTaskContent> taskContents, ArrayList<SmartLinkRuleMapContent> ruleMapContents) {
		for (SmartLinkRuleMapContent mapContent : ruleMapContents) {
			ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(mapContent.ruleMapMainID);
			for (Integer triggerID : triggerIDs) {
				deleteSmartLinkPlusTasks(triggerID);
			}
		}
		for (SmartLinkTaskContent taskContent : taskContents) {
			saveSmartLinkPlusTask(taskContent);
		}
	}
	/**
	 * Same delete-then-insert order, for one rule map.
	 */
	public void saveSmartLinkPlusTasks(ArrayList<SmartLinkTaskContent> taskContents, SmartLinkRuleMapContent  ruleMapContent) {
		ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(ruleMapContent.ruleMapMainID);
		for (Integer triggerID : triggerIDs) {
			deleteSmartLinkPlusTasks(triggerID);
		}

		for (SmartLinkTaskContent taskContent : taskContents) {
			saveSmartLinkPlusTask(taskContent);
		}
	}
	private void saveSmartLinkPlusTask(SmartLinkTaskContent taskContent) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = taskContent.toContentValues();
		resolver.insert(SmartLinkTaskContent.CONTENT_URI, values);
		resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);

	}

	/**
	 * Returns the number of task rows removed, 0 when the trigger had none.
	 */
	public int deleteSmartLinkPlusTasks(int triggerID) {
		ContentResolver resolver = context.getContentResolver();
		int ret = resolver.delete(SmartLinkTaskContent.CONTENT_URI, "triggerid=?", new String[] { String.valueOf(triggerID) });
		resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);

		return ret;
	}

	/**
	 * Only extracontent is rewritten. Rows are found by all six key fields, and each is updated
	 * through its own id taken from column 0. With no match, nothing changes.
	 */
	public void updateSmartLinkTasks(SmartLinkTaskContent smartLinkTaskContent) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		value.put("extracontent", smartLinkTaskContent.extraContent);
		Cursor cursor = resolver.query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "triggerid=? and reacttype=? and position=? and targetid=? and deviceid=? and reactway=?", new String[] { String.valueOf(smartLinkTaskContent.triggerID), String.valueOf(smartLinkTaskContent.reActType),String.valueOf(smartLinkTaskContent.position),String.valueOf(smartLinkTaskContent.targetID),String.valueOf(smartLinkTaskContent.deviceID),String.valueOf(smartLinkTaskContent.reactWay) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					Uri uri = ContentUris.withAppendedId(SmartLinkTaskContent.CONTENT_URI, id);
					resolver.update(uri, value, null, null);
				}
			}
			finally {
				cursor.close();
			}
		}
	}

	/**
	 * Trigger ids come from parsing the rule map's relation string. The conditions are appended in
	 * the order those ids appear.
	 */
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusChildConditionsByRuleMapId(int smartLinkRuleMapId) {
		ArrayList<SmartLinkConditionContent> allSmartLinkConditionContents = new ArrayList<>();

		String ruleMapRelation = instance().getSmartLinkPlusRuleMapRelation(smartLinkRuleMapId);
		ArrayList<Integer> triggerIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);
		for (Integer triggerId : triggerIds) {
			ArrayList<SmartLinkConditionContent> smartLinkConditionContents = getSmartLinkPlusChildRulesById(triggerId);
			allSmartLinkConditionContents.addAll(smartLinkConditionContents);
		}
		return allSmartLinkConditionContents;
	}


/**
 * Wraps ContentResolver access to the condition, task and rule map tables. A rule map main ID may
 * own several rule map rows, so the setters loop over every matching row while the getters read
 * only the first.
 */

    // collects the tasks of every trigger referenced by the rule map relation
    public ArrayList<SmartLinkTaskContent> getSmartLinkPlusChildTasksByRuleMapId(int ruleMapMainID) {
        ArrayList<SmartLinkTaskContent> allSmartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
        // Tasks are appended in the order the relation lists trigger IDs, so a trigger ID listed
        // twice adds its tasks twice.
        String ruleMapRelation = instance().getSmartLinkPlusRuleMapRelation(ruleMapMainID);
        ArrayList<Integer> triggerIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);
        for (Integer triggerId : triggerIds) {
            ArrayList<SmartLinkTaskContent> smartLinkTaskContents = getSmartLinkPlusChildTasksById(triggerId);
            allSmartLinkTaskContents.addAll(smartLinkTaskContents);
        }
        return allSmartLinkTaskContents;
    }

    public ArrayList<Integer> getSmartLinkPlusChildIdsByRuleMapId(int ruleMapMainID) {
        ArrayList<Integer> triggerIDs = new ArrayList<Integer>();
        ArrayList<SmartLinkConditionContent> smartLinkConditionContents = getSmartLinkPlusChildConditionsByRuleMapId(ruleMapMainID);
        for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
            // Keeps each trigger ID once, in the order its first condition appears.
            if (!triggerIDs.contains(smartLinkConditionContent.triggerID)) {
                triggerIDs.add(Integer.valueOf(smartLinkConditionContent.triggerID));
            }
        }
        return triggerIDs;
    }

    public ArrayList<SmartLinkTaskContent> getSmartLinkPlusChildTasksById(int triggerID) {
        ArrayList<SmartLinkTaskContent> smartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
        // Returns an empty list when no task has this trigger ID or the query returns null. The
        // cursor is closed even if row conversion throws.
        Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "triggerid=?",
                new String[]{String.valueOf(triggerID)}, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkTaskContents.add(SmartLinkTaskContent.toSmartLinkTaskContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkTaskContents;
    }

    /**
     * Rows are sorted by triggerid ascending. The caller owns the cursor, must close it, and must
     * allow for null.
     */
    public Cursor ruleTriggerIDsQueryByTaskDatas() {
        return query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, null, null, "triggerid");
    }

    //  内部阀值，需要大于 所有Rule的triggerID
    public int getSmartLinkEndTriggerIDByTaskDatas() {
        int triggerID = SmartLinkConstant.SMARTLINK_RULE_BASE_ID;
        Cursor cursor = ruleTriggerIDsQueryByTaskDatas();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows arrive sorted by triggerid, so after the loop this holds column 2 of
                    // the last row. 1000 is returned only when the table is empty or the cursor is
                    // null; otherwise the stored value wins, even if it is below 1000.
                    triggerID = cursor.getInt(2);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return triggerID;
    }

    // get smart link rule content
    public List<SmartLinkConditionContent> queryAllSmartLinkRuleContent() {
        List<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<SmartLinkConditionContent>();
        // Goes straight to the resolver and returns every row unfiltered. A null cursor gives an
        // empty list.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkConditionContents.add(SmartLinkConditionContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkConditionContents;
    }

    // delete all smart link rule content
    public void smartLinkRuleContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmartLinkConditionContent.CONTENT_URI, null, null);
        // The notification goes out after the delete, so observers reload an empty table.
        resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);
    }

    // insert smart link rule content
    public void smartLinkRuleContentInsert(List<SmartLinkConditionContent> smartLinkConditionContents) {
        // A null list is ignored. An empty list still calls bulkInsert with an empty array and
        // sends a change notification.
        if (smartLinkConditionContents != null) {
            ContentValues[] values = new ContentValues[smartLinkConditionContents.size()];
            for (int i = 0; i < smartLinkConditionContents.size(); i++) {
                values[i] = smartLinkConditionContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SmartLinkConditionContent.CONTENT_URI, values);
            resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);
        }
    }

    /*
     *  Smart Link Task Manager functions
     */

    // get smart link task content
    public List<SmartLinkTaskContent> queryAllSmartLinkTaskContent() {
        List<SmartLinkTaskContent> smartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkTaskContents.add(SmartLinkTaskContent.toSmartLinkTaskContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkTaskContents;
    }

    // delete all smart link task content
    public void smartLinkTaskContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmartLinkTaskContent.CONTENT_URI, null, null);
        // The notification follows the delete, so observers see the cleared table.
        resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);
    }

    // insert smart link task content
    public void smartLinkTaskContentInsert(List<SmartLinkTaskContent> smartLinkTaskContents) {
        // Same null and empty handling as the condition insert.
        if (smartLinkTaskContents != null) {
            ContentValues[] values = new ContentValues[smartLinkTaskContents.size()];
            for (int i = 0; i < smartLinkTaskContents.size(); i++) {
                values[i] = smartLinkTaskContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SmartLinkTaskContent.CONTENT_URI, values);
            resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);
        }
    }

    /*
     *  Smart Link Rule Map functions
     */

    public Cursor ruleMapsMainIDQuery(int shortcutEnable) {
        // Sorted by rulemapmainid. The caller owns the cursor and must close it.
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "shortcutenable = ?", new String[]{String.valueOf(shortcutEnable)}, "rulemapmainid");
    }

    public Cursor ruleMapsMainIDQuery(int enable, int shortcutEnable) {
        // Both flags must match. Rows are sorted by rulemapmainid, and the caller closes the
        // cursor.
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapenable = ? and shortcutenable = ?",
                new String[]{String.valueOf(enable), String.valueOf(shortcutEnable)}, "rulemapmainid");
    }

    /**
     * All rule map rows, sorted by rulemapmainid. The caller closes the cursor.
     */
    public Cursor ruleMapsMainIDQuery() {
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION, null, null,
                "rulemapmainid");
    }

    // largest rule map main ID, at least 10000
    public int getSmartLinkPlusMaxRuleMapID() {
        // This is a floor on the result. With IDs 10002 and 10005 the method returns 10005; with
        // only 9000, or an empty table, it returns 10000.
        int ruleMapID = SmartLinkConstant.SMARTLINK_RULE_MAP_BASE_ID;
        Cursor cursor = ruleMapsMainIDQuery();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int retRuleMapID = cursor.getInt(1);
                    if (retRuleMapID > ruleMapID) {
                        ruleMapID = retRuleMapID;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleMapID;
    }

    /**
     * Ordered by _id rather than by main ID.
     */
    public Cursor ruleMapsIndexQuery() {
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION, null, null, "_id");
    }

    public ArrayList<SmartLinkRuleMapContent> ruleMapsDetailQuery(int shortcutEnable) {
        ArrayList<SmartLinkRuleMapContent> datas = new ArrayList<SmartLinkRuleMapContent>();
        Cursor cursor = ruleMapsMainIDQuery(shortcutEnable);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    datas.add(SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    public ArrayList<SmartLinkRuleMapContent> ruleMapsDetailQuery(int enablem, int shortcutEnable) {
        ArrayList<SmartLinkRuleMapContent> datas = new ArrayList<SmartLinkRuleMapContent>();
        Cursor cursor = ruleMapsMainIDQuery(enablem, shortcutEnable);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    datas.add(SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    // get smart link rule map content
    public ArrayList<SmartLinkRuleMapContent> queryAllSmartLinkRuleMapContent() {
        ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContents = new ArrayList<SmartLinkRuleMapContent>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkRuleMapContents.add(SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkRuleMapContents;
    }

    // delete all smart link rule map content
    public void smartLinkRuleMapContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmartLinkRuleMapContent.CONTENT_URI, null, null);
        // The notification follows the delete, so observers see the cleared table.
        resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
    }

    // insert smart link rule map content
    public void smartLinkRuleMapContentInsert(List<SmartLinkRuleMapContent> smartLinkRuleMapContents) {
        // Same null and empty handling as the condition insert.
        if (smartLinkRuleMapContents != null) {
            ContentValues[] values = new ContentValues[smartLinkRuleMapContents.size()];
            for (int i = 0; i < smartLinkRuleMapContents.size(); i++) {
                values[i] = smartLinkRuleMapContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SmartLinkRuleMapContent.CONTENT_URI, values);
            resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
        }
    }

    public ArrayList<SmartLinkRuleMapContent> ruleMapsDetailQueryByMapID(int ruleMapMainID) {
        ArrayList<SmartLinkRuleMapContent> ruleMapContents = new ArrayList<SmartLinkRuleMapContent>();
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SmartLinkRuleMapContent content = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor);
                    ruleMapContents.add(content);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleMapContents;
    }

    // distinct rule map main IDs
    public ArrayList<Integer> ruleMapsSimpleQuery() {
        ArrayList<Integer> ruleMapIds = new ArrayList<Integer>();
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            // Keeps each main ID once, in the order the provider returns the full rule map table.
            if (!ruleMapIds.contains(ruleMapContent.ruleMapMainID)) {
                ruleMapIds.add(Integer.valueOf(ruleMapContent.ruleMapMainID));
            }
        }
        return ruleMapIds;
    }

    public String getSmartLinkPlusRuleModifyTime(int ruleMapMainID) {
        // Returns null when no row matches. When several rows share the main ID, only the first
        // row's column 8 is read.
        String modifyTime = null;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    modifyTime = cursor.getString(8);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return modifyTime;
    }

    public String getSmartLinkPlusRuleMapRelation(int ruleMapMainID) {
        // Returns null when no row matches. Only the first row's column 3 is read.
        String ruleMapRelation = null;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    ruleMapRelation = cursor.getString(3);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleMapRelation;
    }

    /**
     * 停用／启用规则多场景时，调用
     *
     * @param ruleMapMainID
     * @param enableTag
     */
    public void setMainRuleEnableStatusByRuleMapId(int ruleMapMainID, int enableTag) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("rulemapenable", enableTag);
        // 保存修改的数据至数据库
        String dateString = StringUtil.getDateString();
        value.put("modifytime", dateString);

        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);
        try {
            if (cursor != null) {
                // Every row sharing the main ID gets the same flag and timestamp. Observers are
                // notified once per updated row.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    // add the uri object which is for updating
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                    resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 根据规则ID，返回场景的停用／启用状态
    public boolean getMainRuleEnableStatusByRuleMapId(int ruleMapMainID) {
        // A missing row reads as enabled. Otherwise only a stored 1 in column 6 of the first row
        // counts as enabled.
        boolean enbale = true;

        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int ruleMapEnabled = cursor.getInt(6);
                    if (ruleMapEnabled == 1) {
                        enbale = true;
                    } else {
                        enbale = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return enbale;
    }

    // 根据规则ID，返回场景可用状态
    public boolean getMainRuleUsableStatusByRuleMapId(int ruleMapMainID) {
        // A missing row reads as usable. Otherwise only a stored 1 in column 5 of the first row
        // counts as usable.
        boolean isUsable = true;

        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int ruleMapEnabled = cursor.getInt(5);
                    if (ruleMapEnabled == 1) {
                        isUsable = true;
                    } else {
                        isUsable = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isUsable;
    }

    // type 100 checks the IF factors, 101 the THEN factors;
    // returns 0 if all usable, -100 if some and -101 if all are unusable
    public int getRuleFactorUsableByRuleMapId(int ruleMapMainID, int type) {
        // Unknown types fall through with no error counted and return 0. A rule map with no
        // conditions or tasks also returns 0.
        int resultCode = SmartLinkConstant.RULE_FACTOR_QUERY_RESULT_OK;

        int totalFactorNumber = 0;
        int errorFactorNumber = 0;

        switch (type) {
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                ArrayList<SmartLinkConditionContent> conditionContents = getSmartLinkPlusChildConditionsByRuleMapId(ruleMapMainID);

                for (SmartLinkConditionContent conditionContent : conditionContents) {
                    // Appliance and environment factors need their device to still exist, and
                    // situation factors need their room.
                    if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID) ||
                            SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                        // 设备因子or环境传感器因子
                        SensorApplianceContent deviceContent = deviceDetailQuery(conditionContent.deviceID);
                        if (deviceContent == null) {
                            errorFactorNumber++;
                        }
                    } else if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(conditionContent.factorID)) {
                        // 情景模式-房间
                        RoomContent roomContent = roomQueryFromRoomId(conditionContent.roomID);
                        if (roomContent == null) {
                            errorFactorNumber++;
                        }
                    }
                }
                // Every condition counts toward the total, including ones whose factor matches
                // none of the branches and so can never be an error. With 3 conditions and 1
                // missing device the result is -100; only 3 missing out of 3 gives -101.
                totalFactorNumber = totalFactorNumber + conditionContents.size();
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksByRuleMapId(ruleMapMainID);

                for (SmartLinkTaskContent taskContent : taskContents) {
                    // Appliance and environment targets are both checked against the device table
                    // by deviceID.
                    if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)) {
                        SensorApplianceContent deviceContent = deviceDetailQuery(taskContent.deviceID);
                        if (deviceContent == null) {
                            errorFactorNumber++;
                        }
                    } else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                        SensorApplianceContent deviceContent = deviceDetailQuery(taskContent.deviceID);
                        if (deviceContent == null) {
                            errorFactorNumber++;
                        }
                    } else if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(taskContent.targetID)) {
                        // Situation tasks keep the room ID in deviceID. A value of 0 or below
                        // skips the room check and the task still counts as usable.
                        if (taskContent.deviceID > 0) {
                            // 情景模式-房间
                            RoomContent roomContent = roomQueryFromRoomId(taskContent.deviceID);
                            if (roomContent == null) {
                                errorFactorNumber++;
                            }
                        }
                    }
                }

                // As with conditions, tasks whose target matches no branch add to the total but
                // never to the errors.
                totalFactorNumber = totalFactorNumber + taskContents.size();

                break;
            default:
                break;
        }

        if (errorFactorNumber > 0) {
            if (totalFactorNumber == errorFactorNumber) {
                resultCode = SmartLinkConstant.RULE_FACTOR_QUERY_RESULT_ALL_ERROR;
            } else {
                resultCode = SmartLinkConstant.RULE_FACTOR_QUERY_RESULT_SECTION_ERROR;
            }
        }

        return resultCode;
    }

    public String getMainRuleNameByRuleMapId(int ruleMapMainID) {
        // Returns "" when no row matches, unlike the relation and modify time getters, which
        // return null.
        String name = "";
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    name = cursor.getString(4);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }

    public void renameMainRuleByRuleMapId(int ruleMapMainID, String name) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("rulemapname", name);
        // 保存修改的数据至数据库
        String dateString = StringUtil.getDateString();
        value.put("modifytime", dateString);

        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);
        try {
            if (cursor != null) {
                // Every row sharing the main ID gets the new name and the same timestamp.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Swaps the stored contents of the two rule maps' rows and gives each a fresh modify time. If
     * either query returns null or either ID has no row, nothing is written.
     */
    public void exchangeRuleOrder(int ruleMapMainID, int otherRuleMapMainID) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor1 = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);
        Cursor cursor2 = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(otherRuleMapMainID)}, null);

        if ((cursor1 == null) || (cursor2 == null)) {
            if (cursor1 != null) {
                cursor1.close();
            }

            if (cursor2 != null) {
                cursor2.close();
            }
            return;
        }

        Uri uri1 = null, uri2 = null;
        ContentValues value1 = null, value2 = null;

        try {
            // 保存修改的数据至数据库
            while (cursor1.moveToNext()) {
                SmartLinkRuleMapContent tempRuleMapContent = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor1);
                // Each row's own values are copied with a new timestamp before being written to
                // the other row.
                tempRuleMapContent.modifyTime = StringUtil.getDateString();
                value1 = tempRuleMapContent.toContentValues();

                int id = cursor1.getInt(0);
                // add the uri object which is for updating
                uri1 = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
            }

            while (cursor2.moveToNext()) {
                SmartLinkRuleMapContent tempRuleMapContent = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor2);
                tempRuleMapContent.modifyTime = StringUtil.getDateString();
                value2 = tempRuleMapContent.toContentValues();

                int id = cursor2.getInt(0);
                // add the uri object which is for updating
                uri2 = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
            }

            if ((uri1 == null) || (uri2 == null) || (value1 == null) || (value2 == null)) {
                return;
            }

            // Both value sets are read before either update, so the second write does not pick up
            // the first one.
            resolver.update(uri1, value2, null, null);
            resolver.update(uri2, value1, null, null);
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }

            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

/**
 * Reads and writes smart link rule maps, conditions and tasks through the content resolver, one
 * row at a time, keyed by the IDs taken from each query.
 */

    // 设置错误后的提示
    public void setMainRuleToastErrorByRuleMapID(int ruleMapMainID, int toastError) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("toastexceptionhint", toastError);
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    // Column 0 of the projection is the row ID appended to the URI. Every row
                    // sharing the main ID gets the same value.
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //设置当前规则的有效性
    public void setMainRuleUsableByRuleMapID(int ruleMapMainID, int usable) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("rulemapusable", usable);
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The report is sent even when no row matched, and only after the cursor is closed.
        SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(ruleMapMainID);
    }

    //设置情景中控是否有效
    public void setMainRuleShortCutEnableByRuleMapID(int ruleMapMainID, int shortcutEnable) {
        // Turning the shortcut off first resets its index to 0, so a disabled shortcut keeps no
        // slot.
        if (shortcutEnable == 0) {
            //在修改加入中控时，将加入中控下标屏蔽掉
            setMainRuleShortCutIndexByRuleMapID(ruleMapMainID, 0);
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("shortcutenable", shortcutEnable);
        // The modify time is stamped here and for the icon, but not when only the toast hint,
        // usable flag or index changes.
        value.put("modifytime", StringUtil.getDateString());
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //设置情景中控在控制端哪个下标
    public void setMainRuleShortCutIndexByRuleMapID(int ruleMapMainID, int shortcutIndex) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("shortcutindex", shortcutIndex);
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setMainRuleIconByRuleMapID(int ruleMapMainID, int icon) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("icon", icon);
        value.put("modifytime", StringUtil.getDateString());
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves each entry in list order; each save notifies observers on its own.
     */
    public void saveSmartLinkPlusRuleMaps(ArrayList<SmartLinkRuleMapContent> contents) {
        for (SmartLinkRuleMapContent ruleMapContent : contents) {
            saveSmartLinkPlusRuleMap(ruleMapContent);
        }
    }

    public void saveSmartLinkPlusRuleMap(SmartLinkRuleMapContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(content.ruleMapMainID)},
                null);
        try {
            // Only the first row with this main ID is updated; when none exists a new row is
            // inserted.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(SmartLinkRuleMapContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Observers are notified after the cursor is closed, for both update and insert.
        resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
    }

    public int deleteSmartLinkPlusRuleMapByID(int ruleMapMainID) {
        ContentResolver resolver = context.getContentResolver();
        int ret = resolver.delete(SmartLinkRuleMapContent.CONTENT_URI,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)});
        // Observers are notified even when no row was deleted. The return value is the deleted row
        // count.
        resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
        return ret;
    }

    public int getSmartLinkPlusRuleMapIdBytriggerID(int ruleTriggerID) {
        int ruleMapID = 0;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "ruletriggerid=?",
                new String[]{String.valueOf(ruleTriggerID)},
                null);
        try {
            // Returns column 1 of the first matching row, or 0 when none matches, so a stored 0
            // looks the same as no match.
            if (cursor != null && cursor.moveToNext()) {
                ruleMapID = cursor.getInt(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ruleMapID;
    }


    public ArrayList<Integer> getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(int ruleMapMainID) {
        ArrayList<Integer> ruleSubIDs = new ArrayList<>();
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Integer ruleSubID = cursor.getInt(2);
                    // Column 2 values are deduplicated in the order they are first met. The
                    // contains check is linear, so this is quadratic in the row count.
                    if (!ruleSubIDs.contains(ruleSubID)) {
                        ruleSubIDs.add(ruleSubID);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ruleSubIDs;
    }

    // marks the rules that use the given device as usable or unusable
    public void updateRuleMapUsableStatusByDeviceID(int factorID, int deviceID, boolean useable) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                // Conditions may match on card holder factors as well, but tasks below match only
                // appliance and environment factors.
                if (conditionContent.factorID == factorID
                        && (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)
                        || SmartLinkRuleMgr.getInstance().isCardHolder(conditionContent.factorID))
                        && conditionContent.deviceID == deviceID) {
                    // Every matching condition or task repeats the update, the cloud report and
                    // the cache removal for the same rule map.
                    setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                    RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                }
            }

            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (taskContent.targetID == factorID
                        && (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID))
                        && taskContent.deviceID == deviceID) {
                    setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                    RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                }

            }
        }

    }

    // marks the rules that use the given task outlet as usable or unusable
    public void updateRuleMapUsableStatusByTaskOutlet(int factorID, int deviceID, boolean useable) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkTaskContent.CONTENT_URI,
                SmartLinkTaskContent.CONTENT_PROJECTION,
                "deviceid=?",
                new String[]{String.valueOf(deviceID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SmartLinkTaskContent smartLinkTaskContent = SmartLinkTaskContent.toSmartLinkTaskContent(cursor);
                    // Only tasks whose reactWay is 9011 or 9012 cause a rescan. Each such task
                    // rescans every rule map while this cursor is still open.
                    if (smartLinkTaskContent.reactWay == SmartLinkFactorTask.SL_TASK_POWE_USABLE
                            || smartLinkTaskContent.reactWay == SmartLinkFactorTask.SL_TASK_POWE_UNUSABLE) {
                        // The task's deviceID equals deviceID here because of the query filter.
                        updateRuleMapUsableStatusByDeviceID(factorID, smartLinkTaskContent.deviceID, useable);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // marks the rules that use the given room or its devices as usable or unusable
    public void updateRuleMapUsableStatusByRoomID(int roomID, boolean useable) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        // The room's devices are queried once and reused for every rule map.
        List<SensorApplianceContent> applianceContents = deviceQuery(roomID, -1, -1, -1);
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(conditionContent.factorID)) {
                    if (conditionContent.roomID == roomID) {
                        setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                        RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                    for (SensorApplianceContent applianceContent : applianceContents) {
                        if (conditionContent.deviceID == applianceContent.sensorApplianceId) {
                            setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                            RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                        }
                    }
                }
            }
            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(taskContent.targetID)) {
                    // For a situation task the room is kept in deviceID, so it is compared with
                    // roomID, while the condition above uses its roomID field.
                    if (taskContent.deviceID == roomID) {
                        setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                        RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                    for (SensorApplianceContent applianceContent : applianceContents) {
                        if (taskContent.deviceID == applianceContent.sensorApplianceId) {
                            setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                            RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                        }
                    }
                }
            }
        }
    }

    // when set Defend off or on need to update rule enable status.
    public void updateRuleMapEnableStatusByDefendSituation(boolean entryDefend) {
        List<SmartLinkRuleMapContent> ruleMapContents = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent mapContent : ruleMapContents) {
            // Rule maps with defend set to 0 are never changed by this method.
            if (mapContent.defend != 0) {
                boolean limitResult = false;
                ArrayList<SmartLinkConditionContent> conditionContents = getSmartLinkPlusChildRulesById(mapContent.ruleMapTriggerID);
                for (SmartLinkConditionContent conditionContent : conditionContents) {
                    if (SmartLinkRuleMgr.getInstance().checkIsDefendLimitFactor(conditionContent.factorID)) {
                        limitResult = true;
                        // Entering defend disables the rule (0) and leaving defend enables it (1).
                        // Only rule maps whose defend field is not 0 are touched.
                        SmartLinkRuleMapMgr.getInstance().setRuleMapEnable(mapContent.ruleMapMainID, entryDefend ? 0 : 1);
                        break;
                    }
                }
                // Tasks are checked only when no condition matched, so setRuleMapEnable is called
                // at most once per rule map.
                if (!limitResult) {  // no defend-limited condition, check the tasks
                    ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(mapContent.ruleMapTriggerID);
                    for (SmartLinkTaskContent taskContent : taskContents) {
                        if (SmartLinkRuleMgr.getInstance().checkIsDefendLimitFactor(taskContent.targetID)) {
                            SmartLinkRuleMapMgr.getInstance().setRuleMapEnable(mapContent.ruleMapMainID, entryDefend ? 0 : 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    // check the device is contained in rules or not
    public boolean checkContainedInSmartLinkRuleByDeviceID(int deviceID, int deviceType) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID)) {
                    // An appliance condition counts only when both the device and its factor equal
                    // the given deviceID and deviceType.
                    if (conditionContent.deviceID == deviceID && conditionContent.factorID == deviceType) {
                        return true;
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                    // An environment condition counts only when deviceType is 2201, and then its
                    // exact factor need not equal deviceType.
                    if (conditionContent.deviceID == deviceID
                            && deviceType == SensorTypeDef.SENSOR_DEV_MULTI
                            && SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                        return true;
                    }
                }
            }
            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)) {
                    if (taskContent.deviceID == deviceID && taskContent.targetID == deviceType) {
                        return true;
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                    if (taskContent.deviceID == deviceID
                            && deviceType == SensorTypeDef.SENSOR_DEV_MULTI
                            && SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //check the room is contained in rules 。
    public boolean checkContainedInSmartLinkRuleByRoomID(int roomID) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(conditionContent.factorID)) {
                    if (conditionContent.roomID == roomID) {
                        return true;
                    }
                }
            }
            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(taskContent.targetID)) {
                    if (taskContent.deviceID == roomID) {
                        return true;
                    }
                }
            }
            // The device query and the nested device check run again for every rule map, and each
            // nested check scans all rule maps, so the cost grows with the square of the rule
            // count.
            List<SensorApplianceContent> applianceContents = deviceQuery(roomID, -1, -1, -1);
            for (SensorApplianceContent applianceContent : applianceContents) {
                if (checkContainedInSmartLinkRuleByDeviceID(applianceContent.sensorApplianceId, applianceContent.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    //return rule IDs by factor and deviceId
    public ArrayList<Integer> queryAllRuleIDsByConditionFactorType(int factorType, int parentID, int childID) {
        // Returns distinct trigger IDs in the order they are first met.
        ArrayList<Integer> ruleArrayIDs = new ArrayList<Integer>();
        List<SmartLinkConditionContent> ruleContents = queryAllSmartLinkRuleContent();
        // Each factor group matches differently: the 25xx group needs both the factor and childID
        // as the device, the 300x group needs only the factor, and the 400x group ignores which of
        // its five factors was passed. Any other factorType returns an empty list.
        switch (factorType) {
            case TriggerFactor.SENSOR_ENV_LIGHT:
            case TriggerFactor.SENSOR_ENV_PM:
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
            case TriggerFactor.SENSOR_ENV_SOUND:
            case TriggerFactor.SENSOR_ENV_INFRARED_CODE:
                for (SmartLinkConditionContent smartLinkConditionContent : ruleContents) {
                    if (smartLinkConditionContent.factorID == factorType
                            && smartLinkConditionContent.deviceID == childID) {
                        Integer triggerID = smartLinkConditionContent.triggerID;
                        if (!ruleArrayIDs.contains(triggerID)) {
                            ruleArrayIDs.add(triggerID);
                        }
                    }
                }
                break;
            case TriggerFactor.SENSOR_ENV_DATE:
            case TriggerFactor.SENSOR_ENV_TIME:
                for (SmartLinkConditionContent smartLinkConditionContent : ruleContents) {
                    if (smartLinkConditionContent.factorID == factorType) {
                        Integer triggerID = smartLinkConditionContent.triggerID;
                        if (!ruleArrayIDs.contains(triggerID)) {
                            ruleArrayIDs.add(triggerID);
                        }
                    }
                }
                break;
            case TriggerFactor.SENSOR_SLEEP_MODE:
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                for (SmartLinkConditionContent smartLinkConditionContent : ruleContents) {
                    // && binds tighter than ||, so this reads "room equals parentID, or parentID
                    // is 0". With factorType 4003 and parentID 0, conditions with factor 4001 to
                    // 4005 in every room match.
                    if ((parentID != 0 && smartLinkConditionContent.roomID == parentID || parentID == 0)
                            && (smartLinkConditionContent.factorID == TriggerFactor.SENSOR_SLEEP_MODE
                            || smartLinkConditionContent.factorID == TriggerFactor.SENSOR_ENV_HOME_MODE
                            || smartLinkConditionContent.factorID == TriggerFactor.SENSOR_ENV_MOVIE_MODE
                            || smartLinkConditionContent.factorID == TriggerFactor.SENSOR_ENV_MANUAL_MODE
                            || smartLinkConditionContent.factorID == TriggerFactor.SENSOR_ENV_HOME_OFF_MODE)) {
                        Integer triggerID = smartLinkConditionContent.triggerID;
                        if (!ruleArrayIDs.contains(triggerID)) {
                            ruleArrayIDs.add(triggerID);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return ruleArrayIDs;
    }

    // deletes the appliance's trigger rules and saves them again under the given room
    public void updateSmartLinkRuleByAppliance(int deviceID, int deviceType, Room room) {
        List<SmartLinkConditionContent> smartLinkConditionContents = queryAllSmartLinkRuleContent();
        for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
            if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(smartLinkConditionContent.factorID)) {
                if (deviceID == smartLinkConditionContent.deviceID && deviceType == smartLinkConditionContent.factorID) {
                    deleteSmartLinkPlusRulesByTriggerID(deviceID, deviceType);
                }
            }
        }

        for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
            if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(smartLinkConditionContent.factorID)) {
                if (deviceID == smartLinkConditionContent.deviceID && deviceType == smartLinkConditionContent.factorID) {
                    smartLinkConditionContent.roomID = room.roomId;
                    smartLinkConditionContent.roomType = room.type;
                    saveSmartLinkPlusRule(smartLinkConditionContent);
                }
            }
        }
    }

/**
 * Data access for appliances, smart-link rules and related tables, done through the
 * ContentResolver of the context; every write is followed by notifyChange on the changed table's
 * URI so observers reload.
 */

    public int deleteSmartLinkPlusRulesByTriggerID(int devID,int type) {
    	ContentResolver resolver = context.getContentResolver();
    	// Matches deviceid against devID and factorid against type; the change notification goes
    	// out even when no row was deleted.
    	int ret = resolver.delete(SmartLinkConditionContent.CONTENT_URI,"deviceid=? and factorid = ?", new String[] {String.valueOf(devID), String.valueOf(type)} );
    	resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);
    	return ret;
    }

    /**
     * Compared columns: targetid = factorType, reactway = subType, deviceid = subID. Returns the
     * distinct values of column 2 in first-seen order; the list is empty when nothing matches or
     * the query yields no cursor.
     */
    public ArrayList<Integer> getSmartLinkPlusRuleMapIDBySubIDs(int factorType,int subType,int subID) {
    	ArrayList<Integer> ruleMapIDs = new ArrayList<Integer>();
        Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION,
                "targetid=? and reactway=? and deviceid=?", new String[] {String.valueOf(factorType),String.valueOf(subType),String.valueOf(subID) }, null);
        if(cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                	Integer mainID = cursor.getInt(2);
                    // List.contains is a linear scan, so duplicate removal is quadratic in the row
                    // count.
                    if(!ruleMapIDs.contains(mainID)){
                    	ruleMapIDs.add(mainID);
                    }
                }
            } finally
            {
                cursor.close();
            }
        }
        return ruleMapIDs;
    }
    
    /**
     * factorType is compared with ruletriggerid. With several matches, the last row's column 1
     * wins; 0 means no match.
     */
    public int getRuleMapMainIDByTriggerID(int factorType) {
    	int ruleMapMainID = 0;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
        		"ruletriggerid=?", new String[] {String.valueOf(factorType) }, null);
        if(cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                	ruleMapMainID = cursor.getInt(1);//ruleMapMainID
                }
            } finally
            {
                cursor.close();
            }
        }
        return ruleMapMainID;
    }
    
    public void applianceUpdate(SensorApplianceContent rowData)
    {
        applianceUpdate(rowData, false);
    }

    /**
     * Updates the stored appliance if it exists, otherwise inserts it. On devices of type 0 or 6,
     * it also mirrors the change to the device center and the SensorDevInfo registry. Synchronized
     * so that two calls for the same id cannot both take the insert branch.
     */
    public synchronized void applianceUpdate(SensorApplianceContent rowData, boolean hasSubId)
    {
        Logger.d("DatabaseOperate","applianceUpdate:"+rowData.sensorApplianceId+","+rowData.name);
        boolean isController = false;

        if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
            isController = true;

        
        if(isController) {
        	// Only appliances with thirdId 0 get the on/off signal comparison; all others are
        	// stored as not equal.
        	if(rowData.getThirdId() == 0){
        		rowData.isOnOffEqual = SignalManager.instance().isDeviceOnOffSignalEqual(rowData.modelId, rowData.type) ? 1 : 0;
        	}else{
        		rowData.isOnOffEqual = 0;
        	}
        }

        // A stored hasStudy is never 0; it is turned into 2 before writing.
        if (rowData.hasStudy == 0)
            rowData.hasStudy = 2;

        ContentResolver resolver = context.getContentResolver();
        String whereClause = "sensorApplianceId=?";
        String[] whereArgs;
        // With hasSubId, the row is matched on both sensorApplianceId and subDeviceId, so
        // sub-devices sharing an appliance id stay separate rows.
        if (hasSubId) {
            whereClause += " and subDeviceId=?";
            whereArgs = new String[]{String.valueOf(rowData.sensorApplianceId), rowData.getSubId()};
        } else {
            whereArgs = new String[]{String.valueOf(rowData.sensorApplianceId)};
        }

        Cursor cursor = resolver.query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION, whereClause, whereArgs , null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // panels only get a generated name while they have none of their own
                if (isController
                        && SensorApplianceContent.isTypePanel(rowData.type)
                        && (TextUtils.isEmpty(rowData.name) || rowData.name.equals(rowData.description)))
                    setUniqueName(rowData);
                // The update targets the row by the column-0 id of the existing row, not by
                // sensorApplianceId.
                int id = cursor.getInt(0);
                Uri updateUri = ContentUris.withAppendedId(SensorApplianceContent.CONTENT_URI, id);
                // Built after setUniqueName so a generated name is the one written.
                ContentValues values = rowData.toContentValues();

                // a changed type invalidates the rules bound to the old type
                SensorApplianceContent oldApplianceContent = readApplianceFromCusor(cursor);
                if(oldApplianceContent.type!=rowData.type)
                    updateRuleMapUsableStatusByDeviceID(oldApplianceContent.type, rowData.sensorApplianceId, false);

                resolver.update(updateUri, values, null, null);
                resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);

                if (isController) {
                    // update device in device center
                    SocketCmdInterface.getInstance().modifyDevice(rowData);

                    if (rowData.devType == SensorApplianceContent.DEVTYPE_SENSOR
                            || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET
                            || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK
                            || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK
                            || rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER
                            || Device485Controller.is485Device(rowData.type)
                            || PanelController.isPanelDevice(rowData.type)) {
                        // The lookup key is the id narrowed to short; ids above 32767 wrap, so
                        // 40000 looks up -25536.
                        SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                                .getSensorDevInfoByDevID((short) rowData.sensorApplianceId);
                        if (sensorDevInfo != null) {
                            sensorDevInfo.updateFromApliance(rowData);
                            updateSensorDevInfo(sensorDevInfo);
                        }
                    }
                }

            } else {
                // setUniqueName leaves the name unchanged when hasSubId is set, so new sub-devices
                // keep the name they came with.
                if (TextUtils.isEmpty(rowData.name) || rowData.name.equals(rowData.description))
                    setUniqueName(rowData, hasSubId);

                // Type 131 is stored with state 1 only on first insert; updates keep the caller's
                // state.
                if(rowData.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET){
                	rowData.state = 1;
                }
                ContentValues values = rowData.toContentValues();
                resolver.insert(SensorApplianceContent.CONTENT_URI, values);
                resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);

                if (isController) {
                    SocketCmdInterface.getInstance().addDevice(rowData);

                    // register the SensorDevInfo for the new device right away
                    if (rowData.devType == SensorApplianceContent.DEVTYPE_SENSOR
                            || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET
                            || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK
                            || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK
                            || rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER
                            || Device485Controller.is485Device(rowData.type)
                            || PanelController.isPanelDevice(rowData.type)) {
                        SensorDevInfo sensorDevInfo = new SensorDevInfo(rowData.sensorAbility);
                        sensorDevInfo.updateFromApliance(rowData);
                        SystemSetting.getInstance().getCtrlDeviceInfo().addSensorDevInfo(sensorDevInfo);
                        DeviceManager.instance().addSensorDevInfo(sensorDevInfo);
                        updateSensorDevInfo(sensorDevInfo);
                    }

                }
                // Runs regardless of device type, unlike the registry steps above.
                if (rowData.devType == SensorApplianceContent.DEVTYPE_SENSOR) {
                    addSensorApplianceToSensorRankingTable();
                }

                // A new type-111 appliance also gets a KnobDevInfo keyed by its SN and bound to
                // its room.
                if (rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB) {
                    KnobDevInfo knobDevInfo = new KnobDevInfo();
                    knobDevInfo.setDeviceID(rowData.SN);
                    knobDevInfo.setBindRoomID(rowData.roomId);
                    knobDeviceUpdate(knobDevInfo);
                }
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Runs for both update and insert. The outlet's rules are usable only while relateId is
        // not -1.
        instance().updateRuleMapUsableStatusByTaskOutlet(rowData.type, rowData.sensorApplianceId, rowData.relateId!=-1);

        PanelDevInfo.updatePanel(rowData);
    }

    // moves the appliances of one node over to another node
    public void applianceReplaceNode(int oldNodeId,int newNodeId) {
        ContentResolver resolver = context.getContentResolver();
        String whereClause = "belongNodeID=?";
        String[] whereArgs = {String.valueOf(oldNodeId)};
        Uri uri = SensorApplianceContent.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("belongNodeID",newNodeId);
        resolver.update(uri, values, whereClause, whereArgs);
        resolver.notifyChange(uri, null);
    }

    /**
     * Gives rowData a name no other appliance uses, built from description plus a counter. Nothing
     * is done when description is null or the row is a sub-device. Suffixing starts only if some
     * other appliance still has its default name (name equal to description). Otherwise the given
     * name is kept, even if it clashes.
     */
    public void setUniqueName(SensorApplianceContent rowData, boolean hasSubId) {
        if (rowData.description == null)
            return;

        if(hasSubId)
            return;

        List<SensorApplianceContent> list = instance().sensorApplianceAllQuery();
        String uniqueName = rowData.name;
        boolean unique = true;

        Set<String> nameSet = new HashSet<String>();
        // The appliance's own row is skipped so its current name never counts as taken.
        for(SensorApplianceContent itemInfo : list){
            if(rowData.sensorApplianceId != itemInfo.sensorApplianceId) {
                nameSet.add(itemInfo.name);
                if(itemInfo.name.equals(itemInfo.description))
                    unique = false;
            }
        }

        // Example: description "Lamp", name "Lamp", others named "Lamp" and "Lamp2". The counter
        // first moves to 2, then to 3, so the result is "Lamp3". The first suffix tried is always
        // 2.
        int count = 1;
        while(!unique){
            if(nameSet.contains(uniqueName)){
                count++;
                uniqueName = rowData.description+count;
            }else{
                unique = true;
            }
        }
        rowData.name = uniqueName;
    }

    private void setUniqueName(SensorApplianceContent rowData) {
        setUniqueName(rowData, false);
    }

    /**
     * Scans every row; returns 0 for an empty table or a null cursor.
     */
    public int applianceMaxId()
    {
        int maxId = 0;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                new String[] { "sensorApplianceId" }, null, null, null);
        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    int applianceId = cursor.getInt(0);
                    if (applianceId > maxId)
                    {
                        maxId = applianceId;
                    }
                }
            } finally
            {
                cursor.close();
            }
        }
        return maxId;
    }

    /**
     * Deletes one appliance and everything tied to it: rule maps, delay tasks, idle times,
     * type-specific tables, signal data, the related appliance's link, situation details and, on
     * type 0/6 devices, the device center and registry entries. Returns the number of appliance
     * rows deleted, or 0 for null input.
     */
    public int applianceDelete(SensorApplianceContent rowData)
    {
        if (rowData == null)
            return 0;

        ContentResolver resolver = context.getContentResolver();
        Uri uri = SensorApplianceContent.CONTENT_URI;
        String whereClause = "sensorApplianceId=?";
        String[] whereArgs = { String.valueOf(rowData.sensorApplianceId) };
        int affectedRowNum = resolver.delete(uri, whereClause, whereArgs);

        resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);

        updateRuleMapUsableStatusByDeviceID(rowData.type, rowData.sensorApplianceId, false);

        SmartLinkRuleMgr.getInstance().removeDelayTask(rowData.sensorApplianceId, DelayTaskMgr.DEVICE_ID);
        deleteApplianceIdleTime(rowData.sensorApplianceId,rowData.type);

        if (rowData.type == SensorTypeDef.SENSOR_DEV_FACELOCK) {
            instance().deleteSensorOrbfromApplianceId(rowData.sensorApplianceId);

        }

        if (rowData.type == SensorTypeDef.SENSOR_DEV_CAMERA) {
            resolver.delete(CameraConfigContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(rowData.sensorApplianceId) } );
            FileOperatorUtil.delFolder(FilePathManager.getCameraDir(rowData.sensorApplianceId));
        }

        if (rowData.type == SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING) {
            removeFloorHeatingPannel(rowData.sensorApplianceId);
        }
        
        if (rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER) {
        	clearLightStatusList(rowData.sensorApplianceId);
        }
        
        if (rowData.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET ) {
        	resolver.delete(PowerContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(rowData.sensorApplianceId) } );
        }

        if (rowData.type == 22 ||  rowData.type == SensorTypeDef.SENSOR_DEV_MULTI) {
            deleteSignalFilter(rowData.SN);
        }
        
        // drop the signal data once no appliance uses this model any more
		List<SensorApplianceContent> sensorApplianceContentList = instance().applianceQueryByModelId(rowData.modelId);
		if (sensorApplianceContentList.size() == 0) {
			SignalDBOprator signalDBOprator = new SignalDBOprator();
			signalDBOprator.init(context);
			signalDBOprator.deleteOneSignalData(rowData.modelId);
			signalDBOprator.deleteOneSignalSaveInfo(rowData.modelId);
		}
		
		// unlink the related appliance
        if (rowData.relateId > 0) {
            SensorApplianceContent related = instance().applianceQueryById(rowData.relateId);
            if (related != null) {
                // Re-saving with relateId -1 also makes applianceUpdate mark the related
                // appliance's outlet rules unusable.
                related.relateId = -1;
                related.modifyTime = new Date();
                applianceUpdate(related);
                CmdInterface.instance().setOneAppliance(related, null);
            }
        }
        
        // touch the situations that use this appliance and remove their details
        List<SituationDetailContent> list_detail = situationDetailQuery(-1, -1, rowData.sensorApplianceId);
        String dateString = StringUtil.getDateString();
        for (SituationDetailContent sd : list_detail) {
        	ContentValues values = new ContentValues();
            values.put("modifyTime", dateString);
            resolver.update(SituationContent.CONTENT_URI, values, "sId=?", new String[] { String.valueOf(sd.sid) });
           }
        uri = SituationDetailContent.CONTENT_URI;
        resolver.delete(uri, "deviceId=?", new String[] {String.valueOf(rowData.sensorApplianceId)});
        resolver.notifyChange(SituationDetailContent.CONTENT_URI, null);

        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            SocketCmdInterface.getInstance().deleteDevice(rowData.sensorApplianceId);
            // Must precede removeSensorDevInfo and knobDeviceDelete, because makeTypeVersionInfo
            // reads that registry info. Once it is removed, no version entry would be built.
            deleteDeviceVersion(rowData);
            if (rowData.devType == SensorApplianceContent.DEVTYPE_SENSOR
                    || rowData.type == SensorTypeDef.SENSOR_DEV_MULTI
                    || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET
                    || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK
                    || rowData.type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK
                    || rowData.type == SensorTypeDef.SENSOR_DEV_485
                    || rowData.type == SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING
                    || rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER
                    || PanelController.isPanelDevice(rowData.type)) {
                SystemSetting.getInstance().getCtrlDeviceInfo().removeSensorDevInfo((short) rowData.sensorApplianceId);
                deleteSensorDevInfo(rowData.sensorApplianceId);
            } else if (rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB) {
                knobDeviceDelete(rowData.SN);
            }
        }
        return affectedRowNum;
    }

    /**
     * Removes the version info of a batch of deleted appliances.
     */
    private void deleteDeviceVersion(List<SensorApplianceContent> applianceList) {
        if (applianceList == null)
            return;
        if(SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL
                && SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL_RETAIL) {
            return;
        }

        List<TypeVersionInfo> typeVersionInfoList = new ArrayList<>();
        for (SensorApplianceContent rowData : applianceList) {
            TypeVersionInfo typeVersionInfo = makeTypeVersionInfo(rowData);
            if (typeVersionInfo != null) {
                typeVersionInfoList.add(typeVersionInfo);
            }
        }
        if (!typeVersionInfoList.isEmpty()) {
            CmdInterface.instance().updateVersionInfo(SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID(),
                    2, typeVersionInfoList, -1);
        }
    }

    /**
     * Builds the version entry sent when an appliance is removed: a knob for type 111, a control
     * node for type 241, a sensor otherwise. Returns null on devices other than type 0/6 or when
     * no stored info exists.
     */
    TypeVersionInfo makeTypeVersionInfo(SensorApplianceContent rowData) {
        TypeVersionInfo typeVersionInfo = null;
        if(SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL
                && SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL_RETAIL) {
            return typeVersionInfo;
        }

        if (rowData.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB) {
            KnobDevInfo knobDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                    .getKnobDevInfo(rowData.SN);
            if (knobDevInfo != null) {
                typeVersionInfo = new KnobVersionInfo(rowData.SN,
                        knobDevInfo.getSoftVersion(),
                        knobDevInfo.getSystemVersion(),
                        knobDevInfo.getHardVersion());
            }
        } else if (rowData.type == SensorTypeDef.SENSOR_DEV_REPEATER) {
            CtrlNodeContent ctrlNodeContent = queryCtrlNode(rowData.sensorApplianceId);
            if (ctrlNodeContent != null) {
                typeVersionInfo = new CtrlNodeVersionInfo(
                        ctrlNodeContent.deviceID,
                        ctrlNodeContent.softVersion + "",
                        ctrlNodeContent.systemVersion,
                        ctrlNodeContent.nodeVersion,
                        ctrlNodeContent.hardVersion,
                        ctrlNodeContent.mac,
                        ctrlNodeContent.deviceSN,
                        TextUtils.isEmpty(ctrlNodeContent.aerialVersion) ?  0: Integer.parseInt(ctrlNodeContent.aerialVersion)
                );
            }
        } else {
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                    .getSensorDevInfoByDevID((short) rowData.sensorApplianceId);
            if (sensorDevInfo != null) {
                typeVersionInfo = new SensorVersionInfo(rowData.type,
                        String.valueOf(rowData.sensorApplianceId),
                        sensorDevInfo.getSoftVersion(),
                        sensorDevInfo.getHardVersion(),
                        sensorDevInfo.getAerialVer());
            }
        }
        return typeVersionInfo;
    }

    /**
     * Removes the version info of a deleted appliance.
     */
    private void deleteDeviceVersion(SensorApplianceContent rowData) {
        if (rowData == null)
            return;
        if(SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL
                && SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL_RETAIL) {
            return;
        }

        List<TypeVersionInfo> typeVersionInfoList = new ArrayList<>();

        TypeVersionInfo typeVersionInfo = makeTypeVersionInfo(rowData);
        if (typeVersionInfo != null) {
            typeVersionInfoList.add(typeVersionInfo);
            CmdInterface.instance().updateVersionInfo(SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID(),
                    2, typeVersionInfoList, -1);
        }
    }
    
    /**
     * Deletes all appliances of a room.
     */
    public int applianceDeleteByRoom(int roomId)
    {
    	Set<String> modeIds = new HashSet<String>();	
        // Idle times and delay tasks (kind 5) are keyed by the room id here, not by each
        // appliance.
        deleteApplianceIdleTime(roomId);
        SmartLinkRuleMgr.getInstance().removeDelayTask(roomId, DelayTaskMgr.ROOM_ID);

        ContentResolver resolver = context.getContentResolver();
        List<SensorApplianceContent> list_appliance = deviceQuery(roomId, -1, -1);
        // Called while the registry still holds the room's devices; the loop below removes them.
        deleteDeviceVersion(list_appliance);

        for(SensorApplianceContent appliance : list_appliance){
        	
        	// Collected in a set so each model is checked once, after all of the room's rows are
        	// gone.
        	modeIds.add(appliance.modelId);
            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                    || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                SocketCmdInterface.getInstance().deleteDevice(appliance.sensorApplianceId);
                if (appliance.devType == SensorApplianceContent.DEVTYPE_SENSOR
                        || appliance.type == SensorTypeDef.SENSOR_DEV_MULTI
                        || appliance.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET
                        || appliance.type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK
                        || appliance.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK
                        || appliance.type == SensorTypeDef.SENSOR_DEV_485
                        || PanelController.isPanelDevice(appliance.type)
                        || LightController.isLightControllerDevice(appliance.type)) {
                    SystemSetting.getInstance().getCtrlDeviceInfo().removeSensorDevInfo((short) appliance.sensorApplianceId);
                    deleteSensorDevInfo(appliance.sensorApplianceId);
                } else if (appliance.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB) {
                    knobDeviceDelete(appliance.SN);
                }
            }
            
            if (appliance.type == SensorTypeDef.SENSOR_DEV_FACELOCK) {
                instance().deleteSensorOrbfromApplianceId(appliance.sensorApplianceId);

            }
            
            if (appliance.type == SensorTypeDef.SENSOR_DEV_CAMERA) {
                resolver.delete(CameraConfigContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(appliance.sensorApplianceId) } );
            }

            if (appliance.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET ) {
            	resolver.delete(PowerContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(appliance.sensorApplianceId) } );
            }
            
            if (appliance.type == 22 ||  appliance.type == SensorTypeDef.SENSOR_DEV_MULTI) {
                deleteSignalFilter(appliance.SN);
            }
            
            if (LightController.isLightControllerDevice(appliance.type)) {
            	resolver.delete(LightStatusContent.CONTENT_URI, "applianceId=?", new String[] {String.valueOf(appliance.sensorApplianceId)});
            }
        }
        
        Uri uri = SensorApplianceContent.CONTENT_URI;
        int ret = resolver.delete(uri, "roomId=?", new String[] { String.valueOf(roomId) } );

        // drop the signal data of models no appliance uses any more
        for(String modeId : modeIds){
        	
        	List<SensorApplianceContent> sensorApplianceContentList = instance().applianceQueryByModelId(modeId);
        	if (sensorApplianceContentList.size() == 0) {
        		SignalDBOprator signalDBOprator = new SignalDBOprator();
        		signalDBOprator.init(context);
        		signalDBOprator.deleteOneSignalData(modeId);
        		signalDBOprator.deleteOneSignalSaveInfo(modeId);
        	}
        }
        
        resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
        return ret;
    }

    /**
     * Reads the row at the cursor's current position; the cursor must be positioned on a row.
     */
    private SensorApplianceContent readApplianceFromCusor(Cursor cursor)
    {
        return new SensorApplianceContent(cursor);
    }

    /**
     * Queries the sensors and actuators that belong to a node, without the node itself.
     *
     * @param nodeId
     * @return
     */
    public List<SensorApplianceContent> querySensorsBelongToNode(int nodeId) {
        List<SensorApplianceContent> all = new ArrayList<SensorApplianceContent>();
        // Type 241 is left out so the node's own row is not returned.
        String whereStr = "belongNodeID = " + nodeId + " AND type != 241";
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION,
                whereStr, null, null);
        SensorApplianceContent content = null;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    content = readApplianceFromCusor(cursor);
                    all.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return all;
    }

    /**
     * Returns null when no row matches; with several matches, the last one wins.
     */
    public SensorApplianceContent applianceQueryById(int id) {
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
                SensorApplianceContent.CONTENT_PROJECTION, "sensorApplianceId=? ",
                new String[]{String.valueOf(id)}, null);
        SensorApplianceContent content = null;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    content = readApplianceFromCusor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return content;
    }

    /**
     * Only the first matching row is returned, or null if none.
     */
    public SensorApplianceContent applianceQueryByRelateId(int relateId) {
        SensorApplianceContent content = null;
        Cursor cursor = query(SensorApplianceContent.CONTENT_URI,
            SensorApplianceContent.CONTENT_PROJECTION, "relateId=? ",
            new String[]{String.valueOf(relateId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    content = readApplianceFromCusor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return content;
    }


/**
 * Helper for reading and writing the SensorApplianceContent table through its content URI. Methods
 * that call context.getContentResolver() need context to be non-null. Single-row lookups return
 * null when nothing matches, and list queries return an empty list, never null.
 */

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
        if (detailQuery != null && detailQuery.type == SensorTypeDef.SENSOR_DEV_CAMERA) {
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
        List<SensorApplianceContent> plugs = instance.deviceQuery(-1, -1, SensorTypeDef.SENSOR_DEV_SMART_OUTLET, -1);
        list.addAll(plugs);
        List<SensorApplianceContent> locks = instance.deviceQuery(-1, -1, SensorTypeDef.SENSOR_DEV_SMART_LOCK, -1);
        list.addAll(locks);
        List<SensorApplianceContent> switchs = instance.deviceQuery(-1, -1, SensorTypeDef.SENSOR_DEV_SWICH_PANEL, -1);
        list.addAll(switchs);
        List<SensorApplianceContent> switchs2 = instance.deviceQuery(-1, -1, SensorTypeDef.SENSOR_DEV_RF_PANEL, -1);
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


	
	/**
	 * Returns the first row matching this sn with type 111, or null. The loop breaks after one
	 * row.
	 */
	public SensorApplianceContent knobQueryBySN(String sn) {
		SensorApplianceContent appliance = null;
		int type = SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB;
		Cursor cursor;
		String where = "type=? and sn=?";
		cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION, where,
				new String[]{String.valueOf(type), sn}, null);
		if (cursor == null)
			return appliance;
		try {
			while (cursor.moveToNext()) {
				appliance = readApplianceFromCusor(cursor);
				break;
			}
		} finally {
			cursor.close();
		}
		return appliance;

	}
	
	/**
	 * A negative type means any devType; the type filter below is always added.
	 */
	public List<SensorApplianceContent> sensorApplianceQueryWithoutPlugin(int roomId, int type) {
		List<SensorApplianceContent> appliances = new ArrayList<SensorApplianceContent>();
		Cursor cursor;
		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		if(roomId > 0) {
			where.append(" and ").append("roomId").append(" = ").append(roomId);
		}
		if(type >= 0) {
			where.append(" and ").append("devType").append(" = ").append(type);
		}
		// 排除插座
		where.append(" and ").append("type").append(" <> ").append(131);
		cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION, where
				.toString(), null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SensorApplianceContent applianceObj = readApplianceFromCusor(cursor);
					appliances.add(applianceObj);
				}
			} finally {
				cursor.close();
			}
		}
		return appliances;
	}
	
	/**
	 * Each argument adds a filter only when it is in range: roomId and wall when above 0, type and
	 * relateId when 0 or more. Example: roomId=3, wall=0, relateId=-1, type=2 gives " 1 = 1  and
	 * roomId = 3 and type = 2". The leading "1 = 1" lets every filter start with " and ".
	 */
	public List<SensorApplianceContent> sensorApplianceQuery(int roomId, int wall, int relateId, int type) {
		List<SensorApplianceContent> appliances = new ArrayList<SensorApplianceContent>();
		Cursor cursor;
		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		if(roomId > 0) {
			where.append(" and ").append("roomId").append(" = ").append(roomId);
		}
		if(type >= 0) {
			where.append(" and ").append("type").append(" = ").append(type);
		}
		if(wall > 0) {
			where.append(" and ").append("wall").append(" = ").append(wall);
		}
		if(relateId >= 0) {
			where.append(" and ").append("relateId").append(" = ").append(relateId);
		}
		cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION, where
				.toString(), null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SensorApplianceContent applianceObj = readApplianceFromCusor(cursor);
					appliances.add(applianceObj);
				}
			} finally {
				cursor.close();
			}
		}
		return appliances;
	}
	
	/**
	 * Unlike the other filters, relateId is always applied, so a negative relativeId matches only
	 * rows stored with that value.
	 */
	public List<SensorApplianceContent> deviceQueryByRelativeId(int roomId, int wall, int type, int devType, int relativeId) {
		List<SensorApplianceContent> devices = new ArrayList<SensorApplianceContent>();
		Cursor cursor;
		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		if(roomId > 0) {
			where.append(" and ").append("roomId").append(" = ").append(roomId);
		}
		if(wall > 0) {
			where.append(" and ").append("wall").append(" = ").append(wall);
		}
		if(type >= 0) {
			where.append(" and ").append("type").append(" = ").append(type);
		}
		if(devType >= 0) {
			where.append(" and ").append("devType").append(" = ").append(devType);
		}
		where.append(" and ").append("relateId").append(" = ").append(relativeId);
		cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION, where
				.toString(), null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SensorApplianceContent deviceObj = readApplianceFromCusor(cursor);
					devices.add(deviceObj);
				}
			} finally {
				cursor.close();
			}
		}
		return devices;
	}
	
	public List<SensorApplianceContent> deviceQuery(int roomId, int wall, int type, int devType) {
		List<SensorApplianceContent> devices = new ArrayList<SensorApplianceContent>();
		Cursor cursor;
		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		if(roomId > 0) {
			where.append(" and ").append("roomId").append(" = ").append(roomId);
		}
		if(wall > 0) {
			where.append(" and ").append("wall").append(" = ").append(wall);
		}
		if(type >= 0) {
			where.append(" and ").append("type").append(" = ").append(type);
		}
		if(devType >= 0) {
			where.append(" and ").append("devType").append(" = ").append(devType);
		}
		cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION, where
				.toString(), null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SensorApplianceContent deviceObj = readApplianceFromCusor(cursor);
					devices.add(deviceObj);
				}
			} finally {
				cursor.close();
			}
		}
		return devices;
	}
	
	public List<SensorApplianceContent> deviceQueryWithoutSmartOutlet(int roomId, int wall) {
		List<SensorApplianceContent> devices = new ArrayList<SensorApplianceContent>();
		Cursor cursor;
		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		if(roomId > 0) {
			where.append(" and ").append("roomId").append(" = ").append(roomId);
		}
		if(wall > 0) {
			where.append(" and ").append("wall").append(" = ").append(wall);
		}
		cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION, where
				.toString(), null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SensorApplianceContent deviceObj = readApplianceFromCusor(cursor);
					devices.add(deviceObj);
				}
			} finally {
				cursor.close();
			}
		}
		return devices;
	}
	
	/**
	 * Runs one query per room returned by roomsQueryGroup(type), matching factorId against the
	 * "type" column. With no rooms it returns an empty list.
	 */
	public List<SensorApplianceContent> applianceDetailQuery(int type, int factorId) {
		int roomId;
		List<Integer> roomList = roomsQueryGroup(type);
		List<SensorApplianceContent> list = new ArrayList<SensorApplianceContent>();
		Cursor cursor;
		for (Integer integerRoomId : roomList) {
			roomId = integerRoomId.intValue();
			cursor = query(SensorApplianceContent.CONTENT_URI, SensorApplianceContent.CONTENT_PROJECTION,
					"type" + "=" + factorId + " and " + "roomId"
							+ " = " + roomId, null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						SensorApplianceContent applianceObj = readApplianceFromCusor(cursor);
						list.add(applianceObj);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Links two rows both ways: each row's relateId is set to the other row's id. Unlike the
	 * four-argument overload, this leaves modifyTime unchanged and clears no earlier link.
	 */
	public void applianceRelate(int applianceId, int relateId) {// 关联处理
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("relateId", relateId);
		contentResolver.update(SensorApplianceContent.CONTENT_URI, values,
				"sensorApplianceId" + "=?", new String[] { String.valueOf(applianceId) });
		ContentValues values2 = new ContentValues();
		values2.put("relateId", applianceId);
		contentResolver.update(SensorApplianceContent.CONTENT_URI, values2,
				"sensorApplianceId" + "=?", new String[] { String.valueOf(relateId) });
	}
	
	/**
	 * Rebinds a pair of devices. Each old id that is above zero is first set back to -1. Then the
	 * new pair is linked both ways, with every written row getting a fresh modifyTime.
	 */
	public void applianceRelate(int applianceId, int relateId, int applianceId_old, int relateId_old) {// 关联处理
		ContentResolver contentResolver = context.getContentResolver();
		// The old links are cleared before the new pair is written. If an old id is also one of
		// the new pair, clearing it afterwards would reset the new link to -1.
		if(applianceId_old > 0) {//先解绑定旧设备，设备关联ID还原为-1
			ContentValues values4 = new ContentValues();
			values4.put("relateId", -1);
			values4.put("modifyTime", StringUtil.getDateString());
			contentResolver.update(SensorApplianceContent.CONTENT_URI, values4,
					"sensorApplianceId" + "=?", new String[] { String.valueOf(applianceId_old) });
		}
		if(relateId_old > 0) {//先解绑定旧设备，设备关联ID还原为-1
			ContentValues values5 = new ContentValues();
			values5.put("relateId", -1);
			values5.put("modifyTime", StringUtil.getDateString());
			contentResolver.update(SensorApplianceContent.CONTENT_URI, values5,
					"sensorApplianceId" + "=?", new String[] { String.valueOf(relateId_old) });
		}
		ContentValues values = new ContentValues();
		values.put("relateId", relateId);
		values.put("modifyTime", StringUtil.getDateString());
		contentResolver.update(SensorApplianceContent.CONTENT_URI, values,
				"sensorApplianceId" + "=?", new String[] { String.valueOf(applianceId) });
		ContentValues values2 = new ContentValues();
		values2.put("relateId", applianceId);
		values2.put("modifyTime", StringUtil.getDateString());
		contentResolver.update(SensorApplianceContent.CONTENT_URI, values2,
				"sensorApplianceId" + "=?", new String[] { String.valueOf(relateId) });
		
		// The controller-side binding runs only for device types 0 and 6. The short casts keep
		// only the low 16 bits, so ids above 32767 look up a different device.
		if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL ||
				SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
			SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short)relateId);
			if(sensorDevInfo!= null)
				sensorDevInfo.setBindDevID(applianceId);
			SensorDevInfo sensorDevInfoOld = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short)relateId_old);
			if(sensorDevInfoOld != null)//原来绑定设备置为未绑定状态
				sensorDevInfoOld.setBindStatus(false);
		}
	}
	
	/**
	 * Returns true (update) when there is no local row, when serverTime cannot be parsed, or when
	 * the server time is strictly later. Equal times return false, so the same timestamp never
	 * triggers an update twice.
	 */
	public boolean deviceTimeCompare(int id, String serverTime) {//服务器与客户端时间对比，决定是否更新
		SensorApplianceContent device = deviceDetailQuery(id);
		boolean isUpdateTime = true;
		if(device != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(serverTime);
				if(date.getTime() <= device.modifyTime.getTime()) {
					isUpdateTime = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isUpdateTime;
	}
	
	public boolean deviceTimeCompare(int id, Date serverTime) {//服务器与客户端时间对比，决定是否更新
		SensorApplianceContent device = deviceDetailQuery(id);
		boolean isUpdateTime = true;
		if(device != null) {
			if(serverTime.getTime() <= device.modifyTime.getTime()) {
				isUpdateTime = false;
			}
		}
		return isUpdateTime;
	}
	
	/**
	 * Deletes every local device whose id is not in ids. An empty list deletes all local devices.
	 * The int is boxed before contains(), so the match is by Integer value.
	 */
	public void deviceMinus(List<Integer> ids) {//删除不在服务器列表中的本地设备
		List<Integer> idAll = deviceIdsQuery();
		int id;
		for(int i = 0; i < idAll.size(); i++) {
			id = idAll.get(i).intValue();
			if(!ids.contains(id)) {
				deviceDetialDelete(id);
			}
		}
	}
	
	/**
	 * Upsert: updates the row whose sensorApplianceId matches, otherwise inserts. Column 0 of
	 * CONTENT_PROJECTION is read as the id. Listeners are notified in both cases.
	 */
	public void sensorUpdate(SensorApplianceContent sensor) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = sensor.toContentValues();
		boolean flag = false;
		Cursor cursor = contentResolver.query(SensorApplianceContent.CONTENT_URI,
				SensorApplianceContent.CONTENT_PROJECTION, "sensorApplianceId"
						+ "=?", new String[] { String.valueOf(sensor.sensorApplianceId) }, null);
		try {
			if (null != cursor && cursor.moveToNext()) {
				flag = true;
				int sensorApplianceId = cursor.getInt(0);
				Uri uri = ContentUris.withAppendedId(SensorApplianceContent.CONTENT_URI, sensorApplianceId);
				contentResolver.update(uri, values, null, null);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (!flag) {
			contentResolver.insert(SensorApplianceContent.CONTENT_URI, values);
		}

		contentResolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);

	}
	
	/**
	 * Update only: when no row matches, nothing is written or notified.
	 */
	public void sensorApplianceContentUpdate(SensorApplianceContent sensor) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = sensor.toContentValues();
		Cursor cursor = contentResolver.query(SensorApplianceContent.CONTENT_URI,
				SensorApplianceContent.CONTENT_PROJECTION, "sensorApplianceId"
						+ "=?", new String[] { String.valueOf(sensor.sensorApplianceId) }, null);
		try {
			if (null != cursor && cursor.moveToNext()) {
				int sensorApplianceId = cursor.getInt(0);
				Uri uri = ContentUris.withAppendedId(SensorApplianceContent.CONTENT_URI, sensorApplianceId);
				contentResolver.update(uri, values, null, null);
				contentResolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

	}
	
	/**
	 * Writes only relateId and leaves every other column of the row as it is. Like the method
	 * above, it does nothing when the row does not exist.
	 */
	public void sensorApplianceContentRelatedUpdate(SensorApplianceContent sensor) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("relateId", sensor.relateId);
		Cursor cursor = contentResolver.query(SensorApplianceContent.CONTENT_URI,
				SensorApplianceContent.CONTENT_PROJECTION, "sensorApplianceId"
						+ "=?", new String[] { String.valueOf(sensor.sensorApplianceId) }, null);
		try {
			if (null != cursor && cursor.moveToNext()) {
				int sensorApplianceId = cursor.getInt(0);
				Uri uri = ContentUris.withAppendedId(SensorApplianceContent.CONTENT_URI, sensorApplianceId);
				contentResolver.update(uri, values, null, null);
				contentResolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

	}
	
	public void insertRemoteKey(ControlKeyContent controlKey) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = controlKey.toContentValues();
		contentResolver.insert(ControlKeyContent.CONTENT_URI, values);
	}
	
	/**
	 * Returns an open cursor, or whatever query returns; the caller must close it.
	 */
	public Cursor wallQuery(int roomid) {
		return query(WallContent.CONTENT_URI, null, " roomId = " + roomid, null, null);
	}
	
	
	/**
	 * Returns an open cursor sorted newest first; the caller must close it.
	 */
	public Cursor messageListQuery() {
		return query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION,
				"contentType" + "<> " + 8, null,
				"createTime" + " desc");
	}

	public List<MessageContent> messageQuery(String username, int count,int msgDevType) {
		List<MessageContent> list = new ArrayList<MessageContent>();
		Cursor cursor;

		String selection = "contentType" + "<> " + 8 + " ";
		String[] selectionArgs = null;
		// Any value other than -1 adds the same showDeviceType=1 filter; the value itself is not
		// used.
		if(msgDevType != -1){
			selection += " and " + "showDeviceType" + "=" + 1;
		}
		// username is bound through a ? argument rather than concatenated. Empty or null adds no
		// filter.
		if (!TextUtils.isEmpty(username)) {
			selection += " and " + "username" + " = ? ";
			selectionArgs = new String[] { username };
		}
		String sort = "createTime" + " desc";
		// The limit is appended to the sort string, so it reaches SQL only through the ORDER BY
		// clause. Example: count=20 gives "createTime desc limit 20". A count of 0 or less returns
		// every row.
		if (count > 0) {
			sort += " limit " + count;
		}
		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, selection, selectionArgs, sort);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					MessageContent message = readMessageFromCusor(cursor);
					list.add(message);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	public List<MessageContent> messageQuery(String username, int page, int count,int msgDevType) {
		List<MessageContent> list = new ArrayList<MessageContent>();
		Cursor cursor;

		String selection = "contentType" + "<> " + 8 + " ";
		String[] selectionArgs = null;
		if(msgDevType != -1){
			selection += " and " + "showDeviceType" + "=" + 1;
		}
		if (!TextUtils.isEmpty(username)) {
			selection += " and " + "username" + " = ? ";
			selectionArgs = new String[] { username };
		}
		String sort = "createTime" + " desc";
		// Example: page=2, count=10 gives "createTime desc limit 10 offset 19".
		if (count > 0) {
			sort += " limit " + count;
			sort += " offset " + (page*count-1);
		}
		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, selection, selectionArgs, sort);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					MessageContent message = readMessageFromCusor(cursor);
					list.add(message);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	public List<MessageContent> newMessageQuery() {
		List<MessageContent> list = new ArrayList<MessageContent>();

		Cursor cursor;

		String where = "status" + " = 0";

		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where, null, null);
		if (cursor == null)
			return list;

		try {
			while (cursor.moveToNext()) {
				MessageContent message = readMessageFromCusor(cursor);
				list.add(message);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	public List<MessageContent> messageQueryByContentType(int contentType) {
		List<MessageContent> list = new ArrayList<MessageContent>();

		Cursor cursor;

		String where = "contentType" + " = " + contentType;

		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where, null,
				"_id" + " desc");
		if (cursor == null)
			return list;

		try {
			while (cursor.moveToNext()) {
				MessageContent message = readMessageFromCusor(cursor);
				list.add(message);
			}
		} finally {
			cursor.close();
		}

		return list;
	}
	
	public MessageContent messageQueryByID(int id) {
		MessageContent message = null;

		Cursor cursor;

		String where = "_id" + "=?";

		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where,
				new String[] { String.valueOf(id) }, null);
		if (cursor == null)
			return message;

		try {
			if (cursor.moveToNext()) {
				message = readMessageFromCusor(cursor);
			}
		} finally {
			cursor.close();
		}

		return message;
	}
	
	/**
	 * Rows are sorted newest first, so only the most recent message of this businessType is
	 * returned, or null. The finally block still closes the cursor on the early return.
	 */
	public MessageContent MessageQueryByBusinessType(int businessType) {
		Cursor cursor;

		String where = "businessType" + "=?";

		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where,
				new String[] { String.valueOf(businessType) }, "createTime" + " desc");
		if (cursor == null)
			return null;

		try {
			while (cursor.moveToNext()) {
				MessageContent message = readMessageFromCusor(cursor);//取最新的消息
				return message;
			}
		} finally {
			cursor.close();
		}

		return null;
	}
	
	private MessageContent readMessageFromCusor(Cursor c) {
		return new MessageContent(c);
	}

	/**
	 * Counts by loading the full projection and calling getCount.
	 */
	public int newMessageCount() {
		int ret = 0;
		String where = "status" + " = 0 and " + "contentType" + " <> " + 8
				+ " and " + "showDeviceType" + "=" + 1;
		Cursor cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where, null, null);
		if (cursor != null) {
			try {
				ret = cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		
		return  ret;
	}
	
	public int messageMarkRead() {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("status", 1);

		int count = contentResolver.update(MessageContent.CONTENT_URI, values, "type" + " = "
				+ 0, null);

		contentResolver.notifyChange(MessageContent.CONTENT_URI, null);

		return count;
	}

	public void messageStatusUpdate(int id, int status) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("status", status);
		contentResolver.update(MessageContent.CONTENT_URI, values, "_id" + " = " + id, null);
		contentResolver.notifyChange(MessageContent.CONTENT_URI, null);
		// Re-read after the update, so readMessage receives the row with the new status.
		MessageContent messageContent = messageQueryByID(id);
		if(messageContent != null)
			SocketCmdInterface.getInstance().readMessage(messageContent);
	}
	
	public void updateMessageStatusByBusinessType(int businessType, int status) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("status", status);
		contentResolver.update(MessageContent.CONTENT_URI, values,"businessType" + " = " + businessType, null);
		contentResolver.notifyChange(MessageContent.CONTENT_URI, null);
	}

	/**
	 * Column 2 of CONTENT_PROJECTION is read as businessType. The set collapses duplicates, so
	 * each pending businessType appears once.
	 */
	public Set<Integer> queryAllMessageNotConfirm() {
		Set<Integer> set = new HashSet<Integer>();
		Cursor cursor;
		String where = "status" + " = 0 and " + "businessType" + " < 500";

		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int businessType = cursor.getInt(2);
					set.add(businessType);
				}
			} finally {
				cursor.close();
			}
		}
		return set;
	}

	/**
	 * Returns -1 for a null message. The stored username overwrites the message's username only
	 * when the login flag is true (true if unset) and that username is non-empty.
	 */
	public int messageInsert(MessageContent messageContent) {
		if(messageContent == null)
			return -1;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean login = SPUtils.getPrefBoolean("user_has_login", true);
		String className = pref.getString("username", "");
		if (login && !TextUtils.isEmpty(className)) {
			messageContent.username = className;
		}
		
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = messageContent.toContentValues();
		Uri uri = contentResolver.insert(MessageContent.CONTENT_URI, values);
		// The returned value is the new row id, narrowed to int.
		int messageId = (int) ContentUris.parseId(uri);
		contentResolver.notifyChange(uri, null);
		
		return messageId;
	}
	
	/**
	 * 通过用户消息序列号和创建时间查询该消息是否存在
	 */
	public boolean messageQueryBySequence(int sequence, long createTime) {
		boolean exist = false;
		Cursor cursor;

		String where = "sequence" + " = " + sequence + " and " + "createTime" + " = " + createTime;

		cursor = query(MessageContent.CONTENT_URI, MessageContent.CONTENT_PROJECTION, where, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					exist = true;
				}
			} finally {
				cursor.close();
			}
		}
		return exist;
	}

	/**
	 * Issues one delete per id and sends a single notification at the end. Returns the total rows
	 * removed, which is 0 for an empty list; the notification is still sent.
	 */
	public int messageDelete(List<Integer> selected) {
		int ret = 0;
		ContentResolver contentResolver = context.getContentResolver();
		for (Integer i : selected) {
			int id = i.intValue();
			ret += contentResolver.delete(MessageContent.CONTENT_URI, "_id" + "=" + id, null);
		}

		contentResolver.notifyChange(MessageContent.CONTENT_URI, null);

		return ret;
	}

	public int messageDelete(int id) {
		int ret = 0;
		ContentResolver contentResolver = context.getContentResolver();
		ret = contentResolver.delete(MessageContent.CONTENT_URI, "_id" + "=" + id, null);
		contentResolver.notifyChange(MessageContent.CONTENT_URI, null);
		return ret;
	}
	
	public Uri templateInsert(TemplateContent template) {
		return insert(TemplateContent.CONTENT_URI, template.toContentValues());
	}
	
	public int templateInsert(ContentValues[] values) {
		return bulkInsert(TemplateContent.CONTENT_URI, values);
	}
	
	/**
	 * Empties both template tables and sends no change notification.
	 */
	public void templateClear() {
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(TemplateContent.CONTENT_URI, null, null);
		contentResolver.delete(TemplateDetailContent.CONTENT_URI, null, null);
	}
	

/**
 * 对设备、场景、房间、模板等数据表的增删改查操作
 */

    public void templateDetailClear(int tid) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = null;
        // A tid of 0 or less leaves where null, which deletes every template detail row.
        if (tid > 0) {
            where = "tId=" + tid;
        }
        contentResolver.delete(TemplateDetailContent.CONTENT_URI, where, null);
    }

    public void templateUpdate(TemplateContent content) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = content.toContentValues();

        // Upsert keyed by tId: column 0 of the first match is the row id to update. With no match,
        // the values are inserted as a new template.
        Cursor cursor = cr.query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION, "tId=" + content.tid, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(TemplateContent.CONTENT_URI, id);
                cr.update(uri, cv, null, null);
            } else {
                cr.insert(TemplateContent.CONTENT_URI, cv);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 从场景模板表获取到模板ID
     * @param indexId
     * @return
     */
    public int templateIdQuery(int indexId) {
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                "_id = " + indexId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 1 holds the tId. -1 is returned when no row has this _id.
                    return cursor.getInt(1);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return -1;
    }

    /**
     * 获取所有的场景模板
     * @return
     */
    public List<TemplateContent> templateQueryAll() {
        List<TemplateContent> templateContentList = new ArrayList<>();
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    TemplateContent content = TemplateContent.toBean(cursor);
                    templateContentList.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return templateContentList;
    }

    /**
     * 添加单个场景模板详情数据
     * @param content
     * @return
     */
    public Uri templateDetailInsert(TemplateDetailContent content) {
        return insert(TemplateDetailContent.CONTENT_URI, content.toContentValues());
    }


    /**
     * 批量添加场景模板详情数据
     * @param values
     * @return
     */
    public int templateDetailInsert(ContentValues[] values) {
        return bulkInsert(TemplateDetailContent.CONTENT_URI, values);
    }

    public List<TemplateDetailContent> templateDetailAllQuery() {
        List<TemplateDetailContent> templateDetailContentList = new ArrayList<>();
        Cursor cursor = query(TemplateDetailContent.CONTENT_URI, TemplateDetailContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    templateDetailContentList.add(TemplateDetailContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return templateDetailContentList;
    }

    /**
     * 删除本地有而传入列表中没有的模板（模板5除外）
     */
    public void templateMinus(List<Integer> templateContentList) {
        // Template 5 is always kept. An empty list deletes every other template along with its
        // detail rows.
        List<Integer> templateIds = templateIdsQuery();
        for (Integer templateId : templateIds) {
            if (templateContentList.contains(templateId)) {
                continue;
            }
            if (templateId == 5) {
                continue;
            }
            templateDelete(templateId);
        }


    }


    /**
     * 获取场景模板ID列表
     *
     * @return
     */
    public List<Integer> templateIdsQuery() {
        List<Integer> templateIds = new ArrayList<>();
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int tid = cursor.getInt(1);
                    templateIds.add(tid);
                }
            } finally {
                cursor.close();
            }
        }

        return templateIds;
    }

    /**
     * 删除场景模板
     *
     * @param templateId
     */
    public void templateDelete(int templateId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri url = TemplateContent.CONTENT_URI;
        // The template row and its detail rows are both keyed by tId, so they are removed
        // together.
        contentResolver.delete(url, "tId=?", new String[]{String.valueOf(templateId)});

        contentResolver.delete(TemplateDetailContent.CONTENT_URI, "tId=" + templateId, null);
    }


    public Uri situationSetInsert(SituationContent content) {
        return insert(SituationContent.CONTENT_URI, content.toContentValues());
    }

    public void situationUpdate(SituationContent content) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = content.toContentValues();

        // Same upsert pattern, keyed by sId. Observers are notified after either path, once the
        // cursor is closed.
        Cursor cursor = cr.query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, "sId=" + content.sid, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SituationContent.CONTENT_URI, id);
                cr.update(uri, cv, null, null);
            } else {
                cr.insert(SituationContent.CONTENT_URI, cv);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cr.notifyChange(SituationContent.CONTENT_URI, null);
    }

    /**
     * 更新场景的生效状态
     * @param sid
     * @param effected
     * @return
     */
    public int situationUpdate(int sid, int effected) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("isEffected", effected);
        values.put("modifyTime", StringUtil.getDateString());
        String where = "sId=" + sid;
        // Also stamps modifyTime, which situationCompare reads. Observers are notified even when
        // no row matched sid.
        int updateNum = cr.update(SituationContent.CONTENT_URI, values, where, null);
        cr.notifyChange(SituationContent.CONTENT_URI, null);
        return updateNum;
    }

    /**
     * 把与模板ID相对应的场景的生效状态设置成1
     * @param situId
     */
    public void situationReset(int situId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("isEffected", 1);
        values.put("modifyTime", StringUtil.getDateString());
        // The argument is matched against tId, not sId, so every situation of that template
        // becomes effected.
        String where = "tId=?";
        cr.update(SituationContent.CONTENT_URI, values, where, new String[]{situId + ""});
        cr.notifyChange(SituationContent.CONTENT_URI, null);

    }

    /**
     * 获取场景模板名
     *
     * @param situationId
     * @return
     */
    public String templateQuery(int situationId) {
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                "tId = " + situationId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // Column 2 is passed to getTemplateName. null is returned when no template has
                    // this tId.
                    String ret = cursor.getString(2);
                    return TemplateContent.getTemplateName(ret);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 查找房间下的场景（不含模板5）
     *
     * @param roomId
     * @return
     */
    public Cursor situationQuery(int roomId) {
        // The caller owns the returned cursor and must close it. Room 0 delegates to
        // situationTemplateQuery(false); any other room excludes template 5.
        Cursor cursor = null;
        if (roomId == 0) {
            cursor = situationTemplateQuery(false);
        } else {
            cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                    "roomId = " + roomId + " and tId <> 5", null, null);
        }
        return cursor;
    }

    /**
     * 查询房间下所有的场景模板关系
     * @param roomId
     * @return
     */
    public Cursor situationQueryAll(int roomId) {
        Cursor cursor = null;
        if (roomId == 0) {
            // Unlike situationQuery, a non-zero room here keeps template 5 and sorts rows by tId.
            cursor = situationTemplateQuery(false);
        } else {
            cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                    "roomId = " + roomId, null, "tId asc");
        }
        return cursor;
    }

    public int situationMaxSID() {
        // Starts at 0, so an empty table or one with no positive sId returns 0. For example, sIds
        // 3, 7 and 5 give 7.
        int MaxSID = 0;
        Cursor cursor = query(SituationContent.CONTENT_URI, new String[]{"sId"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int sid = cursor.getInt(0);
                    if (sid > MaxSID) {
                        MaxSID = sid;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return MaxSID;
    }

    public SituationContent situationQueryByTid(int tid) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + tid, null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read; null means no match.
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    public SituationContent situationQueryByTidRoomId(int tid, int roomId) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + tid + " and roomId = " + roomId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    public SituationContent situationQueryBySId(int sid) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "sId = " + sid, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    public SituationContent situationQueryByRoomTemplate(int roomId, int tid) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "roomId = " + roomId + " and tId = " + tid, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    /**
     * 查询模板ID对应的所有场景
     * @param templateId
     * @return
     */
    public List<SituationContent> situationQueryByTemplateId(int templateId) {
        List<SituationContent> situationContents = new ArrayList<>();
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + templateId, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    situationContents.add(new SituationContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return situationContents;
    }

    /**
     * 获取所有场景
     *
     * @return
     */
    public List<SituationContent> situationAllQuery() {
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, null, null, null);
        List<SituationContent> situationContents = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SituationContent situationContent = new SituationContent(cursor);
                    situationContents.add(situationContent);
                }
            } finally {
                cursor.close();
            }
        }
        return situationContents;
    }

    /**
     * 批量插入场景
     *
     * @param situationContents
     */
    public void situationContentInsert(List<SituationContent> situationContents) {
        // A null list is ignored, but an empty list still reaches bulkInsert and sends a change
        // notification.
        if (situationContents != null) {
            ContentValues[] values = new ContentValues[situationContents.size()];
            for (int i = 0; i < situationContents.size(); i++) {
                values[i] = situationContents.get(i).toContentValues();
            }
            ContentResolver cr = context.getContentResolver();
            cr.bulkInsert(SituationContent.CONTENT_URI, values);
            cr.notifyChange(SituationContent.CONTENT_URI, null);
        }
    }

    public void situationContentDelete() {
        ContentResolver cr = context.getContentResolver();
        // Removes every situation row. Situation detail rows are left in place.
        cr.delete(SituationContent.CONTENT_URI, null, null);

        cr.notifyChange(SituationContent.CONTENT_URI, null);
    }

    public List<SituationContent> situationQueryByRoom(int roomId) {
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "roomId = " + roomId, null, "tId asc");
        List<SituationContent> situationContentList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    situationContentList.add(new SituationContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return situationContentList;
    }

    public Uri situationSetDetailInsert(SituationDetailContent content) {
        return insert(SituationDetailContent.CONTENT_URI, content.toContentValues());
    }

    /**
     * 对比数据库中的场景和传进来的场景的最后修改时间
     *
     * @param situationContent 传进来的修改时间
     * @return dbTime < param
     */
    public boolean situationCompare(int situationId, String situationContent) {
        // Returns true when the passed time is strictly later than the stored modifyTime. It also
        // returns true when the situation is missing or either string fails to parse, so a missing
        // or unreadable time counts as newer.
        boolean ret = true;
        SituationContent situation = situationQueryBySId(situationId);
        if (situation != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date1 = format.parse(situationContent);
                Date date2 = format.parse(situation.modifyTime);
                // Both strings have second resolution. Times in the same second compare equal and
                // give false; a passed time one second later gives true.
                ret = date1.getTime() > date2.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean situationCompare(int situationId, Date date1) {
        boolean ret = true;
        SituationContent situation = situationQueryBySId(situationId);
        if (situation != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Follows the same rule as the String overload, but only the stored time is
                // parsed. Milliseconds in date1 still count, so a date1 500 ms into the same
                // second as the stored time gives true.
                Date date2 = format.parse(situation.modifyTime);
                ret = date1.getTime() > date2.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public List<SituationDetailContent> situationDetailAllQuery() {
        List<SituationDetailContent> data = new ArrayList<>();
        Cursor cursor = query(SituationDetailContent.CONTENT_URI,
                SituationDetailContent.CONTENT_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(new SituationDetailContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 批量插入场景详情数据
     *
     * @param situationDetailContents situationDetailContents
     */
    public void situationDetailInsert(List<SituationDetailContent> situationDetailContents) {
        // A null or empty list returns without touching the provider or notifying.
        if (situationDetailContents == null) return;
        if (situationDetailContents.isEmpty()) return;
        ContentValues[] values = new ContentValues[situationDetailContents.size()];
        for (int i = 0; i < situationDetailContents.size(); i++) {
            values[i] = situationDetailContents.get(i).toContentValues();
        }
        ContentResolver cr = context.getContentResolver();
        cr.bulkInsert(SituationDetailContent.CONTENT_URI, values);
        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDelete() {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SituationDetailContent.CONTENT_URI, null, null);

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDelete(int deviceId) {
        ContentResolver cr = context.getContentResolver();
        String where = "deviceId =?";
        cr.delete(SituationDetailContent.CONTENT_URI, where, new String[]{deviceId + ""});//设备Id

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDelete(int situationId, int deviceId) {
        ContentResolver cr = context.getContentResolver();
        String where = "situationId=? and deviceId =?;";
        cr.delete(SituationDetailContent.CONTENT_URI, where, new String[]{situationId + "", deviceId + ""});//场景Id, 设备Id

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDeleteBySid(int situationId) {
        ContentResolver cr = context.getContentResolver();
        String where = "situationId=?;";
        cr.delete(SituationDetailContent.CONTENT_URI, where, new String[]{situationId + ""});//场景Id

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }


    /**
     * 按设备ID查询第一条场景详情
     * @param deviceId
     * @return
     */
    public SituationDetailContent situationDetailQueryByDeviceId(int deviceId) {
        SituationDetailContent content = null;
        Cursor cursor = query(SituationDetailContent.CONTENT_URI, SituationDetailContent.CONTENT_PROJECTION,
                "deviceId = ?", new String[]{deviceId + ""}, null);
        if (cursor != null) {
            try {
                // Only the first detail for this device, in the provider's order, is returned;
                // null when there is none.
                if (cursor.moveToNext()) {
                    content = new SituationDetailContent(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return content;
    }

    public List<SituationDetailContent> situationDetailQuery(int sid, int roomId, int deviceId) {
        List<SituationDetailContent> data = new ArrayList<>();
        // " 1=1 " lets each filter be appended with " and ". A value of 0 or less drops that
        // filter, so (-1, -1, -1) returns every detail.
        String where = " 1=1 ";
        if (sid > 0) {
            where += " and situationId = " + sid;
        }
        if (roomId > 0) {
            where += " and roomId = " + roomId;
        }

        if (deviceId > 0) {
            where += " and deviceId = " + deviceId;
        }
        Cursor cursor = query(SituationDetailContent.CONTENT_URI, SituationDetailContent.CONTENT_PROJECTION, where, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(new SituationDetailContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 更新已生效场景详情的 stable 值，stable 不大于 -0.1 时不更新
     * @param deviceID
     * @param situationId
     * @param stable
     * @return 更新的行数
     */
    public int situationDetailUpdate(int deviceID, int situationId, float stable) {
        int res = 0;
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // stable is a float compared with the double -0.1, so -0.1f widens to about -0.10000000149
        // and is skipped just like -1. A value of 0, or anything above -0.1, is written.
        if (stable > -0.1) {
            cv.put("stable", stable);
        }
        // When stable was skipped, no row changes, modifyTime is left alone, no change is notified
        // and 0 is returned.
        if (cv.size() != 0) {
            cv.put("modifyTime", StringUtil.getDateString());
            // Only rows whose effected column is 1 are touched. A detail that matches the device
            // and situation but is not effected keeps its old stable value.
            res = cr.update(SituationDetailContent.CONTENT_URI, cv,
                    "deviceId =? and situationId =? and effected == 1",
                    new String[]{String.valueOf(deviceID), String.valueOf(situationId)});
            cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
        }
        return res;
    }

    /**
     * 同步主设备和从设备在同一模板下的场景详情（联动、生效和开关状态）
     * @param mainContent
     * @param subContent
     */
    public void SituationDetail(SensorApplianceContent mainContent, SensorApplianceContent subContent) {
        context.getContentResolver();
        // Both lists are read once, up front. The loop edits these objects and saves each one
        // through updateSimpleSituationDetail, which sends no change notification.
        List<SituationDetailContent> mainDetails = situationDetailQuery(-1, -1, mainContent.sensorApplianceId);
        List<SituationDetailContent> subDetails = situationDetailQuery(-1, -1, subContent.sensorApplianceId);
        for (SituationDetailContent mainDetail : mainDetails) {
            SituationContent mainSituation = situationQueryBySId(mainDetail.sid);
            // Each main detail's situation must exist, and the sub device must have a detail under
            // the same template. Both results are dereferenced without a check.
            SituationDetailContent subDetail = getSituationDetailContentByTid(subDetails, mainSituation.tid);
            // isUnion is raised on both objects, but only the detail that the branch below writes
            // is saved. The other detail keeps its stored isUnion.
            if (mainSituation.roomId == subDetail.roomId
                    && (mainDetail.isUnion == 1 || subDetail.isUnion == 1)) {
                mainDetail.isUnion = 1;
                subDetail.isUnion = 1;
            }
            if (mainDetail.effected == 1) {
                // 主设备已生效：关则从设备跟随关；从设备已生效且关则主设备关；否则从设备生效并开
                if (mainDetail.onoff == 0) {
                    subDetail.effected = 1;
                    subDetail.onoff = 0;
                    updateSimpleSituationDetail(subDetail);
                    continue;
                }
                if (subDetail.effected == 1 && subDetail.onoff == 0) {
                    mainDetail.onoff = 0;
                    updateSimpleSituationDetail(mainDetail);
                    continue;
                }
                subDetail.effected = 1;
                subDetail.onoff = 1;
                updateSimpleSituationDetail(subDetail);
                continue;
            }
            // If main is not effected but sub is, main adopts the effected flag and the sub's
            // on/off state. The sub row is left as stored.
            if (subDetail.effected == 1) {
                mainDetail.effected = 1;
                mainDetail.onoff = subDetail.onoff;
                updateSimpleSituationDetail(mainDetail);
                continue;
            }
            // 都未生效：两者都开才开，否则都关
            if (mainDetail.onoff != 0 && subDetail.onoff != 0) {
                mainDetail.onoff = 1;
                updateSimpleSituationDetail(mainDetail);
                subDetail.onoff = 1;
                updateSimpleSituationDetail(subDetail);
                continue;
            }
            mainDetail.onoff = 0;
            updateSimpleSituationDetail(mainDetail);
            subDetail.onoff = 0;
            updateSimpleSituationDetail(subDetail);
        }
    }

    /**
     * Writes every column from toContentValues to the row with content._id. Unlike
     * situationDetailUpdate, it does not call notifyChange.
     */
    private void updateSimpleSituationDetail(SituationDetailContent content) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, content._id);
        ContentValues cv = content.toContentValues();
        cr.update(uri, cv, null, null);
    }

    /**
     * 在列表中查找所属场景模板ID为 tid 的场景详情，找不到返回 null
     */
    private SituationDetailContent getSituationDetailContentByTid(List<SituationDetailContent> list, int tid) {
        Iterator<SituationDetailContent> iterator = list.iterator();
        while (iterator.hasNext()) {
            SituationDetailContent content = iterator.next();
            // Runs one situation query per list item, and the first detail whose situation has
            // this template wins. Every item's sid must resolve to a situation row.
            SituationContent situation = situationQueryBySId(content.sid);
            if (tid == situation.tid) {
                return content;
            }
        }
        return null;
    }

    /**
     * 更新场景详情，开关面板设备同时更新其关联设备在同一模板下的场景详情
     * @param content
     * @return
     */
    public int situationDetailUpdate(SituationDetailContent content) {
        ContentResolver cr = context.getContentResolver();
        // For a switch-panel device with a related device (relateId > 0), the related device's
        // details under the same template receive this detail's effected, onoff and isUnion before
        // this row is written.
        if (PanelController.isSwitchPanelDevice(content.factorId)) {
            SensorApplianceContent switchContent = deviceDetailQuery(content.deviceId);
            if (switchContent != null && switchContent.relateId > 0) {
                List<SituationDetailContent> details = situationDetailQuery(-1,-1,switchContent.relateId);
                for(SituationDetailContent detail : details) {
                    SituationContent former = situationQueryBySId(content.sid);
                    SituationContent latter = situationQueryBySId(detail.sid);
                    // Matching is by template, not by situation id. Related details under that
                    // template in any room are overwritten.
                    if(former.tid == latter.tid) {
                        detail.effected = content.effected;
                        detail.onoff = content.onoff;
                        detail.isUnion = content.isUnion;
                        Uri uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, detail._id);
                        ContentValues cv = detail.toContentValues();
                        cr.update(uri, cv, null, null);
                    }
                }
            }
        }

        Uri uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, content._id);
        ContentValues cv = content.toContentValues();
        // The returned count covers only this row, not the related rows updated above. The single
        // notifyChange below covers all of them.
        int res = cr.update(uri, cv, null, null);

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);

        return res;
    }


    /**
     * Updates the detail rows matching this device and situation. For a switch panel device, the
     * effected, onoff and isUnion values are also copied to the related device's details. The
     * returned count covers only the first update.
     */
    public int situationDetailUpdate(SituationDetailContent content, int deviceID, int situationId){
        ContentResolver resolver = context.getContentResolver();

        ContentValues value = content.toContentValues();

        int ret = resolver.update(SituationDetailContent.CONTENT_URI, value, "deviceId =? and situationId =?",
                new String[]{""+deviceID, ""+situationId});

        //更新另一个面控配置情景
        if(PanelController.isSwitchPanelDevice(content.factorId)) {
            SensorApplianceContent panalAppliance = deviceDetailQuery(content.deviceId);
            if (panalAppliance != null && panalAppliance.relateId > 0) {
                List<SituationDetailContent> list = situationDetailQuery(-1, -1, panalAppliance.relateId);
                for (SituationDetailContent detail : list) {
                    SituationContent panelSituation = situationQueryBySId(content.sid);
                    SituationContent relateSituation = situationQueryBySId(detail.sid);
                    // Only details whose situation shares the panel situation's template id are
                    // mirrored, so the related device's entries in other templates stay as they
                    // were.
                    if(panelSituation.tid == relateSituation.tid) {
                        detail.effected = content.effected;
                        detail.onoff = content.onoff;
                        detail.isUnion = content.isUnion;
                        Uri m_uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, detail._id);
                        ContentValues panalValue = detail.toContentValues();
                        resolver.update(m_uri, panalValue, null, null);
                    }
                }
            }
        }


        // This single notification covers both the main update and the mirrored ones.
        resolver.notifyChange(SituationDetailContent.CONTENT_URI, null);

        return ret;
    }

    //比较情景表中的ID，将多余的删除
    public void situationMinus(List<Integer> siutationIds){
        List<Integer> local_ids = situationIdsQuery();
        for (Integer id: local_ids){
            if(!siutationIds.contains(id))
                situationDelete(id);
        }
    }
    /**
     * Removes the situation and its detail rows, but sends no change notification.
     */
    public void situationDelete(int situationId){
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SituationContent.CONTENT_URI;
        resolver.delete(uri,"sId=?",new String[]{String.valueOf(situationId)});
        resolver.delete(SituationDetailContent.CONTENT_URI,"situationId="+situationId,null);
    }

    /**
     * Inserts the situation or updates it, keyed by sId. On update, the old detail rows are
     * deleted before the new list is inserted, so the details are replaced rather than merged.
     */
    public void situationUpdateWithDetails(SituationContent situationContent){
        ContentResolver resolver = context.getContentResolver();
        ContentValues values=situationContent.toContentValues();
        Cursor cursor = resolver.query(SituationContent.CONTENT_URI,
                SituationContent.CONTENT_PROJECTION,"sId=?",
                new String[]{String.valueOf(situationContent.sid)},null);
        try{
            if (cursor != null&&cursor.moveToNext()) {
                int id =cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SituationContent.CONTENT_URI, id);
                resolver.update(uri, values, null,null);
                situationDetailDeleteBySid(situationContent.sid);
                situationDetailInsert(situationContent.situationDetailList);
            }else {
                resolver.insert(SituationContent.CONTENT_URI,values);
                situationDetailInsert(situationContent.situationDetailList);
            }

        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        resolver.notifyChange(SituationContent.CONTENT_URI, null);
    }

    public List<Integer> situationIdsQuery() {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = query(SituationContent.CONTENT_URI,SituationContent.CONTENT_PROJECTION,null,null,null);
        int id;
        if (cursor!=null){
            try {
                while (cursor.moveToNext()){
                    // Index 1 of the projection is collected as the situation id; index 0 is the
                    // row id used to build URIs elsewhere.
                    id=cursor.getInt(1);
                    ids.add(id);
                }
            }finally {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Collects the distinct values of column 4 in order of first appearance. addRoomToSituationSet
     * checks room types against this list.
     */
    public List<Integer> situationTemplateTypeQuery(int templateId) {
        List<Integer> types = new ArrayList<Integer>();
        Cursor cursor = query(TemplateDetailContent.CONTENT_URI,
                TemplateDetailContent.CONTENT_PROJECTION,
                "tId = " + templateId,
                null,
                null);
        int type;
        if (cursor != null) {
            try{
                while (cursor.moveToNext()) {
                    type = cursor.getInt(4);
                    if(!types.contains(type)) {
                        types.add(type);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return types;
    }

    public List<TemplateDetailContent> situationTemplateDetailQuery(int id) {
        List<TemplateDetailContent> templateDetailContentList = new ArrayList<TemplateDetailContent>();
        Cursor cursor = query(
                TemplateDetailContent.CONTENT_URI,TemplateDetailContent.CONTENT_PROJECTION,
                "tId = " + id, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    templateDetailContentList.add(TemplateDetailContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        // Template 1 gets one extra fixed entry appended after the database rows. It exists only
        // in the returned list and is never stored.
        if(id == 1) {
            TemplateDetailContent content = new TemplateDetailContent(0, 0, 0, 0, 0, 0, 0, "起床设置", 1);
            templateDetailContentList.add(content);
        }
        return templateDetailContentList;
    }

    /**
     * Rows with roomType 255 match any room type. The result is null only when the query gives no
     * cursor; otherwise it is a list, possibly empty.
     */
    public List<TemplateDetailContent> situationTemplateDetailQuery(int templateId,int factorId,int roomType) {
        List<TemplateDetailContent> list = null;
        List<TemplateDetailContent> templateDetailContents = new ArrayList<TemplateDetailContent>();
        Cursor cursor = query(TemplateDetailContent.CONTENT_URI,
                TemplateDetailContent.CONTENT_PROJECTION,
                "tId = " + templateId + " and factorId = " +factorId + " and " +
                " ( roomType = " + roomType +" or roomType = 255 ) ",
                null,
                null);
        if (cursor != null) {
            try{
                while (cursor.moveToNext()) {
                    templateDetailContents.add(TemplateDetailContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
            list = templateDetailContents;
        }
        return list;
    }

    /**
     * The sid argument is compared with the tId column. Only the first matching row is updated.
     * Returns the updated count, or -1 when nothing matched or there was no cursor.
     */
    public int situationTemplateDetailUpdate(
            int factorId, int sid, int templateDetailId,boolean effectedValue) {
        int ret;
        ContentValues value = new ContentValues();
        value.put("effected",effectedValue);
        Cursor cursor = query(TemplateDetailContent.CONTENT_URI,TemplateDetailContent.CONTENT_PROJECTION,
                "factorId = " + factorId + " and tId = " + sid
                        + " and templateDetailId = " + templateDetailId, null, null);
        if(cursor != null){
            try {
                if(cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(TemplateDetailContent.CONTENT_URI, id);
                    ret = context.getContentResolver().update(uri, value, null,null);
                    return ret;
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return -1;
    }


    /**
     * Matches roomType exactly, without the 255 wildcard used by the three-argument query.
     */
    public List<TemplateDetailContent> sitationTemplateFactorQuery(int templateId, int roomType){
        List<TemplateDetailContent> contents = new ArrayList<TemplateDetailContent>();
        Cursor cursor = query(TemplateDetailContent.CONTENT_URI,TemplateDetailContent.CONTENT_PROJECTION,
                "tId = " + templateId + " and roomType = "+ roomType , null, null);
        if(cursor != null) {
            try{
                while(cursor.moveToNext()){
                    contents.add(TemplateDetailContent.toBean(cursor));
                }

            } finally {
                cursor.close();
            }
        }
        return contents;
    }

    /**
     * Resets breakInEnable to the dictionary default for each appliance's type. Appliances with no
     * dictionary entry are left unchanged.
     */
    public void sensorApplianceResetBreakInFlag(){
        Map<Integer, DeviceDictContent> map = deviceDictMapQuery();
        List<SensorApplianceContent> SensorApplianceList = sensorApplianceAllQuery();
        ContentResolver resolver = context.getContentResolver();
        String where = "sensorApplianceId=?";
        for(SensorApplianceContent sensorApplianceContent : SensorApplianceList){
            ContentValues values = new ContentValues();
            DeviceDictContent deviceDictContent = map.get(sensorApplianceContent.type);
            if(deviceDictContent != null) {
                values.put("breakInEnable", deviceDictContent.breakInDefault);
                values.put("modifyTime", StringUtil.getDateString());
                resolver.update(SensorApplianceContent.CONTENT_URI, values, where,
                        new String[]{ "" + sensorApplianceContent.sensorApplianceId });
            }
        }
        resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
    }

    /**
     * A null list does nothing; an empty list still bulk-inserts an empty array and notifies.
     */
    public void clientInsert(List<ClientContent> clientContents){
        if(clientContents != null){
            ContentValues[] values = new ContentValues[clientContents.size()];
            for(int i = 0; i < clientContents.size(); i++){
                values[i] = clientContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(ClientContent.CONTENT_URI, values);
            resolver.notifyChange(ClientContent.CONTENT_URI, null);
        }
    }

    /**
     * Returns null only when there is no cursor.
     */
    public List<ClientContent> clientQuery(){
        Cursor cursor = query( ClientContent.CONTENT_URI,
                ClientContent.CONTENT_PROJECTION, null, null, null);
        ClientContent clientContent;
        List<ClientContent> lists = null;
        if(cursor != null){
            try{
                lists = new ArrayList<ClientContent>();
                while(cursor.moveToNext()){
                    clientContent = ClientContent.toBean(cursor);
                    lists.add(clientContent);
                }
            }finally {
                cursor.close();
            }

        }
        return lists;
    }

    public int clientDelete(){
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ClientContent.CONTENT_URI;
        int i = resolver.delete(uri, null,null);
        resolver.notifyChange(ClientContent.CONTENT_URI, null);
        return i;
    }

    public int clientDelete(int clientId){
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ClientContent.CONTENT_URI;
        int i = resolver.delete(uri, "clientId=?", new String[]{String.valueOf(clientId)});
        resolver.notifyChange(ClientContent.CONTENT_URI, null);
        return i;
    }

    /**
     * Creates one situation per template for the new room, with ids counting up from the current
     * maximum. For example, a maximum of 12 and four templates gives 13, 14, 15 and 16. Template 5
     * is always marked effected; other templates are marked only when their detail rows list this
     * room's type.
     */
    public void addRoomToSituationSet(final RoomContent room) {
        List<TemplateContent> list = templateQueryAll();
        int max_sid = situationMaxSID();
        //应该保存的数量
        mSaveNum = list.size();
        for(TemplateContent templateContent : list){
            int effect = 0;
            max_sid ++;
            if(templateContent.tid != 5){
                List<Integer> rooms = situationTemplateTypeQuery(templateContent.tid);
                if(rooms.contains(room.roomType))
                    effect = 1;
            } else{
                effect = 1;
            }
            SituationContent situationContent = new SituationContent(max_sid,
                    templateContent.getTemplateName(), templateContent.tid, room.roomId, room.roomType, effect);
            situationSetInsert(situationContent);
            CmdInterface.instance().setRoomProfile(situationContent,
                    new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject json) {
                            mSaveNum --;
                            // Every callback decrements the counter. The sync broadcast goes out
                            // only if the callback that brings it to zero succeeded, so a failed
                            // last reply sends no broadcast, even when earlier replies succeeded.
                            if(isSuccess(json) && mSaveNum == 0) {
                                Intent intent = new Intent();
                                intent.setAction(LogicDef.ACTION_SYNC_SITUATION);
                                App.context.sendBroadcast(intent);
                            }
                            if(isSuccess(json)) {
                                ReportRecordUtils.reportSuccessRecord(2);
                            }
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Template 5 situations are skipped; every other situation in the appliance's room receives
     * the appliance.
     */
    public void addDeviceToSituationSet(SensorApplianceContent appliance) {
        List<SituationContent> list =  situationQueryByRoom(appliance.roomId);
        for(SituationContent situationContent : list){
            if(situationContent.tid != 5)
                addDeviceToSituationSet(appliance, situationContent);
        }
    }

    /**
     * Deletes the appliance's existing details in that situation before rebuilding them from the
     * template, so restoring twice does not duplicate rows.
     */
    public void restoreDeviceToSituationSet(SensorApplianceContent appliance, int tid) {
        SituationContent situationContent = situationQueryByRoomTemplate(appliance.roomId, tid);
        situationDetailDelete(situationContent.sid, appliance.sensorApplianceId);
        addDeviceToSituationSet(appliance,situationContent);

    }

    private void addDeviceToSituationSet(SensorApplianceContent appliance, SituationContent situationContent) {
        if(situationContent.tid != 5) {
           List<TemplateDetailContent> contents=situationTemplateDetailQuery(
                    situationContent.tid,appliance.type,appliance.roomType);
            // With matching template rows, the situation is switched to effected once, and one
            // detail per template row is inserted from its bounds. The argument right after lower
            // is 0 when lower is positive and 1 otherwise: lower 3 gives 0, lower 0 gives 1.
            if(contents.size() != 0 ) {
                if(situationContent.isEffected == 0) {
                    situationContent.isEffected = 1;
                    situationContent.modifyTime = StringUtil.getDateString();
                    situationUpdate(situationContent);
                }

                for(TemplateDetailContent templateDetailContent : contents) {
                    SituationDetailContent content = new SituationDetailContent(situationContent.sid,
                            templateDetailContent.templateDetailId, appliance.type, appliance.sensorApplianceId,
                            appliance.roomType, appliance.roomId, templateDetailContent.lower, templateDetailContent.upper,
                            templateDetailContent.compareAlgo,templateDetailContent.effected, templateDetailContent.description,
                            1, templateDetailContent.lower, templateDetailContent.lower > 0 ? 0 : 1,1);
                    content.createTime = StringUtil.getDateString();
                    content.modifyTime = StringUtil.getDateString();
                    situationSetDetailInsert(content);
                }
            } else  {
                // Templates 1 and 3 get status 0 and all others get 1; status fills both bounds.
                // For example, template 2 with type 541 gives status 1 and stable 26, while
                // template 1 gives status 0 and stable 0. The situation's tid sits in the position
                // that holds templateDetailId in the branch above.
                int status = situationContent.tid == 1 ||
                    situationContent.tid == 3 ? 0 : 1;
                float stable = ((appliance.type == SensorTypeDef.SENSOR_DEV_AIR_CONDITION || appliance.type == SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT)
                        && status > 0) ? 26 : 0;
                SituationDetailContent content = new SituationDetailContent(situationContent.sid,
                        situationContent.tid, appliance.type, appliance.sensorApplianceId,
                        appliance.roomType, appliance.roomId, status, status,
                        12, 0, "",
                        0, stable,   status > 0? 0 : 1, 1);
                content.createTime = StringUtil.getDateString();
                content.modifyTime = StringUtil.getDateString();
                situationSetDetailInsert(content);
            }
        }
    }

    public ArrayList<SituationContent> situationEffectedRoomQuery(int t) {
        ArrayList<SituationContent> situations = new ArrayList<SituationContent>();

        Cursor c = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + t + " and isEffected = 1 ", null,null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    situations.add(new SituationContent(c));
                }
            } finally {
                c.close();
            }
        }
        Logger.d("DatabaseOperate", "situationEfcufectedRoomQuery : situation.size = " + situations.size() );
        return situations;
    }


    /**
     * Only the first matching row is read; with no match the result is false.
     */
    public boolean situationCheckIsEffected(int tid, int roomId) {
        boolean isEffected = false;
        Cursor c = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + tid + " and roomId = " + roomId, null,null);


        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int index = c.getColumnIndex("isEffected");
                    int value = c.getInt(index);
                    if(1 == value){
                        isEffected = true;
                    }
                    else{
                        isEffected = false;
                    }

                }

            } finally {
                c.close();
            }
        }


        return  isEffected;
    }

    public Cursor situationTemplateQuery(){
        return situationTemplateQuery(false);
    }

    /**
     * When ignoreManualMode is true, templates 5 and 2 are left out.
     */
    public Cursor situationTemplateQuery(boolean ignoreManualMode){
        return query( TemplateContent.CONTENT_URI,
                TemplateContent.CONTENT_PROJECTION, ignoreManualMode ? "tId <> 5 and tId <> 2 " : null, null, null);
    }

    public ArrayList<TemplateContent> situationTemplateBeanQuery(boolean ignoreManualMode){
        ArrayList<TemplateContent> templateList = new ArrayList<TemplateContent>();
        Cursor cursor = situationTemplateQuery(ignoreManualMode);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    templateList.add(TemplateContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return templateList;
    }

    /**
     * Returns null when no template has this id.
     */
    public TemplateContent templateContentQuery(int tempalteId){
        Cursor c = query(TemplateContent.CONTENT_URI,
                TemplateContent.CONTENT_PROJECTION,
                "tId = " + tempalteId,
                null,
                null);
        try{
            if(c!=null&&c.moveToFirst()){
                return TemplateContent.toBean(c);
            }
        }finally {
            if (c!=null){
                c.close();
            }
        }
        return null;
    }

    /**
     * A missing local template counts as older and returns true. Otherwise this is true only when
     * the server time is strictly later, so equal times give false. An unparsable local time also
     * gives false.
     */
    public boolean templateCompare(int templateId,Date serverDate){
        TemplateContent templateContent=templateContentQuery(templateId);
        if (templateContent!=null){
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date localDate=simpleDateFormat.parse(templateContent.modifyTime);
                return serverDate.getTime()>localDate.getTime();
            }catch (ParseException e){
                return false;
            }
        }
        return true;
    }

    /**
     * The sid argument is compared with tId; the result is the number of matching template rows.
     */
    public int situationTemplateExist(int sid) {
        int ret = 0;
        Cursor c = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                "tId="+sid, null,null);
        if (c != null) {
            try {
                ret = c.getCount();
            } finally {
                c.close();
            }
        }
        return ret;
    }



    /**
     * Does nothing unless the template exists. For template 5, every room gets it except rooms
     * whose situation exists but is not effected. Other templates reach only rooms with an
     * effected situation. Room id 0 stores the family-wide value last.
     */
    public void familySituationChange(int situationId) {

        if (situationTemplateExist(situationId) > 0) {
            List<RoomContent> rooms = roomsDetailQuery();
            for (RoomContent room : rooms) {
                SituationContent situationContent = situationQueryByTidRoomId(situationId, room.roomId);
                RoomSetContent roomSetContent;
                if(situationId == 5){
                    if(situationContent != null && situationContent.isEffected != 1){
                        continue;
                    }
                    roomSetContent = new RoomSetContent(room.roomId, situationId);
                    roomSetUpdate(roomSetContent);
                    continue;
                }

                if(situationContent != null && situationContent.isEffected == 1) {
                    roomSetContent = new RoomSetContent(room.roomId, situationId);
                    roomSetUpdate(roomSetContent);
                }
            }
            RoomSetContent roomSetContent = new RoomSetContent(0, situationId);
            roomSetUpdate(roomSetContent);
        }
    }

    /**
     * Reads column 2 of the room id 0 row written by familySituationChange. Returns -1 when that
     * row is missing or the query throws.
     */
    public  int getFamilySituation() {
        int ret = -1;
        Cursor c = query(RoomSetContent.CONTENT_URI, RoomSetContent.CONTENT_PROJECTION, "roomId= 0", null, null);

        try {
            if (c !=null && c.moveToNext()) {
                ret = c.getInt(2);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null) {
                c.close();
            }
        }
       return ret;
    }

    /**
     * Inserts or updates the row keyed by roomId. Device types 0 and 6 also push the mode to the
     * control device info after the notification.
     */
    public void roomSetUpdate(RoomSetContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        int id;
        Cursor cursor = resolver.query(RoomSetContent.CONTENT_URI,
                RoomSetContent.CONTENT_PROJECTION,
                "roomId=?",
                new String[]{String.valueOf(content.roomId)},
                null);
        try {
            if (cursor!=null && cursor.moveToNext()) {
                id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(RoomSetContent.CONTENT_URI, id);
                resolver.update(uri, values, null,null);
            } else {
                resolver.insert(RoomSetContent.CONTENT_URI,values);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(RoomSetContent.CONTENT_URI, null);
        if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
            SystemSetting.getInstance().getCtrlDeviceInfo().updateRoomMode(content);
    }

    /**
     * A null list does nothing. For device types 0 and 6, the control device is updated for each
     * item before the bulk insert.
     */
    public void roomSetInsert(List<RoomSetContent> roomSetContents){
        if(roomSetContents != null){
            ContentResolver resolver = context.getContentResolver();
            ContentValues[] values = new ContentValues[roomSetContents.size()];
            for(int i = 0; i < roomSetContents.size(); i++){
                values[i] = roomSetContents.get(i).toContentValues();
                if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
                    SystemSetting.getInstance().getCtrlDeviceInfo().updateRoomMode(roomSetContents.get(i));
            }

            resolver.bulkInsert(RoomSetContent.CONTENT_URI, values);
            resolver.notifyChange(RoomSetContent.CONTENT_URI, null);
        }
    }

    /**
     * Clears every room set row; device types 0 and 6 also clear the stored room mode.
     */
    public void roomSetDelete(){
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(RoomSetContent.CONTENT_URI, null, null);
        resolver.notifyChange(RoomSetContent.CONTENT_URI, null);
        if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
            SystemSetting.getInstance().getCtrlDeviceInfo().clearRoomMode();
    }

    public Cursor roomSetQuery(){
        return query( RoomSetContent.CONTENT_URI,
                RoomSetContent.CONTENT_PROJECTION, null, null, null);
    }

    /**
     * Never returns null; a missing cursor gives an empty list.
     */
    public List<RoomSetContent> roomSetList() {
        Cursor c = roomSetQuery();

        List<RoomSetContent> list_roomset = new ArrayList<RoomSetContent>();
        try {
            while (c != null && c.moveToNext())
                list_roomset.add(RoomSetContent.toBean(c));
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list_roomset;
    }

    /**
     * Returns column 2 of the room's row, or -1 when there is none.
     */
    public int roomSetQuery(int roomId){
        Cursor cursor = null;
        try {
            cursor = query(RoomSetContent.CONTENT_URI, RoomSetContent.CONTENT_PROJECTION,
                    "roomId = " + roomId, null, null);
            if(cursor != null && cursor.moveToNext()) {
                return cursor.getInt(2);
            }
            return -1;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


/**
 * Reads and writes power, control-key, health, health-device, knob and contact records. Most
 * writes go through the context's ContentResolver and then call notifyChange, so observers of that
 * URI can reload; the power deletes and the type or id health deletes do not notify.
 */

    public List<PowerContent> powerAllQuery() {
        List<PowerContent> data = new ArrayList<PowerContent>();
        Cursor cursor = query(PowerContent.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(PowerContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }


    /** 获取某一天的插座功率记录 */
    public List<PowerContent> powerListByDay(int year, int month, int day) {
        List<PowerContent> data = new ArrayList<PowerContent>();
        String where = "day = " + day + " and month = " + month + " and year = " + year;
        Cursor cursor = query(PowerContent.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(PowerContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }


    /** 获取一段时间内的插座用电值 */
    public List<PowerContent> powerSumListByDay(Calendar c_start, Calendar c_end) {
        List<PowerContent> data = new ArrayList<PowerContent>();
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        //开始时间为00:00:00
        c_start.set(Calendar.HOUR_OF_DAY, 0);
        c_start.set(Calendar.SECOND, 0);
        c_start.set(Calendar.MINUTE, 0);
        //结束时间为23:59:59
        c_end.set(Calendar.HOUR_OF_DAY, 23);
        c_end.set(Calendar.SECOND, 59);
        c_end.set(Calendar.MINUTE, 59);
        String time_start = sdf.format(c_start.getTime());
        String time_end = sdf.format(c_end.getTime());
        // Only hour-0 rows are matched, one per appliance per day. The bounds compare createDate
        // as text, which sorts correctly because the format is zero-padded. Both bounds are
        // strict, so a row stamped exactly 00:00:00 on the start day is not matched.
        String where = "hour = 0 " +
                "and createDate > '" + time_start + "' " +
                "and createDate < '" + time_end + "' ";
        Cursor cursor = query(PowerContent.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PowerContent content = PowerContent.toBean(cursor);
                    //在cursor对应的列下标值，是从0开始的,此处为3，对应“consumption”字段
                    float consumption_start = cursor.getFloat(3);
                    float consumption_end = getLastPowerContent(content.applianceId, content.year, content.month, content.day);
                    // Daily usage is the day's highest reading minus its hour-0 reading. For
                    // example, hour 0 at 120.5 and a day maximum of 128.0 give 7.5.
                    content.consumption = consumption_end - consumption_start;
                    data.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns, for each applianceId, an array of count monthly usages for the year, where index =
     * month - 1. Usage is the highest minus the lowest reading within that month; readings from
     * 300 to 342 in March put 42 at index 2. The month <= count filter keeps every index below
     * count, and months without rows stay 0.
     */
    public Map<Integer, float[]> powerSumListByMonth(int year, int count) {
        Map<Integer, float[]> map_appliance_power = new HashMap<Integer, float[]>();
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "select applianceId, max(consumption)-min(consumption), month from Power " +
                "where year= " + year + " and month<= "+ count +" " +
                "group by applianceId, month";
        Cursor cursor = db.rawQuery(where, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                int applianceId = cursor.getInt(0);
                float consumption = cursor.getFloat(1);
                int month = cursor.getInt(2);
                int month_index = month - 1;
                if (month_index >= 0) {// 月份从1至12
                    float[] array_appliance_power = map_appliance_power.get(applianceId);
                    if (array_appliance_power == null) {
                        array_appliance_power = new float[count];// 默认全0，如果查询没有返回月份的电量就保持0即可
                        map_appliance_power.put(applianceId, array_appliance_power);
                    }
                    array_appliance_power[month_index] = consumption;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map_appliance_power;
    }

    /**
     * Runs two separate aggregate queries over the whole Power table. The result can serve as the
     * year_min and year_max arguments of powerSumListByYear.
     */
    public int[] getYearMinMax() {
        int[] year_min_max = new int[2];// [0]最小年份，[1]最大年份
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select min(year) from Power", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    year_min_max[0] = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        cursor = db.rawQuery("select max(year) from Power", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    year_min_max[1] = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return year_min_max;
    }

    /**
     * Returns, for each applianceId, an array of yearly usages with index = year - year_min. For
     * example, years 2021 to 2023 give length 3, with 2022 at index 1. If year_max < year_min, no
     * query runs and the map is empty. Usage is the highest minus the lowest reading in that year.
     */
    public Map<Integer, float[]> powerSumListByYear(int year_min, int year_max) {
        Map<Integer, float[]> map_appliance_power = new HashMap<Integer, float[]>();
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = year_max - year_min + 1;
        if (count > 0) {
            String where = "select applianceId, max(consumption)-min(consumption), year from Power " +
                    "where year>= " + year_min + " and year<=" + year_max + " " +
                    "group by applianceId, year";
            Cursor cursor = db.rawQuery(where, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    int applianceId = cursor.getInt(0);
                    float consumption = cursor.getFloat(1);
                    int year = cursor.getInt(2);
                    int year_index = year - year_min;
                    float[] array_appliance_power = map_appliance_power.get(applianceId);
                    if (array_appliance_power == null) {
                        array_appliance_power = new float[count];// 默认全0，如果查询没有返回年份的电量就保持0即可
                        map_appliance_power.put(applianceId, array_appliance_power);
                    }
                    array_appliance_power[year_index] = consumption;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return map_appliance_power;
    }

    
    /** 获取插座结束时间的记录 */
    public float getLastPowerContent(int applianceId, int year, int month, int day) {
        float consumption = 0;
        String where = "select max(consumption) from Power " +
                "where applianceId=" + applianceId + " and " +
                "year=" + year + " and " +
                "month=" + month + " and " +
                "day=" + day;
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(where, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    consumption = cursor.getFloat(0);
                }
            } finally {
                cursor.close();
            }
        }
        return consumption;
    }

    /** 插座用电量入库 */
    public void powerInsert(List<PowerContent> contents) {
        if (contents != null) {
            ArrayList<ContentValues> contentsExisted = new ArrayList<ContentValues>();
            for (PowerContent powerContent : contents) {
                SensorApplianceContent appliance = sensorApplianceQueryById(powerContent.applianceId);
                if (appliance != null) {
                    contentsExisted.add(powerContent.toContentValues());
                }
            }
            ContentValues[] values = new ContentValues[contentsExisted.size()];
            contentsExisted.toArray(values);
            powerInsert(values);
        }
    }

    public void powerDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(PowerContent.CONTENT_URI, null, null);
    }

    /**
     * Deletes only the power rows of one appliance, without a change notification.
     */
    public void powerDelete(int sensorApplianceId) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(PowerContent.CONTENT_URI,
                "applianceId=?",
                new String[]{String.valueOf(sensorApplianceId)});
    }

    /** 插座用电量入库 */
    public void powerInsert(ContentValues[] values) {
        bulkInsert(PowerContent.CONTENT_URI, values);
    }

    public void powerUpdate(PowerContent content) {
        // Records with a year before 2015 are dropped silently, with no write and no change
        // notification.
        if (content.year >= 2015) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = content.toContentValues();
            // This is an upsert keyed on applianceId plus hour, day, month and year. An existing
            // row for that exact hour is updated in place through its _id, read from column 0 of
            // the projection.
            Cursor cursor = query(PowerContent.CONTENT_URI, PowerContent.CONTENT_PROJECTION,
                    "applianceId = " + content.applianceId + " and " +
                            "hour = " + content.hour + " and " +
                            "day = " + content.day + " and " +
                            "month = " + content.month + " and " +
                            "year = " + content.year,
                    null, null);
            try {
                if (cursor != null && cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(PowerContent.CONTENT_URI, id);
                    resolver.update(uri, values, null, null);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // There is no row for this hour yet. Before inserting one, make sure the day
                    // has an hour-0 row, because powerSumListByDay reads only hour-0 rows as each
                    // day's starting reading.
                    cursor = query(PowerContent.CONTENT_URI, null,
                            "applianceId = " + content.applianceId + " and " +
                                    "hour = " + 0 + " and " +
                                    "day = " + content.day + " and " +
                                    "month = " + content.month + " and " +
                                    "year = " + content.year,
                            null, null);
                    // A null cursor counts the same as finding no hour-0 row.
                    if (cursor == null || !cursor.moveToNext()) {
                        // This changes the caller's object, so content.hour is 0 afterwards. The
                        // insert below still uses values, which were built earlier with the
                        // original hour. For example, a first update at hour 14 on a new day
                        // writes two rows with the same consumption: one for hour 0 and one for
                        // hour 14.
                        content.hour = 0;
                        resolver.insert(PowerContent.CONTENT_URI, content.toContentValues());
                    }
                    resolver.insert(PowerContent.CONTENT_URI, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            resolver.notifyChange(PowerContent.CONTENT_URI, null);
        }
    }
    
    
    public void controlKeyDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ControlKeyContent.CONTENT_URI, null, null);
        resolver.notifyChange(ControlKeyContent.CONTENT_URI, null);
    }

    /**
     * A null list does nothing. An empty list still issues the bulk insert and the notification.
     */
    public void controlKeyInsert(List<ControlKeyContent> controlKeyContents) {
        if (controlKeyContents != null) {
            ContentValues[] values = new ContentValues[controlKeyContents.size()];
            for (int i = 0; i < controlKeyContents.size(); i++) {
                values[i] = controlKeyContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(ControlKeyContent.CONTENT_URI, values);
            resolver.notifyChange(ControlKeyContent.CONTENT_URI, null);
        }
    }

    public List<ControlKeyContent> controlKeyAllQuery() {
        List<ControlKeyContent> controlKeyContentList = new ArrayList<ControlKeyContent>();
        Cursor cursor = query(ControlKeyContent.CONTENT_URI,
                ControlKeyContent.CONTENT_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    controlKeyContentList.add(ControlKeyContent.toControlKeyContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return controlKeyContentList;
    }

    /**
     * This never returns null. Only isInit comes from the stored row, and it stays 0 when no row
     * matches. The other fields come from the arguments.
     */
    public ControlKeyContent controlKeyQuery(int deviceDictId, int roomId, int keyType) {
        ControlKeyContent content;
        int isInit = 0;
        Cursor cursor = query(ControlKeyContent.CONTENT_URI,
                ControlKeyContent.CONTENT_PROJECTION,
                "roomId = " + roomId + " and " +
                        "deviceDictId = " + deviceDictId + " and " +
                        "keyType = " + keyType
                , null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                isInit = cursor.getInt(4); // isInit列
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        content = new ControlKeyContent(deviceDictId, roomId, keyType, isInit);
        return content;
    }

    /**
     * This is an upsert keyed on roomId, deviceDictId and keyType. If several rows match, only the
     * first one is updated.
     */
    public void controlKeyUpdate(ControlKeyContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = query(ControlKeyContent.CONTENT_URI,
                ControlKeyContent.CONTENT_PROJECTION,
                "roomId = " + content.roomId + " and " +
                        "deviceDictId = " + content.deviceDictId + " and " +
                        "keyType = " + content.keyType,
                null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId
                        (ControlKeyContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(ControlKeyContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(ControlKeyContent.CONTENT_URI, null);
    }
    
    public void healthInsert(HealthContent content) {
        insert(HealthContent.CONTENT_URI, content.toContentValues());
    }

    public void healthInsert(List<HealthContent> healthContents) {
        if (healthContents != null) {
            ContentValues[] values = new ContentValues[healthContents.size()];
            for (int i = 0; i < healthContents.size(); i++) {
                values[i] = healthContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(HealthContent.CONTENT_URI, values);
            resolver.notifyChange(HealthContent.CONTENT_URI, null);
        }
    }

    public void healthDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(HealthContent.CONTENT_URI, null, null);
        resolver.notifyChange(HealthContent.CONTENT_URI, null);
    }

    public List<HealthContent> healthAllQuery() {
        List<HealthContent> data = new ArrayList<HealthContent>();
        // Rows are returned in ascending createTime order, and healthQuery uses the same order.
        Cursor cursor = query(HealthContent.CONTENT_URI,
                HealthContent.CONTENT_PROJECTION, null, null, "createTime");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(HealthContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    public List<HealthContent> healthQuery(int type) {
        List<HealthContent> data = new ArrayList<HealthContent>();
        Cursor cursor = query(HealthContent.CONTENT_URI,
                HealthContent.CONTENT_PROJECTION,
                "type = " + type,
                null, "createTime");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(HealthContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    public void healthDelete(int type) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthContent.CONTENT_URI;
        resolver.delete(uri, "type=?",
                new String[]{String.valueOf(type)});
    }

    public void healthDeleteById(int id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthContent.CONTENT_URI;
        resolver.delete(uri, "_id=?",
                new String[]{String.valueOf(id)});
    }
    
    public List<HealthDeviceContent> getHealthDeviceContent() {
        List<HealthDeviceContent> ret = new ArrayList<HealthDeviceContent>();
        Cursor cursor = query(HealthDeviceContent.CONTENT_URI,
                HealthDeviceContent.CONTENT_PROJECTION,
                null, null, null
        );
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ret.add(HealthDeviceContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Deleting a device type also deletes that type's measurements. Only the device URI is
     * notified, not HealthContent.
     */
    public void healthDeviceDelete(int type) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthDeviceContent.CONTENT_URI;
        resolver.delete(uri, "type=?",
                new String[]{String.valueOf(type)});
        // 删除设备的同时把该类型的测量结果也删除
        uri = HealthContent.CONTENT_URI;
        resolver.delete(uri, "type=?",
                new String[]{String.valueOf(type)});
        resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
    }

    public void healthDeviceDelete() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthDeviceContent.CONTENT_URI;
        resolver.delete(uri, null, null);
        resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
    }

    public void healthDeviceInsert(List<HealthDeviceContent> healthDeviceContents) {
        if (healthDeviceContents != null) {
            ContentValues[] values = new ContentValues[healthDeviceContents.size()];
            for (int i = 0; i < healthDeviceContents.size(); i++) {
                values[i] = healthDeviceContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(HealthDeviceContent.CONTENT_URI, values);
            resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
        }
    }

    /**
     * This treats type as the key of a health device: at most the first row of that type is
     * updated, otherwise a new row is inserted.
     */
    public void healthDeviceUpdate(HealthDeviceContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = resolver.query(HealthDeviceContent.CONTENT_URI,
                HealthDeviceContent.CONTENT_PROJECTION,
                "type=?",
                new String[]{String.valueOf(content.type)}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId
                        (HealthDeviceContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(HealthDeviceContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
    }

    /**
     * The update matches by knobId rather than _id, so every row with that knobId gets the new
     * values. The in-memory CtrlDeviceInfo copy changes only for device types 0 and 6.
     */
    public void knobDeviceUpdate(KnobDevInfo knobDevInfo) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = knobDevInfo.toContentValues();
        Cursor cursor = resolver.query(KnobDevInfo.CONTENT_URI,
                KnobDevInfo.CONTENT_PROJECTION,
                "knobId=?",
                new String[]{knobDevInfo.getDeviceID()}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // The value read here is not used. Only the presence of a row chooses update over
                // insert.
                cursor.getInt(0);
                resolver.update(KnobDevInfo.CONTENT_URI, values,"knobId=?",
                        new String[]{knobDevInfo.getDeviceID()});
            } else {
                resolver.insert(KnobDevInfo.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            SystemSetting.getInstance().getCtrlDeviceInfo().setKnobDevInfo(knobDevInfo);
        }

        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
    }

    /**
     * The stored row is updated for every device type. The in-memory copy changes only for types 0
     * and 6, and only if it already holds this knob.
     */
    public void knobDeviceUpdateStatus(String knobID, int onlineStatus) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("onlineStatus", onlineStatus);
        resolver.update(KnobDevInfo.CONTENT_URI, values
                , "knobId=?"
                , new String[]{knobID})
        ;

        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            KnobDevInfo knobDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().
                    getKnobDevInfo(knobID);
            if (knobDevInfo != null) {
                knobDevInfo.setOnlineStatus(onlineStatus);
                SystemSetting.getInstance().getCtrlDeviceInfo().setKnobDevInfo(knobDevInfo);
            }
        }
        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
    }

    /**
     * Column 0 holds the knobId. Rows whose knob no longer resolves through knobQueryBySN are
     * deleted from the table and from CtrlDeviceInfo during iteration and are left out of the
     * result. The returned map is keyed by getDeviceID().
     */
    public Map<String, KnobDevInfo> knobDeviceQuery() {
        Map<String, KnobDevInfo> ret = new HashMap<String, KnobDevInfo>();
        Cursor cursor = query(KnobDevInfo.CONTENT_URI,
                KnobDevInfo.CONTENT_PROJECTION,
                null, null, null
        );
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String sn = cursor.getString(0);
                    SensorApplianceContent knob = knobQueryBySN(sn);
                    if (knob != null) {
                        KnobDevInfo content = new KnobDevInfo(cursor);
                        ret.put(content.getDeviceID(), content);
                    } else {    //旋钮已不存在时删除其设备信息
                        ContentResolver resolver = context.getContentResolver();
                        Uri uri = KnobDevInfo.CONTENT_URI;
                        resolver.delete(uri, "knobId=?",
                                new String[]{sn});

                        // The null check lets the stale row be removed even when no CtrlDeviceInfo
                        // is present.
                        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                        if (ctrlDeviceInfo != null) {
                            ctrlDeviceInfo.deleteKnobDevInfo(sn);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    public void knobDeviceDelete(String knobID) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = KnobDevInfo.CONTENT_URI;
        resolver.delete(uri, "knobId=?",
                new String[]{knobID});

        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            SystemSetting.getInstance().getCtrlDeviceInfo().deleteKnobDevInfo(knobID);
        }

        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
    }

    /**
     * Observers are notified before the in-memory knob list is cleared, so a listener that reacts
     * at once can still see the cached knobs.
     */
    public void knobDeviceDelete() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = KnobDevInfo.CONTENT_URI;
        resolver.delete(uri, null, null);
        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);

        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
        {
            SystemSetting.getInstance().getCtrlDeviceInfo().clearKnobDevice();
        }
    }


    public KnobDevInfo knobDeviceQuery(String knobID) {
        KnobDevInfo content = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(KnobDevInfo.CONTENT_URI,
                KnobDevInfo.CONTENT_PROJECTION,
                "knobId=?",
                new String[]{knobID}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                content = new KnobDevInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return content;
    }

    /**
     * Knobs are collected only on device types 0 and 6. On any other type the bulk insert and
     * notification still run with an empty array. Knobs that knobQueryBySN does not find are
     * skipped. The in-memory copy is updated before the database write.
     */
    public void knobDeviceInsert(List<KnobDevInfo> knobDevInfos) {
        if (knobDevInfos != null) {
            ArrayList<ContentValues> listKnob = new ArrayList<ContentValues>();   //用来存储knob的集合
            for (int i=0;i<knobDevInfos.size();i++)
            {
                if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                        || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)
                {
                    KnobDevInfo knobDevInfo = knobDevInfos.get(i);
                    SensorApplianceContent knob = DatabaseOperate.instance().knobQueryBySN(knobDevInfo.getDeviceID());
                    if (knob != null) //已经存在的旋钮才可以添加
                    {
                        // The in-memory copy is updated first, so it holds the knob even if the
                        // bulk insert below fails.
                        SystemSetting.getInstance().getCtrlDeviceInfo().setKnobDevInfo(knobDevInfo);
                        listKnob.add(knobDevInfo.toContentValues());
                    }
                }
            }

            ContentValues[] values = new ContentValues[listKnob.size()];
            for (int i = 0; i< listKnob.size(); i++) {
                values[i] = listKnob.get(i);
            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(KnobDevInfo.CONTENT_URI, values);
            resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
        }
    }

    public void sfContactsInsert(SFContactsContent contactsContent) {
        insert(SFContactsContent.CONTENT_URI, contactsContent.toContentValues());
    }



/**
 * Wraps ContentResolver access to the contacts, address, sensor, camera, control node and room
 * tables. Writers notify the table URI after each change so observers reload. Every method goes
 * through context, which must be set before the first call.
 */


    /*
   * begin sfContacts table database operation
   * */
    public void sfContactsInsert(List<SFContactsContent> sfContactsList) {
        // A null list is ignored. An empty list still runs a zero-row bulkInsert and notifies
        // observers.
        if (sfContactsList != null) {
            ContentValues[] valuesArray = new ContentValues[sfContactsList.size()];
            for (int i = 0; i < sfContactsList.size(); i++) {
                SFContactsContent sfContactsContent = sfContactsList.get(i);
                ContentValues values = sfContactsContent.toContentValues();
                valuesArray[i] = values;

            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SFContactsContent.CONTENT_URI, valuesArray);
            resolver.notifyChange(SFContactsContent.CONTENT_URI, null);
        }
    }

    public void sfContactsDelete(String nodeID) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SFContactsContent.CONTENT_URI, "id=?", new String[]{nodeID});
        resolver.notifyChange(SFContactsContent.CONTENT_URI, null);
    }

    public void sfContactsDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SFContactsContent.CONTENT_URI, null, null);
        resolver.notifyChange(SFContactsContent.CONTENT_URI, null);
    }

    /**
     * Rows come back ordered by id. The list is empty, never null, when nothing matches or no
     * cursor is returned.
     */
    public List<SFContactsContent> sfContactsQuery() {
        List<SFContactsContent> list = new ArrayList<SFContactsContent>();
        Cursor cursor = query(SFContactsContent.CONTENT_URI,
                SFContactsContent.CONTENT_PROJECTION, null, null, "id");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(new SFContactsContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Upsert keyed on id: the first match is overwritten, otherwise a new row is inserted.
     * Observers are notified either way.
     */
    public void sfContactsUpdate(SFContactsContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = query(SFContactsContent.CONTENT_URI,
                SFContactsContent.CONTENT_PROJECTION, "id =? ", new String[]{""
                        + content.id}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // Column 0 of CONTENT_PROJECTION is taken as the row ID for the update URI, so
                // that column must stay first. Only the first matching row is updated.
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SFContactsContent.CONTENT_URI,
                        id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(SFContactsContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(SFContactsContent.CONTENT_URI, null);

    }

    /**
     * Each call adds a row. No existing entry is checked or replaced.
     */
    public void uberAddressInsert(UberAddressContent uberAddressContent) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = uberAddressContent.toContentValues();
        resolver.insert(UberAddressContent.CONTENT_URI, values);
        resolver.notifyChange(UberAddressContent.CONTENT_URI, null);
    }

    public List<UberAddressContent> uberAddressContentQuery() {
        List<UberAddressContent> list = new ArrayList<UberAddressContent>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = query(UberAddressContent.CONTENT_URI,
                UberAddressContent.CONTENT_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(UberAddressContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public void uberAddressContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(UberAddressContent.CONTENT_URI, null, null);
        resolver.notifyChange(UberAddressContent.CONTENT_URI, null);
    }

    public void deleteSensorDevInfo(int deviceID) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SensorDevInfo.CONTENT_URI, SensorDevInfoColumn.DEVICEID + "=?",
                new String[]{String.valueOf(deviceID)});
        resolver.notifyChange(SensorDevInfo.CONTENT_URI, null);

    }

    /**
     * Matches on the SN column and returns every matching row, or an empty list when none match.
     */
    public List<SensorDevInfo> querySensorDevInfoListByMac(String deviceMac) {
        List<SensorDevInfo> devInfoList = new ArrayList<SensorDevInfo>();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SensorDevInfo.CONTENT_URI,
                SensorDevInfo.CONTENT_PROJECTION,
                SensorDevInfoColumn.SN + "=?", new String[]{deviceMac}, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SensorDevInfo devInfo = SensorDevInfo.toBean(cursor);
                    devInfoList.add(devInfo);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return devInfoList;
    }

    /**
     * Returns the first row whose SN equals the given value, or null when none matches.
     */
    public SensorDevInfo querySensorDevInfoByMac(String deviceMac) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SensorDevInfo.CONTENT_URI,
                SensorDevInfo.CONTENT_PROJECTION,
                SensorDevInfoColumn.SN + "=?", new String[]{deviceMac}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                SensorDevInfo devInfo = SensorDevInfo.toBean(cursor);
                return devInfo;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first row with this device ID, or null when none matches.
     */
    public SensorDevInfo querySensorDevInfo(int deviceID) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SensorDevInfo.CONTENT_URI,
                SensorDevInfo.CONTENT_PROJECTION,
                SensorDevInfoColumn.DEVICEID + "=?", new String[]{String.valueOf(deviceID)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                SensorDevInfo devInfo = SensorDevInfo.toBean(cursor);
                return devInfo;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True as soon as one row has the reach-threshold flag set to 1. Rows are not counted.
     */
    public boolean hasThresholdDevice() {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SensorDevInfo.CONTENT_URI,
                SensorDevInfo.CONTENT_PROJECTION,
                SensorDevInfoColumn.REACHTHRESHOLDFLAG + "= 1", null, null);
        boolean ret = false;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                ret = true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public Vector<SensorDevInfo> queryAllSensorDevInfo() {
        Vector<SensorDevInfo> sensorVector = new Vector<SensorDevInfo>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SensorDevInfo.CONTENT_URI,
                SensorDevInfo.CONTENT_PROJECTION, null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SensorDevInfo tempSensorDevInfo = SensorDevInfo
                            .toBean(cursor);
                    sensorVector.add(tempSensorDevInfo);
                }
            } finally {
                cursor.close();
            }
        }

        return sensorVector;
    }

    public List<SensorDevInfo> querySensorDevBelongsToNode(int nodeID) {
        List<SensorDevInfo> nodeSensors = new ArrayList<SensorDevInfo>();
        // nodeID is an int, so it is inlined into the selection instead of bound as an argument.
        String where = SensorDevInfoColumn.BINDCTRLNODEID + " = " + nodeID;
        Cursor cursor = query(SensorDevInfo.CONTENT_URI, SensorDevInfo.CONTENT_PROJECTION, where, null, null);

        if (cursor != null) {
            try {

                while (cursor.moveToNext()) {
                    SensorDevInfo info = SensorDevInfo.toBean(cursor);
                    nodeSensors.add(info);

                }
            } finally {
                cursor.close();
            }
        }
        return nodeSensors;
    }

    /**
     * Rebinds every sensor of the old node to the new one in a single update.
     */
    public void sensorReplaceNode(int oldNodeID, int newNodeID) {
        ContentResolver resolver = context.getContentResolver();
        String where = SensorDevInfoColumn.BINDCTRLNODEID + "=?";
        String[] arg = {String.valueOf(oldNodeID)};
        Uri uri = SensorDevInfo.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(SensorDevInfoColumn.BINDCTRLNODEID, newNodeID);
        resolver.update(uri, values, where, arg);
        resolver.notifyChange(uri, null);

    }

    public void sensorDevInfoDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SensorDevInfo.CONTENT_URI, null, null);
        resolver.notifyChange(SensorDevInfo.CONTENT_URI, null);
    }

    public void sensorDevInfoThresholdUpate() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SensorDevInfo.CONTENT_URI;
        ContentValues values = new ContentValues();
        // cap every threshold above 8000 at 8000
        values.put("threshold", LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA);
        String where = SensorDevInfoColumn.THRESHOLD + ">?";
        // The comparison is strict: 9500 becomes 8000, while 8000 and below stay as they are.
        resolver.update(uri, values, where, new String[]{String.valueOf(LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA)});
        resolver.notifyChange(uri, null);
    }

    public void sensorDevInfoInsert(List<SensorDevInfo> sensorDevInfos) {
        // A null list does nothing. An empty list, or one left empty by the filter below, still
        // runs a zero-row bulkInsert and notifies observers.
        if (sensorDevInfos == null) {
            return;
        }

        // Entries with a negative room ID are removed from the caller's own list, not from a copy.
        // The list must support Iterator.remove, and the caller sees it shrink. For room IDs [2,
        // -1, 0], only 2 and 0 are inserted and the list keeps two items.
        Iterator iterator = sensorDevInfos.iterator();
        while (iterator.hasNext()) {
            SensorDevInfo info = (SensorDevInfo) iterator.next();
            if (info.getRoomID() < 0) {
                iterator.remove();
            }
        }

        if (sensorDevInfos != null) {
            ContentValues[] valuesArray = new ContentValues[sensorDevInfos
                    .size()];
            for (int i = 0; i < sensorDevInfos.size(); i++) {
                SensorDevInfo sensorDevInfo = sensorDevInfos.get(i);
                ContentValues values = sensorDevInfo.toContentValues();
                valuesArray[i] = values;

            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SensorDevInfo.CONTENT_URI, valuesArray);
            resolver.notifyChange(SensorDevInfo.CONTENT_URI, null);
        }
    }

    /**
     * Upsert keyed on device ID: an existing row is overwritten through its row URI, otherwise a
     * new row is inserted. The in-memory copies in CtrlDeviceInfo and DeviceManager follow the
     * same branch, but only when a CtrlDeviceInfo exists.
     */
    public void updateSensorDevInfo(SensorDevInfo sensorDevInfo) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = sensorDevInfo.toContentValues();

        // Only device types 0 and 6 write sensor rows. Any other type returns before the table,
        // the in-memory copies or the state notice are touched.
        if (SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL && SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL_RETAIL)
            return;
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance()
                .getCtrlDeviceInfo();
        Cursor cursor = resolver.query(SensorDevInfo.CONTENT_URI,
                SensorDevInfo.CONTENT_PROJECTION,
                SensorDevInfoColumn.DEVICEID + "=?", new String[]{String.valueOf(sensorDevInfo.getDeviceID())}, null);
        try {
            // Whichever branch runs, a state change is sent afterwards: 502 when devOpenStatus is
            // 0, 501 otherwise.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SensorDevInfo.CONTENT_URI,
                        id);
                resolver.update(uri, values, null, null);

                if (ctrlDeviceInfo != null) {
                    ctrlDeviceInfo.updateSensorDevInfo(sensorDevInfo);
                    DeviceManager.instance().updateSensorDevInfoByDevID(sensorDevInfo);
                }
            } else {
                // Here memory is updated before the row is inserted, the reverse of the update
                // branch.
                if (ctrlDeviceInfo != null) {
                    ctrlDeviceInfo.addSensorDevInfo(sensorDevInfo);
                    DeviceManager.instance().addSensorDevInfo(sensorDevInfo);
                }
                resolver.insert(SensorDevInfo.CONTENT_URI, values);

            }
            //通知刷新状态
            SocketCmdInterface.getInstance().deviceStateChanged(sensorDevInfo.getDeviceID(),
                    sensorDevInfo.getDevOpenStatus() == 0 ? 502 : 501);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(SensorDevInfo.CONTENT_URI, null);
    }

    public void updateCameraConfig(CameraConfigContent content) {
        // Upsert keyed on applianceId. Only the first matching row is overwritten, otherwise a new
        // row is inserted.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        String where = "applianceId=?";
        Cursor cursor = resolver.query(CameraConfigContent.CONTENT_URI,
                CameraConfigContent.CONTENT_PROJECTION, where,
                new String[]{String.valueOf(content.applianceId)}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(CameraConfigContent.CONTENT_URI,
                        id);
                resolver.update(uri, values, null, null);
                // This notifies the row URI, not the table URI as the other writers do. An
                // observer on the table URI receives it only if it was registered with
                // notifyForDescendants.
                resolver.notifyChange(uri, null);
            } else {
                Uri uri = resolver.insert(CameraConfigContent.CONTENT_URI, values);
                resolver.notifyChange(uri, null);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Returns the first config for this applianceId, or null when none exists.
     */
    public CameraConfigContent queryCameraConfig(int applianceId) {
        CameraConfigContent cameraConfigContent = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CameraConfigContent.CONTENT_URI,
                CameraConfigContent.CONTENT_PROJECTION,
                "applianceId=?",
                new String[]{String.valueOf(applianceId)}, null);
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    cameraConfigContent = CameraConfigContent.toBean(cursor);
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cameraConfigContent;
    }

    public CameraConfigContent queryCameraConfigByUUID(String UUID) {
        CameraConfigContent cameraConfigContent = null;
        ContentResolver resolver = context.getContentResolver();
        // String.valueOf turns a null UUID into the text "null", so a null argument matches rows
        // whose UUID is literally "null" instead of failing.
        Cursor cursor = resolver.query(CameraConfigContent.CONTENT_URI,
                CameraConfigContent.CONTENT_PROJECTION,
                "UUID=?",
                new String[]{String.valueOf(UUID)}, null);
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    cameraConfigContent = CameraConfigContent.toBean(cursor);
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cameraConfigContent;
    }

    public List<CameraConfigContent> queryAllCameraConfig() {
        List<CameraConfigContent> cameraConfigContents = new ArrayList<CameraConfigContent>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CameraConfigContent.CONTENT_URI,
                CameraConfigContent.CONTENT_PROJECTION, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cameraConfigContents.add(CameraConfigContent.toBean(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cameraConfigContents;
    }

    public void cameraConfigDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(CameraConfigContent.CONTENT_URI, null, null);
        resolver.notifyChange(CameraConfigContent.CONTENT_URI, null);
    }

    public void cameraConfigDeleteById(int applianceId) {
        ContentResolver resolver = context.getContentResolver();
        String where = "applianceId = ?";
        resolver.delete(CameraConfigContent.CONTENT_URI, where, new String[]{applianceId + ""});
        resolver.notifyChange(CameraConfigContent.CONTENT_URI, null);
    }

    public void cameraConfigInsert(List<CameraConfigContent> cameraConfigContents) {
        if (cameraConfigContents != null) {
            ContentValues[] valuesArray = new ContentValues[cameraConfigContents
                    .size()];
            for (int i = 0; i < cameraConfigContents.size(); i++) {
                CameraConfigContent cameraConfigContent = cameraConfigContents
                        .get(i);
                ContentValues values = cameraConfigContent.toContentValues();
                valuesArray[i] = values;

            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(CameraConfigContent.CONTENT_URI, valuesArray);
            resolver.notifyChange(CameraConfigContent.CONTENT_URI, null);
        }
    }

    /*
    * begin ctrlNode database operation
    * */
    public void updateCtrlNode(CtrlNodeContent ctrlNodeContent) {
        // Upsert keyed on devID. getCtrlDeviceInfo() must not return null here, because the node
        // is added to it in both branches.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = ctrlNodeContent.toContentValues();
        boolean addNewNode = false;

        Cursor cursor = query(CtrlNodeContent.CONTENT_URI,
                CtrlNodeContent.CONTENT_PROJECTION, "devID =? ", new String[]{""
                        + ctrlNodeContent.deviceID}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(CtrlNodeContent.CONTENT_URI,
                        id);
                resolver.update(uri, values, null, null);

            } else {

                resolver.insert(CtrlNodeContent.CONTENT_URI, values);
                addNewNode = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(CtrlNodeContent.CONTENT_URI, null);

        if (addNewNode) {
            // a new node also gets an appliance entry of its own
            int Id = instance().applianceMaxId() + 1;
            // The new appliance ID is one above the current maximum, so a maximum of 12 gives 13.
            SensorApplianceContent applianceContent = new SensorApplianceContent(Id, ctrlNodeContent.name,
                    ctrlNodeContent.deviceSN, SensorTypeDef.SENSOR_DEV_REPEATER, SensorApplianceContent.DEVTYPE_APPLIANCE, -1, -1, -1, "");
            // belongNodeID is set before saveAppliance so the stored entry links back to this
            // node.
            applianceContent.belongNodeID = ctrlNodeContent.deviceID;
            applianceContent.saveAppliance();
        }
        // Runs for new and existing nodes alike.
        SystemSetting.getInstance().getCtrlDeviceInfo().addCtrlNode(ctrlNodeContent);

    }

    /**
     * Does nothing when no node has this devID. Otherwise the order is: node row, rooms bound to
     * the node, the in-memory node, then the node's appliance.
     */
    public void deleteCtrlNode(int deviceID) {
        CtrlNodeContent ctrlNodeContent = queryCtrlNode(deviceID);
        if (ctrlNodeContent != null) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CtrlNodeContent.CONTENT_URI;
            resolver.delete(uri, "devID=?", new String[]{String.valueOf(deviceID)});
            resolver.notifyChange(uri, null);
            //通知其他房间
            List<RoomContent> relativeRooms = roomQueryByCtrlNode(deviceID);
            for (RoomContent roomContent : relativeRooms) {
                Room.deleteRoomLogic(roomContent.roomId);
            }
            //删除控制结点信息
            SystemSetting.getInstance().getCtrlDeviceInfo().deleteCtrlNode(deviceID);

            //删除appliance信息
            SensorApplianceContent applianceContent = null;
            // The appliance is read before the delete below because its sensorApplianceId is
            // needed for the delete command, and the row is gone afterwards.
            Cursor query = query(SensorApplianceContent.CONTENT_URI,
                    SensorApplianceContent.CONTENT_PROJECTION, "sn=?",
                    new String[]{ctrlNodeContent.deviceSN}, null);
            try {

                if (query != null)
                    if (query.moveToNext()) {
                        applianceContent = readApplianceFromCusor(query);
                    }
            } finally {
                if (query != null)
                    query.close();
            }
            // Every appliance with this SN is deleted, but only the first one read above is passed
            // to deleteOneAppliance. The notification and the command are skipped when none was
            // found.
            resolver.delete(SensorApplianceContent.CONTENT_URI, "sn=?",
                    new String[]{ctrlNodeContent.deviceSN});
            if (applianceContent != null) {
                resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
                CmdInterface.instance().deleteOneAppliance(SystemSetting.getInstance().getCtrlId(), applianceContent.sensorApplianceId);
            }
        }
    }

    public int ctrlNodeMaxId() {

        // Starts at 0, so an empty table, a null cursor or only negative IDs give 0. For devIDs 3,
        // 7 and 5 the result is 7.
        int max_appliance_id = 0;
        Cursor cursor = query(CtrlNodeContent.CONTENT_URI,
                new String[]{"devID"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int appliance_id = cursor.getInt(0);

                    if (appliance_id > max_appliance_id) {
                        max_appliance_id = appliance_id;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return max_appliance_id;

    }

    /**
     * Changes the control node of one room only.
     */
    public void roomUpdateCtrlNode(int roomID, int newNodeID) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = RoomContent.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("ctrlNode", newNodeID);
        resolver.update(uri, values, "roomId=?", new String[]{String.valueOf(roomID)});
        resolver.notifyChange(uri, null);
    }

    /**
     * Moves every room bound to oldNodeID onto newNodeID.
     */
    public void roomReplaceCtrlNode(int oldNodeID, int newNodeID) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = RoomContent.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("ctrlNode", newNodeID);
        resolver.update(uri, values, "ctrlNode=?", new String[]{String.valueOf(oldNodeID)});
        resolver.notifyChange(uri, null);
    }

    /**
     * Returns the first node with this devID, or null. The cursor is closed in finally even after
     * the return.
     */
    public CtrlNodeContent queryCtrlNode(int devID) {
        Cursor cursor = query(CtrlNodeContent.CONTENT_URI,
                CtrlNodeContent.CONTENT_PROJECTION, "devID =? ",
                new String[]{"" + devID}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                return CtrlNodeContent.toBean(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


/**
 * Wraps ContentResolver access to the ctrl node, situation command, sensor and panel tables. Most
 * writes are followed by notifyChange so observers of that URI reload; some methods also update
 * the in-memory copies held by SystemSetting and DeviceManager.
 */

    public List<CtrlNodeContent> queryAllCtrlNodes() {
        List<CtrlNodeContent> ctrlNodeContentList = new ArrayList<CtrlNodeContent>();

        Cursor cursor = query(CtrlNodeContent.CONTENT_URI,
                CtrlNodeContent.CONTENT_PROJECTION, null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ctrlNodeContentList.add(CtrlNodeContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return ctrlNodeContentList;
    }

    /**
     * A null or empty list does nothing at all: no appliances, no rows, and the cached node list
     * stays as it was.
     */
    public void inserCtrlNodes(List<CtrlNodeContent> ctrlNodeContents) {
        if (ctrlNodeContents != null && !ctrlNodeContents.isEmpty()) {
            // Create an appliance of type 241 per node when none exists yet
            if(sensorApplianceQuery(-1,-1,-1, SensorTypeDef.SENSOR_DEV_REPEATER).isEmpty()){
                for (CtrlNodeContent content:ctrlNodeContents){
                    // The id is re-read on every pass, so each saveAppliance must be visible
                    // before the next read. For example, a max id of 7 gives 8 for the first node
                    // and 9 for the second; if a save were not yet visible, both nodes would get
                    // 8.
                    int dId = instance().applianceMaxId() + 1;
                    SensorApplianceContent sensorApplianceContent = new SensorApplianceContent(dId,content.name,
                            content.deviceSN,SensorTypeDef.SENSOR_DEV_REPEATER,SensorApplianceContent.DEVTYPE_APPLIANCE,-1,-1,-1,"");
                    sensorApplianceContent.belongNodeID = content.deviceID;
                    sensorApplianceContent.saveAppliance();
                }
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues[] values = new ContentValues[ctrlNodeContents.size()];
            int i = 0;

            for (CtrlNodeContent ctrlNodeContent : ctrlNodeContents) {
                values[i++] = ctrlNodeContent.toContentValues();
            }

            resolver.bulkInsert(CtrlNodeContent.CONTENT_URI, values);
            resolver.notifyChange(CtrlNodeContent.CONTENT_URI, null);

            // The cache is replaced only after the rows are written, so it holds the same list
            // that was just inserted.
            SystemSetting.getInstance().getCtrlDeviceInfo().setCtrlNodeList(ctrlNodeContents);
        }
    }

    public void clearCtrlNode() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(CtrlNodeContent.CONTENT_URI, null, null);
        resolver.notifyChange(CtrlNodeContent.CONTENT_URI, null);

        SystemSetting.getInstance().getCtrlDeviceInfo().clearCtrlNode();
    }

    /**
     * Upsert keyed on roomId and situationId. createTime is always reset. This overload does not
     * write backLight, so an update keeps the stored value.
     */
    public void situationCommandContentInsertOrUpdate(int roomId, int templateID, String deviceArray) {
        ContentValues values = new ContentValues();
        values.put("roomId", roomId);
        values.put("situationId", templateID);
        values.put("deviceArray", deviceArray);
        values.put("createTime", System.currentTimeMillis());


        String selection = "roomId = ? and situationId = ?";
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                SituationCommandContent.CONTENT_PROJECTION, selection, new String []{""+roomId,""+templateID}, null);
        ContentResolver resolver = context.getContentResolver();
        try {
            if(cursor!=null && cursor.moveToFirst()){
                resolver.update(SituationCommandContent.CONTENT_URI,values,selection,new String []{""+roomId,""+templateID});
                resolver.notifyChange(SituationCommandContent.CONTENT_URI,null);
            }else {
                Uri resultUri = resolver.insert(SituationCommandContent.CONTENT_URI, values);
                // The insert path notifies the new row's URI; the update path notifies the whole
                // table URI.
                resolver.notifyChange(resultUri, null);
            }
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * Update only: if no row matches room and situation, nothing is written.
     */
    public void updateSituationCommandBackLight(int roomId, int tid, int backLight){
        String selection = "roomId = ? and situationId = ?";
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("backLight",backLight);
        resolver.update(SituationCommandContent.CONTENT_URI,values,selection,new String []{""+roomId,""+tid});
        resolver.notifyChange(SituationCommandContent.CONTENT_URI,null);
    }

    /**
     * Same upsert as above, but this one also writes backLight.
     */
    public void situationCommandContentInsertOrUpdate(int roomId, int templateID, String deviceArray, int backLight) {
        ContentValues values = new ContentValues();
        values.put("roomId", roomId);
        values.put("situationId", templateID);
        values.put("deviceArray", deviceArray);
        values.put("backLight", backLight);
        values.put("createTime", System.currentTimeMillis());

        String selection = "roomId = ? and situationId = ?";
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                SituationCommandContent.CONTENT_PROJECTION, selection, new String []{""+roomId,""+templateID}, null);
        ContentResolver resolver = context.getContentResolver();
        try {
            if(cursor!=null && cursor.moveToFirst()){
                resolver.update(SituationCommandContent.CONTENT_URI,values,selection,new String []{""+roomId,""+templateID});
                resolver.notifyChange(SituationCommandContent.CONTENT_URI,null);
            }else {
                Uri resultUri = resolver.insert(SituationCommandContent.CONTENT_URI, values);
                resolver.notifyChange(resultUri, null);
            }
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns only the first match. Returns null when nothing matches or the cursor is null.
     */
    public SituationCommandContent situationCommandContentQuery(int roomId, int templateID){
        SituationCommandContent situationCommandContent = null;
        String selection = "roomId = ? and situationId = ?";
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                SituationCommandContent.CONTENT_PROJECTION, selection, new String []{""+roomId,""+templateID}, null);
        if(cursor!=null) {
            try {
                if (cursor.moveToFirst()) {
                    situationCommandContent = SituationCommandContent.toBean(cursor);
                }
            }finally {
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }

        return situationCommandContent;
    }

    /**
     * Returns an empty list, never null, when nothing matches.
     */
    public List<SituationCommandContent> situationCommandContentsQuery(int templateID){
        List<SituationCommandContent> situationCommandContents = new ArrayList<SituationCommandContent>();
        String selection = "situationId = ?";
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                SituationCommandContent.CONTENT_PROJECTION, selection, new String []{""+templateID}, null);
        if(cursor!=null) {
            try {
                while (cursor.moveToNext()) {
                    SituationCommandContent situationCommandContent = SituationCommandContent.toBean(cursor);
                    situationCommandContents.add(situationCommandContent);
                }
            }finally {
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }

        return situationCommandContents;
    }

    /**
     * Returns an empty list, never null, when the room has no rows.
     */
    public List<SituationCommandContent> situationCommandContentsQueryByRoomID(int roomId){
        List<SituationCommandContent> situationCommandContents = new ArrayList<SituationCommandContent>();
        String selection = "roomId = ?";
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                SituationCommandContent.CONTENT_PROJECTION, selection, new String []{""+roomId}, null);
        if(cursor!=null) {
            try {
                while (cursor.moveToNext()) {
                    SituationCommandContent situationCommandContent = SituationCommandContent.toBean(cursor);
                    situationCommandContents.add(situationCommandContent);
                }
            }finally {
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }

        return situationCommandContents;
    }

    /**
     * True when the table holds at least one row. A query error is logged and gives false.
     */
    public boolean isExistSituationCommandContents(){
        List<SituationCommandContent> situationCommandContents = new ArrayList<SituationCommandContent>();
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                null, null, null, null);
        if(cursor!=null) {
            try {
                if (cursor.moveToNext()) {
                    return true;
                }
            }catch (Exception e){
                Logger.e("DatabaseOperate","situationCommandContentsQueryAll : "+ e.getMessage());
            }finally {
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }

        return false;
    }

    /**
     * Refreshes createTime on the row for this room and situation. If there is no such row, it
     * inserts one with an empty device array "[]".
     */
    public void updateSituationCommandContentTime(int roomId, int templateID){
        SituationCommandContent situationCommandContent = new SituationCommandContent();
        String selection = "roomId = ? and situationId = ?";
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                SituationCommandContent.CONTENT_PROJECTION, selection, new String []{""+roomId,""+templateID}, null);
        try {
            ContentResolver resolver = context.getContentResolver();
            if (cursor != null && cursor.moveToFirst()) {
                situationCommandContent = situationCommandContent.toBean(cursor);
                situationCommandContent.createTime = System.currentTimeMillis();
                resolver.update(SituationCommandContent.CONTENT_URI, situationCommandContent.toContentValues(), selection, new String[]{""+roomId, ""+templateID});
            } else {
                situationCommandContent.roomId = roomId;
                situationCommandContent.situationId = templateID;
                JSONArray deviceArray = new JSONArray();
                situationCommandContent.deviceArray = deviceArray.toString();
                situationCommandContent.createTime = System.currentTimeMillis();
                resolver.insert(SituationCommandContent.CONTENT_URI, situationCommandContent.toContentValues());
            }

            resolver.notifyChange(SituationCommandContent.CONTENT_URI, null);
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * If reading fails partway, the error is logged and the rows read so far are returned.
     */
    public List<SituationCommandContent> situationCommandContentsQueryAll(){
        List<SituationCommandContent> situationCommandContents = new ArrayList<SituationCommandContent>();
        Cursor cursor = query(SituationCommandContent.CONTENT_URI,
                null, null, null, null);
        if(cursor!=null) {
            try {
                while (cursor.moveToNext()) {
                    SituationCommandContent situationCommandContent = SituationCommandContent.toBean(cursor);
                    situationCommandContents.add(situationCommandContent);
                }
            }catch (Exception e){
                Logger.e("DatabaseOperate","situationCommandContentsQueryAll : "+e.getMessage());
            }finally {
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }

        return situationCommandContents;
    }

    public void situationCommandContentsClear() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SituationCommandContent.CONTENT_URI, null, null);
        resolver.notifyChange(SituationCommandContent.CONTENT_URI, null);
    }

    /**
     * A null or empty list returns at once. Each element becomes its own insert call.
     */
    public void situationCommandContentsInsert(List<SituationCommandContent> situationCommandContents) {
        if (situationCommandContents == null || situationCommandContents.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        for (SituationCommandContent situationCommandContent : situationCommandContents){
            ContentValues contentValues = situationCommandContent.toContentValues();
            resolver.insert(SituationCommandContent.CONTENT_URI, contentValues);
        }
    }

    /**
     * Does nothing unless a panel replacement is pending. The appliance is saved before the sensor
     * info is checked. If querySensorDevInfo returns null, the appliance keeps the new SN but the
     * status stays 0.
     */
    public void updatePanelDevInfo(int deviceId, String sn, int keyId){
        // Only acts while a panel replacement is pending (status 0); marks it done (status 1) afterwards
        if (SystemSetting.getInstance().REPLACE_PANEL_STAUS == 0){
            int defaultStatus = 1;
            int needReplaceKey = SystemSetting.getInstance().getPanelReplaceDeviceKeyId();
            ContentResolver contentResolver = context.getContentResolver();
            SensorApplianceContent deviceApplianceContent = applianceQueryById(deviceId);
            // The old SN must be read before it is overwritten on the next line, because the panel
            // rows are looked up by this old value further down.
            String srcMac = deviceApplianceContent.SN;
            deviceApplianceContent.SN = sn;
            deviceApplianceContent.hasStudy = 1;
            deviceApplianceContent.state = defaultStatus;
            deviceApplianceContent.saveAppliance();

            SensorDevInfo originSensorDevInfo = querySensorDevInfo(deviceId);
            if (originSensorDevInfo != null){
                originSensorDevInfo.setSN(sn);
                originSensorDevInfo.setOnlineStatus(defaultStatus);

                // The device id is written into the clause as an int, not bound as an argument.
                String devInfoSelect = SensorDevInfoColumn.DEVICEID + "="
                        + (int) originSensorDevInfo.getDeviceID();
                contentResolver = context.getContentResolver();
                contentResolver.update(SensorDevInfo.CONTENT_URI, originSensorDevInfo.toContentValues(), devInfoSelect, null);
                contentResolver.notifyChange(SensorDevInfo.CONTENT_URI, null);

                // The in-memory copies are updated after the row is written, so they match the
                // stored row.
                SystemSetting.getInstance().getCtrlDeviceInfo().addSensorDevInfo(originSensorDevInfo);

                DeviceManager.instance().updateSensorDevInfoByDevID(originSensorDevInfo);
                List<PanelDevInfo> initPanelDevInfos = queryPanelDevInfos(srcMac);
                for (PanelDevInfo initPanelDevInfo : initPanelDevInfos){
                    devInfoSelect = "_id="+initPanelDevInfo.ID;
                    // Only the key being replaced gets the new SN and key id. The other keys of
                    // the old panel keep the old SN.
                    if (initPanelDevInfo.keyID == needReplaceKey){
                        initPanelDevInfo.SN = sn;
                        initPanelDevInfo.keyID = keyId;

                        contentResolver.update(PanelDevInfo.CONTENT_URI, initPanelDevInfo.toContentValues(),devInfoSelect,null);
                        contentResolver.notifyChange(PanelDevInfo.CONTENT_URI,null);
                    }
                }
                SystemSetting.getInstance().REPLACE_PANEL_STAUS = 1;

                // The heartbeat is sent only after every store and the status flag have been
                // updated.
                DeviceManager.instance().handleHeartBeat(originSensorDevInfo.getMacAddress());
            }

        }
    }
    /**
     * Moves one device from srcMac to destMac in three places: appliances, sensor info and panel
     * rows, each in memory as well where applicable. Each update also matches the old SN, so a row
     * already renamed is not touched again.
     */
    public void updatePanelDevInfo(String srcMac, String destMac) {
        ContentResolver resolver = context.getContentResolver();
        List<SensorApplianceContent> sensorApplianceContentList = applianceListQueryBySN(srcMac);
        String selection;
        for (SensorApplianceContent srccontent : sensorApplianceContentList) {
            srccontent.SN = destMac;
            selection = "sn = ? and sensorApplianceId=" + srccontent.sensorApplianceId;
            resolver.update(SensorApplianceContent.CONTENT_URI, srccontent.toContentValues(), selection, new String[]{srcMac});
            resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);
        }

        List<SensorDevInfo> sensorDevInfoList = querySensorDevInfoListByMac(srcMac);
        for (SensorDevInfo srcInfo : sensorDevInfoList) {
            srcInfo.setSN(destMac);
            String devInfoSelect = SensorDevInfoColumn.SN + " = ? and _id=" + srcInfo.id;
            resolver = context.getContentResolver();
            resolver.update(SensorDevInfo.CONTENT_URI, srcInfo.toContentValues(), devInfoSelect, new String[]{String.valueOf(srcMac)});
            resolver.notifyChange(SensorDevInfo.CONTENT_URI, null);

            SystemSetting.getInstance().getCtrlDeviceInfo().addSensorDevInfo(srcInfo);

            DeviceManager.instance().updateSensorDevInfoByDevID(srcInfo);
        }



        List<PanelDevInfo> panelDevInfoList = queryPanelDevInfos(srcMac);
        PanelReplaceInfo panelReplaceInfo = new PanelReplaceInfo(srcMac,destMac);
        // The replace record is keyed by the new MAC, and it is stored before the panel rows are
        // renamed.
        SystemSetting.getInstance().getPanelReplaceInfoMap().put(destMac, panelReplaceInfo);
        for (PanelDevInfo srcInfo : panelDevInfoList) {
            String devInfoSelect = "_id="+srcInfo.ID;
            srcInfo.SN = destMac;
            resolver.update(PanelDevInfo.CONTENT_URI, srcInfo.toContentValues(), devInfoSelect, null);
            resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
        }
    }

    /**
     * Sets the same key count on every panel row with this SN.
     */
    public void updatePanelDevInfoKeyCounts(String sn, int keyCounts){
        List<PanelDevInfo> panelDevInfoList = queryPanelDevInfos(sn);
        ContentResolver resolver = context.getContentResolver();

        for (PanelDevInfo srcInfo : panelDevInfoList) {
            String devInfoSelect = "_id="+srcInfo.ID;
            srcInfo.keyCounts = keyCounts;
            resolver.update(PanelDevInfo.CONTENT_URI, srcInfo.toContentValues(), devInfoSelect, null);
            resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
        }
    }

    /**
     * Links the appliance only when no row exists for this SN and key in any group. After that,
     * the row for SN, key and group is updated or inserted, so a call never creates a duplicate of
     * that triple.
     */
    public void updatePanelDevInfo(PanelDevInfo panelDevInfo,int deviceType,
                                   int nodeID,SensorApplianceContent sensorApplianceContent,boolean isNew) {

        Cursor cursorPanel = query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION,
                PanelDevInfoColumn.SN + " = ? and "
                        + PanelDevInfoColumn.KEYID + " = ? "
                , new String[]{"" + panelDevInfo.SN, "" + panelDevInfo.keyID}, null);
        try {
            // A row for this SN and key already exists, so the appliance is left untouched.
            if (cursorPanel != null && cursorPanel.moveToFirst()) {

            } else {
                if (!isNew) {
                    panelDevInfo.deviceID = sensorApplianceContent.sensorApplianceId;

                    sensorApplianceContent.SN = panelDevInfo.SN;
                    sensorApplianceContent.belongNodeID = nodeID;

                    if (sensorApplianceContent.sensorAbility == 0) {
                        int panelType = PanelController.getPanelSignalTypeByDevType
                                (deviceType);
                        // The ability bit is set only when no ability is stored yet. A signal type
                        // of 3 gives 1 << 3 = 8.
                        sensorApplianceContent.sensorAbility = 1 << panelType;
                    }
                    sensorApplianceContent.saveAppliance();
                }
            }
        } finally {
            if (cursorPanel != null) {
                cursorPanel.close();
            }
        }

        ContentValues values = panelDevInfo.toContentValues();
        ContentResolver resolver = context.getContentResolver();
        String selection = PanelDevInfoColumn.SN + " = ? and "+
                PanelDevInfoColumn.KEYID +" = ? and "+
                PanelDevInfoColumn.GROUPID +" = ? ";
        Cursor cursor = query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION,
                selection, new String[]{"" + panelDevInfo.SN,
                        "" +panelDevInfo.keyID,
                        "" +panelDevInfo.groupID}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                resolver.update(PanelDevInfo.CONTENT_URI, values, selection, new String[]
                        {"" + panelDevInfo.SN,
                                "" + panelDevInfo.keyID,
                                "" + panelDevInfo.groupID});
                resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
            } else {
                Uri resultUri = resolver.insert(PanelDevInfo.CONTENT_URI, values);
                resolver.notifyChange(resultUri, null);
            }
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * Overwrites every column from the bean on the row with this _id.
     */
    public void updatePanelById(int Id, PanelDevInfo panelDevInfo) {
        ContentValues values = panelDevInfo.toContentValues();
        ContentResolver resolver = context.getContentResolver();
        String selection = "_id =?";
        resolver.update(PanelDevInfo.CONTENT_URI, values, selection, new String[]{String.valueOf(Id)});
        resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
    }

    /**
     * Matches on the full SN, key and group triple, so at most the rows of one key in one group
     * change.
     */
    public void updatePanel(String sn, int keyID,int groupID,PanelDevInfo panelDevInfo){
        ContentValues values = panelDevInfo.toContentValues();
        ContentResolver resolver = context.getContentResolver();
        String selection = PanelDevInfoColumn.SN  + " = ? and "
                +PanelDevInfoColumn.KEYID + " = ? and "
                +PanelDevInfoColumn.GROUPID + " = ?";
        resolver.update(PanelDevInfo.CONTENT_URI, values, selection,
                new String[]{sn, String.valueOf(keyID),String.valueOf(groupID)});
        resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
    }

    /**
     * Writes all of the bean's columns, not just the name, to the row with this _id.
     */
    public void updatePanelKeyName(int _id,PanelDevInfo panelDevInfo){
        ContentValues values = panelDevInfo.toContentValues();
        ContentResolver resolver = context.getContentResolver();
        String selection = "_id = ?";
        resolver.update(PanelDevInfo.CONTENT_URI, values, selection, new String[]{""+_id});
        resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
    }

    /**
     * An empty sn or a negative id leaves that column out of the filter. If all four are left out,
     * nothing is deleted. Only sn is a bound argument; the ints are written into the clause. For
     * example, sn "", deviceID 5, keyID -1, groupID 2 gives a filter on DEVICEID = 5 and GROUPID =
     * 2.
     */
    public void deletePanelDevInfo(String sn, int deviceID,int keyID,int groupID) {

        ContentResolver resolver = context.getContentResolver();

        String selection = "";
        String[] selectionArgs = null;

        if (!TextUtils.isEmpty(sn)) {
            selection += PanelDevInfoColumn.SN + " = ?";
            selectionArgs = new String[]{sn};
        }
        if (deviceID >= 0) {
            if (!selection.isEmpty()) {
                selection += " and ";
            }
            selection += PanelDevInfoColumn.DEVICEID + " = " + deviceID;
        }
        if(keyID>=0){
            if (!selection.isEmpty()) {
                selection += " and ";
            }
            selection += PanelDevInfoColumn.KEYID + " = " + keyID;
        }
        if(groupID>=0){
            if (!selection.isEmpty()) {
                selection += " and ";
            }
            selection += PanelDevInfoColumn.GROUPID + " = " + groupID;
        }
        if(!selection.isEmpty()) {
            Cursor cursor = resolver.query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                PanelDevInfo panel;
                try {
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    // The first matching row is kept so its SN and device id are still known after
                    // the rows are deleted.
                    panel = PanelDevInfo.toBean(cursor);
                } finally {
                    cursor.close();
                }

                Uri uri = PanelDevInfo.CONTENT_URI;

                resolver.delete(uri, selection, selectionArgs);
                resolver.notifyChange(uri, null);

                // Remove the panel appliance once no key of that panel is left
                Cursor cursorPanel = query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION,
                        PanelDevInfoColumn.SN + " = ?", new String[]{"" + panel.SN}, null);
                try {
                    // A null cursor counts as no key left, so the appliance is deleted in that
                    // case too.
                    if (cursorPanel == null || !cursorPanel.moveToNext()) {
                        SensorApplianceContent panelAppliance = instance().sensorApplianceQueryById(panel.deviceID);
                        if (panelAppliance != null) {
                            applianceDelete(panelAppliance);
                        }
                    }
                } finally {
                    if (cursorPanel != null) {
                        cursorPanel.close();
                    }
                }
            }
        }
    }

    /**
     * Deletes every panel row but leaves the panel appliances in place.
     */
    public void clearPanelDevInfos() {

        ContentResolver resolver = context.getContentResolver();
        resolver.delete(PanelDevInfo.CONTENT_URI, null, null);
        resolver.notifyChange(PanelDevInfo.CONTENT_URI, null);
    }

/**
 * Thin wrapper over ContentResolver for the panel, sensor ranking, key conflict and remote tables.
 * Every method reads context, so it must be set before the first call. A null cursor is treated as
 * no rows, and every cursor is closed in finally.
 */

    /**
     * A null list returns 0 and sends no notification, while an empty list still reaches
     * bulkInsert and notifies. The result is the row count bulkInsert reports.
     */
    public int insertPanelDevInfos(List<PanelDevInfo> devs) {
        int status = 0;
        if (devs != null) {
            ContentValues[] cvs = new ContentValues[devs.size()];
            for (int i = 0; i < devs.size(); i++) {
                PanelDevInfo item = devs.get(i);
                cvs[i] = item.toContentValues();
            }
            ContentResolver cr = context.getContentResolver();
            status = cr.bulkInsert(PanelDevInfo.CONTENT_URI, cvs);
            cr.notifyChange(PanelDevInfo.CONTENT_URI, null);

        }
        return status;
    }

    /**
     * A null projection returns every column, unlike the other panel queries that pass
     * CONTENT_PROJECTION.
     */
    public ArrayList<PanelDevInfo> queryPanelDevInfosAll() {
        ArrayList<PanelDevInfo> devList = new ArrayList<PanelDevInfo>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(PanelDevInfo.CONTENT_URI, null, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PanelDevInfo item = PanelDevInfo.toBean(cursor);
                devList.add(item);

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return devList;
    }

    /**
     * Selects the same rows as queryPanelDevInfosByApplianceId, but here the id is written into
     * the selection instead of being bound.
     */
    public ArrayList<PanelDevInfo> queryPanelDevInfos(int applianceId) {
        ArrayList<PanelDevInfo> devList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION,
                PanelDevInfoColumn.APPLIANCEID + " = " + applianceId,
                null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PanelDevInfo item = PanelDevInfo.toBean(cursor);
                devList.add(item);

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return devList;
    }

    public List<PanelDevInfo> queryPanelDevInfoContent() {
        List<PanelDevInfo> panelDevInfoList = new ArrayList<PanelDevInfo>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PanelDevInfo panelDevInfo = PanelDevInfo.toBean(cursor);
                panelDevInfoList.add(panelDevInfo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return panelDevInfoList;
    }


    public ArrayList<PanelDevInfo> queryPanelDevInfos(String sn) {
        ArrayList<PanelDevInfo> devList = new ArrayList<PanelDevInfo>();
        String selection = PanelDevInfoColumn.SN + " = ?";
        Cursor cursor = query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, selection, new String[]{sn}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PanelDevInfo item = PanelDevInfo.toBean(cursor);
                devList.add(item);

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return devList;
    }

    public ArrayList<PanelDevInfo> queryPanelDevInfos(String sn, int keyId) {
        ArrayList<PanelDevInfo> devList = new ArrayList<PanelDevInfo>();
        String selection = PanelDevInfoColumn.SN + " = ? and " + PanelDevInfoColumn.KEYID + " = ?";
        Cursor cursor = query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, selection, new String[]{sn, String.valueOf(keyId)}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PanelDevInfo item = PanelDevInfo.toBean(cursor);
                devList.add(item);

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return devList;
    }

    public ArrayList<PanelDevInfo> queryPanelDevInfosByApplianceId(int applianceId) {
        ArrayList<PanelDevInfo> devList = new ArrayList<PanelDevInfo>();
        String selection = PanelDevInfoColumn.APPLIANCEID + " = ?";
        Cursor cursor = query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, selection, new String[]{String.valueOf(applianceId)}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PanelDevInfo item = PanelDevInfo.toBean(cursor);
                devList.add(item);

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return devList;
    }
    /**
     * sn is bound while keyId and groupId are written into the text. A null sn becomes the text
     * "null" through String.valueOf and is matched as that word.
     */
    public PanelDevInfo queryOnePanelDevInfo(String sn, int keyId, int groupId){
        PanelDevInfo item = null;
        String selection = PanelDevInfoColumn.SN + " = ?" + " and " + PanelDevInfoColumn.KEYID + " = "+keyId+" and "+PanelDevInfoColumn.GROUPID+" = "+groupId;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, selection, new String[]{String.valueOf(sn)}, null);
        try {
            // the last matching row wins
            while (cursor != null && cursor.moveToNext())
            {
                item = PanelDevInfo.toBean(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Builds the filter only from the arguments given. For example, an empty sn, deviceId 5, keyId
     * -1 and groupId 2 give DEVICEID = 5 and GROUPID = 2. When every argument is left out, the
     * query is skipped and an empty list is returned, never the whole table.
     */
    public List<PanelDevInfo> queryPanelDevInfos(String sn,int deviceId, int keyId, int groupId){
        List<PanelDevInfo> list = new ArrayList<PanelDevInfo>();
        ContentResolver cr = context.getContentResolver();
        String selection = "";
        String[] selectionArgs = null;
        // negative ids and an empty sn leave that column out of the filter
        if(!TextUtils.isEmpty(sn)){
            selection += PanelDevInfoColumn.SN + " = ?";
            // sn is the only bound argument and the ids are written into the text. So
            // selectionArgs stays null unless sn is set, and then it holds exactly one entry for
            // the single "?".
            selectionArgs = new String[]{sn};
        }
        if(deviceId>=0){
            if(!selection.isEmpty()){
                selection +=" and ";
            }
            selection +=  PanelDevInfoColumn.DEVICEID + " = " + deviceId;
        }
        if(keyId>=0){
            if(!selection.isEmpty()){
                selection +=" and ";
            }
            selection += PanelDevInfoColumn.KEYID + " = "+keyId;
        }
        if(groupId>=0){
            if(!selection.isEmpty()){
                selection +=" and ";
            }
            selection += PanelDevInfoColumn.GROUPID + " = "+groupId;
        }

        if(!selection.isEmpty()){
            Cursor cursor = cr.query(PanelDevInfo.CONTENT_URI, PanelDevInfo.CONTENT_PROJECTION, selection, selectionArgs, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    PanelDevInfo item = PanelDevInfo.toBean(cursor);
                    list.add(item);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }


    public List<SensorRankingContent> querySensorRankingContent(int currentRoomId) {
        List<SensorRankingContent> sensorrankinglist = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(SensorRankingContent.CONTENT_URI, SensorRankingContent.CONTENT_PROJECTION, SensorRankingColumn.CURRENTROOMID + " = " + currentRoomId, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                SensorRankingContent sensorranking = SensorRankingContent.toBean(cursor);
                sensorrankinglist.add(sensorranking);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Observers of the ranking URI are notified after this read too, though nothing was
        // written.
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
        return sensorrankinglist;
    }

    public List<SensorRankingContent> querySensorRankingContent() {
        List<SensorRankingContent> sensorrankinglist = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(SensorRankingContent.CONTENT_URI, SensorRankingContent.CONTENT_PROJECTION, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                SensorRankingContent sensorranking = SensorRankingContent.toBean(cursor);
                sensorrankinglist.add(sensorranking);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Same notification after a read as in the per-room query.
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
        return sensorrankinglist;
    }

    /**
     * Returns false for a room with no ranking entries.
     */
    public boolean isDefaultProject(int currentroomid) {
        boolean sensorreplace = false;
        List<SensorRankingContent> sensorrankinglist = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(SensorRankingContent.CONTENT_URI, SensorRankingContent.CONTENT_PROJECTION, SensorRankingColumn.CURRENTROOMID + " = " + currentroomid, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                SensorRankingContent sensorranking = SensorRankingContent.toBean(cursor);
                sensorrankinglist.add(sensorranking);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // the mode of the first ranking entry stands for the whole room
        if (sensorrankinglist.size() > 0) {
            SensorRankingContent sensorranking = sensorrankinglist.get(0);
            sensorreplace = sensorranking.mode != 0;
        }
        return sensorreplace;
    }


    /**
     * Same null and empty list rules as insertPanelDevInfos.
     */
    public int insertSensorRankingContent(List<SensorRankingContent> sensorrankinglist) {
        int status = 0;
        if (sensorrankinglist != null) {
            ContentValues[] cvs = new ContentValues[sensorrankinglist.size()];
            SensorRankingContent sensorcontent;
            for (int i = 0; i < sensorrankinglist.size(); i++) {
                sensorcontent = sensorrankinglist.get(i);
                cvs[i] = sensorcontent.toContentValues();
            }
            ContentResolver cr = context.getContentResolver();
            status = cr.bulkInsert(SensorRankingContent.CONTENT_URI, cvs);
            cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
        }
        return status;
    }


    /**
     * Rewrites each row in full from its object with MODE replaced by the given value, matching on
     * the object's ID. One notification follows the whole loop, and a null list does nothing.
     */
    public void updateSensorRankingContent(int mode, List<SensorRankingContent> sensorrankinglist) {
        if (sensorrankinglist != null) {
            ContentResolver cr = context.getContentResolver();
            for (SensorRankingContent sensorcontent : sensorrankinglist) {
                ContentValues cv = sensorcontent.toContentValues();
                cv.put(SensorRankingColumn.MODE, Integer.valueOf(mode));
                cr.update(SensorRankingContent.CONTENT_URI, cv, "_id=?", new String[] {
                    String.valueOf(sensorcontent.ID)
                });
            }

            cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
        }
    }

    /**
     * Removes every entry for this sensor across all rooms' lists.
     */
    public void deleteSensorRankingContentByApplianceId(int applianceId) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SensorRankingContent.CONTENT_URI, SensorRankingColumn.SENSORAPPLIANCEID + "=?", new String[]{String.valueOf(applianceId)});
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
    }


    /**
     * Removes entries whose sensor sits in this room, across every room's ranking list.
     */
    public void deleteSensorRankingContentByRoomId(int roomid) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SensorRankingContent.CONTENT_URI, SensorRankingColumn.ROOMID + "=?", new String[]{String.valueOf(roomid)});
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
    }

    /**
     * Removes the whole ranking list shown for this room, whatever rooms its sensors sit in.
     */
    public void deleteSensorRankingContentByCurrentRoomId(int currentroomid) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SensorRankingContent.CONTENT_URI, SensorRankingColumn.CURRENTROOMID + "=?", new String[]{String.valueOf(currentroomid)});
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
    }

    /**
     * Swaps the contents of two ranking rows while each row keeps its own _id, so the two entries
     * trade places when listed by _id. With front ID 3 and behind ID 7, row 7 receives front's
     * fields and row 3 receives behind's. Both value sets come from the in-memory objects, so the
     * first update does not change what the second one writes.
     */
    public void changeSensorRankingContentSort(SensorRankingContent frontcontent, SensorRankingContent behindcontent) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = frontcontent.toContentValues();
        // Overwrites any _id carried in the values, so the target row keeps its id rather than
        // taking the other row's id.
        cv.put("_id", Integer.valueOf(behindcontent.ID));
        cr.update(SensorRankingContent.CONTENT_URI, cv, "_id=?", new String[] {
            String.valueOf(behindcontent.ID)
        });
        cv = behindcontent.toContentValues();
        cv.put("_id", Integer.valueOf(frontcontent.ID));
        cr.update(SensorRankingContent.CONTENT_URI, cv, "_id=?", new String[] {
            String.valueOf(frontcontent.ID)
        });
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
    }

    /**
     * Writes newcontent into oldcontent's row under oldcontent's _id, so the entry keeps its place
     * while its data changes.
     */
    public void replaceSensorRankingContent(SensorRankingContent oldcontent, SensorRankingContent newcontent) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = newcontent.toContentValues();
        cv.put("_id", Integer.valueOf(oldcontent.ID));
        cr.update(SensorRankingContent.CONTENT_URI, cv, "_id=?", new String[] {
            String.valueOf(oldcontent.ID)
        });
    }

    /**
     * Matches ROOMID, the sensor's own room, not CURRENTROOMID, so a room counts only if some
     * ranked sensor is located in it.
     */
    public boolean isExistRoom(int roomId) {
        List<SensorRankingContent> sensorrankinglist = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(SensorRankingContent.CONTENT_URI, SensorRankingContent.CONTENT_PROJECTION, SensorRankingColumn.ROOMID + " = " + roomId, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                SensorRankingContent sensorranking = SensorRankingContent.toBean(cursor);
                sensorrankinglist.add(sensorranking);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sensorrankinglist.size() > 0;
    }

    /**
     * A null where clause deletes every ranking row.
     */
    public void clearSensorRankingTable() {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SensorRankingContent.CONTENT_URI, null, null);
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
    }

    /**
     * Reports whether the table holds at least one row, not whether the table exists. The cursor
     * is still closed in finally after the result is chosen.
     */
    public boolean isExistSensorRankingTable() {
        List<SensorRankingContent> sensorrankinglist = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(SensorRankingContent.CONTENT_URI, SensorRankingContent.CONTENT_PROJECTION, null, null, null);
        try {
            if(cursor != null && cursor.moveToNext()){
                return true;
            }else{
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds one ranking entry for every qualifying sensor in every room's list. With 2 sensors and
     * 3 rooms that is up to 6 entries, and pairs that already exist are skipped by
     * insertSensorRankingContent.
     */
    public void addSensorApplianceToSensorRankingTable() {
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            List<SensorDevInfo> sensorlist = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByType(SensorTypeDef.SENSOR_DEV_MULTI, 3, true);
            List<Room> roomlist = instance().roomQuery();
            if (sensorlist != null && sensorlist.size() > 0) {
                for (SensorDevInfo sensordev : sensorlist) {
                    RoomContent roomcontent = instance().roomQueryFromRoomId(sensordev.getRoomID());
                    if (roomcontent == null) {
                        return;
                    }
                    for (Room room : roomlist) {
                        SensorRankingContent sensorranking = new SensorRankingContent();
                        sensorranking.sensorApplianceId = sensordev.getDeviceID();
                        // roomId is the room the sensor sits in; currentRoomId is the room whose
                        // ranking list holds the entry.
                        sensorranking.roomId = roomcontent.roomId;
                        sensorranking.currentRoomId = room.roomId;
                        // A new entry takes the mode already used in that room: 1 when the room's
                        // first entry has a non-zero mode, 0 otherwise or when the room has no
                        // entries yet.
                        boolean sensorreplace = instance().isDefaultProject(room.roomId);
                        sensorranking.mode = sensorreplace ? 1 : 0;
                        instance().insertSensorRankingContent(sensorranking);
                    }
                }
            }
        }
    }

    /**
     * Same as the method above, but only for the ranking list of the given room.
     */
    public void addSensorApplianceToSensorRankingTable(int roomId) {
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            List<SensorDevInfo> sensorlist = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByType(SensorTypeDef.SENSOR_DEV_MULTI, 3, true);

            if (sensorlist != null && sensorlist.size() > 0) {
                for (SensorDevInfo sensordev : sensorlist) {
                    RoomContent roomcontent = instance().roomQueryFromRoomId(sensordev.getRoomID());
                    if (roomcontent == null) {
                        return;
                    }
                    SensorRankingContent sensorranking = new SensorRankingContent();
                    sensorranking.sensorApplianceId = sensordev.getDeviceID();
                    sensorranking.roomId = roomcontent.roomId;
                    sensorranking.currentRoomId = roomId;
                    boolean sensorreplace = instance().isDefaultProject(roomId);
                    sensorranking.mode = sensorreplace ? 1 : 0;
                    instance().insertSensorRankingContent(sensorranking);
                }

            }
        }
    }

    /**
     * Skips the insert when a row with the same currentRoomId and sensorApplianceId exists, and a
     * null cursor counts as no match. The notification is sent whether or not a row was inserted.
     */
    public void insertSensorRankingContent(SensorRankingContent sensorcontent) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = sensorcontent.toContentValues();

        // inserts only when this sensor has no ranking entry for the current room yet
        Cursor cursor = cr.query(SensorRankingContent.CONTENT_URI, SensorRankingContent.CONTENT_PROJECTION,
                SensorRankingColumn.CURRENTROOMID + "=? and " + SensorRankingColumn.SENSORAPPLIANCEID + " =? ",
                new String[]{String.valueOf(sensorcontent.currentRoomId), String.valueOf(sensorcontent.sensorApplianceId)}, null);
        try {
            if (cursor == null || !cursor.moveToNext()) {
                cr.insert(SensorRankingContent.CONTENT_URI, cv);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cr.notifyChange(SensorRankingContent.CONTENT_URI, null);
    }


    /**
     * Same null and empty list rules as insertPanelDevInfos.
     */
    public int insertKeyConflictContent(List<KeyConflictContent> keyconflictlist) {
        int status = 0;
        if (keyconflictlist != null) {
            ContentValues[] cvs = new ContentValues[keyconflictlist.size()];
            KeyConflictContent keycontent;
            for (int i = 0; i < keyconflictlist.size(); i++) {
                keycontent = keyconflictlist.get(i);
                cvs[i] = keycontent.toContentValues();
            }
            ContentResolver cr = context.getContentResolver();
            status = cr.bulkInsert(KeyConflictContent.CONTENT_URI, cvs);
            cr.notifyChange(KeyConflictContent.CONTENT_URI, null);
        }
        return status;
    }

    /**
     * index is matched against the keyId column, and the return value is how many rows were
     * deleted.
     */
    public int deleteKeyConflictContentItem(int index) {
        ContentResolver cr = context.getContentResolver();
        int ret = cr.delete(KeyConflictContent.CONTENT_URI, "keyId=?", new String[]{String.valueOf(index)});
        cr.notifyChange(KeyConflictContent.CONTENT_URI, null);

        return ret;
    }

    public Uri insertKeyConflictContentItem(KeyConflictContent keyConflictContent) {
        Uri uri = insert(KeyConflictContent.CONTENT_URI, keyConflictContent.toContentValues());
        return uri;
    }

    public List<KeyConflictContent> queryKeyConflictContent() {
        List<KeyConflictContent> data = new ArrayList<>();
        Cursor cursor = query(KeyConflictContent.CONTENT_URI, KeyConflictContent.CONTENT_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(KeyConflictContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }



    /**
     * True when any row has this keyId.
     */
    public boolean isExistKeyConflictContent(int keyConflict) {
        List<KeyConflictContent> keyconflictlist = new ArrayList<KeyConflictContent>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(KeyConflictContent.CONTENT_URI, KeyConflictContent.CONTENT_PROJECTION, "keyId = " + keyConflict, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                KeyConflictContent keyconflict = KeyConflictContent.toBean(cursor);
                keyconflictlist.add(keyconflict);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return keyconflictlist.size() > 0;
    }

    /**
     * True as soon as one remote row exists, and false for a null cursor.
     */
    public boolean isExistRemote() {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RemoteContent.CONTENT_URI, RemoteContent.CONTENT_PROJECTION, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public List<RemoteContent> queryAllRemote() {
        ArrayList<RemoteContent> remotelist = new ArrayList<RemoteContent>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RemoteContent.CONTENT_URI, RemoteContent.CONTENT_PROJECTION, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                RemoteContent remotecontent = RemoteContent.toBean(cursor);
                remotelist.add(remotecontent);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remotelist;
    }

    /**
     * A null where clause deletes every remote row.
     */
    public void clearAllRemote() {
        ContentResolver cr = context.getContentResolver();
        cr.delete(RemoteContent.CONTENT_URI, null, null);
        cr.notifyChange(RemoteContent.CONTENT_URI, null);
    }

/**
 * Thin wrapper over ContentResolver for several tables. Most writes are followed by notifyChange
 * on the table URI so observers reload. Query methods never return null lists: a null cursor gives
 * an empty list.
 */

	/**
	 * insert some remoteinfos to database
	 * 
	 * @param infos
	 */
	public int insertAllRemote(List<RemoteContent> infos) {
		// A null list returns 0 and sends no notification. An empty list still calls bulkInsert
		// with an empty array and notifies. The result is the count reported by the provider.
		int result = 0;
		if (infos != null) {
			ContentValues[] insertValues = new ContentValues[infos.size()];
			for (int i = 0; i < infos.size(); i++) {
				insertValues[i] = infos.get(i).toContentValues();
			}
			ContentResolver contentResolver = context.getContentResolver();
			result = contentResolver.bulkInsert(RemoteContent.CONTENT_URI,
					insertValues);
			contentResolver.notifyChange(RemoteContent.CONTENT_URI, null);
		}

		return result;

	}

	/**
	 * get all remote panels
	 */
	public List<RemotePanelContent> queryAllRemotePanel() {

		List<RemotePanelContent> panellist = new ArrayList<RemotePanelContent>();

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(RemotePanelContent.CONTENT_URI,
				RemotePanelContent.CONTENT_PROJECTION, null, null, null);

		try {

			while (null != cursor && cursor.moveToNext()) {
				RemotePanelContent panel = RemotePanelContent.toBean(cursor);
				panellist.add(panel);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return panellist;
	}

	public void clearAllRemotePanel() {

		ContentResolver contentResolver = context.getContentResolver();

		contentResolver.delete(RemotePanelContent.CONTENT_URI, null, null);

		contentResolver.notifyChange(RemotePanelContent.CONTENT_URI, null);

	}

	/**
	 * Same contract as insertAllRemote: null gives 0 with no notification, and the return value is
	 * the provider's count.
	 */
	public int insertAllRemotePanel(List<RemotePanelContent> infos) {

		int result = 0;
		if (infos != null) {
			ContentValues[] insertValues = new ContentValues[infos.size()];

			for (int i = 0; i < infos.size(); i++) {
				insertValues[i] = infos.get(i).toContentValues();
			}

			ContentResolver contentResolver = context.getContentResolver();
			result = contentResolver.bulkInsert(
					RemotePanelContent.CONTENT_URI, insertValues);

			contentResolver.notifyChange(RemotePanelContent.CONTENT_URI, null);
		}

		return result;

	}

	public List<RemoteKeyContent> queryAllRemoteKey() {

		List<RemoteKeyContent> keylist = new ArrayList<RemoteKeyContent>();

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(RemoteKeyContent.CONTENT_URI,
				RemoteKeyContent.CONTENT_PROJECTION, null, null, null);

		try {
			while (null != cursor && cursor.moveToNext()) {
				RemoteKeyContent keycontent = RemoteKeyContent.toBean(cursor);
				keylist.add(keycontent);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return keylist;
	}

	public void clearAllRemoteKey() {

		ContentResolver contentResolver = context.getContentResolver();

		contentResolver.delete(RemoteKeyContent.CONTENT_URI, null, null);

		contentResolver.notifyChange(RemoteKeyContent.CONTENT_URI, null);

	}

	/**
	 * insert some remoteKeyinfos to database
	 * 
	 * @param infos
	 */
	public int insertRemoteKey(List<RemoteKeyContent> infos) {

		// Same contract as insertAllRemote: null gives 0 with no notification, and the return
		// value is the provider's count.
		int result = 0;

		if (infos != null) {
			ContentValues[] insertValues = new ContentValues[infos.size()];
			for (int i = 0; i < infos.size(); i++) {
				insertValues[i] = infos.get(i).toContentValues();
			}

			ContentResolver contentResolver = context.getContentResolver();
			result = contentResolver.bulkInsert(RemoteKeyContent.CONTENT_URI,
					insertValues);

			contentResolver.notifyChange(RemoteKeyContent.CONTENT_URI, null);
		}
		return result;

	}

	public List<UnrestoredDeviceContent> queryUnrestoredDevices() {

		List<UnrestoredDeviceContent> unrestoredDeviceContents = new ArrayList<UnrestoredDeviceContent>();
		Cursor cursor = query(UnrestoredDeviceContent.CONTENT_URI, UnrestoredDeviceContent.CONTENT_PROJECTION, null,
				null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					unrestoredDeviceContents.add(new UnrestoredDeviceContent(cursor));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return unrestoredDeviceContents;

	}

	/**
	 * A null list is ignored. The provider's insert count is not returned.
	 */
	public void insertUnrestoredDevices(List<UnrestoredDeviceContent> unrestoredDeviceContents) {

		if (null != unrestoredDeviceContents) {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues[] insertValues = new ContentValues[unrestoredDeviceContents.size()];
			int i = 0;
			for (UnrestoredDeviceContent unrestoredDeviceContent : unrestoredDeviceContents) {
				insertValues[i++] = unrestoredDeviceContent.toContentValues();
			}

			contentResolver.bulkInsert(UnrestoredDeviceContent.CONTENT_URI, insertValues);
			contentResolver.notifyChange(UnrestoredDeviceContent.CONTENT_URI, null);
		}

	}

	public void deleteUnrestoredDevice(int deviceId, int deviceType) {

		ContentResolver contentResolver = context.getContentResolver();
		// Both id and type must match, so the same id with another type is kept.
		contentResolver.delete(UnrestoredDeviceContent.CONTENT_URI, "device_id=? and device_type=?",
				new String[]{String.valueOf(deviceId), String.valueOf(deviceType)});
		contentResolver.notifyChange(UnrestoredDeviceContent.CONTENT_URI, null);

	}

	public void clearUnrestoredDevices() {

		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(UnrestoredDeviceContent.CONTENT_URI, null, null);
		contentResolver.notifyChange(UnrestoredDeviceContent.CONTENT_URI, null);

	}


    public void insertSensorOrbContent(SensorOrbContent orbcontent){
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = orbcontent.toContentValues();

        // One record per appliance id is kept. A null cursor is treated the same as no record
        // found, so the insert still happens.
        Cursor cursor = contentResolver.query(SensorOrbContent.CONTENT_URI,
                SensorOrbContent.CONTENT_PROJECTION, SensorOrbColumn.SENSORAPPANCEID+"=?",
                new String[] { String.valueOf(orbcontent.applianceId) }, null);
        try {
            // insert only when no record exists for this appliance
            if (null == cursor || !cursor.moveToNext()) {

                contentResolver.insert(SensorOrbContent.CONTENT_URI, values);
                contentResolver.notifyChange(SensorOrbContent.CONTENT_URI,
                        null);

            }
        } finally {
            if (null != cursor) {

                cursor.close();

            }
        }
    }

    /**
     * The row is read before it is deleted because its deviceId, extAddr and deviceType are needed
     * to remove the device through ZenlavexInterface. If no row matches, neither the Zenlavex calls
     * nor the delete run. Only the first matching row's device is removed through Zenlavex, but the
     * delete removes every row with this appliance id.
     */
    public void deleteSensorOrbfromApplianceId(int Applianceid){
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(SensorOrbContent.CONTENT_URI,
                SensorOrbContent.CONTENT_PROJECTION, SensorOrbColumn.SENSORAPPANCEID+"=?",
                new String[] { String.valueOf(Applianceid) }, null);
        try {
            if (null != cursor && cursor.moveToNext()) {
                //remove the device from zenlavex ,and reset the host
                SensorOrbContent sensorOrbContent= SensorOrbContent.toBean(cursor);
                ZenlavexInterface oi=new ZenlavexInterface();
                oi.deleteDevice(sensorOrbContent.deviceId, sensorOrbContent.extAddr, sensorOrbContent.deviceType);
                // This runs after deleteDevice and before the table row is removed, so the row
                // still exists if either Zenlavex call throws.
                oi.deleteVicenter();

                contentResolver.delete(SensorOrbContent.CONTENT_URI, SensorOrbColumn.SENSORAPPANCEID + "=?", new String[]{String.valueOf(Applianceid)});
                contentResolver.notifyChange(SensorOrbContent.CONTENT_URI,
                        null);

            }
        } finally {
            if (null != cursor) {

                cursor.close();

            }
        }
    }

    /**
     * get the sensorinfo of an appliance
     */
    public SensorOrbContent querySensorOrbfromApplianceId(int Applianceid) {

        SensorOrbContent sensorOrbcontents = null;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(SensorOrbContent.CONTENT_URI,
                SensorOrbContent.CONTENT_PROJECTION, SensorOrbColumn.SENSORAPPANCEID+"=?",
                new String[] { String.valueOf(Applianceid) }, null);

        try {

            if (null != cursor && cursor.moveToNext()) {
                sensorOrbcontents = SensorOrbContent.toBean(cursor);
            }
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return sensorOrbcontents;
    }

    public void clearSensorOrbTable() {

        ContentResolver contentResolver = context.getContentResolver();

        contentResolver.delete(SensorOrbContent.CONTENT_URI, null, null);

        contentResolver.notifyChange(SensorOrbContent.CONTENT_URI, null);

    }

    /**
     * A null list returns 0. Unlike the single-item overload, this does not check for existing
     * rows per appliance id.
     */
    public int insertSensorOrbContent(List<SensorOrbContent> sensororblist) {

        int result = 0;

        if (sensororblist != null) {
            ContentValues[] insertValues = new ContentValues[sensororblist
                    .size()];

            for (int i = 0; i < sensororblist.size(); i++) {
                SensorOrbContent sensorcontent = sensororblist.get(i);
                insertValues[i] = sensorcontent.toContentValues();
            }

            ContentResolver contentResolver = context.getContentResolver();
            result = contentResolver.bulkInsert(SensorOrbContent.CONTENT_URI,
                    insertValues);

            contentResolver.notifyChange(SensorOrbContent.CONTENT_URI, null);
        }

        return result;

    }

    /**
     * get all sensorinfos
     */
    public List<SensorOrbContent> queryAllSensorOrbContent() {

        List<SensorOrbContent> keylist = new ArrayList<SensorOrbContent>();

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(SensorOrbContent.CONTENT_URI,
                SensorOrbContent.CONTENT_PROJECTION, null, null, null);

        try {

            while (null != cursor && cursor.moveToNext()) {
                SensorOrbContent keycontent= SensorOrbContent.toBean(cursor);
                keylist.add(keycontent);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return keylist;
    }


    public void saveMessageCache(MessageCacheContent messageCacheContent) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = messageCacheContent.toContentValues();
		// Observers of the new row's URI are notified, not the whole table URI.
		Uri u = contentResolver.insert(MessageCacheContent.CONTENT_URI, values);
		contentResolver.notifyChange(u, null);
	}

	/**
	 * Returns null when no row has this _id.
	 */
	public MessageCacheContent getMessageCacheContent(int id) {
		MessageCacheContent content = null;
		ContentResolver contentResolver = context.getContentResolver();

		Cursor cursor = contentResolver.query(MessageCacheContent.CONTENT_URI,
				MessageCacheContent.CONTENT_PROJECTION, "_id=?", new String[] { id + "" }, null);
		try {
			if (null != cursor && cursor.moveToNext()) {
				content = MessageCacheContent.toBean(cursor);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return content;
	}

	public void updateMessageCache(MessageCacheContent messageCacheContent) {

		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(MessageCacheContent.CONTENT_URI, "_id=?", new String[] { String
				.valueOf(messageCacheContent.id) });
	}

	public List<MessageCacheContent> queryMessageCacheNotSend() {

		List<MessageCacheContent> data = new ArrayList<MessageCacheContent>();
		ContentResolver contentResolver = context.getContentResolver();

		long currentTime = System.currentTimeMillis();
		// The current time in milliseconds is concatenated into the selection, so only rows whose
		// endTime is not yet past are returned. For example, endTime 1000 with now 999 is
		// included.
		Cursor cursor = contentResolver.query(MessageCacheContent.CONTENT_URI,
				MessageCacheContent.CONTENT_PROJECTION, "endTime>="+currentTime, null, null);

		try {
			// moveToFirst guards the do-while, so an empty result never calls toBean.
			if (null != cursor && cursor.moveToFirst()) {
				do{
					MessageCacheContent content = MessageCacheContent.toBean(cursor);
					data.add(content);
				}while (cursor.moveToNext());

			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return data;

	}


    /**
     * clear the table
     */
    public void ApplianceIdleTimeDelete(){
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(ApplianceIdleTimeContent.CONTENT_URI, null, null);
        contentResolver.notifyChange(ApplianceIdleTimeContent.CONTENT_URI, null);
    }

    /**
     * insert idle time records
     * @param applianceIdleTimeContents
     */
    public void ApplianceIdleTimeContentInsert(List<ApplianceIdleTimeContent> applianceIdleTimeContents){
        if(applianceIdleTimeContents!=null){
            ContentValues[] insertValues=new ContentValues[applianceIdleTimeContents.size()];
            for(int i=0;i<applianceIdleTimeContents.size();i++){
                insertValues[i]=applianceIdleTimeContents.get(i).toContentValues();
            }
            ContentResolver contentResolver=context.getContentResolver();
            contentResolver.bulkInsert(ApplianceIdleTimeContent.CONTENT_URI,insertValues);
            contentResolver.notifyChange(ApplianceIdleTimeContent.CONTENT_URI, null);
        }

    }

    /**
     * update the idle time record of a device with the current time, or insert one if none exists
     */
    public void updateApplianceIdleTime(int deviceID,int deviceType,int roomID,int actionFrom,int actionID) {

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("deviceid", deviceID);
        value.put("devicetype", deviceType);
        value.put("roomid", roomID);
        value.put("actionfrom", actionFrom);
        value.put("actionid", actionID);

        // The time is stored as a formatted string, and later read back through
        // StringUtil.getTimeFromString.
        value.put("latesttime", StringUtil.getDateString());

        Cursor cursor = contentResolver.query(ApplianceIdleTimeContent.CONTENT_URI,
                ApplianceIdleTimeContent.CONTENT_PROJECTION, "deviceid=? and devicetype=?",
                new String[]{String.valueOf(deviceID),String.valueOf(deviceType)}, null);

        // If a record exists, only the first row matching both deviceid and devicetype is updated
        // through its _id URI. If the cursor is null, nothing is written, but the delay task below
        // is still refreshed.
        try {
            if (null != cursor && cursor.moveToNext()) {
                // The _id is read by column index, so it depends on
                // ApplianceIdleTimeContent.CONTENT_PROJECTION order.
                int ID=cursor.getInt(ApplianceIdleTimeContent.COLUMN_ID);

                Uri uri = ContentUris.withAppendedId(ApplianceIdleTimeContent.CONTENT_URI, ID);
                contentResolver.update(uri, value, null, null);
            } else if (null != cursor) {
                contentResolver.insert(ApplianceIdleTimeContent.CONTENT_URI, value);

            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // This runs on every call, whether a row was updated, inserted or neither.
        SmartLinkRuleMgr.getInstance().updateDelayTask(deviceID, deviceType);

    }

    /**
     * delete the idle time record of a device
     * @param deviceID
     * @param deviceType
     */
    public void deleteApplianceIdleTime(int deviceID,int deviceType) {

        ContentResolver contentResolver = context.getContentResolver();

        // Removes all idle records for this id and type pair.
        contentResolver.delete(ApplianceIdleTimeContent.CONTENT_URI, "deviceid=? and devicetype=?",
                new String[]{String.valueOf(deviceID), String.valueOf(deviceType)});
        contentResolver.notifyChange(ApplianceIdleTimeContent.CONTENT_URI, null);

    }


    /**
     * delete the idle time records of a room
     * @param roomID
     */
    public void deleteApplianceIdleTime(int roomID){
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(ApplianceIdleTimeContent.CONTENT_URI, "roomid=?", new String[]{String.valueOf(roomID)});
        contentResolver.notifyChange(ApplianceIdleTimeContent.CONTENT_URI, null);
    }

    /**
     * query all data
     */
    public List<ApplianceIdleTimeContent> queryAllApplianceIdleTime(){
        List<ApplianceIdleTimeContent> applianceIdleTimeContents=new ArrayList<ApplianceIdleTimeContent>();
        ContentResolver contentResolver=context.getContentResolver();
        Cursor cursor=contentResolver.query(ApplianceIdleTimeContent.CONTENT_URI,ApplianceIdleTimeContent.CONTENT_PROJECTION,null,null,null);
        try{
            if(cursor!=null){
                while(cursor.moveToNext()){
                    applianceIdleTimeContents.add(ApplianceIdleTimeContent.toApplianceIdleTimeContent(cursor));
                }
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return applianceIdleTimeContents;
    }

    /**
     * Returns 0 when no record exists for the device. The match uses deviceid only, so with
     * several device types the first row found wins. The stored time is divided by 1000 with
     * truncation, so 1234567 becomes 1234.
     */
    public long queryApplianceSavedActionTimeSencond(int deviceID){

        long actionTime=0;
        ContentResolver contentResolver=context.getContentResolver();
        Cursor cursor=contentResolver.query(ApplianceIdleTimeContent.CONTENT_URI,ApplianceIdleTimeContent.CONTENT_PROJECTION,"deviceid=?",new String[]{String.valueOf(deviceID)},null);
        try{
            if(null!=cursor&&cursor.moveToNext()){
                ApplianceIdleTimeContent timeContent=ApplianceIdleTimeContent.toApplianceIdleTimeContent(cursor);
                actionTime= StringUtil.getTimeFromString(timeContent.latestTime)/1000;

            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return actionTime;
    }

	/**
	 * Returns null when no filter matches both mac and signal_type. Only the first row is read.
	 */
	public SignalFilterContent getSignalFilterContent(String mac,int signal_type){
		SignalFilterContent signalFilterContent = null;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(SignalFilterContent.CONTENT_URI, SignalFilterContent.CONTENT_PROJECTION, "mac=? and signal_type=?", new String[]{mac,signal_type+""}, null);
		try {
			if (null != cursor && cursor.moveToNext()) {
				signalFilterContent = SignalFilterContent.toBean(cursor);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return signalFilterContent;
	}

	/**
	 * Sensor factors are cleared on every call, even when a filter for this mac and signal type
	 * already exists. The insert and the in-memory list update happen only when none exists.
	 */
	public void addSignalFilter(int deviceID,String mac,int signal_type){
		App.logicService.getDataReporter().cleanSensorFactors(deviceID, signal_type);
		SignalFilterContent signalFilterContent = getSignalFilterContent(mac,signal_type);
		if (signalFilterContent==null){
			signalFilterContent = new SignalFilterContent();
			signalFilterContent.mac = mac;
			signalFilterContent.signal_type = signal_type;
			// Pattern "hh" is the 12-hour field, so morning and evening times format alike.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			signalFilterContent.createTime = dateFormat.format(new Date());
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = signalFilterContent.toContentValues();
			Uri u = contentResolver.insert(SignalFilterContent.CONTENT_URI, values);
			contentResolver.notifyChange(u, null);

			// The settings list is kept in step with the table. A null list is left untouched, and
			// contains() prevents adding the same filter twice.
			List<SignalFilterContent> signalFilterContentList = SystemSetting.getInstance().getSignalFilterList();
			if (signalFilterContentList!=null){
				if (!signalFilterContentList.contains(signalFilterContent)){
					signalFilterContentList.add(signalFilterContent);
				}
			}
		}
	}

	public void deleteSignalFilter(String mac,int signal_type) {
		ContentResolver contentResolver = context.getContentResolver();
		// The table row and the cached list entry are both removed. If the cache list is null,
		// only the table changes.
		contentResolver.delete(SignalFilterContent.CONTENT_URI, "mac=? and signal_type=?", new String[]{mac,signal_type+""});
		contentResolver.notifyChange(SignalFilterContent.CONTENT_URI, null);

		// The probe object carries only mac and signal_type, so the cached entry is removed only
		// if SignalFilterContent.equals treats entries with these two fields as equal.
		List<SignalFilterContent> signalFilterContents = SystemSetting.getInstance().getSignalFilterList();
		SignalFilterContent signalFilterContent = new SignalFilterContent();
		signalFilterContent.mac = mac;
		signalFilterContent.signal_type = signal_type;
		if (null!=signalFilterContents && signalFilterContents.contains(signalFilterContent)){
			signalFilterContents.remove(signalFilterContent);
		}
	}

	public void deleteSignalFilter(String mac) {
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(SignalFilterContent.CONTENT_URI, "mac=?", new String[]{String.valueOf(mac)});
		contentResolver.notifyChange(SignalFilterContent.CONTENT_URI, null);

		// Matches are collected first and removed afterwards, because removing from the list while
		// iterating it with for-each would throw ConcurrentModificationException. An entry with a
		// null mac would throw here.
		List<SignalFilterContent> signalFilterContents = SystemSetting.getInstance().getSignalFilterList();
		if (null!=signalFilterContents && signalFilterContents.size()>0){
			List<SignalFilterContent> removeSignalFilterContents = new ArrayList<>();
			for (SignalFilterContent signalFilterContent:signalFilterContents){
				if (signalFilterContent.mac.equals(mac)){
					removeSignalFilterContents.add(signalFilterContent);
				}
			}

			for (SignalFilterContent signalFilterContent:removeSignalFilterContents){
				signalFilterContents.remove(signalFilterContent);
			}
		}
	}

	public void signalFilterContentDelete(){
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(SignalFilterContent.CONTENT_URI, null, null);
		contentResolver.notifyChange(SignalFilterContent.CONTENT_URI, null);
	}

	/**
	 * Rows are appended as given. The settings list is not updated here.
	 */
	public void signalFilterContentInsert(List<SignalFilterContent> signalFilterContents){
		if(signalFilterContents!=null){
			ContentValues[] insertValues=new ContentValues[signalFilterContents.size()];
			for(int i=0;i<signalFilterContents.size();i++){
				insertValues[i] = signalFilterContents.get(i).toContentValues();
			}
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.bulkInsert(SignalFilterContent.CONTENT_URI,insertValues);
			contentResolver.notifyChange(SignalFilterContent.CONTENT_URI, null);
		}
	}


	public List<SignalFilterContent> queryAllSignalFilterContent(){
		List<SignalFilterContent> signalFilterContents=new ArrayList<SignalFilterContent>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor=contentResolver.query(SignalFilterContent.CONTENT_URI, SignalFilterContent.CONTENT_PROJECTION,null,null,null);
		try{
			if(cursor!=null){
				while(cursor.moveToNext()){
					signalFilterContents.add(SignalFilterContent.toBean(cursor));
				}
			}
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return signalFilterContents;
	}


	/**
	 * The signal type is not filtered, so every filter for this mac is returned.
	 */
	public List<SignalFilterContent> querySensorSignalFilterContent(String mac){
		List<SignalFilterContent> signalFilterContents = new ArrayList<>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor=contentResolver.query(SignalFilterContent.CONTENT_URI, SignalFilterContent.CONTENT_PROJECTION, "mac=?",new String[]{mac},null);
		try{
			if(cursor!=null){
				while(cursor.moveToNext()){
					signalFilterContents.add(SignalFilterContent.toBean(cursor));
				}
			}
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return signalFilterContents;
	}


	
	//==========================   S  m  a  r  t  L  i  n  k    +   ============================
	public boolean isExistSmarkLinkConditionCtl(){
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkConditionCtl> conditionCtllist = new ArrayList<SmarkLinkConditionCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI, SmarkLinkConditionCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					return true;
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return false;
	}
	
	public boolean isExistSmarkLinkTaskCtl(){
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkTaskCtl> taskctllist = new ArrayList<SmarkLinkTaskCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					return true;
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return false;
	}
	
	public void addSmarkLinkConditionCtl(SmarkLinkConditionCtl conditionctl) {
		ContentResolver cr = context.getContentResolver();
		cr.insert(SmarkLinkConditionCtl.CONTENT_URI, conditionctl.toContentValues());
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
	}

	public void addSmarkLinkTaskCtl(SmarkLinkTaskCtl tasktl) {
		ContentResolver cr = context.getContentResolver();
		cr.insert(SmarkLinkTaskCtl.CONTENT_URI, tasktl.toContentValues());
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	/**
	 * This is an upsert keyed on ControllerId: one query per item, then an update or an insert. A
	 * single notification is sent after the whole list has been written.
	 */
	public void updateSmarkLinkConditionCtl(List<SmarkLinkConditionCtl> conditionctlList) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		for (SmarkLinkConditionCtl conditionctl : conditionctlList) {
			try {
				ContentValues values = conditionctl.toContentValues();
				cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI,
						SmarkLinkConditionCtl.CONTENT_PROJECTION, "ControllerId=?",
						new String[] {String.valueOf(conditionctl.controllerID)}, null);
				if (null != cursor && cursor.moveToNext()) {
					cr.update(SmarkLinkConditionCtl.CONTENT_URI, values, "ControllerId=?",
							new String[] { String.valueOf(conditionctl.controllerID)});
				} else {
					cr.insert(SmarkLinkConditionCtl.CONTENT_URI, values);
				}
			} finally {
				// The cursor is closed at the end of each iteration, so at most one cursor is open
				// at a time.
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		cr.notifyChange(RoomContent.CONTENT_URI, null);
	}
	
	public void updateSmarkLinkTaskCtl(List<SmarkLinkTaskCtl> tasktlList) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		for (SmarkLinkTaskCtl tasktl : tasktlList) {
			ContentValues values = tasktl.toContentValues();
			try {
				cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, "ControllerId=?",
						new String[] {String.valueOf(tasktl.controllerID)}, null);
				if (null != cursor && cursor.moveToNext()) {
					cr.update(SmarkLinkTaskCtl.CONTENT_URI, values, "ControllerId=?",
							new String[] { String.valueOf(tasktl.controllerID)});
				} else {
					cr.insert(SmarkLinkTaskCtl.CONTENT_URI, values);
				}
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	public void updateSmarkLinkConditionCtl(SmarkLinkConditionCtl conditionctl) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = conditionctl.toContentValues();
		// The query runs before the try, so if it throws there is nothing to close and nothing is
		// written.
		Cursor cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI,SmarkLinkConditionCtl.CONTENT_PROJECTION, "ControllerId=?",
				new String[] {String.valueOf(conditionctl.controllerID)}, null);
		try{
			if (null != cursor && cursor.moveToNext()) {
				cr.update(SmarkLinkConditionCtl.CONTENT_URI, values, "ControllerId=?", 
						new String[] { String.valueOf(conditionctl.controllerID)});
			} else {
				cr.insert(SmarkLinkConditionCtl.CONTENT_URI, values);
			}
		}finally{
			if (null != cursor) {
				cursor.close();
			}
		}
		cr.notifyChange(RoomContent.CONTENT_URI, null);
	}
	
	public void updateSmarkLinkTaskCtl(SmarkLinkTaskCtl tasktl) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = tasktl.toContentValues();
		Cursor cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, "ControllerId=?",
				new String[] {String.valueOf(tasktl.controllerID)}, null);
		try{
			if (null != cursor && cursor.moveToNext()) {
				cr.update(SmarkLinkTaskCtl.CONTENT_URI, values, "ControllerId=?",
						new String[] { String.valueOf(tasktl.controllerID)});
			} else {
				cr.insert(SmarkLinkTaskCtl.CONTENT_URI, values);
			}
		}finally{
			if (null != cursor) {
				cursor.close();
			}
		}
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	public void deleteSmarkLinkConditionCtlByControllerId(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkConditionCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
	}

	public void deleteSmarkLinkTaskCtlByControllerId(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkTaskCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	/**
	 * Matches on ControllerId, exactly like deleteSmarkLinkConditionCtlByControllerId, so the
	 * argument must be a controller id.
	 */
	public void deleteSmarkLinkConditionCtlById(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkConditionCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
	}
	
	/**
	 * Also matches on ControllerId, the same as deleteSmarkLinkTaskCtlByControllerId.
	 */
	public void deleteSmarkLinkTaskCtlById(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkTaskCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	public List<SmarkLinkConditionCtl> queryAllSmarkLinkConditionCtl() {
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkConditionCtl> conditionctllist = new ArrayList<SmarkLinkConditionCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI, SmarkLinkConditionCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					conditionctllist.add(SmarkLinkConditionCtl.toBean(cursor));
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return conditionctllist;
	}
	
	public List<SmarkLinkTaskCtl> queryAllSmarkLinkTaskCtl() {
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkTaskCtl> taskctllist = new ArrayList<SmarkLinkTaskCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					taskctllist.add(SmarkLinkTaskCtl.toBean(cursor));
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return taskctllist;
	}
	/**
	 * Drops and recreates the table straight through the helper, bypassing the ContentResolver, so
	 * no change notification is sent. clearConditionCtl deletes through the resolver and notifies
	 * instead.
	 */
	public void cleanSmarkLinkConditionCtlTable(){
		TuringCatDatabaseHelper helper = TuringCatDatabaseHelper.getInstance(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		helper.delSmarkLinkConditionCtlTable(database);
		helper.createSmarkLinkConditionCtl(database);
	}
	
	/**
	 * Same drop and recreate as the condition table, also with no notification.
	 */
	public void cleanSmarkLinkTaskCtlTable(){
		TuringCatDatabaseHelper helper = TuringCatDatabaseHelper.getInstance(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		helper.delSmarkLinkTaskCtlTable(database);
		helper.createSmarkLinkTaskCtl(database);
	}
	
	/**
	 * Never returns null. A missing controller gives a freshly constructed SmarkLinkConditionCtl,
	 * so callers cannot tell "absent" from "default" by a null check.
	 */
	public SmarkLinkConditionCtl getSmarkLinkConditionCtl(int controllerId){
		ContentResolver cr = context.getContentResolver();
		SmarkLinkConditionCtl conditionctl = new SmarkLinkConditionCtl();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI, SmarkLinkConditionCtl.CONTENT_PROJECTION, "ControllerId=?", new String[]{String.valueOf(controllerId)}, null);
			if (null != cursor&&cursor.moveToNext()) {
				conditionctl = SmarkLinkConditionCtl.toBean(cursor);
			} 
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return conditionctl;
	}
	
	public SmarkLinkTaskCtl getSmarkLinkTaskCtl(int controllerId){
		ContentResolver cr = context.getContentResolver();
		// As with the condition lookup, a missing controller yields a new default object rather
		// than null.
		SmarkLinkTaskCtl taskCtl = new SmarkLinkTaskCtl();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, "ControllerId=?", new String[]{String.valueOf(controllerId)}, null);
			if (null != cursor&&cursor.moveToNext()) {
				taskCtl=SmarkLinkTaskCtl.toBean(cursor);
			} 
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return taskCtl;
	}
	
	// 清空控制条件
	public void clearConditionCtl() {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkConditionCtl.CONTENT_URI, null, null);
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);

	}
	/**
	 * A null list returns 0 with no insert and no notification. An empty list still calls
	 * bulkInsert with a zero-length array and notifies.
	 */
	public int insertConditionCtl(List<SmarkLinkConditionCtl> conditionctllist) {
		int numINserted = 0;
		if (conditionctllist != null) {
			ContentValues[] contentValuesList = new ContentValues[conditionctllist.size()];
			for (int i = 0; i < conditionctllist.size(); i++) {
				SmarkLinkConditionCtl conditionctl = conditionctllist.get(i);
				ContentValues contentValues = conditionctl .toContentValues();
				contentValuesList[i] = contentValues;
			}
			ContentResolver cr = context.getContentResolver();
			// The return value is the count reported by bulkInsert, which may be lower than the
			// list size.
			numINserted = cr.bulkInsert(SmarkLinkConditionCtl.CONTENT_URI,
					contentValuesList);
			cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
		}
		return numINserted;
	}
	
	// 清空控制任务
	public void clearSmarkLinkTaskCtl() {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkTaskCtl.CONTENT_URI, null, null);
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);

	}
	
	/**
	 * Same null and empty handling as insertConditionCtl.
	 */
	public int insertSmarkLinkTaskCtl(List<SmarkLinkTaskCtl> taskctllist) {
		int numINserted = 0;
		if (taskctllist != null) {
			ContentValues[] contentValuesList = new ContentValues[taskctllist.size()];
			for (int i = 0; i < taskctllist.size(); i++) {
				SmarkLinkTaskCtl taskctl = taskctllist.get(i);
				ContentValues contentValues = taskctl.toContentValues();
				contentValuesList[i] = contentValues;
			}
			ContentResolver cr = context.getContentResolver();
			numINserted = cr.bulkInsert(SmarkLinkTaskCtl.CONTENT_URI,
					contentValuesList);
			cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
		}
		return numINserted;
	}
	//==========================   End  of  Smarklink  ============================
	
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleIDByStatusControllerID(int factorType,int deviceID,int operator,int value)
	{
		ContentResolver cr = context.getContentResolver(); 
		ArrayList<AtomRuleMapIDBean> ruleNums = new ArrayList<AtomRuleMapIDBean>();
		boolean isExistTriggerIdTag = false;
		int startNumber = 0;
	       String[] columns = SmartLinkConditionContent.CONTENT_PROJECTION;
	       String where = "factorid=? and deviceid=? and operator=? and min=? and max=?";
	       // value is passed as both min and max, so only conditions whose range is exactly that
	       // single value match.
	       String[] args = new String[]{String.valueOf(factorType),String.valueOf(deviceID),String.valueOf(operator),String.valueOf(value),String.valueOf(value)};
	       Cursor cursor = cr.query(SmartLinkConditionContent.CONTENT_URI, columns, where, args, null);
	       if (cursor != null) {
	           try {
	              while (cursor.moveToNext()) {
	            	    SmartLinkConditionContent ruleConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
	            	    isExistTriggerIdTag = false;
	            	    // Linear scan: a row is skipped when an earlier entry's getMapRuleMainID
	            	    // equals this row's triggerID. The cost is one pass over the list per row.
	            	    for(int i=0;i<ruleNums.size();i++){
							if(ruleNums.get(i).getMapRuleMainID() == ruleConditionContent.triggerID){
								isExistTriggerIdTag = true;
								break;
							}
			            }
	            	    
	            	    if(!isExistTriggerIdTag){
	            	    	AtomRuleMapIDBean atomRuleMapIDBean = new AtomRuleMapIDBean();
		        	        atomRuleMapIDBean.setTriggerRuleMainID(ruleConditionContent.triggerID);
		        	        // Sub-indices count the entries added, not the rows read. They start
		        	        // at 0, so three added entries get 0, 1 and 2.
		        	        atomRuleMapIDBean.setTriggerRuleSubIndex(startNumber++);
		        	        ruleNums.add(atomRuleMapIDBean);
	            	    }
	              }
	              
	           } finally {
	              cursor.close();
	           }					
		}
		return ruleNums;
	}
	
	/**
	 * 根据刷卡器ID获取规则Rule表中对应的规则ID
	 * @param factorType	因子类型
	 * @param deviceID		刷卡器ID
	 * @return	 该刷卡器对应的规则ID列表
	 */
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleIDByCardHolderID(int factorType, int deviceID) {
		ContentResolver cr = context.getContentResolver();
		ArrayList<AtomRuleMapIDBean> ruleNums = new ArrayList<AtomRuleMapIDBean>();
		boolean isExistTriggerIdTag = false;
		int startNumber = 0;
		String[] columns = SmartLinkConditionContent.CONTENT_PROJECTION;
		// Unlike the status lookup, no operator or value filter is applied. Every condition of
		// this factor type on this device counts.
		String where = "factorid=? and deviceid=?";
		String[] args = new String[] { String.valueOf(factorType),
				String.valueOf(deviceID) };
		Cursor cursor = cr.query(SmartLinkConditionContent.CONTENT_URI,
				columns, where, args, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent ruleConditionContent = SmartLinkConditionContent
							.toSmartLinkRuleContent(cursor);
					isExistTriggerIdTag = false;
					for (int i = 0; i < ruleNums.size(); i++) {
						if (ruleNums.get(i).getMapRuleMainID() == ruleConditionContent.triggerID) {
							isExistTriggerIdTag = true;
							break;
						}
					}

					if (!isExistTriggerIdTag) {
						AtomRuleMapIDBean atomRuleMapIDBean = new AtomRuleMapIDBean();
						atomRuleMapIDBean
								.setTriggerRuleMainID(ruleConditionContent.triggerID);
						atomRuleMapIDBean
								.setTriggerRuleSubIndex(startNumber++);
						ruleNums.add(atomRuleMapIDBean);
					}
				}

			} finally {
				cursor.close();
			}
		}
		return ruleNums;
	}
	
	/**
	 * Returns null when no row matches the device. Only the first matching row is used.
	 */
	public ApplianceIdleTimeContent queryApplianceIdleTimeByDeviceId(int deviceId){
		ContentResolver cr = context.getContentResolver();	
		Cursor cursor = cr.query(ApplianceIdleTimeContent.CONTENT_URI, ApplianceIdleTimeContent.CONTENT_PROJECTION, 
				"deviceid=?", new String[]{deviceId+""}, null);
		ApplianceIdleTimeContent c = null;
		if(cursor != null){
			try{
				if(cursor.moveToNext()){
					c = ApplianceIdleTimeContent.toApplianceIdleTimeContent(cursor);
				}
			}finally{
				cursor.close();
			}
		}		
		return c;
	}
	
	public int situationAllQueryCount()
	{
		int ret = 0;
		Cursor cursor =
			query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, null,null, null);

        if (cursor != null) {
           try {
        	  // Counts by running the full projection query and reading getCount, so every row is
        	  // fetched.
        	  ret = cursor.getCount();
           } finally {
              cursor.close();
           }
        }    
		return ret;	
	}
	
	public List<SituationContent> situationAllQueryLimit(int begin, int offset)
	{
		// paging is done by appending a LIMIT clause to the selection
		Cursor cursor =
				query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, (" 1=1 limit " + begin + "," + offset), null,null);           
	           
	        List<SituationContent> list = new ArrayList<SituationContent>();      
	        if (cursor != null) {
	           try {
	              while (cursor.moveToNext()) {
	            	  // Columns are read by position, not by name, so these indices depend on the
	            	  // order of SituationContent.CONTENT_PROJECTION. Column 0 is skipped, and
	            	  // roomId at 4 comes before roomType at 5 even though the constructor takes
	            	  // them in a different order.
	            	  int sid = cursor.getInt(1);
	            	  String name = cursor.getString(2);
	            	  int tid = cursor.getInt(3);
	            	  int roomType = cursor.getInt(5);
	            	  int isEffected = cursor.getInt(6);
	            	  int roomId = cursor.getInt(4);
	            	  SituationContent c = new SituationContent(sid,name,tid,roomId,roomType,isEffected);
	            	  c.createTime = cursor.getString(7);
	            	  c.modifyTime = cursor.getString(8);
	                  list.add(c);
	              }
	           } finally {
	              cursor.close();
	           }
	        }  
	        
	        return list;
	}
	/**
	 * 根据设备ID、目标ID、动作类型和动作方式获取只对应一个触发器的任务
	 * @param deviceID	构造的deviceID
	 * @param TargetID	仅作为判断是否是场景中联动的依据
	 * @param reActType 动作类型
	 * @param reactWay	动作方式
	 * @return SmartLinkTaskContent
	 */
	public SmartLinkTaskContent getSmartLinkTaskContentForSituation(int deviceID, int TargetID, int reActType, int reactWay) {
		SmartLinkTaskContent result = null;
		
		// Opens the database directly through the helper with App.context rather than the
		// resolver, so the raw SQL can use GROUP BY and HAVING.
		TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Groups the matching tasks by triggerid and keeps only the triggers that have exactly one
		// matching task, so each kept group holds a single row and "select *" reads that row. Only
		// the first such group is returned, or null when none exists. The extra tc column follows
		// all table columns.
		String SQL = "select * , count(triggerid) as tc from SmartLinkTask where deviceid=? and targetid=? and reacttype=? and reactway=? group by triggerid having tc=1;";
		Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(deviceID), String.valueOf(TargetID),String.valueOf(reActType),String.valueOf(reactWay)});
		
		try{
			if(cursor != null && cursor.moveToNext()){
				result = SmartLinkTaskContent.toSmartLinkTaskContent(cursor);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
		
	};
	
	/**
	 * 针对之前的显控meige手柄在探头上配置联动设备，
	 * 即在绑定A之后，这个绑定设备的信息记录在其绑定的设备A的数据库里记录着，A的type=131,
	 * 这时，需要执行以下的更新。 以前是操作在android里，现在要反馈按照 ，绑定信息更新到传感器的数据库
	 */
	public void updateSensorDevInfoBindDevType(SQLiteDatabase db)
	{
		Cursor cursor = null;
		
		try{
			// Self-join: the inner query picks type 131 rows with a positive relateId. The outer
			// join then finds the row whose sensorApplianceId equals that relateId, so the third
			// column is the type of the related row, not 131.
			String sql = "select t.sensorApplianceId,t.relateId ,SensorAppliance.type from SensorAppliance, " +
					"(select SensorAppliance.sensorApplianceId,SensorAppliance.relateId ,SensorAppliance.type from SensorAppliance where" 
					+ " SensorAppliance.relateId>0 and type= 131) t where t.relateId= SensorAppliance.sensorApplianceId;";
	
			cursor = db.rawQuery(sql,null);	
			
			List<SensorApplianceContent> sensorApplianceContentList = new ArrayList<SensorApplianceContent>();
			// All rows are collected before any UPDATE runs, so the cursor is fully read before
			// the database is written.
			while(cursor != null && cursor.moveToNext()){
			
				SensorApplianceContent sensorApplianceContent = new SensorApplianceContent();
				sensorApplianceContent.sensorApplianceId = cursor.getInt(0);	
				sensorApplianceContent.relateId = cursor.getInt(1);	
				sensorApplianceContent.type = cursor.getInt(2);			
			
				sensorApplianceContentList.add(sensorApplianceContent);
			
				}
			
			
			for (SensorApplianceContent sensorApplianceContent:sensorApplianceContentList){
					//更新到sensorInfo
				sql = "UPDATE sensorDevInfo SET " + SensorDevInfoColumn.BINDDEVTYPE + " =  "+ sensorApplianceContent.type + ","
					+ SensorDevInfoColumn.BINDDEVID +"=" + sensorApplianceContent.relateId + 
					" WHERE " + SensorDevInfoColumn.DEVICEID + "= " + sensorApplianceContent.sensorApplianceId + ";";
				db.execSQL(sql);
			}
			
		}catch(Exception e){	
			Logger.e("db operate error:" + e.getMessage());
		}finally{
		    if (cursor != null) {
		        cursor.close();
		    }
		}
	}
	public void updateFloorHeatingPannel(FloorHeatingPannelContent floorPannelContent)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = floorPannelContent.toContentValues();
        Cursor cursor = cr.query(FloorHeatingPannelContent.CONTENT_URI,
        		FloorHeatingPannelContent.CONTENT_PROJECTION, "_id=?",
                new String[]{String.valueOf(floorPannelContent._id)}, null);
		try {
			if(null != cursor && cursor.moveToNext())
			{
                // The update goes through the row URI built from the stored _id. Only this path
                // calls notifyChange; the insert path does not notify here.
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(FloorHeatingPannelContent.CONTENT_URI, id);
				cr.update(uri,values, null, null);
				cr.notifyChange(FloorHeatingPannelContent.CONTENT_URI, null);
			}
			else
			{
				cr.insert(FloorHeatingPannelContent.CONTENT_URI, values);
			}
		}catch(Exception e)
		{
			Logger.e("db operate error:"+e.getMessage());
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}



/**
 * Updates, deletes and queries the floor heating panel, convenience service, report
 * record, card and light data through the content resolver.
 */
	
	/**
	 * Only the first row matching device and sub id is changed, and nothing is inserted when none
	 * matches. Column 0 of the projection is taken as the row id. Exceptions are logged and
	 * swallowed.
	 */
	public void updateFloorHeatingPannel(int devId, int subId, int onOff, int mode, int temp)
	{
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(FloorHeatingPannelContent.CONTENT_URI,
				FloorHeatingPannelContent.CONTENT_PROJECTION, 
				"device_id=? AND sub_id=?",
				new String[] { String.valueOf(devId), String.valueOf(subId) }, null);
		try {
			if (c != null && c.moveToNext()) {
				int id = c.getInt(0);
				Uri uri = ContentUris.withAppendedId(FloorHeatingPannelContent.CONTENT_URI,id);
				ContentValues values =  new ContentValues();
				values.put("sub_onoff",onOff);
				values.put("sub_mode",mode);
				values.put("sub_temprature",temp);
				cr.update(uri, values, null, null);
				cr.notifyChange(FloorHeatingPannelContent.CONTENT_URI, null);
			}
		} catch (Exception e) {
			Logger.e("db operate error:" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}
	
	/**
	 * Upsert keyed by thirdId and goodId: the first match is updated, otherwise a row is inserted.
	 * String concatenation turns a null id into the text "null".
	 */
	public void serviceUpdate(ConvienceServiceContent serviceContent)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = serviceContent.toContentValues();
		StringBuilder sb = new StringBuilder();
		sb.append("thirdId").append(" = ?");
		sb.append(" and ");
		sb.append("goodId").append(" = ?");
		//先查询，根据thirdId和goodId
		Cursor c = cr.query(ConvienceServiceContent.CONTENT_URI, ConvienceServiceContent.CONTENT_PROJECTION,
						sb.toString(), new String[]{""+serviceContent.thirdId, ""+serviceContent.goodId}, null);
		try {
			if(c != null && c.moveToNext())
			{
				int id = c.getInt(0);
				Uri uri = ContentUris.withAppendedId(ConvienceServiceContent.CONTENT_URI,id);
				cr.update(uri, values, null, null);
			}
			else
			{
				cr.insert(ConvienceServiceContent.CONTENT_URI, values);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		// This runs on both the update and insert paths, after the cursor is closed. It is skipped
		// if the query or write throws.
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	
	/**
	 * Each element costs one query plus one write and its own notification. A failure part-way
	 * leaves earlier elements written, and a null list throws.
	 */
	public void serviceUpdateAll(List<ConvienceServiceContent> serviceContents)
	{
		for(ConvienceServiceContent serviceContent: serviceContents)
		{
			serviceUpdate(serviceContent);
		}
	}
	
	
	/**
	 * This changes every sub-panel row of the device and sends no change notification.
	 */
	public void updateFloorHeatingPannelStatus(int devId, int status) 
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("status", status);
		cr.update(FloorHeatingPannelContent.CONTENT_URI, 
				values, 
				"device_id" + " =?", 
				new String[] {String.valueOf(devId)});
	}
	public void removeFloorHeatingPannel(int devId)
	{
		// -1 means every sub id of the device.
		removeFloorHeatingPannel(devId, -1);
	}
	public void removeFloorHeatingPannel(int devId, int subId) 
	{
		ContentResolver cr = context.getContentResolver();
		String str = "device_id" + " = " + String.valueOf(devId);
		// Any sub id of 0 or above narrows the delete, while any negative value removes all rows
		// of the device. The ids are ints, so concatenation puts only digits into the selection.
		if (subId > -1) {
			str += " and " + "sub_id" + "=" + String.valueOf(subId); 
		}
		cr.delete(FloorHeatingPannelContent.CONTENT_URI, 
				str, 
				null);
	}
	
	/**
	 * Returns the first matching row, or null when none exists.
	 */
	public FloorHeatingPannelContent getFloorHeatingPannel(int devId, int subId)
	{
		FloorHeatingPannelContent ret = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(FloorHeatingPannelContent.CONTENT_URI, 
				FloorHeatingPannelContent.CONTENT_PROJECTION, 
				"device_id" + "=? and " + "sub_id" + "=?", 
				new String[] {String.valueOf(devId), String.valueOf(subId)}, 
				null);
		try {
			if(c != null && c.moveToNext())
			{
				ret = FloorHeatingPannelContent.toBean(c);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * Never returns null; with no match or no cursor the list is empty.
	 */
	public List<FloorHeatingPannelContent> getFloorHeatingPannel(String mac)
	{
		List<FloorHeatingPannelContent> contentList = new ArrayList<FloorHeatingPannelContent>();
		
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(FloorHeatingPannelContent.CONTENT_URI, 
				FloorHeatingPannelContent.CONTENT_PROJECTION, 
				"mac" + "=?", 
				new String[] {mac}, 
				null);
		try {
			if(c != null)
			{
				while(c.moveToNext())
				{
					FloorHeatingPannelContent pannelContent = FloorHeatingPannelContent.toBean(c);
					contentList.add(pannelContent);
				}
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return contentList;
	}

	
	/**
	 * Returns the first match or null.
	 */
	public ConvienceServiceContent serviceQueryFromThirdIdAndGoodId(String thirdId, String goodId)
	{
		ConvienceServiceContent serviceContent = null;
		StringBuilder sb = new StringBuilder();
		sb.append("thirdId").append(" = ?");
		sb.append(" and ");
		sb.append("goodId").append(" = ?");
		Cursor c = query(ConvienceServiceContent.CONTENT_URI, ConvienceServiceContent.CONTENT_PROJECTION, sb.toString(), new String[]{thirdId, goodId}, null);
		try
		{
			if(c != null && c.moveToNext())
			{
				serviceContent = ConvienceServiceContent.toBean(c);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return serviceContent;
	}
	/**
	 * Returns the row with this _id, or null.
	 */
	public ConvienceServiceContent serviceQueryFromId(String id)
	{
		ConvienceServiceContent serviceContent = null;
		StringBuilder sb = new StringBuilder();
		sb.append("_id").append(" = ?");
		Cursor c = query(ConvienceServiceContent.CONTENT_URI, ConvienceServiceContent.CONTENT_PROJECTION, sb.toString(),
				new String[]{id}, null);
		try
		{
			if(c != null && c.moveToNext())
			{
				serviceContent = ConvienceServiceContent.toBean(c);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return serviceContent;
	}
	
	//开始上报，is_success减1
	public synchronized void startReportRecord(int reportType)
	{
		TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "UPDATE report_success_record SET is_success = is_success -1,modify_time=datetime('now','localtime') WHERE type = "
					+ reportType + ";";
		db.execSQL(sql);
	}
	
	/**
	 * 成功一次
	 */
	public synchronized void reportsuccessRecord(int reportType)
	{
		TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "UPDATE report_success_record SET is_success = is_success +1,modify_time=datetime('now','localtime') WHERE type = "
				+ reportType + ";";
		db.execSQL(sql);
	}
	
	/**
	 * Keyed by type, so if two rows share a type, the later one read replaces the earlier.
	 */
	public Map<Integer, ReportSuccessRecordContent> reportFailRecordAllQuery()
	{
		Cursor cursor = query(ReportSuccessRecordContent.CONTENT_URI,
				ReportSuccessRecordContent.CONTENT_PROJECTION, null, null, null);
		Map<Integer, ReportSuccessRecordContent> map = new HashMap<Integer, ReportSuccessRecordContent>();
		if (cursor != null) 
		{
			try
			{
				while (cursor.moveToNext()) 
				{
					ReportSuccessRecordContent report = ReportSuccessRecordContent.toReportSuccessRecordContent(cursor);
					map.put(report.type, report);
				}
			} finally 
			{
				cursor.close();
			}
		}
		return map;
	}
	
	/**
	 * A type of 0 or less applies no filter and returns every service.
	 */
	public List<ConvienceServiceContent> serviceQueryAll(int serviceType) {
		String selection = null;
		String[] selectionArgs = null;
		if (serviceType > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("type").append(" = ?");
			selection = sb.toString();
			selectionArgs = new String[]{String.valueOf(serviceType)};
		}
		
		List<ConvienceServiceContent> serviceContentList = new ArrayList<ConvienceServiceContent>();
		Cursor c = query(ConvienceServiceContent.CONTENT_URI,
				ConvienceServiceContent.CONTENT_PROJECTION, selection, selectionArgs, null);
		try 
		{
			if(c != null)
			{
				while(c.moveToNext())
				{
					ConvienceServiceContent serviceContent = ConvienceServiceContent.toBean(c);
					serviceContentList.add(serviceContent);
				}
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return serviceContentList;
	}
	
	/**
	 * Resets the counter to 0 for the type and returns the number of rows changed.
	 */
	public int updateReportRecordByType(int type)
	{
		ContentValues values = new ContentValues();
		values.put("is_success", 0);
		ContentResolver cr = context.getContentResolver();
		int ret = cr.update(ReportSuccessRecordContent.CONTENT_URI, values, 
				"type"+"=?", 
				new String[]{String.valueOf(type)});
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
		return ret;
	}
	
	public void clearReportRecord()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(ReportSuccessRecordContent.CONTENT_URI, null, null);
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
	}
	
	///初始化上报failcount
	public int initReportRecord()
	{
		ContentValues values[] = new ContentValues[ReportSuccessRecordContent.CONTENT_TYPE.length];
		for(int i = 0; i< ReportSuccessRecordContent.CONTENT_TYPE.length; i++)
		{
			ReportSuccessRecordContent content = new ReportSuccessRecordContent();
			content.type = Integer.parseInt(ReportSuccessRecordContent.CONTENT_TYPE[i]);
			content.isSuccess = -1;
			content.modifyTime = StringUtil.getDateString();
			content.version = "";
			values[i] = content.toContentValues();
		}
		ContentResolver cr = context.getContentResolver();
		int ret = cr.bulkInsert(ReportSuccessRecordContent.CONTENT_URI, values);
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
		return ret;
	}
	
	/**
	 * Only version and modify_time change; is_success is left as it is.
	 */
	public int updateReportSuccessVerson(String version, int type)
	{
		ContentValues values = new ContentValues();
		values.put("version", version);
		values.put("modify_time", StringUtil.getDateString());
		ContentResolver cr = context.getContentResolver();
		int ret = cr.update(ReportSuccessRecordContent.CONTENT_URI, values, 
				"type" + "=?", new String[]{String.valueOf(type)});
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
		return ret;
	}
	
	/**
	 * Returns the first row of the type, or null.
	 */
	public ReportSuccessRecordContent getReportSuccessVerson(int type)
	{
		Cursor cursor = query(ReportSuccessRecordContent.CONTENT_URI, ReportSuccessRecordContent.CONTENT_PROJECTION,
				"type" + "=?", 
				new String[]{String.valueOf(type)}, null);
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					return ReportSuccessRecordContent.toReportSuccessRecordContent(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return null;
	}

	public void serviceContentDelete()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(ConvienceServiceContent.CONTENT_URI, null, null);
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	
	public void serviceDelete(String thirdId, String goodId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("thirdId").append(" = ?");
		sb.append(" and ");
		sb.append("goodId").append(" = ?");
		ContentResolver cr = context.getContentResolver();
		cr.delete(ConvienceServiceContent.CONTENT_URI, sb.toString(), new String[]{thirdId, goodId});
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	public void serviceDelete(String id)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("_id").append(" = ?");
		ContentResolver cr = context.getContentResolver();
		cr.delete(ConvienceServiceContent.CONTENT_URI, sb.toString(), new String[]{id});
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	
	
	public void clearCardList()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(CardContent.CONTENT_URI, null, null);
		cr.notifyChange(CardContent.CONTENT_URI, null);
	}
	/**********************卡**************************************/
	//添加
	public void insertCardList(List<CardContent> cardList)
	{
		if(cardList == null || cardList.size()==0){
			return;
		}
		ContentResolver cr = context.getContentResolver();
		ContentValues contentValues = null;
		for(CardContent cardContent: cardList)
		{
			contentValues = cardContent.toContentValues();
			cr.insert(CardContent.CONTENT_URI,contentValues);
		}
	}

	public void updateCard(CardContent cardContent)
	{
		ContentResolver cr = context.getContentResolver();
		cr.update(CardContent.CONTENT_URI,
				cardContent.toContentValues(), 
				"CardId"+"=?",
				new String[] {String.valueOf(cardContent.cardId)});
		cr.notifyChange(CardContent.CONTENT_URI, null);
	}
	//如果有，修改，无，添加
	public void insertAndUpdateCard(CardContent cardContent)
	{
		CardContent card = queryCardByCardData(cardContent.cardData);
		if(card != null)
		{
			updateCard(cardContent);
		}
		else
		{
			// Only a new card gets timestamps. Create and modify time are the same
			// epoch-millisecond string, and an update keeps whatever times the caller set.
			ContentResolver cr = context.getContentResolver();
			Date date = new Date();
			String time = String.valueOf(date.getTime());
			cardContent.cardCreateTime = time;
			cardContent.cardMofifyTime =  time;
			ContentValues values = cardContent.toContentValues();
			cr.insert(CardContent.CONTENT_URI,values);
			cr.notifyChange(CardContent.CONTENT_URI, null);
		}
	}
	//查询卡
	public CardContent queryCardByCardData(String cardData)
	{
		CardContent card = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(CardContent.CONTENT_URI,
				CardContent.CONTENT_PROJECTION, 
				"CardData"+"=?",
				new String[] {cardData},
				null); 
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					card = CardContent.toBean(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return card;
	}
	/**
	 * The int id is concatenated into the selection, so it holds only digits.
	 */
	public CardContent queryCardByCardID(int cardId)
	{
		CardContent cardContent = null;
		Cursor c = query(CardContent.CONTENT_URI, 
				CardContent.CONTENT_PROJECTION, 
				"CardId" + "=" + cardId,
				null, null);
		if(c != null)
		{
			try
			{
				if(c.moveToNext())
				{
					cardContent = CardContent.toBean(c);
				}
			}finally
			{
				c.close();
			}
		}
		return cardContent;
	}
	/**
	 * Returns the number of cards deleted.
	 */
	public int deleteCard(String cardData)
	{
		ContentResolver cr = context.getContentResolver();
		int ret = cr.delete(CardContent.CONTENT_URI, 
				"CardData"+"=?",
				new String[] {cardData});
		cr.notifyChange(CardContent.CONTENT_URI, null);
		return ret;
	}
	/**
	 * 查询所有卡的数据
	 */
	public List<CardContent> cardContentQueryAll()
	{
		List<CardContent> cardContents = new ArrayList<CardContent>();
		// A null projection asks for every column.
		Cursor c= query(CardContent.CONTENT_URI,null,null,null,null);
		if(c != null)
		{
			try
			{
				while(c.moveToNext())
				{
					CardContent cardContent = CardContent.toBean(c);
					cardContents.add(cardContent);
				}
			}catch(Exception ex)
			{
				Logger.e("DatabaseOperate", "situationCommandContentsQueryAll : " + ex.getMessage());
			}finally
			{
				c.close();
			}
		}
		return cardContents;
	}
	
	/**
	 * 查询所最大卡ID值
	 */
	public int cardMaxId()
	{
		int max_card_id = 0;
		int card_id=0;
		 Cursor c = query(CardContent.CONTENT_URI, 
					new String[] {"CardId"}, 
					null, null, null);
		if(c != null)
		{
			try
			{
				while(c.moveToNext())
				{
				    card_id = c.getInt(0);
				    if(card_id>max_card_id){
				    	max_card_id = card_id;
				    }
				}
			}finally
			{
				c.close();
			}
		}
		return max_card_id;
	}
	
	
	
	public void clearLightProfileDictList()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(LightProfileDictContent.CONTENT_URI, null, null);
		cr.notifyChange(LightProfileDictContent.CONTENT_URI, null);
	}
	public List<LightProfileDictContent> queryLightProfileDict()
	{
		Cursor cursor = query(LightProfileDictContent.CONTENT_URI,
				LightProfileDictContent.CONTENT_PROJECTION, null, null, null);
		List<LightProfileDictContent> list = new ArrayList<LightProfileDictContent>();
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					LightProfileDictContent lightProfileContent = LightProfileDictContent.toBean(cursor);
					list.add(lightProfileContent);
				}
			}finally
			{
				cursor.close();
			}
		}
		return list;
	}
	public LightProfileDictContent queryLightProfileDict(int profileId)
	{
		LightProfileDictContent lightProfileDictContent = null;
		Cursor cursor = query(LightProfileDictContent.CONTENT_URI,
				LightProfileDictContent.CONTENT_PROJECTION, 
				"profileId" + "=" + profileId,
				null, null);
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					lightProfileDictContent = LightProfileDictContent.toBean(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return lightProfileDictContent;
	}
	/**
	 * A null list returns 0 without a write, while an empty list still calls bulkInsert with an
	 * empty array.
	 */
	public int insertLightProfileDict(List<LightProfileDictContent> lightProfileDict)
	{
		if(null == lightProfileDict)
		{
			return 0;
		}
		int len = lightProfileDict.size();
		ContentValues serviceContents[] = new ContentValues[len];
		for(int i=0;i<len;i++)
		{
			serviceContents[i] = lightProfileDict.get(i).toContentValues(); 
		}
		return bulkInsert(LightProfileDictContent.CONTENT_URI, serviceContents);
	}
	
	public Uri insertLightProfileDict(ConvienceServiceContent serviceContent) 
	{
		if(null == serviceContent)
		{
			return null;
		}
		return insert(LightProfileDictContent.CONTENT_URI, serviceContent.toContentValues());
	}
	
	/**
	 * Renames every row with this profileId and sends no change notification.
	 */
	public void updatelightProfileDict(int profileId, String profileName)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("profileName", profileName);
		cr.update(LightProfileDictContent.CONTENT_URI, values, 
				"profileId" + "=?",
				new String[] {String.valueOf(profileId)});
	}
	
	public void clearLightStatusList(int applianceId)
	{
		ContentResolver cr = context.getContentResolver();
		String selection = null;
		// An applianceId of 0 or less leaves the selection null, which deletes every light status
		// row.
		if(applianceId > 0)
		{
			selection = "applianceId" + "=" + applianceId;
		}
		cr.delete(LightStatusContent.CONTENT_URI, selection, null);
		cr.notifyChange(LightStatusContent.CONTENT_URI, null);
	}
	
	public List<LightStatusContent> queryLightStatusAll()
	{
		Cursor cursor = query(LightStatusContent.CONTENT_URI,
				LightStatusContent.CONTENT_PROJECTION, null, null, null);
		List<LightStatusContent> list = new ArrayList<LightStatusContent>();
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					LightStatusContent lightStatusContent = LightStatusContent.toBean(cursor);
					list.add(lightStatusContent);
				}
			}finally
			{
				cursor.close();
			}
		}
		return list;
	}
	public List<LightStatusContent> queryLightStatus(int applianceId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("applianceId").append(" = ?");
		Cursor cursor = query(LightStatusContent.CONTENT_URI,
				LightStatusContent.CONTENT_PROJECTION, sb.toString(), 
				new String[] {String.valueOf(applianceId)}, null);
		List<LightStatusContent> list = new ArrayList<LightStatusContent>();
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					LightStatusContent lightStatusContent = LightStatusContent.toBean(cursor);
					list.add(lightStatusContent);
				}
			}finally
			{
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns the first row for the appliance and group, or null.
	 */
	public LightStatusContent queryLightStatus(int applianceId, int groupId)
	{
		LightStatusContent lightStatusContent = null;
		StringBuilder sb = new StringBuilder();
		sb.append("applianceId").append(" = ?");
		sb.append(" and ");
		sb.append("groupId").append(" = ?");
		Cursor cursor = query(LightStatusContent.CONTENT_URI,
				LightStatusContent.CONTENT_PROJECTION, sb.toString(),
				new String[] {String.valueOf(applianceId), String.valueOf(groupId)}, null);
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					lightStatusContent = LightStatusContent.toBean(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return lightStatusContent;
	}
	
	/**
	 * A null list returns 0; otherwise the result is what bulkInsert returns.
	 */
	public int insertLightStatus(List<LightStatusContent> lightStatusList)
	{
		if(null == lightStatusList)
		{
			return 0;
		}
		int len = lightStatusList.size();
		ContentValues serviceContents[] = new ContentValues[len];
		for(int i=0;i<len;i++)
		{
			serviceContents[i] = lightStatusList.get(i).toContentValues(); 
		}
		return bulkInsert(LightStatusContent.CONTENT_URI, serviceContents);
	}
	
	
	/**
	 * Sets on/off, brightness and profile for one row by _id and sends no change notification.
	 */
	public void updateLightStatus(int id, int onOff, int dim, int profileId)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("onOff", onOff);
		values.put("brightness", dim);
		values.put("profileId", profileId);
		cr.update(LightStatusContent.CONTENT_URI, values, 
				"_id" + "=?", 
				new String[] {String.valueOf(id)});
	}
	
	/**
	 * A null string or a negative int leaves that column unchanged. Only the given fields of the
	 * row are written.
	 */
	public void updateLightStatus(int id, String roomids, String groupName, int profileId, int type)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		if(null != roomids)
		{
			values.put("roomIds", roomids);
		}
		if(null != groupName)
		{
			values.put("groupName", groupName);
		}
		if(profileId >= 0)
		{
			values.put("profileId", profileId);
		}
		if(type >= 0)
		{
			values.put("type", type);
		}
		
		cr.update(LightStatusContent.CONTENT_URI, values, 
				"_id" + "=?", 
				new String[] {String.valueOf(id)});
	}
	
}
