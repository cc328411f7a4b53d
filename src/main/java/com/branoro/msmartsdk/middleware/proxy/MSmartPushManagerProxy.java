/*
 * Forwards push-message handling and release to a single MSmartPushManager held in a static field
 * that all instances share. The first construction binds it, picking a class name by
 * BuildConfig.isFamilyType, and later constructions reuse it.
 */
package com.branoro.msmartsdk.middleware.proxy;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.utils.HelperReflect;
import com.branoro.msmartsdk.common.utils.ProxyHandler;
import com.branoro.msmartsdk.middleware.push.MSmartPushManager;

/**
 * 消息推送Manager 的静态代理.
 */
public class MSmartPushManagerProxy implements MSmartPushManager {

    private static volatile MSmartPushManager sPushManager;

    public MSmartPushManagerProxy() {
        ProxyHandler proxyHandler = new ProxyHandler();
        Object object;
        // Only the first construction reflects and binds; on later ones the ProxyHandler created
        // above goes unused.
        if (sPushManager == null) {
            object = HelperReflect.getObject(BuildConfig.isFamilyType
                    ? "com.branoro.msmartsdk.middleware.push.family.MSmartFamilyPushManagerImpl"
                    : "com.branoro.msmartsdk.middleware.push.user.MSmartUserPushManagerImpl");
            sPushManager = (MSmartPushManager) proxyHandler.bind(object);
        }

        if (sPushManager == null) {
            throw new NullPointerException("reflect MSmartUserManager failed !");
        }
    }

    @Override
    public boolean handlePushMessage(String message) {
        return sPushManager.handlePushMessage(message);
    }

    @Override
    public void release() {
        // Delegates release but keeps sPushManager, so instances created afterwards reuse the same
        // delegate.
        sPushManager.release();
    }
}
