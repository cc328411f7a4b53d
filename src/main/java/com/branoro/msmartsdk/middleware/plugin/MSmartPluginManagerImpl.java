/*
 * Plugin manager that builds real plugin pages. The two card getters create a MyCardFragment and
 * the air getter creates an AirFragment, each configured through the instance's newInstance. The
 * open, refresh and clear calls are delegated to TransportUtil, while sendDataPluginVie and
 * removeFragmentMap do nothing here.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.support.v4.app.Fragment;

import com.branoro.msmartsdk.openapi.plugin.MSmartJumpOtherPluginListener;
import com.branoro.msmartsdk.openapi.plugin.MSmartPluginManager;

public class MSmartPluginManagerImpl implements MSmartPluginManager {

    @Override
    public Fragment getPluginViewWithDeviceID(String applianceId, String path, String fileName,
                                              boolean is1_5, String mCardType,
                                              MSmartJumpOtherPluginListener listener) {
        MyCardFragment fragment = new MyCardFragment();
        // Passes -1 as the edition, where the ByMeiju variant passes the caller's edition;
        // mCardType takes the slot that variant fills with mSSID.
        return fragment.newInstance(applianceId, path, fileName, -1, is1_5, mCardType,
                listener);
    }

    @Override
    public Fragment getPluginViewWithDeviceIDByMeiju(String applianceId, String path, String fileName, int edition,
                                                     boolean is1_5, String mSSID,
                                                     MSmartJumpOtherPluginListener listener) {
        MyCardFragment fragment = new MyCardFragment();
        return fragment.newInstance(applianceId, path, fileName, edition, is1_5, mSSID,
                listener);
    }

    @Override
    public Fragment getPluginAirViewWithDeviceID(String path, String fileName,
                                                 MSmartJumpOtherPluginListener listener) {
        AirFragment fragment = new AirFragment();
        // newInstance returns a separately configured AirFragment; the one created above is only
        // used to call it.
        return fragment.newInstance(path, fileName, listener);
    }

    @Override
    public void sendDataPluginVie(String deviceId, String dataJson) {
    }

    @Override
    public void IsOpenSendData(String deviceId) {
        TransportUtil.openDeviceId(deviceId);
    }

    @Override
    public void onRefreshCard(String deviceId) {
        TransportUtil.onRefreshFragment(deviceId);

    }

    @Override
    public void removeFragmentMap(String deviceId, Fragment fragment) {
    }

    @Override
    public void clearFragmentMap() {
        TransportUtil.clearMap();
    }

}
