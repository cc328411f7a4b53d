/*
 * Called with the server ID when a remote fails to beat.
 */
package Communication.communit;

public interface IHeartBeatCallBack {
	void remoteDidFailedToBeat(int serverID);
}
