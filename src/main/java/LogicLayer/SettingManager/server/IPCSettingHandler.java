/*
 * Adds an IP camera in two stages. startHandle runs ONVIF discovery on a pool thread and reports
 * each found device whose uuid has no stored camera config and that has URLs. connectCamera then
 * checks the credentials on a pool thread and reports the outcome through reportAddDeviceEnd.
 * Cameras matched by isIPC_XXXCamera are tried over RTSP on a fixed path, and the others through
 * ONVIF profiles. After the server accepts a success report, device information is fetched
 * asynchronously, and only then are the appliance and its camera config saved.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.log.Logger;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.ThirdProtocol.onvif.OnvifDevice;
import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.ThirdProtocol.onvif.response.DiscovercyResponse;
import LogicLayer.ThirdProtocol.onvif.schema.DeviceInformation;
import LogicLayer.ThirdProtocol.onvif.schema.MediaUri;
import LogicLayer.ThirdProtocol.onvif.schema.Profile;
import LogicLayer.ThirdProtocol.onvif.schema.Profiles;
import LogicLayer.ThirdProtocol.rtsp.RtspClient;
import LogicLayer.ThirdProtocol.rtsp.RtspListener;
import LogicLayer.Util.HttpUtil;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class IPCSettingHandler extends DeviceSettingHadlerBase 
{
	/**
	 * Posts to the main looper, so discovery results are compared with the database and reported
	 * on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public IPCSettingHandler(int deviceID, String qrID, int devType,
			int roomID, int wall, ISessionEndCallback callback) 
	{
		super(deviceID, qrID, devType, roomID, wall, 1, callback);
	}

	@Override
	public int startHandle(int serverID, int sessionID) {
		clientID = serverID;
		this.sessionID = sessionID;
		getCameraDeviceList();
		return 0;
	}

	@Override
	public void handleResult(int receiveType, int result) {
		// do nothing

	}

	@Override
	public void stopHandle(boolean isSuccess) {
		// do nothing
	}
	
	@Override
	public void handleTimeout() {
		// do nothing
	}
	

	/**
	 * 连接摄像机
	 */
	public int connectCamera(final URL url, final String uuid, final String IPCName, final String userName, final String password, final String host)
	{
		// Only a uuid that already has a camera config is refused synchronously. Every other
		// outcome arrives later through reportAddDeviceEnd, so a 0 return only means the task was
		// queued.
		CameraConfigContent content = DatabaseOperate.instance().queryCameraConfigByUUID(uuid);
		if(content != null)
		{
			return ErrorDef.ERR_DEVICE_REPEAT;
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() 
			{
				final OnvifDevice onvifDevice = new OnvifDevice(url, userName, password);
				if(OnvifDeviceUtil.isIPC_XXXCamera(IPCName))   //通过rtsp协议连接
				{
					String mediaUrl = "rtsp://ADDRESS:554/onvif1".replace("ADDRESS", encodeUserInfo(userName) + ":" + encodeUserInfo(password) + "@" + url.getHost());
					onvifDevice.setMediaUrl(mediaUrl);
					final String streamUrl = mediaUrl; 

					new RtspClient(onvifDevice, new RtspListener() 
					{
						@Override
						public void onEvent(StateEvent event, final RtspClient client) 
						{
							// Only PASSWORD_SUCCESS and PASSWORD_FAIL lead to a report and a
							// teardown; other events are ignored.
							if(StateEvent.PASSWORD_SUCCESS == event)
							{
								connectSuccess(url, uuid, IPCName, userName, password, host, onvifDevice, streamUrl);
								client.sendTearDown();
							}
							else if(StateEvent.PASSWORD_FAIL == event)
							{
								// This password-failure report does not call callback.handleEnd,
								// unlike the connect-failure report further down.
								NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_IPC_PWD_FAILED, appliance, new NodeSrvCmdHandler()
		    					{
									@Override
									public boolean handleCallBack(short event, JSONObject data) 
									{
										return true;
									}
		    					});
								client.sendTearDown();
							}
						}
					});
				}
				else
				{
					if (OnvifDeviceUtil.initServiceAddress(onvifDevice)) 
					{  
						Profiles profiles = OnvifDeviceUtil.getProfileInfo(onvifDevice);  
						// 先获取分辨率,找分辨率最高的  
						if (profiles != null && profiles.getCode() == 200) { 
							List<Profile> profileList = profiles.getProfileList();  
							
							int width = 0;
							int height = 0;
							int resolutionMul = 0;
							Profile fin = null;
							for (Profile profile : profileList) {  
								width = profile.getVideoEncoderConfiguration().getResolution().getWidth();                                              
		                        height = profile.getVideoEncoderConfiguration().getResolution().getHeigh();   
		                        Logger.d("分辨率为： " + width + "x" + height);
		                        if(width * height > resolutionMul )
		                        {
		                        	fin = profile;
		                        	resolutionMul = width * height;
		                        }
							}  
							if (fin != null) {
							String token = fin.getToken();
							// 获取视频流地址  
							MediaUri mediaSnapshopUri = OnvifDeviceUtil.getStreamUri(onvifDevice, token);  
							//只栽了一个用户名及密码即可
							final String streamUrl = mediaSnapshopUri.getUri().replace("rtsp://", "rtsp://" + encodeUserInfo(userName) + ":" + encodeUserInfo(password) + "@");

							connectSuccess(url, uuid, IPCName, userName, password, host, onvifDevice, streamUrl);
							
							return;
							}
						} else if (profiles != null && profiles.getCode() == 401) {  
							NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_IPC_PWD_FAILED, appliance, new NodeSrvCmdHandler()
	    					{
								@Override
								public boolean handleCallBack(short event, JSONObject data) 
								{
									return true;
								}
	    					});
							return;  
						}  
					}  
					// Reached when service initialisation fails, when the profiles are missing or
					// answer with a code other than 200 or 401, or when no profile has a non-zero
					// resolution.
					NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_IPC_CONNECT_FAILED, appliance, new NodeSrvCmdHandler()
					{
						@Override
						public boolean handleCallBack(short event, JSONObject data) 
						{
							callback.handleEnd(sessionID);
							return true;
						}
					});
				}
				
				
			}
		});
		return 0;
	}

	/**
	 * Null passes through, and an encoding failure returns the raw value. Spaces come back from
	 * URLEncoder as "+", so they are rewritten to %20 for use inside a URL.
	 */
	private static String encodeUserInfo(String value)
	{
		if (value == null) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * When host is non-empty, it is merged into the property JSON as cameraIP, keeping the other
	 * keys, before the report, so the reported appliance already carries it.
	 */
	private void connectSuccess(final URL url, final String uuid, final String IPCName, final String userName, final String password, String host, final OnvifDevice onvifDevice, final String streamUrl)
	{
		if(!TextUtils.isEmpty(host))
		{
			try {
				JSONObject object = new JSONObject();
				if(!TextUtils.isEmpty(appliance.property))
				{
					object = new JSONObject(appliance.property);
				}
				object.put("cameraIP", host);
				appliance.property = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance, new NodeSrvCmdHandler()
		{
			@Override
			public boolean handleCallBack(short event, JSONObject data) 
			{
				// The session end is signalled on any server reply, before errorCode is checked.
				callback.handleEnd(sessionID);
				int errorCode = data.optInt("errorCode", -1);
				if(errorCode == 0){
					JSONObject object = new JSONObject();
					
					try{
						if(!TextUtils.isEmpty(appliance.property))
						{
							object = new JSONObject(appliance.property);
						}
						
						// Once the server accepts, cameraIP is overwritten with the host of the
						// ONVIF URL, which can differ from the host argument written before the
						// report.
						object.put("cameraIP", url.getHost());
					}
					catch(JSONException e){
						e.printStackTrace();
					}
					
					appliance.property = object.toString();
					appliance.modelId = IPCName;
					// Saving waits for the device information. If that fetch fails, onError only
					// prints, and neither the appliance nor the camera config is stored.
					OnvifDeviceUtil.getdeviceInfoAsyn(onvifDevice, Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(DeviceInformation.class) {

						@Override
						public void onError(Request request, Exception e) {

							e.printStackTrace();
						}

						@Override
						public void onResponse(Object response) {

							if (response instanceof DeviceInformation) {
								DeviceInformation dif = (DeviceInformation) response;
								appliance.saveAppliance();
								
								CameraConfigContent config = new CameraConfigContent();
								config.applianceId = appliance.sensorApplianceId;
								config.deviceModel = IPCName;
								config.userName = userName;
								config.password = password;
								config.url = url.toString();
								// heightProfile stores the stream URL with the encoded credentials
								// already embedded.
								config.heightProfile = streamUrl;
								config.ip = url.getHost();
								config.token = "";
								config.uuid = uuid;
								config.serialNumber = dif.getSerialNumber();
								//保存数据库
								DatabaseOperate.instance().updateCameraConfig(config);
								//上传Json
								OnvifDeviceUtil.addCameraAlarm(config);

							}
						}
					});
				}
				
				return true;
			}
		});
	}
	
	/**
	 * Discovery runs on a pool thread. The comparison with stored configs and the reports are
	 * posted to mHandler.
	 */
	public void getCameraDeviceList()
	{
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				
				//查询局域网所有onvif设备
				final Collection<DiscovercyResponse> deviceList = OnvifDeviceUtil.discoveryOnvifDevice();
				
				//回调到主线程中
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						List<CameraConfigContent> list = DatabaseOperate.instance().queryAllCameraConfig();
						
						
						for(DiscovercyResponse res : deviceList)
						{
							boolean isFind = false;
							for (CameraConfigContent contet : list)
							{
								// Devices are matched to stored configs by uuid alone; a matched
								// device is not reported again.
								if(contet.uuid.equals(res.getUuid()))
								{
									isFind = true;
								}
							}
							if(!isFind)
							{
								if(!res.getUrls().isEmpty()){
									NodeSrvCmdInterface.instance().reportDiscoveryIPC(clientID, sessionID, res, new NodeSrvCmdHandler() {
										
										@Override
										public boolean handleCallBack(short event, JSONObject data) 
										{
											return true;
										}
									});
								}
							}
							
						}
						
						
					}
				});
			}
		});
	}
	
	
	
}
