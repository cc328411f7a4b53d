/*
 * Parses a fixed 40-byte router request: a 6-byte router ID, the type flag, the SSID length, then
 * the SSID and the reserve sharing the last 32 bytes. Null or any other length returns null.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 发送局域网设备的Router和UserInfo的数据请求
 */
@SuppressWarnings("unused")
public class DataBodyNetLanRouterRequest extends DataBodyNetAppliances {


    private static final long serialVersionUID = 1213271632483225011L;

    public String mRouterID;

    public byte mTypeFlag;

    public byte mSSIDLength;

    public String mReserve;

    public String mSSID;

    public final static int LENGTH_SSID_SIZE = 1;

    public final static int LENGTH_ROUTER_ID = 6;

    public final static int LENGTH_TYPE_FLAG = 1;

    public final static int LENGTH_TOTAL = 40;


    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DataBodyAppliances toObject(byte[] bytes) {
        if (bytes != null) {
            if (bytes.length != LENGTH_TOTAL) {
                return null;
            } else {
                mRouterID = new String(bytes, 0, LENGTH_ROUTER_ID);
                mTypeFlag = bytes[6];
                mSSIDLength = bytes[7];
                // A length of 0 or above 32 leaves mSSID unset. As a signed byte, lengths of 128
                // or more read as negative and are also skipped.
                if (mSSIDLength > 0 && mSSIDLength <= 32) {
                    mSSID = new String(bytes, 8, mSSIDLength);
                }
                // With SSID length 10 the reserve is the last 22 bytes, 18–39; with length 0 it is
                // all 32 bytes from 8.
                int nReserveLength = 32 - mSSIDLength;
                if (nReserveLength > 0 && nReserveLength <= 32) {
                    mReserve = new String(bytes, LENGTH_TOTAL - nReserveLength, nReserveLength);
                }
            }
        } else {
            return null;
        }
        return this;
    }

}
