package Repeater;

/**
 * One network of a Wi-Fi scan as the repeater's web page lists it: SSID, security type
 * (NetWorkDef.SECURITY_*) and the password saved for it ("" when none).
 */
public class WifiInfos {
    private String ssid;
    private String securityType;
    private String passWord;

    public WifiInfos(String ssid, String securityType, String passWord) {
        this.ssid = ssid;
        this.securityType = securityType;
        this.passWord = passWord;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSecurityType() {
        return securityType;
    }

    public String getPassWord() {
        return passWord;
    }
}
