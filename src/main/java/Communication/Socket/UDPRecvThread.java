package Communication.Socket;

import Communication.communit.IConnMng;
import Communication.communit.IRecvHandler;
import Communication.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

/**
 * Receives datagrams on one UDP socket and hands each to the receive handler. Every Start runs a
 * new receiver thread on the given socket; Stop lets it end (the owner closes the socket, which
 * ends the wait), and close is the final call.
 */
public class UDPRecvThread {

	/** Largest UDP payload. */
	private static final int MAX_DATAGRAM = 65507;

	private final IConnMng m_connMng;
	private final int m_nServerID;
	private volatile IRecvHandler m_recvHandler;
	private volatile Thread m_receiver;
	private volatile boolean m_bClosed = false;

	public UDPRecvThread(IConnMng connMng, int serverID) {
		m_connMng = connMng;
		m_nServerID = serverID;
	}

	public void setRecvHandler(IRecvHandler recvHandler) {
		m_recvHandler = recvHandler;
	}

	public synchronized void Start(final DatagramSocket socket) {
		if (m_bClosed) {
			return;
		}

		Thread receiver = new Thread("UDPRecvThread-" + m_nServerID) {
			@Override
			public void run() {
				recvLoop(this, socket);
			}
		};
		m_receiver = receiver;
		receiver.start();
	}

	public synchronized void Stop() {
		m_receiver = null;
	}

	public void close() {
		m_bClosed = true;
		Stop();
	}

	private void recvLoop(Thread self, DatagramSocket socket) {
		byte[] buffer = new byte[MAX_DATAGRAM];
		while (m_receiver == self) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				IRecvHandler handler = m_recvHandler;
				if (handler != null && m_receiver == self) {
					int length = packet.getLength();
					handler.handleRecvMsg(m_nServerID, Arrays.copyOf(buffer, length), length);
				}
			} catch (IOException e) {
				if (socket.isClosed()) {
					break;
				}
				Logger.e("|SOCKET| ", "UDP recv failed " + m_nServerID + " " + e.getMessage());
			}
		}
	}
}
