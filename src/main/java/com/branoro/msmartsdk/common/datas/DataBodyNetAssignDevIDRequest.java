/*
 * Builds a fixed 38-byte request: the device SN in bytes 0–31 and a six-byte device ID in bytes
 * 32–37. Any part that is absent is left as zero bytes.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

/**
 * Lan
 * 分配ID获取设备信息请求
 */
@SuppressWarnings("unused")
public class DataBodyNetAssignDevIDRequest extends DataBodyNetAppliances {


    private static final long serialVersionUID = -2855074936475944440L;
    public final static int LENGTH_DEVICE_ID = 6;
    public final static int LENGTH_DEVICE_SN = 32;
    public String mDeviceSN;
    public String mDeviceID;

    @Override
    public byte[] toBytes() {

        byte[] bytes = new byte[LENGTH_DEVICE_SN+LENGTH_DEVICE_ID];

        // An SN of up to 32 characters is copied left-aligned, and the bytes after it stay zero.
        if (mDeviceSN != null && mDeviceSN.length() > 0 && mDeviceSN.length() <= LENGTH_DEVICE_SN) {
            System.arraycopy(mDeviceSN.getBytes(), 0, bytes, 0, mDeviceSN.getBytes().length);
        }
        if (mDeviceID != null && mDeviceID.length() > 0) {
            // Exactly six bytes are copied, so the array from Util.hexStringToBytes must hold at
            // least six.
            System.arraycopy(Util.hexStringToBytes(mDeviceID), 0, bytes, LENGTH_DEVICE_SN, LENGTH_DEVICE_ID);
        }

        return bytes;
    }

    @Override
    public DataBodyAppliances toObject(byte[] bytes) {

        return null;
    }

}
