package Communication.communit;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.communit.Client.ConnectMng;
import Communication.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Transactions of synchronously sent (Wi-Fi byte) commands. Their frames carry the sequence in one
 * byte, so sequences run 1..255. A reply (commitTrans) or a time-out ends the transaction and lets
 * the connection send its next synchronous message (ConnectMng.syncSendNext). On a time-out the
 * handler gets handleTimeOut and a CommonAckMsg with error -10 on the reply ID, as in Transaction.
 * The thread is started once and only idles while stopped, so Start after Stop resumes it.
 */
public class SyncSendTransaction extends Thread {

	private static class TransInfo {
		int m_nServerID;
		long m_lTime;
		int m_timeout;
		short m_cmdID;
		ICallBackHandler m_handler;
	}

	private final ConnectMng m_connMng;
	private final Map<Integer, TransInfo> m_transInfoMap = new HashMap<Integer, TransInfo>();
	private int m_nSequence = 0;
	private volatile boolean m_bStart = false;

	public SyncSendTransaction(ConnectMng connMng) {
		setName("SyncSendTransaction");
		setDaemon(true);
		m_connMng = connMng;
	}

	public void Start() {
		m_bStart = true;
		if (State.NEW == getState()) {
			start();
		}
	}

	public void Stop() {
		m_bStart = false;
	}

	public int beginTrans(ICommand command) {
		TransInfo trans = new TransInfo();
		trans.m_nServerID = command.getServerId();
		trans.m_lTime = System.currentTimeMillis();
		trans.m_timeout = command.getTimeOut();
		trans.m_cmdID = command.getCommandID();
		trans.m_handler = command.getCallBackHandler();

		synchronized (m_transInfoMap) {
			m_nSequence = m_nSequence % 255 + 1;
			m_transInfoMap.put(m_nSequence, trans);
			return m_nSequence;
		}
	}

	/**
	 * A frame with this sequence came from serverID, or its command could not be sent (data is then
	 * the error ack). Returns false when no transaction of that connection waits for it.
	 */
	public boolean commitTrans(int serverID, int sequence, byte[] data, int pos) {
		TransInfo trans;
		synchronized (m_transInfoMap) {
			trans = m_transInfoMap.get(sequence & 0xFF);
			if (trans == null || trans.m_nServerID != serverID) {
				return false;
			}
			m_transInfoMap.remove(sequence & 0xFF);
		}

		m_connMng.syncSendNext(serverID);
		if (trans.m_handler != null) {
			trans.m_handler.handleCallBack((short) (ICommand.ACKCMDID + trans.m_cmdID), data, pos);
		}
		return true;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (!m_bStart) {
				continue;
			}

			List<TransInfo> expired = new ArrayList<TransInfo>();
			long now = System.currentTimeMillis();
			synchronized (m_transInfoMap) {
				Iterator<Map.Entry<Integer, TransInfo>> itor = m_transInfoMap.entrySet().iterator();
				while (itor.hasNext()) {
					TransInfo trans = itor.next().getValue();
					if ((now - trans.m_lTime) / 1000 > trans.m_timeout) {
						itor.remove();
						expired.add(trans);
					}
				}
			}

			for (TransInfo trans : expired) {
				Logger.fd("|MESSAGE| ", "sync transaction time out 0x" + Integer.toHexString(trans.m_cmdID));
				m_connMng.syncSendNext(trans.m_nServerID);
				if (trans.m_handler != null) {
					short ackID = (short) (ICommand.ACKCMDID + trans.m_cmdID);
					trans.m_handler.handleTimeOut();
					trans.m_handler.handleCallBack(ackID, new CommonAckMsg((byte) -10, ackID).getBytes(), 0);
				}
			}
		}
	}
}
