/*
 * Splits a byte stream into binary frames that begin with a ByteMsgHead and dispatches each
 * complete frame. handleRecvMsg parses the chunk in place, or first appends it to m_CtrlRcvBuffer
 * when bytes are already pending or the chunk is shorter than a header. consumeBytes then runs in
 * a loop, and each call reports how many bytes it used. Replies close a transaction by sequence
 * number, requests go to the logic handler, and the unparsed tail is kept for the next call.
 */
package Communication.communit.Server;

import Communication.ByteProtocol.ByteMsgHead;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.IRecvHandler;
import Communication.communit.Transaction;
import Communication.log.Logger;

//控制进程消息处理框架
public class CCDRcvHandler implements IRecvHandler {
	/**
	 * Holds the bytes not yet parsed, in the range [0, m_nCtrlRcvPos); the array is only ever
	 * replaced by a larger one.
	 */
	byte[] m_CtrlRcvBuffer = new byte[8 * 1024];
	int    m_nCtrlRcvPos   = 0;
	
	Transaction m_Transaction;
	ILogicHandler m_logicHandler;
	
	public CCDRcvHandler(Transaction transaction, ILogicHandler logicHandler) {
		m_Transaction = transaction;
		m_logicHandler = logicHandler;
	}
	
	private byte[] reallocBytes(byte[] existBuff, int newSize) {
		int extendSize = newSize - existBuff.length;
		// Rounds the shortfall up to whole 8192-byte blocks: an existing 8192 bytes and a newSize
		// of 10000 give a shortfall of 1808, which is one block, so 16384.
		int size = (extendSize / 8192 + (extendSize % 8192 == 0 ? 0 : 1)) * 8192 + existBuff.length;
		byte[] allocBytes = new byte[size];
		System.arraycopy(existBuff, 0, allocBytes, 0, existBuff.length);
		return allocBytes;
	}
	
	@Override
	public void handleRecvMsg(int nServerID, byte[] recvMsg, int rcvSize) {
		try {
			// A non-zero m_nCtrlRcvPos means a partial frame is pending, so the new bytes must be
			// appended after it; a chunk shorter than a header is buffered too, because nothing
			// can be parsed from it alone.
			if (0 < m_nCtrlRcvPos  ||  rcvSize < ByteMsgHead.noSeqHeadLength()) {
				//检测空间
				//增加空间
				if (m_nCtrlRcvPos + rcvSize > m_CtrlRcvBuffer.length) {
					m_CtrlRcvBuffer = reallocBytes(m_CtrlRcvBuffer, m_nCtrlRcvPos + rcvSize);
					if (m_CtrlRcvBuffer == null) {
						Logger.fe("|CMD| ", "CCD relloc bytes failed !!!");
						return;
					}
				}
				System.arraycopy(recvMsg, 0, m_CtrlRcvBuffer, m_nCtrlRcvPos, rcvSize);
				m_nCtrlRcvPos += rcvSize;
				//检测是否可以消费消息
				//m_nCtrlRcvPos 为可读取的消息数据
				int nConsumPos = 0;
				int nConsumSize = 0;
				// Stops when a step consumes nothing (an incomplete frame, or too few bytes to
				// skip) or when the data runs out.
				do {
					nConsumSize = consumeBytes(m_CtrlRcvBuffer, m_nCtrlRcvPos, nConsumPos);
					nConsumPos += nConsumSize;
				} while (nConsumPos < m_nCtrlRcvPos  &&  nConsumSize != 0);
				//保留未能立即分析的数据
				if (nConsumPos < m_nCtrlRcvPos && nConsumPos != 0) {
					System.arraycopy(m_CtrlRcvBuffer, nConsumPos, m_CtrlRcvBuffer, 0, m_nCtrlRcvPos - nConsumPos);
				}
				m_nCtrlRcvPos -= nConsumPos; //剩余未被分析的数据
				if (m_nCtrlRcvPos < 0) {
					m_nCtrlRcvPos = 0;
				}
			} else {
				int nConsumPos = 0;
				int nConsumSize = 0;
				do {
					nConsumSize = consumeBytes(recvMsg, rcvSize, nConsumPos);
					nConsumPos += nConsumSize;
				} while (nConsumPos < rcvSize  &&  nConsumSize != 0);
				int nConsumLength = rcvSize - nConsumPos;
				if (nConsumLength > 0) {
					System.arraycopy(recvMsg, nConsumPos, m_CtrlRcvBuffer, 0, nConsumLength);
					m_nCtrlRcvPos = nConsumLength;
				}
			}
		}
		catch (Exception ex) {
			// Any exception discards all pending bytes; frames already dispatched in this call are
			// not retried.
			m_nCtrlRcvPos = 0;
			ex.printStackTrace();
		}
	}
	
	/**
     * 清理当前接收非完整包BUFF数据和完整包缓存数据
     */
	@Override
	public void clearRecvMsg(int nServerID) {
		m_nCtrlRcvPos = 0;
	}

	@Override
	public ICommand getHeartBeatCmd(long curTime, int serverId, ICallBackHandler cbHandler) {
		// 不主动发送心跳
		return null;
	}
	
	/**
	 * 从部分消息或粘包消息中读取消息调用命令执行
	 */
	private int consumeBytes(byte[] bytes, int rcvSize, int consumPos) {
		int nConsumSize = 0;
		if (ByteMsgHead.isHead(bytes, consumPos)) {
			ByteMsgHead head = new ByteMsgHead(bytes, consumPos);
			// The whole frame is the length field plus HEADTAG_LENGTH; the second test catches a
			// sum that wrapped around.
			int nMsgLength = head.msgLength() + ByteMsgHead.HEADTAG_LENGTH;
			if (head.msgLength() < 0 || nMsgLength < ByteMsgHead.HEADTAG_LENGTH) {
				//包长度非法，丢弃剩余数据
				Logger.fe("|CMD| ", "CCD drop msg with invalid length!!!  " + head.msgLength());
				// Returning everything left ends the loop and drops the rest of the data,
				// including any later frames.
				return rcvSize - consumPos;
			}
			// An incomplete frame leaves nConsumSize at 0, so the loop stops and the bytes wait
			// for more data.
			if (nMsgLength <= rcvSize - consumPos) { //必须是完整的包
				short cmd = head.cmdID();
				Logger.fd("|CMD| ", "CCD handleRecvMsg CMD:0x" + Integer.toHexString(cmd) + " " + Integer.toString(head.sequence()));
				nConsumSize += head.msgLength() + ByteMsgHead.HEADTAG_LENGTH;
				if (head.cmdID() > ICommand.ACKCMDID) { //CMD命令
					//平台命令作为应答消息处理，包头不修改
					m_Transaction.commitTrans(head.sequence(), cmd, bytes, consumPos);
				} else {
					// Requests go to the logic handler with server ID -1, whatever nServerID was
					// passed.
					m_logicHandler.handleCtrlReq(-1, cmd, bytes, consumPos, head.msgLength() + ByteMsgHead.HEADTAG_LENGTH);
				}
			}
		} else if (rcvSize - consumPos >= ByteMsgHead.noSeqHeadLength()) {
			//非法包头，跳过一个字节重新查找包头
			nConsumSize = 1;
		}
		// With no header here and fewer bytes than a header left, 0 is returned, so a header split
		// across chunks is waited for rather than skipped byte by byte.
		return nConsumSize;
	}
	
}
