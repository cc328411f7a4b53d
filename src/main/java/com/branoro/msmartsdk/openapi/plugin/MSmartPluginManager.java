/*
 * Plugin API: three calls build a support Fragment from a path and file name, each given a jump
 * listener; the rest act on a device ID or a fragment, and clearFragmentMap takes nothing.
 */
package com.branoro.msmartsdk.openapi.plugin;

import android.support.v4.app.Fragment;

/**
 * Methods of MSmartPluginManager, as its implementations declare them.
 */
public interface MSmartPluginManager {

    Fragment getPluginViewWithDeviceID(String deviceID, String path, String fileName, boolean isCard, String type, MSmartJumpOtherPluginListener listener);

    /**
     * Same as the call above plus an int webBg before isCard.
     */
    Fragment getPluginViewWithDeviceIDByMeiju(String deviceID, String path, String fileName, int webBg, boolean isCard, String type, MSmartJumpOtherPluginListener listener);

    Fragment getPluginAirViewWithDeviceID(String path, String fileName, MSmartJumpOtherPluginListener listener);

    void sendDataPluginVie(String deviceID, String data);

    void IsOpenSendData(String deviceId);

    void onRefreshCard(String deviceId);

    void removeFragmentMap(String deviceId, Fragment fragment);

    void clearFragmentMap();
}
