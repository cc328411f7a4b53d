/*
 * Adds a device on the 485 bus in two broadcast-driven stages. startHandle opens the receiver and
 * starts add mode on the node. A register broadcast whose sub-types include 28 fills in the SN and
 * ability mask and reports the registration result. An add-success broadcast whose type matches
 * the appliance then reports add-end and saves the device. Stop and timeout both end add mode and
 * drop the receiver.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DataReport.Device485Controller;
import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONObject;

public class Device485SettingHandler extends DeviceSettingHadlerBase {
	private BroadcastReceiver broadcastReceiver;
	private Activity context;
	/**
	 * This keeps only the first accepted register broadcast per session; startHandle resets it.
	 */
	private boolean isRegist = false;
	/**
	 * The timeout is passed to the 485 controller when add mode begins.
	 */
	private int timeout = 0;

	public Device485SettingHandler(Activity activity, int devID, String qrCode, int devType, int roomID, int wall,
			int timeout, ISessionEndCallback callback) {
		super(devID, qrCode, devType, roomID, wall, 1, callback);
		context = activity;
		this.timeout = timeout;
	}

	public void change485DeviceType(int devType, String deviceName) {
		appliance.type = devType;
		appliance.name = deviceName;
		appliance.description = deviceName;
		// The controller is told the chosen type as well, so the type stored on the appliance and
		// the type on the controller stay the same.
		App.logicService.getDataReporter().getDevice485Controller().selectAddDeviceType(devType);
	}

	@Override
	public int startHandle(int serverID, int session) {
		clientID = serverID;
		sessionID = session;
		// The receiver is registered before add mode starts, so broadcasts sent right after the
		// start are not missed.
		registerReceiver();
		CmdInterface.instance().addTuringCatDeviceBegin(appliance.belongNodeID, appliance.type);
		App.logicService.getDataReporter().getDevice485Controller().beginAddDevice(appliance.belongNodeID, timeout);
		isRegist = false;
		return 0;

	}

	@Override
	public void handleResult(int serverID, int session) {
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		unInit();
	}

	@Override
	public void handleTimeout() {
		unInit();
	}

	private void unInit() {
		// Add mode is finished on the node before the receiver is dropped, for both stop and
		// timeout.
		CmdInterface.instance().addTuringCatDeviceFinish(appliance.belongNodeID);
		unregisterReceiver();
	}

	private void registerReceiver() {
		// Only one receiver exists at a time. The filter is built inside this check, so a second
		// call does not register again.
		if (broadcastReceiver == null && context != null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					if (intent.getAction().equals("com.turingcat.ctr.device.register")) {// 功能子类集合上报
						if (isRegist == false) {
							int[] subTypes = intent.getIntArrayExtra("subTypes");
							int sensorAbility = 0;
							// Each sub-type sets one bit. For example, {3, 28} gives 8 + 268435456
							// = 268435464. Java int shifts use only the low 5 bits, so a sub-type
							// of 32 or more wraps onto a lower bit.
							for (int subType : subTypes) {
								sensorAbility |= 1 << subType;
							}
							for (int subType : subTypes) {
								// A report is accepted only if it lists sub-type 28. Otherwise
								// isRegist stays false and later reports are still checked.
								if (subType == 28) { // 不支持温湿度检测的子类型
									String sn = intent.getStringExtra("mac");
									appliance.SN = sn;
									appliance.sensorAbility = sensorAbility;
									// The registration result is reported before registFinish is
									// sent to the controller with the SN turned into MAC bytes.
									notify485RegistResult(sn);
									App.logicService.getDataReporter().getDevice485Controller()
											.registFinish(BytesUtil.macString2Byte(sn));
									isRegist = true;
									break;
								}
							}
						}

					} else if (intent.getAction().equals("com.turingcat.485.addsucccess")) {
						String sn = intent.getStringExtra("MsgSN");
						int devType = intent.getIntExtra("MsgDevType", 0);
						String property = intent.getStringExtra("Property");
						// Pairing is completed only when the reported type matches the appliance
						// type. The receiver is dropped either way, so later add-success
						// broadcasts are ignored.
						if(devType == appliance.type){
							notifyPair(property);
						}
						unregisterReceiver();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.turingcat.ctr.device.register");
			intentFilter.addAction("com.turingcat.485.addsucccess");
			context.registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	private void unregisterReceiver() {
		if (context != null && broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	public void notify485RegistResult(String sn) {
		// 判断是否已经存在相同的sn号，若存在不上报添加结束
		SensorApplianceContent sensorAppliance = DatabaseOperate.instance().deviceDetailQuery(sn);
		if (sensorAppliance != null) {// 存在sn号
			NodeSrvCmdInterface.instance().report485RegistResult(clientID, sessionID, ErrorDef.ERR_DEVICE_EXIST, appliance.sensorApplianceId,
					new NodeSrvCmdHandler() {
						public boolean handleCallBack(short cmd, JSONObject json) {
							callback.handleEnd(sessionID);
							return true;
						}
					});
		} else {
			NodeSrvCmdInterface.instance().report485RegistResult(clientID, sessionID, 0, appliance.sensorApplianceId,
					new NodeSrvCmdHandler() {
						public boolean handleCallBack(short cmd, JSONObject json) {
							int result = json.optInt("errorCode", -1);
							return true;
						}
					});
		}
	}

	public void notifyPair(String property) {
		appliance.property = property;
		// The study result is computed from the appliance after the property is set, and a new
		// model ID is taken for this appliance ID.
		appliance.studyResult = UploadStudyResult.getStudyResult(appliance);
		appliance.modelId = SignalManager.instance().getNewModelID(appliance.sensorApplianceId);

		NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance, new NodeSrvCmdHandler() {
			@Override
			public boolean handleCallBack(short cmd, JSONObject res) {
				int result = res.optInt("errorCode", -1);
				// On success, add mode is finished with the type, ID and MAC bytes, then the
				// record is saved. The version is looked up by the appliance ID narrowed to a
				// short.
				if (result == 0) {
					Device485Controller controller = App.logicService.getDataReporter().getDevice485Controller();
					controller.finishAddDevice(appliance.devType, appliance.sensorApplianceId,
							BytesUtil.macString2Byte(appliance.SN));
					appliance.saveAppliance();
					controller.reportVersion(SystemSetting.getInstance().getCtrlDeviceInfo()
							.getSensorDevInfoByDevID((short) appliance.sensorApplianceId));
				}
				return true;
			}
		});
	}
}
