package Communication.communit;

import Communication.JsonProtocol.JsonMessage;

/**
 * Receives requests from connected clients, identified by socket ID.
 */
public interface IClientLogicHandler {

	/**
	 * 处理客户端连接过来的请求
	 * @param [in] nSocket : 收到数据的socket
	 * @param [in] recvMsg : 收到的消息
	 */
	void handleClientReq(int nSocket, JsonMessage recvMsg);
	
}
