/*
 * Placeholder plugin manager. Every fragment getter returns a new empty Fragment and ignores its
 * arguments, and every other method does nothing, so it can be used wherever an
 * MSmartPluginManager is required without loading any plugin page.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.support.v4.app.Fragment;

import com.branoro.msmartsdk.openapi.plugin.MSmartJumpOtherPluginListener;
import com.branoro.msmartsdk.openapi.plugin.MSmartPluginManager;

public class MSmartPluginManagerFakeImpl implements MSmartPluginManager {

    @Override
    public Fragment getPluginViewWithDeviceID(String deviceID, String method, String jsmethodname, boolean is1_5, String applianceID, MSmartJumpOtherPluginListener listener) {
        // The base Fragment supplies no view of its own, so hosting it shows nothing.
        return new Fragment();
    }

    @Override
    public Fragment getPluginViewWithDeviceIDByMeiju(String deviceID, String method, String jsmethodname, int edition, boolean is1_5, String mSSID, MSmartJumpOtherPluginListener mSmartJumpOtherPluginListener) {
        return new Fragment();
    }

    @Override
    public Fragment getPluginAirViewWithDeviceID(String method, String jsmethodname, MSmartJumpOtherPluginListener listener) {
        return new Fragment();
    }

    @Override
    public void sendDataPluginVie(String deviceID, String dataJson) {

    }

    @Override
    public void IsOpenSendData(String deviceId) {

    }

    @Override
    public void onRefreshCard(String deviceId) {

    }

    @Override
    public void removeFragmentMap(String deviceId, Fragment fragment) {

    }

    @Override
    public void clearFragmentMap() {

    }
}
