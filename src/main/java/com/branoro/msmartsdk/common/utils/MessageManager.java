/*
 * Builds and parses the SDK's framed device messages: a 40-byte header, a body, and a 16-byte
 * trailer that holds an MD5 signature when the sign flag asks for one. Each builder loads the
 * instance fields, sets m_sMessageLength through countMessageLength, then serialises the fields
 * through GetBytesFromSelf (signed) or getBytesFromSelf (unsigned). The string variants write the
 * frame as a decimal string and AES-encode it. The parsers reverse this: they slice the ID, type
 * and message flag out of the header and hand the body to BodyManager. Builders share the instance
 * fields, so one instance builds one frame at a time; the message counter and the keys are static.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyBytesAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class MessageManager {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SIGN_STR = "YOUR_SIGN_KEY";
    /**
     * First 16 characters of the lowercased 32-character MD5 hex of APP_KEY. encryptString and
     * decryptString use it to decode an access token into their AES key.
     */
    public static final String DYNAMIC_KEY = MD5Encoder.encode32(APP_KEY).toLowerCase(Locale.getDefault()).substring(0, 16);
    /**
     * The hex MD5 of SIGN_STR, turned into bytes by Util.hexStringToBytes; encrypt and decrypt
     * pass it to AES128Coder for frame bodies.
     */
    public static final byte[] ENC_KEY = Util.hexStringToBytes(MD5Encoder.encode32(SIGN_STR));

    private static final String TAG = "MessageManager";


    protected static final short TIMEOUT_LAN = 10;
    protected static final short TIMEOUT_WAN = 10;

    protected static final byte DIRECT_LAN = 0;
    protected static final byte DIRECT_WAN = 1;

    protected static final byte SIGN_FLAG_NULL = 0;
    protected static final byte SIGN_FLAG_MD5 = 1;

    protected static final byte ENCRYPT_FLAG_NULL = 0;
    protected static final byte ENCRYPT_FLAG_AES128 = 1;

    /**
     * Header fields go to fixed offsets: head 0-1, version 2, sign/encrypt nibbles 3, length 4-5,
     * type 6-7, message flag 8-11, timestamp 12-19, appliance ID 20-25, timeout 26-27, terminal ID
     * 28-33, check 34-35, assembly flags 36, reserve 37-39.
     */
    private short m_sProtocolHead;
    private byte m_bProtocolVersion;
    private byte m_bEncryptFlag;
    private byte m_bDigital;
    private short m_sMessageLength;
    private short m_sMessageTypeFlag;
    private int m_iMessageFlag;
    private long m_bTimespan;
    private short m_uResponseTimeout;
    private byte[] m_bTerminalID = new byte[6];
    private byte[] m_bAppliancesID = new byte[6];
    private short m_uMessageCheck;
    /**
     * Builders only OR bits into this field (0x01 for WAN direction, 0x02 for response required)
     * and never clear them, so bits accumulate over the life of the instance.
     */
    private byte m_flagAssembly;
    private byte[] m_bReserve = new byte[3];
    /**
     * Body placed at offset 40. After encryption it holds the ciphertext, so its length is what
     * drives m_sMessageLength.
     */
    private byte[] m_messageBody;

    /**
     * Static counter shared by every instance; it starts at 0, so the first getMessageId call
     * returns 1.
     */
    private static short messageId;

    /**
     * Reads the 6-byte appliance ID at offsets 20-25 and renders it with Util.bytesToHexString;
     * arrays shorter than 26 bytes give null.
     */
    public static String getDeviceId(byte[] bytesReceive) {
        if (bytesReceive == null || bytesReceive.length < 26)
            return null;
        byte[] devId = new byte[6];
        System.arraycopy(bytesReceive, 20, devId, 0, devId.length);
        return Util.bytesToHexString(devId);
    }

    /**
     * Builds an unsigned, unencrypted heartbeat frame of type 0x007b with one zero body byte, so
     * its length is 1 + 40 + 16 = 57 and the trailing 16 bytes stay zero. The device code is a
     * decimal string converted by Util.decStringToBytes; the message flag, timeout and assembly
     * bits keep whatever the instance already held.
     */
    public byte[] getHeartBeatBytes(String deviceCode) {
        if (deviceCode == null) {
            return null;
        }

        m_bAppliancesID = Util.decStringToBytes(deviceCode);

        m_sProtocolHead = (short) 0x5A5A;
        m_bProtocolVersion = 0x01;
        m_bEncryptFlag = ENCRYPT_FLAG_NULL;
        m_bDigital = SIGN_FLAG_NULL;
        m_bTimespan = getTimeStamp();

        m_messageBody = new byte[1];

        m_sMessageTypeFlag = (short) 0x007b;
        m_sMessageLength = countMessageLength(m_messageBody);

        return getBytesFromSelf();
    }

    protected static short getMessageId() {
        // Wraps from 32767 back to 1 instead of overflowing into negatives, so IDs run 1..32767
        // and 0 is never returned.
        if (messageId == Short.MAX_VALUE) {
            messageId = 1;
        } else {
            messageId++;
        }
        return messageId;
    }

    /**
     * Builds a signed frame from a message object. The next counter value becomes both the
     * header's message flag and data.mMessageId, so a reply can be matched to it. The body comes
     * from BodyManager.parcel and is AES-encrypted with ENC_KEY only when isLocal is true. Returns
     * null for a missing body or an empty device ID.
     */
    public byte[] toBytes(DataMessageAppliances data, boolean isLocal) {
        if (data == null || data.mDataBody == null || data.mDeviceID == null || data.mDeviceID.isEmpty()) {
            return null;
        }

        short timeout;
        byte direct;
        byte needResponse;
        if (isLocal) {
            // 本地数据
            timeout = TIMEOUT_LAN;
            direct = DIRECT_LAN;
        } else {
            // 云端数据
            timeout = TIMEOUT_WAN;
            direct = DIRECT_WAN;
        }

        m_sProtocolHead = (short) 0x5A5A;
        m_bProtocolVersion = 0x01;
        m_bEncryptFlag = ENCRYPT_FLAG_AES128;
        m_bDigital = SIGN_FLAG_MD5;

        m_sMessageTypeFlag = data.mMessageType;
        m_iMessageFlag = data.mMessageId = getMessageId();
        m_bTimespan = getTimeStamp();

        m_uResponseTimeout = timeout;
        // Here mDeviceID is read as hex, unlike the decimal device codes taken by the other
        // builders.
        m_bAppliancesID = Util.hexStringToBytes(data.mDeviceID);
        m_uMessageCheck = 0;

        m_flagAssembly |= direct;
        // message types 0x06 and 0x40 need no response
        needResponse = (data.mMessageType == 0x06 || data.mMessageType == 0x40) ? 0 : (byte)0x02;
        // Example: a local frame of type 0x02 gets 0x00 | 0x02 = 0x02, and a WAN frame of type
        // 0x06 gets 0x01 | 0x00 = 0x01, each ORed onto any bits already set.
        m_flagAssembly |= needResponse;

        m_messageBody = new BodyManager().parcel(data);

        if (isLocal) {
            m_messageBody = encrypt(m_bEncryptFlag, m_messageBody, 0, m_messageBody.length);
        }

        // Computed after encryption because the ciphertext length can differ from the parcelled
        // body, and the frame array must fit what GetBytesFromSelf copies.
        m_sMessageLength = countMessageLength(m_messageBody);

        return GetBytesFromSelf();
    }

    public int getMessageFlag() {
        return m_iMessageFlag;
    }

    /**
     * Builds a signed local frame of type 0x0020 around caller-supplied body bytes, which are
     * always AES-encrypted with ENC_KEY. The decimal deviceCode goes through Util.decToHexString
     * and then Util.hexStringToBytes to form the ID. messageFlag is used as given, not drawn from
     * the counter.
     */
    public byte[] toBytes(byte[] bytes, String deviceCode, int messageFlag) {
        if (bytes == null || deviceCode == null) {
            return null;
        }

        short timeout;
        byte direct = DIRECT_LAN;
        byte needResponse = (byte)0x02;

        // 本地数据
        timeout = TIMEOUT_LAN;

        byte[] id = Util.hexStringToBytes(Util.decToHexString(deviceCode));

        m_sProtocolHead = (short) 0x5A5A;
        m_bProtocolVersion = 0x01;
        m_bEncryptFlag = ENCRYPT_FLAG_AES128;
        m_bDigital = SIGN_FLAG_MD5;

        m_sMessageTypeFlag = 0x0020;
        m_iMessageFlag = messageFlag;
        m_bTimespan = getTimeStamp();

        m_uResponseTimeout = timeout;
        m_bAppliancesID = id;
        m_uMessageCheck = 0;

        m_flagAssembly |= direct;
        m_flagAssembly |= needResponse;

        m_messageBody = bytes;
        m_messageBody = encrypt(m_bEncryptFlag, m_messageBody, 0, m_messageBody.length);

        m_sMessageLength = countMessageLength(m_messageBody);

        return GetBytesFromSelf();
    }

    /**
     * Builds an unsigned type-0x0020 frame with a plaintext body. It writes the whole frame as a
     * decimal string and AES-encodes that string with a key recovered from accessToken through
     * DYNAMIC_KEY. The message flag comes from the shared counter. Returns null when encoding
     * throws.
     */
    public String encryptString(byte[] bytes, String deviceCode, String accessToken) {
        if (bytes == null || deviceCode == null) {
            return null;
        }

        String keyFromToken = AES128Coder.decode(accessToken, MessageManager.DYNAMIC_KEY);

        short timeout;
        byte direct = DIRECT_LAN;
        byte needResponse = (byte)0x02;

        // 本地数据
        timeout = TIMEOUT_LAN;

        byte[] id = Util.hexStringToBytes(Util.decToHexString(deviceCode));

        m_sProtocolHead = (short) 0x5A5A;
        m_bProtocolVersion = 0x01;
        m_bEncryptFlag = ENCRYPT_FLAG_AES128;
        m_bDigital = SIGN_FLAG_MD5;

        m_sMessageTypeFlag = 0x0020;
        m_iMessageFlag = MessageManager.getMessageId();
        m_bTimespan = getTimeStamp();

        m_uResponseTimeout = timeout;
        m_bAppliancesID = id;
        m_uMessageCheck = 0;

        m_flagAssembly |= direct;
        m_flagAssembly |= needResponse;

        m_messageBody = bytes;

        m_sMessageLength = countMessageLength(m_messageBody);

        // The unsigned serialiser is used, so the last 16 bytes of the frame are zero.
        String msg = Util.bytesToDecString(getBytesFromSelf());

        return encodeAES128(msg, keyFromToken);
    }

    /**
     * Prints the stack trace and returns null instead of propagating when AES128Coder.encode
     * throws.
     */
    protected String encodeAES128(String strMsg, String encryptionKey) {
        String encodeString = null;
        try {
            encodeString = AES128Coder.encode(strMsg, encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }

    /**
     * Reverses encryptString: it decodes the token into a key, decodes strMsg, turns the decimal
     * string back into bytes and requires at least 56 of them (40 header + 16 trailer). The body
     * between header and trailer goes to BodyManager.parse without decryption, and parse may
     * replace mDataBody with a typed body.
     */
    public DataMessageAppliances decryptString(String accessToken, String strMsg) {
        if (accessToken == null || strMsg == null) {
            return null;
        }

        String keyFromToken = AES128Coder.decode(accessToken, MessageManager.DYNAMIC_KEY);

        byte[] bytes = Util.decStringToBytes(decodeAES128(strMsg, keyFromToken));
        if (bytes == null || bytes.length < 40 + 16) {
            return null;
        }

        DataMessageAppliances dataMessage = new DataMessageAppliances();
        dataMessage.mDeviceID = getDeviceId(bytes);

        byte[] msgIdBytes = new byte[4];
        System.arraycopy(bytes, 8, msgIdBytes, 0, msgIdBytes.length);
        // The four flag bytes at offsets 8-11 are passed to Util.byteToShort to fill mMessageId.
        dataMessage.mMessageId = Util.byteToShort(msgIdBytes);

        byte[] msgTypeBytes = new byte[2];
        System.arraycopy(bytes, 6, msgTypeBytes, 0, 2);
        dataMessage.mMessageType = Util.byteToShort(msgTypeBytes);

        byte[] sign = new byte[1];
        System.arraycopy(bytes, 3, sign, 0, sign.length);
        // The high nibble is the sign flag and the low nibble the encrypt flag; for example, 0x11
        // splits into 0x10 and 0x01.
        byte signFlag= (byte) (sign[0] & 0xF0);
        byte encryptFlag = (byte) (sign[0] & 0x0F);
        // For a 72-byte frame this copies bytes 40-55, a 16-byte body.
        byte[] bodyBytes = GetMessageBody(signFlag, bytes);
        DataBodyBytesAppliances data = new DataBodyBytesAppliances();
        data.mBytes = bodyBytes;
        dataMessage.mDataBody = data;
        new BodyManager().parse(dataMessage);


        return dataMessage;
    }

    /**
     * Prints the stack trace and returns null instead of throwing when AES128Coder.decode fails.
     */
    protected String decodeAES128(String strMsg, String encryptionKey) {
        String encodeString = null;
        try {
            encodeString = AES128Coder.decode(strMsg, encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }

    /**
     * Builds the same unsigned, plaintext-body frame as encryptString, but keeps the caller's
     * message flag and encodes through Util.encodeAES128 instead of a token-derived key.
     */
    public String getWanEncrypt(String deviceCode, byte[] bytes, int messageFlag) {
        if (bytes == null || deviceCode == null) {
            return null;
        }


        short timeout;
        byte direct= DIRECT_LAN;
        byte needResponse = (byte)0x02;

        // 本地数据
        timeout = TIMEOUT_LAN;

        byte[] id = Util.hexStringToBytes(Util.decToHexString(deviceCode));

        m_sProtocolHead = (short) 0x5A5A;
        m_bProtocolVersion = 0x01;
        m_bEncryptFlag = ENCRYPT_FLAG_AES128;
        m_bDigital = SIGN_FLAG_MD5;

        m_sMessageTypeFlag = 0x0020;
        m_iMessageFlag = messageFlag;
        m_bTimespan = getTimeStamp();

        m_uResponseTimeout = timeout;
        m_bAppliancesID = id;
        m_uMessageCheck = 0;

        m_flagAssembly |= direct;
        m_flagAssembly |= needResponse;

        m_messageBody = bytes;

        m_sMessageLength = countMessageLength(m_messageBody);

        String msg = Util.bytesToDecString(getBytesFromSelf());

        return Util.encodeAES128(msg);
    }

    /**
     * Counterpart of getWanEncrypt: decodes with Util.decodeAES128, requires 56 bytes and slices
     * out the body directly; the body is not decrypted.
     */
    public DataMessageAppliances getWanDecrypt(String strMsg) {
        if (strMsg == null) {
            return null;
        }

        byte[] bytes = Util.decStringToBytes(Util.decodeAES128(strMsg));
        if (bytes == null || bytes.length < 40 + 16) {
            return null;
        }

        DataMessageAppliances dataMessage = new DataMessageAppliances();
        dataMessage.mDeviceID = getDeviceId(bytes);

        byte[] msgIdBytes = new byte[4];
        System.arraycopy(bytes, 8, msgIdBytes, 0, msgIdBytes.length);
        dataMessage.mMessageId = Util.byteToShort(msgIdBytes);

        byte[] msgTypeBytes = new byte[2];
        System.arraycopy(bytes, 6, msgTypeBytes, 0, 2);
        dataMessage.mMessageType = Util.byteToShort(msgTypeBytes);

        byte[] sign = new byte[1];
        System.arraycopy(bytes, 3, sign, 0, sign.length);

        // body lies between the 40-byte header and the 16-byte signature
        byte[] bodyBytes =
            new byte[bytes.length - 40 - 16];
        System.arraycopy(bytes, 40, bodyBytes, 0,
            bytes.length - 40 - 16);

        DataBodyBytesAppliances data = new DataBodyBytesAppliances();
        data.mBytes = bodyBytes;
        dataMessage.mDataBody = data;

        new BodyManager().parse(dataMessage);

        return dataMessage;
    }

    /**
     * Parses a raw frame. The body is decrypted with ENC_KEY only when the low nibble of byte 3
     * equals ENCRYPT_FLAG_AES128, and the 16-byte trailer is skipped.
     */
    public DataMessageAppliances fromBytes(byte[] bytesReceive) {
        // Requiring the 0x5A 0x5A pair at index 0 rejects a frame with leading bytes rather than
        // resynchronising on it.
        if (bytesReceive == null || bytesReceive.length < 40 + 16 || GetMessageHeader(bytesReceive) != 0) {
            return null;
        }

        DataMessageAppliances dataMessage = new DataMessageAppliances();
        dataMessage.mDeviceID = getDeviceId(bytesReceive);


        byte[] msgIdBytes = new byte[4];
        System.arraycopy(bytesReceive, 8, msgIdBytes, 0, msgIdBytes.length);
        dataMessage.mMessageId = Util.byteToShort(msgIdBytes);

        byte[] msgTypeBytes = new byte[2];
        System.arraycopy(bytesReceive, 6, msgTypeBytes, 0, 2);
        dataMessage.mMessageType = Util.byteToShort(msgTypeBytes);

        byte[] sign = new byte[1];

        System.arraycopy(bytesReceive, 3, sign, 0, sign.length);
        byte signFlag= (byte) (sign[0] & 0xF0);
        byte encryptFlag = (byte) (sign[0] & 0x0F);
        byte[] bodyBytes = GetMessageBody(signFlag, bytesReceive);
        // Any other encrypt nibble leaves the body bytes as received.
        bodyBytes = decrypt(encryptFlag, bodyBytes, 0, bodyBytes.length);
        DataBodyBytesAppliances data = new DataBodyBytesAppliances();
        data.mBytes = bodyBytes;
        dataMessage.mDataBody = data;
        new BodyManager().parse(dataMessage);


        return dataMessage;
    }

    /**
     * Copies everything between the 40-byte header and the 16-byte trailer; a 56-byte frame yields
     * an empty body.
     */
    private byte[] GetMessageBody(byte signFlag, byte[] bytesReceive) {
        if (bytesReceive == null) {
            return null;
        }
        byte[] bodyBytes = new byte[bytesReceive.length - 40 - 16];
        System.arraycopy(bytesReceive, 40, bodyBytes, 0, bytesReceive.length - 40 - 16);
        return bodyBytes;
    }

    /**
     * Packs local time into 8 bytes, highest index first. Index 7 holds the first two year digits
     * and index 6 the last two, then come month (1-12), day, hour, minute and second. Index 0
     * holds the millisecond cast to a byte, so values over 127 wrap (200 becomes -56).
     * Util.bytesToLong then combines the array into a long.
     */
    private long getTimeStamp() {
        byte[] bArrayTimespan = new byte[8];
        Calendar c = Calendar.getInstance();

        String strYear = String.valueOf(c.get(Calendar.YEAR));
        // Splitting at index 2 and reading up to index 4 requires a four-digit year string.
        int iHiYearTmp = Integer.parseInt(strYear.substring(0, 2));
        byte bHiYearTmp = (byte) iHiYearTmp;
        bArrayTimespan[7] = bHiYearTmp;
        int iLoYearTmp = Integer.parseInt(strYear.substring(2, 4));
        byte bLoYearTmp = (byte) iLoYearTmp;
        bArrayTimespan[6] = bLoYearTmp;

        // Calendar.MONTH is zero-based, hence the + 1.
        byte bMonth = (byte) (c.get(Calendar.MONTH) + 1);
        bArrayTimespan[5] = bMonth;

        byte bDate = (byte) c.get(Calendar.DAY_OF_MONTH);
        bArrayTimespan[4] = bDate;

        byte bHour = (byte) c.get(Calendar.HOUR_OF_DAY);
        bArrayTimespan[3] = bHour;

        byte bMinute = (byte) c.get(Calendar.MINUTE);
        bArrayTimespan[2] = bMinute;

        byte bSecond = (byte) c.get(Calendar.SECOND);
        bArrayTimespan[1] = bSecond;

        byte bMillSecond = (byte) c.get(Calendar.MILLISECOND);
        bArrayTimespan[0] = bMillSecond;

        return Util.bytesToLong(bArrayTimespan);
    }

    /**
     * Body plus 40 header bytes plus 16 trailer bytes; a 16-byte body gives 72. The cast to short
     * turns a total above 32767 negative, and the frame array allocation would then throw.
     */
    private short countMessageLength(byte[] message) {
        short mLength = (short) (message.length + 40 + 16);
        return mLength;
    }

    /**
     * Reads the length field at offsets 4-5; returns 0 when fewer than 6 bytes are present.
     */
    public static short GetMessageLength(byte[] message) {
        if (message == null || message.length < 6) {
            return 0;
        }

        byte[] ex = new byte[2];
        ex[0] = message[4];
        ex[1] = message[5];

        return Util.byteToShort(ex);
    }

    /**
     * Returns the index of the first 0x5A 0x5A pair, or -1 if there is none or the array has fewer
     * than 2 bytes; fromBytes accepts only index 0.
     */
    public static int GetMessageHeader(byte[] message) {
        if (message == null || message.length < 2) {
            return -1;
        }

        int pos = -1;
        for (int i = 1; i < message.length; i++) {
            if (message[i] == 0x5A && message[i-1] == 0x5A) {
                pos = i-1;
                break;
            }
        }

        return pos;
    }

    /**
     * For SIGN_FLAG_MD5, hashes the selected bytes with SIGN_STR's bytes appended, giving a
     * 16-byte digest; any other strategy returns null and no signature is written. With offset 0,
     * as it is used here, count is the number of bytes hashed.
     */
    private byte[] sign(byte strategy, byte[] data, int offset, int count) {
        byte[] _sign = null;
        if (strategy == SIGN_FLAG_MD5) {
            byte[] tmpData = Arrays.copyOfRange(data, offset, count);
            _sign = MD5Encoder.encode32(Util.combine(tmpData, SIGN_STR.getBytes()));
        }
        return _sign;
    }

    /**
     * Returns data untouched unless strategy is AES128; in that case the selected range is encoded
     * with ENC_KEY.
     */
    private byte[] encrypt(byte strategy, byte[] data, int offset, int count) {
        byte[] _encrypt = data;
        if (strategy == ENCRYPT_FLAG_AES128) {
            byte[] tmpData = Arrays.copyOfRange(data, offset, count);
            _encrypt = AES128Coder.encode(tmpData, MessageManager.ENC_KEY);
        }
        return _encrypt;
    }

    /**
     * Mirror of encrypt: only AES128 decodes, and any other flag returns the same array.
     */
    private byte[] decrypt(byte strategy, byte[] data, int offset, int count) {
        if (strategy == ENCRYPT_FLAG_AES128) {
            byte[] tmpData = Arrays.copyOfRange(data, offset, count);
            return AES128Coder.decode(tmpData, MessageManager.ENC_KEY);
        }
        return data;
    }

    /**
     * Serialises the fields into an m_sMessageLength-byte array, then writes an MD5 signature into
     * the trailer if m_bDigital asks for one. m_sMessageLength and m_messageBody must be set
     * first. Example: a 16-byte body gives a 72-byte frame signed over bytes 0-55, with the digest
     * in 56-71.
     */
    private byte[] GetBytesFromSelf() {
        byte[] byteSendValue = new byte[m_sMessageLength];
        // m_sProtocolHead
        byte[] messageHead = Util.shortToByte(m_sProtocolHead);
        System.arraycopy(messageHead, 0, byteSendValue, 0, messageHead.length);

        // m_bProtocolVersion
        byteSendValue[2] = m_bProtocolVersion;

        // m_bDigital and m_bEncryptFlag
        byteSendValue[3] = (byte) ((m_bDigital << 4) | m_bEncryptFlag);


        // m_sMessageLength
        byte[] bMessageLength = Util.shortToByte(this.m_sMessageLength);
        System.arraycopy(bMessageLength, 0, byteSendValue, 4, bMessageLength.length);

        // m_sMessageTypeFlag
        byte[] bMessageTypeFlag = Util.shortToByte(this.m_sMessageTypeFlag);
        System.arraycopy(bMessageTypeFlag, 0, byteSendValue, 6, bMessageTypeFlag.length);

        // m_iMessageFlag
        byte[] bMessageFlag = Util.intToBytes(this.m_iMessageFlag);
        System.arraycopy(bMessageFlag, 0, byteSendValue, 8, bMessageFlag.length);

        // m_bTimespan
        byte[] bTimeSpan = Util.longToBytes(this.m_bTimespan);
        System.arraycopy(bTimeSpan, 0, byteSendValue, 12, bTimeSpan.length);

        // m_bAppliancesID
        System.arraycopy(this.m_bAppliancesID, 0, byteSendValue, 20, this.m_bAppliancesID.length);

        // m_uResponseTimeout
        byte[] bTimeOut = Util.shortToByte(this.m_uResponseTimeout);
        System.arraycopy(bTimeOut, 0, byteSendValue, 26, bTimeOut.length);

        // m_bTerminalID
        int len2 = 6 - this.m_bTerminalID.length;
        // With the 6-byte terminal ID, len2 is 0 and the ID lands at offset 28; a shorter array
        // would be right-aligned inside 28-33.
        System.arraycopy(this.m_bTerminalID, 0, byteSendValue, len2 + 6 + 22, this.m_bTerminalID.length);

        // m_uMessageCheck
        byte[] bMessageCheck = Util.shortToByte(this.m_uMessageCheck);
        System.arraycopy(bMessageCheck, 0, byteSendValue, 34, bMessageCheck.length);

        // m_flagAssembly
        byteSendValue[36] = this.m_flagAssembly;

        // reserve
        System.arraycopy(this.m_bReserve, 0, byteSendValue, 37, this.m_bReserve.length);

        // m_messageBody
        System.arraycopy(this.m_messageBody, 0,
            byteSendValue, 40, this.m_messageBody.length);


        // The signature covers only the header and body, which are complete at this point; the
        // trailer is still zero.
        byte[] sign = sign(m_bDigital, byteSendValue, 0, m_messageBody.length + 40);
        if (sign != null) {
            System.arraycopy(sign, 0, byteSendValue, 40 + m_messageBody.length, sign.length);
        }

        return byteSendValue;
    }

    // same layout as GetBytesFromSelf, but without the MD5 signature
    private byte[] getBytesFromSelf() {
        // Allocating the full length leaves the last 16 bytes zero, since this variant writes no
        // signature.
        byte[] byteSendValue = new byte[m_sMessageLength];
        // m_sProtocolHead
        byte[] messageHead = Util.shortToByte(m_sProtocolHead);
        System.arraycopy(messageHead, 0, byteSendValue, 0, messageHead.length);

        // m_bProtocolVersion
        byteSendValue[2] = m_bProtocolVersion;

        // m_bDigital and m_bEncryptFlag
        byteSendValue[3] = (byte) ((m_bDigital << 4) | m_bEncryptFlag);


        // m_sMessageLength
        byte[] bMessageLength = Util.shortToByte(this.m_sMessageLength);
        System.arraycopy(bMessageLength, 0, byteSendValue, 4, bMessageLength.length);

        // m_sMessageTypeFlag
        byte[] bMessageTypeFlag = Util.shortToByte(this.m_sMessageTypeFlag);
        System.arraycopy(bMessageTypeFlag, 0, byteSendValue, 6, bMessageTypeFlag.length);

        // m_iMessageFlag
        byte[] bMessageFlag = Util.intToBytes(this.m_iMessageFlag);
        System.arraycopy(bMessageFlag, 0, byteSendValue, 8, bMessageFlag.length);

        // m_bTimespan
        byte[] bTimeSpan = Util.longToBytes(this.m_bTimespan);
        System.arraycopy(bTimeSpan, 0, byteSendValue, 12, bTimeSpan.length);

        // m_bAppliancesID
        System.arraycopy(this.m_bAppliancesID, 0, byteSendValue, 20, this.m_bAppliancesID.length);

        // m_uResponseTimeout
        byte[] bTimeOut = Util.shortToByte(this.m_uResponseTimeout);
        System.arraycopy(bTimeOut, 0, byteSendValue, 26, bTimeOut.length);

        // m_bTerminalID
        int len2 = 6 - this.m_bTerminalID.length;
        System.arraycopy(this.m_bTerminalID, 0, byteSendValue, len2 + 6 + 22, this.m_bTerminalID.length);

        // m_uMessageCheck
        byte[] bMessageCheck = Util.shortToByte(this.m_uMessageCheck);
        System.arraycopy(bMessageCheck, 0, byteSendValue, 34, bMessageCheck.length);

        // m_flagAssembly
        byteSendValue[36] = this.m_flagAssembly;

        // reserve
        System.arraycopy(this.m_bReserve, 0, byteSendValue, 37, this.m_bReserve.length);

        // m_messageBody
        System.arraycopy(this.m_messageBody, 0,
            byteSendValue, 40, this.m_messageBody.length);

        return byteSendValue;
    }
}
