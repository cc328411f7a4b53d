/*
 * Describes one server endpoint to connect to: server ID, IP and port, an optional local client
 * port, a connection-type code, the IConnectPolicy that governs reconnect attempts, and the
 * IRecvHandler for incoming data. Each constructor guarantees a non-null policy and substitutes a
 * new AlwaysConnectPolicy when none is passed. copy() duplicates the address fields but hands over
 * the same policy object, so the original and the copy share attempt counters and timing. The
 * copy's recvHandler is left unset.
 */
package Communication.Common;

import Communication.communit.IRecvHandler;

public class AddrInfo {

	public int m_nServerID;
	public String m_strServerIP;
	public short m_nServerPort;  // the port of server
	public short m_nClientPort;  // the port of client

	public int m_nConnType;
	public IConnectPolicy connectPolicy;

	public IRecvHandler recvHandler;

	public IRecvHandler getRecvHandler() {
		return recvHandler;
	}

	public void setRecvHandler(IRecvHandler recvHandler) {
		this.recvHandler = recvHandler;
	}

	public AddrInfo(int nServerID, String ip, short port, int nConnType, IConnectPolicy connectPolicy) {
		this.m_nServerID = nServerID;
		this.m_strServerIP = ip;
		this.m_nServerPort = port;
		this.m_nConnType = nConnType;
		if (connectPolicy == null) {
			this.connectPolicy = new AlwaysConnectPolicy();
		} else {
			this.connectPolicy = connectPolicy;
		}
	}

	public AddrInfo(int nServerID, String ip, short port, int nConnType) {
		this.m_nServerID = nServerID;
		this.m_strServerIP = ip;
		this.m_nServerPort = port;
		this.m_nConnType = nConnType;
		this.connectPolicy = new AlwaysConnectPolicy();
	}

	/**
	 * Only constructor that takes a client port; the other two leave m_nClientPort at 0 unless
	 * copy() fills it.
	 */
	public AddrInfo(int nServerID, short clientPort, String serverip, short serverPort, int nConnType) {
		this.m_nServerID = nServerID;
		this.m_nClientPort = clientPort;
		this.m_strServerIP = serverip;
		this.m_nServerPort = serverPort;
		this.m_nConnType = nConnType;
		this.connectPolicy = new AlwaysConnectPolicy();
	}
	
	public AddrInfo copy() {
		AddrInfo pAddr = new AddrInfo(this.m_nServerID, this.m_strServerIP, this.m_nServerPort, this.m_nConnType, this.connectPolicy);
		// Set separately because the constructor used above has no client-port parameter.
		pAddr.m_nClientPort = this.m_nClientPort;
		return pAddr;
	}

	public int getServerID() {
		return this.m_nServerID;
	}

	public String getServerIP() {
		return this.m_strServerIP;
	}

	public void setServerIP(String serverIP){
		this.m_strServerIP=serverIP;
	}

	public short getServerPort() {
		return this.m_nServerPort;
	}

	public int getConnType() {
		return this.m_nConnType;
	}

	public short getClientPort() {
		return this.m_nClientPort;
	}
}
