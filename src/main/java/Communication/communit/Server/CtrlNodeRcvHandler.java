/*
 * Turns a stream of bytes from a control node into JSON messages, each a fixed-length Header
 * followed by msgLen body bytes, and routes them. handleRecvMsg appends to m_NodeRcvBuffer when a
 * partial message is pending or the chunk is too short for a header. Otherwise it parses the chunk
 * directly and saves only its unfinished tail. Each consumeJson call does one step: wait, skip to
 * the next header, drop corrupt data, or dispatch one message to the heartbeat service, the
 * Transaction or the logic handler.
 */
package Communication.communit.Server;

import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.Client.ClientHeartBeatService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.IRecvHandler;
import Communication.communit.Transaction;
import Communication.log.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlNodeRcvHandler implements IRecvHandler {
	/**
	 * Unparsed bytes are kept in [0, m_nNodeRcvPos) between calls; only handleRecvMsg and
	 * clearRecvMsg change the position.
	 */
	byte[] m_NodeRcvBuffer = new byte[8 * 1024];
	int    m_nNodeRcvPos   = 0;
	
	/**
     * 心跳相关处理器
     */
	ClientHeartBeatService m_Client_HeartBeatService;
	/**
	 * 事务相关处理器
	 */
	Transaction m_Transaction;
	/**
	 * 业务逻辑处理器
	 */
	ILogicHandler m_logicHandler;
	
	public CtrlNodeRcvHandler(ClientHeartBeatService clientHeartBeatService, Transaction transaction, ILogicHandler logicHandler) {
		m_Client_HeartBeatService = clientHeartBeatService;
		m_Transaction = transaction;
		m_logicHandler = logicHandler;
	}
	
	@Override
	public void handleRecvMsg(int serverID, byte[] recvMsg, int rcvSize) {
		try {
			// Pending bytes must be parsed together with the new ones, and a chunk shorter than a
			// header cannot yield a message on its own, so both cases go through the buffer.
			if(rcvSize < Header.HEADER_LENGTH || 0 < m_nNodeRcvPos) {
				//检测空间
				//增加空间
				if (m_nNodeRcvPos + rcvSize > m_NodeRcvBuffer.length) {
					m_NodeRcvBuffer = reallocBytes(m_NodeRcvBuffer, m_nNodeRcvPos + rcvSize);
					if (m_NodeRcvBuffer == null) {
						Logger.fe("|CMD| ", "NODE relloc bytes failed !!!");
						return;
					}
				}
				System.arraycopy(recvMsg, 0, m_NodeRcvBuffer, m_nNodeRcvPos, rcvSize);
				m_nNodeRcvPos += rcvSize;
				//检测是否可以消费消息
				//m_nNodeRcvPos 为可读取的消息数据长度
				int nConsumPos = 0;
				int nConsumSize = 0;
				// Each pass consumes one message or one skip; a return of 0 means an incomplete
				// message, so the loop stops and keeps the bytes.
				do {
					nConsumSize = consumeJson(serverID, m_NodeRcvBuffer, m_nNodeRcvPos, nConsumPos);
					nConsumPos += nConsumSize;
				} while (nConsumPos < m_nNodeRcvPos && nConsumSize != 0);
				//保留未能立即分析的数据
				if (nConsumPos < m_nNodeRcvPos && nConsumPos != 0) {
					// Shifts the unread tail to offset 0; this is skipped when nothing or
					// everything was consumed.
					System.arraycopy(m_NodeRcvBuffer, nConsumPos, m_NodeRcvBuffer, 0, m_nNodeRcvPos - nConsumPos);
				}
				m_nNodeRcvPos -= nConsumPos; //剩余未被分析的数据
				// consumeJson can report more bytes than remain (it returns rcvSize when no header
				// follows a non-zero offset), so the count is clamped at zero.
				if (m_nNodeRcvPos < 0) {
					m_nNodeRcvPos = 0;
				}
			} else {
				int nConsumPos = 0;
				int nConsumSize = 0;
				do {
					nConsumSize = consumeJson(serverID, recvMsg, rcvSize, nConsumPos);
					nConsumPos += nConsumSize;
				} while (nConsumPos < rcvSize  &&  nConsumSize != 0);
				int nConsumLength = rcvSize - nConsumPos;
				if (nConsumLength > 0) {
					// Only taken when nothing was pending, so offset 0 starts the kept tail; a
					// fully consumed chunk leaves the position at 0.
					System.arraycopy(recvMsg, nConsumPos, m_NodeRcvBuffer, 0, nConsumLength);
					m_nNodeRcvPos = nConsumLength;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// An exception, including one thrown by a dispatch target, discards the pending bytes.
			m_nNodeRcvPos = 0;
		}
	}
	
	/**
     * 清理本地接收缓冲区
     */
	@Override
	public void clearRecvMsg(int nServerID) {
		// Only the position is reset; the buffer keeps its grown size.
		m_nNodeRcvPos = 0;
	}
	
	@Override
	public ICommand getHeartBeatCmd(long curTime, int serverId, ICallBackHandler cbHandler) {
		JSONObject json = new JSONObject();
		try {
			// The time divided by 1000 (12500 gives 12) is the only field; a failed put still
			// yields a command.
			json.put("uiTime", curTime / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ICommand.makeJsonCMD(CmdDef.CMD__HEARTBEAT_REQ, serverId, json, cbHandler, false);
	}
	
	private byte[] reallocBytes(byte[] existBuff, int newSize) {
		int extendSize = newSize - existBuff.length;
		// Rounds the extra space up to 8192-byte blocks: going from 16384 to a need of 16385
		// leaves a shortfall of 1, which adds one block for 24576.
		int size = (extendSize / 8192 + (extendSize % 8192 == 0 ? 0 : 1)) * 8192 + existBuff.length;
		byte[] allocBytes = new byte[size];
		System.arraycopy(existBuff, 0, allocBytes, 0, existBuff.length);
		return allocBytes;
	}
	
	/**
	 * 从部分消息或粘包消息中读取消息调用命令执行
	 */
	private int consumeJson(int serverID, byte[] recvMsg, int rcvSize, int consumPos) throws UnsupportedEncodingException, JSONException {
		int nConsumSize = 0;
		if(rcvSize - consumPos < Header.HEADER_LENGTH) {
			//剩余数据不足以构成一个JSON包头
			return 0;
		} else {
			//是否以包头开始
			if(Header.isHead(recvMsg, consumPos)) {
				
			} else {
				Logger.fe("|CMD| ", "NODE revice data is not begin with head!!!  " + recvMsg);
				// The index findHeadPlace returns is counted as consumed and the next call retries
				// there; a negative result drops everything.
				int headPos = Header.findHeadPlace(recvMsg, consumPos, rcvSize);
				if(headPos < 0) {
					//找不到包头的消息，全部丢弃
					Logger.fe("|CMD| ", "NODE drop wrong recv msg!!!  " + recvMsg);
					return rcvSize;
				} else {
					//包含完整JSON包头的消息，丢弃包头之前的数据
					nConsumSize += headPos;
					return nConsumSize;
				}
			}
			Header head = new Header(recvMsg, consumPos);
			int nMsgLength = head.msgLen + Header.HEADER_LENGTH;
			// A negative msgLen, or a total that wrapped around, is treated as corrupt, and
			// everything from here on is dropped.
			if(head.msgLen < 0 || nMsgLength < Header.HEADER_LENGTH) {
				//包长度非法，丢弃剩余数据
				Logger.fe("|CMD| ", "NODE drop msg with invalid length!!!  " + head.msgLen);
				return rcvSize - consumPos;
			}
			if(nMsgLength > rcvSize - consumPos) {
				return nConsumSize;//必须是完整的包
			} else {
				// nConsumSize is 0 on this path, so the step consumes exactly the header plus the
				// body.
				JsonMessage jsonMsg = new JsonMessage(head, recvMsg, Header.HEADER_LENGTH + consumPos);
				nConsumSize += Header.HEADER_LENGTH + head.msgLen;
				short cmd = head.commandID;
				Logger.fd("|CMD| ", "NODE handleRecvMsg CMD:0x" + Integer.toHexString(cmd));
				// m_Transaction is used without a null check, so it must be non-null; a null one
				// throws into handleRecvMsg's catch, which clears the buffer.
				if(handleHeartBeat(serverID, jsonMsg)) {
					//心跳消息不需要透传至logicHandler层
					if(head.commandID > ICommand.ACKCMDID) {
						//平台命令作为应答消息处理，包头不修改
						m_Transaction.commitTrans(jsonMsg.getCookieInt(), cmd, jsonMsg.getJson());
					}
				} else {
					//处理接收到的消息
					if(head.commandID > ICommand.ACKCMDID) {
						//平台命令作为应答消息处理，包头不修改
						m_Transaction.commitTrans(jsonMsg.getCookieInt(), cmd, jsonMsg.getJson());
					}else {
						m_logicHandler.handleCloudReq(serverID, jsonMsg);
					}
				}
			}
		}
		return nConsumSize;
	}
	
	/**
	 * 判断消息是否是心跳消息，如果是的话由专门的业务模块处理
	 * @return 是否是心跳消息
	 */
	private boolean handleHeartBeat(int serverID, JsonMessage jsonMsg) {
		// Starts true and is cleared only when the ID matches neither the heartbeat request nor
		// the ack.
		boolean isHeartBeat = true;
		short  nCmdID = jsonMsg.getHeader().commandID;
		if(CmdDef.CMD__HEARTBEAT_REQ == nCmdID) {
			m_Client_HeartBeatService.handleHeartBeatReq(serverID, jsonMsg);
		} else if(CmdDef.CMD__HEARTBEAT_ACK == nCmdID) {
			m_Client_HeartBeatService.handleHeartBeatAck(serverID, jsonMsg);
		} else {
			//不是心跳消息
			isHeartBeat = false;
		}
		return isHeartBeat;
	}

}
