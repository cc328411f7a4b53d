/*
 * Process-wide store for this device's runtime settings: device type and the client role derived
 * from it, controller or mobile device info, user status, token and user id, the signal filter
 * list, and panel replacement state. The token and user id are written to shared preferences
 * through SPUtils and read back from there when not held in memory. init builds the server address
 * list from TuringCatHosts and creates NetworkSetting, optionally starting it. unInit stops that
 * object, so init must run first. Device-dependent getters branch on deviceType, reading
 * mobileDeviceInfo for mobile devices and ctrlDeviceInfo otherwise.
 */
package LogicLayer.SystemSetting;

import Communication.Common.AddrInfo;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.PanelReplaceInfo;
import LogicLayer.Domain.ProductInfo;
import LogicLayer.Util.ProductUtil;
import LogicLayer.Util.SPUtils;

import android.content.Context;
import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SignalFilterContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemSetting {
	private static SystemSetting uniqueInstance = null;

	int deviceType;

	/**
	 * Kept in step with deviceType by setDeviceType through getClnRoleByDevType, and stays 0 until
	 * that setter is first called.
	 */
	int clnRoleType = 0; // Controller/MobileDevice

	NetworkSetting networkSetting;

	boolean isTestMode = false;

	/**
	 * volatile so a flag set on one thread is seen by other threads calling isDoingUpdate.
	 */
	volatile boolean isDoingUpdate = false;

	boolean isRestoring = false;

	/**
	 * 面板更换模式 0 不处于更换模式 1 替换已存在的panel 2添加新panel
	 */
	short panelReplaceMode = 0;
	/**
	 * 用于记录 提交服务器状态 0 未提交 1已提交
	 */
	public short REPLACE_PANEL_STAUS = 0;
	/**
	 * 待替换的设备Id
	 */
	int panelReplaceDevice = -1;
	/**
	 * 待替换的 设备KeyId
	 */
	int panelReplaceDeviceKeyId = -1;
	/**
	 * 存储本地panel按键数量
	 */
	Map<String, Integer> panelKeyCountsMap = new HashMap<String, Integer>();
	/**
	 * 存储本地panel 配置替换信息
	 */

	Map<String, PanelReplaceInfo> panelReplaceInfoMap = new HashMap<String, PanelReplaceInfo>();

	/**
	 * Read by getDevOEMID, getCtrlId and restoreFrequenceSpot only when deviceType is not
	 * DEVICE_MOBILE.
	 */
	CtrlDeviceInfo ctrlDeviceInfo;
	MobileDeviceInfo mobileDeviceInfo;
	UserStatusInfo userStatusInfo;
	String userToken;

	CurrentUserConfig currentUserConfig;
	/**
	 * 手机/平板登录后 绑定/控绑定 的 设备部件信息
	 */
	CtrlDeviceVerInfo mbBindCtrlDeviceVerInfo;

	public short getPanelReplaceMode() {
		return panelReplaceMode;
	}

	public int getPanelReplaceDevice() {
		return panelReplaceDevice;
	}

	public int getPanelReplaceDeviceKeyId() {
		return panelReplaceDeviceKeyId;
	}

	/** 更新设备按键信息 */
	public void setPanelKeyCounts(String sn, int keyCounts) {
		Integer currCount = panelKeyCountsMap.get(sn);
		// The unboxed compare checks values, so a cached 4 with a new 4 skips both writes, while 4
		// then 6 updates the map and the database. A cached 0 is written again even when the new
		// count is also 0.
		if (currCount == null || currCount == 0 || currCount != keyCounts) {
			panelKeyCountsMap.put(sn, keyCounts);
			DatabaseOperate.instance().updatePanelDevInfoKeyCounts(sn, keyCounts);
		}
	}

	/** 获取设备按键信息 */
	public int getPanelKeyCounts(String sn) {
		int keyCounts;
		Integer mapKeyCounts = panelKeyCountsMap.get(sn);
		// On a cache miss the first database row for the sn is used, or -1 if there is none. That
		// value is not put into the map, so each miss queries the database again.
		if (mapKeyCounts == null) {
			List<PanelDevInfo> panelDevInfos = DatabaseOperate.instance().queryPanelDevInfos(sn);
			if (panelDevInfos != null && panelDevInfos.size() > 0) {
				keyCounts = panelDevInfos.get(0).getKeyCounts();
			}else {
				keyCounts=-1;
			}
		}
		else {
			keyCounts = mapKeyCounts;
		}
		return keyCounts;
	}

	/**
	 * 获取当前本地的 面板更换 信息
	 */
	public Map<String, PanelReplaceInfo> getPanelReplaceInfoMap() {
		return panelReplaceInfoMap;
	}

	/**
	 * 判断 替换面板是否存在
	 */
	public boolean checkReplacePanelExist(String sn) {
		boolean isExist = false;
		if (panelReplaceInfoMap.containsKey(sn)) {
			PanelReplaceInfo replaceInfo = panelReplaceInfoMap.get(sn);
			// getValidTime acts as a deadline. With validTime = now + 5000, timeSub is -5000 and
			// the entry counts as present. Once the deadline has passed, the entry is removed, so
			// this check also prunes the map.
			long timeSub = System.currentTimeMillis() - replaceInfo.getValidTime();
			if (timeSub > 0) { // 已经过时
				panelReplaceInfoMap.remove(sn);
			} else {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * keyId -1 selects add mode 2 and any other keyId selects replace mode 1. REPLACE_PANEL_STAUS
	 * is reset to 0 so each new replacement starts as not submitted.
	 */
	public void replacePanel(int devicdId, int keyId) {
		panelReplaceDevice = devicdId;
		panelReplaceDeviceKeyId = keyId;
		if (keyId == -1) {// 添加新面板
			panelReplaceMode = 2;
		} else {
			panelReplaceMode = 1;// 替换面板
		}
		REPLACE_PANEL_STAUS = 0;

	}

	/**
	 * Clears the target and mode only. REPLACE_PANEL_STAUS keeps its last value.
	 */
	public void stopReplacePanel() {
		panelReplaceDeviceKeyId = -1;
		panelReplaceDevice = -1;
		panelReplaceMode = 0;
	}

	/**
	 * Wrapped with Collections.synchronizedList. setSignalFilterList swaps in whatever list the
	 * caller passes.
	 */
	List<SignalFilterContent> signalFilterList = Collections
			.synchronizedList(new ArrayList<SignalFilterContent>());

	public List<SignalFilterContent> getSignalFilterList() {
		return signalFilterList;
	}

	public void setSignalFilterList(List<SignalFilterContent> signalFilterList) {
		this.signalFilterList = signalFilterList;
	}

	/**
	 * Returns 0 when the info object for the current device type has not been set.
	 */
	public int getDevOEMID() {
		if (deviceType == LogicDef.DEVICE_MOBILE) {
			if (mobileDeviceInfo != null) {
				return mobileDeviceInfo.getOemID();
			}
		} else {
			if (ctrlDeviceInfo != null) {
				return ctrlDeviceInfo.getDevOEMID();
			}
		}
		return 0;
	}

	public boolean isDoingUpdate() {
		return isDoingUpdate;
	}

	public boolean isRestoring() {
		return isRestoring;
	}

	public void setRestoring(boolean isRestoring) {
		this.isRestoring = isRestoring;

	}

	public void setDoingUpdate(boolean isDoingUpdate) {
		this.isDoingUpdate = isDoingUpdate;
	}

	/**
	 * Creates the instance lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static SystemSetting getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SystemSetting();
		}
		return uniqueInstance;
	}

	private SystemSetting() {
	}

	/**
	 * Each server entry is added for both ports 3690 and 10090. When the hosts config has no IP
	 * this gives two addresses, otherwise four, with the host-name entries first. NetworkSetting
	 * receives both service flags, but Start runs only when startCommunication is true.
	 */
	public void init(Context context, boolean startCommunication, boolean serviceOnOff, boolean webServerOnOrff) {
		TuringCatHosts hosts = new TuringCatHosts(context);
		List<AddrInfo> srvAddrs = new ArrayList<AddrInfo>();
		
		srvAddrs.add(new AddrInfo(0, hosts.getDhHost(), (short) 3690, 0));
		srvAddrs.add(new AddrInfo(0, hosts.getDhHost(), (short) 10090, 0));
		
		if (hosts.getDhIp() != null) {
			srvAddrs.add(new AddrInfo(0, hosts.getDhIp(), (short) 3690, 0));
			srvAddrs.add(new AddrInfo(0, hosts.getDhIp(), (short) 10090, 0));
		}
		
		networkSetting = new NetworkSetting(srvAddrs, serviceOnOff, webServerOnOrff);
		if (startCommunication)
			networkSetting.Start();
	}

	/**
	 * networkSetting is assigned only in init, so init must have run before this call.
	 */
	public void unInit() {
		networkSetting.Stop();
	}

	public boolean isTestMode() {
		return isTestMode;
	}

	public void setTestMode(boolean isTestMode) {
		this.isTestMode = isTestMode;
	}

	public MobileDeviceInfo getMobileDeviceInfo() {
		return mobileDeviceInfo;
	}

	public void setMobileDeviceInfo(MobileDeviceInfo mobileDeviceInfo) {
		this.mobileDeviceInfo = mobileDeviceInfo;
	}

	public CtrlDeviceInfo getCtrlDeviceInfo() {
		return ctrlDeviceInfo;
	}

	public void setCtrlDeviceInfo(CtrlDeviceInfo ctrlDeviceInfo) {
		this.ctrlDeviceInfo = ctrlDeviceInfo;
	}

	public NetworkSetting getNetworkSetting() {
		return networkSetting;
	}

	/**
	 * A mobile device reports the controller it is bound to. Any other device type reports its own
	 * device ID. Both cases return 0 when the info object is unset.
	 */
	public int getCtrlId() {

		if (deviceType == LogicDef.DEVICE_MOBILE) {
			if (mobileDeviceInfo != null) {
				return mobileDeviceInfo.getBindCtrId();
			}
		} else {
			if (ctrlDeviceInfo != null) {
				return ctrlDeviceInfo.getDeviceID();
			}
		}
		return 0;
	}

	public UserStatusInfo getUserStatusInfo() {
		return userStatusInfo;
	}

	/**
	 * Also saves userID to preferences, so getUserId can still return it when no status object is
	 * held.
	 */
	public void setUserStatusInfo(UserStatusInfo userStatusInfo) {
		this.userStatusInfo = userStatusInfo;
		setUserId(userStatusInfo.userID);
	}

	public String getToken() {
		// The in-memory token is used when it is non-empty. Otherwise the token saved by setToken
		// is read, with "" as the default.
		return TextUtils.isEmpty(userToken) ? SPUtils.getPrefString("key_user_token", "") : userToken;
	}

	public void setToken(String token) {
		this.userToken = token;
		SPUtils.setPrefString("key_user_token", token);
	}

	/**
	 * Falls back to the id stored by setUserId, and to -1 when none was stored.
	 */
	public int getUserId() {
		if (userStatusInfo == null) {
			return SPUtils.getPrefInt("key_user_id", -1);
		}
		return userStatusInfo.userID;
	}

	public void setUserId(int userId) {
		SPUtils.setPrefInt("key_user_id", userId);

	}

	public CurrentUserConfig getCurrentUserConfig() {
		return currentUserConfig;
	}

	public void setCurrentUserConfig(CurrentUserConfig currentUserConfig) {
		this.currentUserConfig = currentUserConfig;
	}

	/**
	 * 获取 当前手机/平板 登录后 绑定部件的 版本信息
	 */
	public CtrlDeviceVerInfo getMbBindCtrlDeviceVerInfo() {
		return mbBindCtrlDeviceVerInfo;
	}

	/**
	 * 获取 当前手机/平板 登录后 绑定部件的 ShortSN
	 */
	public String getMbBindCtrlDeviceSN() {
		return mbBindCtrlDeviceVerInfo != null ? mbBindCtrlDeviceVerInfo.shortSN : null;
	}

	/**
	 * 获取 当前手机/平板 登录后 绑定部件的类型
	 */
	public int getMbBindCtrlDeviceType() {
		// Returns -1 when there is no bound info or when ProductUtil.ParseSN yields nothing. Parse
		// exceptions are logged and not rethrown.
		int devType = -1;
		if (mbBindCtrlDeviceVerInfo != null) {
			ProductInfo productInfo = null;
			try {
				productInfo = ProductUtil.ParseSN(mbBindCtrlDeviceVerInfo.shortSN);
			} catch (Exception e) {
				Logger.e("getMbBindCtrlDeviceType", e.getMessage());
			}
			if (productInfo != null) {
				devType = productInfo.devType;
			}
		}
		return devType;
	}

	public void setMbBindCtrlDeviceVerInfo(CtrlDeviceVerInfo bindCtrlDeviceVerInfo) {
		this.mbBindCtrlDeviceVerInfo = bindCtrlDeviceVerInfo;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getClnRole() {
		return clnRoleType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
		this.clnRoleType = getClnRoleByDevType(deviceType);
	}

	/** 设备类型映射到客户端角色, 未知类型返回 -1 */
	private int getClnRoleByDevType(int type) {
		// Several device types can share a role. For example, 0, 5 and 6 all map to 0, 3 maps to
		// 11, and any type outside 0–6, such as 7, stays -1.
		int role = -1;
		switch (type) {
		case 0:
		case 5:
		case 6:
			role = 0;
			break;
		case 1:
			role = 1;
			break;
		case 2:
			role = 2;
			break;
		case 3:
			role = 11;
			break;
		case 4:
			role = 12;
			break;
		}
		return role;

	}

	/**
	 * True only for DEVICE_CTRL and DEVICE_CTRL_RETAIL.
	 */
	public static boolean isControllerType(int type) {
		if (type == LogicDef.DEVICE_CTRL || type == LogicDef.DEVICE_CTRL_RETAIL) {
			return true;
		}else {
			return false;
		}
	}
	public boolean isControllerType(){
		return SystemSetting.isControllerType(this.deviceType);
	}

	/** 恢复频率设置 */
	public void restoreFrequenceSpot(short frequenceSpot) {
		// A spot of 0 is ignored. Otherwise the new spot is sent through CmdInterface.setCtrlMode
		// first, and the cached ctrlDeviceInfo value is updated after that.
		if (frequenceSpot != 0)
			if (this.ctrlDeviceInfo != null) {
				Logger.d("restore frequence old: " + this.ctrlDeviceInfo.getFrequencySpot() + " new: " + frequenceSpot);
				CmdInterface.instance().setCtrlMode(-1, (byte) 1, frequenceSpot);
				this.ctrlDeviceInfo.setFrequencySpot(frequenceSpot);
			}
	}
}
