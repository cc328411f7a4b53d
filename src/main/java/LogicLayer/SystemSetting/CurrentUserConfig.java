/*
 * Keeps the current user's login details in a private SharedPreferences file and mirrors them in a
 * UserLoginInfo held in memory. The constructor loads the stored values into that object.
 * setUserLoginInfo replaces the object and writes it back at once, while a second cached login
 * object is kept only in memory.
 */
package LogicLayer.SystemSetting;

import LogicLayer.Domain.UserLoginInfo;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrentUserConfig {

	public static final String CONFIG_NAME = "CurrentUserConfig";
    public static final String CONFIG_USERNAME = "userName";
    public static final String CONFIG_USERID = "userID";
    public static final String CONFIG_MBSN = "mbSN";
    public static final String CONFIG_MBID = "mbID";
    public static final String CONFIG_SRCIP = "srcIp";
    public static final String CONFIG_PWD = "password";
    public static final String CONFIG_MODEL = "model";
    public static final String CONFIG_VENDOR = "vendor";
    public static final String CONFIG_SCREENSIZE = "screenSize";
    public static final String CONFIG_SCREENSIZECHAR = "screenSizeChar";  
	SharedPreferences preferences;
	/**
	 * Live copy loaded at construction; getUserLoginInfo hands out this same object, so edits made
	 * through it are stored only when saveCurrentUser runs.
	 */
	UserLoginInfo userLoginInfo = new UserLoginInfo();
	/**
	 * Separate login object kept only in memory; nothing in this class stores or loads it.
	 */
	UserLoginInfo catchUserLoginInfo = null;
	public CurrentUserConfig(Context context) {
         preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
         if (preferences != null)
        	 getConfigure(userLoginInfo);
	}
	/**
	 * Fills the given object from storage, with defaults for absent keys: -1 for userID and mbID,
	 * 0 for srcIp and screenSizeChar, and empty strings otherwise.
	 */
	public void getConfigure(UserLoginInfo userLoginInfo) {
		userLoginInfo.setUserName(preferences.getString(CONFIG_USERNAME, ""));
		userLoginInfo.setUserID(preferences.getInt(CONFIG_USERID, -1));
		userLoginInfo.setMbSN(preferences.getString(CONFIG_MBSN, ""));
		userLoginInfo.setMbID(preferences.getInt(CONFIG_MBID, -1));
		userLoginInfo.setSrcIp(preferences.getInt(CONFIG_SRCIP, 0));
		userLoginInfo.setPassword(preferences.getString(CONFIG_PWD, ""));
		userLoginInfo.setModel(preferences.getString(CONFIG_MODEL, ""));
		userLoginInfo.setScreenSize(preferences.getString(CONFIG_SCREENSIZE, ""));
		userLoginInfo.setScreenSizeChar(preferences.getInt(CONFIG_SCREENSIZECHAR, 0));
		userLoginInfo.setVendor(preferences.getString(CONFIG_VENDOR, ""));
		
	}
	
	
	public void saveCurrentUser() {
		// Writes every field under the keys getConfigure reads and commits synchronously; each
		// key's value type must match between the two methods, because reading a key as the wrong
		// type throws.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CONFIG_USERNAME, userLoginInfo.getUserName());
		editor.putInt(CONFIG_USERID, userLoginInfo.getUserID());
		editor.putString(CONFIG_MBSN, userLoginInfo.getMbSN());
		editor.putInt(CONFIG_MBID, userLoginInfo.getMbID());
		editor.putInt(CONFIG_SRCIP, userLoginInfo.getSrcIp());
		editor.putString(CONFIG_PWD, userLoginInfo.getPassword());
		editor.putString(CONFIG_MODEL, userLoginInfo.getModel());
		editor.putString(CONFIG_SCREENSIZE, userLoginInfo.getScreenSize());
		editor.putInt(CONFIG_SCREENSIZECHAR, userLoginInfo.getScreenSizeChar());
		editor.putString(CONFIG_VENDOR, userLoginInfo.getVendor());			
		editor.commit();
		
	}
	/**
	 * @return the userLoginInfo
	 */
	public UserLoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}
	/**
	 * @param userLoginInfo the userLoginInfo to set
	 */
	public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
		// The field is assigned before the save because saveCurrentUser reads it, so the new
		// object is what gets stored.
		this.userLoginInfo = userLoginInfo;
		saveCurrentUser();
	}
	/**
	 * @return the catchUserLoginInfo
	 */
	public UserLoginInfo getCatchUserLoginInfo() {
		return catchUserLoginInfo;
	}
	/**
	 * @param catchUserLoginInfo the catchUserLoginInfo to set
	 */
	public void setCatchUserLoginInfo(UserLoginInfo catchUserLoginInfo) {
		this.catchUserLoginInfo = catchUserLoginInfo;
	}

}
