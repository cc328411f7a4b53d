/*
 * Builds and parses framed appliance messages with a 40-byte header, a body and 16 trailing
 * signature bytes, so a frame is 56 bytes plus the body. LAN frames have their body AES-encrypted
 * with ENC_KEY and are signed with an MD5 over header and body plus SIGN_STR. WAN frames skip both
 * steps, and the whole frame is instead written as a decimal string and passed through
 * Util.encodeAES128. The decoding methods check length and header, read the device ID, message ID
 * and type from fixed offsets, cut out the body and hand it to BodyManager.parse. The encoding
 * methods fill instance fields that getBytesFromSelf then serializes, and the static messageId
 * counter is shared by every instance.
 */
package com.branoro.msmartsdk.common.utils;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataBodyBytesAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class SecurityUtils {

  private static final String TAG = "SecurityUtils";

  protected static final short TIMEOUT_LAN = (short) 10;
  protected static final short TIMEOUT_WAN = (short) 10;

  protected static final byte DIRECT_LAN = (byte) 0;
  protected static final byte DIRECT_WAN = (byte) 1;
  protected static final byte ENCRYPT_FLAG_NULL = (byte) 0;
  protected static final byte ENCRYPT_FLAG_AES128 = (byte) 1;

  protected static final byte SIGN_FLAG_NULL = (byte) 0;
  protected static final byte SIGN_FLAG_MD5 = (byte) 1;

  public static final String SIGN_STR =
          "YOUR_SIGN_KEY"; // sign key
  public static final String APP_KEY = "YOUR_APP_KEY";
  /**
   * The first 16 characters of the lowercased MD5 hex string of APP_KEY.
   */
  public static final String DYNAMIC_KEY = MD5Encoder.encode32(APP_KEY).toLowerCase(Locale.getDefault()).substring(0, 16);
  /**
   * The MD5 hex digest of SIGN_STR converted back to bytes. It is the AES key used by encrypt and
   * decrypt.
   */
  public static final byte[] ENC_KEY = Util.hexStringToBytes(MD5Encoder.encode32(SIGN_STR));
  /**
   * The last allocated message ID, shared across instances. Callers of the encoding methods can
   * also overwrite it with an explicit ID.
   */
  private static short messageId = 0;

  private short mProtocolHead; // 0x5A5A
  private byte mProtocolVersion; // 0x01
  private byte mEncryptFlag; // 0x00 not encrypted 0x01 encrypted AES
  private byte mDigital; //  0x00 not authenticated 0x01 authenticated MD5 others undefined
  private short mMessageLength;
  private short mMessageTypeFlag;
  private int mMessageFlag;
  private byte[] mTimestamp;
  private short mResponseTimeout;
  private byte[] mAppliancesID = new byte[6];
  private short mMessageCheck;
  private byte mFlagAssembly;
  private byte[] mReserve = new byte[3];
  private byte[] mMessageBody;

  public SecurityUtils() {
    super();
  }

  /**
   * The appliance ID occupies bytes 20 to 25, so at least 26 bytes are needed. The result is those
   * six bytes as hex, or null when the frame is shorter.
   */
  public static String getDeviceId(byte[] msg) {
    String strDeviceId = null;
    if (msg != null && msg.length >= 26) {
      byte applianceId[] = new byte[6];
      System.arraycopy(msg, 20, applianceId, 0, applianceId.length);
      strDeviceId = Util.bytesToHexString(applianceId);
    }
    return strDeviceId;
  }

  public static short getMessageId() {
    return messageId;
  }

  /**
   * Wraps from Short.MAX_VALUE (32767) to 1, so allocated IDs are never 0 or negative. That keeps
   * 0 free to mean "allocate one" in the encoding methods.
   */
  private static short plusMessageId() {
    short id;
    if (messageId == Short.MAX_VALUE) {
      messageId = 1;
    } else {
      messageId += 1;
    }
    id = messageId;
    return id;
  }

  /**
   * A messageId of 0 allocates the next counter value. Any other value is used as given and also
   * stored in the counter, so after a call with 100 the next call with 0 gets 101. Returns null
   * when devId is empty or body is null.
   */
  public byte[] getLanEncrypt(String devId, short messageType, short messageId, byte[] body) {
    byte[] bytes = null;
    if (!TextUtils.isEmpty(devId) && body != null) {
      mProtocolHead = (short) 0x5A5A;
      mProtocolVersion = (byte) 0x01;
      mEncryptFlag = ENCRYPT_FLAG_AES128;
      mDigital = SIGN_FLAG_MD5;
      mMessageTypeFlag = messageType;
      SecurityUtils.messageId = messageId == 0 ? SecurityUtils.messageId : messageId;
      mMessageFlag = messageId == 0 ? plusMessageId() : messageId;
      mTimestamp = getTimeStamp();
      mResponseTimeout = 0;
      // devId is a decimal string, turned into hex text and then into the ID bytes written at
      // offset 20.
      mAppliancesID = Util.hexStringToBytes(Util.decToHexString(devId));
      mMessageCheck = 0;
      mFlagAssembly |= 0;
      // Sets the bit with value 2 for every message type except 0x40.
      mFlagAssembly |= messageType == (short) 0x40 ? 0 : 2;
      mMessageBody = body;
      // The body is encrypted before the length is computed because AES output can be longer than
      // its input. For example, a 32-byte encrypted body gives an 88-byte frame whose signature
      // fills bytes 72 to 87.
      mMessageBody = encrypt(mEncryptFlag, mMessageBody, 0, mMessageBody.length);
      mMessageLength = (short) (56 + mMessageBody.length);
      bytes = getBytesFromSelf(true);
    } else {
      LogUtils.e(TAG, "getLanEncrypt failed : params is invalid");
    }
    return bytes;
  }

  /**
   * Returns null for null input, frames under 56 bytes, frames not starting with 5A5A at index 0,
   * and frames whose signature does not match.
   */
  public DataMessageAppliances getLanDecrypt(byte[] bytes) {
    if (bytes == null || bytes.length < 56 || GetMessageHeader(bytes) != 0) {
      return null;
    }
    DataMessageAppliances message = new DataMessageAppliances();
    message.mDeviceID = getDeviceId(bytes);
    byte[] messageIdBytes = new byte[4];
    System.arraycopy(bytes, 8, messageIdBytes, 0, messageIdBytes.length);
    message.mMessageId = Util.byteToShort(messageIdBytes);

    byte[] messageTypeBytes = new byte[2];
    System.arraycopy(bytes, 6, messageTypeBytes, 0, 2);
    message.mMessageType = Util.byteToShort(messageTypeBytes);

    byte[] flagBytes = new byte[1];
    System.arraycopy(bytes, 3, flagBytes, 0, flagBytes.length);
    // Byte 3 holds the sign flag in the high nibble and the encrypt flag in the low nibble,
    // matching how getBytesFromSelf packs it. Only an encrypt flag of 1 makes decrypt run AES.
    byte signFlag = (byte) (flagBytes[0] & (byte) 0xf0);
    byte encryptFlag = (byte) (flagBytes[0] & (byte) 0xf);

    // The check always uses MD5 over everything except the last 16 bytes and compares the result
    // with those 16 bytes.
    byte[] signBytes = sign(SIGN_FLAG_MD5, bytes, 0, bytes.length - 16);
    if (signBytes == null || !Arrays.equals(signBytes, Arrays.copyOfRange(bytes, bytes.length - 16, bytes.length))) {
      return null;
    }

    // The body is the frame minus the 40-byte header and the 16-byte signature, so an 88-byte
    // frame yields a 32-byte body at offsets 40 to 71.
    byte[] body = new byte[bytes.length - 40 - 16];
    System.arraycopy(bytes, 40, body, 0, body.length);
    body = decrypt(encryptFlag, body, 0, body.length);

    DataBodyBytesAppliances dataBody = new DataBodyBytesAppliances();
    dataBody.mBytes = body;
    message.mDataBody = dataBody;
    new BodyManager().parse(message);
    return message;
  }

  /**
   * The message type is fixed at 0x20 and the timeout at TIMEOUT_WAN. Because the body is not
   * encrypted and isSign is false, the last 16 bytes stay zero. The whole frame then becomes a
   * decimal string that Util.encodeAES128 encodes. Returns null when body is null or devId is
   * empty.
   */
  public String getWanEncrypt(String devId, short messageId, byte[] body) {
    String data = null;
    if (body != null && !TextUtils.isEmpty(devId)) {
      mAppliancesID = Util.hexStringToBytes(Util.decToHexString(devId));
      mProtocolHead = (short) 0x5A5A;
      mProtocolVersion = (byte) 0x01;
      mEncryptFlag = ENCRYPT_FLAG_AES128;
      mDigital = SIGN_FLAG_MD5;
      mMessageTypeFlag = (short) 0x20;
      SecurityUtils.messageId = messageId == 0 ? SecurityUtils.messageId : messageId;
      mMessageFlag = messageId == 0 ? plusMessageId() : messageId;
      mTimestamp = getTimeStamp();
      mResponseTimeout = TIMEOUT_WAN;
      mMessageCheck = 0;
      mFlagAssembly |= 0;
      mFlagAssembly |= 2;
      mMessageBody = body;
      mMessageLength = (short) (56 + mMessageBody.length);
      byte[] bytes = getBytesFromSelf(false);
      String decimalText = Util.bytesToDecString(bytes);
      data = Util.encodeAES128(decimalText);
    } else {
      LogUtils.e(TAG, "getWanEncrypt failed : params invalid");
    }
    return data;
  }

  /**
   * Reverses getWanEncrypt. There is no signature check and no body decryption, but the body still
   * excludes the last 16 bytes. Returns null if data is null or the decoded bytes are missing,
   * shorter than 56, or lack the header at index 0.
   */
  public DataMessageAppliances getWanDecrypt(String data) {
    DataMessageAppliances message = null;
    if (data != null) {
      String decodedText = Util.decodeAES128(data);
      byte[] bytes = Util.decStringToBytes(decodedText);
      if (bytes != null && bytes.length >= 56 && GetMessageHeader(bytes) == 0) {
        message = new DataMessageAppliances();
        message.mDeviceID = getDeviceId(bytes);
        byte[] messageIdBytes = new byte[4];
        System.arraycopy(bytes, 8, messageIdBytes, 0, messageIdBytes.length);
        message.mMessageId = Util.byteToShort(messageIdBytes);

        byte[] messageTypeBytes = new byte[2];
        System.arraycopy(bytes, 6, messageTypeBytes, 0, 2);
        message.mMessageType = Util.byteToShort(messageTypeBytes);

        byte[] flagBytes = new byte[1];
        System.arraycopy(bytes, 3, flagBytes, 0, flagBytes.length);

        byte[] body = new byte[bytes.length - 40 - 16];
        System.arraycopy(bytes, 40, body, 0, body.length);

        DataBodyBytesAppliances dataBody = new DataBodyBytesAppliances();
        dataBody.mBytes = body;
        message.mDataBody = dataBody;
        new BodyManager().parse(message);

      }
    }
    return message;
  }

  /**
   * Same parsing as getWanDecrypt, except the input is a decimal byte string with no AES layer to
   * remove first.
   */
  public DataMessageAppliances getPushDecrypt(String data) {
    if (data == null) {
      return null;
    }
    byte[] bytes = Util.decStringToBytes(data);
    if (bytes == null || bytes.length < 56 || GetMessageHeader(bytes) != 0) {
      return null;
    }

    DataMessageAppliances message = new DataMessageAppliances();
    message.mDeviceID = getDeviceId(bytes);
    byte[] messageIdBytes = new byte[4];
    System.arraycopy(bytes, 8, messageIdBytes, 0, messageIdBytes.length);
    message.mMessageId = Util.byteToShort(messageIdBytes);

    byte[] messageTypeBytes = new byte[2];
    System.arraycopy(bytes, 6, messageTypeBytes, 0, 2);
    message.mMessageType = Util.byteToShort(messageTypeBytes);

    byte[] flagBytes = new byte[1];
    System.arraycopy(bytes, 3, flagBytes, 0, flagBytes.length);


    byte[] body = new byte[bytes.length - 40 - 16];
    System.arraycopy(bytes, 40, body, 0, body.length);

    DataBodyBytesAppliances dataBody = new DataBodyBytesAppliances();
    dataBody.mBytes = body;
    message.mDataBody = dataBody;
    new BodyManager().parse(message);
    return message;
  }

  private boolean isDataValid(byte[] bytes) {
    if (bytes == null || bytes.length < 46 || GetMessageHeader(bytes) != 0) {
      return false;
    }
    return true;
  }

  /**
   * Builds the 8-byte stamp from lowest unit to highest. Byte 7 holds the century and byte 6 the
   * two-digit year, so 2024 gives 20 and 24. Month gets 1 added because Calendar months start at
   * 0. The byte cast keeps only the low 8 bits, so 300 milliseconds is stored as 44.
   */
  private byte[] getTimeStamp() {
    byte[] timestamp = new byte[8];
    Calendar c = Calendar.getInstance();

    String year = String.valueOf(c.get(Calendar.YEAR));
    timestamp[7] = (byte) Integer.parseInt(year.substring(0, 2));
    timestamp[6] = (byte) Integer.parseInt(year.substring(2, 4));

    timestamp[5] = (byte) (c.get(Calendar.MONTH) + 1);
    timestamp[4] = (byte) c.get(Calendar.DATE);
    timestamp[3] = (byte) c.get(Calendar.HOUR_OF_DAY);
    timestamp[2] = (byte) c.get(Calendar.MINUTE);
    timestamp[1] = (byte) c.get(Calendar.SECOND);
    timestamp[0] = (byte) c.get(Calendar.MILLISECOND);
    return timestamp;
  }

  /**
   * To judge the integrity of the head of the message，
   * <p/>
   * if beginning with 5A5A is complete，
   * <p/>
   * if not beginning with 5A5A or only contain 1 5A then not complete yet，then wait for more message.
   **/
  public static int GetMessageHeader(byte[] msg) {
    int index;
    if (msg == null || msg.length < 2) {
      return -1;
    }
    // Finds the first pair of adjacent 0x5A bytes and returns where it starts. For {0x00, 0x5A,
    // 0x5A} the result is 1, which callers requiring 0 reject.
    for (index = 1; index < msg.length; index++) {
      if ((msg[index] == 0x5a) && (msg[index - 1] == 0x5a)) {
        return index - 1;
      }
    }
    return -1;
  }

  /**
   * Signs the bytes from offset up to, but not including, begin. The slice is joined with the
   * bytes of SIGN_STR before taking the MD5. Any flag other than SIGN_FLAG_MD5 gives null, which
   * getLanDecrypt treats as a failed check and getBytesFromSelf treats as "leave the signature
   * bytes zero".
   */
  private byte[] sign(byte signFlag, byte[] bytes, int offset, int begin) {
    byte[] signBytes = null;
    if (signFlag == SIGN_FLAG_MD5) {
      byte[] t = Arrays.copyOfRange(bytes, offset, begin);
      signBytes = MD5Encoder.encode32(Util.combine(t, SIGN_STR.getBytes()));
    }
    return signBytes;
  }

  /**
   * With any flag other than AES-128 the input array is returned unchanged. Otherwise the slice
   * from offset up to begin is encoded with ENC_KEY.
   */
  private byte[] encrypt(byte type, byte[] bytes, int offset, int begin) {
    byte[] encryptBytes = bytes;
    if (type == ENCRYPT_FLAG_AES128) {
      byte[] t = Arrays.copyOfRange(bytes, offset, begin);
      LogUtils.d(TAG, "encrypt bytes:" + Util.bytesToSpaceHexString(t));
      encryptBytes = AES128Coder.encode(t, ENC_KEY);
    }
    return encryptBytes;
  }

  /**
   * Mirrors encrypt: any flag other than AES-128 returns the input array unchanged.
   */
  private byte[] decrypt(byte type, byte[] bytes, int offset, int begin) {
    byte[] encryptBytes = bytes;
    if (type == ENCRYPT_FLAG_AES128) {
      byte[] t = Arrays.copyOfRange(bytes, offset, begin);
      encryptBytes = AES128Coder.decode(t, ENC_KEY);
      LogUtils.d(TAG, "decrypt bytes:" + Util.bytesToSpaceHexString(encryptBytes));
    }
    return encryptBytes;
  }

  /**
   * mMessageLength and every header field must be set before this call, because the array is sized
   * from mMessageLength and the fields are copied to fixed offsets. Bytes 28 to 33 are never
   * written and stay zero.
   */
  private byte[] getBytesFromSelf(boolean isSign) {
    byte[] bytes = new byte[mMessageLength];

    byte[] t = Util.shortToByte(mProtocolHead);

    System.arraycopy(t, 0, bytes, 0, t.length);
    bytes[2] = mProtocolVersion;
    // With AES-128 and MD5 both set, byte 3 becomes 0x11.
    bytes[3] = (byte) (mEncryptFlag | (byte) (mDigital << 4));

    t = Util.shortToByte(mMessageLength);
    System.arraycopy(t, 0, bytes, 4, t.length);

    t = Util.shortToByte(mMessageTypeFlag);
    System.arraycopy(t, 0, bytes, 6, t.length);

    t = Util.intToBytes(mMessageFlag);
    System.arraycopy(t, 0, bytes, 8, t.length);

    System.arraycopy(mTimestamp, 0, bytes, 12, mTimestamp.length);

    System.arraycopy(mAppliancesID, 0, bytes, 20, mAppliancesID.length);

    t = Util.shortToByte(mResponseTimeout);
    System.arraycopy(t, 0, bytes, 26, t.length);

    t = Util.shortToByte(mMessageCheck);
    System.arraycopy(t, 0, bytes, 34, t.length);

    bytes[36] = mFlagAssembly;

    System.arraycopy(mReserve, 0, bytes, 37, mReserve.length);
    System.arraycopy(mMessageBody, 0, bytes, 40, mMessageBody.length);
    if (isSign) {
      // Signs the header and body, then writes the 16 result bytes right after the body. Since the
      // frame length is 56 plus the body, these fill the frame to its end.
      t = sign(mDigital, bytes, 0, 40 + mMessageBody.length);
      if (t != null) {
        System.arraycopy(t, 0, bytes, (40 + mMessageBody.length), t.length);
      }
    }

    return bytes;
  }

}
