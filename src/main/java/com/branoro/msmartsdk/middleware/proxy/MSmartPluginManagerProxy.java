/*
 * Forwards plugin view and data calls to a delegate that initialize binds through ProxyHandler.
 * BuildConfig.isSupportPlugin chooses which of two reflected class names is used. Unlike the
 * callback-based proxies, a missing delegate is not reported. The Fragment getters return a new
 * empty Fragment and the void calls do nothing, so calls made before initialize or after release
 * pass silently.
 */
package com.branoro.msmartsdk.middleware.proxy;

import android.support.v4.app.Fragment;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.utils.HelperReflect;
import com.branoro.msmartsdk.common.utils.ProxyHandler;
import com.branoro.msmartsdk.openapi.plugin.MSmartJumpOtherPluginListener;
import com.branoro.msmartsdk.openapi.plugin.MSmartPluginManager;

public class MSmartPluginManagerProxy implements MSmartPluginManager {

    private MSmartPluginManager mPluginManager;

    public void initialize() {
        ProxyHandler proxyHandler = new ProxyHandler();
        // Same selection pattern as the other proxies; a null bind result throws below, so after a
        // successful initialize the field stays non-null until release.
        mPluginManager = (MSmartPluginManager) proxyHandler.bind(BuildConfig.isSupportPlugin
        ? HelperReflect.getObject("com.branoro.msmartsdk.middleware.plugin.MSmartPluginManagerImpl")
                : HelperReflect.getObject("com.branoro.msmartsdk.middleware.plugin.MSmartPluginManagerFakeImpl"));

        if (mPluginManager == null) {
            throw new NullPointerException("reflect MSmartPluginManager failed !");
        }
    }

    @Override
    public Fragment getPluginViewWithDeviceID(String deviceID, String path, String fileName, boolean isCard, String type, MSmartJumpOtherPluginListener listener) {
        if (mPluginManager == null) {
            // A fresh Fragment is built on each call; nothing is cached, so each fallback is a
            // distinct blank instance.
            return new Fragment();
        }
        return mPluginManager.getPluginViewWithDeviceID(deviceID, path, fileName, isCard, type, listener);
    }

    @Override
    public Fragment getPluginViewWithDeviceIDByMeiju(String deviceID, String path, String fileName, int webBg, boolean isCard, String type, MSmartJumpOtherPluginListener listener) {
        if (mPluginManager == null) {
            return new Fragment();
        }
        // webBg is the only int argument and is forwarded unchanged.
        return mPluginManager.getPluginViewWithDeviceIDByMeiju(deviceID, path, fileName, webBg, isCard, type, listener);
    }

    @Override
    public Fragment getPluginAirViewWithDeviceID(String path, String fileName, MSmartJumpOtherPluginListener listener) {
        if (mPluginManager == null) {
            return new Fragment();
        }
        return mPluginManager.getPluginAirViewWithDeviceID(path, fileName, listener);
    }

    @Override
    public void sendDataPluginVie(String deviceID, String data) {
        // Void calls are skipped without any log or error when no delegate is bound; deviceID and
        // data are forwarded unchecked.
        if (mPluginManager != null) {
            mPluginManager.sendDataPluginVie(deviceID, data);
        }
    }

    @Override
    public void IsOpenSendData(String deviceId) {
        if (mPluginManager != null) {
            mPluginManager.IsOpenSendData(deviceId);
        }
    }

    @Override
    public void onRefreshCard(String deviceId) {
        if (mPluginManager != null) {
            mPluginManager.onRefreshCard(deviceId);
        }
    }

    @Override
    public void removeFragmentMap(String deviceId, Fragment fragment) {
        if (mPluginManager != null) {
            mPluginManager.removeFragmentMap(deviceId, fragment);
        }
    }

    @Override
    public void clearFragmentMap() {
        // After release this call has no effect, because the delegate is no longer reachable
        // through this proxy.
        if (mPluginManager != null) {
            mPluginManager.clearFragmentMap();
        }
    }

    public void release() {
        // Drops the reference without calling into the delegate.
        mPluginManager = null;
    }

}
