/*
 * Holds the identifiers and runtime status of this mobile device; the three IDs are persisted
 * through MobileDeviceConfigure, while status, version, LAN state and OEM ID live only in memory.
 */
package LogicLayer.SystemSetting;

import com.android.turingcatlogic.App;

public class MobileDeviceInfo {
	int userID; // 用户ID(云平台ID)
	int bindCtrId;     // 绑定中心ID（设备端绑定ID）
	int mobileID;       // 手机id
	int status;
	String softVersion;
	/**
	 * Volatile, so a value set on one thread is seen by reads on other threads.
	 */
	volatile int lanConnectStatus;
	int oemID;
	
	/**
	 * Created as a field initializer, before the constructor body runs, so App.context must
	 * already be set when this class is instantiated.
	 */
	MobileDeviceConfigure configure = new MobileDeviceConfigure(App.context);
	
	public MobileDeviceInfo() {
		status = 2;
		softVersion = "1.0";
		lanConnectStatus = 0;
		oemID = 0;
		// On the first run nothing is stored yet, so the zero-valued IDs are saved, which makes
		// later instances load them instead.
		if(configure.isInited()) {
			configure.getConfigure(this);
		} else {
			configure.saveConfigure(this);
		}
	}
	
	public int getBindCtrId() {
		return bindCtrId;
	}
	public void setBindCtrId(int bindCtrId) {
		this.bindCtrId = bindCtrId;
		if(configure!= null)
			configure.saveBindCtrId(bindCtrId);
	}
	public int getMobileID() {
		return mobileID;
	}
	public void setMobileID(int mobileID) {
		this.mobileID = mobileID;
		if(configure != null)
			configure.saveMobileId(mobileID);
	}	
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
		if(configure != null)
			configure.saveUserID(userID);
	}
	public int getLanConnectStatus() {
		return lanConnectStatus;
	}	
	public void setLanConnectStatus(int lanConnectStatus) {
		this.lanConnectStatus = lanConnectStatus;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}
	
	public int getOemID() {
		return oemID;
	}
	public void setOemID(int oemID) {
		this.oemID = oemID;
	}

}
