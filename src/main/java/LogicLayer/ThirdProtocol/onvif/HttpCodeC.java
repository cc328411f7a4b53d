/*
 * Puts back together an HTTP POST that arrives over several reads and passes the complete message
 * to the Ihandle. Successive reads are fed to deCode. It returns 0 when a complete message has
 * been handed to the handler, a positive number of body bytes still expected, or -1 for a
 * malformed message. Partial-message state lives in surplus and lastBytes on the instance, and
 * deCode is synchronized on it, so each connection needs its own decoder.
 */
package LogicLayer.ThirdProtocol.onvif;

import LogicLayer.ThirdProtocol.rtsp.Ihandle;

import org.apache.commons.lang3.StringUtils;

public class HttpCodeC {

    private final static String LOWCASE_FLAG_BODY_LEN = "content-length";

    private final static byte[] FLAG_MSG_BEGIN = "POST".getBytes();
    private final static byte[] FLAG_BODY_LEN = "Content-Length".getBytes();

    private final static byte[] HEADER_BODY_SEPARATOR = "\r\n\r\n".getBytes();
    private final static byte[] ATTRIBUTE_SEPARATOR = "\r\n".getBytes();

    private Ihandle handle;

    private byte[] headerBytes = null;
    private byte[] bodyBytes = null;
    private int surplus = 0;

    private byte[] lastBytes = null;

    public Ihandle getHandle()
    { return handle; }

    public void setHandle(Ihandle handle)
    { this.handle = handle; }


    public synchronized int deCode(String name, int nServerID, byte[] data, int len)
    {
        // A surplus of 0 means a new message is expected, headers included.
        if(surplus == 0) {
            //surplus==0 数据是完整发过来的，即有header
            boolean isHttpStandard = false;
            // Scans for CRLF CRLF; the bound i + 3 < len keeps the four-byte comparison inside the
            // received data.
            for (int i = 0; i + 3 < len; i++) {
                //判断是否是http协议，是就切割成header和body，不是就返回-1
                //遍历找header结束标志，即 0d 0a 0d 0a
                    if (data[i] == HEADER_BODY_SEPARATOR[0] && data[i + 1] == HEADER_BODY_SEPARATOR[1] &&
                        data[i + 2] == HEADER_BODY_SEPARATOR[2] && data[i + 3] == HEADER_BODY_SEPARATOR[3]) {
                    isHttpStandard = true;

                    // The header keeps the first CRLF of the separator, so its last line still
                    // ends in \r\n and the Content-Length value can be cut at the next CRLF. The
                    // body starts after all four separator bytes.
                    headerBytes = new byte[i + 2];/** + 2 保证能找到请求头*/
                    bodyBytes = new byte[len - (i + 4)];

                    System.arraycopy(data, 0, headerBytes, 0, i + 2);
                    System.arraycopy(data, i + 4, bodyBytes, 0, len - (i + 4));
                    String s_head = new String(headerBytes);
                    s_head = s_head.toLowerCase();
                    String s_body = new String(bodyBytes);
                    //查询 Content-Length:32633
                    int flagBodyLen = s_head.indexOf(LOWCASE_FLAG_BODY_LEN);//找到偏移量
                    // With no Content-Length header the scan moves on. If no other separator
                    // matches, the call ends by returning surplus, which is still 0.
                    if (flagBodyLen != -1) {
                        // Skips the header name plus one character, cuts at the next CRLF, and
                        // then strips colons and spaces: "content-length: 120\r\n" gives "120".
                        String s = StringUtils.				//取完整的一个属性字串
                                substring(s_head, flagBodyLen + LOWCASE_FLAG_BODY_LEN.length() + 1);
                        String sLen = StringUtils.
                                substring(s, 0, s.indexOf("\r\n"));
                        sLen = sLen.replace(":","");
                        sLen=sLen.trim();
                        int realLen;
                        try {
                            realLen = Integer.parseInt(sLen);
                        } catch (NumberFormatException e) {
                            surplus = 0;
                            lastBytes = null;
                            return -1;
                        }
                        if (realLen < 0) {
                            surplus = 0;
                            lastBytes = null;
                            return -1;
                        }
                        // Body not complete yet. With Content-Length 1000 and 400 body bytes
                        // received, surplus becomes 600, the whole chunk is kept in lastBytes, and
                        // 600 is returned.
                        if (realLen > bodyBytes.length) {
                            surplus =realLen -bodyBytes.length;
                            lastBytes = new byte[len];
                            System.arraycopy(data, 0, lastBytes, 0, len);
                            return realLen -bodyBytes.length;
                        } else if ((bodyBytes.length == realLen + 2) &&
                                (bodyBytes[bodyBytes.length-2] == 0x0d )&&
                                (bodyBytes[bodyBytes.length-1] == 0x0a)) {
                            // 0d 0a \r\n 结束
                            surplus = 0;
                            lastBytes = null;

                            handle.handle(nServerID, data, len);
                            return 0;
                        }
                        else if(realLen ==bodyBytes.length){
                                surplus=0;
                                lastBytes=null;
                            handle.handle(nServerID, data, len);
                            return 0;
                        }
                        else {
                            //realLen<bodyBytes.length 代表错包
                            System.out.println("错包");
                            surplus=0;
                            lastBytes=null;
                         return -1;
                        }
                    }
                }
            }
            if (!isHttpStandard) {
                //http包结束后还不是标准的就返回-1
                return -1;
            }
        }
        else
            {
            //surplus为其他值，数据分开发过来的
            byte[] retBytes = new byte[lastBytes.length + len];
            System.arraycopy(lastBytes, 0, retBytes, 0, lastBytes.length);
            System.arraycopy(data, 0, retBytes, lastBytes.length, len);
            surplus -= len;
            if (surplus < -2) {
                return -1;
            }
            if(surplus==-2 && (retBytes[retBytes.length-2] == 0x0d &&
                    retBytes[retBytes.length-1] == 0x0a)){
                    surplus=0;
                    lastBytes=null;
            }
            // Because lastBytes holds the message from its first byte, a POST is decoded again
            // from scratch as one complete buffer, with its state reset and nServerID raised by
            // one.
            if(retBytes[0] == FLAG_MSG_BEGIN[0] &&
                    retBytes[1] == FLAG_MSG_BEGIN[1] &&
                    retBytes[2] == FLAG_MSG_BEGIN[2] &&
                    retBytes[3] == FLAG_MSG_BEGIN[3])
            {//是否 post
                surplus = 0;
                lastBytes=null;
                return deCode( name,   nServerID+1, retBytes, retBytes.length);
                 }
            lastBytes=null;
        }
        // Otherwise the remaining surplus is returned to the caller.
        return surplus;
        }

}
