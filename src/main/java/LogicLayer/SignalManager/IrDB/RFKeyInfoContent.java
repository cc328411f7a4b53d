/*
 * Holds one row of the RF key table and turns it into ContentValues for insert or update. Every
 * value is written, including id, so the caller decides that row key.
 */
package LogicLayer.SignalManager.IrDB;

import android.content.ContentValues;

/**
 * RF按键信息表记录
 */
public class RFKeyInfoContent {
    public final static String TABLE_RFKEY = "RFKey";
    /**
     * The COLUMN_ indexes below are positions in this array, so a query that uses it can read each
     * field by index.
     */
    public static final String[] CONTENT_PROJECTION = {
            RFKeyInfoColumn.ID,
            RFKeyInfoColumn.DEVICEID,
            RFKeyInfoColumn.ROOMID,
            RFKeyInfoColumn.KEYTYPE,
            RFKeyInfoColumn.SIGNALTYPE,
            RFKeyInfoColumn.CTRLID};

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DEVICEID = 1;
    public static final int COLUMN_ROOMID = 2;
    public static final int COLUMN_KEYTYPE = 3;
    public static final int COLUMN_SIGNALTYPE = 4;
    public static final int COLUMN_CTRLID = 5;

    public int id;//按键ID
    public int deviceID;//家电ID
    public int roomID;//房间ID
    public int keyType;//按键类型
    public int signalType;//信号类型
    public int ctrlID;//控制ID


    public RFKeyInfoContent() {

    }

    /**
     * Arguments follow the same order as the columns in CONTENT_PROJECTION.
     */
    public RFKeyInfoContent(int id, int deviceID, int roomID, int keyType,
                            int signalType, int ctrlID) {
        this.id = id;
        this.deviceID = deviceID;
        this.roomID = roomID;
        this.keyType = keyType;
        this.signalType = signalType;
        this.ctrlID = ctrlID;
    }


    // 转化为ContentValues
    public ContentValues toContentValues() {
        ContentValues content = new ContentValues();
        content.put(RFKeyInfoColumn.ID, this.id);
        content.put(RFKeyInfoColumn.DEVICEID, this.deviceID);
        content.put(RFKeyInfoColumn.ROOMID, this.roomID);
        content.put(RFKeyInfoColumn.KEYTYPE, this.keyType);
        content.put(RFKeyInfoColumn.SIGNALTYPE, this.signalType);
        content.put(RFKeyInfoColumn.CTRLID, this.ctrlID);
        return content;
    }
}
