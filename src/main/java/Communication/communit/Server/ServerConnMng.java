/*
 * Accepts TCP clients on one port in its own thread and maps each connection ID to its socket and
 * its send and receive threads. IDs count up from 0 in accept order. Each new client is announced
 * to the listeners, added to the heartbeat service and stored in the map before its receive thread
 * starts feeding bytes to the receive handler. closeSocket undoes those steps, while send,
 * isConnected and getSendSequence look the connection up by ID.
 */
package Communication.communit.Server;

import Communication.ConstDef.ConstDef;
import Communication.Socket.MsgRecvThread;
import Communication.Socket.MsgSendThread;
import Communication.communit.IConnMng;
import Communication.communit.INetConnectListener;
import Communication.communit.IRecvHandler;
import Communication.log.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

//服务端网络数据控制
public class ServerConnMng extends Thread implements IConnMng {
	public IRecvHandler recvHandler;
	/**
	 * One permit, held while a client is being registered, so Stop can wait for a registration in
	 * progress.
	 */
	Semaphore semaphore = new Semaphore(1);
	
	int maxConnID;
	volatile boolean isClose;
    int serverPort;
    private volatile ServerSocket serverSock;
    
    private ServerHeartBeatService heartBeatService;
    
	private Map<Integer, ServerConn> m_connMap = new HashMap<Integer, ServerConn>();
	ArrayList<INetConnectListener> listeners = new ArrayList<INetConnectListener>();
	
	//服务端构造方法
	public ServerConnMng(int serverPort, IRecvHandler recvHandler, ServerHeartBeatService heartBeatService) {
		setName("ServerConnMng");

		this.serverPort = serverPort;
		this.recvHandler = recvHandler;
		this.heartBeatService = heartBeatService;
	}
	
	//----服务端启动管理器----
	// The accept thread runs on through Stop, so a later Start only starts it the first time.
	public void Start() {
		if (getState() == State.NEW) {
			super.start();
		}
	}
	
	//--------停止--------
	public void Stop() {
		// Taking and giving back the permit returns only once no registration is under way.
		try {
			semaphore.acquire();
			semaphore.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	//------关闭管理器-----
	public void close(){
		// The flag is checked only after accept returns, so the accept thread closes that socket
		// and ends when the next client connects.
		isClose = true;
		Stop();
	}
	
	//添加连接监听器
	public void addListener(INetConnectListener listener){
		listeners.add(listener);
	}
	
	//判断是否连接
	public boolean isConnected(int connID) {
		ServerConn conn = m_connMap.get(connID);
		return conn == null ? false:conn.m_bConnected;
	}
	
	//获取发送序列
	public int getSendSequence(int connID) {
		ServerConn conn = m_connMap.get(connID);
		// Unknown IDs yield 0. The mask clears the sign bit, so once the counter wraps past
		// Integer.MAX_VALUE the values restart from 0 rather than going negative.
		return conn == null ? 0 : (conn.m_nSendSeq++) & 0x7FFFFFFF;
	}

	@Override
	public void closeSocket(int connID) {
		// Closing an unknown or already removed ID does nothing.
		ServerConn conn = m_connMap.get(connID);
		if(conn!=null){
			try {
				conn.m_clnSock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			conn.m_bConnected = false;
			
			Logger.d("|CONNECT| ", "closeSocket "+connID);
			
			conn.m_Send.close();
			conn.m_Recv.close();
			
			for (INetConnectListener listener : listeners) {
				if(listener!=null){
					listener.connectStatusChange(connID, false);
				}
			}
			
			// Heartbeat and map removal come after the listeners run, so during notification the
			// ID is still in the map, though isConnected already reports false.
			heartBeatService.removeClient(connID);
			
			m_connMap.remove(connID);
		}
	}
	
	//--------发送方法--------
	public boolean send(int serverID, byte[] message, int level, int waitTime){
		ServerConn conn = m_connMap.get(serverID);
		
		return conn == null ? false:conn.m_Send.send(message, level, waitTime);
	}

	@Override
	public void run() {
		try{
			serverSock = new ServerSocket(serverPort);
			
			while(true){
		        // 等待客户端连接
				Socket clntSocket = serverSock.accept();
				// The permit is held only while a client is registered, so Stop waits for that
				// and not for the next client.
				try {
					semaphore.acquire();
					if(isClose) {
						clntSocket.close();
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					clntSocket.close();
					break;
				}
				
				ServerConn conn = new ServerConn();
				conn.m_type = ConstDef.CONNTYPE_TCP;
				conn.m_clnSock = clntSocket;
				
				// Both threads get the ID the connection is stored under; maxConnID advances only
				// after the map entry exists.
				conn.m_Recv = new MsgRecvThread(this, maxConnID);
				conn.m_Send = new MsgSendThread(this, maxConnID);
				
				conn.m_Recv.setRecvHandler(recvHandler);
				conn.m_Send.Start(clntSocket.getOutputStream());
				
				conn.m_bConnected = true;
				
				for (INetConnectListener listener : listeners) {
					if(listener!=null){
						listener.connectStatusChange(maxConnID, true);
					}
				}
				
				heartBeatService.addClient(maxConnID);
				
				m_connMap.put(maxConnID, conn);
				// 连接登记好之后才收消息: 否则先到的登录会被上面的连接通知改回未认证, 回复也找不到连接
				conn.m_Recv.Start(clntSocket.getInputStream());
				maxConnID += 1;
				
				semaphore.release();
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			ServerSocket sock = serverSock;
			if (sock != null) {
				try {
					sock.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//----连接控制数据----
	class ServerConn {
		public int m_type;
		public Socket m_clnSock;
		public MsgRecvThread m_Recv;
		public MsgSendThread m_Send;
		public int m_nSendSeq;
		public boolean  m_bConnected;
	};
}
