/*
 * Persists per-package download bookkeeping (state, URL, two MD5 values, version and attempt
 * count) in a private SharedPreferences file. Each setter and getter maps an integer software type
 * from LogicDef to a name prefix through getConfigName and appends a field suffix, so each package
 * type gets its own set of keys in one shared file. Setters write synchronously with commit, so a
 * later getter on any instance reads the new value.
 */
package LogicLayer.SystemSetting;

import LogicLayer.ConstDef.LogicDef;
import android.content.Context;
import android.content.SharedPreferences;

public class CtrlStateConfigure {

	/**
	 * Name of the SharedPreferences file; every instance opens the same file, so values written by
	 * one instance are visible to the others.
	 */
	static final String CTRLSTATE_CONFIGURE = "CtrlStateConfig";
	public final int PACKAGE_DOWNLOAD_STATE_INIT = 0;
	
	/**
	 * Key suffixes appended to the type name; for example SOFT_KNOB with DOWNLOAD_STATE gives the
	 * key KNOB_DOWNLOAD_STATE.
	 */
	static final String DOWNLOAD_STATE = "_DOWNLOAD_STATE";
	static final String DOWNLOAD_URL = "_DOWNLOAD_URL";
	static final String DOWNLOAD_MD5 = "_DOWNLOAD_MD5";
	static final String DOWNLOADING_MD5 = "_DOWNLOADING_MD5";
	static final String DOWNLOAD_VER = "_DOWNLOAD_VERSION";
	static final String DOWNLOAD_TIMES = "_DOWNLOAD_TIMES";

	/**
	 * Key prefixes, one per software type matched in getConfigName.
	 */
	public static final String CTRLDEV_SYSTEM =  "CTRLDEV_SYSTEM";
	public static final String CTRLDEV_APP = "CTRLDEV_APP";
	public static final String ANDROID_APP = "ANDROID_APP";
	public static final String IOS_APP = "IOS_APP";
	public static final String ANDROID_PAD_APP = "ANDROID_PAD_APP";
	public static final String IOS_PAD_APP = "IOS_PAD_APP";
	public static final String SENSOR = "SENSOR";
	public static final String KNOB = "KNOB";
	public static final String KNOB_APP = "KNOB_APP";
	public static final String OUTLET = "OUTLET";
	public static final String LOCK = "LOCK";
	public static final String SENSOR_RETAIL = "SENSOR_RETAIL";
	public static final String CTRLDEV_ASK = "CTRLDEV_ASK";
	public static final String SENSOR_PANEL = "SENSOR_PANEL";
	public static final String REPEATER = "REPEATER";
	public static final String NODE_JS = "NODE_JS";
	SharedPreferences preferences;
	
	public CtrlStateConfigure(Context context) {
         preferences = context.getSharedPreferences(CTRLSTATE_CONFIGURE, Context.MODE_PRIVATE);
	}
	
	/**  
	* @Name: getConfigName
	* @Description:  获取系统名称
	* @Parameters:  @param softType
	* @Parameters:  @return 
	* @Return: String 成功返回系统名字符串
	*/
	private String getConfigName(int softType) {
		// Fallback prefix: any softType not matched below keeps NAME, so all unrecognized types
		// read and write the same keys, such as NAME_DOWNLOAD_STATE.
		String name = "NAME";
		// Case labels must be distinct compile-time constants, so each LogicDef value used here is
		// a constant different from the others.
		switch (softType) {
		case LogicDef.SOFT_CTRLDEV_SYSTEM:
			name = CTRLDEV_SYSTEM;
			break;
		case LogicDef.SOFT_CTRLDEV_APP:
			name = CTRLDEV_APP;
			break;
		case LogicDef.SOFT_ANDROID_APP:
			name = ANDROID_APP;
			break;
		case LogicDef.SOFT_ANDROID_PAD_APP:
			name = ANDROID_PAD_APP;
			break;
		case LogicDef.SOFT_IOS_APP:
			name = IOS_APP;
			break;
		case LogicDef.SOFT_IOS_PAD_APP:
			name = IOS_PAD_APP;
			break;
		case LogicDef.SOFT_SENSOR:
			name = SENSOR;
			break;
	    case LogicDef.SOFT_KNOB:
          name = KNOB;
            break;
        case LogicDef.SOFT_KNOB_APP:
          name = KNOB_APP;
            break;
		case LogicDef.SOFT_OUTLET:
			name = OUTLET;
			break;
		case LogicDef.SOFT_LOCK:
			name = LOCK;
			break;
		case LogicDef.SOFT_SENSOR_RETAIL:
			name = SENSOR_RETAIL;
			break;
		case LogicDef.SOFT_CTRLDEV_ASK:
			name = CTRLDEV_ASK;
			break;
		case LogicDef.SOFT_SENSOR_PANEL:
			name = SENSOR_PANEL;
			break;
		case LogicDef.SOFT_SENSOR_REPEATER:
			name = REPEATER;
			break;
		case LogicDef.SOFT_SENSOR_REPEATER_JS:
			name = NODE_JS;
			break;

		default:
			break;
		}
		return name;
	}

	public void setDownloadState(int softType, int download_state) {
		// Opens an editor, writes one key and commits; commit blocks until the write finishes, and
		// its boolean result is not checked here.
		SharedPreferences.Editor editor = preferences.edit();
		String name = getConfigName(softType);
		editor.putInt(name + DOWNLOAD_STATE, download_state);
		editor.commit();
	}

	public int getDownloadState(int softType) {
		String name = getConfigName(softType);
		// Returns PACKAGE_DOWNLOAD_STATE_INIT (0) when no state has been stored for the type.
		return preferences.getInt(name + DOWNLOAD_STATE, PACKAGE_DOWNLOAD_STATE_INIT);
	}

	public void setDownloadUrl(int softType, String download_url) {
		SharedPreferences.Editor editor = preferences.edit();
		String name = getConfigName(softType);
		editor.putString(name + DOWNLOAD_URL, download_url);
		editor.commit();
	}

	public String getDownloadUrl(int softType) {
		String name = getConfigName(softType);
		// A missing URL, MD5 or version reads back as an empty string, so an unset value looks the
		// same as one set to empty.
		return preferences.getString(name + DOWNLOAD_URL, "");
	}

	public void setDownloadMD5(int softType, String md5) {
		SharedPreferences.Editor editor = preferences.edit();
		String name = getConfigName(softType);
		editor.putString(name + DOWNLOAD_MD5, md5);
		editor.commit();
	}

	public String getDownloadMD5(int softType) {
		String name = getConfigName(softType);
		return preferences.getString(name + DOWNLOAD_MD5, "");
	}
	
	/**
	 * Stored under the DOWNLOADING_MD5 key, separate from setDownloadMD5, so the two values for
	 * one type are written and read independently.
	 */
	public void setDownloadingMD5(int softType, String md5) {
		SharedPreferences.Editor editor = preferences.edit();
		String name = getConfigName(softType);
		editor.putString(name + DOWNLOADING_MD5, md5);
		editor.commit();
	}

	public String getDownloadingMD5(int softType) {
		String name = getConfigName(softType);
		return preferences.getString(name + DOWNLOADING_MD5, "");
	}
	
	public void setDownloadVer(int softType, String version) {
		SharedPreferences.Editor editor = preferences.edit();
		String name = getConfigName(softType);
		editor.putString(name + DOWNLOAD_VER, version);
		editor.commit();
	}

	public String getDownloadVer(int softType) {
		String name = getConfigName(softType);
		return preferences.getString(name + DOWNLOAD_VER, "");
	}
	
	public void setDownloadTimes(int softType, int times) {
		SharedPreferences.Editor editor = preferences.edit();
		String name = getConfigName(softType);
		editor.putInt(name + DOWNLOAD_TIMES, times);
		editor.commit();
	}

	public int getDownloadTimes(int softType) {
		String name = getConfigName(softType);
		// Returns 0 for a type with no stored count; the count changes only through
		// setDownloadTimes and is never incremented here.
		return preferences.getInt(name + DOWNLOAD_TIMES, 0);
	}


}
