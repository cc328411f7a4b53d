/*
 * Reassembles RTSP responses that arrive split across several reads before handing them to the
 * supplied Ihandle. handleRecvMsg passes each read to deCode. deCode finds the end of the header,
 * reads Content-Length and compares it with the body bytes present. When the body is short, the
 * whole read is cached in lastBytes with the missing count in surplus, and the next read is
 * appended to it and decoded again. Reads with no header terminator or no Content-Length are
 * passed through unchanged.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.IRecvHandler;

import org.apache.commons.lang3.StringUtils;

/**
 *  Rtsp指令解码
 *
 */

public class RtspCodeC  implements IRecvHandler {

    /**
     * The header text is lowercased before searching, so this lowercase key matches any
     * capitalization of Content-Length.
     */
    private static final String LOWCASE_FLAG_BODY_LEN = "content-length";

    private static final byte[] FLAG_MSG_BEGIN = "RTSP".getBytes(); // 作为数据包开始的序列
    private static final byte[] FLAG_BODY_LEN = "Content-Length".getBytes(); //作为长度的标记
    private static final byte[] HEADER_BODY_SEPARATOR = "\r\n\r\n".getBytes(); // 头部与消息体之间的分隔
    private static final byte[] ATTRIBUTE_SEPARATOR = "\r\n".getBytes(); // 作为头部属性分隔的\r\n
    /**
     * Header and body split of the latest read, rebuilt on each decode.
     */
    private byte[] headerBytes = null;
    private byte[] bodyBytes = null;
    //存储等待后续报文的长度
    private int surplus = 0; // 剩余的以待解析的数据长度
    private byte[] lastBytes = null; // 上一个解析数据帧未解析玩的报文

    private Ihandle handle;

    public RtspCodeC( Ihandle handle) {
        this.handle = handle;
    }

    /**
     * 数据解码,粘包拆包
     * @param nServerID
     * @param data 刚接受到的所有数据
     * @param len 数据长度
     */
    public synchronized void deCode(int nServerID , byte[] data, int len) {
        // Zero surplus means no partial message is pending; the method is synchronized because
        // surplus and lastBytes carry state from one read to the next.
        if (surplus == 0) {
            boolean isHttpStandard = false;
            for (int i = 0; i < len; i++) {
                // The bound i <= len - 4 includes a separator whose last byte is the last byte of
                // the buffer, so a header ending at the buffer end is still found.
                if (i <= len - 4 && data[i] == HEADER_BODY_SEPARATOR[0] && data[i + 1] == HEADER_BODY_SEPARATOR[1]
                        && data[i + 2] == HEADER_BODY_SEPARATOR[2] && data[i + 3] == HEADER_BODY_SEPARATOR[3]) {
                    isHttpStandard = true;
                    // The header keeps its last CRLF so the length value can be cut at the next
                    // CRLF; the body starts after all four separator bytes.
                    headerBytes = new byte[i + 2];
                    bodyBytes = new byte[len - (i + 4)];

                    //得到了头部字节数据和头部的后的字节数据
                    System.arraycopy(data, 0, headerBytes, 0, i + 2);
                    System.arraycopy(data, i + 4, bodyBytes, 0, len - (i + 4));
                    String s_head = new String(headerBytes);
                    s_head = s_head.toLowerCase();
                    int flagBodyLen = s_head.indexOf(LOWCASE_FLAG_BODY_LEN); //查找是否包含实体的body长度
                    if (flagBodyLen != -1) { //有则进一步处理
                        // Skips the key and one more character, normally the colon; the replace
                        // and trim below cope with spacing around it.
                        String s = StringUtils.substring(s_head, flagBodyLen + LOWCASE_FLAG_BODY_LEN.length() + 1);
                        int realLen;
                        try {
                            realLen = Integer
                                    .parseInt(StringUtils.substring(s, 0, s.indexOf("\r\n")).replace(":", "").trim());
                        } catch (NumberFormatException e) {
                            // An unparsable length hands the buffer to the handler as it is.
                            handle.handle(nServerID, data, len);
                            return;
                        }
                        // Example: Content-Length 100 with 40 body bytes present gives surplus 60
                        // and caches the whole read, header included.
                        if (realLen > bodyBytes.length) { // 如果body长度大于实际的body长度，说明有后续的报文，需要等待，直到收包完毕
                            surplus = realLen - bodyBytes.length; // 剩余多少字节
                            lastBytes = new byte[len];
                            //未发送完毕，暂时缓存等待后续IPC报文
                            System.arraycopy(data, 0, lastBytes, 0, len);
                            return;
                        } else {
                            surplus = 0;
                            lastBytes = null;
                            /**
                             * 消息体收全了
                             */
                            handle.handle(nServerID,data, len);
                            return;
                        }
                    } else {
                        handle.handle(nServerID,data, len);
                        return;
                    }
                }
            }

            if (isHttpStandard == false) {
                /**
                 * 交给上一层处理
                 */
                handle.handle( nServerID,data, len);
            }
        } else {
            // Any following read is appended, whatever its size; the combined buffer is decoded
            // from scratch, so if it is still short it is cached again with a new surplus.
            byte[] retBytes = new byte[lastBytes.length + len];
            System.arraycopy(lastBytes, 0, retBytes, 0, lastBytes.length);
            System.arraycopy(data, 0, retBytes, lastBytes.length, len);
            // 先清空缓存状态，拼接后的报文重新按完整报文解析
            lastBytes = null;
            surplus = 0;
            // The combined data is decoded only when it starts with "RTSP", as a response status
            // line does; otherwise it is not passed to the handler.
            if (retBytes[0] == FLAG_MSG_BEGIN[0] && retBytes[1] == FLAG_MSG_BEGIN[1] && retBytes[2] == FLAG_MSG_BEGIN[2] && retBytes[3] == FLAG_MSG_BEGIN[3]) {
                deCode(nServerID,retBytes, retBytes.length);
            }
        }
    }

    public static void main(String[] args) {
    }

    /**
     * 粘包，拆包处理
     * @param nServerID
     * @param recvMsg
     * @param rcvSize
     */
    @Override
    public void handleRecvMsg(int nServerID, byte[] recvMsg, int rcvSize) {
        deCode( nServerID,recvMsg,rcvSize );
    }

    /**
     * Clears nothing; any pending partial message stays cached.
     */
    @Override
    public void clearRecvMsg(int nServerID) {

    }

    @Override
    public ICommand getHeartBeatCmd(long curTime, int serverId, ICallBackHandler cbHandler) {
        // No heartbeat command is supplied through this handler.
        return null;
    }
}
