/*
 * Consumes received bytes per socket, clears per-socket state and builds heartbeat commands.
 */
package Communication.communit;

public interface IRecvHandler{
	void handleRecvMsg(int nSocket, byte[] buf, int rcvSize);

	void clearRecvMsg(int nSocket);
	
	public ICommand getHeartBeatCmd(long curTime, int nSocket, ICallBackHandler handler);
}
