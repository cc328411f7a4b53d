/*
 * Turns a numeric control command into an action on a device by one of two paths. Subclasses whose
 * isMideaSDKControl returns true apply the command inside setControlData themselves. For the
 * others, setControlData edits the shared data array, and generateData then wraps that array in a
 * frame with a header, a type byte, reserved bytes, a message type and a checksum, which is sent
 * through the MSmartSDK transport manager. The boolean result tells whether the command was
 * recognised and, on the frame path, whether a frame was built and handed on.
 */
package com.android.turingcatlogic.third;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartssk.common.util.Util;

public abstract class AbstractBaseControl implements IControl{

    private static final int HEAD = 0xAA;
    private static final int INDEX_HEAD = 0;
    private static final int INDEX_LENGTH = 1;
    private static final int INDEX_TYPE = 2;
    private static final int KEEP = 0;
    private static final int INDEX_MESSAGE_TYPE = 9;
    private static final int TYPE_CONTROL = 2;
    /**
     * Payload that subclasses edit; its last byte is kept free for the CRC8 value written while
     * the frame is built.
     */
    protected byte[] data;
    /**
     * Position in the params of controlDevice that holds the send id.
     */
    protected static final int INDEX_DEVICEID = 0;

    @Override
    public boolean controlDevice(int turingcatControlType, String... params) {
        boolean isSuccess = false;
        if (isMideaSDKControl()) {
            isSuccess = setControlData(turingcatControlType);
        } else {
            // On this path params must contain at least one element.
            String sendId = params[INDEX_DEVICEID];
            byte[] sendData = generateData(turingcatControlType);
            if (sendData != null) {
                MSmartSDK.getInstance().getTransportManager().sendDataMessage(sendId, (short)0, sendData, false);
                // Success here only means the frame was handed to the transport manager.
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    abstract byte getType();

    abstract boolean setControlData(int type);

    /**
     * Frame layout is header at index 0, length at 1, type at 2, reserved bytes at 3 to 8, message
     * type at 9, the data array from 10, and the checksum last. For example, a 25-byte data array
     * gives a 36-byte frame whose length byte is 35. Returns null when setControlData does not
     * recognise the command.
     */
    private byte[] generateData(int type) {
        byte[] sendData = null;
        boolean findContent = setControlData(type);
        if (findContent) {
            // Overwrites the last data byte, so subclasses must not rely on that slot.
            data[data.length - 1] = CRC8.calcCrc8(data, 0, data.length - 1);
            sendData = new byte[1 + //head
                1 + //data length
                1 + //type
                (1 + 4 + 1) + //keep
                1 + //message type
                data.length + //operation data
                1 //checksum
            ];
            for (byte b : sendData) {
                b = KEEP;
            }
            sendData[INDEX_HEAD] = (byte)HEAD;
            // Counts every byte after the header.
            sendData[INDEX_LENGTH] = (byte)(sendData.length - 1);
            sendData[INDEX_TYPE] = getType();
            sendData[INDEX_MESSAGE_TYPE] = TYPE_CONTROL;
            for (int i = 0; i < data.length; i++) {
                sendData[INDEX_MESSAGE_TYPE + 1 + i] = this.data[i];
            }
            // 校验和：长度字节到校验和之前所有字节之和取反加1
            int add = 0;
            // Java bytes are signed, but the low eight bits of the sum are the same as with
            // unsigned bytes, so the stored value still matches. For example, a sum of 0x123 gives
            // ~0x123 + 1 = -0x123, which is stored as 0xDD.
            for (int i = INDEX_LENGTH; i < sendData.length - 1; i++) {
                add = add + sendData[i];
            }
            add = ~add + 1;
            sendData[sendData.length - 1] = (byte)add;
        }
        return sendData;
    }

    /**
     * Turns a comma-separated list of hex tokens into bytes, one per token, keeping only the first
     * byte that each token converts to.
     */
    protected static byte[] handleDataString(String str) {
        String[] strs = str.split(",");
        byte[] temps = new byte[strs.length];
        for (int i = 0; i < strs.length; i++) {
            try {
                temps[i] = Util.hexStringToBytes(strs[i])[0];
            } catch (Exception e) {//如果数据有误，不抛出异常直接设置为0
            }
        }
        return temps;
    }

    /**
     * Frame path by default; AbstractMideaSDKControl overrides this.
     */
    boolean isMideaSDKControl() {
        return false;
    }
}
