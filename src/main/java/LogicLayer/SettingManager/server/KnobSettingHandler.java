/*
 * Adds a knob device. An NFC push hands the knob the Wi-Fi credentials and the room as a text
 * record. A broadcast with the action com.turingcat.knob.connect then carries the knob's MAC back.
 * startHandle starts NFC and registers the receiver, but only on DEVICE_CTRL_RETAIL controllers.
 * The first broadcast unregisters the receiver and reports either the record already stored under
 * that MAC, moved to this appliance's room and wall, or the new appliance with the MAC as its SN.
 * Local saving happens only when the server replies with errorCode 0. stopHandle and handleTimeout
 * also unregister the receiver.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.INFCHandle;
import LogicLayer.Domain.KnobNFCInfo;
import LogicLayer.Domain.NFCManager;
import LogicLayer.Domain.WifiSSIDInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.WifiUtil;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class KnobSettingHandler extends DeviceSettingHadlerBase 
{

	/**
	 * Caches the assembled message once Wi-Fi info was available, so later NFC pushes resend the
	 * same text.
	 */
	private String str_send;
	private NFCManager mNfcManager;
	private BroadcastReceiver broadcastReceiver;
	private Activity context;

	KnobSettingHandler(Activity context, int deviceID, String qrID, int devType,
			int roomID, int wall, ISessionEndCallback callback) {
		super(deviceID, qrID, devType, roomID, wall, 1, callback);
		this.context = context;
		// The push callback builds a fresh NdefMessage from initMessage on each request, and the
		// success callback only logs.
		mNfcManager = new NFCManager(context, 1, new INFCHandle()
		{

			@Override
			public Object recvNFCData(Object object) 
			{
				 NdefMessage mNdefPushMessage = new NdefMessage(new NdefRecord[] {
		                    createTextRecord(initMessage()) });
				 return mNdefPushMessage;
			}

			@Override
			public void recvNFCDataSuccess() 
			{
				Logger.d("test","onNdefPushComplete 已发送数据：" + str_send);
			}
        });
	}

	@Override
	public int startHandle(int clientID, int sessionID) 
	{
		this.clientID = clientID;
		this.sessionID = sessionID;
		int deviceType = SystemSetting.getInstance().getDeviceType();
		// On other controller types the method returns ERR_NOT_SUPPORT without starting NFC or
		// registering the receiver.
		if(deviceType != LogicDef.DEVICE_CTRL_RETAIL){
			return ErrorDef.ERR_NOT_SUPPORT;
		}else{
			mNfcManager.getNfcHandle().onCreate();
			//初始化广播接收函数
			initBroadcastReceiver();
		}
		return 0;
	}
	
	private void initBroadcastReceiver() {
		if (context != null) {
			// The receiver object is built once and kept until unInitBroadcastReceiver clears the
			// field.
			if (broadcastReceiver == null) {
				broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Unregistering first means only the first knob broadcast after
						// registration is handled.
						unInitBroadcastReceiver();
						final String mac = intent.getStringExtra("mac");
						Logger.d("test", "旋钮添加： " + mac);
						
						//查询数据库中是否有该旋钮
						final SensorApplianceContent deviceInDB = DatabaseOperate.instance().applianceQueryBySN(mac);

						// A knob already stored under this MAC keeps its record and takes the
						// room, room type and wall of the pending appliance. It is updated locally
						// and pushed through setOneAppliance only after the server accepts.
						if(deviceInDB != null){
							deviceInDB.roomId = appliance.roomId;
							deviceInDB.roomType = appliance.roomType;
							deviceInDB.wall = appliance.wall;
							
							NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, deviceInDB, new NodeSrvCmdHandler()
							{
								@Override
								public boolean handleCallBack(short event, JSONObject data) 
								{
									int errorCode = data.optInt("errorCode", -1);
									if(errorCode == 0) //服务器保存成功
									{
										DatabaseOperate.instance().applianceUpdate(deviceInDB);
										CmdInterface.instance().setOneAppliance(deviceInDB, null);	
									}
									return true;
								}
							});
							Logger.d("test", "之前已添加过，只需更新。");
						}else{
							// A new knob is identified by its MAC, which is stored as the SN.
							appliance.SN = mac;
							
							NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance, new NodeSrvCmdHandler()
							{
								@Override
								public boolean handleCallBack(short event, JSONObject data) 
								{
									int errorCode = data.optInt("errorCode", -1);
									if(errorCode == 0) //服务器保存成功
									{
										appliance.saveAppliance();
									}
									return true;
								}
							});
						}
						
					}
				};
			}
			IntentFilter filter = new IntentFilter();

			// 监听旋钮连接
			filter.addAction("com.turingcat.knob.connect");

			// With a null context nothing is registered, so no knob broadcast can complete the
			// session.
			context.registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	public void handleResult(int receiveType, int result) {
		// do nothing
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		unInitBroadcastReceiver();
	}
	
	@Override
	public void handleTimeout() {
		unInitBroadcastReceiver();
	}
	
	 public void enableNfcReaderMode()
	 {
		 mNfcManager.getNfcHandle().disableNFC();
	 }

	/**
	 * Clearing the field makes repeated calls do nothing and lets initBroadcastReceiver build a
	 * new receiver next time.
	 */
	public void unInitBroadcastReceiver() {
		if (broadcastReceiver != null) {
			if (context != null) {
				context.unregisterReceiver(broadcastReceiver);
				broadcastReceiver = null;
			}
		}
	}
	
	
	  /** 
     * wifi名称密码等信息组装
     */  
    private String initMessage() {  
    	// When Wi-Fi info cannot be read, the method returns "{}" without caching it, so the next
    	// push tries again.
    	if (str_send == null) {
    		JSONObject jk = new JSONObject();
    		WifiSSIDInfo info = WifiUtil.getWifiSSIDInfo(context);
    		if (info != null) {
    			String ssid = info.ssid;
    			String pwd = info.psk;
    			String brodcast = WifiUtil.getIPString(context);
    			// The knob receives the controller ID, this appliance's room ID, the IP string
    			// from WifiUtil, the SSID and the PSK; mergeData turns them into JSON.
    			KnobNFCInfo.KnobNfcBean knobNfcBean = new KnobNFCInfo.KnobNfcBean(App.ctrlID, appliance.roomId, brodcast, ssid, pwd);
    			KnobNFCInfo<JSONObject> knobNFCInfo = new KnobNFCInfo<>(knobNfcBean);
    			jk = knobNFCInfo.mergeData();
    		} else {
    			Logger.fi("|LOCAL_SETTING| ", "wifi 配置信息获取失败");
    			return jk.toString();
    		}
    		str_send = jk.toString();
    	}
        return str_send;  
    }
	/** 
     * 创建文本消息 
     */  
    private NdefRecord createTextRecord(String msg) 
    {  
        byte[] textBytes = msg.getBytes(Charset.forName("UTF-8")); // 将文本转换为UTF-8格式  
        // A well-known text record with an empty ID, whose payload is exactly the UTF-8 bytes of
        // msg.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], textBytes); //创建NdefRecord的对象，并放入文本  
        return record;  
    } 
}
