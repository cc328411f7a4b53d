/*
 * Holds one interface's network settings as a mutable bean with plain getters and setters:
 * address, mask, gateway, two DNS servers, DHCP and DNS-mode flags, a connection flag, and the
 * Wi-Fi SSID, password and open flag. The static parseJSON reads a nested request object and
 * builds two instances, one for Wi-Fi and one for Ethernet, returned in a map keyed "wifi" and
 * "eth". Fields that parsing does not fill keep Java defaults, except the DNS pair, which start
 * empty.
 */
package Repeater;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络配置参数bean
 */
public class NetWorkConfigurtion {

    private String ipAddr; // ip地址
    private String mask; // 子网掩码
    private String defaultGateway; // 默认网关
    /**
     * DNS values start as empty strings rather than null, so an instance whose DNS was never set
     * still returns non-null values.
     */
    private String dns1 = "";
    private String dns2 = "";
    private boolean isDnsAuto; // 是否是自动获取dns（true，自动获取；false，用户设置）
    private boolean isDHCP; // 是否是DHCP（true，自动获取ip；false「启动静态IP」，手动配置ip）
    private boolean isConnected; // true 已连接 false 未连接
    private String ssidWifi;
    private  String pwdWifi;
    /**
     * Set only on the Wi-Fi instance, from wifiConfig.isOpen; otherwise it stays false.
     */
    private boolean isOpen;

    /**
     *
     * 将获取JSONObject转换为网络对象
     */
    public static Map<String, NetWorkConfigurtion> parseJSON(JSONObject json) {
        // The map is created first and replaced with null on failure, so the caller gets either
        // both entries or null, never a partial map.
        Map<String, NetWorkConfigurtion> netMap = new HashMap<String, NetWorkConfigurtion>();
        NetWorkConfigurtion netWifi = new NetWorkConfigurtion();
        NetWorkConfigurtion netEth = new NetWorkConfigurtion();
        try {
            // Expected shape is {param:{net:{wifiConfig:{...}, ethConfig:{...}}}}; a missing
            // object or key, or a value of the wrong type, throws JSONException and lands in the
            // catch below.
            JSONObject param = json.getJSONObject("param");
            JSONObject net = param.getJSONObject("net");

            JSONObject wifiConfig = net.getJSONObject("wifiConfig");

            boolean isDHCPWifi = wifiConfig.getBoolean("isDHCP");
            String ssidWifi = wifiConfig.getString("ssid");
            // A null SSID is normalised to an empty string before it is stored.
            if(ssidWifi == null){
                ssidWifi = "";
            }
            String pwdWifi = wifiConfig.getString("pwd");
            String netGateWifi = wifiConfig.getString("netGate");
            String ipAddressWifi = wifiConfig.getString("ipAddress");
            String ipMaskWifi = wifiConfig.getString("ipMask");
            String dns1stWifi = wifiConfig.getString("dns1st");
            String dns2rdWifi = wifiConfig.getString("dns2rd");
            boolean isOpenWifi = wifiConfig.getBoolean("isOpen");

            JSONObject ethConfig = net.getJSONObject("ethConfig");

            // The Ethernet block has no ssid, pwd or isOpen keys; only the addressing fields and
            // the DHCP flag are read.
            boolean isDHCPEth = ethConfig.getBoolean("isDHCP");
            String netGateEth = ethConfig.getString("netGate");
            String ipAddressEth = ethConfig.getString("ipAddress");
            String ipMaskEth = ethConfig.getString("ipMask");
            String dns1stEth = ethConfig.getString("dns1st");
            String dns2rdEth = ethConfig.getString("dns2rd");

            netWifi.setIpAddr(ipAddressWifi);
            netWifi.setDefaultGateway(netGateWifi);
            netWifi.setMask(ipMaskWifi);
            netWifi.setDns1(dns1stWifi);
            netWifi.setDns2(dns2rdWifi);
            netWifi.setIsDHCP(isDHCPWifi);
            netWifi.setSsidWifi(ssidWifi);
            netWifi.setPwdWifi(pwdWifi);
            netWifi.setOpen(isOpenWifi);
            // The keys "wifi" and "eth" match the type strings NetWorkManager uses to pick its
            // SharedPreferences key prefixes.
            netMap.put("wifi", netWifi);
            netEth.setIpAddr(ipAddressEth);
            netEth.setDefaultGateway(netGateEth);
            netEth.setMask(ipMaskEth);
            netEth.setDns1(dns1stEth);
            netEth.setDns2(dns2rdEth);
            netEth.setIsDHCP(isDHCPEth);
            // The Ethernet instance keeps ssidWifi and pwdWifi null and isOpen false.
            netMap.put("eth", netEth);

        } catch (JSONException e) {
            e.printStackTrace();
            // The stack trace is only printed, so callers must check the result for null.
            netMap = null;
        }
        return netMap;
    }

    public String getSsidWifi() {
        return ssidWifi;
    }
    public void setSsidWifi(String ssidWifi) {
        this.ssidWifi = ssidWifi;
    }
    public String getPwdWifi() {
        return pwdWifi;
    }
    public void setPwdWifi(String pwdWifi) {
        this.pwdWifi = pwdWifi;
    }


    /**
     * parseJSON does not set this flag; it stays false until setIsDnsAuto is called.
     */
    public boolean isDnsAuto() {
        return isDnsAuto;
    }

    public void setIsDnsAuto(boolean isDnsAuto) {
        this.isDnsAuto = isDnsAuto;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public boolean isDHCP() {
        return isDHCP;
    }

    public void setIsDHCP(boolean isDHCP) {
        this.isDHCP = isDHCP;
    }

    /**
     * Likewise not set by parseJSON, so it defaults to false.
     */
    public boolean isConnected() {
        return isConnected;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isOpen(){return  isOpen;}
    public void setOpen(boolean open){
         isOpen = open;}


}
