package com.android.turingcatlogic.database;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.Device485Controller;
import LogicLayer.DataReport.LightController;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.Domain.CtrlNodeVersionInfo;
import LogicLayer.Domain.KnobVersionInfo;
import LogicLayer.Domain.SensorVersionInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.FilePathManager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.FileOperatorUtil;
import com.android.turingcatlogic.util.StringUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data access for appliances, smart-link rules and related tables, done through the
 * ContentResolver of the context; every write is followed by notifyChange on the changed table's
 * URI so observers reload.
 */
public class DatabaseOperate
{
    private Context context = null;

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

        if(SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)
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
                SensorApplianceContent oldApplianceContext = readApplianceFromCusor(cursor);
                if(oldApplianceContext.type!=rowData.type)
                    updateRuleMapUsableStatusByDeviceID(oldApplianceContext.type, rowData.sensorApplianceId, false);

                resolver.update(updateUri, values, null, null);
                resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);

                if (isController) {
                    // update device in device center
                    SocketCmdInterface.getInstance().modifyDevice(rowData);

                    if (rowData.devType == 0
                            || rowData.type == 131
                            || rowData.type == 151
                            || rowData.type == 152
                            || rowData.type == 275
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
                if(rowData.type == 131){
                	rowData.state = 1;
                }
                ContentValues values = rowData.toContentValues();
                resolver.insert(SensorApplianceContent.CONTENT_URI, values);
                resolver.notifyChange(SensorApplianceContent.CONTENT_URI, null);

                if (isController) {
                    SocketCmdInterface.getInstance().addDevice(rowData);

                    // register the SensorDevInfo for the new device right away
                    if (rowData.devType == 0
                            || rowData.type == 131
                            || rowData.type == 151
                            || rowData.type == 152
                            || rowData.type == 275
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
                if (rowData.devType == 0) {
                    addSensorApplianceToSensorRankingTable();
                }

                // A new type-111 appliance also gets a KnobDevInfo keyed by its SN and bound to
                // its room.
                if (rowData.type == 111) {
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
                    int temp = cursor.getInt(0);
                    if (temp > maxId)
                    {
                        maxId = temp;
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

        SmartLinkRuleMgr.getInstance().removeDelayTask(rowData.sensorApplianceId, 4);
        deleteApplianceIdleTime(rowData.sensorApplianceId,rowData.type);

        if (rowData.type == 261) {
            instance().deleteSensorOrbfromApplianceId(rowData.sensorApplianceId);

        }

        if (rowData.type == 522) {
            resolver.delete(CameraConfigContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(rowData.sensorApplianceId) } );
            FileOperatorUtil.delFolder(FilePathManager.getCameraDir(rowData.sensorApplianceId));
        }

        if (rowData.type == 263) {
            removeFloorHeatingPannel(rowData.sensorApplianceId);
        }
        
        if (rowData.type == 275) {
        	clearLightStatusList(rowData.sensorApplianceId);
        }
        
        if (rowData.type == 131 ) {
        	resolver.delete(PowerContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(rowData.sensorApplianceId) } );
        }

        if (rowData.type == 22 ||  rowData.type == 2201) {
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

        if (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6) {
            SocketCmdInterface.getInstance().deleteDevice(rowData.sensorApplianceId);
            // Must precede removeSensorDevInfo and knobDeviceDelete, because makeTypeVersionInfo
            // reads that registry info. Once it is removed, no version entry would be built.
            deleteDeviceVersion(rowData);
            if (rowData.devType == 0
                    || rowData.type == 2201
                    || rowData.type == 131
                    || rowData.type == 151
                    || rowData.type == 152
                    || rowData.type == 262
                    || rowData.type == 263
                    || rowData.type == 275
                    || PanelController.isPanelDevice(rowData.type)) {
                SystemSetting.getInstance().getCtrlDeviceInfo().removeSensorDevInfo((short) rowData.sensorApplianceId);
                deleteSensorDevInfo(rowData.sensorApplianceId);
            } else if (rowData.type == 111) {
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
        if(SystemSetting.getInstance().getDeviceType() != 0
                && SystemSetting.getInstance().getDeviceType() != 6) {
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
        if(SystemSetting.getInstance().getDeviceType() != 0
                && SystemSetting.getInstance().getDeviceType() != 6) {
            return typeVersionInfo;
        }

        if (rowData.type == 111) {
            KnobDevInfo knobDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                    .getKnobDevInfo(rowData.SN);
            if (knobDevInfo != null) {
                typeVersionInfo = new KnobVersionInfo(rowData.SN,
                        knobDevInfo.getSoftVersion(),
                        knobDevInfo.getSystemVersion(),
                        knobDevInfo.getHardVersion());
            }
        } else if (rowData.type == 241) {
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
        if(SystemSetting.getInstance().getDeviceType() != 0
                && SystemSetting.getInstance().getDeviceType() != 6) {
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
        SmartLinkRuleMgr.getInstance().removeDelayTask(roomId, 5);

        ContentResolver resolver = context.getContentResolver();
        List<SensorApplianceContent> list_appliance = deviceQuery(roomId, -1, -1);
        // Called while the registry still holds the room's devices; the loop below removes them.
        deleteDeviceVersion(list_appliance);

        for(SensorApplianceContent appliance : list_appliance){
        	
        	// Collected in a set so each model is checked once, after all of the room's rows are
        	// gone.
        	modeIds.add(appliance.modelId);
            if (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6) {
                SocketCmdInterface.getInstance().deleteDevice(appliance.sensorApplianceId);
                if (appliance.devType == 0
                        || appliance.type == 2201
                        || appliance.type == 131
                        || appliance.type == 152
                        || appliance.type == 151
                        || appliance.type == 262
                        || PanelController.isPanelDevice(appliance.type)
                        || LightController.isLightControllerDevice(appliance.type)) {
                    SystemSetting.getInstance().getCtrlDeviceInfo().removeSensorDevInfo((short) appliance.sensorApplianceId);
                    deleteSensorDevInfo(appliance.sensorApplianceId);
                } else if (appliance.type == 111) {
                    knobDeviceDelete(appliance.SN);
                }
            }
            
            if (appliance.type == 261) {
                instance().deleteSensorOrbfromApplianceId(appliance.sensorApplianceId);

            }
            
            if (appliance.type == 522) {
                resolver.delete(CameraConfigContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(appliance.sensorApplianceId) } );
            }

            if (appliance.type == 131 ) {
            	resolver.delete(PowerContent.CONTENT_URI, "applianceId=?", new String[] { String.valueOf(appliance.sensorApplianceId) } );
            }
            
            if (appliance.type == 22 ||  appliance.type == 2201) {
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

}
