/*
 * Splits each connection's byte stream into Wi-Fi byte frames, checks and reassembles them, and
 * passes the results to the synchronous transaction table and the logic handler. Per-connection
 * state lives in three maps keyed by connection ID, all guarded by this object's lock: the sensor
 * MAC (set by addDevMac, needed before getHeartBeatCmd returns a command), bytes left over from
 * the last read, and segments collected so far. deleteDevMac and clearRecvMsg drop that state so a
 * reconnected sensor starts with an empty buffer. The frame parsing itself runs outside the lock.
 */
package Communication.communit.Server;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.Util.BytesUtil;
import Communication.Util.CRCUtil;
import Communication.WifiByteProtocol.WBPAPLHead;
import Communication.WifiByteProtocol.WBPHead;
import Communication.WifiByteProtocol.WBPHeartBeat;
import Communication.WifiByteProtocol.WBPLLHead;
import Communication.communit.Client.ClientHeartBeatService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.IRecvHandler;
import Communication.communit.SyncSendTransaction;
import Communication.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Receiver of the Wi-Fi byte protocol (double-channel sensors), one connection per sensor.
 * Frames start with WBPHead (tag 0x24 0x57, length of the bytes after the first 3, sequence).
 * Every frame proves the sensor alive (heartbeat). Heartbeat frames (frame type 7) end the
 * heartbeat's synchronous transaction. Other frames carry the 26-byte link-layer head, the
 * application data and a CRC16 over the bytes after WBPHead; segments (package count > 1) are
 * joined, then the application head and body go to ILogicHandler.handleWBPReq, and a frame whose
 * sequence a synchronous command of that connection waits for also ends that transaction.
 */
public class WBPRcvHandler implements IRecvHandler {

	private static final int LLHEAD_LENGTH = WBPHead.WBPHEAD_LENGTH + 15;
	/**
	 * Offset 23 = 11 (WBPHead) + 6 + 6 (the two MACs).
	 */
	private static final int FRAMETYPE_POS = WBPHead.WBPHEAD_LENGTH + 12;
	private static final byte FRAMETYPE_HEARTBEAT = 0x07;
	private static final int CRC_LENGTH = 2;
	/**
	 * In seconds, since SyncSendTransaction compares whole elapsed seconds with the command's
	 * timeout.
	 */
	private static final int HEARTBEAT_TIMEOUT = 10;

	private final SyncSendTransaction m_syncTransaction;
	private final ILogicHandler m_logicHandler;
	private final byte[] m_localMac;
	private final ClientHeartBeatService m_heartBeatService;

	private final Map<Integer, byte[]> m_devMacMap = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> m_rcvBufferMap = new HashMap<Integer, byte[]>();
	private final Map<Integer, ByteArrayOutputStream> m_segmentMap = new HashMap<Integer, ByteArrayOutputStream>();

	public WBPRcvHandler(SyncSendTransaction syncTransaction, ILogicHandler logicHandler, byte[] localMac,
			ClientHeartBeatService heartBeatService) {
		m_syncTransaction = syncTransaction;
		m_logicHandler = logicHandler;
		m_localMac = localMac;
		m_heartBeatService = heartBeatService;
	}

	public synchronized void addDevMac(int connectId, byte[] mac) {
		m_devMacMap.put(connectId, mac);
	}

	public synchronized void deleteDevMac(int connectId) {
		m_devMacMap.remove(connectId);
		clearRecvMsg(connectId);
	}

	@Override
	public synchronized void clearRecvMsg(int connectId) {
		m_rcvBufferMap.remove(connectId);
		m_segmentMap.remove(connectId);
	}

	/**
	 * The heartbeat to a sensor is a WBP heartbeat frame from the local MAC, sent synchronously;
	 * null while the sensor's MAC is unknown.
	 */
	@Override
	public synchronized ICommand getHeartBeatCmd(long curTime, int connectId, ICallBackHandler handler) {
		byte[] devMac = m_devMacMap.get(connectId);
		if (devMac == null || handler == null) {
			return null;
		}
		return ICommand.makeWBPByteCMD(connectId, new WBPHeartBeat(m_localMac, devMac), handler, true,
				HEARTBEAT_TIMEOUT);
	}

	@Override
	public void handleRecvMsg(int connectId, byte[] recvMsg, int rcvSize) {
		byte[] data;
		synchronized (this) {
			// Removing the leftover and prepending it lets a frame split across two reads be
			// parsed whole; the lock is held only while the buffers are joined.
			byte[] cached = m_rcvBufferMap.remove(connectId);
			if (cached == null) {
				data = Arrays.copyOf(recvMsg, rcvSize);
			} else {
				data = Arrays.copyOf(cached, cached.length + rcvSize);
				System.arraycopy(recvMsg, 0, data, cached.length, rcvSize);
			}
		}

		int pos = 0;
		// A whole WBPHead must be present before the length byte is read.
		while (data.length - pos >= WBPHead.WBPHEAD_LENGTH) {
			if (data[pos] != 0x24 || data[pos + 1] != 0x57) {
				// Bytes before a tag are skipped one at a time until the next frame start.
				pos++;
				continue;
			}
			// The length byte counts what follows the first 3 bytes: 0x20 gives a 35-byte frame.
			int frameLength = (data[pos + 2] & 0xFF) + 3;
			if (frameLength > data.length - pos) {
				// An incomplete frame stays in the buffer from pos on, for the next read.
				break;
			}
			// A failing frame is logged and skipped, so later frames in the same read are still
			// handled.
			try {
				handleFrame(connectId, Arrays.copyOfRange(data, pos, pos + frameLength));
			} catch (Exception e) {
				Logger.e("|WBP| ", "bad frame from " + connectId + " " + e);
			}
			pos += frameLength;
		}

		// The leftover also keeps fewer than 11 trailing bytes, even when no tag has been seen in
		// them yet.
		if (pos < data.length) {
			synchronized (this) {
				m_rcvBufferMap.put(connectId, Arrays.copyOfRange(data, pos, data.length));
			}
		}
	}

	private void handleFrame(int connectId, byte[] frame) {
		// Any frame with a tag and a complete length counts as a heartbeat, before its CRC or type
		// is checked.
		if (m_heartBeatService != null) {
			m_heartBeatService.handleHeartBeatReq(connectId);
		}
		if (frame.length <= FRAMETYPE_POS) {
			return;
		}
		// Masked to 0..255 to match the keys SyncSendTransaction hands out.
		int sequence = frame[3] & 0xFF;

		if (frame[FRAMETYPE_POS] == FRAMETYPE_HEARTBEAT) {
			// Heartbeat replies are not CRC-checked; their transaction ends with an ack carrying
			// error 0.
			m_syncTransaction.commitTrans(connectId, sequence, new CommonAckMsg((byte) 0, (short) 0).getBytes(), 0);
			return;
		}

		// Needs the 26-byte link-layer head plus 2 CRC bytes.
		if (frame.length < LLHEAD_LENGTH + CRC_LENGTH) {
			return;
		}
		int crcPos = frame.length - CRC_LENGTH;
		// For a 40-byte frame the CRC covers offsets 11..37 and is stored big-endian at 38..39.
		short crc = (short) CRCUtil.CRC16(frame, WBPHead.WBPHEAD_LENGTH, crcPos - WBPHead.WBPHEAD_LENGTH);
		if (crc != BytesUtil.getShort(frame, crcPos)) {
			Logger.e("|WBP| ", "CRC error from " + connectId);
			return;
		}

		int pos = WBPHead.WBPHEAD_LENGTH;
		byte[] dstMac = Arrays.copyOfRange(frame, pos, pos + 6);
		pos += 6;
		byte[] srcMac = Arrays.copyOfRange(frame, pos, pos + 6);
		pos += 6;
		WBPLLHead llHead = new WBPLLHead(srcMac, dstMac);
		llHead.head.length = frame[2];
		llHead.head.sequence = frame[3];
		llHead.frameType = frame[pos++];
		llHead.packageCount = frame[pos++];
		llHead.packageIndex = frame[pos];

		byte[] payload = Arrays.copyOfRange(frame, LLHEAD_LENGTH, crcPos);
		if (llHead.packageCount > 1) {
			ByteArrayOutputStream segments;
			synchronized (this) {
				segments = m_segmentMap.get(connectId);
				// Index 0 starts a new buffer and discards an unfinished one; a later segment that
				// finds no buffer also starts afresh.
				if (llHead.packageIndex == 0 || segments == null) {
					segments = new ByteArrayOutputStream();
					m_segmentMap.put(connectId, segments);
				}
			}
			segments.write(payload, 0, payload.length);
			// Only the segment with index packageCount - 1 completes the message: with count 3,
			// indexes 0 and 1 are buffered and index 2 releases all three payloads joined.
			if (llHead.packageIndex != llHead.packageCount - 1) {
				return;
			}
			synchronized (this) {
				m_segmentMap.remove(connectId);
			}
			payload = segments.toByteArray();
		}

		if (payload.length < WBPAPLHead.WBPAPLHEAD_LENGTH) {
			return;
		}
		WBPAPLHead aplHead = new WBPAPLHead(payload, 0);
		byte[] body = Arrays.copyOfRange(payload, WBPAPLHead.WBPAPLHEAD_LENGTH, payload.length);

		// Called for every application frame; it returns false when no synchronous command of this
		// connection waits for the sequence, and the logic handler still gets the body.
		m_syncTransaction.commitTrans(connectId, sequence, body, 0);
		if (m_logicHandler != null) {
			m_logicHandler.handleWBPReq(connectId, aplHead, llHead, body, 0, body.length);
		}
	}
}
