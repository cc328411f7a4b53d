/*
 * Tracks when each registered client last sent a heartbeat, acknowledges each heartbeat request
 * through the command manager, and reports clients that stay silent too long. ServerConnMng adds
 * clients as they connect and removes them as they close. While beating is on, a background thread
 * scans the map once a second and removes each client whose last heartbeat is at least the expire
 * time old, calling remoteDidFailedToBeat for it. All map access goes through the map's own lock.
 */
package Communication.communit.Server;

import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICommandMng;
import Communication.communit.IHeartBeatCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

//服务端心跳信号控制器
//负责记录客户端心跳并回应心跳包，超时未收到心跳则通知断开
public class ServerHeartBeatService extends Thread {
	private static class ClientHBInfo {
		private int m_nClientID;
		private long m_LastSendTime;
		private ClientHBInfo(int m_nClientID, long m_nLastSendTime) {
			this.m_nClientID = m_nClientID;
			this.m_LastSendTime = m_nLastSendTime;
		}
	};
	
	private boolean m_bStart;
	private ICommandMng m_commandMng;
	private IHeartBeatCallBack m_callBack;
	private long m_expireTimeInNanoSeconds;//纳秒

	private Map<Integer, ClientHBInfo> m_clientHBMap;//与客户端通信信号容器
	
	//----服务端通信信号控制器----
	public ServerHeartBeatService(ICommandMng commandMng, IHeartBeatCallBack callBack, long expireTimeInSeconds) {
		setName("ServerHeartBeatService");

		m_commandMng = commandMng;
		m_callBack = callBack;
		// Example: an expire time of 30 seconds becomes 30,000,000,000 nanoseconds, compared
		// against System.nanoTime differences.
		m_expireTimeInNanoSeconds = TimeUnit.NANOSECONDS.convert(expireTimeInSeconds, TimeUnit.SECONDS);
		m_clientHBMap = new HashMap<Integer, ClientHBInfo>();
	}

	//信号监听启动器
	public void startBeating() {
		m_bStart = true;
		if (getState() == Thread.State.NEW) {
			start();
		}
	}
	
	//停止信号监听器
	public void stopBeating() {
		m_bStart = false;
	}
	
	//添加通信的客户端
	public void addClient(int clientId) {
		// Registration counts as the first heartbeat, so a new client has the full expire time to
		// send one.
		ClientHBInfo hbInfo = new ClientHBInfo(clientId, System.nanoTime());
		synchronized(m_clientHBMap) {
			m_clientHBMap.put(clientId, hbInfo);
		}
	}

	//删除通信的客户端
	public void removeClient(int clientId) {
		synchronized(m_clientHBMap) {
			m_clientHBMap.remove(clientId);
		}
	}
	
	//服务端接收的信号包
	public void handleHeartBeatReq(int clientId, JsonMessage requestMessage) {
		synchronized(m_clientHBMap) {
			ClientHBInfo hbInfo = m_clientHBMap.get(clientId);
			if (hbInfo == null) {//未添加到通信的客户端中
				// A client not in the map, never added or already expired, still gets an
				// acknowledgement, carrying error code -404 instead of SUCCESS.
				m_commandMng.sendACK(clientId, requestMessage, makeAckJson(-404));
			} else {//已添加到客户端，更新最后的通信时间
				hbInfo.m_LastSendTime = System.nanoTime();
				
				m_commandMng.sendACK(clientId, requestMessage, makeAckJson(ErrorDef.SUCCESS));
			}
		}
	}
	
	//重写父类的run（）
	@Override
	public void run() {
		while (true) {
			// While stopped the thread keeps running but only sleeps, so stopBeating pauses expiry
			// checks and startBeating resumes them without a second thread.
			if (!m_bStart) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				continue;
			}
			
			long currentTime = System.nanoTime();
			synchronized(m_clientHBMap) {
				// Expired IDs are collected first and removed afterwards, since removing during
				// the entry iteration would break the iterator.
				ArrayList<Integer> lostClients = new ArrayList<Integer>();
				for (Map.Entry<Integer, ClientHBInfo> entry : m_clientHBMap.entrySet()) {
					ClientHBInfo clientHBInfo = entry.getValue();
					if (currentTime - clientHBInfo.m_LastSendTime >= m_expireTimeInNanoSeconds) {
						lostClients.add(clientHBInfo.m_nClientID);
					}
				}

				for (int clientId:lostClients) {
					m_clientHBMap.remove(clientId);
					
					if (m_callBack != null) {
						// The callback runs while the map lock is held; when it calls removeClient
						// on this thread the lock is simply re-entered.
						m_callBack.remoteDidFailedToBeat(clientId);
					}
				}
			}

			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//生成Json的回应内容
	private JSONObject makeAckJson(int errorCode) {
		JSONObject json = new JSONObject();
		try {
			// Whole seconds since the epoch, truncated from milliseconds.
			long curTimeStamp = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			json.put("uiTime", curTimeStamp);
			json.put("errorCode", errorCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
}
