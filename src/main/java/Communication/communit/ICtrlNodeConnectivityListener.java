/*
 * Receives a boolean online flag whenever this connectivity changes.
 */
package Communication.communit;

public interface ICtrlNodeConnectivityListener {
	public void connectivityChanged(boolean bIsOnline);
}
