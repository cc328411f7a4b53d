/*
 * Receives per-socket connection state changes and connection failures with their exception.
 */
package Communication.communit;

public interface INetConnectListener {

	void connectStatusChange(int nSocketId, boolean bConnected);
	void failedToConnect(int nSocketId, Exception e);
}
