/*
 * Row model for a node controller that converts between database rows and JSON. toContentValues
 * writes a row, toBean reads a cursor, and the JSON constructor and toJsonObject carry the same
 * data over the network. Cursor reads rely on the COLUMN_* indexes matching the order of
 * CONTENT_PROJECTION.
 */
package LogicLayer.CtrlNode;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.TuringCatContent;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlNodeContent extends TuringCatContent {
    public static final String TABLE_NAME = "CtrlNode";
    /**
     * Appends "/ctrlNode" to the base content URI of TuringCatContent.
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/ctrlNode");
    /**
     * The order here defines the cursor positions that the COLUMN_* constants below name.
     */
    public static final String[] CONTENT_PROJECTION = {
            CtrlNodeColumn.ID,
            CtrlNodeColumn.DEVID,
            CtrlNodeColumn.FREQUENCESPOT,
            CtrlNodeColumn.MAC,
            CtrlNodeColumn.SN,
            CtrlNodeColumn.PRIVATESN,
            CtrlNodeColumn.IP,
            CtrlNodeColumn.STAUS,
            CtrlNodeColumn.SOFTVER,
            CtrlNodeColumn.SYSVER,
            CtrlNodeColumn.HARDVER,
            CtrlNodeColumn.NAME,
            CtrlNodeColumn.BINDCTRLSN,
            CtrlNodeColumn.BINDCTRLID,
            CtrlNodeColumn.NODEJSVER,
            CtrlNodeColumn.AERIALVER
    };

    /**
     * Each index is the item's position in CONTENT_PROJECTION, for example COLUMN_IP = 6 is the
     * seventh item, CtrlNodeColumn.IP. Reordering the projection means renumbering these.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DEVID = 1;
    public static final int COLUMN_FREQUENCESPOT = 2;
    public static final int COLUMN_MAC = 3;
    public static final int COLUMN_SN = 4;
    public static final int COLUMN_PRIVATESN = 5;
    public static final int COLUMN_IP = 6;
    public static final int COLUMN_STATUS = 7;
    public static final int COLUMN_SOFTVER = 8;
    public static final int COLUMN_SYSVER = 9;
    public static final int COLUMN_HARDVER = 10;
    public static final int COLUMN_NAME = 11;
    public static final int COLUMN_BINDCTRLSN = 12;
    public static final int COLUMN_BINDCTRLID = 13;
    public static final int COLUMN_NODEVER = 14;
    public static final int COLUMN_AERIALVER = 15;

    /**
     * Used as the node id key in CtrlNodeClientMng, and a positive value in a bind reply marks the
     * node as bound.
     */
    public int deviceID;
    public int frequenceSpot;
    public String mac;
    public String deviceSN;
    public String privateSN;
    public String deviceIP;
    /**
     * CtrlNodeClientMng writes 1 when the node connects and 0 when it disconnects.
     */
    public int status;
    public int softVersion;
    /**
     * Not touched by the cursor, ContentValues or JSON conversions in this class.
     */
    public String softVersionName;
    public String systemVersion;
    public String hardVersion;
    public String name;
    public String bindCtrlSN; //绑定控制器ＳＮ
    public int bindCtrlID;
    public String nodeVersion;
    public String aerialVersion;



    /**
     * Prefixes the serial number with "TCRP_"; a null serial gives "TCRP_null".
     */
    public String getFullName() {
        return "TCRP_" + deviceSN;
    }

    /**
     * Leaves every field at its default; toBean fills it from a cursor.
     */
    public CtrlNodeContent() {

    }
    /**
     * Sets every column field except name, which stays null.
     */
    public CtrlNodeContent(int deviceID, int frequenceSpot, String mac, String deviceSN, String privateSN, String deviceIP, int status, int softVersion, String systemVersion, String hardVersion, String bindCtrlSN, int bindCtrlID, String nodeVersion, String aerialVersion) {
        this.deviceID = deviceID;
        this.frequenceSpot = frequenceSpot;
        this.mac = mac;
        this.deviceSN = deviceSN;
        this.privateSN = privateSN;
        this.deviceIP = deviceIP;
        this.status = status;
        this.softVersion = softVersion;
        this.systemVersion = systemVersion;
        this.hardVersion = hardVersion;
        this.bindCtrlSN = bindCtrlSN;
        this.bindCtrlID = bindCtrlID;
        this.nodeVersion = nodeVersion;
        this.aerialVersion = aerialVersion;
    }
@Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CtrlNodeColumn.DEVID,deviceID);
        values.put(CtrlNodeColumn.FREQUENCESPOT, frequenceSpot);
        values.put(CtrlNodeColumn.MAC, mac);
        values.put(CtrlNodeColumn.SN, deviceSN);
        values.put(CtrlNodeColumn.PRIVATESN, privateSN);
        values.put(CtrlNodeColumn.IP, deviceIP);
        values.put(CtrlNodeColumn.STAUS, status);
        values.put(CtrlNodeColumn.SOFTVER, softVersion);
        values.put(CtrlNodeColumn.SYSVER, systemVersion);
        values.put(CtrlNodeColumn.HARDVER, hardVersion);
        values.put(CtrlNodeColumn.NAME, name);
        values.put(CtrlNodeColumn.BINDCTRLSN, bindCtrlSN);
        values.put(CtrlNodeColumn.BINDCTRLID, bindCtrlID);
        values.put(CtrlNodeColumn.NODEJSVER, nodeVersion);
        values.put(CtrlNodeColumn.AERIALVER, aerialVersion);
        return values;
    }

    /**
     * The cursor must come from a query that used CONTENT_PROJECTION, otherwise the fixed indexes
     * read the wrong columns. The _id column is not read.
     */
    public static CtrlNodeContent toBean(Cursor cursor) {
        CtrlNodeContent bean = new CtrlNodeContent();
        bean.deviceID = cursor.getInt(COLUMN_DEVID);
        bean.frequenceSpot = cursor.getInt(COLUMN_FREQUENCESPOT);
        bean.mac = cursor.getString(COLUMN_MAC);
        bean.deviceSN = cursor.getString(COLUMN_SN);
        bean.privateSN = cursor.getString(COLUMN_PRIVATESN);
        bean.deviceIP = cursor.getString(COLUMN_IP);
        bean.status = cursor.getInt(COLUMN_STATUS);
        bean.softVersion = cursor.getInt(COLUMN_SOFTVER);
        bean.systemVersion = cursor.getString(COLUMN_SYSVER);
        bean.hardVersion = cursor.getString(COLUMN_HARDVER);
        bean.name = cursor.getString(COLUMN_NAME);
        bean.bindCtrlSN = cursor.getString(COLUMN_BINDCTRLSN);
        bean.bindCtrlID = cursor.getInt(COLUMN_BINDCTRLID);
        bean.nodeVersion = cursor.getString(COLUMN_NODEVER);
        bean.aerialVersion = cursor.getString(COLUMN_AERIALVER);
        return bean;
    }

    /**
     * Keys read with get* are required; the first one missing throws, leaving it and all later
     * fields at their defaults. A missing deviceID therefore leaves it 0, which the bind callback
     * treats as not bound. The opt* keys fall back to an empty string or 0, and name is never
     * read. A null deviceJson also lands in the catch, leaving every field at its default.
     */
    public CtrlNodeContent(JSONObject deviceJson) {
        try {
            deviceID = deviceJson.getInt("deviceID");
            frequenceSpot = deviceJson.getInt("frequenceSpot");
            mac = deviceJson.getString("mac");
            deviceSN = deviceJson.getString("deviceSN");
            privateSN = deviceJson.getString("privateSN");
            deviceIP = deviceJson.getString("deviceIP");
            status = deviceJson.getInt("status");
            softVersion = deviceJson.getInt("softVersion");
            systemVersion = deviceJson.getString("systemVersion");
            hardVersion = deviceJson.getString("hardVersion");
            bindCtrlSN = deviceJson.optString("bindCtrlSN");
            bindCtrlID = deviceJson.optInt("bindCtrlID");
            nodeVersion = deviceJson.optString("nodeVersion");
            aerialVersion = deviceJson.optString("aerialVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes name, which the JSON constructor does not read back, so name is lost on a JSON round
     * trip. Returns null if any put throws JSONException.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("frequenceSpot", frequenceSpot);
            jsonObject.put("mac", mac);
            jsonObject.put("deviceSN", deviceSN);
            jsonObject.put("privateSN", privateSN);
            jsonObject.put("deviceIP", deviceIP);
            jsonObject.put("status", status);
            jsonObject.put("softVersion", softVersion);
            jsonObject.put("systemVersion", systemVersion);
            jsonObject.put("hardVersion", hardVersion);
            jsonObject.put("name", name);
            jsonObject.put("bindCtrlSN", bindCtrlSN);
            jsonObject.put("bindCtrlID", bindCtrlID);
            jsonObject.put("nodeVersion", nodeVersion);
            jsonObject.put("aerialVersion", aerialVersion);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
