/*
 * Holds one floor-heating sub-unit row and converts it between a JSON message, a database cursor
 * row and ContentValues. Inbound JSON goes through update(), which the JSON constructor also uses.
 * A Cursor queried with CONTENT_PROJECTION becomes an object through toBean(), and
 * toContentValues() writes it back under the same column names. Temperatures are kept as integers
 * in tenths of a degree, and only the float getters and setters scale them. getPrivateDataJson()
 * uses the same keys that update() reads, so its output can be fed back in.
 */
package LogicLayer.DataReport.Dev485;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.TuringCatContent;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorHeatingPannelContent extends TuringCatContent
{
    public final static String TABLE_NAME = "FloorHeatingPannel";
    /**
     * Appends the table name to the parent class's content URI, giving that URI followed by
     * /FloorHeatingPannel.
     */
    public final static Uri CONTENT_URI = Uri.parse(
            TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

    /*
    * 数据读取
    */
    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "mac", "device_id", "sub_id", "status",
            "sub_onoff", "sub_mode", "sub_temprature", "sub_env_temprature","sub_name" };

    // index of content.
    public static final int COLUMN_ID                   = 0;
    /**
     * Each index is the position of its column in CONTENT_PROJECTION; toBean reads by these
     * positions, so reordering the projection means renumbering these constants.
     */
    public static final int COLUMN_MAC                  = 1;
    public static final int COLUMN_DEVICE_ID            = 2;
    public static final int COLUMN_SUB_ID               = 3;
    public static final int COLUMN_STATUS               = 4;
    public static final int COLUMN_SUB_ONOFF            = 5;
    public static final int COLUMN_SUB_MODE             = 6;
    public static final int COLUMN_SUB_TEMPRATURE       = 7;
    public static final int COLUMN_SUB_ENVI_TEMPRATURE  = 8;
    public static final int COLUMN_SUB_NAME  = 9;


    public int _id;
    public String mac;
    public int deviceId;
    public int subId;
    public int status;
    public int onOff;
    public int mode;
    /**
     * Raw value in tenths of a degree, e.g. 235 means 23.5; the same raw value is sent as tmp in
     * JSON.
     */
    public int temperature;
    public int enviTemprature;
    /**
     * Starts as an empty string rather than null, so an object from the no-argument constructor
     * has an empty name until one is set.
     */
    public String name = "";


    public FloorHeatingPannelContent()
    {

    }
    public FloorHeatingPannelContent(String mac, int deviceId, int subId, int status, int onOff, int mode, int temperature, int enviTemprature, String name)
    {
        this.mac = mac;
        this.deviceId = deviceId;
        this.subId = subId;
        this.status = status;
        this.onOff = onOff;
        this.mode = mode;
        this.temperature = temperature;
        this.enviTemprature = enviTemprature;
        this.name = name;
    }

    /**
     * Leaves mac and deviceId unset (null and 0), because update() reads neither from the message.
     */
    public FloorHeatingPannelContent(JSONObject msgInfo)
    {
        update(msgInfo);
    }

    /**
     * Overwrites every field it reads, not only the keys present: optInt yields 0 and optString
     * yields an empty string for a missing key, so a partial message resets the absent fields.
     * mac, deviceId and _id are left untouched.
     */
    public void update(JSONObject msgInfo){
        subId = msgInfo.optInt("subId");
        temperature = msgInfo.optInt("tmp");
        enviTemprature = msgInfo.optInt("enviTmp");
        onOff = msgInfo.optInt("onOff");
        status = msgInfo.optInt("status");
        name = msgInfo.optString("name");
        mode = msgInfo.optInt("mode");
    }

    @Override
    public ContentValues toContentValues()
    {
        // _id is not put, so writing these values never sets the row id from this object.
        ContentValues contentValues = new ContentValues();
        contentValues.put("mac", mac);
        contentValues.put("device_id", deviceId);
        contentValues.put("sub_id", subId);
        contentValues.put("status", status);
        contentValues.put("sub_onoff", onOff);
        contentValues.put("sub_mode", mode);
        contentValues.put("sub_temprature", temperature);
        contentValues.put("sub_env_temprature", enviTemprature);
        contentValues.put("sub_name", name);
        return contentValues;
    }

    /**
     * The cursor must have been queried with CONTENT_PROJECTION, since values are read by the
     * fixed COLUMN_ indexes rather than by column name.
     */
    public static FloorHeatingPannelContent toBean(Cursor c)
    {
        FloorHeatingPannelContent panelcontent = new FloorHeatingPannelContent();
        panelcontent._id            = c.getInt(COLUMN_ID);
        panelcontent.mac            = c.getString(COLUMN_MAC);
        panelcontent.deviceId       = c.getInt(COLUMN_DEVICE_ID);
        panelcontent.subId          = c.getInt(COLUMN_SUB_ID);
        panelcontent.status         = c.getInt(COLUMN_STATUS);
        panelcontent.onOff          = c.getInt(COLUMN_SUB_ONOFF);
        panelcontent.mode           = c.getInt(COLUMN_SUB_MODE);
        panelcontent.temperature    = c.getInt(COLUMN_SUB_TEMPRATURE);
        panelcontent.enviTemprature = c.getInt(COLUMN_SUB_ENVI_TEMPRATURE);
        panelcontent.name           = c.getString(COLUMN_SUB_NAME);
        return panelcontent;
    }

    public String getPrintString()
    {
        return "floor heating : " + getPrivateDataJson().toString();
    }

    /**
     * Converts the stored tenths to degrees, e.g. 235 becomes 23.5.
     */
    public float getTemprature()
    {
        return temperature / 10.0f;
    }
    public void setTemprature(float temp)
    {
        // The cast truncates toward zero, e.g. 23.56 becomes 235 and -1.25 becomes -12.
        temperature = (int)(temp * 10);
    }
    public float getEnviTemprature()
    {
        return enviTemprature / 10.0f;
    }
    public void setEnviTemprature(float temp)
    {
        enviTemprature = (int)(temp * 10);
    }
    public String getName()
    {
        return this.name;
    }

    /**
     * Builds only the control subset of the state, and tmp is the raw tenths value, not degrees. A
     * JSONException is only printed, and the object is returned with whatever keys were already
     * put.
     */
    public JSONObject getStateJson()
    {
        JSONObject sonJSONObject = new JSONObject();
        try
        {
            sonJSONObject.put("subId", subId);
            sonJSONObject.put("onOff", onOff);
            sonJSONObject.put("mode", mode);
            sonJSONObject.put("tmp", temperature);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return sonJSONObject;
    }

    /**
     * Includes every field update() reads, under the same keys, so passing the result to update()
     * restores the same values for a non-null name.
     */
    public JSONObject getPrivateDataJson()
    {
        JSONObject sonJSONObject = new JSONObject();
        try
        {
            sonJSONObject.put("subId", subId);
            sonJSONObject.put("status", status);
            sonJSONObject.put("onOff", onOff);
            sonJSONObject.put("mode", mode);
            sonJSONObject.put("tmp", temperature);
            sonJSONObject.put("enviTmp", enviTemprature);
            sonJSONObject.put("name", name);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return sonJSONObject;
    }

    public JSONObject getApplianceProperty()
    {
        return getApplianceProperty(subId, name);
    }

    /**
     * Static so a property object can be built from a sub-unit id and a name without an instance;
     * the instance overload passes its own fields.
     */
    public static JSONObject getApplianceProperty(int subId, String name){
        JSONObject sonJSONObject = new JSONObject();
        try
        {
            sonJSONObject.put("subId", subId);
            sonJSONObject.put("name", name);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return sonJSONObject;
    }

}
