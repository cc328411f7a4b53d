package Communication.Socket;

import Communication.ConstDef.ConstDef;
import Communication.communit.IConnMng;
import Communication.communit.IRecvHandler;
import Communication.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads one connection's stream and hands each chunk to the receive handler. The object outlives
 * its streams: every Start runs a new reader thread on the given stream, Stop lets the current
 * reader end, and close is the final call. A stream that ends or fails while its reader is
 * current is reported through IConnMng.closeSocket, which is how a dropped peer is noticed.
 */
public class MsgRecvThread {

	private final IConnMng m_connMng;
	private final int m_nServerID;
	private volatile IRecvHandler m_recvHandler;
	private volatile Thread m_reader;
	private volatile boolean m_bClosed = false;

	public MsgRecvThread(IConnMng connMng, int serverID) {
		m_connMng = connMng;
		m_nServerID = serverID;
	}

	public void setRecvHandler(IRecvHandler recvHandler) {
		m_recvHandler = recvHandler;
	}

	public synchronized void Start(final InputStream inStream) {
		if (m_bClosed) {
			return;
		}

		Thread reader = new Thread("MsgRecvThread-" + m_nServerID) {
			@Override
			public void run() {
				readLoop(this, inStream);
			}
		};
		m_reader = reader;
		reader.start();
	}

	/**
	 * Only detaches the current reader; it may be the reader's own thread that calls this (through
	 * closeSocket), so nothing waits for it. The owner closes the stream, which ends the read.
	 */
	public synchronized void Stop() {
		m_reader = null;
	}

	public void close() {
		m_bClosed = true;
		Stop();
	}

	private void readLoop(Thread self, InputStream inStream) {
		byte[] buffer = new byte[ConstDef.RECV_BUFF_SIZE];
		try {
			while (m_reader == self) {
				int nRcvSize = inStream.read(buffer);
				if (nRcvSize < 0) {
					break;
				}

				IRecvHandler handler = m_recvHandler;
				if (nRcvSize > 0 && handler != null && m_reader == self) {
					// A copy of exactly the bytes read: handlers may keep or decode the whole array.
					handler.handleRecvMsg(m_nServerID, Arrays.copyOf(buffer, nRcvSize), nRcvSize);
				}
			}
		} catch (IOException e) {
			if (m_reader == self) {
				Logger.e("|SOCKET| ", "recv failed " + m_nServerID + " " + e.getMessage());
			}
		}

		if (m_reader == self) {
			Logger.fd("|SOCKET| ", "connection closed by peer " + m_nServerID);
			m_connMng.closeSocket(m_nServerID);
		}
	}
}
