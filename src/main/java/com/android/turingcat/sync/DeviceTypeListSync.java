/*
 * Passes the device type list response straight to CmdHandler.handleGetDeviceTypeList and returns
 * 0, adding no pending work.
 */
package com.android.turingcat.sync;

import LogicLayer.CmdInterface.CmdHandler;

import com.android.turingcatlogic.sync.ISync;

import org.json.JSONObject;

/**
 * 同步设备类型列表
 */
public class DeviceTypeListSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        CmdHandler.handleGetDeviceTypeList(jsonObject);
        return 0;
    }
}
