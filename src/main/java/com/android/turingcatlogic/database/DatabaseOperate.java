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

                if(SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6){
                    SocketCmdInterface.getInstance().modifyRoom(content);
                }
            } else {
                contentResolver.insert(RoomContent.CONTENT_URI, values);

                addSensorApplianceToSensorRankingTable(content.roomId);
                if(SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6){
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
            controller = deviceDetailQueryByFactorId(1521);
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
        if (type == 255) {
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
        if (type == 255) {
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

}
