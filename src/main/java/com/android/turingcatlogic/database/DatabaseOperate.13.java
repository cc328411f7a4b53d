package com.android.turingcatlogic.database;

import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.PanelDevInfoColumn;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorRankingColumn;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.android.turingcatlogic.Room;
import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper over ContentResolver for the panel, sensor ranking, key conflict and remote tables.
 * Every method reads context, so it must be set before the first call. A null cursor is treated as
 * no rows, and every cursor is closed in finally.
 */
public class DatabaseOperate {
    private Context context;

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
        if (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6) {
            List<SensorDevInfo> sensorlist = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByType(2201, 3, true);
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
        if (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6) {
            List<SensorDevInfo> sensorlist = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByType(2201, 3, true);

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
}
