/*
 * Controller login data: serial, id, login type, source and LAN IPv4 addresses held as ints, Wi-Fi
 * SSID, language id and version information. It converts to and from a JSONObject whose keys match
 * the field names.
 */
package LogicLayer.Domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlDevLoginInfo {
    public String ctrlSNCode;
    public int uiCtrlID;
    public short usLoginType;
    public int iSrcIp; /*32位的IP地址 */
    public int iLANIp;
    /**
     * getJsonObject writes ssid, but the JSON constructor never reads it, so a parsed object keeps
     * this initial value.
     */
    public String ssid = "";
    public int uiCtrlLangID;//控制器使用的语言
    public DeviceVersionInfo versionInfo;

    public CtrlDevLoginInfo() {

    }

    /**
     * ssid is not a parameter, so it keeps its initial value.
     */
    public CtrlDevLoginInfo(String ctrlSNCode, int uiCtrlID,short usLoginType, int uiCtrlLangID, short iSrcIp, int iLANIp, DeviceVersionInfo versionInfo) {
        this.ctrlSNCode = ctrlSNCode;
        this.uiCtrlID = uiCtrlID;
        this.usLoginType = usLoginType;
        this.iSrcIp = iSrcIp;
        this.versionInfo = versionInfo;
        this.uiCtrlLangID = uiCtrlLangID;
        this.iLANIp = iLANIp;
    }

    public CtrlDevLoginInfo(JSONObject loginInfoObject) {
        if (loginInfoObject == null) return;

        try {
            ctrlSNCode = loginInfoObject.getString("ctrlSNCode");
            uiCtrlID = loginInfoObject.getInt("uiCtrlID");
            // Narrowed to a short, so values outside the short range wrap.
            usLoginType = (short) loginInfoObject.getInt("usLoginType");
            iSrcIp = loginInfoObject.getInt("iSrcIp");
            iLANIp = loginInfoObject.getInt("iLANIp");
            uiCtrlLangID = loginInfoObject.getInt("uiCtrlLangID");

            // optJSONArray returns null instead of throwing when the key is absent or not an
            // array; that result goes straight to DeviceVersionInfo.
            JSONArray jsonArray = loginInfoObject.optJSONArray("versionInfo");
            versionInfo = new DeviceVersionInfo(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();;
        try {
            json.put("ctrlSNCode", ctrlSNCode);
            json.put("uiCtrlID", uiCtrlID);
            json.put("usLoginType", usLoginType);
            json.put("iSrcIp", iSrcIp);
            json.put("iLANIp", iLANIp);
            json.put("uiCtrlLangID", uiCtrlLangID);
            json.put("ssid", ssid);
            // The versionInfo key is left out entirely when no version information is set.
            if (versionInfo != null)
                json.put("versionInfo", versionInfo.getJsonObject());

        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return  json;
    }
}
