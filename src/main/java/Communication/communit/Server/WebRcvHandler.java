package Communication.communit.Server;

import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.IRecvHandler;

/**
 * 分包收包处理，按 \r\n 切分消息，未接收完全的部分缓存到下次收包时拼接
 */
public class WebRcvHandler implements IRecvHandler {

	/**
	 * Unterminated tail of the previous packet, to be prepended to the next one.
	 */
	String m_nWebRcvCatch = "";
	ILogicHandler m_logicHandler = null;

	public WebRcvHandler(ILogicHandler logicHandler) {
		m_logicHandler = logicHandler;
	}

	// 收包处理
	@Override
	public void handleRecvMsg(int nServerID, byte[] recvMsg, int rcvSize) {
		try {
			String rcvMsg = "";
			if (!m_nWebRcvCatch.isEmpty()) {
				rcvMsg = m_nWebRcvCatch
						+ BytesUtil.getString(recvMsg, "utf-8");
			} else {
				rcvMsg = BytesUtil.getString(recvMsg, 0, rcvSize, "utf-8");
			}

			int nPos = 0;
			int length = rcvMsg.length();
			while (nPos < length) {
				int index = rcvMsg.indexOf("\r\n", nPos);
				if (index < 0)
					break;

				// If the first \r\n ends the buffer, the whole string, separator included, goes to
				// the handler.
				if (nPos == 0 && (index + 2) >= length) {
					m_logicHandler.handleWebReq(rcvMsg);
				} else {
					m_logicHandler.handleWebReq(rcvMsg.substring(nPos, index));
				}
				// Skip the two separator chars; e.g. "a\r\nb" hands over "a" and caches "b".
				nPos = index + 2;
			}

			if (nPos < length) {
				m_nWebRcvCatch = rcvMsg.substring(nPos, length);
			} else {
				m_nWebRcvCatch = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the cached tail, so the next packet starts fresh.
			m_nWebRcvCatch = "";
		}
	}

	@Override
	public void clearRecvMsg(int nServerID) {
		m_nWebRcvCatch = "";

	}

	@Override
	public ICommand getHeartBeatCmd(long curTime, int serverId,
			ICallBackHandler cbHandler) {
		return null;
	}

}
