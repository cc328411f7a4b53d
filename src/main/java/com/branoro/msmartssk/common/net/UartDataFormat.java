package com.branoro.msmartssk.common.net;

/**
 * UART frame of an appliance: 0xAA, length (frame size - 1), appliance type, 6 reserved bytes,
 * message type at index 9, the message, and a checksum that makes the bytes from the length on
 * add up to 0 (mod 256).
 */
public class UartDataFormat {

    public static final byte HEAD = (byte) 0xAA;
    private static final int INDEX_MESSAGE_TYPE = 9;

    public byte deviceType;
    public byte[] message;
    public int messageTypeCode;

    public byte[] toBytes() {
        int length = message == null ? 0 : message.length;
        byte[] frame = new byte[INDEX_MESSAGE_TYPE + 1 + length + 1];
        frame[0] = HEAD;
        frame[1] = (byte) (frame.length - 1);
        frame[2] = deviceType;
        frame[INDEX_MESSAGE_TYPE] = (byte) messageTypeCode;
        if (message != null) {
            System.arraycopy(message, 0, frame, INDEX_MESSAGE_TYPE + 1, length);
        }
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) (~sum + 1);
        return frame;
    }
}
