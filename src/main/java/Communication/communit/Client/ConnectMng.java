/*
 * Keeps client connections to servers alive: a background thread takes server IDs from a blocking
 * queue of disconnected servers and tries each address registered for that server in order until
 * one connects. TCP and local-socket links are kept as ConnInfo records, each with a receive
 * thread and a send thread over the socket streams. UDP links keep a DatagramSocket shared by a
 * send thread and a receive thread. Start launches the loop and queues every registered server;
 * closeSocket, addServer and updateServerIP put IDs back on the queue so the loop reconnects them.
 * Listeners are told of connects, disconnects and failed attempts, and TCP links are also
 * registered with the heartbeat service.
 */
package Communication.communit.Client;

import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;
import Communication.ConstDef.ConstDef;
import Communication.Socket.MsgRecvThread;
import Communication.Socket.MsgSendThread;
import Communication.Socket.UDPRecvThread;
import Communication.Socket.UDPSendThread;
import Communication.communit.IConnMng;
import Communication.communit.INetConnectListener;
import Communication.log.Logger;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.SparseArray;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectMng extends Thread implements IConnMng {

	/**
	 * UDP link record; m_bConnected decides whether DoUDPConnect builds a fresh socket or leaves
	 * the link as it is.
	 */
	public class UDPConnInfo {
		public DatagramSocket m_UDPSock;
		public UDPSendThread m_UDPSend; 
		public UDPRecvThread m_UDPRecv;
		public int m_nSendSeq;
		public boolean m_bConnected;
	}
	
	/**
	 * stop() is used by closeSocket, which keeps the record in m_connMap so a later connect reuses
	 * its threads; close() is used where the record is discarded (Stop, addServer, updateServerIP,
	 * removeServer).
	 */
	public final class ConnInfo {
		void stop()	{
			m_Recv.Stop();
			m_Send.Stop();
			closeSocket();
		}
		
		void close()	{
			m_Recv.close();
			m_Send.close();
			closeSocket();
		}

		/**
		 * Closes only the socket that matches m_type, so a record of any other type closes
		 * nothing; an IOException is printed, not thrown.
		 */
		private void closeSocket() {
			try {
				switch (m_type) {
				case ConstDef.CONNTYPE_LOCAL:
					m_LocalSock.close();
					break;
				case ConstDef.CONNTYPE_TCP:
					m_Netsock.close();
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Only one of m_Netsock and m_LocalSock is filled, chosen by m_type.
		 */
		public int m_type;
		public Socket m_Netsock;
		public LocalSocket m_LocalSock;
		public MsgRecvThread m_Recv;
		public MsgSendThread m_Send;
		/**
		 * Starts at 1 when the record is created and is advanced by getSendSequence.
		 */
		public int m_nSendSeq;
		public boolean m_bConnected;
	}

	// Copied on write: a listener may remove itself while an event is being dispatched.
	List<INetConnectListener> listeners = new CopyOnWriteArrayList<INetConnectListener>();
	
	private boolean m_bStart;

	private boolean m_bNetworkAvailable;
	
	/**
	 * All four collections are keyed by server ID; m_connServerListMap holds the candidate
	 * addresses and m_disConnServerList the IDs waiting to be reconnected.
	 */
	private SparseArray<ConnInfo> m_connMap;
	private SparseArray<UDPConnInfo> m_UDPConnMap;
	private SparseArray<List<AddrInfo>> m_connServerListMap; 
	/**
	 * Bounded by CONNECT_SERVERS_MAX_VALUE; ArrayBlockingQueue.add throws IllegalStateException
	 * when the queue is full.
	 */
	private ArrayBlockingQueue<Integer> m_disConnServerList;
	
	private ClientHeartBeatService m_Client_HeartBeatService;
	
	private int m_clientIDMax;
	private Lock connectLock;

	public ConnectMng(ClientHeartBeatService heartBeat) {
		setName("ConnectMng");
		
		m_connMap = new SparseArray<ConnInfo>();
		m_UDPConnMap = new SparseArray<ConnectMng.UDPConnInfo>();
		m_connServerListMap = new SparseArray<List<AddrInfo>>();
		connectLock = new ReentrantLock();
		m_disConnServerList = new ArrayBlockingQueue<Integer>(ConstDef.CONNECT_SERVERS_MAX_VALUE);
		m_Client_HeartBeatService = heartBeat;
		m_bStart = false;
		m_bNetworkAvailable = true;
		// Client IDs are handed out upward from SERVER_CTRL_CLIENT_BEGIN.
		m_clientIDMax = ConstDef.SERVER_CTRL_CLIENT_BEGIN;
	}

	public void addListener(INetConnectListener listener) {
		listeners.add(listener);
	}

	public void removeListener(INetConnectListener listener) {
		listeners.remove(listener);
	}
	
	public boolean isNetworkAvailable() {
		return m_bNetworkAvailable;
	}

	/**
	 * Passing false closes only the link stored under server ID 0, which then goes back on the
	 * reconnect queue.
	 */
	public void setNetworkAvailable(boolean m_bNetworkAvailable) {
		this.m_bNetworkAvailable = m_bNetworkAvailable;
		if (!this.m_bNetworkAvailable) {
			closeSocket(0);
		}
		
		Logger.fi("|CONNECT| ", "setNetworkAvailable " + m_bNetworkAvailable);
	}	
	

	public void Start() {
		Logger.fi("|CONNECT| ","start connect state:" + getState());
		// The thread can be started only once, so later calls skip start() and just re-arm
		// m_bStart.
		if (Thread.State.NEW == getState()) {
			start();
			Logger.fi("|CONNECT| ","start connect manager");
		}

		// Only on the change from stopped to started does each registered server ID not already
		// queued get added, so the loop tries every server.
		if (!m_bStart) {
			for (int i = 0; i < m_connServerListMap.size(); ++i) {
				int serverID = m_connServerListMap.keyAt(i);
				if (!m_disConnServerList.contains(serverID)) {
					m_disConnServerList.add(serverID);
				}
			}
		}
		
		m_bStart = true;
	}

	/**
	 * m_bStart is cleared first so the run loop stops walking addresses. Each link goes through
	 * closeSocket, which notifies listeners and requeues its ID, before its threads are closed and
	 * the map is cleared.
	 */
	public void Stop() {
		m_bStart = false;
		Logger.fi("|CONNECT| ","Stop connect manager");

		for (int i = 0; i < m_connMap.size(); ++i) {
			ConnInfo connectInfo = m_connMap.valueAt(i);
			if (connectInfo != null) {
				closeSocket(m_connMap.keyAt(i));
				connectInfo.close();
			}
		}

		m_connMap.clear();
	}

	public int getClientID() {
		// Post-increment, so the first call returns SERVER_CTRL_CLIENT_BEGIN and the next returns
		// that value plus one.
		return m_clientIDMax++;
	}

	public int getSendSequence(int serverID) {
		ConnInfo connectInfo = m_connMap.get(serverID);
		// The mask keeps the result non-negative: at Integer.MAX_VALUE it returns 0x7FFFFFFF, and
		// the wrapped MIN_VALUE then becomes 0. A result of -1 means no TCP or local link exists.
		return connectInfo != null ? (connectInfo.m_nSendSeq++) & 0x7FFFFFFF : -1;
	} 
	
	/**
	 * Acts only if the server already has a non-empty address list, and returns false otherwise.
	 * Each new IP gets a copy of the first address, which keeps its other settings. The current
	 * link is dropped and the ID is requeued exactly once by removing it before adding it.
	 */
	public boolean updateServerIP(int serverType, List<String> ipAddrs) {
		boolean res = false;
		synchronized (m_connServerListMap) {
			List<AddrInfo> serverList = m_connServerListMap.get(serverType);
			if (serverList != null && !serverList.isEmpty()) {
				ConnInfo connInfo = m_connMap.get(serverType);
				if (connInfo != null) {
					m_connMap.remove(serverType);
					m_Client_HeartBeatService.removeServer(serverType);
					connInfo.close();
				}
				
				List<AddrInfo> addrInfos = new ArrayList<AddrInfo>();
				for (String ip : ipAddrs) {
					AddrInfo addrInfo = serverList.get(0).copy();
					addrInfo.m_strServerIP = ip;
					addrInfos.add(addrInfo);
				}
				
				m_connServerListMap.put(serverType, addrInfos);
				
				m_disConnServerList.remove(serverType);
				m_disConnServerList.add(serverType);
				
				res = true;
			}
		}
		return res;
	}

	/**
	 * Replaces the address list, drops any current link and closes it outside the lock, then
	 * requeues the server.
	 */
	public void addServer(int serverType, List<AddrInfo> addrInfo)
	{
		ConnInfo connInfo = null;
		synchronized (m_connServerListMap) {
			if (m_connServerListMap.get(serverType) != null) {
				connInfo = m_connMap.get(serverType);
				if (connInfo != null) {
					m_connMap.remove(serverType);
					m_Client_HeartBeatService.removeServer(serverType);
				}
			}

			m_connServerListMap.put(serverType, addrInfo);
		}

		if (connInfo != null) {
			connInfo.close();
		}
		
		synchronized (m_disConnServerList) {
			// Removing before adding keeps a single entry for the server in the queue.
			m_disConnServerList.remove(serverType);
			m_disConnServerList.add(serverType);
		}
	}

	List<AddrInfo> getServerInfo(int serverType)
	{
		return m_connServerListMap.get(serverType);
	}
	
	public InetAddress getConnectSockLocalAddress(int serverID) {
		ConnInfo connectInfo = m_connMap.get(serverID);
		return connectInfo == null ? null : connectInfo.m_Netsock.getLocalAddress();
	}
	
	/**
	 * Points the existing UDP send thread at a new IP and port without rebuilding the socket.
	 */
	public void replaceUdpSendThread(int serverType, String strServerIP, short serverPort) {
		UDPConnInfo udpConnInfo = m_UDPConnMap.get(serverType);
		udpConnInfo.m_UDPSend.setM_Port(serverPort);
		udpConnInfo.m_UDPSend.setM_strIP(strServerIP);
	}
	
	/**
	 * Removing the ID from the queue keeps the run loop from reconnecting it. Records are taken
	 * out under the lock, and their sockets and threads are closed after it is released.
	 */
	public void removeServer(int serverType) {
		ConnInfo connInfo = null;
		UDPConnInfo udpConnInfo = null;
		synchronized (m_connServerListMap) {
			m_connServerListMap.delete(serverType);
			connInfo = m_connMap.get(serverType);
			if (connInfo != null) {
				m_connMap.remove(serverType);
			}
			
			udpConnInfo = m_UDPConnMap.get(serverType);
			if (udpConnInfo != null) {
				m_UDPConnMap.remove(serverType);
			}
		}
		
		m_Client_HeartBeatService.removeServer(serverType);
		m_disConnServerList.remove(serverType);
		
		if (connInfo != null) {
			connInfo.close();
		}
		
		if (udpConnInfo != null) {
			udpConnInfo.m_UDPSock.close();
			udpConnInfo.m_UDPRecv.close();
			udpConnInfo.m_UDPSend.close();
		}
	}

	public boolean isConnected(int serverID) {
		ConnInfo conn = m_connMap.get(serverID);
		return conn == null ? false : conn.m_bConnected;
	}

	public boolean send(int serverID, byte[] message, int priority, int waitTime) {
		ConnInfo conn = m_connMap.get(serverID);
		// Returns false when no TCP or local record exists; otherwise priority and waitTime go
		// straight to the send thread.
		return conn == null ? false : conn.m_Send.send(message, priority, waitTime);
	}

	public boolean sendTo(int serverID, byte[] message) {
		UDPConnInfo udpConnInfo = m_UDPConnMap.get(serverID);
		if (udpConnInfo == null) {
			return false;
		}
		
		 // Returns true once a UDP record exists, whatever sendTo does.
		 udpConnInfo.m_UDPSend.sendTo(message);
		 return true;
	}

	public boolean syncSend(int serverID, byte[] message, int priority, int waitTime) {
		ConnInfo conn = m_connMap.get(serverID);
		return conn == null ? false : conn.m_Send.syncSend(message, priority, waitTime);
	}
	
	public void syncSendNext(int serverID) {
		ConnInfo conn = m_connMap.get(serverID);
		if (conn != null)	{
			conn.m_Send.syncSendNext();
		}
	}

	/**
	 * Returns false without trying when the policy says no connect is needed. A thrown exception
	 * also gives false, and listeners get failedToConnect only when the policy does not
	 * auto-reconnect. An unknown type matches no case and still returns true; afterConnect always
	 * receives the outcome.
	 */
	public boolean DoConnect(AddrInfo addrInfo) {
		boolean res = false;
		if (addrInfo.connectPolicy.needConnect(addrInfo)) {
			addrInfo.connectPolicy.beforeConnect(addrInfo);
			
			try {
				// connection type: 0 = TCP, 1 = UDP, 2 = local socket
				switch (addrInfo.m_nConnType) {
				case ConstDef.CONNTYPE_TCP:
					DoTCPConnect(addrInfo);
					break;
				case ConstDef.CONNTYPE_UDP:
					DoUDPConnect(addrInfo);
					break;
				case ConstDef.CONNTYPE_LOCAL:
					DoLocalConnect(addrInfo);
					break;
				}
				res = true;
			} catch (Exception e) {
				res = false;
				if (!addrInfo.connectPolicy.shouldAutoReconnect()) {
					for (INetConnectListener listener : listeners) {
						if (listener != null)
							listener.failedToConnect(addrInfo.m_nServerID, e);
					}
				}
			}
			
			addrInfo.connectPolicy.afterConnect(res);
		}
		
		return res;
	}
	
	@Override
	public void closeSocket(int nServerID) {
		// The lock keeps two closes of one link from interleaving.
		connectLock.lock();
		try {
			ConnInfo connectInfo = m_connMap.get(nServerID);
			if (connectInfo == null) {
				return;
			}

			// Clearing m_bConnected lets DoTCPConnect or DoLocalConnect rebuild the link on the
			// same record.
			connectInfo.m_bConnected = false;
			connectInfo.stop();

			Logger.fd("|CONNECT| ", "closeSocket " + nServerID);
		} finally {
			connectLock.unlock();
		}

		// Listeners and the heartbeat service are called outside the lock. The ID is queued only
		// if absent, so the run loop reconnects it.
		for (INetConnectListener listener : listeners) {
			if (listener != null)
				listener.connectStatusChange(nServerID, false);
		}
		m_Client_HeartBeatService.removeServer(nServerID);
		synchronized (m_disConnServerList) {
			if (!m_disConnServerList.contains(nServerID)) {
				m_disConnServerList.add(nServerID);
			}
		}
	}
	
	/**
	 * Connects to a socket name in Android's reserved namespace. An existing record is reused, and
	 * nothing is added to the heartbeat service.
	 */
	public void DoLocalConnect(AddrInfo addrInfo) throws SocketException,
			IOException {
		ConnInfo connectInfo = m_connMap.get(addrInfo.m_nServerID);
		if (connectInfo == null || !connectInfo.m_bConnected) {
			LocalSocket sock = new LocalSocket();

			try {
				LocalSocketAddress address = new LocalSocketAddress(
						addrInfo.m_strServerIP, LocalSocketAddress.Namespace.RESERVED);
				sock.connect(address);

				// A link without both streams counts as a failed connect.
				if (sock.getInputStream() == null || sock.getOutputStream() == null) {
					sock.close();
					throw new SocketException("Empty I/O Stream");
				}

				if (connectInfo == null) {
					connectInfo = new ConnInfo();
					connectInfo.m_type = ConstDef.CONNTYPE_LOCAL;
					connectInfo.m_LocalSock = sock;
					connectInfo.m_Recv = new MsgRecvThread(this, addrInfo.m_nServerID);
					connectInfo.m_Send = new MsgSendThread(this, addrInfo.m_nServerID);
					
					if (addrInfo.recvHandler != null) {
						connectInfo.m_Recv.setRecvHandler(addrInfo.recvHandler);
					}
					
					connectInfo.m_nSendSeq = 1;
					synchronized (m_connServerListMap) {
						m_connMap.put(addrInfo.m_nServerID, connectInfo);
					}
				}

				// Also needed when an old record is reused, since it still holds the previous
				// socket.
				connectInfo.m_LocalSock = sock;
				Logger.fd("|CONNECT| ", "DoLocalConnect "
						+ addrInfo.getServerIP());
				connectInfo.m_Send.Start(sock.getOutputStream());
				connectInfo.m_Recv.Start(sock.getInputStream());
				connectInfo.m_bConnected = true;

				for (INetConnectListener listener : listeners) {
					if (listener != null)
						listener.connectStatusChange(
								addrInfo.m_nServerID, true);
				}
				
			} catch (IOException e) {
				// The new socket is closed before the error is rethrown, so DoConnect reports the
				// failure.
				try {
					sock.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Logger.e("|CONNECT| ", "DoLocalConnect failed " + e.toString());
				throw e;
			}
		}
	}
 
	public void DoTCPConnect(AddrInfo addrInfo) throws IOException {
		// Fails at once while the network is marked unavailable, so DoConnect returns false and
		// the loop requeues the server.
		if (!m_bNetworkAvailable) {
			throw new SocketException("network unavailable");
		}
		
		ConnInfo connectInfo = m_connMap.get(addrInfo.m_nServerID);
		// A link that is already connected is left as it is, and the call returns normally.
		if (connectInfo == null || !connectInfo.m_bConnected) {
			try {
				Socket sock = new Socket();
				// The connect waits at most 10000 ms.
				sock.connect(
						new InetSocketAddress(
								addrInfo.m_strServerIP,
								addrInfo.m_nServerPort),
						10000);
				
				Logger.i("|CONNECT| ",
						"TCP connect remote IP:" + addrInfo.m_strServerIP
						+ " port:" + addrInfo.m_nServerPort
						+ " local IP:" + sock.getLocalAddress());

				if (sock.getInputStream() == null || sock.getOutputStream() == null) {
					sock.close();
					throw new SocketException("Empty I/O Stream");
				}

				if (connectInfo == null) {
					connectInfo = new ConnInfo();
					connectInfo.m_type = ConstDef.CONNTYPE_TCP;
					connectInfo.m_Recv = new MsgRecvThread(this, addrInfo.m_nServerID);
					connectInfo.m_Send = new MsgSendThread(this, addrInfo.m_nServerID);
					connectInfo.m_Recv.setRecvHandler(addrInfo.getRecvHandler());
					connectInfo.m_nSendSeq = 1;
					synchronized (m_connServerListMap) {
						m_connMap.put(addrInfo.m_nServerID, connectInfo);
					}

					Logger.i("|CONNECT| ", "connect success sockete:" + sock);
				} 
				
				connectInfo.m_Netsock = sock;
				connectInfo.m_Send.Start(sock.getOutputStream());
				connectInfo.m_Recv.Start(sock.getInputStream());
				connectInfo.m_bConnected = true;
				
				// The heartbeat interval comes from the address's connect policy.
				m_Client_HeartBeatService.addServer(addrInfo.m_nServerID, addrInfo.connectPolicy.getHeartBeatInterval());
				
				for (INetConnectListener listener : listeners) {
					if (listener != null)
						listener.connectStatusChange(
									addrInfo.m_nServerID, true);
				}

				Logger.fd("|CONNECT| ", "connect success " + addrInfo.m_nServerID);
			} catch (java.io.IOException e) {
				Logger.e("|CONNECT| ", "Try to connect Error " + addrInfo.m_nServerID + " " + addrInfo.m_strServerIP 
						+ "(" + addrInfo.m_nServerPort + ")"+ e.getMessage());

				throw e;
			}
		}
	}

	/**
	 * No handshake takes place. A local DatagramSocket is bound to m_nClientPort if non-zero, else
	 * to any free port. The send thread keeps the IP and port it was created with until
	 * replaceUdpSendThread changes them.
	 */
	public void DoUDPConnect(AddrInfo addrInfo) throws IOException {
		UDPConnInfo udpConnInfo = m_UDPConnMap.get(addrInfo.m_nServerID);
		if (udpConnInfo == null || !udpConnInfo.m_bConnected) {
			try {
				if (udpConnInfo == null) {
					udpConnInfo = new UDPConnInfo();
					udpConnInfo.m_UDPSend = new UDPSendThread(this, addrInfo.m_nServerID, addrInfo.m_strServerIP, addrInfo.m_nServerPort);
					udpConnInfo.m_UDPRecv = new UDPRecvThread(this, addrInfo.m_nServerID);
					udpConnInfo.m_UDPRecv.setRecvHandler(addrInfo.getRecvHandler());
					udpConnInfo.m_nSendSeq = 1;
					m_UDPConnMap.put(addrInfo.m_nServerID, udpConnInfo);
				}

				if (addrInfo.m_nClientPort != 0)
					udpConnInfo.m_UDPSock = new DatagramSocket(
							addrInfo.m_nClientPort);
				else
					udpConnInfo.m_UDPSock = new DatagramSocket();

				udpConnInfo.m_UDPSend.Start(udpConnInfo.m_UDPSock);
				udpConnInfo.m_UDPRecv.Start(udpConnInfo.m_UDPSock);
				udpConnInfo.m_bConnected = true;
			} catch (java.io.IOException e) {
				Logger.e("|CONNECT| ", "Try to connect Error " + e.getCause());
				throw e;
			}
		}
	}

	/**
	 * Does nothing unless the UDP link is marked connected; the ID is then queued for the run
	 * loop.
	 */
	public void closeUDPSocket(int nServerID) {
		UDPConnInfo udpConnInfo = m_UDPConnMap.get(nServerID);
		if (udpConnInfo != null && udpConnInfo.m_bConnected) {
			Logger.fd("|CONNECT| ", "closeUDPSocket");			
			udpConnInfo.m_UDPSend.Stop();
			udpConnInfo.m_UDPRecv.Stop();
			udpConnInfo.m_bConnected = false;
			udpConnInfo.m_UDPSock.close();
			m_disConnServerList.add(nServerID);
		}
	}

	public ConnInfo getTCPSocketConnInfo(int nServerID) {
		return m_connMap.get(nServerID);
	}
	
	public UDPConnInfo getUdpSocketConnInfo(int nServerID) {
		return m_UDPConnMap.get(nServerID);
	}
	
	/**
	 * Sets the same policy object on every address registered for the server.
	 */
	public void updatePolicy(int nServerID, IConnectPolicy policy) {
		List<AddrInfo> servers = m_connServerListMap.get(nServerID);
		for (AddrInfo addrInfo : servers) {
			addrInfo.connectPolicy = policy;
		}
	}

	@Override
	public void run() {
		while (true) {
			if (!m_bStart) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				
				continue;
			}
			
			int disConnServer = 0;
			try {
				// Blocks until an ID is queued; if interrupted, the ID stays 0.
				disConnServer = m_disConnServerList.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			List<AddrInfo> servers = m_connServerListMap.get(disConnServer);
			// IDs whose servers have been removed are skipped.
			if (servers == null) {
				continue;
			}
			
			boolean bConnSuccess = false;
			// Addresses are tried in list order and the loop ends early on success or Stop. With
			// addresses A and B, a failure on A followed by success on B leaves B connected.
			for (int serverIndx = 0; serverIndx < servers.size() && m_bStart;) {
				if (DoConnect(servers.get(serverIndx))) {
					bConnSuccess = true;
					break;
				}
				
				++serverIndx;
			}
			
			// If every address failed, the ID is queued again and the thread sleeps a second, so
			// retries come about once a second.
			if (m_bStart && !bConnSuccess) {
				synchronized (m_disConnServerList) {
					if (!m_disConnServerList.contains(disConnServer)) {
						m_disConnServerList.add(disConnServer);
					}
				}
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					continue;
				}
				Logger.i("|CONNECT| ", "connect failed ");
			}
		}
	}
}
