/*
 * Base request handler with one empty method for each request form: a JSON message with its
 * socket, a byte command with offset and length, a string, and a WBP payload with its two parsed
 * heads. Subclasses override the forms they receive.
 */
package Communication.communit;

import Communication.JsonProtocol.JsonMessage;
import Communication.WifiByteProtocol.WBPAPLHead;
import Communication.WifiByteProtocol.WBPLLHead;

public class ILogicHandler {

	/**
	 * 处理控制节点过来的请求
	 * 
	 * @param recvMsg
	 *            : 收到的消息
	 */
	public void handleCloudReq(int nSocket, JsonMessage recvMsg) {
	}

	/**
	 * 处理网关过来的请求
	 * 
	 * @param recvMsg
	 *            : 收到的消息
	 * @param pos
	 *            : 数据起始位置
	 */
	public void handleCtrlReq(int nSocket, short nCommand, byte[] recvMsg, int pos, int nLength) {
	}

	/**
	 * 处理浏览器过来的请求
	 * 
	 */
	public void handleWebReq(String str) {
	}

	public void handleWBPReq(int sessionID, WBPAPLHead aplHead, WBPLLHead wbpllHead, byte[] ayBuf, int nPos, int nOffSet) {
	}
}
