/*
 * Pairs a SingleMsg with a list of integers and emits them either as bytes (the 26-byte SingleMsg,
 * a two-byte count, then four bytes per integer) or as the SingleMsg's JSON extended with dataSize
 * and dataList. Both outputs return null when either part is missing, which is always so after the
 * no-argument constructor.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个多值消息
 * 
 *
 */
public class SingalMultiMsg {
    SingleMsg singleMsg;
    List<Integer> dataList = new ArrayList<Integer>();
    short dataSize;

    public SingalMultiMsg() {

    }

    /**
     * dataSize is taken from the list now, so the list must not change size afterwards or the
     * written count will disagree with the values that follow it.
     */
    public SingalMultiMsg(SingleMsg singleMsg, List<Integer> dataList) {
        this.singleMsg = singleMsg;
        if (dataList != null) {
            dataSize = (short) dataList.size();
        } else {
            dataSize = 0;
        }
        this.dataList = dataList;
    }

    public byte[] getBytes() {
        byte[] res = null;
        if (singleMsg != null && dataList != null) {
            // For three values this is 26 + 2 + 3 × 4 = 40 bytes.
            int length = singleMsg.getSize() + 2 + dataList.size() * 4;
            res = new byte[length];
            int position = 0;
            System.arraycopy(singleMsg.getBytes(), 0, res, position, singleMsg.getSize());
            position += singleMsg.getSize();
            System.arraycopy(BytesUtil.getBytes(dataSize), 0, res, position, 2);
            position += 2;
            for (int i = 0; i < dataList.size(); i++) {
                System.arraycopy(BytesUtil.getBytes(dataList.get(i).intValue()), 0, res, position, 4);
                position += 4;
            }
        }
        return res;
    }

    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;
        if (singleMsg != null && dataList != null) {
            try {
                jsonObject = singleMsg.getJsonObject();
                jsonObject.put("dataSize", dataSize);
                JSONArray array = new JSONArray();
                for (int i = 0; i < dataList.size(); i++) {
                    array.put(dataList.get(i));
                }
                jsonObject.put("dataList", array);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }

        return jsonObject;
    }

}
