/*
 * Persists a mobile device's user ID, bound controller ID and mobile ID in a private
 * SharedPreferences file, and loads them back into a MobileDeviceInfo.
 */
package LogicLayer.SystemSetting;

import android.content.Context;
import android.content.SharedPreferences;

public class MobileDeviceConfigure {

	static final String MOBILEDEV_CONFIGURE = "CtrlDeviceInfoConfig";
	static final String MOBILEDEV_USERID = "userID";
	static final String MOBILEDEV_BINDCTRLID = "bindCtrlID";
	static final String MOBILEDEV_MOBILEID = "mobileID";
	SharedPreferences preferences;
	
	public MobileDeviceConfigure(Context context) {
         preferences = context.getSharedPreferences(MOBILEDEV_CONFIGURE, Context.MODE_PRIVATE);
	}
	
	/**
	 * Treats the file as initialized once any key exists, which saveConfigure ensures on first
	 * use.
	 */
	public boolean isInited() {
		return !preferences.getAll().isEmpty();
	}
	
	public void saveConfigure(MobileDeviceInfo mobileDeviceInfo) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(MOBILEDEV_USERID, mobileDeviceInfo.getUserID());
		editor.putInt(MOBILEDEV_BINDCTRLID, mobileDeviceInfo.getBindCtrId());
		editor.putInt(MOBILEDEV_MOBILEID, mobileDeviceInfo.getMobileID());
		editor.commit();
	}
	
	public void getConfigure(MobileDeviceInfo mobileDeviceInfo) {
		// Assigns the fields directly instead of calling the setters, so loading does not write
		// each value straight back; absent keys read as 0.
		mobileDeviceInfo.userID = preferences.getInt(MOBILEDEV_USERID, 0);
		mobileDeviceInfo.bindCtrId = preferences.getInt(MOBILEDEV_BINDCTRLID, 0);
		mobileDeviceInfo.mobileID = preferences.getInt(MOBILEDEV_MOBILEID, 0);
	}
	
	public void saveUserID(int userId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(MOBILEDEV_USERID, userId);
		// Unlike saveConfigure's commit, apply updates the in-memory values at once and writes
		// them to disk in the background.
		editor.apply();
	}
	
	public void saveBindCtrId(int bindCtr) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(MOBILEDEV_BINDCTRLID, bindCtr);
		editor.apply();
	}
	
	public void saveMobileId(int mobileId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(MOBILEDEV_MOBILEID, mobileId);
		editor.apply();
	}	

}
