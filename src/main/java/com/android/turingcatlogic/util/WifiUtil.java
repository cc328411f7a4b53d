package com.android.turingcatlogic.util;

import LogicLayer.Domain.WifiSSIDInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi helpers of the phone and the controller. The saved password and key management of a
 * network come from the supplicant's configuration file, which a controller (system app) can read.
 */
public class WifiUtil {

    static final String WPA_SUPPLICANT_CONF = "/data/misc/wifi/wpa_supplicant.conf";

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * SSID of the connected network without its quotes; null when there is none.
     */
    public static String getSSID(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = unquote(info.getSSID());
        return TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(info.getSSID()) ? null : ssid;
    }

    /**
     * Address of this device on the Wi-Fi network, e.g. "192.168.1.23".
     */
    public static String getIPString(Context context) {
        return intToIp(getWifiManager(context).getConnectionInfo().getIpAddress());
    }

    public static String getGateway(Context context) {
        DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
        return dhcp == null ? "" : intToIp(dhcp.gateway);
    }

    public static boolean is5GHz(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        int frequency = info == null ? 0 : info.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }

    public static void openWifi(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public static void restartWifi(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        wifiManager.setWifiEnabled(false);
        wifiManager.setWifiEnabled(true);
    }

    public static void startScan(Context context) {
        getWifiManager(context).startScan();
    }

    /**
     * Forgets the network the device is connected to.
     */
    public static void removeWifi(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getNetworkId() != -1) {
            wifiManager.disableNetwork(info.getNetworkId());
            wifiManager.removeNetwork(info.getNetworkId());
        }
    }

    /**
     * Joins ssid: an open network when pwd is empty, else a WPA/WPA2 personal one.
     */
    public static boolean connectWifi(Context context, String ssid, String pwd) {
        WifiManager wifiManager = getWifiManager(context);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = wifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }

    /**
     * The most recent result of the last scan; null when the scan found nothing.
     */
    public static ScanResult getLatestWIFIScanResult(Context context) {
        List<ScanResult> results = getWifiManager(context).getScanResults();
        ScanResult latest = null;
        if (results != null) {
            for (ScanResult result : results) {
                if (latest == null || result.timestamp > latest.timestamp) {
                    latest = result;
                }
            }
        }
        return latest;
    }

    /**
     * SSID, saved password and key management of the connected network; null when none is
     * connected.
     */
    public static WifiSSIDInfo getWifiSSIDInfo(Context context) {
        String ssid = getSSID(context);
        if (ssid == null) {
            return null;
        }
        WifiSSIDInfo info = new WifiSSIDInfo();
        info.ssid = ssid;
        info.psk = getWifiPassword(ssid);
        info.key_mgmt = getWifiKeyMgmtInfo(ssid);
        return info;
    }

    /**
     * Saved password of the network ssid (with or without quotes); "" when none is saved.
     */
    public static String getWifiPassword(String ssid) {
        String psk = getSupplicantValue(ssid, "psk");
        return psk == null ? "" : psk;
    }

    /**
     * Saved key management of the network ssid, e.g. "WPA-PSK" or "NONE"; "" when the network is
     * not saved.
     */
    public static String getWifiKeyMgmtInfo(String ssid) {
        String keyMgmt = getSupplicantValue(ssid, "key_mgmt");
        if (keyMgmt != null) {
            return keyMgmt;
        }
        // A saved network without the line has the supplicant's default, WPA-PSK.
        return getSupplicantValue(ssid, "ssid") == null ? "" : "WPA-PSK";
    }

    /**
     * IPv4 address of the wired interface, else of any other interface but loopback; "" when
     * there is none.
     */
    public static String getLocalIp() {
        String other = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        if (nif.getName().startsWith("eth")) {
                            return address.getHostAddress();
                        }
                        if (other.isEmpty()) {
                            other = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return other;
    }

    /**
     * Value of key inside the "network={...}" block whose ssid is the given one, quotes removed;
     * null when there is no such block or key.
     */
    static String getSupplicantValue(String ssid, String key) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        String wanted = unquote(ssid);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(WPA_SUPPLICANT_CONF));
            boolean inNetwork = false;
            String blockSsid = null;
            String value = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("network={")) {
                    inNetwork = true;
                    blockSsid = null;
                    value = null;
                } else if (inNetwork && line.equals("}")) {
                    if (wanted.equals(blockSsid)) {
                        return value;
                    }
                    inNetwork = false;
                } else if (inNetwork && line.indexOf('=') > 0) {
                    String name = line.substring(0, line.indexOf('='));
                    String val = unquote(line.substring(line.indexOf('=') + 1));
                    if ("ssid".equals(name)) {
                        blockSsid = val;
                    }
                    if (key.equals(name)) {
                        value = val;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    static String unquote(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Android keeps IPv4 addresses as ints with the first octet in the lowest byte.
     */
    static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
