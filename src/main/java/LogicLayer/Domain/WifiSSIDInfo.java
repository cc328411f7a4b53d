package LogicLayer.Domain;

/**
 * 路由器的Wifi信息 ssid、密码及加密方式
 */
public class WifiSSIDInfo {
    public String ssid = "";
    public String psk = "";
    public String key_mgmt = "";

    // 检查路由器获取的Wifi有效性
    public boolean isWifiInvalid() {
        // Returns true when the info is usable. That needs a non-empty ssid, and either key_mgmt
        // "NONE" or a non-empty psk.
        if (ssid == null || psk == null || key_mgmt == null || ssid.isEmpty()) {
            return false;
        }
        // Nonetype wifi don not check password
        if (key_mgmt.equals("NONE")) {
            return true;
        }
        // not nonetype should check if the password is empty
        if (psk.isEmpty()) {
            return false;
        }
        return true;
    }
}
