/*
 * Puts the device SDK's user, device, control and local-data calls for login, host binding, device
 * search and deletion, lock and unlock, and property reports behind one shared instance. Most
 * operations come in two forms. One takes a caller's listener; the other sends the SDK result to
 * the registered ICallBackOrvLock, wrapped as DevEvent, DevStatus or DeviceInfo. For the second
 * form, setICallBackOrvLock must run before those results arrive. doProcess chains the listener
 * forms: login, read the main host uid, then either unlock known devices, search for a new one, or
 * bind a host when none is set, and finally start property reports.
 */
package LogicLayer.ThirdProtocol.zenlavex.videolock;

import Communication.log.Logger;

import com.android.turingcatlogic.App;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

public class ZenlavexInterface {

	/**
	 * Read once at class load from the zenlavex.user and zenlavex.password system properties; only
	 * doProcess uses them.
	 */
	private static final String userName = System.getProperty("zenlavex.user", "");
	private static final String password = System.getProperty("zenlavex.password", "");
	public static ZenlavexInterface zenlavexInterface = null;
	/**
	 * Receives every result routed by the callback-style overloads. They call it without a null
	 * check, so it must be set before any of those results arrive.
	 */
	public ICallBackOrvLock iCallBackOrvLock;
	
	/**
	 * Static and shared: doProcess and getUid both overwrite it from UserCache. The callbacks
	 * inside doProcess read it when they fire, not when they are created.
	 */
	private static String mainUid = null;

	/**
	 * Creates the shared instance on first use. The second null check inside the class lock stops
	 * two threads that both saw null from each creating one.
	 */
	public static ZenlavexInterface getInstance(){
		if(zenlavexInterface == null){
			synchronized (ZenlavexInterface.class) {
				if(zenlavexInterface == null){
					zenlavexInterface = new ZenlavexInterface();
				}
			}
		}
		return zenlavexInterface;

	}
	/**
	 * Everything below runs inside the login listener, so nothing happens until the SDK answers,
	 * and only a result of 0 continues.
	 */
	public void doProcess() {
		login(userName, password,new BaseResultListener() {
			@Override
			public void onResultReturn(BaseEvent result) {
				if (result.getResult() == 0) {// 登录成功

					// A null uid means no host is bound yet, which selects the binding branch
					// instead of device handling.
					mainUid = UserCache
							.getCurrentMainUid(App.context);

					if (mainUid != null) {// 有绑定的主机，可以进行设备的获取和控制了
						List<Device> deviceList = getDevices(mainUid);
						// A null list and an empty list both start a search, and each device the
						// search reports is unlocked at once.
						if(deviceList == null||deviceList.size() == 0){//无设备，需要添加
							Logger.d("ZenlavexInterface", "有主机没有设备进行搜索并添加");
							searchDevice(true,new BaseResultListener() {
								@Override
								public void onResultReturn(BaseEvent result) {
									Logger.d("ZenlavexInterface", "执行搜索结果:" + result.toString());
								}
							}, new IZenlavexDeviceSearchResult() {

								@Override
								public void onSearchResult(final Device device) {
									Logger.d("ZenlavexInterface", "搜索到的设备:" + device);
									controlDeviceUnLock(mainUid, device.getDeviceId(), new BaseResultListener() {
										@Override
										public void onResultReturn(BaseEvent result) {
											// 322 is the result the code logs as an unlock
											// timeout; any other result is logged with the device
											// id.
											if (322 == result.getResult()) {
												Logger.d("ZenlavexInterface", "开锁超时");
											}else {
												Logger.d("ZenlavexInterface", "主机下的设备:" + device.getDeviceId() + "开锁:" + result.toString());

											}
										}
									});
								}
							});

						}else {
							// Each listed device is looked up for status, which is only logged,
							// and then sent an unlock without waiting for earlier unlocks to
							// finish.
							for (Device deviceTest : deviceList) {
								Logger.d("ZenlavexInterface", "主机下的设备:" + deviceTest.toString());
								final Device device = deviceTest;
								// 获取设备状态
								DeviceStatus deviceStatus = getDeviceStatus(mainUid, device.getDeviceId());
								Logger.d("ZenlavexInterface", "主机下的设备:" + device.getDeviceId() + deviceStatus);
								// 开锁
								controlDeviceUnLock(mainUid, device.getDeviceId(), new BaseResultListener() {
									@Override
									public void onResultReturn(BaseEvent result) {
										if (322 == result.getResult()) {
											Logger.d("ZenlavexInterface", "开锁超时");
										}else {
											Logger.d("ZenlavexInterface", "主机下的设备:" + device.getDeviceId() + "开锁:" + result.toString());

										}
									}
								});
							}

						}

					} else {// 还没有绑定主机，可以先绑定了
						Logger.d("ZenlavexInterface", "没有绑定主机，记性绑定");
						bindVicenter(new BaseResultListener() {

							@Override
							public void onResultReturn(BaseEvent result) {
								Logger.d("ZenlavexInterface", "绑定主机:" + result);
							}
						});
					}



					// Runs once per successful login, whichever branch ran. The labels value1 to
					// value4 and alarmType match the DevStatus fields that endpoint, PNumber,
					// value, deviceStatus and supportEndpoins fill in startReport().
					startReport(new IZenlavexPropertyReport() {

						@Override
						public void onPropertyReport(String uid, String extAddr, int deviceType, int ctrlKey, int cmd, int endpoint,
													 int PNumber, int value, int deviceStatus, int supportEndpoins, PayloadData payloadData) {
							Logger.d("ZenlavexInterface", "收到属性上报：" + "value1:" + endpoint
									+ ",value2:" + PNumber + ",value3:" + value+ ",value4:" + deviceStatus
									+ ",alarmType:" + supportEndpoins + ",payloadData:" + payloadData);
						 }
					});



				}
			}
		});

	}

	/**
	 * 注册
	 */
	public void register(String userName,String password,final BaseResultListener.DataListener pListener){
		UserApi.register(userName, password, pListener);
	}

	/**
	 * 登陆
	 */
	public void login(String userName, String passWord,BaseResultListener pListener){
		// The SDK call takes two further arguments, passed as null and 0 here and also in the
		// callback-style login.
		UserApi.login(userName, null, passWord, 0, pListener);
	}

	/**
	 * 获取设备列表
	 */
	public List<Device> getDevices(String mainUid){
		return LocalDataApi.getAllDevices(mainUid);
	}

	/**
	 * 启动订阅
	 */
	public void startReport(final IZenlavexPropertyReport zenlavexPropertyReport) {
		// zenlavexPropertyReport must be non-null, since it is called on every report without a
		// check.
		DeviceApi.devicePropertyReport(new OnPropertyReportListener() {

			@Override
			public void onPropertyReport(String uid, String extAddr, int deviceType, int ctrlKey, int cmd, int endpoint,
										 int PNumber, int value, int deviceStatus, int supportEndpoins, PayloadData payloadData) {
				zenlavexPropertyReport.onPropertyReport(uid, extAddr, deviceType, ctrlKey, cmd, endpoint, PNumber, value, deviceStatus, supportEndpoins, payloadData);
			}
		}, true);
	}

	/**
	 * 绑定主机
	 */
	public void bindVicenter(BaseResultListener pListener){
		DeviceApi.bindVicenter(pListener);
	}

	/**
	 * 删除主机
	 */
	public void deleteVicenter(BaseResultListener pListener){
		// Host and user name are read from UserCache at call time, not from mainUid.
		DeviceApi.deleteDevice(UserCache.getCurrentUserName(App.context),
				UserCache.getCurrentMainUid(App.context),pListener);
	}

	/**
	 * 删除设备
	 */
	public void deleteDevice(final Device device){
		// device must be non-null. Its id, extended address and type select what to delete, and
		// the result is only logged.
		DeviceApi.deleteDevice(UserCache.getCurrentUserName(App.context),
				UserCache.getCurrentMainUid(App.context),
				device.getDeviceId(),
				device.getExtAddr(),
				device.getDeviceType(),
				new BaseResultListener() {

					@Override
					public void onResultReturn(BaseEvent result) {
						Logger.d("ZenlavexInterface", "删除设备:" + result);
					}
				});
	}

	/**
	 * 搜索设备
	 */

	public void searchDevice(boolean is,BaseResultListener pListener,final IZenlavexDeviceSearchResult zenlavexDeviceSearchResult){

		// The flag goes to both the search request and the new-device registration; doProcess
		// passes true and the stop request below passes false. Each reported device first triggers
		// a stop request and is then handed to zenlavexDeviceSearchResult.
		DeviceApi.searchDevice(UserCache.getCurrentUserName(App.context), UserCache.getCurrentMainUid(App.context),is,pListener);
		DeviceApi.newDeviceReport(is, new OnNewDeviceListener() {
			@Override
			public void onNewDevice(Device device) {
				Logger.d("ZenlavexInterface", "添加到新的设备" + device.getDeviceType());
				MyLogger.jLog().d(device);

				DeviceApi.searchDevice(UserCache.getCurrentUserName(App.context), UserCache.getCurrentMainUid(App.context), false,new BaseResultListener() {
					@Override
					public void onResultReturn(BaseEvent result) {
						Logger.d("ZenlavexInterface", "添加到新的设备,停止搜索" + result);
					}
				});

				zenlavexDeviceSearchResult.onSearchResult(device);

			}

			@Override
			public void onNewCamera(CameraInfo cameraInfo) {

				// Cameras are only printed, never passed to zenlavexDeviceSearchResult.
				System.out.println("MY:报告新设备:cameraInfo:" + cameraInfo.toString());
			}
		});
	}


	/**
	 * 获取所有设备的状态
	 */
	public List<DeviceStatus> getAllDeviceStatus(String uid){

		// Returns the list from the LocalDataApi.getDeviceStatus overload that takes no device id.
		return LocalDataApi.getDeviceStatus(uid);
	}

	/**
	 * 获取设备的状态
	 */
	public DeviceStatus getDeviceStatus(String uid,String deviceId){
		return LocalDataApi.getDeviceStatus(uid,deviceId);
	}

	/**
	 * 开锁
	 */
	public void controlDeviceUnLock(String uid,String deviceId,BaseResultListener pListener){
		// The third SDK argument is fixed at 0, as in controlDeviceLock; the outcome arrives only
		// through pListener.
		DeviceControlApi.unlock(uid,deviceId,0,pListener);
	}

	/**
	 * 关锁
	 */
	public void controlDeviceLock(String uid,String deviceId,BaseResultListener pListener){
		DeviceControlApi.lock(uid,deviceId,0,pListener);
	}



	/**
	 * 登陆，结果通过回调返回
	 */
	public void login(String userName, String passWord) {
		// Same SDK call as the listener overload, but the event is wrapped in a DevEvent and sent
		// to callBackLogin.
		UserApi.login(userName, null, passWord, 0, new BaseResultListener() {

			@Override
			public void onResultReturn(BaseEvent event) {
				iCallBackOrvLock.callBackLogin(new DevEvent(event));
			}
		});

	}


	/**
	 * Same deletion as deleteDevice(Device), for callers that hold only the id, extended address
	 * and type.
	 */
	public void deleteDevice(final String deviceId, final String extAddr, int deviceType) {
		DeviceApi.deleteDevice(UserCache.getCurrentUserName(App.context),
				UserCache.getCurrentMainUid(App.context),
				deviceId,
				extAddr,
				deviceType,
				new BaseResultListener() {

					@Override
					public void onResultReturn(BaseEvent result) {
						Logger.d("ZenlavexInterface", "删除设备:" + result);
					}
				});

	}



	/**
	 * 删除主机
	 */
	public void deleteVicenter(){
		// The result is discarded; deleteVicenter(listener) reports the outcome.
		DeviceApi.deleteDevice(UserCache.getCurrentUserName(App.context),
				UserCache.getCurrentMainUid(App.context),new BaseResultListener() {
					@Override
					public void onResultReturn(BaseEvent event) {
					}
				});
	}



	public void startReport() {
		DeviceApi.devicePropertyReport(new OnPropertyReportListener() {

			@Override
			public void onPropertyReport(String uid, String extAddr, int deviceType, int ctrlKey, int cmd,
										 int endpoint, int PNumber, int PValue, int deviceStatus, int supportEndpoins,
										 PayloadData payloadData) {
				// Only the payload's name is passed on, and a null payload becomes an empty name.
				String name = "";
				if (payloadData != null) {
					name = payloadData.getName();
				}

				// DevStatus fills by position: ctrlKey to appDeviceId, cmd to statusType, endpoint
				// to value1, PNumber to value2, PValue to value3, deviceStatus to value4 and
				// supportEndpoins to alarmType.
				iCallBackOrvLock.notifyLockStatus(new DevStatus(uid, extAddr, deviceType, ctrlKey, cmd, endpoint, PNumber, PValue, deviceStatus, supportEndpoins, name));
			}
		}, true);
	}

	/**
	 * 绑定主机
	 */
	public void bindVicenter() {
		DeviceApi.bindVicenter(new BaseResultListener() {

			@Override
			public void onResultReturn(BaseEvent event) {
				// Unlike bindVicenter(listener), the outcome goes to callBackBindHost as a
				// DevEvent.
				iCallBackOrvLock.callBackBindHost(new DevEvent(event));
			}
		});
	}



	/**
	 * 获取当前主机的uid
	 */
	public String getUid(){

		// Also refreshes the shared static field, so callbacks set up by doProcess see the new
		// value.
		mainUid = UserCache
				.getCurrentMainUid(App.context);
		return  mainUid;
	}

	/**
	 * 开锁
	 */
	public void controlDeviceUnLock(String uid, String deviceId) {
		DeviceControlApi.unlock(uid, deviceId, 0, new BaseResultListener() {
			@Override
			public void onResultReturn(BaseEvent event) {
				// Every outcome goes to callBackDevUnLock, since this overload takes no listener
				// of its own.
				iCallBackOrvLock.callBackDevUnLock(new DevEvent(event));
			}
		});
	}

	/**
	 * 取巧取电量的值
	 */
	public int getDeviceBattery(String uid, String deviceId) {
		DeviceStatus devstatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		// value4 of the stored status, or 0 when none is stored, so a 0 may also mean there is no
		// record.
		return (devstatus != null) ? devstatus.getValue4() : 0;
	}



	/**
	 * 搜索设备
	 */

	public void searchDevice(boolean is) {
		// The search request's own result is ignored; only new-device reports reach the callback.
		DeviceApi.searchDevice(UserCache.getCurrentUserName(App.context), UserCache.getCurrentMainUid(App.context), is, new BaseResultListener() {

			@Override
			public void onResultReturn(BaseEvent event) {

			}
		});
		DeviceApi.newDeviceReport(is, new OnNewDeviceListener() {
			@Override
			public void onNewDevice(Device device) {
				// Unlike the listener overload, this one sends no stop request on a report, and a
				// null device is forwarded as null rather than dropped.
				if (device != null) {
					Logger.d("ZenlavexInterface", "添加到新的设备" + device.getDeviceType());
					iCallBackOrvLock.CallBackSearchDev(new DeviceInfo(device));
				}else {
					Logger.d("ZenlavexInterface", "添加到新的设备" + null);
					iCallBackOrvLock.CallBackSearchDev(null);

				}

			}

			@Override
			public void onNewCamera(CameraInfo cameraInfo) {
				System.out.println("MY:报告新设备:cameraInfo:" + cameraInfo.toString());
			}
		});
	}


	public void setICallBackOrvLock(ICallBackOrvLock iCallBackOrvLock) {
		this.iCallBackOrvLock = iCallBackOrvLock;
	}


	/**
	 * Receives results from the callback-style overloads: callBackLogin from login,
	 * callBackBindHost from bindVicenter, callBackDevUnLock from controlDeviceUnLock,
	 * notifyLockStatus from startReport and CallBackSearchDev from searchDevice.
	 */
	public interface ICallBackOrvLock {
		void callBackLogin(DevEvent var);
		void callBackBindHost(DevEvent var);
		void callBackDevUnLock(DevEvent var);

		void notifyLockStatus(DevStatus var); //门锁的实时状态

		/**
		 * 获取设备的搜索结果
		 */
		void CallBackSearchDev(DeviceInfo var);
	}

	/**
	 * DeviceInfo is a non-static inner class, so building one outside this class needs an
	 * ZenlavexInterface instance. The same holds for DevStatus and DevEvent.
	 */
	public class DeviceInfo {

		public String deviceId;
		public String extAddr;
		public int deviceType;

		public DeviceInfo(String deviceId, String extAddr, int deviceType) {
			this.deviceId = deviceId;
			this.extAddr= extAddr;
			this.deviceType = deviceType;
		}

		/**
		 * device must be non-null; only its id, extended address and type are kept.
		 */
		public DeviceInfo(Device device) {
			this.deviceId = device.getDeviceId();
			this.extAddr= device.getExtAddr();
			this.deviceType = device.getDeviceType();
		}


	}

	public class DevStatus {
		public String uid;
		public String deviceId;
		public int deviceType;
		public int appDeviceId;
		public int statusType;
		public int value1;
		public int value2;
		public int value3;
		public int value4;
		public int alarmType;
		public String payloadData;
		/**
		 * Fields are assigned by position, not by parameter name: status goes to value1, battary
		 * to value2, video to value3, tenperature to value4 and light to alarmType.
		 */
		public DevStatus(String uid, String deviceId, int deviceType, int appDeviceId, int commond, int status,
						 int battary, int video, int tenperature, int light, String payloadData) {
			this.uid = uid;
			this.deviceId = deviceId;
			this.deviceType = deviceType;
			this.appDeviceId = appDeviceId;
			this.statusType = commond;
			this.value1 = status;
			this.value2 = battary;
			this.value3 = video;
			this.value4 = tenperature;
			this.alarmType = light;
			this.payloadData = payloadData;
		}

	}
	public class DevEvent {
		public int cmd;
		public int serial;
		public int result;
		public String uid;
		public boolean isSuccess;
		/**
		 * Copies the event's values once, so a DevEvent does not follow later changes to the
		 * BaseEvent.
		 */
		public DevEvent(BaseEvent event) {
			this.cmd = event.getCmd();
			this.serial = event.getSerial();
			this.result = event.getResult();
			this.uid = event.getUid();
			this.isSuccess = event.isSuccess();
		}
	}
}
