/*
 * Encodes one single-value reading with its time, device, room type, room, wall, rate and mode as
 * a fixed 26-byte record, and can render the same fields as a JSON object. Each field sits at a
 * fixed offset, so the record length never depends on the values.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单值数据消息
 * 
 */
public class SingleMsg implements IDataRptMsg {

    public SingleMsg(short dataType, int secTime, short msTime, short devId, short iRoomType,
                     short iRoomId, short iWallId, int singleValue, int rate, short mode) {
        this.m_dataType = dataType;
        this.m_secTime = secTime;
        this.m_msTime = msTime;
        this.m_devID = devId;
        this.m_roomType = iRoomType;
        this.m_roomID = iRoomId;
        this.m_wallID = iWallId;
        this.m_singleValue = singleValue;
        this.m_rate = rate;
        this.m_mode = mode;
    }
    short m_dataType;   //dataType 数据类型2
    int m_secTime;  //时间（秒） 4
    short m_msTime;//time 2
    short m_devID; // 2
    short m_roomType; //2
    short m_roomID;//2
    short m_wallID; //2
    int m_singleValue; //dataValue 4
    int m_rate; //4
    short m_mode;//dataRptMode 2
    /**
     * Sum of the field widths: 2 + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 2 = 26; SingalMultiMsg and
     * DataRptMessage size their buffers from this through getSize.
     */
    final static int SINGLE_MSG_SIZE = 26;

    public int getValue() {
        return m_singleValue;
    }

    public byte[] getBytes() {
        byte[] res = new byte[SINGLE_MSG_SIZE];
        // Offsets follow declaration order: type 0, seconds 2, milliseconds 6, device 8, room type
        // 10, room 12, wall 14, value 16, rate 20 and mode 24.
        System.arraycopy(BytesUtil.getBytes(m_dataType), 0, res, 0, 2);
        System.arraycopy(BytesUtil.getBytes(m_secTime), 0, res, 2, 4);
        System.arraycopy(BytesUtil.getBytes(m_msTime), 0, res, 6, 2);
        System.arraycopy(BytesUtil.getBytes(m_devID), 0, res, 8, 2);
        System.arraycopy(BytesUtil.getBytes(m_roomType), 0, res, 10, 2);
        System.arraycopy(BytesUtil.getBytes(m_roomID), 0, res, 12, 2);
        System.arraycopy(BytesUtil.getBytes(m_wallID), 0, res, 14, 2);
        System.arraycopy(BytesUtil.getBytes(m_singleValue), 0, res, 16, 4);
        System.arraycopy(BytesUtil.getBytes(m_rate), 0, res, 20, 4);
        System.arraycopy(BytesUtil.getBytes(m_mode), 0, res, 24, 2);
        return res;
    }

    public int getSize() {
        return SINGLE_MSG_SIZE;
    }

    public JSONObject getJsonObject() {
        // JSON keys differ from the field names, for example m_singleValue becomes iSingleValue
        // and m_secTime becomes seconds; returns null if any put throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DataType", m_dataType);
            jsonObject.put("iDevID", m_devID);
            jsonObject.put("iRoomType", m_roomType);
            jsonObject.put("iRoomID", m_roomID);
            jsonObject.put("iWallID", m_wallID);
            jsonObject.put("iSingleValue", m_singleValue);
            jsonObject.put("iRate", m_rate);
            jsonObject.put("seconds", m_secTime);
            jsonObject.put("ms", m_msTime);
            jsonObject.put("mode", m_mode);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

}
