package Communication.communit;

public interface IRecvHandler{
	void handleRecvMsg(int nSocket, byte[] buf, int nOffSet);

	void clearRecvMsg(int nSocket);
	
	/**
	 * Builds the heartbeat command for a socket. handler receives its reply.
	 */
	public ICommand getHeartBeatCmd(long nSEvnOut, int nSocket, ICallBackHandler handler);
}
