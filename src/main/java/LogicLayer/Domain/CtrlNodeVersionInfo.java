/*
 * Holds version data for the repeater device type. It extends TypeVersionInfo with an id, MAC,
 * serial and RF version and writes them into the parent's JSON object. The JSON constructor forces
 * the repeater type and reads back only id. isFirstNewer compares dotted version strings number by
 * number.
 */
package LogicLayer.Domain;

import LogicLayer.DeviceManager.SensorTypeDef;
import org.json.JSONObject;

//中继
public class CtrlNodeVersionInfo extends TypeVersionInfo {

    public int    id;
    public String mac;
    public String sn;
    public int rf433Ver;

    public CtrlNodeVersionInfo() {
        super(SensorTypeDef.SENSOR_DEV_REPEATER);
    }

    public CtrlNodeVersionInfo(int id, String devVer, String pcbVer,
                               String mpaltVer, String protocolVer, String mac, String sn, int rf) {
        super(SensorTypeDef.SENSOR_DEV_REPEATER, devVer, pcbVer, protocolVer, mpaltVer);
        this.id = id;
        this.mac = mac;
        this.sn = sn;
        this.rf433Ver = rf;
    }

    public CtrlNodeVersionInfo(JSONObject json) {
        super(json);
        this.type = SensorTypeDef.SENSOR_DEV_REPEATER;
        // id is read as a string and then parsed, which matches the String.valueOf form that
        // getJsonObject writes. A missing key gives 0, and a non-numeric value throws
        // NumberFormatException.
        id = Integer.valueOf(json.optString("id", "0"));
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject json = super.getJsonObject();
        try {
            json.put("id", String.valueOf(id));
            json.put("mac", mac);
            // The serial is stored under the key shortSN, not sn.
            json.put("shortSN", sn);
            json.put("rf433Ver", rf433Ver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * @return true ： if firstVer >  secondVer
     */
    public static boolean isFirstNewer(String firstVer,String secondVer){
        // Splits both strings on literal dots and compares each position as an integer, returning
        // at the first part that differs. For example, 1.10 vs 1.9 returns true because 10 > 9.
        // Parts past the end of secondVer are skipped, so 1.2.1 vs 1.2 returns false, as do equal
        // versions and any null argument. A non-numeric part throws NumberFormatException.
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
