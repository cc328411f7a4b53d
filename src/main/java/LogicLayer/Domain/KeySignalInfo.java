/*
 * Holds one key signal, made of a key type, a signal type and raw bytes, and converts it to and
 * from JSON with the bytes as a hex string under signalData. The byte array is kept as given and
 * returned as is by getByteSignalData.
 */
package LogicLayer.Domain;

import Communication.Util.BytesUtil;

import com.android.turingcatlogic.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KeySignalInfo {
    public short keyType;      // 按键类型
    public byte signalType;   // 信号类型
    private byte[] signalBytes;

    public KeySignalInfo(short keyType, byte signalType, byte[] signalBytes) {
        this.keyType = keyType;
        this.signalType = signalType;
        this.signalBytes = signalBytes;
    }

    /**
     * A missing key stops parsing at that point. keyType and signalType are narrowed by casts, so
     * a signalType of 300 is stored as 44.
     */
    public KeySignalInfo(JSONObject json) {
        if (null != json) {
            try {
                keyType = (short) json.getInt("keyType");
                signalType = (byte) json.getInt("signalType");
                String temp = json.getString("signalData");
                signalBytes = BytesUtil.hexStringToBytes(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("keyType", keyType);
            json.put("signalType", signalType);
            // The hex encoding here and hexStringToBytes in the JSON constructor form the round
            // trip for the signal bytes.
            json.put("signalData", StringUtil.bytes2HexString(signalBytes));

        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    public byte[] getByteSignalData(){
        return signalBytes;
    }
}
