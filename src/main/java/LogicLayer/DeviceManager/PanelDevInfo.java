/*
 * Maps one row of the panelDevInfo table, which holds a panel key's SN, device, key, group, type
 * and appliance link, to and from a Java object. toContentValues writes every column except _id.
 * toBean reads a Cursor whose columns follow CONTENT_PROJECTION, so the COLUMN_ indexes must match
 * that array's order. updatePanel copies an appliance's name and type into each panel row linked
 * to it and writes each row back through DatabaseOperate.
 */
package LogicLayer.DeviceManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.TuringCatContent;

import java.util.ArrayList;

public class PanelDevInfo extends TuringCatContent {
	/**
	 * Each index is the position of its column in CONTENT_PROJECTION, so reordering either one
	 * breaks toBean.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_SN = COLUMN_ID + 1;
	public static final int COLUMN_DEVICEID = COLUMN_ID +2;
	public static final int COLUMN_KEYID = COLUMN_ID + 3;
	public static final int COLUMN_KEYNAME = COLUMN_ID + 4;
	public static final int COLUMN_GROUPID = COLUMN_ID + 5;
	public static final int COLUMN_TYPE = COLUMN_ID + 6;
	public static final int COLUMN_APPLIANCEID = COLUMN_ID + 7;
	public static final int COLUMN_KEYCOUNTS = COLUMN_ID + 8;

	public static final String TABLE_NAME = "panelDevInfo";
	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

	public static final String[] CONTENT_PROJECTION = {
		PanelDevInfoColumn.ID,
		PanelDevInfoColumn.SN,
		PanelDevInfoColumn.DEVICEID,
		PanelDevInfoColumn.KEYID,
		PanelDevInfoColumn.KEYNAME,
		PanelDevInfoColumn.GROUPID,
		PanelDevInfoColumn.TYPE,
		PanelDevInfoColumn.APPLIANCEID,
		PanelDevInfoColumn.KEYCOUNTS,
	};

	/**
	 * Filled only by toBean; toContentValues leaves it out, so it is never among the written
	 * values.
	 */
	public int ID;
	public int sensorApplianceId;
	public String SN = "";
	public int deviceID;
	public int keyID;
	public String keyName = "No Value"; 
	public int groupID;
	/**
	 * This default stays only until toBean or updatePanel sets the type.
	 */
	public int type = 0xa1;
	public int keyCounts;

	public int getKeyID() {
		return keyID;
	}
	
	public int getDeviceID() {
		return deviceID;
	}
	
	public int getKeyCounts() {
		return keyCounts;
	}

	@Override
	public String toString() {
		return "SensorDevInfo{" +
				"SN='" + SN + '\'' +
				", deviceID=" + deviceID +
				", keyID=" + keyID +
				", keyName=" + keyName +
				", groupID=" + groupID +
				", type=" + type +
				", ApplianceID=" + sensorApplianceId +
				'}';
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();
		value.put(PanelDevInfoColumn.SN, SN);
		value.put(PanelDevInfoColumn.DEVICEID, deviceID);
		value.put(PanelDevInfoColumn.KEYID, keyID);
		value.put(PanelDevInfoColumn.KEYNAME, keyName);
		value.put(PanelDevInfoColumn.GROUPID, groupID);
		value.put(PanelDevInfoColumn.TYPE, type);
		value.put(PanelDevInfoColumn.APPLIANCEID, sensorApplianceId);
		value.put(PanelDevInfoColumn.KEYCOUNTS, keyCounts);
		return value;
	}

	/**
	 * Reads by fixed index, so the cursor must come from a query that uses CONTENT_PROJECTION.
	 * deviceID and groupID go through getShort, so only values that fit in a 16-bit short come
	 * back unchanged.
	 */
	public static PanelDevInfo toBean(Cursor cursor) {
		PanelDevInfo sensorDevInfo = new PanelDevInfo();
		sensorDevInfo.ID = cursor.getInt(COLUMN_ID);
		sensorDevInfo.SN = cursor.getString(COLUMN_SN);
		sensorDevInfo.deviceID = cursor.getShort(COLUMN_DEVICEID);
		sensorDevInfo.keyID = cursor.getInt(COLUMN_KEYID);
		sensorDevInfo.keyName = cursor.getString(COLUMN_KEYNAME);
		sensorDevInfo.groupID = cursor.getShort(COLUMN_GROUPID);
		sensorDevInfo.type = cursor.getInt(COLUMN_TYPE);
		sensorDevInfo.sensorApplianceId = cursor.getInt(COLUMN_APPLIANCEID);
		sensorDevInfo.keyCounts = cursor.getInt(COLUMN_KEYCOUNTS);
		
		return sensorDevInfo;
	}

	/**
	 * Does nothing unless isPanel accepts the appliance's type. Otherwise each row with that
	 * appliance id gets the appliance's name as keyName and its type, and is then written back
	 * keyed by its SN, keyID and groupID. An empty query result writes nothing.
	 */
	public static void updatePanel(SensorApplianceContent sensorApplianceContent) {
		if (isPanel(sensorApplianceContent)) {
			ArrayList<PanelDevInfo> panels = DatabaseOperate.instance().queryPanelDevInfos(sensorApplianceContent.sensorApplianceId);
			for (PanelDevInfo paneldevinfo : panels) {
				paneldevinfo.keyName = sensorApplianceContent.name;
				paneldevinfo.type = sensorApplianceContent.type;
				DatabaseOperate.instance().updatePanel(paneldevinfo.SN, paneldevinfo.keyID, paneldevinfo.groupID, paneldevinfo);
			}
		}
	}
	/**
	 * True only for the five panel types listed here; every other type is rejected.
	 */
	public static boolean isPanel(SensorApplianceContent sensorApplianceContent) {
		return (sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL || sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT || sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP
				|| sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT || sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT);
	}
}
