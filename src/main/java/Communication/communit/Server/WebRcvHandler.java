/*
 * Splits a received byte stream into \r\n-ended text messages for the logic handler. Each call
 * prepends the bytes held back last time and decodes only the prefix that ends on a whole UTF-8
 * character. It then joins any unterminated text cached before, and caches again the text after
 * the last \r\n. clearRecvMsg or any exception resets both caches.
 */
package Communication.communit.Server;

import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.IRecvHandler;

import java.util.Arrays;

/**
 * 分包收包处理，按 \r\n 切分消息，未接收完全的部分缓存到下次收包时拼接
 */
public class WebRcvHandler implements IRecvHandler {

	/**
	 * Unterminated text after the last \r\n, joined in front of the next decoded packet.
	 */
	String m_strWebRcvCache = "";
	/**
	 * Trailing bytes of an incomplete UTF-8 character, to be prepended to the next packet.
	 */
	private byte[] m_pendingBytes = new byte[0];
	ILogicHandler m_logicHandler = null;

	public WebRcvHandler(ILogicHandler logicHandler) {
		m_logicHandler = logicHandler;
	}

	// 收包处理
	@Override
	public void handleRecvMsg(int nServerID, byte[] recvMsg, int rcvSize) {
		try {
			byte[] data = recvMsg;
			int dataLen = rcvSize;
			if (m_pendingBytes.length > 0) {
				data = new byte[m_pendingBytes.length + rcvSize];
				System.arraycopy(m_pendingBytes, 0, data, 0, m_pendingBytes.length);
				System.arraycopy(recvMsg, 0, data, m_pendingBytes.length, rcvSize);
				dataLen = data.length;
			}
			int complete = completeUtf8Length(data, dataLen);
			// E.g. a 3-byte character cut after 2 bytes leaves those 2 bytes here for the next
			// packet.
			m_pendingBytes = Arrays.copyOfRange(data, complete, dataLen);
			String rcvMsg = "";
			if (!m_strWebRcvCache.isEmpty()) {
				rcvMsg = m_strWebRcvCache
						+ BytesUtil.getString(data, 0, complete, "utf-8");
			} else {
				rcvMsg = BytesUtil.getString(data, 0, complete, "utf-8");
			}

			int nPos = 0;
			int length = rcvMsg.length();
			while (nPos < length) {
				int index = rcvMsg.indexOf("\r\n", nPos);
				if (index < 0)
					break;

				if (nPos == 0 && (index + 2) >= length) {
					m_logicHandler.handleWebReq(rcvMsg);
				} else {
					m_logicHandler.handleWebReq(rcvMsg.substring(nPos, index));
				}
				nPos = index + 2;
			}

			if (nPos < length) {
				m_strWebRcvCache = rcvMsg.substring(nPos, length);
			} else {
				m_strWebRcvCache = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_strWebRcvCache = "";
			m_pendingBytes = new byte[0];
		}
	}

	/**
	 * Steps back over at most 3 continuation bytes (10xxxxxx) to the lead byte, whose value gives
	 * the sequence length. For a tail E4 B8, 0xE4 needs 3 bytes but only 2 remain, so the index of
	 * E4 is returned.
	 */
	private int completeUtf8Length(byte[] buf, int len) {
		int i = len - 1;
		int back = 0;
		while (i >= 0 && back < 3 && (buf[i] & 0xC0) == 0x80) {
			i--;
			back++;
		}
		if (i < 0)
			return len;
		int b = buf[i] & 0xFF;
		int need = b >= 0xF0 ? 4 : b >= 0xE0 ? 3 : b >= 0xC0 ? 2 : 1;
		return (len - i) < need ? i : len;
	}

	@Override
	public void clearRecvMsg(int nServerID) {
		m_strWebRcvCache = "";
		m_pendingBytes = new byte[0];

	}

	@Override
	public ICommand getHeartBeatCmd(long curTime, int serverId,
			ICallBackHandler cbHandler) {
		return null;
	}

}
