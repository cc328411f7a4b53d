/*
 * Lets callers close a connection identified by its socket ID.
 */
package Communication.communit;

public interface IConnMng{
	void closeSocket(int nSocket);
}
