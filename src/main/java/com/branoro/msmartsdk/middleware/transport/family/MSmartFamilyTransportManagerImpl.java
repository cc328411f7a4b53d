/*
 * Adapts the family transport layer to the public transport manager interface. Send calls go to a
 * FamilyTransportManager, push payloads go to a push manager proxy, and results fan out to
 * listeners through two subjects. Each data listener is handed to the family manager, which holds
 * one at a time, and is also wrapped as an observer of the send-result subject; status listeners
 * live only in the status subject. Construction needs the SDK context to be set first, then runs
 * release() before initialize() so EventBus registration and the family manager start from a known
 * state. A push login event tears the instance down: it releases, sends one status notification
 * and drops every status observer.
 */
package com.branoro.msmartsdk.middleware.transport.family;

import android.content.Context;

import com.branoro.msmartsdk.common.event.PushUserLoginEvent;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.interfaces.IInitialize;
import com.branoro.msmartsdk.common.interfaces.IRelease;
import com.branoro.msmartsdk.common.interfaces.ITransport;
import com.branoro.msmartsdk.common.utils.DataSendObserver;
import com.branoro.msmartsdk.common.utils.DataSendSubject;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SDKStatusObserver;
import com.branoro.msmartsdk.common.utils.SDKStatusSubject;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.proxy.MSmartPushManagerProxy;
import com.branoro.msmartsdk.middleware.push.MSmartPushManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.util.Map;

/**
 * Transport manager.[Family SDK]
 *
 */
public class MSmartFamilyTransportManagerImpl implements MSmartTransportManager, IRelease, IInitialize, ITransport {

    private static final String TAG = MSmartFamilyTransportManagerImpl.class.getSimpleName();
    private Context mContext = null;
    private FamilyTransportManager mFamilyTransportManager;
    private MSmartPushManager mSmartPushManager;
    private SDKStatusSubject mSDKStatusSubject;
    //集中经处理监听器
    private DataSendSubject mDataSendSubject;

    /**
     * Requires MSmartSDK.initSDKWithAppID to have run first; otherwise the context is null and
     * this throws NullPointerException before any member is built.
     */
    public MSmartFamilyTransportManagerImpl() {
        mContext = MSmartSDK.getInstance().getAppContext();
        if (mContext == null) {
            throw new NullPointerException("MSmart SDK is not initialized!");
        }
        mFamilyTransportManager = new FamilyTransportManager();
        mSmartPushManager = new MSmartPushManagerProxy();
        mSDKStatusSubject = new SDKStatusSubject();
        //集中经处理监听器
        mDataSendSubject = new DataSendSubject();

        // release() guards its EventBus call with isRegistered and its manager call with a null
        // check, so it does not fail on a new instance that has registered nothing yet.
        release();
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerDataResponseListener(MSmartTransportDataListener callBack) {
        Util.notNull(callBack, "registerDataResponseListener");
        LogUtils.d(TAG, "registerDataResponseListener :" + callBack.toString());
        //注册监听器
        mFamilyTransportManager.setDataResponseListener(callBack);
        // The family manager keeps only the latest listener, so a second registration replaces the
        // first there, while the subject keeps observers for both.
        mDataSendSubject.addObserver(new DataSendObserver(callBack));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterDataResponseListener(MSmartTransportDataListener callBack) {
        Util.notNull(callBack, "unregisterDataResponseListener");
        LogUtils.d(TAG, "unregisterDataResponseListener :" + callBack.toString());
        //移除监听器
        mFamilyTransportManager.setDataResponseListener(null);
        mDataSendSubject.deleteObserver(callBack);
    }

    /**
     * 通知发送数据成功
     *
     * @param response
     */
    @Override
    public void notifySendDataSuccess(Map<String, Object> response) {
        LogUtils.d(TAG, "Call notifySendDataSuccess !!!");
        //通知发送数据成功
        mDataSendSubject.notifySuccessObservers(response);
    }

    /**
     * 通知发送数据失败
     *
     * @param response
     */
    @Override
    public void notifySendDataFail(Map<String, Object> response) {
        LogUtils.d(TAG, "Call notifySendDataFail !!!");
        //通知发送数据失败
        mDataSendSubject.notifyFailObservers(response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() {
        mFamilyTransportManager.initialize();
        // The isRegistered check keeps repeated initialize() calls from registering this instance
        // twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.d(TAG, "new MSmartTransportManagerImpl().initialize() successfully.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int sendDataMessage(String dstSn, short messageType, byte[] pubToken, boolean cloud) {
        return mFamilyTransportManager.sendDataMessage(dstSn, messageType, pubToken, cloud);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerSDKUpdateListener(MSmartStatusNotifyListener callBack) {
        Util.notNull(callBack, "registerSDKUpdateListener");
        LogUtils.d(TAG, "registerSDKUpdateListener :" + callBack.toString());
        mSDKStatusSubject.addObserver(new SDKStatusObserver(callBack));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterSDKUpdateListener(MSmartStatusNotifyListener callBack) {
        Util.notNull(callBack, "unregisterSDKUpdateListener");
        LogUtils.d(TAG, "unregisterSDKUpdateListener :" + callBack.toString());
        mSDKStatusSubject.deleteObserver(callBack);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyStatus(int arg, Map<String, Object> data) {
        //通知状态更新监听器
        mSDKStatusSubject.notifyObservers(arg, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handlePushMessage(String data) {
        return mSmartPushManager.handlePushMessage(data);
    }

    /**
     * 处理其他登录事件通知 PUSH登录事件
     *
     * @param pushUserLoginEvent
     */
    public void onEventMainThread(PushUserLoginEvent pushUserLoginEvent) {
        LogUtils.d(TAG, "receive PushUserLoginEvent : " + pushUserLoginEvent.toString());
        // Unregisters from EventBus first, so no further push login events reach this instance
        // until initialize() is called again.
        release();
        //同一账户在其他终端登录，通知状态监听器后移除全部监听器
        mSDKStatusSubject.notifyObservers(6002, pushUserLoginEvent.getDataPush().getResponse());
        // Observers are removed only after the notification, so each status listener registered at
        // that moment receives this event exactly once.
        mSDKStatusSubject.deleteObservers();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mFamilyTransportManager != null) {
            //release transport manager.
            mFamilyTransportManager.release();
        }
        LogUtils.i(TAG, "release success");
    }
}
