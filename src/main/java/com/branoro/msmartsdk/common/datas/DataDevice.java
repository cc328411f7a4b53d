/*
 * Wraps a Device entity and adds details kept only in this object: IP, port, family id,
 * identification settings, push message, bound user and activation flag. Name, SN, SSID, id, type,
 * subtype, protocol version, online flags and description are read and written straight through to
 * the wrapped Device. Changes made through the entity returned by getDeviceEntity therefore show
 * up here, and the reverse holds too. The device id is held in decimal form. A 12-character id is
 * converted from hex on input, and getHexDeviceId converts back on output.
 */
package com.branoro.msmartsdk.common.datas;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

public class DataDevice  implements Serializable{

	private static final String TAG = "DataDevice";
	
	public static final String INVALID_NAME = "unknown";
	public static final String ONLINE = "1";
	public static final String OFFLINE = "0";
	public static final String ACTIVATED = "1";
	public static final String NOT_ACTIVATED = "0";

	private Device mDevice;

	/**
	 * Starts as an empty string, not null, until setIP is called.
	 */
	private String mIP = "";
	private int mPort;
	
	/**
	 * Starts at DataFamily's invalid id of -1 until setFamilyId is called.
	 */
	private Long mFamilyId = DataFamily.INVALID_FAMILY_ID;
	
	private int mIdentificationType;
	private int mIdentificationTimeOut;

	private String pushMessage;
	
	private long bindUserId;
	
	private boolean isActivated;
	
	public DataDevice() {
		mDevice = new Device();
	}
	
	public DataDevice(Device device) {
		mDevice = device;
	}
	
	/**
	 * Copies into a new Device of its own, so edits to the copy do not touch the source's entity.
	 * The setters after construction reapply the source's values onto the new entity, and IP and
	 * port go into this wrapper's own fields. Family id, bind user id and push message are not
	 * copied, so they keep their defaults in the copy.
	 */
	public DataDevice(DataDevice dataDevice){
		Device deviceEntity = dataDevice.getDeviceEntity();
		mDevice = new Device(deviceEntity.getId(), deviceEntity.getDevice_sn(), 
				deviceEntity.getDevice_id(), deviceEntity.getDevice_name(), 
				deviceEntity.getDevice_ssid(), deviceEntity.getDevice_type(), 
				deviceEntity.getDevice_protocol_version(), deviceEntity.getDevice_sub_type(), 
				deviceEntity.getIs_lan_online(), deviceEntity.getIs_wan_online(), 
				deviceEntity.getDevice_description());
		setIP(dataDevice.getIP());
		setPort(dataDevice.getPort());
		setLanOnlineStatus(dataDevice.isLanOnline());
		setWanOnlineStatus(dataDevice.isWanOnline());
		// Sets the id directly instead of through setDeviceId. The source id is already decimal,
		// and a 12-digit decimal id would otherwise be reparsed as hex.
		mDevice.setDevice_id(dataDevice.getDecDeviceId());
		setSSID(dataDevice.getSSID());
		setActivateStatus(dataDevice.isActivated());
		setDescription(dataDevice.getDescription());
		// The copy receives the mapped value from getIdentificationType, so a source type of 0 is
		// stored here as 6105. The getter returns 6105 for both.
		setIdentificationTimeOut(dataDevice.getIdentificationTimeOut());
		setIdentificationType(dataDevice.getIdentificationType());
		setName(dataDevice.getName());
		setProtocolVersion(dataDevice.getProtocolVersion());
		setSN(dataDevice.getSN());
		setSubType(dataDevice.getSubType());
		setType(dataDevice.getType());
	}

	public Device getDeviceEntity() {
		return mDevice;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	public int getPort() {
		return mPort;
	}

	public void setIP(String ip) {
		this.mIP = ip;
	}

	public String getIP() {
		return mIP;
	}

	public void setLanOnlineStatus(boolean isOnline) {
		mDevice.setIs_lan_online(isOnline);
	}

	public boolean isLanOnline() {
		return mDevice.getIs_lan_online();
	}
	
	public void setWanOnlineStatus(boolean isOnline) {
		mDevice.setIs_wan_online(isOnline);
	}

	public boolean isWanOnline() {
		return mDevice.getIs_wan_online();
	}
	
	public boolean isOnline() {
		// True when either the LAN flag or the WAN flag is set.
		return mDevice.getIs_lan_online() || mDevice.getIs_wan_online();
	}

	public String getPushMessage() {
		return pushMessage;
	}

	public void setPushMessage(String pushContent) {
		this.pushMessage = pushContent;
	}

	public boolean isFormalDeviceId() {
		// Checks only the first two characters of the decimal id. A null id would make startsWith
		// throw a NullPointerException.
		return getDecDeviceId().startsWith("17");
	}

	/**
	 * 设置设备ID
	 * @param deviceId 10进制编码；长度为12时按16进制转换为10进制
	 */
	public void setDeviceId(String deviceId) {
		// Null or empty input is logged and ignored, which keeps the previous id.
		if (TextUtils.isEmpty(deviceId)) {
			LogUtils.e(TAG, "set device id failed! device is invalid");
			return;
		}
		String d = deviceId;
		// Only a length of exactly 12 triggers hex-to-decimal conversion. Any other length is
		// stored as given, so an 11-character hex string is kept unconverted.
		if (deviceId.length() == 12){
			d = Util.hexToDecString(deviceId);
		}
		mDevice.setDevice_id(d);
	}

	public String getHexDeviceId() {
		// A decimal "0" maps to twelve zeros without calling the converter. Every other id goes
		// through Util.decToHexString.
		if (getDecDeviceId().equals("0")){
			return "000000000000";
		}else{
			return Util.decToHexString(getDecDeviceId());
		}
	}

	public String getDecDeviceId() {
		return mDevice.getDevice_id();
	}

	public void setSSID(String ssid) {
		mDevice.setDevice_ssid(ssid);
	}

	public String getSSID() {
		return mDevice.getDevice_ssid();
	}

	public void setSN(String sn) {
		mDevice.setDevice_sn(sn);
	}

	public String getSN() {
		return mDevice.getDevice_sn();
	}

	public void setName(String name) {
		mDevice.setDevice_name(name);
	}

	public String getName() {
		return mDevice.getDevice_name();
	}

	public void setDescription(String des) {
		mDevice.setDevice_description(des);
	}

	public String getDescription(){
		// Never returns null, because a missing description becomes an empty string.
		return mDevice.getDevice_description() == null ? "" : mDevice.getDevice_description();
	}

	public void setType(byte type) {
		mDevice.setDevice_type(type);
	}

	public byte getType() {
		return mDevice.getDevice_type();
	}

	public void setSubType(short subType) {
		mDevice.setDevice_sub_type(subType);
	}

	public short getSubType() {
		return mDevice.getDevice_sub_type();
	}

	public void setProtocolVersion(byte version) {
		mDevice.setDevice_protocol_version(version);
	}

	public byte getProtocolVersion() {
		return mDevice.getDevice_protocol_version();
	}
	
	public Long getBindUserId() {
		// The primitive field is boxed on return, so this reads 0 until setBindUserId is called
		// and is never null.
		return bindUserId;
	}

	public void setBindUserId(long bindUserId) {
		this.bindUserId = bindUserId;
	}
	
	public int getIdentificationType(){
		// A stored 0 or 1 is replaced by 6105 or 6106, and any other value is returned as is. An
		// unset field therefore reads as 6105.
		if(mIdentificationType == 0){
			return 6105;
		}else if (mIdentificationType == 1){
			return 6106;
		}
		return mIdentificationType;
	}
	
	public void setIdentificationType(int type){
		this.mIdentificationType = type;
	}
	
	public int getIdentificationTimeOut(){
		return mIdentificationTimeOut;
	}
	
	public void setIdentificationTimeOut(int timeOut){
		this.mIdentificationTimeOut = timeOut;
	}

	public void setActivateStatus(boolean isActivated){
		this.isActivated = isActivated;
	}
	
	public boolean isActivated(){
		return isActivated;
	}
	
	public Long getFamilyId() {
		return mFamilyId;
	}

	public void setFamilyId(Long familyId) {
		this.mFamilyId = familyId;
	}

	@Override
	public String toString() {
		// The type is printed in hex, and the identification type appears after mapping rather
		// than as stored. Push message and bind user id are left out.
		ObjectToString os = new ObjectToString("DataDevice")
				.append("_id", mDevice.getId())
				.append("Name", getName())
				.append("SSID", getSSID())
				.append("SN", getSN())
				.append("DeviceId", getDecDeviceId())
				.append("Type", Util.byteToHexString(getType()))
				.append("SubType", getSubType())
				.append("IP", getIP())
				.append("Port", getPort())
				.append("isLanOnline", isLanOnline())
				.append("isWanOnline", isWanOnline())
				.append("isActivated", isActivated())
				.append("mIdentificationTimeOut", getIdentificationTimeOut())
				.append("mIdentificationType", getIdentificationType())
				.append("mFamilyId", getFamilyId())
				.append("Description", getDescription());
		return os.build();
	}

}
