/*
 * Routes data between the SDK transport manager and the card and control fragments registered per
 * device id in two shared static maps. Fragments are added or re-keyed through the static map
 * helpers. The instance method initTransportManager registers one listener whose success and
 * failure callbacks look up the fragment for the reported device and pass payloads on through
 * callData. switchTransparent sends outgoing commands and does nothing until initTransportManager
 * has set the manager. Push messages arrive through handlePro2BasePush and go to both fragments of
 * the device.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.openapi.plugin.MSmartJumpOtherPluginListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.util.HashMap;
import java.util.Map;

public class TransportUtil {
    private static final String TAG = "TransportUtil";

    /**
     * Lazily created shared instance returned by getTransportUtil; it holds the transport manager
     * used by switchTransparent.
     */
    private static TransportUtil mTransportUtil = null;
    /**
     * Card fragments keyed by device id; every reader casts the value to MyCardFragment, so an
     * entry of another Fragment type would fail at that cast.
     */
    public static Map<String, Object> mDeviceCardMap = null;
    /**
     * Control fragments keyed by device id, read back as MyCardFragment just like the card map.
     */
    public static Map<String, Object> mDeviceControlMap = null;

    private static String mDeviceId= "";

    MSmartTransportManager transportManager;

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads that
     * both saw null from each building an instance. The context serves only as the lock object.
     */
    public static TransportUtil getTransportUtil(Context context){
        if (mTransportUtil == null) {
            synchronized (context) {
                if (mTransportUtil == null) {
                    mTransportUtil = new TransportUtil();
                }
            }
        }
        return mTransportUtil;
    }

    /**
     * Creates the map on first use, so callers never get null even before anything has been
     * inserted.
     */
    public static Map<String, Object> getDeviceCardMap() {
        if (mDeviceCardMap == null) {
            mDeviceCardMap = new HashMap<>();
        }
        return mDeviceCardMap;
    }

    public static Map<String, Object> getDeviceControlMap() {
        if (mDeviceControlMap == null) {
            mDeviceControlMap = new HashMap<>();
        }
        return mDeviceControlMap;
    }


    /**
     * isCard picks the map; a second insert for the same device id and kind replaces the earlier
     * fragment.
     */
    public static void insertMap(String deviceId, Fragment fragment, boolean isCard){
        if (isCard) {
            getDeviceCardMap().put(deviceId, fragment);
        } else {
            getDeviceControlMap().put(deviceId, fragment);
        }
    }

    public static void removeMap(String deviceId, boolean isCard){
        if (isCard) {
            getDeviceCardMap().remove(deviceId);
        } else {
            getDeviceControlMap().remove(deviceId);
        }
    }

    /**
     * Empties both maps but keeps the map objects, so the getters return the same instances
     * afterwards.
     */
    public static void clearMap(){
        getDeviceCardMap().clear();
        getDeviceControlMap().clear();
    }
    /**
     * Moves each fragment from the old key to the new one and tells it its new id. A map with no
     * entry under oldDeviceId is left unchanged. An entry already under newDeviceId is
     * overwritten. If both ids are equal, the remove and put leave the entry where it was.
     */
    public static void updateMapDeviceId(String newDeviceId, String oldDeviceId){
        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
        Map<String, Object> deviceControlMap = TransportUtil.getDeviceControlMap();
        MyCardFragment cardFragment = (MyCardFragment)deviceCardMap.get(oldDeviceId);
        MyCardFragment controlFragment = (MyCardFragment)deviceControlMap.get(oldDeviceId);
        if (cardFragment != null) {
            cardFragment.updateDeviceId(newDeviceId);
            deviceCardMap.remove(oldDeviceId);
            deviceCardMap.put(newDeviceId, cardFragment);
        }
        if (controlFragment != null) {
            controlFragment.updateDeviceId(newDeviceId);
            deviceControlMap.remove(oldDeviceId);
            deviceControlMap.put(newDeviceId, controlFragment);
        }
    }
    /**
     * Only the card map is consulted; a device with just a control fragment is not refreshed.
     */
    public static void onRefreshFragment(String deviceId){
        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
        MyCardFragment cardFragment = (MyCardFragment)deviceCardMap.get(deviceId);
        if (cardFragment != null) {
            cardFragment.onRefresh();
        }
    }

    /**
     * Tells each fragment registered under deviceId to take that id as its current one; a missing
     * fragment is skipped.
     */
    public static void openDeviceId(String deviceId){
        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
        Map<String, Object> deviceControlMap = TransportUtil.getDeviceControlMap();
        MyCardFragment cardFragment = (MyCardFragment)deviceCardMap.get(deviceId);
        MyCardFragment controlFragment = (MyCardFragment)deviceControlMap.get(deviceId);
        if (cardFragment != null) {
            cardFragment.setCurDeviceId(deviceId);
        }
        if (controlFragment != null) {
            controlFragment.setCurDeviceId(deviceId);
        }
    }

    /**
     * Unlike removeMap, drops the device from both maps at once.
     */
    public static void removeFragment(String deviceId){
        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
        Map<String, Object> deviceControlMap = TransportUtil.getDeviceControlMap();
        deviceCardMap.remove(deviceId);
        deviceControlMap.remove(deviceId);
    }

    /**
     * Unlike onRefreshFragment, asks the card fragment to refresh through callData with
     * TO_REFRESH, the text "refresh" and command id 0.
     */
    public static void refreshFragment(String deviceId){
        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
        MyCardFragment cardFragment = (MyCardFragment)deviceCardMap.get(deviceId);
        if (cardFragment != null) {
            cardFragment.callData(MyCardFragment.TO_REFRESH, "refresh",0);
        }
    }

    public void switchTransparent(String deviceId, short commandId, byte[] message) {
        Log.d(TAG,"switchTransparent(),deviceId------------------------:"+deviceId+
                " commandId "+(int)commandId);
        if(transportManager == null)
            return;
        // The final false is passed through to the manager as given.
        transportManager.sendDataMessage(deviceId, commandId, message, false);
    }

    /**
     * The context parameter is not used. The listener is captured by the failure callback and may
     * be null.
     */
    public void initTransportManager(Context context, final MSmartJumpOtherPluginListener listener) {
        transportManager = MSmartSDK.getInstance().getTransportManager();

        // register callback
        if(transportManager != null) {
            transportManager.registerDataResponseListener(new MSmartTransportDataListener() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    // A null result is ignored. The message id must be stored as a Short, because
                    // the cast unboxes it.
                    if (result != null) {
                        String devId = (String) result.get(Code.BUNDLE_KEY_DEVICE_ID);
                        byte[] data = (byte[]) result.get(Code.BUNDLE_KEY_DATA);
                        short commandId = (short) result.get(Code.BUNDLE_KEY_MESSAGE_ID);
                        LogUtils.d(TAG, "---------------------Transport onSuccess(). devId:" + devId
                                + ",data:" + Util.bytesToDecString(data) + ",commandId:" + commandId);
                        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
                        Map<String, Object> deviceControlMap = TransportUtil.getDeviceControlMap();
                        MyCardFragment cardFragment = (MyCardFragment)deviceCardMap.get(devId);
                        MyCardFragment controlFragment = (MyCardFragment)deviceControlMap.get(devId);
                        // Nothing is delivered, and no command id is cleared, unless the payload
                        // is non-empty and its first byte is 0xAA.
                        if (data != null && data.length > 0 && data[0] == (byte) 0xAA) {
                            //成功
                            if (cardFragment != null) {
                                // A visible fragment that is still waiting for this command id
                                // gets the payload as its callback. Otherwise a visible fragment
                                // gets it as unsolicited data, but only when the payload has more
                                // than 9 bytes and byte index 9 is neither 0x03 nor 0x02. A hidden
                                // fragment gets nothing.
                                if (cardFragment.checkCommandIds(commandId) && cardFragment.isVisible()) {
                                    LogUtils.d(TAG, "----------CALL_BACK_FUNCTION------------ "
                                            + Util.bytesToDecString(data, true));
                                    cardFragment.callData(MyCardFragment.CALL_BACK_FUNCTION, Util.bytesToDecString(data, true), commandId);
                                } else {
                                    if (cardFragment.isVisible() && data.length > 9 && data[9] != 0x03 && data[9] != 0x02) {
                                        LogUtils.d(TAG, "----------CALL_RECEIVE------------ "
                                                + Util.bytesToDecString(data, true));
                                        cardFragment.callData(MyCardFragment.CALL_RECEIVE, Util.bytesToDecString(data, true), commandId);
                                    }
                                }
                                // Runs whether or not anything was delivered, so a reply to a
                                // hidden fragment still clears its pending id. The id is passed as
                                // decimal text, e.g. command 5 becomes "5".
                                cardFragment.removeCommandIds(commandId + "");
                            }

                            // Control fragments get the same handling as the card fragment,
                            // independently, so both can receive the same payload.
                            if (controlFragment != null) {
                                if (controlFragment.checkCommandIds(commandId) && controlFragment.isVisible()) {
                                    LogUtils.d(TAG, "----------CALL_BACK_FUNCTION------------ "
                                            + Util.bytesToDecString(data, true));
                                    controlFragment.callData(MyCardFragment.CALL_BACK_FUNCTION, Util.bytesToDecString(data, true), commandId);
                                } else {
                                    if (controlFragment.isVisible() && data.length > 9 && data[9] != 0x03 && data[9] != 0x02) {
                                        LogUtils.d(TAG, "fragment " + cardFragment + "----------CALL_RECEIVE------------ "
                                                + Util.bytesToDecString(data, true));
                                        controlFragment.callData(MyCardFragment.CALL_RECEIVE, Util.bytesToDecString(data, true), commandId);
                                    }
                                }
                                controlFragment.removeCommandIds(commandId + "");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Map<String, Object> result) {
                    // Only the card fragment is consulted on failure. The error code must be
                    // stored as an Integer and the message id as a Short for the unboxing casts.
                    if (result != null) {
                        String devId = (String) result.get(Code.BUNDLE_KEY_DEVICE_ID);
                        Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
                        MyCardFragment cardFragment = (MyCardFragment)deviceCardMap.get(devId);
                        int errorCode = (int)result.get(Code.BUNDLE_KEY_ERROR_CODE);
                        String errorMsg = (String)result.get(Code.BUNDLE_KEY_ERROR_MSG);
                        short commandId = (short)result.get(Code.BUNDLE_KEY_MESSAGE_ID);
                        LogUtils.d(TAG, "------Transport onError(),errorCode:" + errorCode+
                                "devId "+devId+",commandId:"+commandId);
                        if (cardFragment != null) {
                            LogUtils.d(TAG, "Transport onError(),errorCode:" + errorCode + ",msg:" + errorMsg);
                            // Acts when a listener exists and the card awaits this command id, or
                            // when the code is 4032, 4106 or 1009 regardless of the listener. The
                            // pending command id is not removed on this path.
                            if ((listener != null && cardFragment.checkCommandIds(commandId))
                                    || errorCode == 4032 || errorCode == 4106 ||
                                    errorCode == 1009) {
                                LogUtils.d(TAG, "JumpOtherPlugin:" + errorCode + ",msg:" + errorMsg);
                                if(errorCode == 4032 || errorCode == 4106 ||
                                        errorCode == 1009) {
                                    LogUtils.e(TAG, "send data timeout!");
                                    LogUtils.d(TAG, "----------CALL_RECEIVE------------:" +" null ");
                                    // For those three codes the card gets an empty CALL_RECEIVE,
                                    // so it still receives a reply for the command.
                                    cardFragment.callData(MyCardFragment.CALL_RECEIVE, "", commandId);
                                }

                                LogUtils.d(TAG, "JumpOtherPlugin:" + errorCode + ",msg:" + errorMsg);
                                if (listener != null) {
                                    // The device id is inserted without quotes, e.g. code 4032 and
                                    // device abc give error?{"errorCode":4032,"deviceId":abc}.
                                    listener.JumpOtherPlugin( "error?{"
                                            +"\"errorCode\":"+errorCode+",\""
                                            +   "deviceId\":"+devId+"}");
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards a pro2base push message to the device's card and control fragments.
     */
    public static void handlePro2BasePush(Map<String, Object> result) {
        // Every map entry is logged first. The device key is read from "pid", and the pushed
        // fields are read as strings and combined by PluginUtil.getPro2BaseMessage.
        LogUtils.d(TAG, "CALL handlePro2BasePush");
        if (result != null) {
            for (Map.Entry<String, Object> stringObjectEntry : result.entrySet()) {
                LogUtils.d(TAG, "handlePro2BasePush---------:" + "key" + stringObjectEntry.getKey() + ",value:" +
                        stringObjectEntry.getValue());
            }

            String devId = (String) result.get("pid");
            // Pushes do not answer a sent command, so 0 is passed as the command id.
            short commandId = 0;
            String type = (String) result.get("type");
            String title = (String) result.get("title");
            String content = (String) result.get("content");
            String time = (String) result.get("time");
            String data = PluginUtil.getPro2BaseMessage(type,title,content,time,devId);
            LogUtils.d(TAG, "handlePro2BasePush------data---" + data);
            Map<String, Object> deviceCardMap = TransportUtil.getDeviceCardMap();
            Map<String, Object> deviceControlMap = TransportUtil.getDeviceControlMap();
            MyCardFragment cardFragment = (MyCardFragment) deviceCardMap.get(devId);
            MyCardFragment controlFragment = (MyCardFragment) deviceControlMap.get(devId);
            // Unlike transport replies, pushes skip the visibility and pending-command checks and
            // go to every registered fragment of the device.
            if (cardFragment != null) {
                LogUtils.d(TAG, "handlePro2BasePush------TO_RECIEVE_APNS------cardFragemt------");
                cardFragment.callData(MyCardFragment.TO_RECEIVE_APNS, data, commandId);
            }
            if (controlFragment != null) {
                LogUtils.d(TAG, "handlePro2BasePush------TO_RECIEVE_APNS------controlFragemt------");
                controlFragment.callData(MyCardFragment.TO_RECEIVE_APNS, data, commandId);
            }
        }
    }

}
