package com.android.turingcatlogic.database;
import LogicLayer.DeviceManager.SensorOrbColumn;
import LogicLayer.DeviceManager.SensorOrbContent;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.zenlavex.videolock.ZenlavexInterface;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Thin wrapper over ContentResolver for several tables. Most writes are followed by notifyChange
 * on the table URI so observers reload. Query methods never return null lists: a null cursor gives
 * an empty list.
 */
public class DatabaseOperate {
	private Context context;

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

}
