/*
 * Maps one knob device between a database row and a Java object. It defines the knobDevice table's
 * column names and content URI, builds an instance from a cursor by column position, and turns an
 * instance back into ContentValues keyed by column name for writing.
 */
package LogicLayer.SystemSetting;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.TuringCatContent;

/**
 * Knob device entity.
 */
public class KnobDevInfo extends TuringCatContent{

	public static final String KNOBID = "knobId";
	public static final String BIND_ROOMID = "bindRoomID";
	public static final String SOFT_VER = "softVersion";
	public static final String SYSTEM_VER = "SystemVersion";
	public static final String HARD_VER = "hardVersion";
	public static final String ONLINE_STATUS = "onlineStatus";
			

	public static final String TABLE_NAME = "knobDevice";
	 /**
	  * The content URI is the base URI of TuringCatContent followed by /knobDevice.
	  */
	 public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI
			 + "/" + TABLE_NAME);
	 /**
	  * Projection order fixes the cursor positions the Cursor constructor reads: KNOBID is 0,
	  * BIND_ROOMID 1, through ONLINE_STATUS 5; reordering this array requires renumbering the
	  * COLUMN_ constants.
	  */
	 public static final String[] CONTENT_PROJECTION = {
        KNOBID,
        BIND_ROOMID,
        SOFT_VER,
        SYSTEM_VER,
        HARD_VER,
        ONLINE_STATUS
	 };
	/*
	 * deviceID, roomID, softVer, systemVer, hardVer, onlinestatus
	 */
		
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_ROOMID = 1;
	public static final int COLUMN_SOFTVER = 2;
	public static final int COLUMN_SYSTEMVER = 3;
	public static final int COLUMN_HARDVER = 4;
	public static final int COLUMN_ONLINESTATUS = 5;

	
	String knobID; // id 根据 id 进行绑定
	int bindRoomID; // 绑定房间ID
	
	/**
	 * Version strings start empty, and their setters turn null into an empty string, so an object
	 * filled through its setters never holds a null version.
	 */
	String softVersion = "";
	String systemVersion = "";
	String hardVersion = "";
	int onlineStatus;
	

    // Constructors
    /** default constructor */
    public KnobDevInfo() {
    }

	/**
	 * Expects a cursor queried with CONTENT_PROJECTION and already positioned on a row; values are
	 * taken as read, so a null database column yields a null version string here, unlike the
	 * setters.
	 */
	public KnobDevInfo(Cursor cursor){
		knobID = cursor.getString(COLUMN_ID);
		bindRoomID = cursor.getInt(COLUMN_ROOMID);
		softVersion = cursor.getString(COLUMN_SOFTVER);
		systemVersion = cursor.getString(COLUMN_SYSTEMVER);
		hardVersion = cursor.getString(COLUMN_HARDVER);
		onlineStatus = cursor.getInt(COLUMN_ONLINESTATUS);
	}

	public String getDeviceID() {
		return knobID;
	}

	public void setDeviceID(String presenceid) {
		this.knobID = presenceid;
	}
	public int getBindRoomID() {
		return bindRoomID;
	}

	public void setBindRoomID(int bindRoomID) {
		this.bindRoomID = bindRoomID;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = (softVersion==null ? "" : softVersion);
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = (systemVersion==null ? "" : systemVersion);
	}

	public String getHardVersion() {
		return hardVersion;
	}

	public void setHardVersion(String hardVersion) {
		this.hardVersion = (hardVersion==null ? "" : hardVersion);
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(KNOBID,  knobID);
		values.put(BIND_ROOMID, bindRoomID);
		values.put(SOFT_VER, softVersion);
		values.put(SYSTEM_VER, systemVersion);
		values.put(HARD_VER, hardVersion);
		values.put(ONLINE_STATUS, onlineStatus);
		return values;
	}	
    	

}
