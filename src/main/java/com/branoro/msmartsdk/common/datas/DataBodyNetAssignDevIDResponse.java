/*
 * Parses the reply to the ID assignment request: a payload of exactly six bytes becomes mDeviceID,
 * as a hex string from Util.bytesToHexString.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

/**
 * Lan
 * 分配ID获取设备信息响应
 *  GetDevID
 */
@SuppressWarnings("unused")
public class DataBodyNetAssignDevIDResponse extends DataBodyNetAppliances{


    private static final long serialVersionUID = 1637071464280370423L;
    public final static int LENGTH_DEVICE_ID = 6;
    public String mDeviceID;

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DataBodyAppliances toObject(byte[] bytes) {
        if (bytes != null) {
            if (bytes.length == LENGTH_DEVICE_ID) {
                mDeviceID = Util.bytesToHexString(bytes);
            }
        }
        // Returns null even after parsing, so callers read mDeviceID from this instance.
        return null;
    }

}
