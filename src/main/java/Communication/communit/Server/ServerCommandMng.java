/*
 * Turns the byte stream from each connected client into framed JSON messages and routes them, and
 * sends commands and acknowledgements back through ServerConnMng. Each received chunk enters
 * handleRecvMsg, which loads that client's leftover bytes into the shared working buffer.
 * handleCloudRcvMsg and consumeJson then cut out whole header-plus-body frames, and any partial
 * frame is saved for the next chunk. Each frame goes to the heartbeat service, to the Transaction
 * as a reply, or to the logic handler as a request. The heartbeat service reports silent clients
 * back through remoteDidFailedToBeat, which closes their socket.
 */
package Communication.communit.Server;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.Common.MsgFactory;
import Communication.Common.ProtocolInfo;
import Communication.ConstDef.ConstDef;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICallBackHandler;
import Communication.communit.IClientLogicHandler;
import Communication.communit.ICommand;
import Communication.communit.ICommandMng;
import Communication.communit.IHeartBeatCallBack;
import Communication.communit.IMessage;
import Communication.communit.INetConnectListener;
import Communication.communit.IRecvHandler;
import Communication.communit.Transaction;
import Communication.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//服务端命令数据控制
public class ServerCommandMng implements IRecvHandler,ICommandMng, IHeartBeatCallBack{
	IClientLogicHandler m_logicHandler;
	boolean m_bStarted = false;
	
	/**
	 * The heartbeat service gets this object twice: as the command manager it sends heartbeat
	 * acknowledgements through, and as the callback that closes expired clients.
	 */
	ServerHeartBeatService m_serverHeartBeatService = new ServerHeartBeatService(this, this, ConstDef.SERVER_HEARTBEAT_EXPIRE_TIME_IN_SECONDS);

	ServerConnMng m_connMng;
	Transaction m_Transaction;

	MsgFactory m_msgFactory;
	/**
	 * Working buffer and fill level for the client being parsed. handleRecvMsg swaps each client's
	 * saved state into these fields under the m_CloudRcvBuffers lock, so they only hold meaning
	 * inside that block.
	 */
	byte[] m_CloudRcvBuffer;
	int m_nCloudRcvPos;
	/**
	 * Per-client leftovers of an incomplete frame, keyed by client ID; an entry exists only while
	 * that client has unparsed bytes.
	 */
	final Map<Integer, byte[]> m_CloudRcvBuffers = new HashMap<Integer, byte[]>();
	final Map<Integer, Integer> m_CloudRcvPositions = new HashMap<Integer, Integer>();

	ProtocolInfo m_ProtocolInfo;
	
	//----服务端命令的数据控制器----
	public ServerCommandMng(int serverPort){
		m_connMng = new ServerConnMng(serverPort, this, m_serverHeartBeatService);
		m_Transaction = new Transaction();

		m_msgFactory = new MsgFactory();
		m_CloudRcvBuffer = new byte[ConstDef.CONSUM_BUFF_SIZE];
		m_nCloudRcvPos = 0;
		m_ProtocolInfo = new ProtocolInfo();
	}
	
	/**
	 * The flag keeps repeated calls from starting the transaction, accept and heartbeat threads
	 * again; stop clears it so start can run them once more.
	 */
	public void start(){
		if(!m_bStarted){
			m_Transaction.Start();
			m_connMng.Start();
			m_serverHeartBeatService.startBeating();
			m_bStarted = true;
		}
	}
	
	public void stop(){
		m_Transaction.Stop();
		m_connMng.Stop();
		m_serverHeartBeatService.stopBeating();
		m_bStarted = false;
	}
	
	public void setProtocolInfo(ProtocolInfo protocolInfo){
		m_ProtocolInfo = protocolInfo;
	}
	
	public void setLogicHandler(IClientLogicHandler logicHandler){
		m_logicHandler = logicHandler;
	}
	
	public void addConnectListener(INetConnectListener listener){
		m_connMng.addListener(listener);
	}
	
	//命令发送失败时，通过回调通知错误
	private void handleError(ICommand cmd, int errorCode){
		// JSON commands get an errorCode object on the ack ID, which is the request ID plus
		// ACKCMDID, but only for request IDs below ACKCMDID with a callback set.
		if(ICommand.CMDJSOM_TYPE == cmd.getCmdType()){
			try {
				JSONObject json = new JSONObject();
				json.put("errorCode", errorCode);
				
				if(cmd.getCommandID() < ICommand.ACKCMDID&&cmd.getCallBackHandler()!=null){
					cmd.getCallBackHandler().handleCallBack((short) (cmd.getCommandID() + ICommand.ACKCMDID), json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(ICommand.CMDBYTE_TYPE == cmd.getCmdType()){
			// Byte commands get a CommonAckMsg whose error byte is 1 for any negative code and 0
			// otherwise.
			byte error = 0;
			if(errorCode < 0) error = 1;
			
			CommonAckMsg ack = new CommonAckMsg(error, cmd.getCommandID());
			cmd.getCallBackHandler().handleCallBack(cmd.getCommandID(), ack.getBytes(), 0);
		}
	}
	
	//发送命令
	public boolean sendCmd(ICommand cmd, int transSeq){
		boolean sent = false;
		
		// Only TCP commands are sent; for any other command the method returns false without
		// calling handleError.
		if(cmd.isTCP()){
			if(!m_connMng.isConnected(cmd.getServerId())){
				handleError(cmd, ErrorDef.ERR_NETWORKIO_CONNECT_FAILED);
			}else{
				// Taking the sequence advances the connection's counter, so each message on a
				// connection gets the next value.
				int nSendSeq = m_connMng.getSendSequence(cmd.getServerId());
				
				Logger.d("|CMD| ", "sendCmd ...... 0x" + Integer.toHexString(cmd.getCommandID())+" sequence "+transSeq);
				if(nSendSeq < 0){
					handleError(cmd, -301);
				}else{
					IMessage message =MsgFactory.getMessage(cmd.getCmdType(), nSendSeq, transSeq, cmd, this.m_ProtocolInfo);
					
					if(message != null){
						if(m_connMng.send(cmd.getServerId(), message.getBytes(), message.getLevel(), message.getWaitTime())){
							sent = true;
						}
					}
				}
			}
		}
		
		return sent;
	}
	
	@Override
	public boolean sendCmd(ICommand cmd){
		// -1 marks a command without a transaction; otherwise the Transaction hands out the
		// sequence that a later reply with commandID above ACKCMDID completes through commitTrans.
		int nTransSeq=-1;
		if(cmd.needTrans()){
			nTransSeq = m_Transaction.beginTrans(cmd);
		}
		
		return sendCmd(cmd, nTransSeq);
	}

	@Override
	public boolean sendACK(int clientID, JsonMessage msg, JSONObject json) {
		IMessage message =MsgFactory.getACKMessage(msg, json);
		
		Logger.d("|CMD| ", "sendACK ...... 0x"+Integer.toHexString(msg.getHeader().commandID));
		
		return m_connMng.send(clientID, message.getBytes(), message.getLevel(), message.getWaitTime());
	}
	
	@Override
	public void handleRecvMsg(int nClientID, byte[] recvMsg, int length) {
		try { 			
			// One lock covers all clients, so chunks from different receive threads are parsed one
			// at a time and the shared working fields never serve two clients at once.
			synchronized (m_CloudRcvBuffers) {
				byte[] buffer = m_CloudRcvBuffers.get(nClientID);
				m_CloudRcvBuffer = buffer != null ? buffer : new byte[ConstDef.CONSUM_BUFF_SIZE];
				Integer pos = m_CloudRcvPositions.get(nClientID);
				m_nCloudRcvPos = pos != null ? pos : 0;
				handleCloudRcvMsg(nClientID, recvMsg, length);
				// Only a partial frame is kept; when everything was consumed the client's entries
				// are removed, and a client with no entry later starts from a fresh buffer at
				// position 0.
				if (m_nCloudRcvPos > 0) {
					m_CloudRcvBuffers.put(nClientID, m_CloudRcvBuffer);
					m_CloudRcvPositions.put(nClientID, m_nCloudRcvPos);
				} else {
					clearRecvMsg(nClientID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clearRecvMsg(int nServerID){
		synchronized (m_CloudRcvBuffers) {
			m_CloudRcvBuffers.remove(nServerID);
			m_CloudRcvPositions.remove(nServerID);
		}
	}
	
	@Override
	public ICommand getHeartBeatCmd(long curTime, int serverId, ICallBackHandler cbHandler){
		JSONObject json = new JSONObject();

		try {
			// curTime is divided by 1000 and truncated, so 1500 becomes 1.
			json.put("uiTime", curTime / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ICommand.makeJsonCMD(CmdDef.CMD__HEARTBEAT_REQ, serverId, json, cbHandler, false);
	}
	
	/**
	 * Grows the buffer by whole 8192-byte blocks and copies the old bytes to the front. Example:
	 * length 100 and newSize 9000 give extendSize 8900, one full block plus a remainder, so 2
	 * blocks and a new length of 16384 + 100 = 16484.
	 */
	private byte[] reallocBytes(byte[] existBuff, int newSize){
		int extendSize = newSize - existBuff.length;
		int size = (extendSize / 8192 + (extendSize % 8192 == 0?0:1))*8192 + existBuff.length;
		
		byte[] allocBytes = new byte[size];
		System.arraycopy(existBuff, 0, allocBytes, 0, existBuff.length);
		
		return allocBytes;
	}
	
	private void handleCloudRcvMsg(int nClientID, byte[] recvMsg, int rcvSize) throws UnsupportedEncodingException, JSONException {
		try {
			// Fast path: with nothing saved and at least a header's worth of bytes, frames are
			// parsed straight from the incoming array and only the unconsumed tail is copied into
			// the buffer.
			if (rcvSize >= Header.HEADER_LENGTH && m_nCloudRcvPos <= 0) {
				int nConsumPos = 0;
				int nConsumSize;
				
				// The loop stops when all bytes are used or consumeJson returns 0, meaning the
				// next frame is still incomplete.
				do {
					nConsumSize = consumeJson(nClientID, recvMsg, rcvSize, nConsumPos);
					nConsumPos += nConsumSize;
				} while (nConsumPos < rcvSize && nConsumSize != 0);

				int nConsumLength = rcvSize - nConsumPos;
				if (nConsumLength > 0) {
					System.arraycopy(recvMsg, nConsumPos, m_CloudRcvBuffer, 0, nConsumLength);
					m_nCloudRcvPos = nConsumLength;
				}

				return;
			}
			
			// Slow path: saved bytes exist or the chunk is shorter than a header, so the chunk is
			// appended after the saved bytes, growing the buffer first if needed.
			if(m_nCloudRcvPos + rcvSize > m_CloudRcvBuffer.length){
				m_CloudRcvBuffer = reallocBytes(m_CloudRcvBuffer, m_nCloudRcvPos + rcvSize);
				
				if(m_CloudRcvBuffer == null){
					Logger.fe("|CMD| ", "relloc bytes failed !!!");
					
					return;
				}
			}

			System.arraycopy(recvMsg, 0, m_CloudRcvBuffer, m_nCloudRcvPos, rcvSize);
			m_nCloudRcvPos += rcvSize;

			int nConsumPos = 0;
			int nConsumSize;
			do {
				nConsumSize = consumeJson(nClientID, m_CloudRcvBuffer, m_nCloudRcvPos, nConsumPos);
				nConsumPos += nConsumSize;
			} while (nConsumPos < m_nCloudRcvPos && nConsumSize != 0);

			// The unconsumed tail is moved to the front so the next chunk appends right after it.
			// Example: 120 bytes held and 100 consumed leaves 20 bytes at index 0 and a position
			// of 20.
			if (nConsumPos < m_nCloudRcvPos && nConsumPos != 0) {
				System.arraycopy(m_CloudRcvBuffer, nConsumPos, m_CloudRcvBuffer, 0, m_nCloudRcvPos - nConsumPos);
			}

			m_nCloudRcvPos -= nConsumPos;
			if (m_nCloudRcvPos < 0) {
				m_nCloudRcvPos = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops all saved bytes for this client, so parsing restarts with the next
			// chunk.
			m_nCloudRcvPos = 0;
		}
	}

	/**
	 * Returns how many bytes from consumPos were used: 0 when the header or body is not fully
	 * there yet, the skip to the next header found when the bytes do not start with one, all bytes
	 * up to rcvSize when none is found, and header length plus msgLen after a frame is dispatched.
	 */
	private int consumeJson(int nClientID, byte[] recvMsg, int rcvSize, int consumPos) throws UnsupportedEncodingException, JSONException {
		int nConsumSize = 0;
		
		if (rcvSize - consumPos < Header.HEADER_LENGTH) {                        //head 接收不完整，等待接收
			return nConsumSize;
		}

		if (!Header.isHead(recvMsg, consumPos)) {                               //不是正确的head
			Logger.fe("|CMD| ", "SERVER revice data is not begin with head!!!  "+recvMsg);
			
			int headPos = Header.findHeadPlace(recvMsg, consumPos, rcvSize);
			if (headPos < 0) {
				Logger.e("|CMD| ", "SERVER drop wrong recv msg!!!  "+recvMsg);
				
				nConsumSize = rcvSize;
				return nConsumSize;
			} else {
				nConsumSize += headPos;
				return nConsumSize;
			}
		}

		Header head = new Header(recvMsg, consumPos);

		// msgLen counts only the body, so with msgLen 50 the frame takes HEADER_LENGTH + 50 bytes.
		int nMsgLength = head.msgLen + Header.HEADER_LENGTH;

		if (nMsgLength > rcvSize - consumPos) {                                //json 接收不完整，等待接收
			return nConsumSize;
		}
				
		JsonMessage jsonMsg = new JsonMessage(head, recvMsg, Header.HEADER_LENGTH + consumPos);
		nConsumSize += Header.HEADER_LENGTH + head.msgLen;

		short cmd = head.commandID;
		
		Logger.fd("|CMD| ", "SERVER command handleRecvMsg CMD: 0x"+Integer.toHexString(cmd));
		
		// Heartbeat requests are answered by the heartbeat service and go no further.
		if (handleHeartBeat(nClientID, jsonMsg)) {
			//心跳信号
		} else {
			// IDs above ACKCMDID are replies and complete the pending transaction named by the
			// message cookie; the rest are client requests, dropped while no logic handler is set.
			if (head.commandID > ICommand.ACKCMDID) {
				m_Transaction.commitTrans(jsonMsg.getCookieInt(), cmd, jsonMsg.getJson());
			} else {
				handleClientReq(nClientID, jsonMsg);
			}
		}
		
		return nConsumSize;
	}
	
	//心跳信号处理器
	private boolean handleHeartBeat(int nClientID, JsonMessage jsonMsg) {
		boolean handled = false;
		
		short nCmdID = jsonMsg.getHeader().commandID;
		
		if(CmdDef.CMD__HEARTBEAT_REQ == nCmdID){
			m_serverHeartBeatService.handleHeartBeatReq(nClientID, jsonMsg);
			handled = true;
		}
		
		return handled;
	}
	
	private void handleClientReq(int clientID, JsonMessage recvMsg){
		if(m_logicHandler!=null){
			m_logicHandler.handleClientReq(clientID, recvMsg);
		}
	}

	/**
	 * Called from the heartbeat thread once a client has been silent for the expire time; closing
	 * the socket also notifies the connect listeners and drops the connection.
	 */
	@Override
	public void remoteDidFailedToBeat(int remoteId) {
		m_connMng.closeSocket(remoteId);
	}
}
