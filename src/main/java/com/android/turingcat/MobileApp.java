/*
 * Application subclass that wires up the mobile client. onCreate sets up crash handling in the
 * main process and starts the device service. initLogicService builds the shared setting client,
 * signal manager and LogicService, then the image loader and one broadcast receiver. The receiver
 * reacts to controller status, login, unbind, update, password-change, screen and Wi-Fi broadcasts
 * by dropping or re-making the controller connection, or by sending the user to the login or
 * device-binding screen. The last probed controller IP is kept in the "ctrl_ip" preference so
 * screen-on and changeConnectIP can reconnect without probing. The static helpers rely on instance
 * and settingClient having been set first.
 */
package com.android.turingcat;

import Communication.Common.ProtocolInfo;
import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.ReportPolicyConfigure;
import LogicLayer.DeviceProb.ProbeClient;
import LogicLayer.DeviceProb.ProbeServerInfo;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.LogicService;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.SettingManager.client.IChangeWifiCallback;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;
import LogicLayer.Util.ToastUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.activity.UpdateDialogActivity;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.util.IdUtil;
import com.android.turingcatlogic.util.LangUtils;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.Utils;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.device.TXDeviceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * instance is passed as the last argument of each settingClient.connectToCtrl call here;
 * handleWifiChanged and changeConnectIP are its IChangeWifiCallback side.
 */
public class MobileApp extends App implements IChangeWifiCallback {
	private static final String TAG = "MobileApp";

	/**
	 * Set only in onCreate when running in the main process, so it stays null in any other process
	 * of the app.
	 */
	public static MobileApp instance;

	public static String mAndroidId;

	/**
	 * Created in initLogicService and shared by the static connectToCtrl and the receiver; every
	 * disconnect and reconnect in this class goes through it.
	 */
	public static CtrlSettingClient settingClient;

    /**
     * Shared by all delayUpdateCtrl calls, which each add a one-shot task to it.
     */
    private static Timer timer = new Timer();
	private BroadcastReceiver broadcastReceiver;

	/**
	 * One-shot flag: set through setWifiChanged and cleared by the first handleWifiChanged call
	 * that sees it true.
	 */
	boolean isWifiChanged = false;

	@Override

	public void onCreate() {
		super.onCreate();

		// The application object is created in each process of the app, so the name of the current
		// process (found by pid) is compared with the package name; only the main process sets
		// instance and the crash handler.
		String curProcessName = getProcessName(this, android.os.Process.myPid());
		if (getPackageName().equals(curProcessName)) {
			// 主进程初始化
			instance = this;
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}

		SmartLinkDataMgr.getInstance().init(this);

		//启用设备服务
		Intent intent = new Intent(this, TXDeviceService.class);
		// Unlike the block above, this runs in every process of the app, as do the lines after it.
		startService(intent);

		registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
		LeakCanary.install(this);

		// 唯一标识androidID
		mAndroidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	@Override
	public void afterLogin() {

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	@Override
	protected void initLogicService() {
		MobileDeviceInfo mDeviceInfo = new MobileDeviceInfo();
		// OEM id 0 reaches LogicService.init through this device info.
		mDeviceInfo.setOemID(0);
		settingClient = new CtrlSettingClient(this);

		//初始化红外数据库
 		initIRDatabase();

		SignalManager mSignalMgr = SignalManager.instance();
		mSignalMgr.init(this);

		ProtocolInfo protoco = new ProtocolInfo();
		// 上报策略配置
		new ReportPolicyConfigure(this);
		// LogicService服务初始化
		logicService = new LogicService();
		// The protocol info is passed as freshly built defaults.
		logicService.init(mDeviceInfo, protoco, this);

		initImageLoader(this);
		// Registered last, after settingClient is assigned above, because the receiver's handlers
		// call settingClient.
		initBroadcastReceiver();
	}

	/**
	 * 轮询中控，连接到具体的ip
	 */
	public static void connectToCtrl() {
		// Probing runs on the thread pool, and the task returns silently when no bound controller
		// or short SN is stored. On a probe result the controller IP and type are saved and
		// settingClient connects to that IP on port 5900.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				ProbeClient client = ProbeClient.getInstance();
				CtrlDeviceVerInfo info = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();
				if (info == null || info.shortSN == null) {
					return;
				}
				String shortSN = info.shortSN;
				// A 12-character short SN that begins with eight F's is padded in front with a
				// further run of F's before probing; any other SN is probed as stored. For example
				// a 13-character value starting with eight F's is left unchanged.
				if (shortSN.startsWith("FFFFFFFF") && shortSN.length() == 12) {
					shortSN = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF" + shortSN;
				}
				// The probe is keyed by this phone's mobile ID together with the SN.
				int id = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();

				client.startProbe(shortSN, id, false, new ProbeClient.ProbeResultListener() {
					@Override
					public void onResult(ProbeServerInfo info) {
						String ctrlIp = info.getIp();
						int ctrlType = info.getType();
						Logger.d("ProbeClient", "onResult:" + ctrlIp);
						// Saved so the screen-on handler can reconnect to this IP later without
						// probing again.
						SPUtils.setPrefString("ctrl_ip", ctrlIp);
						SPUtils.setPrefInt("bind_ctrl_device_type", ctrlType);
						settingClient.connectToCtrl(ctrlIp, (short) 5900, instance);
					}

					@Override
					public void onEnd() {
						Logger.d("ProbeClient", "onEnd");
					}
				});
			}
		});
	}


	public void initBroadcastReceiver() {
		// The null check means repeated calls register only one receiver; onTerminate resets the
		// field.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals("com.android.turingcat.ctrl.statuschange")) {
						// status and bindStatus default to -1 when the extra is absent, so a
						// missing value matches none of the 0/1 branches but is still written into
						// UserStatusInfo below.
						int status = intent.getIntExtra("status", -1);
						int bindStatus = intent.getIntExtra("bindStatus", -1);
						int ctrlId = intent.getIntExtra("ctrlID", 0);
						if (status == 1) {
							Logger.d(TAG, "中控在线");
						}else if (status == 0) {
							Logger.d(TAG, "中控不在线");
						}
						if (bindStatus == 1) {
							Logger.d(TAG, "中控有账号登录");
							// When the controller reports a bound account and is online, the phone
							// is forced back to login unless a Wi-Fi edit is in progress
							// ("key_edit_wifi"). A set "key_restore_data" flag lets one such
							// broadcast through: it clears itself instead of logging out.
							if (status == 1) {
								boolean edit_wifi = SPUtils.getPrefBoolean("key_edit_wifi", false);
								if (!edit_wifi) {
									boolean isRestoreData = SPUtils.getPrefBoolean("key_restore_data", false);
									if (isRestoreData) {
										SPUtils.setPrefBoolean("key_restore_data", false);
									} else {
										SystemSetting.getInstance().getMobileDeviceInfo().setStatus(2);
										settingClient.disconnect();
										gotoLogin();
									}
								}
							}
						} else if (bindStatus == 0) {
							Logger.d(TAG, "中控账号解绑");
							// bindStatus 0 means the account was unbound: disBind clears the
							// cached binding and opens the device-binding screen.
							disBind();
						}
						// The cached status is updated on every status broadcast, whichever branch
						// ran above.
						UserStatusInfo info = SystemSetting.getInstance().getUserStatusInfo();
						if (info != null) {
							info.ctrlStatus.bindStatus = bindStatus;
							info.ctrlStatus.logonStatus = status;
						}
						Logger.d(TAG, "ACTION_MESSAGE_CTRL_STATUSCHANGE：" + ctrlId + "," + status + "," + bindStatus);
					} else if (action.equals("com.android.turingcat.action.login")) {
						UserStatusInfo info = SystemSetting.getInstance().getUserStatusInfo();
						// After the phone logs into the cloud, if the cached controller status is
						// online and "key_bind_ctrl" is set, the phone disconnects and returns to
						// login; otherwise it only logs.
						if (info != null && info.ctrlStatus.logonStatus == 1) {
							Logger.d(TAG, "手机登陆云端，并获取到中控在线:" + info.ctrlStatus.ctrlID);
							boolean isBind = SPUtils.getPrefBoolean("key_bind_ctrl", false);
							if (isBind) {
								SystemSetting.getInstance().getMobileDeviceInfo().setStatus(2);
								settingClient.disconnect();
								gotoLogin();
							}
						} else {
							Logger.d(TAG, "手机登陆云端，中控未上线");
						}
					} else if ("com.turingcat.disbind_user_success".equals(action)) {
						Logger.d(TAG, "中控解绑了手机");
						ToastUtils.getInstance().showToast(App.context, R.string.ctrl_unbind_terminal);
						// logout(false, null) skips the cloud logout command and only clears local
						// preferences, database and connection before the login screen opens.
						logout(false, null);
						gotoLogin();
					} else if ("com.android.turingcat.lan.connected".equals(action)) {
						ToastUtils.getInstance().showToast(App.context, R.string.network_connected_LAN);
					} else if ("com.android.turingcat.action.ctrl.update".equals(action)) {
						// Status 1 flags a pending update and shows the dialog; status 2 first
						// records the new version on the bound controller info, then shows the
						// dialog; any other value is ignored. checkCtrlUpdate treats polled
						// results the same way.
						int status = intent.getIntExtra("status", 0);
						String version = intent.getStringExtra("version");
						String msgcontent = intent.getStringExtra("msgcontent");

						if(status == 1) {
							SPUtils.setPrefBoolean("has_ctrl_update_msg", true);
							App.context.startActivity(UpdateDialogActivity.obtainIntent(App.context,version,msgcontent,status));

						}else if(status == 2) {
							CtrlDeviceVerInfo ctrlVerInfo = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();
							if(ctrlVerInfo != null) {
								ctrlVerInfo.softVersion = version;
								SystemSetting.getInstance().setMbBindCtrlDeviceVerInfo(ctrlVerInfo);
							}

							App.context.startActivity(UpdateDialogActivity.obtainIntent(App.context,version,msgcontent,status));
						}

					}else if ("com.android.turingcat.password.changed".equals(action)) {
						// The saved password for the current user is blanked, then removed, under
						// the key username + "_login_password" (e.g. "user1_login_password"). The
						// username is read here, before logout runs.
						SyncSPUtils.setPrefString(SPUtils.getPrefString("username", "") + "_login_password", "");
						SyncSPUtils.removePref(SPUtils.getPrefString("username", "") + "_login_password");
						ToastUtils.getInstance().showToast(App.context, R.string.password_changed);
						logout(false, null);
						gotoLogin();
					}else if (Intent.ACTION_SCREEN_ON.equals(action)) {
						Logger.d(TAG, "screen on");
						// Screen on restarts communication and reconnects straight to the saved
						// "ctrl_ip" (empty string if none was saved) without probing; screen off
						// stops communication and disconnects.
						CommunicationService.getInstance().start();
						String ctrlIp = SPUtils.getPrefString("ctrl_ip", "");
						settingClient.connectToCtrl(ctrlIp, (short) 5900, instance);
					}else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						Logger.d("|CONNECT| ", "screen off");
						CommunicationService.getInstance().stop();
						settingClient.disconnect();

					}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
						// Only Wi-Fi changes are handled: on connect the old connection is dropped
						// and connectToCtrl probes for the controller address again; on any other
						// Wi-Fi state the connection is only dropped.
						NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
						if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
							boolean connected = networkInfo.getState().equals(NetworkInfo.State.CONNECTED);
							if (connected) {
								settingClient.disconnect();
								connectToCtrl();
							}else{
								settingClient.disconnect();
							}
						}
					}
				}
			};
			// The filter lists exactly the actions handled in onReceive above.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.android.turingcat.ctrl.statuschange");
			intentFilter.addAction("com.android.turingcat.action.login");
			intentFilter.addAction("com.turingcat.disbind_user_success");
			intentFilter.addAction("com.android.turingcat.lan.connected");
			intentFilter.addAction("com.android.turingcat.action.ctrl.update");
			intentFilter.addAction("com.android.turingcat.password.changed");
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	public static void initImageLoader(Context context) {
		// Sets up the global ImageLoader: lower thread priority, one cached size per image in
		// memory, MD5-named disk cache files, newest requests loaded first (LIFO), and memory plus
		// disk caching on by default.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY - 2 gives 5 - 2 = 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		config.defaultDisplayImageOptions(options);
		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Unregisters and nulls the receiver so a later initBroadcastReceiver call registers it
		// afresh.
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * 用户登出
	 *
	 * @param callBackHandler
	 */
	public void logout(boolean isSaveCloud, final ICallBackHandler callBackHandler) {
		Logger.d(TAG, "logout");
		// With isSaveCloud the cloud logout command is sent first, and any exception while
		// building it is only logged so local cleanup still runs. Local cleanup runs in both
		// cases: preferences cleared, device status set to 2, database cleared, connection
		// dropped. callBackHandler is only used by the cloud command.
		if (isSaveCloud) {
			try {
				int terminalId = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
				int userId = SystemSetting.getInstance().getUserId();
				int srcIp = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo().getSrcIp();
				CmdInterface.instance().userLogout(userId, terminalId, srcIp, callBackHandler);
			} catch (Exception e) {
				Logger.d(TAG, e.getMessage());
			}
		}
		try{
			SPUtils.clearPreference();
			SystemSetting.getInstance().getMobileDeviceInfo().setStatus(2);
		}catch (Exception e){
			e.printStackTrace();
		}

		DatabaseOperate.instance().clear();
		settingClient.disconnect();
	}

	/**
	 * 用户登陆
	 *
	 * @param username
	 * @param pwd
	 */
	public void login(final String username, final String pwd) {
		// The stored login info is copied and the current one replaced with an empty one; if the
		// username changed, the user and mobile IDs in the copy are reset to -1 so the previous
		// user's IDs are not sent. The copy gets the MD5 password, device model, vendor, screen
		// size (e.g. "1080x1920"), UUID and language id, is stored as the catch login info, and
		// the network login is started.
		CurrentUserConfig currConfig = SystemSetting.getInstance().getCurrentUserConfig();
		UserLoginInfo info = new UserLoginInfo(currConfig.getUserLoginInfo());
		currConfig.setUserLoginInfo(new UserLoginInfo());
		if (!info.getUserName().equals(username)) {
			info.setUserID(-1);
			info.setMbID(-1);
		}
		info.setUserName(username);
		info.setPassword(Utils.md5(pwd));
		info.setModel(Build.MODEL);
		info.setVendor(Build.MANUFACTURER);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		info.setScreenSize(width + "x" + height);
		info.setMbSN(IdUtil.getUUID(App.context).toString());
		int langId = LangUtils.getLangId(App.context.getResources().getConfiguration().locale.getCountry());
		info.setUiMbLangID(langId);

		currConfig.setCatchUserLoginInfo(info);
		CmdInterface.instance().startNetworkAndUserLogin(false);
	}

	public void gotoLogin() {
		Logger.d(TAG, "gotoLogin");
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
		// the existing back stack so the user cannot go back past login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	public void disBind() {
		Logger.d(TAG, "disBind");
		UserStatusInfo info = SystemSetting.getInstance().getUserStatusInfo();
		// Clears the cached bind status and controller id, then opens the device-binding screen in
		// a fresh task and shows the unbind toast.
		if (info != null && info.ctrlStatus!= null) {
			info.ctrlStatus.bindStatus = 0;
			info.ctrlStatus.ctrlID = 0;
		}

		Intent intentBind = new Intent(instance, DevLoginMainActivity.class);
		intentBind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentBind);
		ToastUtils.getInstance().showToast(instance, R.string.controller_disbind);
	}

	public static void delayUpdateCtrl() {

		// Schedules one check 12 hours out: 1000 * 60 * 60 * 12 = 43,200,000 ms. It runs once;
		// each call adds another task to the shared timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkCtrlUpdate(App.context, false);
			}
		}, 1000 * 60 * 60 * 12);//12小时
	}

	public static void checkCtrlUpdate(final Context mContext, final boolean isShowNoUpdateTip) {

		// Requests the controller update message status with argument 1. On a successful reply,
		// status 1 and 2 are handled like the receiver's update broadcast. Any other status, or
		// missing data, shows the no-update toast only when isShowNoUpdateTip is true. A failed
		// reply shows nothing.
		CmdInterface.instance().updateMsgStatusCtrl(1, new MyCallbackHandler() {
			@Override
			public boolean handleCallBack(short cmd, JSONObject msg) {
				super.handleCallBack(cmd, msg);
				if (isSuccess(msg)) {
					JSONObject data = msg.optJSONObject("data");
					if(data != null) {
						int status = data.optInt("status");
						String version = data.optString("version");

						if(status == 1) {
							SPUtils.setPrefBoolean("has_ctrl_update_msg", true);
							if(mContext != null)
								mContext.startActivity(UpdateDialogActivity.obtainIntent(mContext,version,data.optString("msgcontent"),status));
						}else if(status == 2) {
							CtrlDeviceVerInfo ctrlVerInfo = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();
							if(ctrlVerInfo != null) {
								ctrlVerInfo.softVersion = version;
								SystemSetting.getInstance().setMbBindCtrlDeviceVerInfo(ctrlVerInfo);
							}
							if(mContext != null)
								mContext.startActivity(UpdateDialogActivity.obtainIntent(mContext,version,data.optString("msgcontent"),status));

						}else{
							if(isShowNoUpdateTip){
								ToastUtils.getInstance().showToast(App.context, App.context.getString(R.string.update_no_ctrl_update));
							}
						}
					}else{
						if(isShowNoUpdateTip){
							ToastUtils.getInstance().showToast(App.context, App.context.getString(R.string.update_no_ctrl_update));
						}
					}
				}
				return true;
			}
		});
	}

	public boolean checkDefence(FragmentManager fragmentManager) {
		// Returns whether "key_defence" is set; when it is, a non-cancelable password dialog is
		// also shown, so a true result means the dialog is up.
		boolean isDefence = SPUtils.getPrefBoolean("key_defence", false);
		if (isDefence) {
			final int ctrId = SystemSetting.getInstance().getCtrlId();
			final EditDialogFragment mPassWordDialog = EditDialogFragment.instance(context.getString(R.string.exit_defence),
					context.getString(R.string.exit_defence_content), "", context.getString(R.string.intput_password), -1);
			mPassWordDialog.setPostive(context.getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String pwdInput = mPassWordDialog.getInputText();
					// The typed password is MD5-encoded and compared with the stored "password"
					// preference; on a match, monitor status 0 is sent for the controller and the
					// dialog closes when the reply arrives, with an error toast if it failed. The
					// input is cleared after every confirm, match or not.
					pwdInput = StringUtil.encodeMD5(pwdInput);
					String pwdLogin = SPUtils.getPrefString("password", "");
					if (pwdInput.equals(pwdLogin)) {
						CmdInterface.instance().setMonitorStatus(ctrId, 0, new ICallBackHandler() {
							@Override
							public boolean handleCallBack(short cmd, JSONObject msg) {
								mPassWordDialog.dismiss();
								if (!isSuccess(msg)) {
									ToastUtils.getInstance().showToast(App.context, R.string.exit_defence_error);
								}
								return true;
							}
						}, false, 0);
					} else {
						ToastUtils.getInstance().showToast(App.context, R.string.password_error);
					}
					mPassWordDialog.clearInput();
				}
			});
			mPassWordDialog.setNegative(context.getString(R.string.button_cancel), new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mPassWordDialog.dismiss();
				}
			});
			mPassWordDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mPassWordDialog.setCancelable(false);
			mPassWordDialog.show(fragmentManager, "checkDefence");
		}

		return isDefence;
	}

	@Override
	public boolean handleWifiChanged() {

		// Returns true once per setWifiChanged(true) and resets the flag, so only the first caller
		// sees the change.
		if(isWifiChanged){
			isWifiChanged = false;
			return true;
		}

		return false;
	}

	@Override
	public void changeConnectIP(int dwSrcServerID, String address) {
		// Saves the new address and server id, then asks CommunicationService to update the
		// address list for that id; only when that returns false does settingClient connect
		// directly on port 5900.
		SPUtils.setPrefString("ctrl_ip", address);
		SPUtils.setPrefInt("ctrl_type", dwSrcServerID);
		List<String> ipAddrs = new ArrayList<>();
		ipAddrs.add(address);
		boolean result = CommunicationService.getInstance().updateAddrIPs(dwSrcServerID, ipAddrs);
		if (!result) {
			settingClient.connectToCtrl(address, (short) 5900, instance);
		}
	}

	public void setWifiChanged(boolean wifiChanged) {
		isWifiChanged = wifiChanged;
	}
}
