/*
 * Frames device message bodies into bytes and decodes received frames back into body objects. A
 * frame holds a 10-byte header, the body and one trailing check byte: byte 0 is 0xAA, byte 1 a
 * length, byte 2 the device type, byte 8 is read as the protocol and byte 9 holds the command
 * type. Decoding runs parseHeader, which splits a raw frame into those header fields plus the bare
 * body. It then runs parseBody, which picks a body class from the command through the overridable
 * getSubCmd and getBody hooks.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyBytesAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyDevAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyDevBytesAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataBodyDevAppliances;

public class DevBodyManager implements IDataBodyDevAppliances {
    private static final String TAG = "DevBodyManager";

    public DevBodyManager() {

    }

    /**
     * Builds the frame around the body's toBytes output, copied at offset 10 after the header. A
     * null body gives a 12-byte frame whose single body byte at index 10 is zero. Bytes 3 to 8
     * stay zero. Example: a 3-byte body gives 14 bytes, with the check byte at index 13. The cast
     * for the command type requires a DataBodyDevAppliances body.
     */
    public static byte[] parcel(final DataMessageAppliances dataMessage) {
        byte[] m_messageBody = dataMessage.mDataBody.toBytes();
        byte[] m_message;
        if (m_messageBody == null) {
            m_message = new byte[12];
            m_message[10] = 0x00;
        } else {
            m_message = new byte[1 + 2 + 1 + m_messageBody.length + 6 + 1];
            System.arraycopy(m_messageBody, 0, m_message, 1 + 2 + 1 + 6, m_messageBody.length);
        }

        m_message[0] = (byte) 0xAA;
        m_message[1] = getMessageLength(dataMessage.mDeviceID, m_messageBody);
        m_message[2] = dataMessage.mDeviceType;
        m_message[9] = ((DataBodyDevAppliances) dataMessage.mDataBody).mCommandType;
        // The check byte is computed last, after every other byte is set, because it sums them.
        m_message[m_message.length - 1] = getMagCheckCode(m_message);

        return m_message;
    }

    /**
     * Reads the device type at index 2; a null frame gives 0xFF.
     */
    protected static byte getDevType(final byte[] messageBody) {
        byte deviceType = 0x00;
        if (messageBody != null) {
            deviceType = messageBody[2];
        } else {
            deviceType = (byte) 0xFF;
        }
        return deviceType;
    }

    /**
     * Reads the protocol byte at index 8; a null frame gives 0xFF.
     */
    protected static byte getDevProtocol(final byte[] messageBody) {
        byte deviceProtocol = 0x00;
        if (messageBody != null) {
            deviceProtocol = messageBody[8];
        } else {
            deviceProtocol = (byte) 0xFF;
        }
        return deviceProtocol;
    }

    /**
     * The length is the device ID's byte count after hex conversion, plus 4, plus the body length
     * (1 when there is no body), truncated to a byte. Example: no device ID and a 3-byte body give
     * 7.
     */
    private static byte getMessageLength(final String deviceID, final byte[] messageBody) {
        int messageLength = 0;
        int deviceIDLength = 0;
        if (deviceID != null) {
            deviceIDLength = Util.hexStringToBytes(deviceID).length;
        }
        int data = 1;
        if (messageBody != null) {
            data = messageBody.length;
        }
        messageLength = deviceIDLength + 4 + data;
        return (byte) messageLength;
    }

    /**
     * Sums bytes 1 through length-2, which skips the 0xAA start byte and the check slot, then
     * negates the sum in two's complement (~sum + 1). The covered bytes plus the check byte
     * therefore add to zero modulo 256. Example: a sum of 0x35 gives 0xCB.
     */
    private static byte getMagCheckCode(byte[] message) {
        int sum = 0;
        byte magCheckCode = 0x00;
        for (int index = 1; index < (message.length - 1); index++) {
            sum += message[index];
        }
        magCheckCode = (byte) ~sum;
        magCheckCode += 0x01;
        return magCheckCode;
    }

    //解析消息体
    public DataBodyAppliances parse(final DataMessageAppliances dataMessage) {
        // Header parsing must run first: it replaces a raw byte body with a
        // DataBodyDevBytesAppliances, which is the only body type parseBody decodes.
        final DataMessageAppliances dataMessage1 = parseHeader(dataMessage);
        return parseBody(dataMessage1);
    }

    //解析消息头部信息
    private DataMessageAppliances parseHeader(final DataMessageAppliances dataMessage) {
        // Only a DataBodyBytesAppliances body is split; any other body is passed on unchanged.
        // Frames of 11 bytes or fewer give command type 0xFF and null body bytes.
        byte[] messageBody = getTotalMessageBody(dataMessage);
        if (dataMessage.mDataBody instanceof DataBodyBytesAppliances) {
            byte deviceType = getDevType(messageBody);
            byte deviceProtocol = getDevProtocol(messageBody);
            byte commandType = getCommandType(messageBody);
            byte[] devBodyBytes = getDevBodyBytes(messageBody);

            dataMessage.mDeviceType = deviceType;
            dataMessage.mDeviceProtocol = deviceProtocol;
            DataBodyDevBytesAppliances dataBody = new DataBodyDevBytesAppliances();
            dataBody.mCommandType = commandType;
            dataBody.mBytes = devBodyBytes;
            dataMessage.mDataBody = dataBody;
        }
        return dataMessage;
    }


    //将byte解析成对象
    protected DataBodyDevAppliances parseBody(final DataMessageAppliances dataMessage) {
        final DataBodyDevAppliances dataBody;
        // Any other body type yields null. BodyManager treats null as a failed decode and does not
        // overwrite mDataBody.
        if (dataMessage.mDataBody instanceof DataBodyDevBytesAppliances) {
            final DataBodyDevBytesAppliances dataBodyDevBytes = (DataBodyDevBytesAppliances) dataMessage.mDataBody;
            int cmd0 = dataBodyDevBytes.mCommandType;
            short subCmd = getSubCmd(dataBodyDevBytes.mBytes, dataMessage.mDeviceProtocol);
            // The lookup key puts the sub-command in the high byte and the command in the low
            // byte. The base getSubCmd returns 0, so the key is just the command byte. A subclass
            // returning 0x01 for command 0x02 would give 0x0102.
            int cmd1 = (subCmd << 8) | cmd0;
            dataBody = getBody(cmd1, dataMessage.mDeviceProtocol);
            // If no body class matches the key, null is returned and mDataBody keeps the raw byte
            // body set by parseHeader.
            if (dataBody != null) {
                dataBody.mCommandType = dataBodyDevBytes.mCommandType;
                dataBody.setBytes(dataBodyDevBytes.mBytes);
                // toObject's result goes into the message, but this method returns the instance
                // from getBody. BodyManager.parse then stores that returned instance in mDataBody.
                DataBodyAppliances body = dataBody.toObject(dataBodyDevBytes.mBytes);
                dataMessage.mDataBody = body;
            }
        } else {
            dataBody = null;
        }

        return dataBody;
    }

    /**
     * Hook for subclasses. The base version ignores the protocol version and looks up by the
     * combined command key only.
     */
    protected DataBodyDevAppliances getBody(int mCommandType, byte mDeviceProtocolVersion) {
        DataBodyDevAppliances dataBody = DataBodyDevAppliances.getBody(mCommandType);
        return dataBody;
    }

    /**
     * Hook for subclasses to derive a sub-command from the body bytes; the base version always
     * returns 0.
     */
    protected short getSubCmd(byte[] bytes, byte mDeviceProtocolVersion) {
        return 0;
    }

    /**
     * Requires more than 11 bytes, that is the header, at least one body byte and the check byte;
     * otherwise returns 0xFF.
     */
    private static byte getCommandType(final byte[] totalMessageBody) {
        byte commandType = 0;
        if (totalMessageBody != null && totalMessageBody.length > 11) {
            commandType = totalMessageBody[9];
        } else {
            commandType = (byte) 0xFF;
        }
        return commandType;
    }

    /**
     * Strips the 10-byte header and the check byte. Example: a 15-byte frame gives bytes 10 to 13,
     * four in all. Frames of 11 bytes or fewer give null.
     */
    private static byte[] getDevBodyBytes(final byte[] totalMessageBody) {
        byte[] devBodyBytes = null;
        if (totalMessageBody != null && totalMessageBody.length > 11) {
            devBodyBytes = new byte[totalMessageBody.length - 1 - 3 - 6 - 1];
            System.arraycopy(totalMessageBody, 1 + 2 + 1 + 6, devBodyBytes, 0, totalMessageBody.length - 1 - 3 - 6 - 1);
        }
        return devBodyBytes;
    }

    /**
     * Both raw byte body types expose their bytes through mBytes; any other body type gives null.
     */
    private static byte[] getTotalMessageBody(final DataMessageAppliances dataMessage) {
        byte[] messageBody = null;
        if (dataMessage.mDataBody instanceof DataBodyBytesAppliances) {
            DataBodyBytesAppliances bodyBytes = (DataBodyBytesAppliances) dataMessage.mDataBody;
            messageBody = bodyBytes.mBytes;
        } else if (dataMessage.mDataBody instanceof DataBodyDevBytesAppliances) {
            DataBodyDevBytesAppliances bodyBytes = (DataBodyDevBytesAppliances) dataMessage.mDataBody;
            messageBody = bodyBytes.mBytes;
        }
        return messageBody;
    }
}
