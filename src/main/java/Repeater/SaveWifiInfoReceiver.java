/*
 * Reacts to Wi-Fi network state broadcasts. Once the connection is up, it copies the connected
 * SSID, with its password and key-management info, into the device info held by SystemSetting. It
 * then removes every other saved Wi-Fi network, so only the current one remains.
 */
package Repeater;

import Communication.log.Logger;

import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.android.turingcatlogic.util.WifiUtil;

import java.util.List;

/**
 * 保存wifiSsid 连接信息
 *
 */
public class SaveWifiInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // Only a connected state is acted on; other state-change broadcasts are ignored.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.isConnected()) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                //保存wifiSsid 连接信息
                saveSSidToConfigFile(wifiInfo.getSSID());
                //移除其他不可用wifi信息
                removeOtherWifi(context, wifiInfo.getNetworkId());
            }
        }
    }

    /**
     * 保存wifiSsid 连接信息
     */
    private void saveSSidToConfigFile(String ssid) {
        // Password and key management are looked up with the SSID exactly as WifiInfo returns it,
        // quotes included; only the stored SSID has its double quotes stripped.
        if (!TextUtils.isEmpty(ssid)) {
            String strPw = WifiUtil.getWifiPassword(ssid);
            String strMgmt = WifiUtil.getWifiKeyMgmtInfo(ssid);
            try {
                CtrlDeviceInfo devInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                // With no device info nothing is saved; any exception in this block is only
                // printed.
                if (devInfo == null) {
                    Logger.fv("saveSSidToConfigFile", "devInfo=" + devInfo);
                    return;
                }
                devInfo.setWifiSsid(ssid.replace("\"", ""));
                devInfo.setWifiPw(strPw);
                devInfo.setWifiEgmt(strMgmt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除其他不可用wifi信息
     *
     * @param networkid 需要保留的wifi的id
     */
    private void removeOtherWifi(Context context, int networkid) {
        // Keeps only the network with the given id; a null manager or a null network list leaves
        // everything untouched.
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            List<WifiConfiguration> wifilist = mWifiManager.getConfiguredNetworks();
            if (wifilist != null) {
                for (WifiConfiguration bean : wifilist) {
                    if (networkid != bean.networkId) {
                        mWifiManager.removeNetwork(bean.networkId);
                    }
                }
            }
        }
    }
}
