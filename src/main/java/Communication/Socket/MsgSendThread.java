package Communication.Socket;

import Communication.communit.IConnMng;
import Communication.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Writes queued messages to one connection's stream in the order they were queued. Like
 * MsgRecvThread it outlives its streams: every Start runs a new writer thread on the given stream,
 * Stop ends the writer and drops what is still queued, and close is the final call.
 * <p>
 * Synchronous sending (syncSend) passes one message at a time to the queue; the next one follows
 * only after syncSendNext, which the receiver calls when the peer has answered.
 */
public class MsgSendThread {

	private static class SendItem {
		final byte[] msg;
		final int waitTime;

		SendItem(byte[] msg, int waitTime) {
			this.msg = msg;
			this.waitTime = waitTime;
		}
	}

	private final IConnMng m_connMng;
	private final int m_nServerID;
	private final LinkedBlockingQueue<SendItem> m_queue = new LinkedBlockingQueue<SendItem>();
	private final LinkedList<byte[]> m_syncQueue = new LinkedList<byte[]>();
	private boolean m_bSyncWaiting = false;
	private volatile Thread m_writer;
	private volatile boolean m_bClosed = false;

	public MsgSendThread(IConnMng connMng, int serverID) {
		m_connMng = connMng;
		m_nServerID = serverID;
	}

	public synchronized void Start(final OutputStream outStream) {
		if (m_bClosed) {
			return;
		}

		Thread writer = new Thread("MsgSendThread-" + m_nServerID) {
			@Override
			public void run() {
				writeLoop(this, outStream);
			}
		};
		m_writer = writer;
		writer.start();
	}

	public synchronized void Stop() {
		Thread writer = m_writer;
		m_writer = null;
		m_queue.clear();
		synchronized (m_syncQueue) {
			m_syncQueue.clear();
			m_bSyncWaiting = false;
		}
		if (writer != null && writer != Thread.currentThread()) {
			writer.interrupt();
		}
	}

	public void close() {
		m_bClosed = true;
		Stop();
	}

	/**
	 * Queues a message. level is the message's priority as IMessage gives it; every message queued
	 * here keeps its order. waitTime (seconds) is a pause after this message before the next one.
	 * Returns false while no stream is started.
	 */
	public boolean send(byte[] msg, int level, int waitTime) {
		if (m_writer == null || msg == null) {
			return false;
		}
		return m_queue.offer(new SendItem(msg, waitTime));
	}

	/**
	 * Queues a message behind the earlier synchronous ones: it is sent once every earlier one has
	 * been answered (syncSendNext).
	 */
	public boolean syncSend(byte[] msg, int level, int waitTime) {
		if (m_writer == null || msg == null) {
			return false;
		}
		synchronized (m_syncQueue) {
			m_syncQueue.add(msg);
			if (!m_bSyncWaiting) {
				releaseNextSync();
			}
		}
		return true;
	}

	/**
	 * The previous synchronous message is answered (or given up): the next one may go.
	 */
	public void syncSendNext() {
		synchronized (m_syncQueue) {
			m_bSyncWaiting = false;
			releaseNextSync();
		}
	}

	private void releaseNextSync() {
		byte[] msg = m_syncQueue.poll();
		if (msg != null) {
			m_bSyncWaiting = send(msg, 1, 0);
		}
	}

	private void writeLoop(Thread self, OutputStream outStream) {
		try {
			while (m_writer == self) {
				SendItem item = m_queue.poll(1, TimeUnit.SECONDS);
				if (item == null || m_writer != self) {
					continue;
				}

				outStream.write(item.msg);
				outStream.flush();

				if (item.waitTime > 0) {
					Thread.sleep(item.waitTime * 1000L);
				}
			}
		} catch (InterruptedException e) {
			// Stop
		} catch (IOException e) {
			if (m_writer == self) {
				Logger.e("|SOCKET| ", "send failed " + m_nServerID + " " + e.getMessage());
				m_connMng.closeSocket(m_nServerID);
			}
		}
	}
}
