package com.android.turingcatlogic.database;
import Communication.log.Logger;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.PanelDevInfoColumn;
import LogicLayer.DeviceManager.PanelReplaceInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorDevInfoColumn;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Wraps ContentResolver access to the ctrl node, situation command, sensor and panel tables. Most
 * writes are followed by notifyChange so observers of that URI reload; some methods also update
 * the in-memory copies held by SystemSetting and DeviceManager.
 */
public class DatabaseOperate {
    private Context context;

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
            if(sensorApplianceQuery(-1,-1,-1, 241).isEmpty()){
                for (CtrlNodeContent content:ctrlNodeContents){
                    // The id is re-read on every pass, so each saveAppliance must be visible
                    // before the next read. For example, a max id of 7 gives 8 for the first node
                    // and 9 for the second; if a save were not yet visible, both nodes would get
                    // 8.
                    int dId = instance().applianceMaxId() + 1;
                    SensorApplianceContent sensorApplianceContent = new SensorApplianceContent(dId,content.name,
                            content.deviceSN,241,1,-1,-1,-1,"");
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
}
