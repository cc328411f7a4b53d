/*
 * Builds and parses the Base64 text carried by a QR code. Each getCodeString overload writes a
 * common header (version byte, type byte, 2-byte factoryId, 4-byte qrId), then a body for one code
 * type, then a 2-byte CRC16 over everything before it. readString2Bytes checks that CRC, reads the
 * same header and picks the body layout from the type byte. Multi-byte fields go through BytesUtil
 * in both directions, so the writer and the reader use the same byte conversion.
 */
package com.android.turingcat.device.bean;

import Communication.Util.BytesUtil;

import LogicLayer.Domain.KeySignalInfo;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码记录的信息
 */
public class QRCodeInfo {
    /**
     * These type byte values choose the body layout: a format id, a key signal list or a web code
     * id.
     */
    public static final byte CODE_TYPE_FORMAT = 1;
    public static final byte CODE_TYPE_SIGNALS = 2;
    public static final byte CODE_TYPE_WEB = 3;
    public byte version;// 版本号
    public byte type;// 类型
    public short factoryId;//厂商ID
    public int qrId;//二维码ID
    public short deviceType;
    public String formatID;
    public List<KeySignalInfo> keySignals;
    public int webCodeId;

    /**
     * The body for the format type is a 2-byte deviceType, one length byte and the formatID bytes.
     * A 5-byte formatID gives 8 header bytes + 2 + 1 + 5 + 2 CRC bytes = 18 bytes before Base64.
     */
    public static String getCodeString(byte version, byte type, short factoryId, int qrId, short deviceType, String formatID) {
        int len = 1024;//最大长度,一般不会超这么长
        // The scratch buffer is fixed in size. If content plus CRC runs past 1024 bytes,
        // System.arraycopy or the array store throws instead of the buffer growing.
        byte[] res = new byte[len];
        int index = 0;
        res[index++] = version;
        res[index++] = type;
        len = 2;
        byte[] bytes = BytesUtil.getBytes(factoryId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;
        len = 4;
        bytes = BytesUtil.getBytes(qrId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;
        len = 2;
        bytes = BytesUtil.getBytes(deviceType);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;

        bytes = formatID.getBytes();
        // The reader uses this length byte to size the formatID array and masks it with 0xFF, so
        // lengths up to 255 survive the round trip.
        res[index++] = (byte) bytes.length;
        len = bytes.length;
        System.arraycopy(bytes, 0, res, index, len);
        index += len;


        // The CRC covers bytes 0 to index-1 and is appended right after them. Only the used part
        // is then copied out, so the unused tail of the buffer is never encoded.
        short res_crc = (short) BytesUtil.crc16(res, index);
        bytes = BytesUtil.getBytes(res_crc);
        System.arraycopy(bytes, 0, res, index, bytes.length);
        index += bytes.length;
        byte[] resultData = new byte[index];
        System.arraycopy(res, 0, resultData, 0, resultData.length);
        return Base64.encodeToString(resultData, Base64.DEFAULT);
    }

    /**
     * The body for the signals type is a 2-byte deviceType and a count byte, then for each key a
     * 2-byte keyType, a signalType byte, a length byte and the signal bytes. One key with 10
     * signal bytes gives 8 + 2 + 1 + (2 + 1 + 1 + 10) + 2 = 27 bytes.
     */
    public static String getCodeString(byte version, byte type, short factoryId, int qrId, short deviceType, List<KeySignalInfo> keySignals) {
        int len = 1024;//最大长度,一般不会超这么长
        byte[] res = new byte[len];
        int index = 0;
        res[index++] = version;
        res[index++] = type;
        len = 2;
        byte[] bytes = BytesUtil.getBytes(factoryId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;
        len = 4;
        bytes = BytesUtil.getBytes(qrId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;
        len = 2;
        bytes = BytesUtil.getBytes(deviceType);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;

        res[index++] = (byte) keySignals.size();
        for (KeySignalInfo keySignalInfo : keySignals) {
            len = 2;
            bytes = BytesUtil.getBytes(keySignalInfo.keyType);
            System.arraycopy(bytes, 0, res, index, len);
            index += len;

            res[index++] = keySignalInfo.signalType;
            byte[] keyPadSignal = keySignalInfo.getByteSignalData();

            res[index++] = (byte) keyPadSignal.length;
            len = keyPadSignal.length;
            System.arraycopy(keyPadSignal, 0, res, index, len);
            index += len;
        }

        short res_crc = (short) BytesUtil.crc16(res, index);
        bytes = BytesUtil.getBytes(res_crc);
        System.arraycopy(bytes, 0, res, index, bytes.length);
        index += bytes.length;
        byte[] resultData = new byte[index];
        System.arraycopy(res, 0, resultData, 0, resultData.length);
        String codeString = Base64.encodeToString(resultData, Base64.DEFAULT);
        Log.d("test", deviceType + ":" + resultData.length + "/" + codeString.length());
        return codeString;
    }

    /**
     * The body for the web type is only the 4-byte webCodeId, so the encoded data is always 8 + 4
     * + 2 = 14 bytes.
     */
    public static String getCodeString(byte version, byte type, short factoryId, int qrId, int webCodeId) {
        int len = 1024;//最大长度,一般不会超这么长
        byte[] res = new byte[len];
        int index = 0;
        res[index++] = version;
        res[index++] = type;
        len = 2;
        byte[] bytes = BytesUtil.getBytes(factoryId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;
        len = 4;
        bytes = BytesUtil.getBytes(qrId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;
        len = 4;
        bytes = BytesUtil.getBytes(webCodeId);
        System.arraycopy(bytes, 0, res, index, len);
        index += len;

        short res_crc = (short) BytesUtil.crc16(res, index);
        bytes = BytesUtil.getBytes(res_crc);
        System.arraycopy(bytes, 0, res, index, bytes.length);
        index += bytes.length;
        byte[] resultData = new byte[index];
        System.arraycopy(res, 0, resultData, 0, resultData.length);
        return Base64.encodeToString(resultData, Base64.DEFAULT);
    }

    /**
     * Returns null when the decoded bytes fail BytesUtil.isCRCValid or when any step throws, such
     * as on malformed Base64 or a length byte that points past the end of the data. A type byte
     * outside the three codes yields an object with only the header fields set.
     */
    public static QRCodeInfo readString2Bytes(String codeContent) {
        QRCodeInfo bytes = null;
        try {
            byte[] data = Base64.decode(codeContent, Base64.DEFAULT);

            boolean valid = BytesUtil.isCRCValid(data);
            if (valid) {
                bytes = new QRCodeInfo();
                int index = 0;
                bytes.version = data[index++];
                bytes.type = data[index++];
                byte[] signalData = new byte[2];
                System.arraycopy(data, index, signalData, 0, signalData.length);
                bytes.factoryId = BytesUtil.getShort(signalData);
                index += 2;
                signalData = new byte[4];
                System.arraycopy(data, index, signalData, 0, signalData.length);
                bytes.qrId = BytesUtil.getInt(signalData);
                index += 4;
                // Fields are read in the order getCodeString wrote them, and only the counted
                // lengths are consumed, so the trailing CRC bytes are not read as fields.
                switch (bytes.type) {
                    case CODE_TYPE_FORMAT:
                        signalData = new byte[2];
                        System.arraycopy(data, index, signalData, 0, signalData.length);
                        bytes.deviceType = BytesUtil.getShort(signalData);
                        index += 2;
                        // Lengths are read as unsigned bytes.
                        byte signalLen = data[index++];
                        signalData = new byte[signalLen & 0xFF];
                        System.arraycopy(data, index, signalData, 0, signalData.length);
                        bytes.formatID = new String(signalData, "US-ASCII");
                        break;
                    case CODE_TYPE_SIGNALS:
                        signalData = new byte[2];
                        System.arraycopy(data, index, signalData, 0, signalData.length);
                        bytes.deviceType = BytesUtil.getShort(signalData);
                        index += 2;
                        signalLen = data[index++];
                        List<KeySignalInfo> keySignalInfos = new ArrayList<>();
                        // Each iteration consumes 4 bytes of key header plus the signal bytes and
                        // advances index, so the next key starts right after the previous signal.
                        for (int i = 0; i < signalLen; i++) {
                            signalData = new byte[2];
                            System.arraycopy(data, index, signalData, 0, signalData.length);
                            short keyType = BytesUtil.getShort(signalData);
                            index += 2;
                            byte signalType = data[index++];
                            byte signalLen1 = data[index++];
                            byte[] keyPadSignals = new byte[signalLen1 & 0xFF];
                            System.arraycopy(data, index, keyPadSignals, 0, keyPadSignals.length);
                            index += keyPadSignals.length;
                            KeySignalInfo keySignalInfo = new KeySignalInfo(keyType, signalType, keyPadSignals);
                            keySignalInfos.add(keySignalInfo);
                        }
                        bytes.keySignals = keySignalInfos;
                        break;
                    case CODE_TYPE_WEB:
                        signalData = new byte[4];
                        System.arraycopy(data, index, signalData, 0, signalData.length);
                        bytes.webCodeId = BytesUtil.getInt(signalData);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }
}
