/*
 * Drives the device's Wi-Fi through WifiManager for the repeater. It checks state and switches the
 * radio, reduces scans to one entry per SSID, joins networks, reads the current addressing, and
 * moves saved networks between DHCP and static addresses. Static addressing works through
 * reflection on the hidden mIpConfiguration of a WifiConfiguration. updateNetWorkConfigurtion sets
 * the assignment first, then the address, mask, gateway and DNS in that order, because setMask
 * rebuilds the link address from the address already stored. Raising the hotspot first scans and
 * keeps the results in apWifiList for later listing.
 */
package Repeater;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.android.turingcatlogic.util.WifiUtil;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wi-Fi implementation: the Wi-Fi client (scan, join, static or DHCP addressing of the saved
 * network) and the configuration hotspot of the device. The hotspot and the static addressing
 * use hidden WifiManager / WifiConfiguration members through reflection, as the device's system
 * image offers them; where they are missing the call fails and reports false.
 */
public class NetWifiManager extends NetWork {

    /**
     * Passed to the inherited getMask by getNetWorkConfigurtion to obtain the netmask.
     */
    static final String CMD_WLAN0_INFONFIG = "busybox ifconfig wlan0\n";
    static String TAG = NetWifiManager.class.getName();

    /**
     * The networks scanned just before the hotspot went up; while it is up the client cannot scan.
     */
    public List<ScanResult> apWifiList;

    private WifiManager wifiManager;
    /**
     * volatile makes a state set on one thread visible to readers on other threads without
     * locking.
     */
    private volatile NetworkInfo.State wifiCacheState = NetworkInfo.State.UNKNOWN;

    NetWifiManager(Context context) {
        super(context);
        if (context != null) {
            // With a null context, wifiManager stays null and every method that uses it throws
            // NullPointerException.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * State a Wi-Fi switch asked for; UNKNOWN once the switch has settled (NetStateReceiver).
     */
    public NetworkInfo.State getWifiCacheState() {
        return wifiCacheState;
    }

    public void setWifiCacheState(NetworkInfo.State state) {
        wifiCacheState = state;
    }

    public WifiInfo getConnectInfo() {
        return wifiManager.getConnectionInfo();
    }

    public boolean isWifiOpen() {
        return wifiManager.isWifiEnabled();
    }

    public void openWifi() {
        // Asks for a switch only when the radio is not already in the wanted state.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    @Override
    public boolean isConnected() {
        // The answer comes from ConnectivityManager's Wi-Fi NetworkInfo, so it reflects the link
        // state and not only whether the radio is on.
        ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public boolean isWifiApEnabled() {
        try {
            // getMethod finds only public members; any failure, including a missing method, reads
            // as off.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    public void stopAp() {
        // A null configuration together with false asks the system to turn the hotspot off.
        setWifiApEnabled(null, false);
    }

    /**
     * Scans once (keeping the result in apWifiList), turns the client off and raises the open
     * configuration hotspot, named by the device type's prefix and the device MAC.
     */
    public void startAndDoWifiApSet() {
        // If Wi-Fi is already off, no scan is made and apWifiList keeps whatever it held before.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
            // startScan does not wait for new results, so this takes the results the system
            // already holds.
            apWifiList = wifiManager.getScanResults();
            wifiManager.setWifiEnabled(false);
        }

        // Device type 5 selects WIFI_AP_NAME as the name prefix; any other type selects
        // WIFI_AP_NAME_TCMCi.
        String prefix = SystemSetting.getInstance().getDeviceType() == 5 ? NetWorkDef.WIFI_AP_NAME
                : NetWorkDef.WIFI_AP_NAME_TCMCi;
        String mac = SystemSetting.getInstance().getCtrlDeviceInfo().getMACAddress();
        WifiConfiguration apConfig = new WifiConfiguration();
        // Dashes are stripped from the MAC. A null MAC leaves the prefix alone as the hotspot
        // name.
        apConfig.SSID = prefix + (mac == null ? "" : mac.replace("-", ""));
        // An empty password gives an open hotspot; otherwise the hotspot uses WPA-PSK with that
        // key.
        if (TextUtils.isEmpty(NetWorkDef.WIFI_AP_PWD)) {
            apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            apConfig.preSharedKey = NetWorkDef.WIFI_AP_PWD;
            apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        setWifiApEnabled(apConfig, true);
    }

    private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            // Returns the system's answer. A missing method or a refused call is logged and
            // reported as false.
            return (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            Logger.e(TAG, "setWifiApEnabled " + enabled + " failed " + e);
            return false;
        }
    }

    /**
     * The networks of apList, or of a new scan when it is null: one entry per SSID, with its
     * security type and saved password.
     */
    public List<WifiInfos> scanWifi(List<ScanResult> apList) {
        List<ScanResult> results = apList;
        // A null apList triggers a fresh scan, which returns the results the system already holds.
        if (results == null) {
            wifiManager.startScan();
            results = wifiManager.getScanResults();
        }

        List<WifiInfos> wifiInfosList = new ArrayList<WifiInfos>();
        Set<String> seen = new HashSet<String>();
        if (results != null) {
            for (ScanResult result : results) {
                // Results with an empty SSID are skipped. seen.add returns false for an SSID
                // already met, so only the first result per name is kept, in scan order.
                if (TextUtils.isEmpty(result.SSID) || !seen.add(result.SSID)) {
                    continue;
                }
                // The saved password for each entry is looked up through WifiUtil by its SSID.
                wifiInfosList.add(new WifiInfos(result.SSID, getSecurityType(result.capabilities),
                        WifiUtil.getWifiPassword(result.SSID)));
            }
        }
        return wifiInfosList;
    }

    static String getSecurityType(String capabilities) {
        if (capabilities == null) {
            return NetWorkDef.SECURITY_NONE;
        }
        // Checks run in the order WEP, PSK, EAP. "[WPA2-PSK-CCMP][ESS]" gives PSK, a string with
        // both PSK and EAP also gives PSK, and null or none of these gives open.
        if (capabilities.contains("WEP")) {
            return NetWorkDef.SECURITY_WEP;
        }
        if (capabilities.contains("PSK")) {
            return NetWorkDef.SECURITY_PSK;
        }
        if (capabilities.contains("EAP")) {
            return NetWorkDef.SECURITY_EAP;
        }
        return NetWorkDef.SECURITY_NONE;
    }

    /**
     * A configuration for ssid; type 1 open, 2 WEP, 3 WPA/WPA2 personal. A saved network of the
     * same name is forgotten first.
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
        // The old saved network is removed right away, even if the new configuration is never
        // added.
        WifiConfiguration existing = findConfig(ssid);
        if (existing != null) {
            wifiManager.removeNetwork(existing.networkId);
        }

        WifiConfiguration config = new WifiConfiguration();
        // The SSID is quoted as text, which is the form findConfig compares against.
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case 2:
                // A quoted WEP key is taken as text; slot 0 is both filled and used for sending.
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case 3:
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            // Type 1, and any value other than 2 or 3, gives an open network.
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /**
     * Saves the configuration and joins it.
     */
    public boolean addNetwork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        // -1 means the system refused the configuration, and nothing is enabled then.
        if (netId == -1) {
            return false;
        }
        // Passing true disables the other saved networks so that this one is tried. The result of
        // enableNetwork is returned, while reconnect is still called either way.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }

    private WifiConfiguration findConfig(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null && ssid != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs carry quotes, so the plain name is quoted before comparing. A null
                // ssid or a missing list gives null.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public NetWorkConfigurtion getNetWorkConfigurtion() {
        NetWorkConfigurtion configurtion = new NetWorkConfigurtion();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // No connection info gives an empty SSID. Otherwise the name comes from WifiUtil, and a
        // null from it is also turned into empty text below.
        String ssid = wifiInfo == null ? "" : WifiUtil.getSSID(context);
        if (ssid == null) {
            ssid = "";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        configurtion.setSsidWifi(ssid);
        configurtion.setPwdWifi(WifiUtil.getWifiPassword(ssid));
        // DHCP is reported unless a saved network of this name is marked STATIC, so an unsaved or
        // empty SSID counts as DHCP.
        configurtion.setIsDHCP(!isStatic(findConfig(ssid)));
        // The address and gateway come from the current DhcpInfo, while the mask comes from
        // getMask with the shell command.
        configurtion.setIpAddr(getIpAddress(dhcpInfo));
        configurtion.setDefaultGateway(getGateWay(dhcpInfo));
        configurtion.setMask(getMask(CMD_WLAN0_INFONFIG));
        // Only non-zero DNS servers are listed, so with one server dns2 is left unset.
        List<InetAddress> dnses = getDNS(dhcpInfo);
        if (dnses.size() > 0) {
            configurtion.setDns1(dnses.get(0).getHostAddress());
        }
        if (dnses.size() > 1) {
            configurtion.setDns2(dnses.get(1).getHostAddress());
        }
        configurtion.setIsConnected(isConnected());
        return configurtion;
    }

    /**
     * Writes DHCP or the static addresses of newConfig into the saved network ssid and joins it
     * again. False when the network is not saved or the system refuses the change.
     */
    @Override
    public boolean updateNetWorkConfigurtion(NetWorkConfigurtion newConfig, NetWorkConfigurtion oldConfig, String ssid) {
        WifiConfiguration config = findConfig(ssid);
        if (config == null) {
            Logger.d(TAG, "no saved network " + ssid);
            return false;
        }
        try {
            if (newConfig.isDHCP()) {
                setIpAssignment(config, "DHCP");
            } else {
                // Order matters: setStaticIpAddress builds the link address with prefix 24, and
                // setMask then rebuilds it with the prefix of the given mask. A mask set before
                // any address is dropped.
                setIpAssignment(config, "STATIC");
                setStaticIpAddress(config, newConfig.getIpAddr());
                setMask(config, newConfig.getMask());
                setGateWay(config, newConfig.getDefaultGateway());
                setDNS(config, newConfig.getDns1(), newConfig.getDns2());
            }
        } catch (Exception e) {
            Logger.e(TAG, "static ip not supported " + e);
            return false;
        }

        // updateNetwork returns -1 when the system refuses the change; the network is not rejoined
        // then.
        int netId = wifiManager.updateNetwork(config);
        if (netId == -1) {
            return false;
        }
        // Disconnecting and enabling the network again brings the link back up with the updated
        // addressing.
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return true;
    }

    /**
     * Every saved network goes back to DHCP.
     */
    @Override
    public void updateNetWorkConfigurtion2DHCP() {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        // Each network is handled on its own, so a failure is logged and the remaining ones are
        // still switched; networks already on DHCP are left as they are.
        for (WifiConfiguration config : configs) {
            try {
                if (isStatic(config)) {
                    setIpAssignment(config, "DHCP");
                    wifiManager.updateNetwork(config);
                }
            } catch (Exception e) {
                Logger.e(TAG, "to DHCP failed " + e);
            }
        }
    }

    // The addressing of a WifiConfiguration sits in its hidden mIpConfiguration: an ipAssignment
    // enum and a staticIpConfiguration with ipAddress, gateway and dnsServers.
    private static Object getIpConfiguration(WifiConfiguration config) throws Exception {
        return getDeclaredField(config, "mIpConfiguration");
    }

    private static Object getStaticIpConfiguration(WifiConfiguration config) throws Exception {
        Object ipConfiguration = getIpConfiguration(config);
        Object staticConfig = getField(ipConfiguration, "staticIpConfiguration");
        if (staticConfig == null) {
            // When no static part exists yet, a new StaticIpConfiguration is created through
            // reflection and stored, so the setters always have one to fill.
            staticConfig = Class.forName("android.net.StaticIpConfiguration").newInstance();
            ipConfiguration.getClass().getField("staticIpConfiguration").set(ipConfiguration, staticConfig);
        }
        return staticConfig;
    }

    private static void setIpAssignment(WifiConfiguration config, String assignment) throws Exception {
        setEnumField(getIpConfiguration(config), assignment, "ipAssignment");
    }

    @Override
    boolean isStatic(Object object) {
        if (object == null) {
            return false;
        }
        try {
            // The enum is compared by its text, so any assignment other than STATIC, and any
            // reflection failure, counts as not static.
            return "STATIC".equals(String.valueOf(getEnumField(getIpConfiguration((WifiConfiguration) object),
                    "ipAssignment")));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * params: WifiConfiguration, address text. The prefix length stays 24 until setMask.
     */
    @Override
    void setStaticIpAddress(Object... params) {
        try {
            // getByName can also resolve a host name that is not a literal address. Any error is
            // rethrown unchecked for the catch in updateNetWorkConfigurtion.
            setLinkAddress(params[0], InetAddress.getByName((String) params[1]), 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * params: WifiConfiguration, netmask text such as "255.255.255.0".
     */
    @Override
    void setMask(Object... params) {
        try {
            Object staticConfig = getStaticIpConfiguration((WifiConfiguration) params[0]);
            LinkAddress linkAddress = (LinkAddress) getField(staticConfig, "ipAddress");
            // Without an address set first, there is nothing to rebuild and the mask is not
            // stored.
            if (linkAddress != null) {
                // The address is kept and only the prefix length changes, because one LinkAddress
                // carries both.
                setLinkAddress(params[0], linkAddress.getAddress(), prefixLength((String) params[1]));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setLinkAddress(Object config, InetAddress address, int prefixLength) throws Exception {
        Object staticConfig = getStaticIpConfiguration((WifiConfiguration) config);
        // Each call builds a fresh LinkAddress through its (InetAddress, int) constructor and
        // replaces the stored one.
        LinkAddress linkAddress = LinkAddress.class.getConstructor(InetAddress.class, int.class)
                .newInstance(address, prefixLength);
        staticConfig.getClass().getField("ipAddress").set(staticConfig, linkAddress);
    }

    static int prefixLength(String mask) {
        int length = 0;
        for (String part : mask.split("\\.")) {
            length += Integer.bitCount(Integer.parseInt(part.trim()) & 0xFF);
        }
        return length;
    }

    /**
     * params: WifiConfiguration, gateway text.
     */
    @Override
    void setGateWay(Object... params) {
        try {
            Object staticConfig = getStaticIpConfiguration((WifiConfiguration) params[0]);
            // Replaces any earlier gateway with the parsed one.
            staticConfig.getClass().getField("gateway").set(staticConfig, InetAddress.getByName((String) params[1]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * params: WifiConfiguration, then the DNS servers; empty ones are left out.
     */
    @Override
    void setDNS(Object... params) {
        try {
            Object staticConfig = getStaticIpConfiguration((WifiConfiguration) params[0]);
            // The existing list is cleared and refilled in place, which keeps DNS1 ahead of DNS2.
            // With both empty, the list ends up empty.
            List<InetAddress> dnsServers = (List<InetAddress>) getField(staticConfig, "dnsServers");
            dnsServers.clear();
            for (int i = 1; i < params.length; i++) {
                if (!TextUtils.isEmpty((String) params[i])) {
                    dnsServers.add(InetAddress.getByName((String) params[i]));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * result: the DhcpInfo of the Wi-Fi link.
     */
    @Override
    String getIpAddress(Object result) {
        // A null DhcpInfo gives empty text instead of 0.0.0.0.
        return result == null ? "" : intToIp(((DhcpInfo) result).ipAddress);
    }

    @Override
    String getGateWay(Object result) {
        return result == null ? "" : intToIp(((DhcpInfo) result).gateway);
    }

    /**
     * params[0]: the DhcpInfo of the Wi-Fi link; its non-zero DNS servers.
     */
    @Override
    List<InetAddress> getDNS(Object... params) {
        List<InetAddress> dnses = new ArrayList<InetAddress>();
        DhcpInfo dhcpInfo = params.length > 0 ? (DhcpInfo) params[0] : null;
        if (dhcpInfo != null) {
            // dns1 is read before dns2 so the list keeps that order; 0 means no server.
            for (int dns : new int[]{dhcpInfo.dns1, dhcpInfo.dns2}) {
                if (dns != 0) {
                    try {
                        // intToIp yields a literal dotted address, so getByName makes no name
                        // lookup here.
                        dnses.add(InetAddress.getByName(intToIp(dns)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dnses;
    }

    /**
     * DhcpInfo keeps the first octet in the lowest byte.
     */
    static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
