/*
 * Maps one row of the SensorOrb table to a bean and back. toBean reads a cursor by fixed column
 * positions, so the cursor must come from a query that used CONTENT_PROJECTION, whose order
 * matches the COLUMN_ constants. toContentValues goes the other way for writes and leaves _id out.
 * CONTENT_URI joins the base content URI of TuringCatContent with the table name.
 */
package LogicLayer.DeviceManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.TuringCatContent;

public class SensorOrbContent extends TuringCatContent {

    /**
     * Row _id; it is filled only by toBean and stays 0 for objects built by either constructor.
     */
    public int ID;
    public int applianceId;
    public String deviceId;
    public String extAddr;
    public int deviceType;

    /* Constructors */
    public SensorOrbContent() {
    }

    public SensorOrbContent(int applianceId, String deviceId, String extAddr, int deviceType){
        this.applianceId = applianceId;
        this.deviceId = deviceId;
        this.extAddr = extAddr;
        this.deviceType = deviceType;
    }


    /* Override Methods */
    @Override
    public ContentValues toContentValues() {
        // ID is not put, so the row's _id is never taken from this object.
        ContentValues value = new ContentValues();
        value.put(SensorOrbColumn.SENSORAPPANCEID, applianceId);
        value.put(SensorOrbColumn.DEVICEID, deviceId);
        value.put(SensorOrbColumn.EXTADDR, extAddr);
        value.put(SensorOrbColumn.DEVICETYPE, deviceType);

        return value;
    }

    @Override
    public String toString() {
        return "SensorRanking{" +
                "applianceId='" + applianceId +
                ", deviceId=" + deviceId +
                ", extAddr=" + extAddr +
                ", DeviceType=" + deviceType +
                "}";
    }


    /* Table Name */
    public static final String TABLE_NAME = "SensorOrb";

    /* Content_uri */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

    /* COLUMN INDEX */
    public static final int COLUMN_ID = 0;
    /**
     * Indices 0 to 4 follow the entries of CONTENT_PROJECTION one to one; reordering either side
     * without the other makes toBean read the wrong columns.
     */
    public static final int COLUMN_SENSORAPPANCEID = 1;
    public static final int COLUMN_DEVICEID = 2;
    public static final int COLUMN_EXTADDR = 3;
    public static final int COLUMN_DEVICETYPE = 4;

    /* COLUMN PROJECTION */
    public static final String[] CONTENT_PROJECTION = {
            "_id",
            SensorOrbColumn.SENSORAPPANCEID,
            SensorOrbColumn.DEVICEID,
            SensorOrbColumn.EXTADDR,
            SensorOrbColumn.DEVICETYPE
    };

    //Get instance by Cursor
    public static SensorOrbContent toBean(Cursor cursor) {
        SensorOrbContent content = new SensorOrbContent();
        content.ID = cursor.getInt(COLUMN_ID);
        content.applianceId = cursor.getInt(COLUMN_SENSORAPPANCEID);
        content.deviceId = cursor.getString(COLUMN_DEVICEID);
        content.extAddr = cursor.getString(COLUMN_EXTADDR);
        content.deviceType = cursor.getInt(COLUMN_DEVICETYPE);

        return content;
    }

}
