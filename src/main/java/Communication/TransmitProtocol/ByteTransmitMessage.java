/*
 * Builds one wire message from the header, the encoded cookie and the payload. It first writes the
 * cookie length and body length into the header, then serialises the header.
 */
package Communication.TransmitProtocol;

import Communication.JsonProtocol.Header;
import Communication.Util.BytesUtil;
import Communication.communit.IMessage;

public class ByteTransmitMessage  extends IMessage {

    Header header;

    byte[] data;

    int cookie;

    public ByteTransmitMessage( Header header, int cookie, byte[] byteData){

        this.header = header;

        this.data = byteData;

        this.cookie = cookie;

    }

    @Override
    public byte[] getBytes() {

        byte[] cookieByte = BytesUtil.getBytes(cookie);

        header.cookieLen = (short) cookieByte.length;
        // msgLen counts cookie plus payload, e.g. a 4-byte cookie and 10-byte payload give 14; the
        // short casts keep only the low 16 bits.
        header.msgLen = (short) (data.length + cookieByte.length);

        byte[] szHeader = header.getBytes();
        // Total size is the serialised header plus cookie plus payload, matching the three copies
        // below.
        byte[] szMsg = new byte[szHeader.length + header.cookieLen + data.length];

        System.arraycopy(header.getBytes(), 0, szMsg, 0, szHeader.length);

        System.arraycopy(cookieByte, 0, szMsg, szHeader.length, header.cookieLen);

        System.arraycopy(data, 0, szMsg, szHeader.length + header.cookieLen, data.length);

        return szMsg;
    }
}
