/*
 * Holds one sensor's state (address, type, room placement, binding, open status, threshold,
 * versions, signal strength and ability bits) and maps it to and from the sensorDevInfo table. The
 * SN string and the six-byte macAddress are kept in step: setSN, setMacAddress and toBean each
 * derive one from the other, and each also sets isAskSensor when the address equals
 * LogicDef.RATAIL_RF_MAC_BYTES. Binding state is coupled the same way, because setBindDevID
 * derives bindStatus and setBindStatus(false) clears bindDevID. updateFromApliance copies an
 * appliance record in, and it queries DatabaseOperate for the bound device's type when the binding
 * changes.
 */
package LogicLayer.DeviceManager;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.TuringCatContent;

import java.util.Arrays;

public class SensorDevInfo extends TuringCatContent implements Cloneable{
	
	/**
	 * These are positions in CONTENT_PROJECTION; toBean reads by these indexes, so their order
	 * must match the array.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_SN = COLUMN_ID + 1;
	public static final int COLUMN_MACADDRESS = COLUMN_ID + 2;
	public static final int COLUMN_SENSORTYPE = COLUMN_ID + 3;
	public static final int COLUMN_DEVICEID = COLUMN_ID + 4;
	public static final int COLUMN_ONLINESTATUS = COLUMN_ID + 5;
	public static final int COLUMN_ROOMTYPE = COLUMN_ID + 6;
	public static final int COLUMN_ROOMID = COLUMN_ID + 7;
	public static final int COLUMN_WALLID = COLUMN_ID + 8;
	public static final int COLUMN_BINDSTATUS = COLUMN_ID + 9;
	public static final int COLUMN_BINDOPENSTATUS = COLUMN_ID + 10;
	public static final int COLUMN_DEVOPNSTATUS = COLUMN_ID + 11;
	public static final int COLUMN_BINDDEVID = COLUMN_ID + 12;
	public static final int COLUMN_THRESHOLD = COLUMN_ID + 13;
	public static final int COLUMN_SOFTWARE = COLUMN_ID + 14;
	public static final int COLUMN_HARDWARE = COLUMN_ID + 15;
	public static final int COLUMN_REACHTHRESHLODFLAG = COLUMN_ID +16;
	public static final int COLUMN_ABILITY = COLUMN_ID +17;
	public static final int COLUMN_BINDNODEID = COLUMN_ID +18;
	public static final int COLUMN_BINDDEVTYPE = COLUMN_ID +19;
	public static final int COLUMN_RSSI = COLUMN_ID +20;
	public static final int COLUMN_AERIALVER = COLUMN_ID +21;
	

	public static final String TABLE_NAME = "sensorDevInfo";
	/**
	 * Built by appending the table name to the base TuringCatContent URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

	public static final String[] CONTENT_PROJECTION = {
		SensorDevInfoColumn.ID,
		SensorDevInfoColumn.SN,
		SensorDevInfoColumn.MACADDRESS,
		SensorDevInfoColumn.SENSORTYPE,
		SensorDevInfoColumn.DEVICEID,
		SensorDevInfoColumn.ONLINESTATUS,
		SensorDevInfoColumn.ROOMTYPE,
		SensorDevInfoColumn.ROOMID,
		SensorDevInfoColumn.WALLID,
		SensorDevInfoColumn.BINDSTATUS,
		SensorDevInfoColumn.BINDOPENSTATUS,
		SensorDevInfoColumn.DEVOPNSTATUS,
		SensorDevInfoColumn.BINDDEVID,
		SensorDevInfoColumn.THRESHOLD,
		SensorDevInfoColumn.SOFTWARE,
		SensorDevInfoColumn.HARDWARE,
		SensorDevInfoColumn.REACHTHRESHOLDFLAG,
		SensorDevInfoColumn.ABILITY,
		SensorDevInfoColumn.BINDCTRLNODEID,
		SensorDevInfoColumn.BINDDEVTYPE,
		SensorDevInfoColumn.RSSI,
		SensorDevInfoColumn.AERIALVER,
	};

	/**
	 * Filled only by toBean; toContentValues does not write it.
	 */
	public int id;
	public String SN = "";
	public int sensorType;		// sensorType
	short deviceID;				// deviceID
	int onlineStatus = 1;		// onlineStatus 0 offline 1 online
	short roomType;				// type of room
	short roomID;				// ID of room
	short wallID;				// ID of wall 
	int bindDevID;				// bindDevID different of bindCtrlNodeID  here is control the devID
	int bindCtrlNodeID;			// bind control nodeID
	int bindDevType;          // bind Device type .

	boolean bindStatus = false;	// bindStatus
	int bindOpenStatus = 0;		// 0 :Close;1:Open;2:Unknown 
	int devOpenStatus = 0;		// 0 :Close;1:Open
	short threshold = 8000;			// threshold 
	boolean isReachThreshold = false;
	/**
	 * All bits set, which is -1 as an int.
	 */
	int aerialVer = 0xFFFFFFFF;   // support aerial ver
	String softVersion = "";
	String hardVersion = "";
	/**
	 * Set to true by setSN, setMacAddress or toBean when the address matches
	 * LogicDef.RATAIL_RF_MAC_BYTES; no code here sets it back to false.
	 */
	boolean isAskSensor = false;

	/**
	 * A fixed six-byte buffer that setSN and setMacAddress copy into; toBean may replace it with
	 * the array parsed from SN.
	 */
	private byte[] macAddress = new byte[6];
	float rssi;

	/**
	 * Coarse categories returned by getSensorAbiliyType, which are separate from the bit mask held
	 * in ability.
	 */
	public final static int SENSOR_ABILITY_ALL = 1; // have RF and IR ability
	public final static int SENSOR_ABILITY_RF_RCV_SEND = 2;// have RF ability
	public final static int SENSOR_ABILITY_IR_ONLY = 3;// only IR ability
	public final static int SENSOR_ABILITY_NONE = 4;// not have RF and IR ability

	/**
	 * A bit mask read by hasAbility; isRFOnly compares the whole value with 0x78.
	 */
	int ability = LogicDef.SENSOR_ABILITY_ALL; //ability
	
	public SensorDevInfo() {}

	/**
	 * Lets toBean fix the ability before any other field is set; the no-argument constructor keeps
	 * LogicDef.SENSOR_ABILITY_ALL.
	 */
	public SensorDevInfo(int ability) {
		this.ability = ability;
	}

	@Override
	public Object clone() {
		// Shallow copy, except that the clone gets its own copy of the macAddress array.
		// Returns null if super.clone throws.
		SensorDevInfo sensorDevInfo = null;
		try {
			sensorDevInfo = (SensorDevInfo)super.clone();
			sensorDevInfo.macAddress = macAddress.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return sensorDevInfo;
	}

	/**
	 * Lists every field except id, bindDevType and isAskSensor; the MAC appears as signed byte
	 * values from Arrays.toString.
	 */
	@Override
	public String toString() {
		return "SensorDevInfo{" +
				"SN='" + SN + '\'' +
				", macAddress=" + Arrays.toString(macAddress) +
				", sensorType=" + sensorType +
				", deviceID=" + deviceID +
				", bindCtrlNodeID=" + bindCtrlNodeID +
				", onlineStatus=" + onlineStatus +
				", roomType=" + roomType +
				", roomID=" + roomID +
				", wallID=" + wallID +
				", bindStatus=" + bindStatus +
				", bindOpenStatus=" + bindOpenStatus +
				", devOpenStatus=" + devOpenStatus +
				", bindDevID=" + bindDevID +
				", threshold=" + threshold +
				", isReachThreshold=" + isReachThreshold +
				", ability=" + ability +
				", rssi=" + rssi +
				", softVersion='" + softVersion + '\'' +
				", hardVersion='" + hardVersion + '\'' +
				", aerialVer='" + aerialVer + '\'' +
				'}';
	}

	/**
	 * SN goes through setSN, so macAddress and isAskSensor follow it. Device id, room type, room
	 * and wall are narrowed to short, which keeps only their low 16 bits.
	 */
	public void updateFromApliance (SensorApplianceContent sensorApplianceContent)
	{
		this.setSN(sensorApplianceContent.SN);
		this.sensorType = sensorApplianceContent.type;
		this.deviceID =(short) sensorApplianceContent.sensorApplianceId;
		this.bindCtrlNodeID = sensorApplianceContent.belongNodeID;
		this.onlineStatus = sensorApplianceContent.state;
		this.roomType = (short) sensorApplianceContent.roomType;
		this.roomID = (short) sensorApplianceContent.roomId;
		this.wallID = (short) sensorApplianceContent.wall;
		// bindDevType is refreshed only when relateId differs from the current binding, so this
		// comparison must run before setBindDevID overwrites bindDevID. A positive id looks up the
		// related appliance and takes its type, and the old type stays if no appliance is found; a
		// zero or negative id resets the type to 0.
		if(sensorApplianceContent.relateId != this.bindDevID){
			if(sensorApplianceContent.relateId > 0) {
				final SensorApplianceContent relApp = DatabaseOperate.instance().sensorApplianceQueryById(sensorApplianceContent.relateId);
				if(relApp != null) {
					setBindDevType(relApp.type);
				}
			}else{
				setBindDevType(0);
			}
		}
		// Also sets bindStatus: true for a positive relateId, false otherwise.
		this.setBindDevID(sensorApplianceContent.relateId);
		// A zero, negative or SENSOR_ABILITY_ALL value leaves the current ability unchanged.
		if(sensorApplianceContent.sensorAbility > 0 && sensorApplianceContent.sensorAbility!= LogicDef.SENSOR_ABILITY_ALL) {
			this.ability = sensorApplianceContent.sensorAbility;
		}
	}

	/**
	 * Tests one bit of ability; index 3 checks the mask 1 << 3 = 8. With ability 0x78 (bits 3 to 6
	 * set), hasAbility(3) is true and hasAbility(1) is false.
	 */
	public boolean hasAbility(int index) {
		int mask = (1 << index);
		return (ability & mask) != 0;
		
	}
	/**
	 * Bit 3 or bit 4 counts as RF, and bit 1 counts as IR. For ability 0x78, RF is true and IR is
	 * false, so the result is SENSOR_ABILITY_RF_RCV_SEND; a value with bits 1 and 3 set gives
	 * SENSOR_ABILITY_ALL.
	 */
	public int getSensorAbiliyType() {
		boolean bRF = hasAbility(3) || hasAbility(4);
		boolean bIR = hasAbility(1);
		if(bRF && bIR) return SENSOR_ABILITY_ALL;
		else if(bRF) return SENSOR_ABILITY_RF_RCV_SEND;
		else if(bIR) return SENSOR_ABILITY_IR_ONLY;
		else return SENSOR_ABILITY_NONE;
	}
		
	// ultra sensor is defaut 0xFFFFFFF
	// RF sensor 0x78
	@com.alibaba.fastjson.annotation.JSONField(deserialize=false, serialize=false)
	public boolean isRFOnly() {
		// Only an exact match counts: 0x79, which adds bit 0, returns false.
		return ability == 0x78; // 1111000
	}

	@com.alibaba.fastjson.annotation.JSONField(deserialize=false, serialize=false)
	public String getSN() {
		return SN;
	}

	/**
	 * SN is always stored. macAddress and isAskSensor change only when the string parses to
	 * exactly six bytes; otherwise the old address bytes stay.
	 */
	@com.alibaba.fastjson.annotation.JSONField(deserialize=false, serialize=false)
	public void setSN(String SN) {
		this.SN = SN;
		byte[] tmp = BytesUtil.macString2Byte(SN);
		if(tmp != null && tmp.length == 6) {
			System.arraycopy(tmp,0,macAddress,0,6);
			if(BytesUtil.isEqual(tmp,0, LogicDef.RATAIL_RF_MAC_BYTES,0,6)) {
				isAskSensor  = true;
			}
		}

	}

	/**
	 * Returns null for a null or empty SN; otherwise it returns whatever BytesUtil.macString2Byte
	 * gives, with no length check here.
	 */
	public static @com.alibaba.fastjson.annotation.JSONField(deserialize=false, serialize=false)
	byte[] getMacByString(String SN) {
		if(SN != null && SN.isEmpty() == false) {
			return BytesUtil.macString2Byte(SN);
		}
		return null;
	}

	/**
	 * Returns the internal array itself, so writing to it changes this object's address without
	 * updating SN.
	 */
	public byte[] getMacAddress() {
		return macAddress;
	}

	/**
	 * Copies only the first six bytes, so the argument needs at least six, but SN is built from
	 * the whole argument array.
	 */
	public void setMacAddress(byte[] macAddress) {
		System.arraycopy(macAddress,0,this.macAddress,0,6);
		SN = BytesUtil.macByte2String(macAddress);
		if(BytesUtil.isEqual(macAddress,0, LogicDef.RATAIL_RF_MAC_BYTES,0,6)) {
			isAskSensor  = true;
		}
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public short getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(short deviceID) {
		this.deviceID = deviceID;
	}

	public int getBindCtrlNodeID() {
		return bindCtrlNodeID;
	}

	public void setBindCtrlNodeID(int bindCtrlNodeID) {
		this.bindCtrlNodeID = bindCtrlNodeID;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public short getRoomType() {
		return roomType;
	}

	public void setRoomType(short roomType) {
		this.roomType = roomType;
	}

	public short getRoomID() {
		return roomID;
	}

	public void setRoomID(short roomID) {
		this.roomID = roomID;
	}

	public short getWallID() {
		return wallID;
	}

	public void setWallID(short wallID) {
		this.wallID = wallID;
	}

	public short getThreshold() {
		return threshold;
	}

	public void setThreshold(short threshold) {
		this.threshold = threshold;
	}

	public int getBindDevID() {
		return bindDevID;
	}

	/**
	 * bindStatus follows the id: a positive id binds, and zero or a negative id unbinds.
	 */
	public void setBindDevID(int bindDevID) {
		this.bindDevID = bindDevID;
		if( bindDevID > 0) {
			this.bindStatus = true;
		}else{
			this.bindStatus = false;
		}
	}

	public boolean getBindStatus() {
		return this.bindStatus;
	}

	/**
	 * Unbinding also clears bindDevID to 0; setting true keeps the current bindDevID.
	 */
	public void setBindStatus(boolean bindStatus) {
		this.bindStatus = bindStatus;
		if(!bindStatus) {
			this.bindDevID = 0;
		}
	}

	public int getBindDevType() {
		return bindDevType;
	}

	public void setBindDevType(int bindDevType) {
		this.bindDevType = bindDevType;
	}

	public boolean isBindStatus() {
		return bindStatus;
	}

	public int getBindOpenStatus() {
		return bindOpenStatus;
	}

	/**
	 * Returns true only when the value changes. A change to 1 also sets devOpenStatus to 1, while
	 * a change to 0 or 2 leaves devOpenStatus as it was. The log line runs even when nothing
	 * changes.
	 */
	public boolean setBindOpenStatus(int bindOpenStatus) {
		// outlet 遥控 和 Sensor 绑定插座对象，plug 状态 都要以最新一笔同步到 对方。
		boolean bNew = true;
		Logger.d("OUTLET setBindOpenStatus old status:"+this.bindOpenStatus+ " new " + bindOpenStatus);
		if(this.bindOpenStatus == bindOpenStatus) {
			bNew = false;
		}else{
			this.bindOpenStatus = bindOpenStatus;
            if(bindOpenStatus == 1) {
                this.devOpenStatus = bindOpenStatus;
            }
		}
		return bNew;
	}

	public int getDevOpenStatus() {
		return devOpenStatus;
	}

	public void setDevOpenStatus(int devOpenStatus) {
		this.devOpenStatus = devOpenStatus;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public String getHardVersion() {
		return hardVersion;
	}

	public void setHardVersion(String hardVersion) {
		this.hardVersion = hardVersion;
	}

	public boolean isReachThreshold() {
		return isReachThreshold;
	}

	public void setIsReachThreshold(boolean isReachThreshold) {
		this.isReachThreshold = isReachThreshold;
	}

	public float getRssi() {
		return rssi;
	}

	public void setRssi(float rssi) {
		this.rssi = rssi;
	}

	public int getAbility() {
		return ability;
	}

	public void setAbility(int ability) {
		this.ability = ability;
	}

	public boolean isAskSensor() {
		return isAskSensor;
	}
	public int getAerialVer() {
		return aerialVer;
	}
	public void setAerialVer(int aerialVer) {
		this.aerialVer  = aerialVer;
	}



	/**
	 * Writes every field except id, and booleans become 1 or 0. There is no separate macAddress
	 * value, because toBean rebuilds the address from SN.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put(SensorDevInfoColumn.SN,this.SN);
		contentValues.put(SensorDevInfoColumn.SENSORTYPE, sensorType);
		contentValues.put(SensorDevInfoColumn.DEVICEID, deviceID);
		contentValues.put(SensorDevInfoColumn.ONLINESTATUS, onlineStatus);
		contentValues.put(SensorDevInfoColumn.ROOMTYPE, roomType);
		contentValues.put(SensorDevInfoColumn.ROOMID, roomID);
		contentValues.put(SensorDevInfoColumn.WALLID, wallID);
		contentValues.put(SensorDevInfoColumn.BINDDEVID, bindDevID);
		contentValues.put(SensorDevInfoColumn.BINDSTATUS, bindStatus?1:0);
		contentValues.put(SensorDevInfoColumn.BINDOPENSTATUS, bindOpenStatus);
		contentValues.put(SensorDevInfoColumn.DEVOPNSTATUS, devOpenStatus);
		contentValues.put(SensorDevInfoColumn.BINDDEVID, bindDevID);
		contentValues.put(SensorDevInfoColumn.THRESHOLD, threshold);
		contentValues.put(SensorDevInfoColumn.SOFTWARE, softVersion);
		contentValues.put(SensorDevInfoColumn.HARDWARE, hardVersion);
		contentValues.put(SensorDevInfoColumn.REACHTHRESHOLDFLAG, isReachThreshold?1:0);
		contentValues.put(SensorDevInfoColumn.ABILITY, ability);
		contentValues.put(SensorDevInfoColumn.BINDCTRLNODEID, bindCtrlNodeID);
		contentValues.put(SensorDevInfoColumn.BINDDEVTYPE, bindDevType);
		contentValues.put(SensorDevInfoColumn.RSSI, rssi);
		contentValues.put(SensorDevInfoColumn.AERIALVER, aerialVer);
		return contentValues;
	}
	
	public static SensorDevInfo toBean(Cursor cursor) {
		// The ability column is read first because the constructor takes it.
		SensorDevInfo sensorDevInfo = new SensorDevInfo(cursor.getInt(COLUMN_ABILITY));

		sensorDevInfo.id = cursor.getInt(COLUMN_ID);
		// SN is assigned directly rather than through setSN, so isAskSensor is worked out at the
		// end from the finished macAddress.
		sensorDevInfo.SN = cursor.getString(COLUMN_SN);
		// Replaces the six-byte buffer with the parsed SN. A null or empty SN keeps the default
		// buffer.
		byte[] parsedMac = getMacByString(sensorDevInfo.SN);
		if (parsedMac != null) sensorDevInfo.macAddress = parsedMac;
		sensorDevInfo.sensorType = cursor.getInt(COLUMN_SENSORTYPE);
		sensorDevInfo.deviceID = cursor.getShort(COLUMN_DEVICEID);
		sensorDevInfo.onlineStatus = cursor.getInt(COLUMN_ONLINESTATUS);
		sensorDevInfo.roomType = cursor.getShort(COLUMN_ROOMTYPE);
		sensorDevInfo.roomID = cursor.getShort(COLUMN_ROOMID);
		sensorDevInfo.wallID = cursor.getShort(COLUMN_WALLID);

		sensorDevInfo.bindDevID = cursor.getShort(COLUMN_BINDDEVID);
		// Only a stored 1 counts as true; any other value reads as false.
		sensorDevInfo.bindStatus = (cursor.getInt(COLUMN_BINDSTATUS) == 1);
		sensorDevInfo.bindOpenStatus = cursor.getInt(COLUMN_BINDOPENSTATUS);
		sensorDevInfo.devOpenStatus = cursor.getInt(COLUMN_DEVOPNSTATUS);
		sensorDevInfo.bindDevID = cursor.getInt(COLUMN_BINDDEVID);
		sensorDevInfo.threshold = cursor.getShort(COLUMN_THRESHOLD);
		sensorDevInfo.softVersion = cursor.getString(COLUMN_SOFTWARE);
		sensorDevInfo.hardVersion = cursor.getString(COLUMN_HARDWARE);
		sensorDevInfo.isReachThreshold = (cursor.getInt(COLUMN_REACHTHRESHLODFLAG) == 1);

		sensorDevInfo.bindCtrlNodeID = cursor.getInt(COLUMN_BINDNODEID);
		sensorDevInfo.bindDevType = cursor.getInt(COLUMN_BINDDEVTYPE);
		// Read as a float, matching the stored rssi.
		sensorDevInfo.rssi = cursor.getFloat(COLUMN_RSSI);
		sensorDevInfo.aerialVer = cursor.getInt(COLUMN_AERIALVER);

		// This check needs macAddress to be settled first, which the parse above does.
		if(BytesUtil.isEqual(sensorDevInfo.getMacAddress(),0, LogicDef.RATAIL_RF_MAC_BYTES,0,6)) {
			sensorDevInfo.isAskSensor  = true;
		}
		return sensorDevInfo;
	}

}
