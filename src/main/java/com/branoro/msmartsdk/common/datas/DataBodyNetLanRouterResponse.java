/*
 * Encodes the 40-byte reply: the user ID right-aligned in bytes 0–5, the type flag at 6, the
 * user-name length at 7, the name from 8, and reserve bytes in what remains. Unused bytes stay
 * zero.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 发送局域网设备的Router和UserInfo的数据的响应
 */
@SuppressWarnings("unused")
public class DataBodyNetLanRouterResponse extends DataBodyNetAppliances {


    private static final long serialVersionUID = -4853148886358801337L;

    public byte mTypeFlag;

    public String mReserve;

    public String mUserID;

    public String mUserName;

    public final static int LENGTH_USER_NAME_SIZE = 1;

    public final static int LENGTH_USER_ID = 6;

    public final static int LENGTH_TYPE_FLAG = 1;

    public final static int LENGTH_TOTAL = 40;


    @Override
    public byte[] toBytes() {
        byte[] bytes;
        bytes = new byte[LENGTH_TOTAL];
        if (mUserID != null && mUserID.length() <= LENGTH_USER_ID) {
            // A shorter ID is padded with leading zero bytes, so "42" fills bytes 4 and 5.
            System.arraycopy(mUserID.getBytes(), 0, bytes, LENGTH_USER_ID - mUserID.length(), mUserID.length());
        }

        bytes[LENGTH_USER_ID] = mTypeFlag;

        if (mUserName != null && mUserName.length() > 0) {
            // The name length is capped at 40 − 6 − 1 − 1 = 32, so the name ends by byte 39.
            bytes[LENGTH_USER_ID + LENGTH_TYPE_FLAG] = (byte) Math.min(mUserName.getBytes().length, LENGTH_TOTAL - LENGTH_USER_ID - LENGTH_TYPE_FLAG - LENGTH_USER_NAME_SIZE);
        } else {
            bytes[LENGTH_USER_ID + LENGTH_TYPE_FLAG] = (byte) 0;
        }

        if (mUserName != null) {
            System.arraycopy(mUserName.getBytes(), 0, bytes, LENGTH_USER_ID + LENGTH_TYPE_FLAG + 1, bytes[LENGTH_USER_ID + LENGTH_TYPE_FLAG]);
        }


        if (mReserve != null) {
            // The reserve starts right after the name and is cut to the bytes left: with a 10-byte
            // name it starts at 18 and takes at most 22 bytes.
            System.arraycopy(mReserve.getBytes(), 0, bytes, bytes[LENGTH_USER_ID + LENGTH_TYPE_FLAG] + LENGTH_USER_ID + LENGTH_TYPE_FLAG + 1, Math.min(mReserve.getBytes().length, LENGTH_TOTAL - bytes[LENGTH_USER_ID + LENGTH_TYPE_FLAG] - LENGTH_USER_ID - LENGTH_TYPE_FLAG - 1));
        }
        return bytes;
    }

    @Override
    public DataBodyNetLanBroadcastResponse toObject(byte[] bytes) {
        return null;
    }

}
