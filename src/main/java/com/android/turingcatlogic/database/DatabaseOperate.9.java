package com.android.turingcatlogic.database;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.StringUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class DatabaseOperate {
    private Context context;

    private int mSaveNum = 0;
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
                                intent.setAction("com.android.turingcat.action.syncsituation");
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
                float stable = ((appliance.type == 541 || appliance.type == 542)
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
        if(SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)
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
                if(SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)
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
        if(SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)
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

}
