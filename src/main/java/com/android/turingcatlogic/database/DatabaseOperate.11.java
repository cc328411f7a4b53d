package com.android.turingcatlogic.database;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorDevInfoColumn;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wraps ContentResolver access to the contacts, address, sensor, camera, control node and room
 * tables. Writers notify the table URI after each change so observers reload. Every method goes
 * through context, which must be set before the first call.
 */
public class DatabaseOperate {

    private Context context;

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
        values.put("threshold", 8000);
        String where = SensorDevInfoColumn.THRESHOLD + ">?";
        // The comparison is strict: 9500 becomes 8000, while 8000 and below stay as they are.
        resolver.update(uri, values, where, new String[]{String.valueOf(8000)});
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
        if (SystemSetting.getInstance().getDeviceType() != 0 && SystemSetting.getInstance().getDeviceType() != 6)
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
                    ctrlNodeContent.deviceSN, 241, 1, -1, -1, -1, "");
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

}
