/*
 * Forwards transport calls to a transport-manager implementation that is loaded by class name at
 * run time, with BuildConfig.isFamilyType choosing the family or the user variant. create() must
 * run first. Until it has built the target, the notify, initialize and release calls do nothing,
 * sendDataMessage returns -1 and handlePushMessage returns false. Listener registrations are
 * recorded in two static lists shared by every instance, so listeners added before create() are
 * replayed onto the new target. Each target method is looked up by reflection on its first use and
 * kept in a field for later calls.
 */
package com.branoro.msmartsdk.middleware.proxy;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.interfaces.IInitialize;
import com.branoro.msmartsdk.common.interfaces.IRelease;
import com.branoro.msmartsdk.common.interfaces.ITransport;
import com.branoro.msmartsdk.common.utils.HelperReflect;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSmartTransportManagerProxy implements MSmartTransportManager, IInitialize, IRelease, ITransport {

    private static final String TAG = MSmartTransportManagerProxy.class.getSimpleName();

    /**
     * Data listeners seen by any instance, kept in the order they were added and without
     * duplicates. create() replays them, and unregistering removes them so a later create() does
     * not replay them.
     */
    private static List<MSmartTransportDataListener> sSendDataMapListenerList = new ArrayList<>();

    /**
     * Status listeners, kept under the same rules as the data-listener list above.
     */
    private static List<MSmartStatusNotifyListener> sStatusNotifyListenerList = new ArrayList<>();

    /**
     * Target built by create(). It is null before then, and every forwarding method checks it
     * first.
     */
    private Object mTransportManager;

    private Class mTransportManagerClass;

    /**
     * Each Method field below starts null. The matching forwarding method fills it the first time
     * it runs with a target, and later calls reuse it.
     */
    private Method mRegisterDataResponseListenerMethod;

    private Method mUnRegisterDataResponseListenerMethod;

    private Method mNotifySendDataSuccessMethod;

    private Method mNotifySendDataFailMethod;

    private Method mSendDataMessageMethod;

    private Method mRegisterSDKUpdateListenerMethod;

    private Method mUnRegisterSDKUpdateListenerMethod;

    private Method mNotifyStatusMethod;

    private Method mHandlePushMessageMethod;

    private Method mInitTransportManagerMethod;

    private Method mReleaseTransportManagerMethod;

    public void create() {
        // The flag picks which implementation class name is loaded. Both classes are reached only
        // through reflection.
        if (BuildConfig.isFamilyType) {
            mTransportManager = HelperReflect.getObject("com.branoro.msmartsdk.middleware.transport.family.MSmartFamilyTransportManagerImpl");
        } else {
            mTransportManager = HelperReflect.getObject("com.branoro.msmartsdk.middleware.transport.user.MSmartUserTransportManagerImpl");
        }

        // Failing here stops mTransportManagerClass from staying null, since every later getMethod
        // lookup takes it as its class argument.
        if (mTransportManager == null) {
            throw new NullPointerException("reflect MSmartTransportManager failed !");
        }
        mTransportManagerClass = mTransportManager.getClass();

        // hand over listeners that were registered before the manager existed
        for (MSmartTransportDataListener mSmartSendDataMapListener : sSendDataMapListenerList) {
            // The callback is already in the list, so the contains check skips the add and the
            // list is not modified while this loop walks it. Only the forward to the target takes
            // effect.
            registerDataResponseListener(mSmartSendDataMapListener);
        }

        for (MSmartStatusNotifyListener mSmartStatusNotifyListener : sStatusNotifyListenerList) {
            registerSDKUpdateListener(mSmartStatusNotifyListener);
        }
    }

    @Override
    public void registerDataResponseListener(MSmartTransportDataListener callBack) {
        // A null callback is not recorded, but when a target exists it is still passed on to it.
        if (callBack != null && !sSendDataMapListenerList.contains(callBack)) {
            sSendDataMapListenerList.add(callBack);
        }

        // Before create() this call only records the listener, and create() forwards it later.
        if (mTransportManager != null) {
            if (mRegisterDataResponseListenerMethod == null) {
                mRegisterDataResponseListenerMethod = HelperReflect.getMethod(mTransportManagerClass, "registerDataResponseListener", MSmartTransportDataListener.class);
            }
            HelperReflect.invoke(mTransportManager, mRegisterDataResponseListenerMethod, callBack);
        }
    }

    @Override
    public void unregisterDataResponseListener(MSmartTransportDataListener callBack) {
        // Removing the listener from the static list keeps a later create() from replaying it.
        if (callBack != null && sSendDataMapListenerList.contains(callBack)) {
            sSendDataMapListenerList.remove(callBack);
        }

        if (mTransportManager != null) {
            if (mUnRegisterDataResponseListenerMethod == null) {
                mUnRegisterDataResponseListenerMethod = HelperReflect.getMethod(mTransportManagerClass, "unregisterDataResponseListener", MSmartTransportDataListener.class);
            }
            HelperReflect.invoke(mTransportManager, mUnRegisterDataResponseListenerMethod, callBack);
        }
    }

    /**
     * Silently ignored before create(), as notifySendDataFail is.
     */
    @Override
    public void notifySendDataSuccess(Map<String, Object> data) {
        if (mTransportManager != null) {
            if (mNotifySendDataSuccessMethod == null) {
                mNotifySendDataSuccessMethod = HelperReflect.getMethod(mTransportManagerClass, "notifySendDataSuccess", Map.class);
            }
            HelperReflect.invoke(mTransportManager, mNotifySendDataSuccessMethod, data);
        }
    }

    @Override
    public void notifySendDataFail(Map<String, Object> data) {
        if (mTransportManager != null) {
            if (mNotifySendDataFailMethod == null) {
                mNotifySendDataFailMethod = HelperReflect.getMethod(mTransportManagerClass, "notifySendDataFail", Map.class);
            }
            HelperReflect.invoke(mTransportManager, mNotifySendDataFailMethod, data);
        }
    }

    /**
     * Returns -1 when no target exists and the target's int result otherwise, so create() must run
     * before any send.
     */
    @Override
    public int sendDataMessage(String deviceId, short messageId, byte[] data,
                               boolean isViaWan) {
        if (mTransportManager == null) {
            return -1;
        }

        if (mSendDataMessageMethod == null) {
            // The lookup uses the primitive types short and boolean, so it matches only a target
            // method declared with exactly those parameter types.
            mSendDataMessageMethod = HelperReflect.getMethod(mTransportManagerClass, "sendDataMessage", String.class, short.class, byte[].class, boolean.class);
        }

        return (int) HelperReflect.invoke(mTransportManager, mSendDataMessageMethod, deviceId, messageId, data, isViaWan);
    }

    @Override
    public void registerSDKUpdateListener(MSmartStatusNotifyListener callBack) {
        if (callBack != null && !sStatusNotifyListenerList.contains(callBack)) {
            sStatusNotifyListenerList.add(callBack);
        }

        if (mTransportManager != null) {
            if (mRegisterSDKUpdateListenerMethod == null) {
                mRegisterSDKUpdateListenerMethod = HelperReflect.getMethod(mTransportManagerClass, "registerSDKUpdateListener", MSmartStatusNotifyListener.class);
            }
            HelperReflect.invoke(mTransportManager, mRegisterSDKUpdateListenerMethod, callBack);
        }
    }

    @Override
    public void unregisterSDKUpdateListener(MSmartStatusNotifyListener callBack) {
        if (callBack != null && sStatusNotifyListenerList.contains(callBack)) {
            sStatusNotifyListenerList.remove(callBack);
        }

        if (mTransportManager != null) {
            if (mUnRegisterSDKUpdateListenerMethod == null) {
                mUnRegisterSDKUpdateListenerMethod = HelperReflect.getMethod(mTransportManagerClass, "unregisterSDKUpdateListener", MSmartStatusNotifyListener.class);
            }
            HelperReflect.invoke(mTransportManager, mUnRegisterSDKUpdateListenerMethod, callBack);
        }
    }

    @Override
    public void notifyStatus(int statusCode, Map<String, Object> data) {
        if (mTransportManager != null) {
            if (mNotifyStatusMethod == null) {
                // The int and Map parameter types must match the target's declared signature
                // exactly for the lookup to find it.
                mNotifyStatusMethod = HelperReflect.getMethod(mTransportManagerClass, "notifyStatus", int.class, Map.class);
            }
            HelperReflect.invoke(mTransportManager, mNotifyStatusMethod, statusCode, data);
        }
    }

    /**
     * Returns false when no target exists, otherwise the boolean that the target's
     * handlePushMessage returns.
     */
    @Override
    public boolean handlePushMessage(String message) {
        if (mTransportManager == null) {
            return false;
        }

        if (mHandlePushMessageMethod == null) {
            mHandlePushMessageMethod = HelperReflect.getMethod(mTransportManagerClass, "handlePushMessage", String.class);
        }
        return (boolean) HelperReflect.invoke(mTransportManager, mHandlePushMessageMethod, message);
    }

    /**
     * initialize does not call create(). If it runs first, nothing happens, so the order must be
     * create() and then initialize().
     */
    @Override
    public void initialize() {
        if (mTransportManager != null) {
            if (mInitTransportManagerMethod == null) {
                mInitTransportManagerMethod = HelperReflect.getMethod(mTransportManagerClass, "initialize");
            }
            HelperReflect.invoke(mTransportManager, mInitTransportManagerMethod);
        }
    }

    /**
     * release forwards to the target but leaves the target, the cached methods and both static
     * listener lists in place.
     */
    @Override
    public void release() {
        if (mTransportManager != null) {
            if (mReleaseTransportManagerMethod == null) {
                mReleaseTransportManagerMethod = HelperReflect.getMethod(mTransportManagerClass, "release");
            }
            HelperReflect.invoke(mTransportManager, mReleaseTransportManagerMethod);
        }
    }
}
