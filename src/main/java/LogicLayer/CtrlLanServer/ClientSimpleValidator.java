/*
 * Checks a LAN client's login JSON against values stored in local preferences and this
 * controller's id. The username is checked only when one is sent, the password is always required,
 * and the "ctrlID" field must equal SystemSetting's controller id. Any mismatch, or a
 * JSONException from a missing required key, ends in false.
 */
package LogicLayer.CtrlLanServer;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ClientSimpleValidator implements IClientValidator {

    @Override
    public boolean validate(int clientID, JSONObject loginJson) {
        boolean result = false;
        try {
            String strUser = loginJson.optString("username");
            // An absent or empty username skips the user check entirely, so only the password and
            // ctrlID decide the result.
            if(strUser != null && !strUser.isEmpty()) {
                String strUserLocal = SPUtils.getPrefString("username", "");
                if(!strUser.equals(strUserLocal)) {
                    Logger.fv("validate failed");
                    return result;
                }
            }
            // getString throws JSONException when "password" is missing, and the catch below turns
            // that into a false result.
            String strPsw = loginJson.getString("password");
            String strPswLocal = SPUtils.getPrefString("password", "");
            if(!constantTimeEquals(strPsw, strPswLocal)) {
                Logger.fv("validate failed");
                return result;
            }
            int id = loginJson.getInt("ctrlID");
            // Even with matching credentials, a login aimed at a different controller id leaves
            // result false.
            if(id == SystemSetting.getInstance().getCtrlId()) {
                Logger.fv("validate success");
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MessageDigest.isEqual compares the UTF-8 bytes without stopping at the first differing byte.
     */
    private static boolean constantTimeEquals(String a, String b) {
        Charset utf8 = Charset.forName("UTF-8");
        return MessageDigest.isEqual(a.getBytes(utf8), b.getBytes(utf8));
    }
}
