/*
 * Builds and parses a binary message made of a Header, a block of cookie bytes and a JSON text
 * body, in either a plain or an XOR-masked form. Parsing reads the cookie and then the body from a
 * given offset in a buffer, using the lengths in the Header. Serializing first rewrites those
 * lengths from the current cookie and JSON, then writes the header, cookie and body in that order.
 * A masked frame must be read by the four-argument constructor, because it carries an extra 4-byte
 * trailer.
 */
package Communication.JsonProtocol;

import Communication.Util.BytesUtil;
import Communication.communit.IMessage;
import Communication.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage extends IMessage {

    Header m_header;
	byte[] m_Cookie;
	public JSONObject m_json;
	byte[] m_jsonBytes;

	public JsonMessage(Header header, int cookie, JSONObject json) {
		this.m_header = header;
		this.m_Cookie = BytesUtil.getBytes(cookie);
		this.m_json = json;
	}

	/**
	 * If a length does not fit the buffer, this logs the error, sets the cookie to the bytes of -1
	 * and the body to empty, and leaves m_json null instead of throwing.
	 */
	public JsonMessage(Header header, byte[] byteMsg, int pos) throws UnsupportedEncodingException {
        this.m_header = header;
        int nBodyLength = m_header.msgLen - m_header.cookieLen;
        if ((m_header.cookieLen > 0 && !isRangeValid(byteMsg, pos, m_header.cookieLen))
                || !isRangeValid(byteMsg, m_header.cookieLen + pos, nBodyLength)) {
            Logger.e("|MESSAGE| ", "invalid message length");
            m_Cookie = BytesUtil.getBytes(-1);
            m_jsonBytes = new byte[0];
            return;
        }
	    if(m_header.cookieLen > 0){
            m_Cookie = new byte[m_header.cookieLen];
            System.arraycopy(byteMsg, pos, m_Cookie, 0, m_header.cookieLen);
        }else{
            m_Cookie = BytesUtil.getBytes(-1);
        }

		m_jsonBytes = new byte[nBodyLength];
        System.arraycopy(byteMsg, m_header.cookieLen + pos, m_jsonBytes, 0, nBodyLength);
		String strJson = new String(m_jsonBytes);
		// A body that is not a JSON object is only logged, so m_json stays null while m_jsonBytes
		// still holds the raw body bytes.
		try {
		    m_json = new JSONObject(strJson);
        } catch (JSONException e) {
		    Logger.e("|MESSAGE| ", "different json type");
        }

	}

	@Override
	public byte[] getBytes() {

		byte[] szBody = m_json.toString().getBytes();
		// Both lengths are rewritten before the header is serialized, so msgLen counts the cookie
		// and body but not the header itself.
		m_header.cookieLen = (short) (m_Cookie.length);
        m_header.msgLen = (short) (szBody.length + m_Cookie.length);


		byte[] szHeader = m_header.getBytes();
		byte[] szMsg = new byte[szHeader.length  + m_header.cookieLen + +szBody.length];
		System.arraycopy(m_header.getBytes(), 0, szMsg, 0, szHeader.length);
		System.arraycopy(m_Cookie, 0, szMsg, szHeader.length, m_header.cookieLen);
		System.arraycopy(szBody, 0, szMsg, szHeader.length + m_header.cookieLen, szBody.length);

		return szMsg;
	}

    public JsonMessage()
    {

    }


    public JsonMessage(Header header, byte[] byteMsg, int pos, boolean userExOr) throws JSONException, UnsupportedEncodingException {
        this.m_header = header;
        // The last 4 bytes counted by msgLen are the mask trailer. For example, msgLen 30 and
        // cookieLen 4 give a 22-byte body, with the trailer at pos + 26.
        int nBodyLength = m_header.msgLen - m_header.cookieLen - 4;
        if ((m_header.cookieLen > 0 && !isRangeValid(byteMsg, pos, m_header.cookieLen))
                || nBodyLength < 0
                || !isRangeValid(byteMsg, m_header.cookieLen + pos, nBodyLength + 4)) {
            throw new JSONException("invalid message length");
        }
        if(m_header.cookieLen > 0){
            m_Cookie = new byte[m_header.cookieLen];
            System.arraycopy(byteMsg, pos, m_Cookie, 0, m_header.cookieLen);
        }else{
            m_Cookie = BytesUtil.getBytes(-1);
        }

        //将最后4位截去
        byte[] newByte = new byte[nBodyLength];
        System.arraycopy(byteMsg, m_header.cookieLen + pos, newByte, 0, nBodyLength);
        int exOrNum = BytesUtil.getInt(byteMsg, m_header.cookieLen + pos + nBodyLength);

        // Only the low 8 bits of the key change each byte. For example, trailer 10 and sequeeceNo
        // 3 give key 7, and XORing with 7 a second time restores the original byte.
        int xorKey = Math.abs(exOrNum - m_header.sequeeceNo);
        for (int i = 0; i < nBodyLength; i++) {
	        newByte[i] = (byte)(newByte[i] ^ xorKey);
        }
        String strJson = new String(newByte);
        m_json = new JSONObject(strJson);
    }

    /**
     * This uses the same key formula as the four-argument constructor and stores exOrNum as the
     * trailer, so a reader with the same sequeeceNo can rebuild the key.
     */
    public byte[] getExOrBytes(int exOrNum){
  		byte[] szBody = m_json.toString().getBytes();
        int xorKey = Math.abs(exOrNum - m_header.sequeeceNo);
        for (int i = 0; i < szBody.length; i++) {
	        szBody[i] = (byte)(szBody[i] ^ xorKey);
        }
        

		m_header.cookieLen = (short) (m_Cookie.length);
        m_header.msgLen = (short) (szBody.length + m_Cookie.length + 4);

		byte[] szHeader = m_header.getBytes();
		byte[] szMsg = new byte[szHeader.length  + m_header.cookieLen + +szBody.length + 4];
		System.arraycopy(m_header.getBytes(), 0, szMsg, 0, szHeader.length);
		System.arraycopy(m_Cookie, 0, szMsg, szHeader.length, m_header.cookieLen);
		System.arraycopy(szBody, 0, szMsg, szHeader.length + m_header.cookieLen, szBody.length);

        byte[] exOrNumBytes = BytesUtil.getBytes(exOrNum);
        System.arraycopy(exOrNumBytes, 0, szMsg, szHeader.length + m_header.cookieLen + szBody.length, 4);
        return szMsg;
    }

	/**
	 * This compares len with the room left after offset rather than computing offset + len, so
	 * large values cannot wrap around. For example, a 10-byte array with offset 8 allows len 2 but
	 * not 3.
	 */
	private static boolean isRangeValid(byte[] data, int offset, int len) {
		return data != null && offset >= 0 && len >= 0
				&& offset <= data.length && len <= data.length - offset;
	}

	public Header getHeader() {
		return m_header;
	}
	public int getCookieInt() {
		return BytesUtil.getInt(m_Cookie);
	}
	public String getCookieString() {
		return BytesUtil.getString(m_Cookie, "utf-8");
	}

	public JSONObject getJson()
	{
		return m_json;
	}
	/**
	 * Only the plain parsing constructor sets this; after any other constructor it is null.
	 */
	public byte[] getJsonBytes()
	{
		return m_jsonBytes;
	}

	@Override
	public String toString() {
		return "JsonMessage{" +
				", m_Cookie=" + Arrays.toString(m_Cookie) +
				", m_json=" + m_json +
				'}';
	}
}
