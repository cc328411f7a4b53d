/*
 * Lifecycle contract for an external device source. It covers initialising with a Context,
 * starting, stopping and releasing the source, binding or removing devices, and mapping brand and
 * appliance strings to a device type.
 */
package com.android.turingcatlogic.third;

import android.content.Context;

import java.util.List;

public interface ICooperative {
    void init(Context context);

    /**
     * 用于新增或更新设备。
     */
    boolean bind(Ap ap);

    void remove(String id);

    void stop();

    void start();

    void release();

    boolean isInit();

    int getTuringcatDeviceType(String brandType, String applianceType);

    void setOnBindResultListener(OnBindResultListener listener);

    List<Object> getList();
}
