/*
 * Holds the process-wide networking front end: one client-side CommandMng for remote servers and a
 * map of ServerCommandMng listeners keyed by service type. Every send, address and connection call
 * is forwarded to the matching manager. Callers configure protocol, logic handler and addresses,
 * then call start; stop halts every manager. As an Android BroadcastReceiver it also turns
 * connectivity broadcasts into one network-available flag on the client manager.
 */
package Communication;

import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;
import Communication.Common.ProtocolInfo;
import Communication.Socket.MsgDirectSendThread;
import Communication.communit.Client.CommandMng;
import Communication.communit.IClientLogicHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.INetConnectListener;
import Communication.communit.Server.CloudRcvHandler;
import Communication.communit.Server.ServerCommandMng;
import Communication.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicationService extends BroadcastReceiver
{
	Map<Integer,ServerCommandMng> m_serverCmdMng = null;
	CommandMng m_cmdMng = new CommandMng();
	boolean started = false;

	private static CommunicationService uniqueInstance = null;

	private CommunicationService() {}

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static CommunicationService getInstance()
	{
		if(uniqueInstance == null)
		{
			uniqueInstance = new CommunicationService();
		}
		return uniqueInstance;
	}
	
	/**
	 * Each service gets its own ServerCommandMng on serverPort, started right away; a repeated
	 * serviceType replaces the earlier map entry.
	 */
	public void addService(int serviceType,int serverPort,ProtocolInfo protocolInfo,IClientLogicHandler logicHandler,INetConnectListener listener)
	{
		if(m_serverCmdMng == null)
		{
			m_serverCmdMng = new HashMap<Integer,ServerCommandMng>();
		}
		ServerCommandMng serverCommandMng = new ServerCommandMng(serverPort);
		serverCommandMng.setProtocolInfo(protocolInfo);
		serverCommandMng.setLogicHandler(logicHandler);
		serverCommandMng.start();
		serverCommandMng.addConnectListener(listener);
		m_serverCmdMng.put(serviceType, serverCommandMng);
	}

	public void setProtocolInfo(ProtocolInfo protocolInfo)
	{
		m_cmdMng.setProtocolInfo(protocolInfo);
	}

	public CommandMng getCmdMng()
	{
		return m_cmdMng;
	}

	public boolean isConnected(int serverID)
	{
		return m_cmdMng.isConnected(serverID);
	}

	public void setLogicHandler(ILogicHandler logicHandler)
	{		
		// The receive handler shares the client manager's heartbeat server and transaction, and
		// the direct-send thread built on it is handed back to that manager.
		CloudRcvHandler rcvHandler = new CloudRcvHandler(m_cmdMng.getHeartBeatServer(), m_cmdMng.getTransaction(), logicHandler);
		MsgDirectSendThread directSendThread = new MsgDirectSendThread(rcvHandler);
		m_cmdMng.setDirectSendThread(directSendThread);		
	}

	public void setLocalAddr(AddrInfo ccdAddrInfo)
	{
		// Registers a one-address list under the address's own server ID.
		List<AddrInfo> ccdAddList = new ArrayList<AddrInfo>();
		ccdAddList.add(ccdAddrInfo);
		m_cmdMng.addServer(ccdAddrInfo.getServerID(), ccdAddList);
	}

	public void setRemoteAddr(int serverID, List<AddrInfo> addrInfo)
	{
		m_cmdMng.addServer(serverID, addrInfo);
	}

	public boolean updateAddrIPs(int serverID, List<String> ipAddrs)
	{
		return m_cmdMng.updateServerIP(serverID, ipAddrs);
	}

	public void closeSocket(int serverID)
	{
		m_cmdMng.closeSocket(serverID);
	}
	
	public void updateRemoteAddrPolicy(int serverID, IConnectPolicy connectPolicy)
	{
		List<AddrInfo> addrInfoList = m_cmdMng.getServerInfo(serverID);
		// Assumes at least one address. Policies are swapped on all addresses only when the new
		// policy's class simple name differs from the first address's, so a new instance of the
		// same class is ignored.
		if(!addrInfoList.get(0).connectPolicy.getClass().getSimpleName().equals(connectPolicy.getClass().getSimpleName()))
		{
			for(AddrInfo addrInfo: addrInfoList)
			{
				Logger.fd("|CONNECT| ", "login修改connectPolicy：" + addrInfo.connectPolicy + "->" + connectPolicy);
				addrInfo.connectPolicy = connectPolicy;
			}
		}
	}
	
	public void reConnectUDPServer(int serverID)
	{
	    m_cmdMng.reConnectUDPServer(serverID);
	}

	public void removeAddr(int serverID)
	{
		m_cmdMng.removeServer(serverID);
	}
	
	public boolean isStarted()
	{
	    return started;
	}

	public boolean start()
	{
	    // The started flag turns repeated calls into no-ops, and the method returns true either
	    // way.
	    if(!started)
	    {
		started = true;
		m_cmdMng.start();		
		if(m_serverCmdMng != null)
		{
			for(ServerCommandMng serverMng : m_serverCmdMng.values())
			{
				serverMng.start();
			}
		}
	    }
		return true;
	}

	public void stop()
	{
		m_cmdMng.stop();
		if(m_serverCmdMng != null)
		{
			for(ServerCommandMng serverMng : m_serverCmdMng.values())
			{
				serverMng.stop();
			}
		}
		// Clearing the flag after stopping lets a later start run again.
		started = false;
	}

	public void unInit()
	{
	    // Stops only the client manager; the server managers and the started flag are left as they
	    // are.
	    m_cmdMng.stop();
	}
	
	public boolean sendCmd(ICommand cmd)
	{
		return m_cmdMng.sendCmd(cmd);
	}

	public boolean sendCmd(ICommand cmd,int transSeq)
	{
		return m_cmdMng.sendCmd(cmd, transSeq);
	}
	
	public boolean sendCmd(ICommand cmd,AddrInfo addrInfo)
	{
		return m_cmdMng.sendCmd(cmd, addrInfo);
	}

	public boolean sendBytes(int serverID,byte[] bytes)
	{
		return m_cmdMng.sendBytes(serverID, bytes);
	}
	
	public boolean sendCmdToClient(int serverType,ICommand cmd)
	{
		// Returns false when no service was added or serverType has no manager.
		boolean result = false;
		if(m_serverCmdMng != null)
		{
			ServerCommandMng serverCmdMng = m_serverCmdMng.get(serverType);
			if(serverCmdMng != null)
			{
				result = serverCmdMng.sendCmd(cmd);
			}
		}
		return result;
	}
	
	public boolean sendCmdToClient(int serverType,ICommand cmd,int transSeq)
	{
		boolean result = false;
		if(m_serverCmdMng != null)
		{
			ServerCommandMng serverCmdMng = m_serverCmdMng.get(serverType);
			if(serverCmdMng != null)
			{
				result = serverCmdMng.sendCmd(cmd,transSeq);
			}
		}
		return result;
	}
	

	@Override
	public void onReceive(Context context, Intent intent)
	{
    	// The flag is set when any of the active, mobile or Wi-Fi networks reports available; null
    	// info for a type counts as unavailable.
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String status = "Network status : ";
        boolean networkAvailable = false;
        if (activeNetInfo != null)
        {
        	if (activeNetInfo.isAvailable())
        {
        		networkAvailable = true;
        	}
            status += "ETHNET " + activeNetInfo.isAvailable();
        }
        if (mobNetInfo != null)
        {
        	if (mobNetInfo.isAvailable())
            {
        		networkAvailable = true;
        	}
            status += " MOBILE " + mobNetInfo.isAvailable();
        }
        if (wifiNetInfo != null)
        {
        	if (wifiNetInfo.isAvailable())
            {
        		networkAvailable = true;
        	}
            status += " WIFI " + wifiNetInfo.isAvailable();
        }
        // The client manager receives false when all three infos are null or unavailable.
        m_cmdMng.setNetworkAvailable(networkAvailable);
        
	}
}
