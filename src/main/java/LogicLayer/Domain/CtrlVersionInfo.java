/*
 * Holds version data for the controller device type. It extends TypeVersionInfo with an RF
 * version, MAC, serial, id and frequency and writes them into the parent's JSON object. The JSON
 * constructor forces the controller type and reads back only id, so rf433Ver, mac, sn and freq are
 * not restored from JSON. isFirstNewer repeats the dotted-version comparison found in
 * CtrlNodeVersionInfo.
 */
package LogicLayer.Domain;

import LogicLayer.DeviceManager.SensorTypeDef;
import org.json.JSONObject;

public class CtrlVersionInfo extends TypeVersionInfo {

    public int rf433Ver;
    public String mac;
    public String sn;
    public int    id;

    public int freq;
    public CtrlVersionInfo() {
        super(SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR);
    }

    public CtrlVersionInfo(int id, String devVer, String pcbVer,
                           String mpaltVer, int rfVer, String mac, String sn,int freq) {
        // Unlike the repeater class, no protocol version is passed to the parent here.
        super(SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR, devVer, pcbVer, mpaltVer);
        this.id = id;
        this.rf433Ver = rfVer;
        this.mac = mac;
        this.sn = sn;
        this.freq=freq;
    }

    public CtrlVersionInfo(JSONObject json) {
        super(json);
        this.type = SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR;
        // Parsed from a string to match the String.valueOf form written by getJsonObject; a
        // missing key gives 0.
        id = Integer.valueOf(json.optString("id", "0"));
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject json = super.getJsonObject();
        try {
            json.put("id", String.valueOf(id));
            json.put("mac", mac);
            json.put("shortSN", sn);
            json.put("rf433Ver", rf433Ver);
            // freq goes in as a number, whereas id is written as a string.
            json.put("freq",freq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * @return true ： if firstVer >  secondVer
     */
    public static boolean isFirstNewer(String firstVer,String secondVer){
        // Works the same way as in CtrlNodeVersionInfo. For example, 2.0 vs 1.9.9 returns true at
        // the first part, while 2.0 vs 2.0.1 returns false because the third part is never
        // compared.
        if(null != firstVer && null != secondVer) {
            String mSoftVersion[] = firstVer.split("\\.");
            String ctrlVersion[] = secondVer.split("\\.");
            for (int i = 0; i < mSoftVersion.length; i++)
                if (i < ctrlVersion.length && null != mSoftVersion[i]) {
                    if (Integer.valueOf(mSoftVersion[i]) > Integer.valueOf(ctrlVersion[i]))
                        return true;
                    if (Integer.valueOf(mSoftVersion[i]) < Integer.valueOf(ctrlVersion[i]))
                        return false;
                }
        }
        return false;
    }
}
