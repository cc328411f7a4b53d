/*
 * Central constants for the network code: hotspot name prefixes and password, Wi-Fi security type
 * labels, and key names for Ethernet static-IP settings, namely the DHCP toggle, address, mask,
 * gateway and two DNS servers.
 */
package Repeater;

/**
 * 网络相关变量定义，统一管理
 */

public class NetWorkDef {
    public static final String WIFI_AP_NAME = "TC_"; // wifi热点名
    public  static  final String WIFI_AP_NAME_TCMCi = "TCMCi_";
    public static final String WIFI_AP_PWD = ""; // wifi热点密码
    /**
     * The security labels and Ethernet keys have package access, so only classes in Repeater can
     * use them.
     */
    static final String SECURITY_NONE = "NONE";
    static final String SECURITY_WEP = "WEP";
    static final String SECURITY_PSK = "PSK";
    static final String SECURITY_EAP = "EAP";

    /**
     * 静态IP或DHCP
     */
    static final String ETHERNER_USE_STATIC_IP = "ethernet_use_static_ip";

    /**
     * 静态IP：IPADRESS
     */
    final static String ETHERNET_STATIC_IP = "ethernet_static_ip";

    /**
     * 静态IP：NETMASK
     */
    final static String ETHERNET_STATIC_NETMASK = "ethernet_static_netmask";

    /**
     * 静态IP：GATEWAY
     */
    final static String ETHERNET_STATIC_GATEWAY = "ethernet_static_gateway";

    /**
     * 静态IP：DNS1
     */
    final static String ETHERNET_STATIC_DNS1 = "ethernet_static_dns1";

    /**
     * 静态IP：DNS2
     */
    final static String ETHERNET_STATIC_DNS2 = "ethernet_static_dns2";

}
