/*
 * Keeps one cooperative per third-party id, created on first request under the instance lock so
 * concurrent callers get the same object. The SDK's id gets a SdkCooperative, and every other id
 * gets a plain AbstractCooperative.
 */
package com.android.turingcatlogic.third;

import android.util.SparseArray;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 第三方厂商接入的入口：每个第三方 id 对应一个合作方对象，第一次取用时创建，之后共用。
 * id 1 是设备 SDK（SdkCooperative），其余 id 没有合作方实现。
 */
public class ThirdManager {
    /**
     * volatile for the double-checked getInstance.
     */
    private static volatile ThirdManager instance;
    private final SparseArray<AbstractCooperative> cooperatives = new SparseArray<AbstractCooperative>();

    private ThirdManager() {
    }

    public static ThirdManager getInstance() {
        if (instance == null) {
            synchronized (ThirdManager.class) {
                if (instance == null) {
                    instance = new ThirdManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized because SparseArray is not thread-safe, and the get-then-put must be atomic so
     * no id ever gets two cooperatives.
     */
    public synchronized AbstractCooperative getCooperative(int thirdId) {
        AbstractCooperative cooperative = cooperatives.get(thirdId);
        if (cooperative == null) {
            cooperative = thirdId == SensorApplianceContent.THIRDID_MIDEA ? new SdkCooperative() : new AbstractCooperative();
            cooperatives.put(thirdId, cooperative);
        }
        return cooperative;
    }
}
