/*
 * A background thread that asks the servers in dhAddrInfos for the addresses of the main,
 * data-report and CGI servers, then hands them to CommunicationService. The constructor registers
 * the local CCD and/or web receive handlers, Start() launches the thread, and run() calls
 * getServerInfo() every five seconds until a lookup succeeds and networkInited is set.
 * getServerInfo() builds a request from the controller or mobile device info and sends it over a
 * plain socket to each address in turn. It parses the first acceptable JSON reply into the three
 * address lists, the area info and the source IP. Stop() clears both flags, so the next pass of
 * the loop repeats the lookup.
 */
package LogicLayer.SystemSetting;

import Communication.Common.AddrInfo;
import Communication.Common.MsgFactory;
import Communication.Common.ProtocolInfo;
import Communication.CommunicationService;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.Util.BytesUtil;
import Communication.communit.Client.CommandMng;
import Communication.communit.ICommand;
import Communication.communit.IMessage;
import Communication.communit.Server.CCDRcvHandler;
import Communication.communit.Server.CloudRcvHandler;
import Communication.communit.Server.WebRcvHandler;
import Communication.log.Logger;

import LogicLayer.Domain.AddressAreaInfo;

import com.android.turingcatlogic.App;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSetting extends Thread {
	/**
	 * Queried in list order by getServerInfo(); the caller's list is stored as given and is only
	 * read here.
	 */
	List<AddrInfo> dhAddrInfos;
	/**
	 * Refilled from the reply's "szMain" array, all entries sharing one CloudRcvHandler; run()
	 * registers it as remote address 0.
	 */
	List<AddrInfo> mainAddList = new ArrayList<AddrInfo>();
	/**
	 * Refilled from "szDataReport"; run() registers it as remote address 1, only when the device
	 * is a controller.
	 */
	List<AddrInfo> rptAddList = new ArrayList<AddrInfo>();
	List<AddrInfo> cgiAddList = new ArrayList<AddrInfo>();
	/**
	 * Volatile because run() reads these flags on its own thread while Start() and Stop() write
	 * them from other threads.
	 */
	volatile boolean networkInited;
	volatile boolean threadStarted;
	/**
	 * Holds the last local address the constructor built; with both flags true, the web entry
	 * replaces the CCD one here, though both are passed to setLocalAddr.
	 */
	AddrInfo ccdAddrInfo;
	AddressAreaInfo addressAreaInfo;
	/**
	 * The "iSrcIp" value of the last successful reply, kept as an int; getExternalIPAdress() turns
	 * it into text with int2Ip.
	 */
	int srcIP;
	/**
	 * Set when a controller's reply brings a source IP different from the stored one; nothing here
	 * sets it back to false.
	 */
	boolean isSrcIPChanged = false;

	/**
	 * Local address of the last socket opened to a dhAddrInfos server, or the address given to
	 * updateLocalIpAddress; empty until one of these happens.
	 */
	String currentIP = "";

	public NetworkSetting(List<AddrInfo> dhAddrInfos, boolean needCCDServer,
			boolean needWebServer) {
		super();
		this.setName("NetworkSetting");

		this.dhAddrInfos = dhAddrInfos;
		this.networkInited = false;
		this.threadStarted = false;

		CommunicationService communicationService = CommunicationService
				.getInstance();

		// The CCD handler shares the command manager's transaction with the cloud handlers that
		// getServerInfo() creates later.
		if (needCCDServer) {
			this.ccdAddrInfo = new AddrInfo(2, "ccd",
					(short) 0, 2);

			// create ccd reciever handler
			CCDRcvHandler rcvHandler = new CCDRcvHandler(
					communicationService.getCmdMng().getTransaction(),
					App.logicService.getCcdService());
			this.ccdAddrInfo.setRecvHandler(rcvHandler);
			CommunicationService.getInstance().setLocalAddr(ccdAddrInfo);
		}

		if (needWebServer) {
			this.ccdAddrInfo = new AddrInfo(3, "xnw",
					(short) 0, 2);

			// create web reciever handler
			WebRcvHandler rcvHandler = new WebRcvHandler(
					App.logicService.getWebService());
			this.ccdAddrInfo.setRecvHandler(rcvHandler);
			CommunicationService.getInstance().setLocalAddr(ccdAddrInfo);
		}
	}

	/**
	 * The thread state keeps start() from being called twice on this thread.
	 */
	public void Start() {
		if (threadStarted == false) {
			if (getState() == Thread.State.NEW) {
				this.start();
			}
			// Set even when the thread is no longer NEW, so calling Start() after Stop() resumes
			// the loop without starting the thread again.
			threadStarted = true;
		}
	}

	public void Stop() {
		// The thread keeps running; clearing networkInited makes run() repeat the lookup and
		// register the lists again.
		threadStarted = false;
		networkInited = false;
	}

	public void reset() {

	}

	public void updateLocalIpAddress(InetAddress localAddress) {
		if (localAddress != null) {
			currentIP = localAddress.getHostAddress();
		}
	}

	// 获取本机IP
	public static String getLocalIpAddress() {
		// Returns the first address, in enumeration order, that is neither loopback nor
		// link-local; that may be IPv4 or IPv6. Returns "" if none is found or the enumeration
		// fails.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getExternalIPAdress() {
		return BytesUtil.int2Ip(this.srcIP);
	}

	public int getIspID() {
		// Valid only after a successful getServerInfo(), because addressAreaInfo stays null until
		// then.
		return addressAreaInfo.isp_id;
	}

	public boolean isNetworkInited() {
		return networkInited;
	}

	public List<AddrInfo> getDhAddrInfos() {
		return dhAddrInfos;
	}

	public List<AddrInfo> getMainAddrInfos() {
		return mainAddList;
	}

	public List<AddrInfo> getRptAddrInfos() {
		return rptAddList;
	}

	public List<AddrInfo> getCgiAddrInfos() {
		return cgiAddList;
	}

	public AddrInfo getCcdAddrInfo() {
		return ccdAddrInfo;
	}

	public int getSrcIP() {
		return srcIP;
	}

	public int getAreaCode() {
		return addressAreaInfo.areaCode;
	}

	public boolean isSrcIPChanged() {
		return isSrcIPChanged;
	}

	public AddressAreaInfo getAddressAreaInfo() {
		return addressAreaInfo;
	}

	public String getCurrentIP() {
		return currentIP.isEmpty() == true ? getLocalIpAddress() : currentIP;
	}

	/**
	 * Puts uiOS 1, the version and the ID under "x1" into the JSON body; returns null only when a
	 * put fails. getDHCmdByUserID sends the same command and fields.
	 */
	private ICommand getDHCmdByID(String softProductionVer, int deviceID) {
		ICommand command = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uiOS", 1);
			json.put("szVersion", softProductionVer);
			json.put("x1", deviceID);

		} catch (JSONException e) {
			e.printStackTrace();
			return command;
		}

		command = ICommand.makeJsonCMD(
				CmdDef.CMD_DH_CTR_DHBYID_REQ, 0, json, null,
				false);

		return command;
	}

	/**
	 * Same payload as getDHCmdByID, with a string under "x1" and the by-account command;
	 * getDHCmdByUserAccount builds the identical request.
	 */
	private ICommand getDHCmdByAccount(String softProductionVer,
			String deviceSeriaNum) {
		ICommand command = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uiOS", 1);
			json.put("szVersion", softProductionVer);
			json.put("x1", deviceSeriaNum);
		} catch (JSONException e) {
			e.printStackTrace();
			return command;
		}

		command = ICommand.makeJsonCMD(
				CmdDef.CMD_DH_CTR_DHBYACCOUNT_REQ, 0, json,
				null, false);

		return command;
	}

	private ICommand getDHCmdByUserID(String softProductionVer, int userID) {
		ICommand command = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uiOS", 1);
			json.put("szVersion", softProductionVer);
			json.put("x1", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return command;
		}

		command = ICommand.makeJsonCMD(
				CmdDef.CMD_DH_CTR_DHBYID_REQ, 0, json, null,
				false);

		return command;
	}

	private ICommand getDHCmdByUserAccount(String softProductionVer,
			String account) {
		ICommand command = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uiOS", 1);
			json.put("szVersion", softProductionVer);
			json.put("x1", account);
		} catch (JSONException e) {
			e.printStackTrace();
			return command;
		}

		command = ICommand.makeJsonCMD(
				CmdDef.CMD_DH_CTR_DHBYACCOUNT_REQ, 0, json,
				null, false);

		return command;
	}

	/**
	 * Returns true on the first server whose reply parses with errorCode 0, after filling the
	 * address lists, addressAreaInfo and srcIP. Returns false when no device info is set, the
	 * request cannot be built, or every server fails.
	 */
	private boolean getServerInfo() {
		ICommand dhCmd = null;
		CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance()
				.getCtrlDeviceInfo();
		// A controller is looked up by device ID when it is non-zero, otherwise by its private
		// serial number.
		if (ctrlDeviceInfo != null) {
			if (ctrlDeviceInfo.getDeviceID() != 0) {
				dhCmd = getDHCmdByID(ctrlDeviceInfo.getSoftProductionVer(),
						ctrlDeviceInfo.getDeviceID());
			} else {
				dhCmd = getDHCmdByAccount(
						ctrlDeviceInfo.getSoftProductionVer(),
						ctrlDeviceInfo.getPrivateSN());
			}
		} else {
			MobileDeviceInfo mobileDeviceInfo = SystemSetting.getInstance()
					.getMobileDeviceInfo();
			if (mobileDeviceInfo == null) {
				return false;
			}
			// A mobile device uses its user ID when non-zero, otherwise the login user name of the
			// current user config.
			if (mobileDeviceInfo.getUserID() != 0) {
				dhCmd = getDHCmdByUserID(mobileDeviceInfo.getSoftVersion(),
						mobileDeviceInfo.getUserID());
			} else {
				dhCmd = getDHCmdByUserAccount(
						mobileDeviceInfo.getSoftVersion(), SystemSetting
								.getInstance().getCurrentUserConfig()
								.getUserLoginInfo().getUserName());
			}
		}

		if (dhCmd == null) {
			return false;
		}

		ProtocolInfo protocolInfo = CommunicationService.getInstance()
				.getCmdMng().getProtocolInfo();
		IMessage msg = MsgFactory.getMessage(1,
				0, 0, dhCmd, protocolInfo);
		if (msg == null) {
			return false;
		}

		Socket sock = null;
		for (int i = 0; i < dhAddrInfos.size(); ++i) {
			AddrInfo aDHInfo = dhAddrInfos.get(i);
			try {
				// Any failure from here on (connect, timeout, I/O or JSON) is caught below, and
				// the loop moves on to the next address.
				sock = new Socket(aDHInfo.getServerIP(), aDHInfo.getServerPort());
				currentIP = sock.getLocalAddress().getHostAddress();

				// Reads wait at most 10 seconds; a timeout throws and counts as a failure of this
				// server.
				sock.setSoTimeout(10000);

				// Seconds since the epoch, passed to getExOrBytes when the request is serialised.
				int currTime = (int) (System.currentTimeMillis() / 1000);
				OutputStream out = sock.getOutputStream();
				out.write(((JsonMessage) msg).getExOrBytes(currTime));
				out.flush();

				// The whole reply must fit in 1024 bytes: if the header announces more, the buffer
				// fills, the next read asks for 0 bytes and returns 0, and the loop breaks.
				byte[] buffer = new byte[1024];
				int pos = 0, nMsgLength = 0;
				do {
					int nRcvSize = sock.getInputStream().read(buffer, pos,
							buffer.length - pos);
					if (nRcvSize > 0) {
						pos += nRcvSize;
						// The header is checked at offset 0 again after every read, because a
						// reply may arrive in several chunks.
						if (Header.isHead(buffer, 0) == false) {
							break;
						}

						Header head = new Header(buffer, 0);
						// For example, msgLen 300 needs HEADER_LENGTH + 300 bytes in the buffer
						// before parsing; with fewer, the loop reads again.
						nMsgLength = head.msgLen + Header.HEADER_LENGTH;
						if (nMsgLength > pos) {
							continue;
						}

						JsonMessage message = new JsonMessage(head, buffer,
								Header.HEADER_LENGTH, true);
						JSONObject jsonDhAck = message.getJson();

						// A non-zero errorCode ends this server's attempt; a missing key throws
						// and is caught the same way.
						if (jsonDhAck
								.getInt("errorCode") != 0) {
							break;
						}

						Logger.d("|MESSAGE| ", "getServerInfo "
								+ jsonDhAck.toString());

						// main server info
						JSONArray mainServerArray = jsonDhAck
								.getJSONArray("szMain");
						// Each list is cleared just before it is refilled, so an exception part
						// way through leaves the lists partly filled while the next address is
						// tried.
						mainAddList.clear();
						// create cloud reciever handler
						CommandMng commandMng = CommunicationService
								.getInstance().getCmdMng();
						CloudRcvHandler rcvHandler = new CloudRcvHandler(
								commandMng.getHeartBeatServer(),
								commandMng.getTransaction(),
								App.logicService.getCloudService());
						for (int j = 0; j < mainServerArray.length(); ++j) {
							JSONObject jsonObject = mainServerArray
									.getJSONObject(j);
							int mainIP = jsonObject
									.getInt("iSvrIP");
							// Narrowing to short turns ports above 32767 negative, for example
							// 40000 becomes -25536.
							short mainPort = (short) jsonObject
									.getInt("iPort");

							AddrInfo addrInfo = new AddrInfo(
									0,
									BytesUtil.int2Ip(mainIP), mainPort,
									0);
							addrInfo.setRecvHandler(rcvHandler);
							mainAddList.add(addrInfo);
						}

						// data report server info
						JSONArray rptServerArray = jsonDhAck
								.getJSONArray("szDataReport");
						rptAddList.clear();
						for (int j = 0; j < rptServerArray.length(); ++j) {
							JSONObject jsonObject = rptServerArray
									.getJSONObject(j);
							int rptIP = jsonObject
									.getInt("iSvrIP");
							short rptPort = (short) jsonObject
									.getInt("iPort");
							rptAddList
									.add(new AddrInfo(
											1,
											BytesUtil.int2Ip(rptIP), rptPort,
											1));
						}

						// cgi server info
						JSONArray cgiServerArray = jsonDhAck
								.getJSONArray("szCgi");
						cgiAddList.clear();
						for (int j = 0; j < cgiServerArray.length(); ++j) {
							JSONObject jsonObject = cgiServerArray
									.getJSONObject(j);
							int cgiIP = jsonObject
									.getInt("iSvrIP");
							short cgiPort = (short) jsonObject
									.getInt("iPort");
							cgiAddList
									.add(new AddrInfo(0,
											BytesUtil.int2Ip(cgiIP), cgiPort,
											0));
						}

						addressAreaInfo = new AddressAreaInfo(jsonDhAck);

						srcIP = jsonDhAck
								.getInt("iSrcIp");
						// Only controllers compare the new source IP with the one stored in
						// ctrlDeviceInfo, and update it when it differs.
						if (SystemSetting.getInstance().isControllerType()) {
							if (ctrlDeviceInfo.getLastSrcIP() != srcIP) {
								ctrlDeviceInfo.setLastSrcIP(srcIP);
								isSrcIPChanged = true;
							}
						}

						return true;
					} else {
						break;
					}
				} while (true);

			} catch (Exception e) {
				// try the next address
			} finally {
				if (sock != null) {
					try {
						sock.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Reached when every address failed, or at once when dhAddrInfos is empty.
		Logger.w("|CONNECT| ", "connect dh server failed address size:" + dhAddrInfos.size());
		return false;
	}

	public void addConnectAddress(int serverID, String serverIP,
			short serverPort, int connType) {
		// Wraps the single address in a new one-element list and passes it to setRemoteAddr under
		// serverID.
		List<AddrInfo> addList = new ArrayList<AddrInfo>();
		AddrInfo addrInfo = new AddrInfo(serverID, serverIP, serverPort,
				connType);
		addList.add(addrInfo);
		CommunicationService.getInstance().setRemoteAddr(serverID, addList);
	}

	@Override
	public void run() {
		// The loop never exits; an interrupt only prints its stack trace and the loop continues.
		while (true) {
			try {
				// A stopped thread only waits an extra second per pass, then runs the lookup
				// anyway.
				if (threadStarted == false) {
					Thread.sleep(1000);
				}

				// Short-circuit evaluation keeps getServerInfo() from running again once the
				// network is initialised.
				if ((networkInited == false) && getServerInfo()) {
					// set main server address
					CommunicationService.getInstance().setRemoteAddr(
							0, mainAddList);

					if (SystemSetting.getInstance().isControllerType()) {
						// set rpt server address
						CommunicationService.getInstance().setRemoteAddr(
								1, rptAddList);
					}

					networkInited = true;
				}
				// Sets the retry period: a failed lookup is tried again about every 5 seconds, or
				// 6 while stopped.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
