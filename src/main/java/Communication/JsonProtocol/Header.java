package Communication.JsonProtocol;

import Communication.Util.BytesUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Head of a JSON or transmit frame, HEADER_LENGTH bytes, numbers in BytesUtil's byte order:
 * tag "#XRPC#" (6), main version (1), sub version (1), command ID (2), send sequence (4),
 * encryption type (1), reserve (4), cookie length (2), message length (2). The message length
 * counts the cookie and the body that follow the head.
 */
public class Header {

    public static final int HEADER_LENGTH = 23;
    static final int TAG_LENGTH = 6;
    static final byte[] TAG = "#XRPC#".getBytes(StandardCharsets.US_ASCII);

    byte[] ctrlId;
    byte mainVer;
    byte subVer;
    public short commandID;
    public int sequeeceNo;
    byte encryType;
    int reserve;
    public short cookieLen;
    public short msgLen;

    public Header(String ctrlId, byte mainVer, byte subVer, short commandID, int sendSeq, byte encryType, int reserve) {
        this.ctrlId = Arrays.copyOf(ctrlId.getBytes(StandardCharsets.US_ASCII), TAG_LENGTH);
        this.mainVer = mainVer;
        this.subVer = subVer;
        this.commandID = commandID;
        this.sequeeceNo = sendSeq;
        this.encryType = encryType;
        this.reserve = reserve;
    }

    public Header(byte[] buf, int pos) {
        ctrlId = Arrays.copyOfRange(buf, pos, pos + TAG_LENGTH);
        mainVer = buf[pos + 6];
        subVer = buf[pos + 7];
        commandID = BytesUtil.getShort(buf, pos + 8);
        sequeeceNo = BytesUtil.getInt(buf, pos + 10);
        encryType = buf[pos + 14];
        reserve = BytesUtil.getInt(buf, pos + 15);
        cookieLen = BytesUtil.getShort(buf, pos + 19);
        msgLen = BytesUtil.getShort(buf, pos + 21);
    }

    public static boolean isHead(byte[] buf, int pos) {
        return buf != null && pos >= 0 && pos + TAG_LENGTH <= buf.length
                && BytesUtil.isEqual(buf, pos, TAG, 0, TAG_LENGTH);
    }

    /**
     * Returns how many bytes from 'from' come before the next tag within buf[from, end), or -1
     * when there is none.
     */
    public static int findHeadPlace(byte[] buf, int from, int end) {
        for (int i = from; i + TAG_LENGTH <= end; i++) {
            if (isHead(buf, i)) {
                return i - from;
            }
        }
        return -1;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[HEADER_LENGTH];
        System.arraycopy(ctrlId, 0, bytes, 0, TAG_LENGTH);
        bytes[6] = mainVer;
        bytes[7] = subVer;
        System.arraycopy(BytesUtil.getBytes(commandID), 0, bytes, 8, 2);
        System.arraycopy(BytesUtil.getBytes(sequeeceNo), 0, bytes, 10, 4);
        bytes[14] = encryType;
        System.arraycopy(BytesUtil.getBytes(reserve), 0, bytes, 15, 4);
        System.arraycopy(BytesUtil.getBytes(cookieLen), 0, bytes, 19, 2);
        System.arraycopy(BytesUtil.getBytes(msgLen), 0, bytes, 21, 2);
        return bytes;
    }
}
