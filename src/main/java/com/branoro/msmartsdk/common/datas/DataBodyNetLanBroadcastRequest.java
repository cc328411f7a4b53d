/*
 * Encodes the LAN broadcast body as the device type, then the SSID length, then the SSID bytes.
 * With no SSID it is just two bytes: the type and zero.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 发送局域网广播消息
 */
@SuppressWarnings("unused")
public class DataBodyNetLanBroadcastRequest extends DataBodyNetAppliances {


    private static final long serialVersionUID = 1213271632483225011L;

    public byte mDeviceType;

    public String mSSID;

    public byte mSSIDLength;

    public final static int LENGTH_DEVICE_TYPE = 1;

    /**
     * Starts at SEND_FREQUENCY, a compile-time constant, so using it above its declaration is
     * allowed.
     */
    public long mFrequency = SEND_FREQUENCY;

    public final static long SEND_FREQUENCY = 5000;

    public final static int LENGTH_SSID_SIZE = 1;

    @Override
    public String toString() {
        return new StringBuffer().append("DataBodyNetLanBroadcastRequest").append("<")
                .append("mFrequency:").append(mFrequency)
                .append("mDeviceType:").append(mDeviceType)
                .append("mSSIDLength:").append(mSSIDLength)
                .append("mSSID:").append(mSSID)
                .append(super.toString())
                .append(">").toString();
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes;
        if (mSSID != null) {
            bytes = new byte[LENGTH_SSID_SIZE + LENGTH_DEVICE_TYPE + mSSID.getBytes().length];
            // The length byte is cast from the encoded SSID length, keeping its low eight bits;
            // "Home" gives [type, 4, 'H', 'o', 'm', 'e'].
            bytes[1] = (byte) mSSID.getBytes().length;
            System.arraycopy(mSSID.getBytes(), 0, bytes, LENGTH_DEVICE_TYPE + LENGTH_SSID_SIZE, mSSID.getBytes().length);
        } else {
            bytes = new byte[LENGTH_SSID_SIZE + LENGTH_DEVICE_TYPE];
            bytes[1] = (byte) 0;
        }

        bytes[0] = mDeviceType;

        return bytes;
    }

    @Override
    public DataBodyAppliances toObject(byte[] bytes) {
        // Parsing yields null; only toBytes produces data for this body.
        return null;
    }

}
