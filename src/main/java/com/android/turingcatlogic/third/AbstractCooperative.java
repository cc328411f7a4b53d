/*
 * Gives every method of ICooperative and IThirdSubject an empty body. Lifecycle and observer calls
 * do nothing, bind and isInit return false, getList returns null and getTuringcatDeviceType
 * returns 0. Subclasses override only the calls they support.
 */
package com.android.turingcatlogic.third;

import android.content.Context;

import java.util.List;

public class AbstractCooperative implements ICooperative, IThirdSubject {
    @Override
    public void init(Context context) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean bind(Ap ap) {
        return false;
    }

    @Override
    public void remove(String id) {

    }

    @Override
    public List<Object> getList() {
        // Callers must be ready for null here.
        return null;
    }

    @Override
    public void setOnBindResultListener(OnBindResultListener listener) {

    }

    @Override
    public int getTuringcatDeviceType(String deviceType, String subDeviceType) {
        return 0;
    }

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public void addObserver(IThirdObserver observer) {

    }

    @Override
    public void removeObserver(IThirdObserver observer) {

    }

    @Override
    public void notifyUpdate(int applianceType, Object object) {

    }
}
