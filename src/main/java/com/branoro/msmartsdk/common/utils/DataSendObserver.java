/*
 * Wraps one transport listener so that a subject can forward success or failure maps to it. A null
 * listener is allowed; notifications are then only logged.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import java.util.Map;

public class DataSendObserver {
    private MSmartTransportDataListener mCallBack;

    public DataSendObserver(MSmartTransportDataListener callBack){
        mCallBack = callBack;
    }

    public MSmartTransportDataListener getCallBack() {
        return mCallBack;
    }

    public void updateSuccess(Map<String, Object> receivedData){
        LogUtils.i(DataSendObserver.class.getSimpleName(), String.valueOf(mCallBack));
        if(mCallBack != null) {
            mCallBack.onSuccess(receivedData);
        }
    };

    public void updateFail(Map<String, Object> receivedData){
        LogUtils.i(DataSendObserver.class.getSimpleName(), String.valueOf(mCallBack));
        if(mCallBack != null) {
            mCallBack.onFailure(receivedData);
        }
    }
}
