package Communication.Socket;

import Communication.communit.IConnMng;
import Communication.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends queued datagrams from one UDP socket to the server address (m_strIP, m_Port), which can be
 * replaced at any time. Every Start runs a new sender thread on the given socket, Stop ends it and
 * drops what is still queued, and close is the final call.
 */
public class UDPSendThread {

	private final IConnMng m_connMng;
	private final int m_nServerID;
	private volatile String m_strIP;
	private volatile short m_Port;
	private final LinkedBlockingQueue<byte[]> m_queue = new LinkedBlockingQueue<byte[]>();
	private volatile Thread m_sender;
	private volatile boolean m_bClosed = false;

	public UDPSendThread(IConnMng connMng, int serverID, String ip, short port) {
		m_connMng = connMng;
		m_nServerID = serverID;
		m_strIP = ip;
		m_Port = port;
	}

	public void setM_Port(short port) {
		m_Port = port;
	}

	public void setM_strIP(String ip) {
		m_strIP = ip;
	}

	public synchronized void Start(final DatagramSocket socket) {
		if (m_bClosed) {
			return;
		}

		Thread sender = new Thread("UDPSendThread-" + m_nServerID) {
			@Override
			public void run() {
				sendLoop(this, socket);
			}
		};
		m_sender = sender;
		sender.start();
	}

	public synchronized void Stop() {
		Thread sender = m_sender;
		m_sender = null;
		m_queue.clear();
		if (sender != null && sender != Thread.currentThread()) {
			sender.interrupt();
		}
	}

	public void close() {
		m_bClosed = true;
		Stop();
	}

	/**
	 * Queues one datagram; false while no socket is started.
	 */
	public boolean sendTo(byte[] msg) {
		if (m_sender == null || msg == null) {
			return false;
		}
		return m_queue.offer(msg);
	}

	private void sendLoop(Thread self, DatagramSocket socket) {
		while (m_sender == self) {
			try {
				byte[] msg = m_queue.poll(1, TimeUnit.SECONDS);
				if (msg == null || m_sender != self) {
					continue;
				}
				// The name is resolved here, off the caller's thread; the port is unsigned.
				InetAddress address = InetAddress.getByName(m_strIP);
				socket.send(new DatagramPacket(msg, msg.length, address, m_Port & 0xFFFF));
			} catch (InterruptedException e) {
				break;
			} catch (IOException e) {
				if (socket.isClosed()) {
					break;
				}
				Logger.e("|SOCKET| ", "UDP send failed " + m_nServerID + " " + e.getMessage());
			}
		}
	}
}
