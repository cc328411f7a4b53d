/*
 * Wraps a FamilyDevice entity that links a family id to a device serial number with an activation
 * flag. Only that flag has a setter here.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.FamilyDevice;
import com.branoro.msmartsdk.common.utils.ObjectToString;

import java.io.Serializable;

public class DataFamilyDevice implements Serializable {

	private FamilyDevice mFamilyDevice;
	
	public DataFamilyDevice(FamilyDevice homeGroupDevice){
		mFamilyDevice = homeGroupDevice;
	}
	
	public DataFamilyDevice(long familyId, String deviceSN, boolean status){
		// Passes null for the entity's own id, and this wrapper has no setter for it.
		mFamilyDevice = new FamilyDevice(null, familyId, deviceSN, status);
	}
	
	public FamilyDevice getFamilyDeviceEntity(){
		return mFamilyDevice;
	}
	
	public Long getFamilyId(){
		return mFamilyDevice.getFamily_id();
	}
	
	public String getDeviceSN(){
		return mFamilyDevice.getDevice_sn();
	}
	
	public void setActivateStatus(boolean isActivated){
		mFamilyDevice.setIs_activated(isActivated);
	}
	
	public boolean isActivated(){
		return mFamilyDevice.getIs_activated();
	}
	
	@Override
	public String toString() {
		// The activation flag is not part of the output, and a null id or family id prints as
		// "null".
		ObjectToString os = new ObjectToString("DataFamilyDevice")
				.append("_id", String.valueOf(mFamilyDevice.getId()))
				.append("FamilyId", String.valueOf(getFamilyId()))
				.append("SN", getDeviceSN());
		return os.build();
	}
	
}
