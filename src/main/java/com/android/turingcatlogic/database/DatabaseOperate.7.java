package com.android.turingcatlogic.database;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.StringUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatabaseOperate {

	private Context context;
	
	/**
	 * Returns the first row matching this sn with type 111, or null. The loop breaks after one
	 * row.
	 */
	public SensorApplianceContent knobQueryBySN(String sn) {
		SensorApplianceContent appliance = null;
		int type = 111;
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
		if(SystemSetting.getInstance().getDeviceType() == 0 ||
				SystemSetting.getInstance().getDeviceType() == 6) {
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
		SensorApplianceContent obj = deviceDetailQuery(id);
		boolean isUpdateTime = true;
		if(obj != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(serverTime);
				if(date.getTime() <= obj.modifyTime.getTime()) {
					isUpdateTime = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isUpdateTime;
	}
	
	public boolean deviceTimeCompare(int id, Date serverTime) {//服务器与客户端时间对比，决定是否更新
		SensorApplianceContent obj = deviceDetailQuery(id);
		boolean isUpdateTime = true;
		if(obj != null) {
			if(serverTime.getTime() <= obj.modifyTime.getTime()) {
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
	
}
