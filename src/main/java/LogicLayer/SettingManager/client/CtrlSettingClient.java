/*
 * Connects the phone to a controller over the LAN and relays the controller's setting-session
 * replies as app broadcasts. The constructor builds one receive handler wired to a
 * CtrlSettingClientHandler, and connectToCtrl attaches that handler to server slot 5 with a
 * SettingConnectPolicy. When slot 5 connects, connectStatusChange logs in, and a successful login
 * broadcasts the LAN-connected state and the Wi‑Fi SSID. Device-add events come back through the
 * IDeviceAddCallBack methods, which turn them into broadcasts. The last match list and the last
 * added device are kept so that screens can read them after a broadcast arrives.
 */
package LogicLayer.SettingManager.client;

import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.communit.Client.CommandMng;
import Communication.communit.ICallBackHandler;
import Communication.communit.ILogicHandler;
import Communication.communit.INetConnectListener;
import Communication.communit.IRecvHandler;
import Communication.communit.Server.CloudRcvHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SignalManager.MatchModelInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.CtrlSettingClientHandler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlSettingClient implements INetConnectListener, CtrlSettingClientHandler.IDeviceAddCallBack {


	public static final String SETTING_ACTION_LAN_CONNECTED = "com.android.turingcat.lan.connected";
	public static final String SETTING_ACTION_485_REGIST = "com.android.turingcat.485.regist";
	public static final String SETTING_ACTION_MATCH = "com.turingcat.controller.matchir";
	public static final String SETTING_ACTION_ADDDEV_END = "com.turingcat.controller.adddevend";
	public static final String SETTING_ACTION_DISCOVER_IPC = "com.turingcat.controller.discoveripc";
	
	/**
	 * Created once in the constructor and reused by every connectToCtrl, so messages queued for
	 * slot 5 stay in one place until disconnect clears them.
	 */
	IRecvHandler recvHandler = null;
	Context context = null;

	/**
	 * Replaced on each setMatchModelInfos call; it is null until the first match result arrives.
	 */
	List<MatchModelInfo> matchModelInfos = null;
	SensorApplianceContent currentSettingDevice = null;
	
	public CtrlSettingClient(Context context) {
		this.context = context;

		// This client is passed as the add-device callback, so replies decoded by the logic
		// handler come back into the setMatchModelInfos, addDeviceEnd, discoverIPC and
		// device485Regist methods below.
		ILogicHandler logicHandler = new CtrlSettingClientHandler(context,this);
		CommandMng commandMng =CommunicationService.getInstance().getCmdMng();
		recvHandler = new CloudRcvHandler(commandMng.getHeartBeatServer(),
				commandMng.getTransaction(), logicHandler);
	}

	public void connectToCtrl(String ip, short port,IChangeWifiCallback changeWifiCallback) {
		List<AddrInfo> addList = new ArrayList<AddrInfo>();
		// Slot 5 is the same ID that disconnect removes and connectStatusChange reacts to, so all
		// three must agree on it.
		AddrInfo aInfo = new AddrInfo(5, ip, port, 0,
				new SettingConnectPolicy(changeWifiCallback));
		aInfo.setRecvHandler(recvHandler);
		addList.add(aInfo);
		CommunicationService.getInstance().setRemoteAddr(5, addList);
		// The listener is registered after the address is set, and connectStatusChange then
		// filters events by server ID.
		CommunicationService.getInstance().getCmdMng().addConnectListener(this);
	}

	/**
	 * The status is reset to 0 here so the phone is not shown as LAN-connected after slot 5 is
	 * removed.
	 */
	public void disconnect() {
		CommunicationService.getInstance().removeAddr(5);
		recvHandler.clearRecvMsg(5);
		SystemSetting.getInstance().getMobileDeviceInfo().setLanConnectStatus(0);
	}

	@Override
	public void connectStatusChange(int serverID, boolean isConnect) {
		switch (serverID) {
		case 5:
		{
			// The status is reset on every state change for slot 5, connect or disconnect; it only
			// becomes 1 after a successful login reply below.
			SystemSetting.getInstance().getMobileDeviceInfo().setLanConnectStatus(0);
			if(isConnect&&SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_MOBILE){//如果连接上了控制器,进行登录操作
				final int deviceID = SystemSetting.getInstance().getCtrlId();
				final UserLoginInfo userLoginInfo = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo();
				// Login is skipped unless a controller ID above 0 and a non-empty user name and
				// password are stored, so in that case the status stays at 0.
				if(deviceID > 0 && userLoginInfo != null && !TextUtils.isEmpty(userLoginInfo.getUserName())&&!TextUtils.isEmpty(userLoginInfo.getPassword())){
					
					CtrlSettingCmdInterface.instance().loginSettingService(deviceID, userLoginInfo.getUserName(), userLoginInfo.getPassword(), new ICallBackHandler()
					{
						@Override
						public boolean handleCallBack(short cmd, JSONObject json) {
							// A reply without errorCode, or with a non-zero code, sends no
							// broadcast; the reply is still logged below.
							if (json.has("errorCode")) {
								int code;
								try {
									code = json.getInt("errorCode");
									if (code == 0) {
										// A missing ssid gives an empty string, and that empty
										// string is still broadcast as the SSID extra.
										String ssid = json.optString("ssid", "");
										SystemSetting.getInstance().getMobileDeviceInfo().setLanConnectStatus(1);
										Intent intent = new Intent();
										intent.setAction(SETTING_ACTION_LAN_CONNECTED);
										context.sendBroadcast(intent);
										Intent intent2 = new Intent();
										intent2.setAction(LogicDef.ACTION_WIFI_SSID);
										intent2.putExtra(LogicDef.ACTION_WIFI_SSID_NAME, ssid);
										context.sendBroadcast(intent2);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Logger.d("CtrlSettingClient", "loginSettingService:"+json.toString());
							return true;
						}
					});
				}
			}
		}
			break;

		}

	}

	@Override
	public void failedToConnect(int serverID, Exception ex) {

	}
	@Override
	public void setMatchModelInfos(int sessionID,int deviceID,int errorCode,List<MatchModelInfo> matchModelInfos) {
		this.matchModelInfos = matchModelInfos;
		Intent intent = new Intent();
		intent.setAction(SETTING_ACTION_MATCH);
		intent.putExtra("sessionID", sessionID);
		intent.putExtra("deviceID", deviceID);
		intent.putExtra("errorCode", errorCode);
		context.sendBroadcast(intent);
	}

	@Override
	public void addDeviceEnd(int sessionID, boolean hasStudySignal,String roomName,SensorApplianceContent content,int errorCode) {
		Intent intent = new Intent();
		intent.setAction(SETTING_ACTION_ADDDEV_END);
		intent.putExtra("sessionID", sessionID);
		intent.putExtra("hasStudySignal", hasStudySignal);
		intent.putExtra("roomName", roomName);
		intent.putExtra("errorCode", errorCode);
		// The device is not put in the intent; receivers get it through getCurrentSettingDevice,
		// and it is set before sending for that reason.
		currentSettingDevice = content;
		context.sendBroadcast(intent);

	}
	@Override
	public void discoverIPC(int sessionID, String uuid, String IPCName, String url) {
		Intent intent = new Intent();
		intent.setAction(SETTING_ACTION_DISCOVER_IPC);
		intent.putExtra("sessionID", sessionID);
		intent.putExtra("uuid", uuid);
		intent.putExtra("IPCName", IPCName);
		intent.putExtra("url", url);
		// Unlike the other events, this one goes through LocalBroadcastManager, so receivers must
		// register with LocalBroadcastManager to get it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	@Override
	public void device485Regist(int sessionID, int deviceID, int errorCode) {
		Intent intent = new Intent();
		intent.setAction(SETTING_ACTION_485_REGIST);
		intent.putExtra("sessionID", sessionID);
		intent.putExtra("deviceID", deviceID);
		intent.putExtra("errorCode", errorCode);
		context.sendBroadcast(intent);
	}
	public List<MatchModelInfo> getMatchModelInfos() {
		return matchModelInfos;
	}
	public SensorApplianceContent getCurrentSettingDevice() {
		return currentSettingDevice;
	}

}
