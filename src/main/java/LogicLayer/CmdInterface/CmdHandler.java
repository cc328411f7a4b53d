/*
 * Receives server acknowledgements for commands this device sent, either as JSON objects or as
 * byte frames, and routes each one by its command code to a single handler method. Many handlers
 * only check errorCode, log a failure or parse the reply into local objects. Others write shared
 * state: the SystemSetting singleton (tokens, user status, device status), CommunicationService
 * connection policies for remote address slots 0 and 1, and DatabaseOperate tables for room types,
 * device types, situation commands, smart link rules and card packages. Controller start-up runs
 * as a chain: handleActivReq sends activation, handleActivAck calls handleLoginReq on success, and
 * handleLoginAck then requests offline messages, which handleGetOffLineMsgAck keeps fetching while
 * the server reports more. Paged list replies ask for their next page and pass this handler as the
 * callback.
 */
package LogicLayer.CmdInterface;

import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.CCDInfoMsg;
import Communication.ByteProtocol.CommonAckMsg;
import Communication.ByteProtocol.CtrlRSSIMsg;
import Communication.Common.AlwaysConnectPolicy;
import Communication.Common.DelayConnectPolicy;
import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.ActiveProfile;
import LogicLayer.Domain.AddressAreaInfo;
import LogicLayer.Domain.ApplianceDeviceSimpleInfo;
import LogicLayer.Domain.CardProfile;
import LogicLayer.Domain.CtrlDevLoginInfo;
import LogicLayer.Domain.CtrlDevRegistInfo;
import LogicLayer.Domain.CtrlNodeVersionInfo;
import LogicLayer.Domain.CtrlVersionInfo;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.DeviceVersionInfo;
import LogicLayer.Domain.KnobVersionInfo;
import LogicLayer.Domain.ProfileSet;
import LogicLayer.Domain.ProfileSetSimpleInfo;
import LogicLayer.Domain.ProfileTemplate;
import LogicLayer.Domain.ProfileTemplateSimpleInfo;
import LogicLayer.Domain.RoomProfile;
import LogicLayer.Domain.RoomProfileSimpleInfo;
import LogicLayer.Domain.RoomSimpleInfo;
import LogicLayer.Domain.SensorVersionInfo;
import LogicLayer.Domain.TriggerHeader;
import LogicLayer.Domain.TriggerTemplate;
import LogicLayer.Domain.TriggerTemplateHeader;
import LogicLayer.Domain.UserLoginAck;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;
import LogicLayer.services.MessageLocalCache;
import LogicLayer.services.MessageService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomTypeContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationCommandContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleSycer;
import com.android.turingcatlogic.smartlinkplus.bean.AtomIDBean;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;
import com.android.turingcatlogic.util.LangUtils;
import com.android.turingcatlogic.util.StringUtil;
import com.example.ryanlee.logiclayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理服务发着来的消息
 */
public class CmdHandler extends ICallBackHandler
{   
	
	/**
	 * Log tag passed to several Logger calls below; the login and bind handlers log under their
	 * own literal tags instead.
	 */
	public static final String TAG = "CmdHandler";

	/**
	 * JSON entry point. It returns false only when msg is null. When the base class claims the
	 * message it returns true at once. Otherwise it dispatches and returns ret, which stays true
	 * for every code, including unknown ones that fall to the default branch.
	 */
	@Override
	public boolean handleCallBack(short nCmd, JSONObject msg) {
		boolean ret = true;
		// The null check runs before the base class is asked, so neither super.handleCallBack nor
		// any case handler ever receives a null message from this path.
		if (msg == null)
		{
			Logger.fv("handleCallBack nullPointException", "cmd=" + nCmd);
			return false;
		}
		
		// The base class gets the first chance at every message. A code it accepts never reaches
		// the switch below, so a case added here for such a code would never run.
		if (super.handleCallBack(nCmd, msg))
		{
			return true;
		}
		
        // Each case maps one acknowledgement code to its handler. A new command needs its own case
        // here; without one it lands in default, which only logs a warning.
        switch(nCmd)
		{
		// Activation reply. On success the static handler stores the assigned controller ID and
		// starts the controller login, so this case opens the start-up chain.
		case CmdDef.CMD_REGLOGIN_CTRLDEV_ACTIVE_ACK:
			handleActivAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_REGIST_ACK:
			handleRegistAck(msg);
			break;
		// Controller login reply. This sets the connection token, status and connection policies,
		// and starts offline message sync and the version check.
		case CmdDef.CMD_REGLOGIN_CTRLDEV_LOGIN_ACK:
			handleLoginAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_LOGOUT_ACK:
			handleLogoutACK(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYINFO_ACK:
			handleQueryInfoACK(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_MODIFYINFO_ACK:
			handleModifyInfoACK(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_BINDUSER_ACK:
			handleBindUserACK(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_DISBINDUSER_ACK:
			handleDisbindUserACK(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYBINDUSER_ACK:
			handleQueryBindUserACK(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_REGIST_ACK:
			handleUserRegistAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_MODIFY_ACK:
			handleUserModifyAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_QUERYINFO_ACK:
			handleQueryUserInfoAck(msg);
			break;
		// Mobile user login reply. It is distinct from the controller login above and updates
		// MobileDeviceInfo instead of CtrlDeviceInfo.
		case CmdDef.CMD_REGLOGIN_USERMB_LOGIN_ACK:
			handleUserLoginAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USERMB_LOGOUT_ACK:
			handleUserLogoutAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_QUERYBIND_ACK:
			handleQueryBindAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_BINDMB_ACK:
			handleBindUserAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_DISBINDMB_ACK:
			handleDisbindUserAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_GET_SMSIDENT_ACK:
			handleGetSMSIdentifyAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_USER_RETRIEVE_PSW_ACK:
			handleRetrievePasswordAck(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_GET_QQSN_ACK:
			handleGetQQSNInfo(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_SET_QQSN_ACK:
			handleSetQQSNInfo(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_REFRESH_USER_TOKEN_ACK:
			handleRefreshToken(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERY_USERSTATUS_ACK:
			handleQueryUserStatus(msg);
			break;
		case CmdDef.CMD_REGLOGIN_CTRLMB_LANG_CHANGED_ACK:
			handleLanguageChangedAck(msg);
			break;
		case CmdDef.CMD_UPGRADE_GET_SOFT_VERSION_ACK:
			handleGetSoftVersion(msg);
			break;

		case CmdDef.CMD_DSWITCH_CTR_IMPORTANT_REPORT_ACK:
			handleImportantReportAck(msg);
			break;
		case CmdDef.CMD_GET_ROOM_PROFILE_ACK:   //获取房间或全家情景模式
			handleGetRoomProfileAck(msg);
			break;
		case CmdDef.CMD_SET_ROOM_PROFILE_ACK:
			handleSetRoomProfileAck(msg);
			break;
		case CmdDef.CMD_DELETE_ROOM_PROFILE_ACK:
			handleDeleteRoomProfileAck(msg);
			break;
		case CmdDef.CMD_SWITCH_ROOM_PROFILE_ACK:
			handleSwitchRoomProfileAck(msg);
			break;
		case CmdDef.CMD_GET_ALL_PROFILE_ACK:
			handleGetAllProfileAck(msg);
			break;
		case CmdDef.CMD_SET_ALL_PROFILE_ACK:
			handleSetAllProfileAck(msg);
			break;
		case CmdDef.CMD_GET_PROFILE_LIST_ACK:
			handleGetAllProfileListAck(msg);
			break;
		case CmdDef.CMD_SET_PROFILE_LIST_ACK:
			handleSetAllProfilesList(msg);
			break;
		case CmdDef.CMD_GET_RROFILE_SET_ACK:
			handleGetProfileSetAck(msg);
			break;
		// A literal code is used here instead of a CmdDef constant. If a constant with the same
		// value also appears as a label in this switch, Java rejects the duplicate case label at
		// compile time.
		case 22038:
			handleSetProfileSetAck(msg);
			break;
		case CmdDef.CMD_DELETE_RROFILE_SET_ACK:
			handleDeleteProfileSetAck(msg);
			break;
		case CmdDef.CMD_SWITCH_RROFILE_SET_ACK:
			handleSwitchProfileSetAck(msg);
			break;
		case CmdDef.CMD_GET_RROFILE_TEMPLATE_ACK:
			handleGetProfileTemplateAck(msg);
			break;
		case CmdDef.CMD_SET_RROFILE_TEMPLATE_ACK:
			handleSetProfileTemplateAck(msg);
			break;
		case CmdDef.CMD_GET_ALL_RROFILE_SET_ACK:
			handleGetAllProfileSetAck(msg);
			break;
		case CmdDef.CMD_SET_ALL_RROFILE_SET_ACK:
			handleSetAllProfileSetAck(msg);
			break;
		case CmdDef.CMD_GET_RROFILE_SET_LIST_ACK:
			handleGetAllProfileSetListAck(msg);
			break;
		case CmdDef.CMD_GET_ALL_RROFILE_TEMPLATE_ACK:
			handleGetAllProfileTemplate(msg);
			break;
		case CmdDef.CMD_GET_RROFILE_TEMPLATE_LIST_ACK:
			handleGetProfileTemplateList(msg);
			break;
		case CmdDef.CMD_GET_ACTIVE_RROFILE_ACK:
			handleGetActiveProfile(msg);
			break;
		case CmdDef.CMD_GET_ONE_DEVICE_ACK:
			handleGetOneDeviceAck(msg);
			break;
		case CmdDef.CMD_SET_ONE_DEVICE_ACK:
			handleSetOneDeviceAck(msg);
			break;
		case CmdDef.CMD_DELETE_ONE_DEVICE_ACK:
			handleDeleteOneDeviceAck(msg);
			break;
		case CmdDef.CMD_SWITCH_DEVICE_STATE_ACK:
			handleSwitchDeviceStateAck(msg);
			break;
		case CmdDef.CMD_GET_ALL_DEVICE_ACK:
			handleGetAllDeviceAck(msg);
			break;
		case CmdDef.CMD_SET_ALL_DEVICE_ACK:
			handleSetAllDeviceAck(msg);
			break;
		case CmdDef.CMD_GET_DEVICE_LIST_ACK:
			handleGetAllDeviceListAck(msg);
			break;
		case CmdDef.CMD_SWITCH_SIMPLE_DEVICE_STATE_ACK:
			handleSwitchSimpleDeviceStateAck(msg);
			break;
		case CmdDef.CMD_SET_DEVICE_LIST_ACK:
			handleSetAllDeviceListAck(msg);
			break;
		case CmdDef.CMD_GET_ONE_ROOM_ACK:
			handleGetOneRoomAck(msg);
			break;
		case CmdDef.CMD_SET_ONE_ROOM_ACK:
			handleSetOneRoomAck(msg);
			break;
		case CmdDef.CMD_DELETE_ONE_ROOM_ACK:
			handleDeleteOneRoomAck(msg);
			break;
		case CmdDef.CMD_GET_ALL_ROOM_ACK:
			handleGetAllRoomAck(msg);
			break;
		case CmdDef.CMD_SET_ALL_ROOM_ACK:
			handleSetAllRoomAck(msg);
			break;
		case CmdDef.CMD_GET_ROOM_LIST_ACK:
			handleGetAllRoomListAck(msg);
			break;
		case CmdDef.CMD_GET_TRIGGER_TEMPLATE_ACK:
			handleGetTriggerTemplateAck(msg);
			break;
		case CmdDef.CMD_SET_TRIGGER_TEMPLATE_ACK:
			handleSetTriggerTemplateAck(msg);
			break;
		case CmdDef.CMD_GET_SMARTLINK_ACK:
			handleGetSmartLinkAck(msg);
			break;
		case CmdDef.CMD_SET_SMARTLINK_ACK:
			handleSetSmartLinkAck(msg);
			break;
		case CmdDef.CMD_DELETE_SMARTLINK_ACK:
			handleDeleteSmartLinkAck(msg);
			break;
		case CmdDef.CMD_GET_TRIGGER_TEMPLATE_LIST_ACK:
			handleGetTriggerTemolateList(msg);
			break;
		case CmdDef.CMD_GET_TRIGGER_TEMPLATE_HEADER_ACK:
			handleGetTriggerTemolateHeader(msg);
			break;
		case CmdDef.CMD_GET_SMARTLINK_HEADER_ACK:
			handleGetSmartLinkHeader(msg);
			break;
		case CmdDef.CMD_SET_TRIGGER_TEMPLATE_HEADER_ACK:
			handleSetTriggerHeader(msg);
			break;
		case CmdDef.CMD_GET_ALL_SMARTLINK_ACK:
			handleGetAllSmartLinkAck(msg);
			break;
		case CmdDef.CMD_SET_ALL_SMARTLINK_ACK:
			handleSetAllSmartLinkAck(msg);
			break;
		case CmdDef.CMD_GET_SMARTLINK_LIST_ACK:
			handleGetSmartLinkIDListAck(msg);
			break;
		case CmdDef.CMD_ADD_SMARTLINK_ACK:
			handleAddSmartLinkAck(msg);
			break;
		case CmdDef.CMD_ADD_CARD_PACKAGE_ACK:
			handleAddCardPackageAck(msg);
			break;
		case CmdDef.CMD_GET_CARD_PACKAGE_ACK:
			handleGetCardPackageAck(msg);
			break;
		case CmdDef.CMD_GET_IRDATA_URL_ACK:
			handleGetIRDataUrlAck(msg);
			break;
		case CmdDef.CMD_UPLOAD_INFRARED_LEARN_ACK:
			handleUploadIRLearnAck(msg);
			break;
		case CmdDef.CMD_RECOGNIZE_INFRARED_CODE_ACK:
			handleRecongnizeIRCodeAck(msg);
			break;
		case CmdDef.CMD_UPLOAD_REMOTE_CONTROL_OPERATION_ACK:
			handleUploadRemoteControlOperation(msg);
			break;
		case CmdDef.CMD_DELETE_CARD_PACKAGE_ACK:
			handleDeleteCardPackageAck(msg);
			break;
		case CmdDef.CMD_CET_CARD_PACKAGE_LIST_ACK:
			handleGetCardPackageListAck(msg);
			break;
		// Both delay-defence replies are logged and otherwise ignored. They still count as
		// handled, because ret stays true.
		case CmdDef.CMD_GET_DELAY_DEFENCE_ACK:
			Logger.d(TAG, "获取离家布防回调");
			
			break;
		case CmdDef.CMD_SET_DELAY_DEFENCE_ACK:
			Logger.d(TAG, "设置离家布防回调");
			
			break;
		case CmdDef.CMD_GET_ENVIROMENT_STATE_ACK:
			handleGetEnviromentState(msg);
			break;
		case CmdDef.CMD_REPORT_CTRLSERVER_MSG_ACK:
			handleStopAlarm(msg);
			break;
		// Another literal case code, routed to handleSetLanguage. The duplicate-label rule noted
		// for the other literal applies here too.
		case 22120:
			handleSetLanguage(msg);   
			break;
		case CmdDef.CMD_GET_MONITOR_STATUS_ACK:
			handleGetMonitorStatus(msg);
			break;
			
		case CmdDef.CMD_SET_MONITOR_STATUS_ACK:
			handleSetMonitorStatus(msg);
			break;
			
		case CmdDef.CMD_GET_ROOM_TYPE_LIST_ACK:
			handleGetRoomTypeList(msg);
			break;

			
		case CmdDef.CMD_GET_DEVICE_TYPE_LIST_ACK:
			handleGetDeviceTypeList(msg);
			break;
		// The device-state reply reads the nested deviceState object and, for air-conditioner
		// types, the top-level state object.
		case CmdDef.CMD_GET_DEVICES_STATE_ACK: //get air conditional machine stable ack
			handleGetDeviceStateAck(msg);
			break;
		case CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE_ACK: //set air conditional machine state ack
			handleChangeAirConditionalStable(msg);
			break;

		// The whole reply is logged before the handler writes situation command rows for the room
		// in the message.
		case CmdDef.GET_SWITCH_ROOM_PROFILE_DETAILS_ACK:
			//特殊情况:切换房间情景模式返回数据
			Logger.d("morgan", "房间:   json: "+msg.toString());
			handleGetSwitchRoomProfileDetails(msg);
			break;


		// The whole-house variant of the case above; its handler writes rows under room ID 0.
		case CmdDef.GET_SWITCH_PROFILESET_DETAILS_ACK:
			//特殊情况:切换全宅情景模式返回数据
			Logger.d("morgan", "全家:   json: "+msg.toString());
			handleGetSwitchProfileSetDetails(msg);
			break;
			
		// These two report acknowledgements are accepted with no action. Because they have cases,
		// they do not hit the default warning.
		case CmdDef.REPORT_SWITCH_OF_PROFILE_ACK:
			
			break;
		case CmdDef.REPORT_SWITCH_PROFILESET_ACK:
			break;
			
		// Two handlers run in order for the version-info reply: the first parses versionInfo on
		// success, and the second only logs a nonzero errorCode. A failed reply is therefore
		// logged twice, once under each handler's name.
		case CmdDef.CMD_REGLOGIN_GETDEV_VERSION_INFO_REQ_ACK:
			handGetDeviceInfoFromCloud(msg);
			handleChangeAirConditionalStable(msg);
			break;
			
		// Three acknowledgements are routed here to handlers with empty bodies, so nothing is done
		// beyond marking them handled.
		case CmdDef.CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_ACK:
			handleCtrlSdpBack(msg);
			break;
		case CmdDef.CMD_REGLOGIN_P2P_GET_TURN_SERVER_USER_INFO_ACK:
			handleIceUserInfo(msg);
			break;
		case CmdDef.CMD_REGLOGIN_GET_ONETIME_ACK:
			handleOneTimeToken(msg);
			break;
		case CmdDef.CMD_SET_SMART_PLUG_INFO_ACK:
			handleSetSmartPlugBack(msg);
			break;
		case CmdDef.CMD_SYN_MUSIC_LIST_ACK:
			receiveMusicList(msg);
			break;
		case CmdDef.CMD_PLAY_MUSIC_LIST_ACK:
			playMusicAck(msg);
			break;
		// The two soft-update codes share handleUpdateMsg, and the two silent-update codes below
		// share handleSilentAck. Each pair is processed identically.
		case CmdDef.CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_MSG_ACK:
			handleUpdateMsg(msg);
			break;
		case CmdDef.CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_CTRL_ACK:
			handleUpdateMsg(msg);
			break;
		case CmdDef.CMDCODE_RESERVED_FOR_CTRL_SILENT_UPDATE_ACK:
			handleSilentAck(msg);
			break;
		case CmdDef.CMDCODE_RESERVED_FOR_SILENT_UPDATE_ACK:
			handleSilentAck(msg);
			break;
		// Offline message batches: the handler feeds each message to MessageService and requests
		// the next batch while usContinueFlg is positive.
		case CmdDef.CMD_MAIN_GET_OFFLINEMSG_DOWN_ACK:
			handleGetOffLineMsgAck(msg);
			break;
		// Unknown codes are only logged. The method still returns true for them.
		default:
			Logger.w("Undefined ACK !" + nCmd);
			break;
		}
		
		return ret;
	}


	/**
	 * Byte-frame entry point. Unlike the JSON variant, it returns nothing, does not consult the
	 * base class, and drops unknown codes silently. pos is the offset where the payload starts and
	 * is passed unchanged to each frame parser.
	 */
	@Override
	public void handleCallBack(short nCmd, byte[] data, int pos)
	{
		// A null frame is ignored, so the frame parsers below can assume a non-null array.
		if (data == null)
		{
			return;
		}
				
		switch(nCmd)
		{
		case ByteMsgDef.BYTEMSG_CC_SETMODE_ACK:
			handleSetModeAck(data, pos);
			break;
		case ByteMsgDef.BYTEMSG_CC_SYNCDEV_ACK:
			handleSyncDevAck(data, pos);
			break;
		case ByteMsgDef.BYTEMSG_CC_CTRL_ACK:
			handleCtrlDevAck(data, pos);
			break;
		case ByteMsgDef.BYTEMSG_CC_GETSN_ACK:
			handleGetSNAck(data, pos);
			break;
		case ByteMsgDef.BYTEMSG_CC_SETDISTANCE_OPEN_FLAG_ACK:
			handleSetDistanceOpenFlagAck(data, pos);
			break;
		case ByteMsgDef.BYTEMSG_CC_GET_CTRL_RSSI_ACK:
			handleGetCtrlRSSIAck(data, pos);
			break;
		case ByteMsgDef.BYTEMSG_CC_SENSOR_RPT_DATA_ACK:
			handleSensorRptDataAck(data, pos);
			break;
		default:
			break;
		}
	}

    /**
     * Static, so it can be called outside the dispatcher. errorCode is read with optInt, which
     * defaults to 0, so a reply with no errorCode is treated as success. On success every element
     * of roomTypesArray becomes a RoomTypeContent and the whole list goes to the database in one
     * update. The array must be present: only JSONException is caught here.
     */
    public static void handleGetRoomTypeList(JSONObject msg) {
        try {
            int errorCode = msg.optInt("errorCode");
            if(errorCode == 0){
            	// Starts at 0, so an empty array stores a modify time of 0 in preferences.
            	long modifyTime = 0;
                JSONArray jsonArray = msg.optJSONArray("roomTypesArray");
                List<RoomTypeContent> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.optString("name");
                    int type = jsonObject.optInt("type");
                    // Overwritten on every pass, so the stored value comes from the last element
                    // rather than the largest. For example, times 100, 250 and 180 store 180.
                    modifyTime = jsonObject.optLong("modifyTime");
                    RoomTypeContent roomTypeContent = new RoomTypeContent(type, name, modifyTime);
                    list.add(roomTypeContent);
                }
                //更新
                DatabaseOperate.instance().roomTypeUpdate(list);
                SPUtils.setPrefLong("key_room_type_modify_time", modifyTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as handleGetRoomTypeList but reads devicesTypesArray into DeviceDictContent rows.
     * A missing errorCode counts as success, and the array must be present when errorCode is 0.
     */
    public static void handleGetDeviceTypeList(JSONObject msg) {
        try {
            int errorCode = msg.optInt("errorCode");
            if(errorCode == 0){
            	long modifyTime = 0;
                JSONArray jsonArray = msg.optJSONArray("devicesTypesArray");
                List<DeviceDictContent> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int  deviceDictId = jsonObject.optInt("deviceDictId");
                    String deviceDictName = jsonObject.optString("deviceDictName");
                    int type = jsonObject.optInt("type");
                    String typeName = jsonObject.optString("typeName");
                    int subType = jsonObject.optInt("subType");
                    String subTypeName = jsonObject.optString("subTypeName");
                    int advisePlugin = jsonObject.optInt("advisePlugin");
                    int adviseControl = jsonObject.optInt("adviseControl");
                    int breakIn = jsonObject.optInt("breakIn");
                    int breakInDefault = jsonObject.optInt("breakInDefault");
                    modifyTime = jsonObject.optLong("modifyTime");
                    // Ten fields go into each dictionary row. modifyTime is not part of the row
                    // and is kept only for the preference written after the loop.
                    DeviceDictContent deviceDictContent = new DeviceDictContent(deviceDictId,deviceDictName,type,typeName,subType,subTypeName,advisePlugin,adviseControl,breakIn,breakInDefault);
                    list.add(deviceDictContent);
                }

                // The modify time is stored before the rows are written, which is the reverse of
                // the order in handleGetRoomTypeList. If deviceTypeUpdate throws here, the
                // preference has already advanced.
                SPUtils.setPrefLong("key_device_type_modify_time", modifyTime);

                //更新
                DatabaseOperate.instance().deviceTypeUpdate(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Logs the inherited m_nCmd in lowercase hex without padding; for example, 4096 prints as
	 * "timeout 0x1000". No retry is made here.
	 */
	@Override
	public void handleTimeOut()
	{
		Logger.d("timeout 0x" + Integer.toHexString(m_nCmd));
	}
	
	/************************************************************************/
	/* 激活相关                                                             */
	/************************************************************************/
	
	/**
	 * 发起激活请求 
	 */
	public static void handleActivReq(){
		
		// Sends activation using the controller's private SN, OEM ID and network address area from
		// SystemSetting. The reply arrives as CMD_REGLOGIN_CTRLDEV_ACTIVE_ACK and is handled by
		// handleActivAck.
		String ctrlSNCode = SystemSetting.getInstance().getCtrlDeviceInfo().getPrivateSN();
		int oemID = SystemSetting.getInstance().getCtrlDeviceInfo().getDevOEMID();
		AddressAreaInfo m_AddressAreaInfo = SystemSetting.getInstance().getNetworkSetting().getAddressAreaInfo();
		CmdInterface.instance().active(ctrlSNCode, m_AddressAreaInfo, oemID);
	}
	
	/**
	 * 处理激活的应答
	 */
	public static void handleActivAck(JSONObject msg)
	{
		// Public and static, so msg is null-checked here even though the dispatcher has already
		// filtered null. Only JSONException is caught; other exceptions, including any thrown by
		// handleLoginReq, reach the caller.
		try
		{
			if (msg != null && msg.has("errorCode"))
			{
				// getInt throws JSONException for a value that is not a number. The exception is
				// caught below and no state changes.
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
					// uiCtrlID is required on success. If it is missing, the catch below is
					// reached before the device ID or status is touched and before login starts.
					int uiCtrlID = msg.getInt("uiCtrlID");
					CtrlDeviceInfo ctrlInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
					ctrlInfo.setDeviceID(uiCtrlID);
					// The device ID must be stored before handleLoginReq runs, because the login
					// request reads getDeviceID() into uiCtrlID. Status 2 is also the value the
					// login failure paths restore.
					ctrlInfo.setStatus(2);
					
					//激活成功，登陆主控
					handleLoginReq();
				}
				else
				{
					// Only these two error codes remove remote address slot 0, and slot 1 only on
					// a controller-type device. Any other nonzero code leaves connections and
					// status untouched.
					if(nRet == -10018
							|| nRet == -10034)
					{
						//关闭公网的连接
						CommunicationService.getInstance().removeAddr(0);
						if (SystemSetting.getInstance().isControllerType())
						{
							CommunicationService.getInstance().removeAddr(1);
						}
					}
				}
			}
			
		} catch (JSONException e)
		{
			
			e.printStackTrace();
		}

	}
	
	/************************************************************************/
	/* 注册相关                                                             */
	/************************************************************************/
	/**
	 * 注册应答
	 * @param msg
	 */
	private void handleRegistAck(JSONObject msg)
	{
		try
		{
			if (!msg.has("errorCode"))
			{
				return;
			}
			
			int nRet = msg.getInt("errorCode");
			if (nRet != 0)
			{
				//失败处理
				Logger.d("handleRegistAck failed " + nRet);
				return;
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/************************************************************************/
	/* 登录相关                                                             */
	/************************************************************************/
	/**
	 * 发起登录请求 
	 */
	public static void handleLoginReq()
	{
		// Builds the full controller login request from SystemSetting, Android system services and
		// the database, then sends it. Nothing here is caught, so exceptions propagate to the
		// caller. Its reply is processed by handleLoginAck.
		CtrlDevLoginInfo devLoginInfo = new CtrlDevLoginInfo();
		CtrlDeviceInfo ctrlInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		devLoginInfo.ctrlSNCode = ctrlInfo.getPrivateSN();
		devLoginInfo.uiCtrlID = ctrlInfo.getDeviceID();
		
		// The login type is fixed at 1 for controller logins built here.
		devLoginInfo.usLoginType = 1;
		
		devLoginInfo.iSrcIp = SystemSetting.getInstance().getNetworkSetting().getSrcIP();
		
		String strIp = SystemSetting.getInstance().getNetworkSetting().getCurrentIP();
		// Ip2Int is applied first to the dotted string and then again to the resulting int. The
		// value sent is the output of the int overload.
		int ip = BytesUtil.Ip2Int(strIp);
		devLoginInfo.iLANIp = BytesUtil.Ip2Int(ip);
		
		// The locale's country code, not its language code, is mapped to the language ID; the same
		// lookup is used in handleUserLoginReq.
		String locale = App.context.getResources().getConfiguration().locale.getCountry();
		int langId = LangUtils.getLangId(locale);
		devLoginInfo.uiCtrlLangID = langId;

		// "wifi" is the string value of Context.WIFI_SERVICE, so this returns the platform
		// WifiManager.
		WifiManager wifiManager = (WifiManager) App.context.getSystemService("wifi");
		if(wifiManager.isWifiEnabled()){//wifi连接

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The SSID is left unset when Wi-Fi is disabled, when there is no connection info, or
			// when getSSID returns exactly "0x". replaceAll strips every double quote, so
			// "\"Home\"" becomes "Home".
			if(wifiInfo != null && !"0x".equals(wifiInfo.getSSID()) ){
				devLoginInfo.ssid = wifiInfo.getSSID().replaceAll("\"", "");
			}
		}

		DeviceVersionInfo versionInfo = new DeviceVersionInfo();
		// The serial field sent is the last 12 characters of the device serial number; for
		// "ABCD1234567890EF" that is "1234567890EF". A serial shorter than 12 characters makes
		// substring throw before anything is sent.
		versionInfo.ctrlVersionInfo = new CtrlVersionInfo(ctrlInfo.getDeviceID(),ctrlInfo.getSoftProductionVer(),ctrlInfo.getSystemProductionVer(),ctrlInfo.getHardProductionVer(),
				ctrlInfo.getRf433Version(),ctrlInfo.getMACAddress(),ctrlInfo.getDeviceSeriaNum().substring(ctrlInfo.getDeviceSeriaNum().length() - 12),ctrlInfo.getFrequencySpot());

		List<SensorVersionInfo> sensorVersionInfos = new ArrayList<>();
		List<SensorDevInfo> deviceLists = ctrlInfo.getSensorDevInfoList();
		// One entry is added per sensor known to CtrlDeviceInfo, with its numeric device ID
		// converted to a string.
		for(SensorDevInfo info : deviceLists){
			SensorVersionInfo sensorVersionInfo = new SensorVersionInfo(info.getSensorType(),String.valueOf(info.getDeviceID()),info.getSoftVersion(),info.getHardVersion(),info.getAerialVer());
			sensorVersionInfos.add(sensorVersionInfo);
		}
		versionInfo.sensorVersionInfos = sensorVersionInfos;


		List<CtrlNodeVersionInfo> ctrlNodeVersionInfos = new ArrayList<>();
		// Controller nodes come from the database. An empty aerialVersion is sent as 0; any other
		// value must parse as an integer, or NumberFormatException aborts the login request.
		List<CtrlNodeContent> cctrlNodeContents = DatabaseOperate.instance().queryAllCtrlNodes();

		for(CtrlNodeContent ctrlNodeContent : cctrlNodeContents){
			CtrlNodeVersionInfo nodeVersionInfo = new CtrlNodeVersionInfo(ctrlNodeContent.deviceID,""+ctrlNodeContent.softVersion,ctrlNodeContent.systemVersion,ctrlNodeContent.nodeVersion,ctrlNodeContent.hardVersion,
					ctrlNodeContent.mac,ctrlNodeContent.deviceSN,TextUtils.isEmpty(ctrlNodeContent.aerialVersion) ? 0 : Integer.parseInt(ctrlNodeContent.aerialVersion));
			ctrlNodeVersionInfos.add(nodeVersionInfo);
		}
		versionInfo.nodeVersionInfos = ctrlNodeVersionInfos;


		List<KnobVersionInfo> knobVersionInfos = new ArrayList<>();
		// Knob versions need two sources: the knob appliance rows in the database and the
		// in-memory knob map keyed by SN. A database knob with no map entry is left out of the
		// request.
		Map<String, KnobDevInfo> mapKnobDevInfo = ctrlInfo.getAllKnobDevInfo();
		List<SensorApplianceContent> knobApplicanContents = DatabaseOperate.instance().applianceQueryByType(SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB);
		for(SensorApplianceContent applianceContent : knobApplicanContents){
			KnobDevInfo info = mapKnobDevInfo.get(applianceContent.SN);
			if(info != null){
				KnobVersionInfo knobVersionInfo = new KnobVersionInfo(applianceContent.SN,info.getSoftVersion(),info.getSystemVersion(),info.getHardVersion());
				knobVersionInfos.add(knobVersionInfo);
			}
		}
		versionInfo.knobVersionInfos = knobVersionInfos;
		devLoginInfo.versionInfo = versionInfo;

		// The request is sent only after all four version lists are filled, so the server receives
		// one complete snapshot.
		CmdInterface.instance().login(devLoginInfo);
	}
	
	/**
	 * 发起用户登录请求
	 */
	public static void handleUserLoginReq()
	{
		// Mobile user login. A cached login (manual login) takes priority over the stored one
		// (automatic login). The request is skipped when the chosen user name is empty.
		Logger.i("|MBLOGIN| ", "handleUserLoginReq");
		CurrentUserConfig currentUser = SystemSetting.getInstance().getCurrentUserConfig();
		UserLoginInfo userLoginInfo = SystemSetting.getInstance().getCurrentUserConfig().getCatchUserLoginInfo();
		if (userLoginInfo == null)
		{
			//自动登录
			userLoginInfo = currentUser.getUserLoginInfo();
			Logger.i("|MBLOGIN| ", "handleUserLoginReq auto ");
		}
		else
		{
			//手动登录
			Logger.i("|MBLOGIN| ", "handleUserLoginReq manural ");
		}
		if (TextUtils.isEmpty(userLoginInfo.getUserName()))
		{
			Logger.i("|MBLOGIN| ", "handleUserLoginReq cancle ");
			return;
		}
		
		String locale = App.context.getResources().getConfiguration().locale.getCountry();
		int langId = LangUtils.getLangId(locale);
		// The language ID is written into the same UserLoginInfo instance held by the user config,
		// so the stored object is changed as well as the request.
		userLoginInfo.setUiMbLangID(langId);
		CmdInterface.instance().userLogin(userLoginInfo);
	}
	
	/**
	 * 登录应答
	 */
	private void handleLoginAck(JSONObject msg)
	{
		// The null check lets this method be called outside the dispatcher; without errorCode
		// nothing happens, not even checkCtrlStatus.
		if (msg == null)
		{
			return;
		}
		
		try
		{
			Logger.d("quinn", "handleLoginAck");
			
			if (msg.has("errorCode") )
			{
				int nRet = msg.getInt("errorCode");
				Logger.i("|MBLOGIN| ", "handleLoginAck errorCode " + nRet);
				if (nRet == 0)
				{
					//登录成功
					SystemSetting.getInstance().getCtrlDeviceInfo().setConnectToken(msg.getString("token"));//获取并设置token
					
					JSONObject jsonStatus = msg.getJSONObject("userStatus");
					UserStatusInfo userStatus = new UserStatusInfo();
					// Stored user status is replaced only when formJson reports a successful
					// parse.
					if (userStatus.formJson(jsonStatus))
					{
						SystemSetting.getInstance().setUserStatusInfo(userStatus);
					}
					CtrlDeviceInfo ctrlInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
					// Status 3 is set before the local message cache is consumed and offline
					// messages are requested. The offline reply comes back to
					// handleGetOffLineMsgAck with the controller's device ID.
					ctrlInfo.setStatus(3);
					MessageLocalCache.getInstance().consume();
					
					//发送离线消息同步
					CmdInterface.instance().getCtrlOffLineMessage(ctrlInfo.getDeviceID());
					// The login broadcast is skipped without an application context, but the steps
					// after it still run.
					if(App.context != null){
						Intent intent = new Intent();
						intent.setAction("com.turingcat.ctr.login");
						App.context.sendBroadcast(intent);
					}
					
					//主控正常登录后，查询新的固件版本
					UpdateManager.instance().checkVersions();
					//主控登录成功后，查询插座门槛
					if(!SystemSetting.getInstance().getCtrlDeviceInfo().getShouldRestoreDevices())
						CmdInterface.instance().queryOutletThreshold();
					
					//登录成功后，保证通道恢复畅通
					CommunicationService.getInstance().updateRemoteAddrPolicy(0, new AlwaysConnectPolicy());
					CommunicationService.getInstance().updateRemoteAddrPolicy(1, new AlwaysConnectPolicy());
					
				}
				else if(nRet == ErrorDef.ERR_SN_REPEAT){
					// Repeated SN: slot 0 is removed and slot 1 stays always-connect on a
					// controller. Status is not changed in this branch, and the callback thread is
					// blocked for 5000 ms before the toast appears.
					CommunicationService.getInstance().removeAddr(0);
					if (SystemSetting.getInstance().isControllerType())
					{
						CommunicationService.getInstance().updateRemoteAddrPolicy(1, new AlwaysConnectPolicy());
					}
					Logger.d(TAG,"error:"+nRet);
					Thread.sleep(5000);
					ToastUtils.getInstance().showToast(App.context, R.string.login_sn_repeat, 1);
				}
				else
				{
					//登录失败
					SystemSetting.getInstance().getCtrlDeviceInfo().setStatus(2);
					
					//公网连接改为按策略
					if (ErrorDef.ERR_DELAY_LOGIN == nRet) //登录失败，使用无策略通道
					{
						// Delayed login: both slots get the delay policy and socket 0 is closed.
						// On a controller the later call puts slot 1 back to always-connect, so
						// order matters; on other devices slot 1 keeps the delay policy.
						CommunicationService.getInstance().updateRemoteAddrPolicy(0, new DelayConnectPolicy());
						CommunicationService.getInstance().updateRemoteAddrPolicy(1, new DelayConnectPolicy());
						CommunicationService.getInstance().closeSocket(0);
						if (SystemSetting.getInstance().isControllerType())
						{
							//提升share优先级
							CommunicationService.getInstance().updateRemoteAddrPolicy(1, new AlwaysConnectPolicy());
						}
					}
					else 
					{
						//其他情况，需要恢复
						//公网连接改为长连接
						CommunicationService.getInstance().updateRemoteAddrPolicy(0, new AlwaysConnectPolicy());
						// Any other failure restores slot 0 to always-connect, plus slot 1 on
						// controllers, after status has been set back to 2.
						if (SystemSetting.getInstance().isControllerType())
						{
							CommunicationService.getInstance().updateRemoteAddrPolicy(1, new AlwaysConnectPolicy());
						}
					}
				}
				
				// Runs after every branch once errorCode is present, including after the 5-second
				// sleep of the repeated-SN branch. It does not run if errorCode is absent or an
				// exception is thrown earlier.
				App.checkCtrlStatus();
				
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * Logout reply: a nonzero code is logged, and neither state nor connections are touched.
	 */
	private void handleLogoutACK(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet != 0)
				{
					Logger.d("handleLogoutACK failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/************************************************************************/
	/* 查询相关                                                             */
	/************************************************************************/
	/**
	 * 查询应答
	 * @param msg
	 */
	private void handleQueryInfoACK(JSONObject msg)
	{
		// A nonzero code returns early. A missing errorCode still proceeds to the parse below.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet != 0)
				{
					Logger.d("handleQueryInfoACK failed " + nRet);
					return;
				}
			}
  
			// Parsing happens inside the CtrlDevRegistInfo constructor from the whole message. A
			// JSON error there is caught and printed.
			CtrlDevRegistInfo registInfo = new CtrlDevRegistInfo(msg);
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/************************************************************************/
	/* 修改相关                                                             */
	/************************************************************************/
	/**
	 * 修改应答
	 */
	private void handleModifyInfoACK(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("handleModifyInfoACK failed " + nRet);
					return;
				}
			}
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/************************************************************************/
	/* 绑定相关                                                             */
	/************************************************************************/
	/**
	 * 绑定应答
	 */
	private void handleBindUserACK(JSONObject msg)
	{
		// A missing errorCode is treated like success. On failure, a controller-type device sets
		// bindStatus to 0 in the stored status and broadcasts a status change. On success, the
		// first_bind flag is cleared, the token and user status are stored, and controllers
		// broadcast bindStatus 1.
		try
		{
			Logger.d("quinn", "enter handleBindUserACK");
			if (msg.has("errorCode"))
			{
				Logger.d("quinn", "enter handleBindUserACK has errorCode");
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("quinn", "enter handleBindUserACK failed");
					Logger.d("handleBindUserACK failed " + nRet);
					
					//绑定失败，在家主控时更新状态
					if (SystemSetting.getInstance().isControllerType())
					{
						// The stored status is changed in place, so every holder of this
						// UserStatusInfo sees bindStatus 0 before the broadcast goes out.
						UserStatusInfo userStatus = SystemSetting.getInstance().getUserStatusInfo();
						if (userStatus != null && userStatus.ctrlStatus != null)
						{
							userStatus.ctrlStatus.bindStatus = 0;
						}
						
						Intent intent = new Intent();
						intent.setAction("com.android.turingcat.ctrl.statuschange");
						intent.putExtra("ctrlID", SystemSetting.getInstance().getCtrlId());
						intent.putExtra("status", 1);
						intent.putExtra("bindStatus", 0);
						App.context.sendBroadcast(intent);
					}
					return;
				}
			}
			
			//绑定成功，更新绑定状态，发个广播
			//更新绑定标识
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);

			Editor ed = sp.edit();
			ed.putBoolean("first_bind", false);
			// commit writes synchronously, so first_bind is already false in storage when the
			// token below is read.
			ed.commit();
			
			Logger.d("quinn", "enter handleBindUserACK token received");
			//应该已获得token
			SystemSetting.getInstance().setToken(msg.getString("token"));
			
			JSONObject jsonStatus = msg.getJSONObject("userStatus");
			UserStatusInfo userStatus = new UserStatusInfo();
			// The formJson result is not checked here, unlike in handleLoginAck, so the stored
			// status is replaced even when parsing reports failure.
			userStatus.formJson(jsonStatus);
			SystemSetting.getInstance().setUserStatusInfo(userStatus);
			
			if (SystemSetting.getInstance().isControllerType())
			{
				//在家主控
				Intent intent = new Intent();
				intent.setAction("com.android.turingcat.ctrl.statuschange");
				intent.putExtra("ctrlID", SystemSetting.getInstance().getCtrlId());
				intent.putExtra("status", 1);
				intent.putExtra("bindStatus", 1);
				App.context.sendBroadcast(intent);
			}

		}
		catch(Exception excp)
		{
			Logger.d("quinn", "enter handleBindUserACK exception");
			excp.printStackTrace();
		}

	}
	
	/**
	 * 解绑应答
	 */
	private void handleDisbindUserACK(JSONObject msg)
	{
		// A nonzero code returns. Otherwise userStatus is parsed into a local object only when the
		// field exists.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("handleDisbindUserACK failed " + nRet);
					return;
				}
			}
			
			UserStatusInfo userStatus = new UserStatusInfo();
			if (msg.has("userStatus"))
			{
				userStatus.formJson(msg.getJSONObject("userStatus"));
			}

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 查询绑定应答(改为专门用于查询用户与主控绑定情况)
	 */
	private void handleQueryBindUserACK(JSONObject msg)
	{
		// Once errorCode exists, userStatus is parsed for both success and failure codes, because
		// the failure branch only logs. A missing userStatus throws and is caught.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("handleQueryBindUserACK failed " + nRet);
				}
				
				UserStatusInfo userStatus = new UserStatusInfo();
				userStatus.formJson(msg.getJSONObject("userStatus"));
			}

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}
	
	/************************************************************************/
	/* 注册相关                                                             */
	/************************************************************************/
	/**
	 * 注册应答
	 * @param msg
	 */
	private void handleUserRegistAck(JSONObject msg)
	{
		// On success the phone and identify code are read with empty-string defaults, so absent
		// fields do not throw.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("handleUserRegistAck failed " + nRet);
					return;
				}
			}
			
			String phone = msg.optString("szPhone", "");
			String identifyCode = msg.optString("szIdentify", "");
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/************************************************************************/
	/* 更新相关                                                             */
	/************************************************************************/
	/**
	 * 修改应答
	 */
	private void handleUserModifyAck(JSONObject msg)
	{
		// User modify reply: failures are logged and nothing else is done.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("handleUserModifyAck failed " + nRet);
				}
			}

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/************************************************************************/
	/* 查询相关                                                             */
	/************************************************************************/
	/**
	 * 查询应答
	 * @param msg
	 */
	private void handleQueryUserInfoAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise the whole message goes to the UserRegistInfo
		// constructor.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet == 0)
				{
				}
				else
				{
					Logger.d("handleQueryUserInfoAck failed " + nRet);
					return;
				}
			}

			UserRegistInfo registUserInfo = new UserRegistInfo(msg);

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/************************************************************************/
	/* 登录相关                                                             */
	/************************************************************************/
	/**
	 * 登录应答
	 */
	private void handleUserLoginAck(JSONObject msg)
	{
		// Every path that reaches a broadcast sends this intent. key_data starts false, so each
		// failure reports false and only the full success path flips it to true.
		Logger.i("|MBLOGIN| ", "handleUserLoginAck ");
		
		//固定发送广播
		Intent intent = new Intent();
		intent.setAction("com.android.turingcat.action.login");
		intent.putExtra("key_data", false);
		SystemSetting systemSetting = SystemSetting.getInstance();
		
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				Logger.i("|MBLOGIN| ", "handleUserLoginAck errorCode " + nRet);
				if (nRet != 0)
				{
					// Delayed login moves slot 0 to the delay policy and closes it; a controller
					// also forces slot 1 to always-connect and closes socket 1. Any other failure
					// stops the communication service and uninitialises SystemSetting.
					if (ErrorDef.ERR_DELAY_LOGIN == nRet) //登录失败，使用无策略通道
					{
						CommunicationService.getInstance().updateRemoteAddrPolicy(0, new DelayConnectPolicy());
						CommunicationService.getInstance().closeSocket(0);
						if (SystemSetting.getInstance().isControllerType())
						{
							//提升share优先级
							CommunicationService.getInstance().updateRemoteAddrPolicy(1, new AlwaysConnectPolicy());
							CommunicationService.getInstance().closeSocket(1);
						}
					}
					else
					{
						//用户登录失败，停止服务
						CommunicationService.getInstance().stop();
						systemSetting.unInit();
					}
					
					// Mobile status falls back to 2 on every failure; the failure broadcast also
					// carries the error code.
					MobileDeviceInfo deviceInfo = systemSetting.getMobileDeviceInfo();
					if (deviceInfo != null)
					{
						deviceInfo.setStatus(2);
					}
					
					intent.putExtra("errorCode", nRet);
					App.context.sendBroadcast(intent);
					
					return;
				}
				//登录成功
				else
				{
					//登录成功后，公网连接改为长连接
					CommunicationService.getInstance().updateRemoteAddrPolicy(0, new AlwaysConnectPolicy());
					if (SystemSetting.getInstance().isControllerType())
					{
						CommunicationService.getInstance().updateRemoteAddrPolicy(1, new AlwaysConnectPolicy());
					}
				}
			}

		  	// This is also reached when errorCode is absent, because only a present nonzero code
		  	// returns early.
		  	UserLoginAck userLoginAck = new UserLoginAck(msg);  //处理数据结构
			
			//更新化数据
			MobileDeviceInfo deviceInfo = systemSetting.getMobileDeviceInfo();
			// This requires a MobileDeviceInfo and a parsed ctrlStatus. If either is null, the
			// exception is caught below and neither the token nor the success broadcast is set.
			deviceInfo.setBindCtrId(userLoginAck.userStatus.ctrlStatus.ctrlID);
			deviceInfo.setMobileID(userLoginAck.mbID);
			deviceInfo.setUserID(userLoginAck.userStatus.userID);
			deviceInfo.setStatus(3);
			
			// The token is taken from the raw reply, not from UserLoginAck, and stored with the
			// status and version info before the broadcast.
			systemSetting.setToken(msg.getString("token"));//获取并设置token
			systemSetting.setUserStatusInfo(userLoginAck.userStatus);
			systemSetting.setMbBindCtrlDeviceVerInfo(userLoginAck.ctrlDeviceVerInfo);
			
			intent.putExtra("key_data", true);
			intent.putExtra("mbID", userLoginAck.mbID);
			intent.putExtra("userID", userLoginAck.userStatus.userID);
			// The success broadcast goes out before the SSID check, so receivers learn of the
			// login even when the Wi-Fi step is skipped.
			App.context.sendBroadcast(intent);
			
			if(TextUtils.isEmpty(userLoginAck.userStatus.ctrlStatus.ssid)){
				return;
			}


			//判断是否该跳出wiFi配置界面
			UserStatusInfo.CtrlDeviceStatusInfo ctrlStatus = userLoginAck.userStatus.ctrlStatus;
			ArrayList<UserStatusInfo.MbStatusInfo> mbStatus = userLoginAck.userStatus.mbStatus;
			// Finds this mobile's own entry by mbID. The loop breaks at the first match whether or
			// not the Wi-Fi prompt fires.
			for( UserStatusInfo.MbStatusInfo info : mbStatus){
				if(info.mbID == userLoginAck.mbID){
					if(ctrlStatus.logonStatus == 1) {
						// The prompt fires only when the controller is logged on (logonStatus 1)
						// and the mobile logged in strictly between 0 and 30 units after it. For a
						// controller at 1000: a mobile at 1012 fires, while 1000 or 1030 do not.
						if (info.loginTime - ctrlStatus.loginTime > 0 && info.loginTime - ctrlStatus.loginTime < 30) {
							//跳出wiFi配置界面 wiFi:userLoginAck.userStatus.ctrlStatus.ssid
							Intent wiFiSsidIntent = new Intent();
							wiFiSsidIntent.setAction("com.android.turingcat.wifi.ssid");
							wiFiSsidIntent.putExtra("ssidName", userLoginAck.userStatus.ctrlStatus.ssid);
							// The preference flag is set before the broadcast, so a receiver
							// reading key_edit_wifi already sees true.
							SPUtils.setPrefBoolean("key_edit_wifi", true);
							App.context.sendBroadcast(wiFiSsidIntent);
						}
					}
					break;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 登出应答
	 */
	private void handleUserLogoutAck(JSONObject msg)
	{
		// The service is stopped and settings are uninitialised whatever errorCode says, even when
		// it is absent. Device type 0 or 6 is handled as a controller and any other type as a
		// mobile. Both get status 2.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet != 0)
				{
					Logger.d("handleUserLogoutAck failed " + nRet);
				}
				Logger.i("|MBLOGIN| ", "user login ack : " + nRet);
			}
			CommunicationService.getInstance().stop();
			SystemSetting.getInstance().unInit();
			//登出，重置登陆状态
			if (SystemSetting.getInstance().getDeviceType() == 0  
					|| SystemSetting.getInstance().getDeviceType() == 6) //主控
			{
				CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
				if (ctrlDeviceInfo != null)
				{
					ctrlDeviceInfo.setStatus(2);
				}
			}
			else //手机注销后，也改为已激活状态
			{
				MobileDeviceInfo mobileDeviceInfo = SystemSetting.getInstance().getMobileDeviceInfo();
				if (mobileDeviceInfo != null)
				{
					mobileDeviceInfo.setStatus(2);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 查询用户状态
	 */
	private void handleQueryBindAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise userStatus is required and parsed into a local object;
		// if it is missing, the catch below handles the exception.
		try {
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if (nRet != 0)
				{
					Logger.d("handleQueryBindAck failed " + nRet);
					return;
				}
			}
			
			UserStatusInfo userStatus = new UserStatusInfo();
			userStatus.formJson(msg.getJSONObject("userStatus"));

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}
	
	/**
	 * 绑定用户应答
	 */
	private void handleBindUserAck(JSONObject msg)
	{
		// Same checks as handleQueryBindAck: nonzero returns, then userStatus must be present.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleBindUserAck failed " + nRet);
					return;
				}
			}
			
			UserStatusInfo userStatus = new UserStatusInfo();
			userStatus.formJson(msg.getJSONObject("userStatus"));

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 解绑用户应答
	 */
	private void handleDisbindUserAck(JSONObject msg)
	{
		// Same as the bind case. Failures and exceptions are logged at info and error level rather
		// than debug.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.i("handleDisbindUserAck failed " + nRet);
					return;
				}
			}
			
			UserStatusInfo userStatus = new UserStatusInfo();
			userStatus.formJson(msg.getJSONObject("userStatus"));

		}
		catch(Exception excp)
		{
			Logger.e("CmdHandler", "handleDisbindUserAck : " + excp.getMessage());
			excp.printStackTrace();
		}

	}
	
	/**
	 * 获取SMS认证应答
	 */
	private void handleGetSMSIdentifyAck(JSONObject msg)
	{
		// On success szIdentify is required; getString throws, and the catch prints, when it is
		// missing.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetSMSIdentifyAck failed " + nRet);
					return;
				}
			}
			
			String identifyCodeFromServer = msg.getString("szIdentify");
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}
	
	/**
	 * 找回密码应答
	 */
	private void handleRetrievePasswordAck(JSONObject msg)
	{
		// Password retrieval reply: a nonzero code is logged and returns; success takes no further
		// action.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleRetrievePasswordAck failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 获取QQSN
	 */
	private void handleGetQQSNInfo(JSONObject msg)
	{
		// On success szSN is required and is read with getString, so a missing value ends in the
		// catch.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
					String szSN = msg.getString("szSN");
				}
				else
				{
					Logger.d("handleGetQQSNInfo failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 设置QQSN
	 */
	private void handleSetQQSNInfo(JSONObject msg)
	{
		// Set-SN reply: failures are logged, with no other effect.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetQQSNInfo failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 刷新Token
	 */
	private void handleRefreshToken(JSONObject msg)
	{
		// The refresh-token reply does not store a token. In this class only the login and bind
		// replies call setToken or setConnectToken.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleRefreshToken failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/**
	 * 查询用户状态
	 */
	private void handleQueryUserStatus(JSONObject msg)
	{
		// Unlike the other status handlers, formJson receives the whole message rather than its
		// userStatus member. The stored status is replaced only when parsing reports success.
		try
		{
			
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleQueryUserStatus failed " + nRet);
					return;
				}
			}
			
			UserStatusInfo userStatusInfo = new UserStatusInfo();
			if( userStatusInfo.formJson( msg ) )
			{
				SystemSetting.getInstance().setUserStatusInfo( userStatusInfo );
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}
	
	/**
	 * 语言更改应答
	 */
	private void handleLanguageChangedAck(JSONObject msg)
	{
		// Language-change reply: a nonzero code is logged and returns.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleLanguageChangedAck failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 获取软件版本
	 */
	private void handleGetSoftVersion(JSONObject msg)
	{
		// Soft-version reply: failures are logged; no version data is read here.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetSoftVersion failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/**
	 * 重要报告应答
	 */
	private void handleImportantReportAck(JSONObject msg)
	{
		// Important-report reply: only failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleImportantReportAck failed " + nRet);
					return;
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取情景模式应答
	 */
	private void handleGetRoomProfileAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise the profile object, when present, is parsed by the
		// RoomProfile constructor.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetRoomProfileAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profile"))
			{
				RoomProfile roomProfile = new RoomProfile(msg.getJSONObject("profile"));
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置情景模式应答
	 */
	private void handleSetRoomProfileAck(JSONObject msg)
	{
		// The failure log and the success report are separate checks. Report type 2 is shared with
		// the room-profile delete reply, so both feed the same record.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetRoomProfileAck failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(2);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 删除情景模式应答
	 */
	private void handleDeleteRoomProfileAck(JSONObject msg)
	{
		// Same pattern as the set reply: a success reports record type 2.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleDeleteRoomProfileAck failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(2);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}


	/**
	 * 切换情景模式应答
	 */
	private void handleSwitchRoomProfileAck(JSONObject msg)
	{
		// Room-profile switch reply: a failure is logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSwitchRoomProfileAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置全宅情景模式应答
	 */
	private void handleSetAllProfileAck(JSONObject msg)
	{
		// Whole-house profile set reply: a failure is logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetAllProfileAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取全宅情景模式应答
	 */
	private void handleGetAllProfileAck(JSONObject msg)
	{
		// Each element of profileArray is parsed into a RoomProfile; a malformed element ends the
		// loop in the catch.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllProfileAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profileArray"))
			{
				List<RoomProfile> roomProfiles = new ArrayList<>();
				JSONArray jsonArray = msg.getJSONArray("profileArray");
				for (int i = 0; i < jsonArray.length(); i++) {
					RoomProfile roomProfile = new RoomProfile(jsonArray.getJSONObject(i));
					roomProfiles.add(roomProfile);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取全宅情景模式列表应答
	 */
	private void handleGetAllProfileListAck(JSONObject msg)
	{
		// Paged reply. Each element becomes a simple profile entry. end defaults to 1, so a reply
		// without end counts as the last page.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllProfileListAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profileArray"))
			{
				List<RoomProfileSimpleInfo> profilesBasicInfo = new ArrayList<>();
				JSONArray jsonArray = msg.getJSONArray("profileArray");
				for (int i = 0; i < jsonArray.length(); i++) {
					RoomProfileSimpleInfo proBasicInfo = new RoomProfileSimpleInfo(jsonArray.getJSONObject(i));
					profilesBasicInfo.add(proBasicInfo);
				}
			}
			//判断是否接受完
			if(msg.optInt("end",1) == 0){
				int offset = msg.optInt("offset",0);
				CmdInterface.instance().getAllProfilesList(App.ctrlID,offset,this);
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 批量设置全宅情景模式应答
	 */
	private void handleSetAllProfilesList(JSONObject msg)
	{
		// Batch profile-list set reply: only a failure acts, by starting a report record of type
		// 2; success changes nothing here.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetProfileSetAck failed " + nRet);
					ReportRecordUtils.startReportRecord(2);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}


	/**
	 * 获取情景模式集应答
	 */
	private void handleGetProfileSetAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise profileSet, when present, is parsed by the ProfileSet
		// constructor.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetProfileSetAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profileSet"))
			{
				ProfileSet profileSet = new ProfileSet(msg.getJSONObject("profileSet"));

			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置情景模式集应答
	 */
	private void handleSetProfileSetAck(JSONObject msg)
	{
		// Profile-set write reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetProfileSetAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 删除情景模式集应答
	 */
	private void handleDeleteProfileSetAck(JSONObject msg)
	{
		// Profile-set delete reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleDeleteProfileSetAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	/**
	 * 切换全宅情景模式应答
	 */
	private void handleSwitchProfileSetAck(JSONObject msg)
	{
		// Profile-set switch reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSwitchProfileSetAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}


	/**
	 * 获取情景模式模板应答
	 */
	private void handleGetProfileTemplateAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise profileTemplate, when present, is parsed.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetProfileTemplateAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profileTemplate"))
			{
				ProfileTemplate proTemplate = new ProfileTemplate(msg.getJSONObject("profileTemplate"));
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 设置情景模式模板应答
	 */
	private void handleSetProfileTemplateAck(JSONObject msg)
	{
		// Profile-template write reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetProfileTemplateAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取全宅情景模式集应答
	 */
	private void handleGetAllProfileSetAck(JSONObject msg)
	{
		// Every entry in profileSetArray is parsed into a ProfileSet; a bad entry stops the loop
		// in the catch.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllProfileSetAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profileSetArray"))
			{
				List<ProfileSet> profileSetList = new ArrayList<>();
				JSONArray jsonArray = msg.getJSONArray("profileSetArray");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProfileSet proSet = new ProfileSet(jsonArray.getJSONObject(i));
					profileSetList.add(proSet);
				}

			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}


	}

	/**
	 * 设置全宅情景模式集应答
	 */
	private void handleSetAllProfileSetAck(JSONObject msg)
	{
		// Whole-house profile-set write reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetAllProfileSetAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取全宅情景模式集列表应答
	 */
	private void handleGetAllProfileSetListAck(JSONObject msg)
	{
		// Like the full version above but builds lighter ProfileSetSimpleInfo entries.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllProfileSetListAck failed " + nRet);
					return;
				}
			}
			if (msg.has("profileSetArray"))
			{
				List<ProfileSetSimpleInfo> proSetSimpleInfos = new ArrayList<>();
				JSONArray jsonArray = msg.getJSONArray("profileSetArray");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProfileSetSimpleInfo proSetSimpleInfo = new ProfileSetSimpleInfo(jsonArray.getJSONObject(i));
					proSetSimpleInfos.add(proSetSimpleInfo);
				}

			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}


	}


	/**
	 * 获取全宅情景模式模板列表
	 */
	private void handleGetAllProfileTemplate(JSONObject msg)
	{
		// The template list starts empty and stays empty when profileTemplateArray is absent.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllProfileTemplate failed " + nRet);
					return;
				}
			}

			List<ProfileTemplate> profileTemplates = new ArrayList<>();
			if(msg.has("profileTemplateArray")){
				JSONArray jsonArray = msg.getJSONArray("profileTemplateArray");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProfileTemplate profileTemplate = new ProfileTemplate(jsonArray.getJSONObject(i));
					profileTemplates.add(profileTemplate);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}


	}

	/**
	 * 获取情景模式模板列表
	 */
	private void handleGetProfileTemplateList(JSONObject msg)
	{
		// The simple-template variant of the method above, with the same empty default.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetProfileTemplateList failed " + nRet);
					return;
				}
			}

			List<ProfileTemplateSimpleInfo> profileTemplates = new ArrayList<>();
			if(msg.has("profileTemplateArray")){
				JSONArray jsonArray = msg.getJSONArray("profileTemplateArray");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProfileTemplateSimpleInfo profileTemplate = new ProfileTemplateSimpleInfo(jsonArray.getJSONObject(i));
					profileTemplates.add(profileTemplate);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}


	/**
	 * 获取活动的情景模式
	 */
	private void handleGetActiveProfile(JSONObject msg)
	{
		// activeProfile is read as an array, with one ActiveProfile per element.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetActiveProfile failed " + nRet);
					return;
				}
			}

			if(msg.has("activeProfile")){
				List<ActiveProfile> activeProfileList = new ArrayList<>();
				JSONArray jsonArray = msg.getJSONArray("activeProfile");
				for (int i = 0; i < jsonArray.length(); i++) {
					ActiveProfile activeProfile = new ActiveProfile(jsonArray.getJSONObject(i));
					activeProfileList.add(activeProfile);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}


	/**
	 * 获取单个家电信息
	 */
	private void handleGetOneDeviceAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise the device object is parsed into a
		// SensorApplianceContent.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetOneDeviceAck failed " + nRet);
					return;
				}
			}


			if(msg.has("device")){
				SensorApplianceContent deviceInfo = new SensorApplianceContent(msg.getJSONObject("device"));
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}
	/**
	 * 设置单个家电信息
	 */
	private void handleSetOneDeviceAck(JSONObject msg)
	{
		// A success reports record type 1, the same type used by the delete-device reply and by
		// the failure path of the device-list set.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetOneDeviceAck failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(1);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}


	}

	/**
	 * 删除单个家电信息
	 */
	private void handleDeleteOneDeviceAck(JSONObject msg)
	{
		// Same pattern as the single-device set: a success reports type 1.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleDeleteOneDeviceAck failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(1);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}


	}

	/**
	 * 切换家电状态应答
	 */
	private void handleSwitchDeviceStateAck(JSONObject msg)
	{
		// Device-state switch reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSwitchDeviceStateAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 切换家电单态应答
	 */
	private void handleSwitchSimpleDeviceStateAck(JSONObject msg)
	{
		// Simple-state switch reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSwitchSimpleDeviceStateAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取全宅家电信息
	 */
	private void handleGetAllDeviceAck(JSONObject msg)
	{
		// Each element of deviceArray becomes a full SensorApplianceContent.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllDeviceAck failed " + nRet);
					return;
				}
			}
			if(msg.has("deviceArray"))
			{
				List<SensorApplianceContent> deviceInfos = new ArrayList<SensorApplianceContent>();
				JSONArray devicesArray = msg.getJSONArray("deviceArray");
				for (int i = 0; i < devicesArray.length(); i++){
					SensorApplianceContent info = new SensorApplianceContent(devicesArray.getJSONObject(i));
					deviceInfos.add(info);
				}
			}

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置全宅家电信息
	 */
	private void handleSetAllDeviceAck(JSONObject msg)
	{
		// Whole-house device write reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetAllDeviceAck failed " + nRet);
				}
			}

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取全宅家电列表
	 */
	private void handleGetAllDeviceListAck(JSONObject msg)
	{
		// The simple-list variant, using ApplianceDeviceSimpleInfo entries.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllDeviceListAck failed " + nRet);
					return;
				}
			}

			if(msg.has("deviceArray"))
			{
				List<ApplianceDeviceSimpleInfo> applianceSimpleInfos = new ArrayList<>();
				JSONArray devicesArray = msg.getJSONArray("deviceArray");
				for (int i = 0; i < devicesArray.length(); i++){
					ApplianceDeviceSimpleInfo info = new ApplianceDeviceSimpleInfo(devicesArray.getJSONObject(i));
					applianceSimpleInfos.add(info);
				}
			}

		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}


	/**
	 * 设置全宅家电列表
	 */
	private void handleSetAllDeviceListAck(JSONObject msg)
	{
		// Only a failure acts, by starting a report record of type 1; success changes nothing
		// here.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetAllDeviceListAck failed " + nRet);
					ReportRecordUtils.startReportRecord(1);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取单个房间信息
	 */
	private void handleGetOneRoomAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise the room object is parsed into a RoomContent.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetOneRoomAck failed " + nRet);
					return;
				}
			}
			if(msg.has("room")){
				RoomContent room = new RoomContent(msg.getJSONObject("room"));
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置单个房间信息
	 */
	private void handleSetOneRoomAck(JSONObject msg)
	{
		// A success reports record type 4, which is shared with the room delete reply and the
		// whole-house room set reply.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetOneRoomAck failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(4);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 删除单个房间信息
	 */
	private void handleDeleteOneRoomAck(JSONObject msg)
	{
		// Same pattern: a success reports type 4.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleDeleteOneRoomAck failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(4);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取全宅房间信息
	 */
	private void handleGetAllRoomAck(JSONObject msg)
	{
		// Each element of roomArray is parsed into a RoomContent.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllRoomAck failed " + nRet);
					return;
				}
			}

			if(msg.has("roomArray"))
			{
				List<RoomContent> roomInfos = new ArrayList<>();
				JSONArray roomsArray = msg.getJSONArray("roomArray");
				for (int i = 0; i < roomsArray.length(); i++){
					RoomContent info = new RoomContent(roomsArray.getJSONObject(i));
					roomInfos.add(info);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置全宅房间信息
	 */
	private void handleSetAllRoomAck(JSONObject msg)
	{
		// Both outcomes act on record type 4: a failure starts a report record, and a success
		// updates the record for that type. The set-all device and profile lists act only on
		// failure.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{

				}
				else
				{
					Logger.d("handleSetAllRoomAck failed " + nRet);
					ReportRecordUtils.startReportRecord(4);
				}
				if(nRet == 0){
					ReportRecordUtils.updateReportRecordByType(4);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取全宅房间列表
	 */
	private void handleGetAllRoomListAck(JSONObject msg)
	{
		// The simple-list variant, using RoomSimpleInfo entries.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetAllRoomListAck failed " + nRet);
					return;
				}
			}

			if(msg.has("roomArray"))
			{
				List<RoomSimpleInfo> roomSimpleInfos = new ArrayList<>();
				JSONArray roomsArray = msg.getJSONArray("roomArray");
				for (int i = 0; i < roomsArray.length(); i++){
					RoomSimpleInfo info = new RoomSimpleInfo(roomsArray.getJSONObject(i));
					roomSimpleInfos.add(info);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}


	/**
	 * 获取触发模板
	 */
	private void handleGetTriggerTemplateAck(JSONObject msg)
	{
		// A nonzero code returns. Otherwise triggerTemplate, when present, is parsed.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetTriggerTemplateAck failed " + nRet);
					return;
				}
			}

			if(msg.has("triggerTemplate"))
			{
				TriggerTemplate triggerTemplate = new TriggerTemplate(msg.getJSONObject("triggerTemplate"));
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置触发模板
	 */
	private void handleSetTriggerTemplateAck(JSONObject msg)
	{
		// Trigger-template write reply: failures are logged.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetTriggerTemplateAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取触发
	 */
	private void handleGetSmartLinkAck(JSONObject msg)
	{
		// The returned trigger is split into condition rows, task rows and a rule map, then saved
		// through SmartLinkRuleMgr. No local rules are deleted first, unlike in
		// handleGetAllSmartLinkAck.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetSmartLinkAck failed " + nRet);
					return;
				}
			}
			
			if(msg.has("trigger"))
			{	
				JSONObject trigger = msg.getJSONObject("trigger");
				SmartLinkRuleCmContent mSmartLinkRuleCmContent = new SmartLinkRuleCmContent(trigger);
                ArrayList<SmartLinkConditionContent> rule_contents_list = mSmartLinkRuleCmContent.getRuleConditionContents();
                ArrayList<SmartLinkTaskContent> rule_task_contents_list = mSmartLinkRuleCmContent.getRuleTaskContents();
                SmartLinkRuleMapContent rule_map_content = mSmartLinkRuleCmContent.getRuleMapContent();
                SmartLinkRuleMgr.getInstance().saveRuleAllDatas(rule_contents_list, rule_task_contents_list, rule_map_content);
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置触发
	 */
	private void handleSetSmartLinkAck(JSONObject msg)
	{
		// Smart link set reply: both outcomes are logged with the code.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
					Logger.d("handleSetSmartLinkAck successful " + nRet);
				}
				else
				{
					Logger.d("handleSetSmartLinkAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 删除触发
	 */
	private void handleDeleteSmartLinkAck(JSONObject msg)
	{
		// Smart link delete reply: both outcomes are logged with the code.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
					Logger.d("handleDeleteSmartLinkAck successful " + nRet);
				}
				else
				{
					Logger.d("handleDeleteSmartLinkAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 添加触发
	 */
	private void handleAddSmartLinkAck(JSONObject msg)
	{
		// Smart link add reply: both outcomes are logged with the code.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
					Logger.d("handleAddSmartLinkAck successful " + nRet);
				}
				else
				{
					Logger.d("handleAddSmartLinkAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取触发模板列表
	 */
	private void handleGetTriggerTemolateList(JSONObject msg)
	{
		// Paged like handleGetAllProfileListAck. end defaults to 1, so a missing flag ends paging.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
					Logger.d("handleGetTriggerTemolateList successful " + nRet);
				}
				else
				{
					Logger.d("handleGetTriggerTemolateList failed " + nRet);
					return;
				}
			}
			
			if(msg.has("triggerTemplateArray"))
			{
				List<TriggerTemplateHeader> triggerSimpleInfos = new ArrayList<TriggerTemplateHeader>();
				JSONArray triggerArray = msg.getJSONArray("triggerTemplateArray");
				for (int i = 0; i < triggerArray.length(); i++)
				{
					TriggerTemplateHeader triggerInfo = new TriggerTemplateHeader(triggerArray.getJSONObject(i));
					triggerSimpleInfos.add(triggerInfo);
				}
			}
			
			//判断是否接受完 end=0
			if(msg.optInt("end",1) == 0)
			{
				int offset = msg.optInt("offset",0);
				CmdInterface.instance().getTriggerTemplateList(App.ctrlID,offset,"",this);
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取触发模板头
	 */
	private void handleGetTriggerTemolateHeader(JSONObject msg)
	{
		// The presence check looks at trigger, but the whole message is what goes to the
		// TriggerTemplateHeader constructor.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetTriggerTemolateHeader failed " + nRet);
					return;
				}
			}
			
			if(msg.has("trigger"))
			{
				TriggerTemplateHeader triggerTemplateHeader = new TriggerTemplateHeader(msg);
			}
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 获取触发头
	 */
	private void handleGetSmartLinkHeader(JSONObject msg)
	{
		// Same shape as the template header: TriggerHeader is built from the whole message once
		// trigger is present.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetSmartLinkHeader failed " + nRet);
					return;
				}
			}
			
			if(msg.has("trigger"))
			{
				TriggerHeader trigger = new TriggerHeader(msg);
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}

	/**
	 * 设置触发头
	 */
	private void handleSetTriggerHeader(JSONObject msg)
	{
		// Failure first calls updateReportSuccessVerson with an empty version and type 3, then
		// logs. Success reports record type 3.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					DatabaseOperate.instance().updateReportSuccessVerson("", 3);
					Logger.d("handleSetTriggerHeader failed " + nRet);
				}
				if(nRet == 0){
					ReportRecordUtils.reportSuccessRecord(3);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	/**
	 * Language set reply: a nonzero code is logged.
	 */
	private void handleSetLanguage(JSONObject msg)
	{
	    try{
	        if (msg.has("errorCode"))
	        {
	            int nRet = msg.getInt("errorCode");
	            if(nRet != 0)
	            {
	                Logger.d("handleSetLanguage failed " + nRet);
	            }else{			        	
	            }
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}

	/**
	 * On success url and fid are read with defaults of an empty string and 0.
	 */
	private void handleGetIRDataUrlAck(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetIRDataUrlAck failed " + nRet);
					return;
				}
			}
			
			String urlStr = msg.optString("url");
            int fid = msg.optInt("fid");
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * IR learn upload reply: failures are logged.
	 */
	private void handleUploadIRLearnAck(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleUploadIRLearnAck failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * Remote-control upload reply: failures are logged.
	 */
	private void handleUploadRemoteControlOperation(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleUploadRemoteControlOperation failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/**
	 * 获取环境状态(房屋质量应答)
	 */
	private void handleGetEnviromentState(JSONObject msg)
	{
		// A nonzero code is logged but does not return, so houseState is still processed when
		// present. roomID and all six readings are required, and a missing one throws.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetEnviromentState failed " + nRet);
				}
			}
			
			if(msg.has("houseState")){
				JSONObject state = msg.getJSONObject("houseState");
				int roomId = msg.getInt("roomID");
				// The readings are attributed to a SensorDevInfo built with the fixed ID
				// 0x0FFFFFFF and the reply's room ID cast to short.
				SensorDevInfo sensorDevInfo = new SensorDevInfo(0x0FFFFFFF);
				sensorDevInfo.setRoomID((short) roomId);
				JSONObject temperature = state.getJSONObject("temperature");
				// Six updates are sent in order: temperature 4, pm25 7, harmfulGas 8, noise 1,
				// moisture 6, lux 3. A missing reading stops the rest, but earlier updates have
				// already gone out. getInt truncates decimals, so 23.7 becomes 23.
				App.logicService.dataReporter.notifyUpdate(sensorDevInfo, (byte) 4, temperature.getInt("value"));
				JSONObject pm2_5 = state.getJSONObject("pm25");
				App.logicService.dataReporter.notifyUpdate(sensorDevInfo,(byte)7,pm2_5.getInt("value"));
				JSONObject poison_gas = state.getJSONObject("harmfulGas");
				// Harmful gas is scaled by 100 and truncated to an int, so 0.056 is reported as 5.
				App.logicService.dataReporter.notifyUpdate(sensorDevInfo,(byte)8,(int)(poison_gas.getDouble("value")*100));
				JSONObject sound = state.getJSONObject("noise");
				App.logicService.dataReporter.notifyUpdate(sensorDevInfo,(byte)1,sound.getInt("value"));
				JSONObject humidity = state.getJSONObject("moisture");
				App.logicService.dataReporter.notifyUpdate(sensorDevInfo,(byte)6,humidity.getInt("value"));
				JSONObject illumination = state.getJSONObject("lux");
				App.logicService.dataReporter.notifyUpdate(sensorDevInfo,(byte)3,illumination.getInt("value"));
			}
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	
	/**
	 * A nonzero code returns. Otherwise url is read when present.
	 */
	private void handleRecongnizeIRCodeAck(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleRecongnizeIRCodeAck failed " + nRet);
					return;
				}
			}

			if(msg.has("url"))
			{
				String fid = msg.getString("url");
			}
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * Alarm-stop reply: failures are logged.
	 */
	private void handleStopAlarm(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleStopAlarm failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * The status fields are read even after a logged failure, with defaults of -1, an empty string
	 * and -1.
	 */
	private void handleGetMonitorStatus(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetMonitorStatus failed " + nRet);
				}
			}

			int monitorStatus = msg.optInt("monitorStatus",-1);
			String time = msg.optString("time","");
			int sender = msg.optInt("sender",-1);
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	
	/**
	 * Monitor-status set reply: failures are logged.
	 */
	private void handleSetMonitorStatus(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleSetMonitorStatus failed " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

	}
	
	/**
	 * 获取离线消息
	 */
	private void handleGetOffLineMsgAck(JSONObject msg)
	{
		// Offline message batch. A nonzero code returns. Otherwise each MsgList entry goes to
		// MessageService in order, and a positive usContinueFlg asks for the next batch. MsgList
		// and usContinueFlg are required, and a missing one ends in the catch with no follow-up
		// request.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet == 0)
				{
				}
				else
				{
					Logger.d("handleGetOffLineMsgAck failed " + nRet);
					return;
				}
			}
			
			JSONArray jsonArray = msg.getJSONArray("MsgList");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				MessageService.instance().handleOffLineMsg(jsonArray.getJSONObject(i));
			}
			
			int continueFlag = msg.getInt("usContinueFlg");
			if(continueFlag > 0)
			{
				SystemSetting systemSetting = SystemSetting.getInstance();
				// Device types 0 and 6 continue by controller ID, and type 1 continues by user and
				// mobile ID. Any other type stops after this batch.
				if (systemSetting.getDeviceType() == 0  
						|| systemSetting.getDeviceType() == 6) //主控
				{
					CmdInterface.instance().getCtrlOffLineMessage(systemSetting.getCtrlId()); //继续同步主控
				}
				else if (systemSetting.getDeviceType() == 1)
				{
					CmdInterface.instance().getMobileOffLineMessage(systemSetting.getMobileDeviceInfo().getUserID()
							, systemSetting.getMobileDeviceInfo().getMobileID());
				}
			}
			
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * All byte acknowledgements parse at pos with CommonAckMsg and log a nonzero error; none of
	 * them changes state.
	 */
	private void handleSetModeAck(byte[] data, int pos)
	{
		CommonAckMsg ackMsg = new CommonAckMsg(data, pos);
		int nRet = ackMsg.getError();
		if (nRet != 0)
		{
			Logger.d("handleSetModeAck failed " + nRet);
		}
	}

	/**
	 * Device sync byte reply: a nonzero error is logged.
	 */
	private void handleSyncDevAck(byte[] data, int pos)
	{
		CommonAckMsg ackMsg = new CommonAckMsg(data, pos);
		int nRet = ackMsg.getError();
		if (nRet != 0)
		{
			Logger.d("handleSyncDevAck failed " + nRet);
		}
	}

	/**
	 * Device control byte reply: a nonzero error is logged.
	 */
	private void handleCtrlDevAck(byte[] data, int pos)
	{
		CommonAckMsg ackMsg = new CommonAckMsg(data, pos);
		int nRet = ackMsg.getError();
		if (nRet != 0)
		{
			Logger.d("handleCtrlDevAck failed " + nRet);
		}
	}

	/**
	 * The CCDInfoMsg constructor reads the frame at pos, and nothing else happens here.
	 */
	private void handleGetSNAck(byte[] data, int pos)
	{
		new CCDInfoMsg(data, pos);
	}

	/**
	 * Distance-open flag byte reply: a nonzero error is logged.
	 */
	private void handleSetDistanceOpenFlagAck(byte[] data, int pos)
	{
		CommonAckMsg ackMsg = new CommonAckMsg(data, pos);
		int nRet = ackMsg.getError();
		if (nRet != 0)
		{
			Logger.d("handleSetDistanceOpenFlagAck failed " + nRet);
		}
	}

	/**
	 * Sensor data report byte reply: a nonzero error is logged.
	 */
	private void handleSensorRptDataAck(byte[] data, int pos)
	{
		CommonAckMsg ackMsg = new CommonAckMsg(data, pos);
		int nRet = ackMsg.getError();
		if (nRet != 0)
		{
			Logger.d("handleSensorRptDataAck failed " + nRet);
		}
	}

	/**
	 * The RSSI frame is parsed and its value logged; the value is not stored.
	 */
	private void handleGetCtrlRSSIAck(byte[] data, int pos)
	{
		CtrlRSSIMsg ackMsg = new CtrlRSSIMsg(data, pos);
		Logger.d("handleGetCtrlRSSIAck rssi " + ackMsg.getCtrlRssi());
	}

	/**
	 * Follows the same CommonAckMsg pattern as the other byte acknowledgements.
	 */
	private void handleTellTokenAck(byte[] data, int pos)
	{
		CommonAckMsg ackMsg = new CommonAckMsg(data, pos);
		int nRet = ackMsg.getError();
		if (nRet != 0)
		{
			Logger.d("handleTellTokenAck failed " + nRet);
		}
	}
	
	private void handleOneTimeToken(JSONObject msg){
	}
	
	private void handleCtrlSdpBack(JSONObject msg){
		
	}

    //get air conditional machine stable ack
	private void handleGetDeviceStateAck(JSONObject msg){
		// isSuccess comes from the base class. Several fields of the nested deviceState object are
		// read with getInt and getString, so any missing field ends in the catch. For the two
		// air-conditioner types, the top-level state object is parsed into a DeviceState when
		// present.
		if(isSuccess(msg))
		{
			try 
			{
				JSONObject deviceState = msg.getJSONObject("deviceState");
				if(deviceState != null)
				{
					int devType = deviceState.getInt("deviceState");
					int sender = deviceState.getInt("sender");
					String strTime = deviceState.getString("deviceState");
					StringUtil.getDateFromString(strTime);
					int keyType = deviceState.getInt("keyType");
					if(devType ==SensorTypeDef.SENSOR_DEV_AIR_CONDITION || devType == SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT){//airConditional
						JSONObject stateStringObject = msg.optJSONObject("state");
						if(stateStringObject != null){//real device state
							DeviceState airCStable = new DeviceState(stateStringObject);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    //get switch room profile details ack
	private void handleGetSwitchRoomProfileDetails(JSONObject msg){
		// isChange defaults to 1, so a reply without the flag is treated as changed. With 0, the
		// timestamp of every stored command for the room is refreshed. Otherwise each profile's
		// deviceArray is upserted under (room, template); for room 5 with templates 2 and 3 that
		// means two writes.
		if(isSuccess(msg)){
			try {
				int isChange = msg.optInt("isChange",1);//0=没有改变
				int roomId = msg.optInt("roomID");
				if(isChange == 0){

					List<SituationCommandContent>  commandContentList =  DatabaseOperate.instance().situationCommandContentsQueryByRoomID(roomId);
					for(SituationCommandContent commandContent : commandContentList){
						DatabaseOperate.instance().updateSituationCommandContentTime(roomId,commandContent.situationId);
					}
				}else{
					JSONArray profileArray = msg.optJSONArray("profileArray");
					if(profileArray != null){
						for(int i = 0;i < profileArray.length() ; i++){
							JSONObject object = profileArray.getJSONObject(i);
							int templateID = object.optInt("templateID");
							JSONArray deviceArray = object.optJSONArray("deviceArray");
							// deviceArray must be present in every profile. toString on a missing
							// array throws NullPointerException, which this catch does not cover.
							DatabaseOperate.instance().situationCommandContentInsertOrUpdate(roomId,templateID,deviceArray.toString());
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//get switch profile set details ack
	private void handleGetSwitchProfileSetDetails(JSONObject msg){
		// Whole-house counterpart with no try block. isChange 0 refreshes the timestamp for the
		// template, while any other value upserts the template's deviceArray, which must then be
		// present.
		if(isSuccess(msg)){

			int isChange = msg.optInt("isChange",1);//0=没有改变
			// Room ID 0 keys the whole-house rows, so they sit in the same situation command table
			// as the per-room rows written above.
			int roomId = 0;
			int templateID = msg.optInt("templateID");
			if(isChange == 0){
					DatabaseOperate.instance().updateSituationCommandContentTime(roomId,templateID);
			}else {
				JSONArray deviceArray = msg.optJSONArray("deviceArray");
				DatabaseOperate.instance().situationCommandContentInsertOrUpdate(roomId,templateID,deviceArray.toString());
			}
		}
	}

    //set air conditional machine stable ack
	private void handleChangeAirConditionalStable(JSONObject msg){
		// Shared by the air-conditioner change reply and the version-info reply; it only logs a
		// nonzero errorCode.
		try {
            if (msg.has("errorCode"))
            {
                int nRet = msg.getInt("errorCode");
                if(nRet == 0)
                {
                }
                else
                {
                    Logger.d("handleChangeAirConditionalStable failed " + nRet);
                }
            }
        }
        catch(Exception excp)
        {
            excp.printStackTrace();
        }

	}
	
	// get device info from cloud
	private void handGetDeviceInfoFromCloud(JSONObject msg){
		// On success versionInfo is required and parsed into a CtrlDeviceVerInfo. Unlike
		// handleUserLoginAck, it is not passed to SystemSetting.
		if (msg != null && msg.has("errorCode"))
		{
			try {
				int nRet = msg.getInt("errorCode");
				if(nRet != 0)
				{
					Logger.d("handGetDeviceInfoFromCloud failed " + nRet);
				}else{
					JSONObject jsonVersionInfo = msg.getJSONObject("versionInfo");
					CtrlDeviceVerInfo versionInfo = new CtrlDeviceVerInfo(jsonVersionInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleIceUserInfo(JSONObject msg){

	}
	
	/************************************************************************/
	/* 智能插座                                                             */
	/************************************************************************/
	private void handleSetSmartPlugBack(JSONObject msg) {
	}

    /**
     * 收到远程服务器更新通知消息
     * @param msg
     */
    private void handleUpdateMsg(JSONObject msg) {
        // Shared by both soft-update codes: a nonzero code is logged.
        try {
            if (msg.has("errorCode")) {
                int nRet = msg.getInt("errorCode");
                if (nRet != 0) {
                    Logger.d("handleUpdateMsg failed " + nRet);
                } else
                {
                }
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }
	private void handleSilentAck(JSONObject msg)
	{
		// Shared by both silent-update codes: a nonzero code is logged.
		try {
			if (msg.has("errorCode")) {
				int nRet = msg.getInt("errorCode");
				if (nRet != 0) {
					Logger.d("handleSilentAck failed " + nRet);
				} else
				{
				}
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}
	/**
	 * 音乐相关
	 * @param msg
	 */
	private void receiveMusicList(JSONObject msg){
		// Music list sync reply: failures are logged.
		try {
            if (msg.has("errorCode"))
            {
                int nRet = msg.getInt("errorCode");
                if(nRet == 0)
                {
                } else {
                    Logger.d("receiveMusicList failed " + nRet);
                }
            }
        }
        catch(Exception excp)
        {
            excp.printStackTrace();
        }
	}
	
	/**
	 * 音乐相关
	 * @param msg
	 */
	private void playMusicAck(JSONObject msg){
		// Music play reply: failures are logged.
		try {
            if (msg.has("errorCode"))
            {
                int nRet = msg.getInt("errorCode");
                if(nRet == 0)
                {
                } else {
                    Logger.d("playMusicAck failed " + nRet);
                }
            }
        }
        catch(Exception excp)
        {
            excp.printStackTrace();
        }
	}

	/**
	 * 获取全部智能联动，替换本地数据
	 */
	private void handleGetAllSmartLinkAck(JSONObject msg)
	{
		// Replaces local smart link data. The rule, task and map tables are cleared before any
		// cloud rule is saved, so a rule missing from the cloud disappears locally. If the second
		// of three entries fails to parse, the first stays saved and the third is never written.
		try
		{
			if (msg != null && msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet != 0)
				{
					Logger.d("handleGetAllSmartLinkAck failed " + nRet);
				}
				else
				{
					Logger.d("handleGetAllSmartLinkAck successful " + nRet);
					if(msg.has("smartLinkArray"))
					{
						JSONArray smartLinkArray = msg.getJSONArray("smartLinkArray");
						if(smartLinkArray != null)
						{
							// The three deletes run before the loop. After an empty
							// smartLinkArray, all smart link tables are left empty.
							DatabaseOperate.instance().smartLinkRuleContentDelete();
							DatabaseOperate.instance().smartLinkTaskContentDelete();
							DatabaseOperate.instance().smartLinkRuleMapContentDelete();
							for (int i = 0; i < smartLinkArray.length(); i++)
							{
								JSONObject smartLink = smartLinkArray.getJSONObject(i);
								SmartLinkRuleCmContent mSmartLinkRuleCmContent = new SmartLinkRuleCmContent(smartLink);
								ArrayList<SmartLinkConditionContent> rule_contents_list = mSmartLinkRuleCmContent.getRuleConditionContents();
								ArrayList<SmartLinkTaskContent> rule_task_contents_list = mSmartLinkRuleCmContent.getRuleTaskContents();
								SmartLinkRuleMapContent rule_map_content = mSmartLinkRuleCmContent.getRuleMapContent();
								SmartLinkRuleMgr.getInstance().saveRuleAllDatas(rule_contents_list, rule_task_contents_list, rule_map_content);
							}
						}
					}
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 设置全部智能联动
	 */
	private void handleSetAllSmartLinkAck(JSONObject msg)
	{
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet != 0)
				{
					Logger.d("handleSetAllSmartLinkAck failed " + nRet);
				}
				else
				{
					Logger.d("handleSetAllSmartLinkAck successful " + nRet);
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 获取智能联动ID列表，与本地规则比对同步
	 */
	private void handleGetSmartLinkIDListAck(JSONObject msg)
	{
		// Reconciles local rule map IDs with cloud trigger IDs. Example: local 1, 2, 3 and cloud
		// 2, 3, 4. Rules 2 and 3 are pushed only if their modify times differ, 1 is pushed as
		// local-only, and 4 is deleted from the cloud.
		try
		{
			if (msg.has("errorCode"))
			{
				int nRet = msg.getInt("errorCode");
				if(nRet != 0)
				{
					Logger.d("handleGetSmartLinkIDListAck failed " + nRet);
				}
				else
				{
					Logger.d("handleGetSmartLinkIDListAck successful " + nRet);
					if(msg.has("smartLinkArray"))
					{
						JSONArray netSmartLinkArray = msg.getJSONArray("smartLinkArray");
						ArrayList<AtomIDBean> netAtomIDBeans = new ArrayList<>();
						for (int i = 0; netSmartLinkArray != null && i < netSmartLinkArray.length(); i++)
						{
							JSONObject smartLink = netSmartLinkArray.getJSONObject(i);
							AtomIDBean atomIDBean = new AtomIDBean(smartLink);
							netAtomIDBeans.add(atomIDBean);
						}
						ArrayList<Integer> localMapDatas = DatabaseOperate.instance().ruleMapsSimpleQuery();
						ArrayList<Integer> sameMapIDDatas = new ArrayList<>();
						ArrayList<AtomIDBean> sameAtomIDBeans = new ArrayList<>();
						//本地与云端都存在的规则，修改时间不一致时上报本地规则
						for (Integer localMapId : localMapDatas)
						{
							for (AtomIDBean atomIDBean : netAtomIDBeans)
							{
								// A pair is taken when the IDs match and at least one side is
								// still unpaired, so two cloud entries for one local rule are both
								// compared and both leave the cloud-only list.
								if (atomIDBean.getTriggerID() == localMapId.intValue()
										&& (!sameMapIDDatas.contains(localMapId)
										|| !sameAtomIDBeans.contains(atomIDBean)))
								{
									sameMapIDDatas.add(localMapId);
									sameAtomIDBeans.add(atomIDBean);
									String localTimeString = DatabaseOperate.instance().getSmartLinkPlusRuleModifyTime(localMapId);
									long localTime = StringUtil.getTimeFromString(localTimeString);
									long netTime = StringUtil.getTimeFromString(atomIDBean.getModifyTime());
									// Any time difference, in either direction, uploads the local
									// rule, so on a mismatch the local copy replaces the cloud
									// one.
									if (localTime != netTime)
									{
										SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(localMapId);
									}
								}
							}
						}
						//仅本地存在的规则，上报云端
						if (sameMapIDDatas.size() > 0)
						{
							// removeAll on Integer compares by value, leaving only local IDs that
							// had no cloud match; in the example, 1 remains.
							localMapDatas.removeAll(sameMapIDDatas);
						}
						for (Integer ruleMapId : localMapDatas)
						{
							SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(ruleMapId);
						}
						//仅云端存在的规则，从云端删除
						if (sameAtomIDBeans.size() > 0)
						{
							// The beans removed here are the same instances collected above, so
							// identity comparison is enough to leave only cloud-only entries; in
							// the example, 4 remains.
							netAtomIDBeans.removeAll(sameAtomIDBeans);
						}
						for (AtomIDBean atomIDBean : netAtomIDBeans)
						{
							// Cloud-only rules are deleted by controller ID and trigger ID, with
							// null as the callback argument.
							CmdInterface.instance().deleteSmartLinkRule(SystemSetting.getInstance().getCtrlId(),
									atomIDBean.getTriggerID(), null);
						}
					}
				}
			}
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}
	}

	/**
	 * 添加卡包
	 * @param msg
	 */
	private void handleAddCardPackageAck(JSONObject msg) {
		// Card add reply: failures are logged.
		try {
			if (msg.has("errorCode")) {
				int nRet = msg.getInt("errorCode");
				if (nRet == 0) {

				} else {
					Logger.d("handleAddCardAck failed " + nRet);
				}
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}

	/**
	 * 获取卡包
	 * @param msg
	 */
	private void handleGetCardPackageAck(JSONObject msg) {
		// Card get reply: failures are logged.
		try {
			if (msg.has("errorCode")) {
				int nRet = msg.getInt("errorCode");
				if (nRet == 0) {

				} else {
					Logger.d("handleGetCardPackageAck failed " + nRet);
				}
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}

	/**
	 * 获取卡包列表
	 * @param msg
	 */
	private void handleGetCardPackageListAck(JSONObject msg) {
		// Two-way sync keyed on cardData. A cloud card with no local match is deleted by its
		// cardId, and a local card with no cloud match is added. For local A, B and cloud B, C,
		// this deletes C and adds A. A nonzero code does nothing.
		try {
			if (msg.has("errorCode")) {
				int nRet = msg.getInt("errorCode");
				if (nRet == 0) {
					DatabaseOperate operate = DatabaseOperate.instance();
					try {
						List<CardContent> cardContentList = operate.cardContentQueryAll();

						JSONArray profilesJson = msg.getJSONArray("cardPackage");
						//删除本地不存在的云端卡包
						for(int i = 0; i < profilesJson.length(); i++) {
                            boolean isExist = false;
							String strProfile = profilesJson.get(i).toString();
							// The JSON library's parseObject maps each cloud element to a
							// CardProfile. The second loop parses every cloud element again for
							// each local card, so n local and m cloud cards cost n times m parses.
							CardProfile cardProfile = JSON.parseObject(strProfile, CardProfile.class);
							for (CardContent cardContent : cardContentList) {
								//存在
								if (cardContent.cardData.equals(cardProfile.cardData)) {
									isExist = true;
									break;
								}
							}

							if(!isExist)
							{
								CmdInterface.instance().deleteCardContent(cardProfile.cardId, null);
							}
						}

						//根据本地添加数据
						for (CardContent cardContent : cardContentList) {
							boolean isExist = false;
							for(int i = 0; i < profilesJson.length(); i++) {
								String strProfile = profilesJson.get(i).toString();
								CardProfile cardProfile = JSON.parseObject(strProfile, CardProfile.class);
								if (cardProfile.cardData.equals(cardContent.cardData)) {
									isExist = true;
									break;
								}
							}

							if(!isExist)
							{
								// A card is uploaded with a null callback argument, and the list
								// is not re-read afterwards.
								CmdInterface.instance().addCardContent(cardContent, null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

				}
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}

	/**
	 * 删除卡包
	 * @param msg
	 */
	private void handleDeleteCardPackageAck(JSONObject msg) {
		// Card delete reply: failures are logged.
		try {
			if (msg.has("errorCode")) {
				int nRet = msg.getInt("errorCode");
				if (nRet == 0) {

				} else {
					Logger.d("handleDeleteCardPackageAck failed " + nRet);
				}
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}
}
