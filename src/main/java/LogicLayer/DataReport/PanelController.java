/*
 * Parses messages from switch and RF panels and turns them into appliance status updates, scene
 * events, database changes and app broadcasts. handle reads a command id from the first payload
 * byte, and each case reads its own fields after hasBytes confirms they are present. Key status
 * reports go through updatePanelStatus, which finds the device bound to a panel key and then
 * switches it or raises an event for it. Pairing depends on state set earlier: setCurrentGroupID
 * must supply a mutable group list before a CMD_PANEL_ADD arrives, and
 * setCurrentRegistPanelAbility supplies the ability reported for panels not yet registered. Reset
 * acknowledgements reach the registered MsgListeners.
 */
package LogicLayer.DataReport;

import Communication.ByteProtocol.DevMsgInfo;
import Communication.ConstDef.ErrorDef;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.PanelReplaceInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 功能：遥控板
 */

public class PanelController {
    /**
     * Cap on the group list when handle merges a key's stored groups into currentGroupIDs for
     * CMD_PANEL_ADD; groups beyond eight are dropped rather than rejected.
     */
    public static final int PANEL_GROUP_SIZE_MAX = 8;

    /*
         *命令ID
         */
    public static final byte CMD_PANEL_CTRL_ACK = (byte) 0xF5;
    /**
     * handle does not match the values 0x01 to 0x04; it only switches on the ids 0xF1 to 0xF8 read
     * from the first payload byte.
     */
    public static final byte CMD_PANEL_SET_LED = 0x01;
    public static final byte CMD_PANEL_CTRL_GROUP = 0x02;
    public static final byte CMD_PANEL_CTRL_KEY = 0x03;
    public static final byte CMD_PANEL_CLEAN_KEY = 0x04;


    public static final byte CMD_PANEL_ADD_RESULT = (byte) 0xF6;
    public static final byte CMD_PANEL_CLEARE_REQ = (byte) 0xF4;

    public static final byte CMD_PANEL_KEY_LONG_PRESS = (byte) 0xF8;
    public static final byte CMD_PANEL_RESET_KEY_GROUP_ACK = (byte) 0xF7;
    public static final byte CMD_PANEL_HEART_BEAT = (byte) 0xF3;
    public static final byte CMD_PANEL_KEY_PRESS = (byte) 0xF2;

    public static final byte CMD_PANEL_ADD = (byte) 0xF1;

    /**
     * Intent extra keys for the panel broadcasts. In both the CMD_PANEL_ADD_RESULT and
     * CMD_PANEL_ADD broadcasts, MSG_GroupID holds an int array and MSG_KeyID holds a byte.
     */
    public static final String MSG_ERRCODE = "MsgErrCode";
    public static final String MSG_KeyID = "MsgKeyID";
    public static final String MSG_SN = "MsgSN";
    public static final String MSG_GroupID = "MsgGroupID";
    public static final String MSG_Ability = "Ability";

    /**
     * Broadcast actions. handle sends the first three: the pairing result, the clear request and
     * the test-mode acknowledgement.
     */
    public static final String ACTION_SWITCH_AND_RF = "com.turingcat.panelcontroller";
    public static final String ACTION_SWITCH_AND_RF_CLEAR = "com.turingcat.panelcontroller.clear";
    public static final String ACTION_SWITCH_AND_RF_TEST = "com.turingcat.panelcontroller.test";
    public static final String ACTION_SWITCH_AND_RF_SINGLE_CLEAR = "com.turingcat.panelcontroller.singleclear";

    /**
     * Passed as the last argument of queryOnePanelDevInfo, and as the last two arguments of
     * deletePanelDevInfo, in place of a specific panel value.
     */
    public static final int ALL_CTRL_PANEL = -1;

    /**
     * handle calls each listener, in registration order, for every CMD_PANEL_RESET_KEY_GROUP_ACK,
     * passing the panel MAC string, the key id and the error byte.
     */
    public interface MsgListener {
        void onHandleResetGroupKeyAck(String sn, int keyID, int errCode);
    }

    /**
     * Group list for the next CMD_PANEL_ADD. While it is null, handle skips pairing. handle adds
     * to this list in place, so the list must accept add.
     */
    List<Integer> currentGroupIDs;

    /**
     * Only compared with 162 when handle sends setPanelID; any other value, including the initial
     * one, sends true as the last argument.
     */
    int currentType = 0XA1;
    /**
     * Ability put into the pairing-result broadcast when the reporting panel has no SensorDevInfo
     * yet.
     */
    int currentRegistPanelAbility = 0;

    /**
     * Stores the caller's list by reference rather than as a copy, so the groups handle merges in
     * later are visible through the caller's list.
     */
    public void setCurrentGroupID(List<Integer> currentGroupIDs, int type) {
        this.currentGroupIDs = currentGroupIDs;
        this.currentType = type;
    }

    public void setCurrentRegistPanelAbility(int ability) {
        this.currentRegistPanelAbility = ability;
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and each remove drops one
     * occurrence.
     */
    private List<MsgListener> msgListeners = new ArrayList<>();

    public void addMsgListener(MsgListener msgListener) {
        msgListeners.add(msgListener);
    }

    public void removeMsgListener(MsgListener msgListener) {
        msgListeners.remove(msgListener);
    }

    /**
     * True for the switch panel, the RF panel and the four RF_PANEL light variants.
     */
    public static boolean isPanelDevice(int devType) {
        return devType == SensorTypeDef.SENSOR_DEV_SWICH_PANEL || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL
                || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP
                || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT
                || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT
                ;
    }

    /**
     * Same set as isPanelDevice without SENSOR_DEV_RF_PANEL, which updatePanelStatus treats as
     * event-only.
     */
    public static boolean isSwitchPanelDevice(int devType) {
        return devType == SensorTypeDef.SENSOR_DEV_SWICH_PANEL
                || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP
                || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT
                || devType == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT
                ;
    }


    /**
     * Returns false for a null message, for an unregistered panel in a case that requires
     * registration, or for a payload too short for its fields. Every other case returns true,
     * including unknown command ids and empty payloads. fd is the client id of the connection; it
     * is mapped to a node id wherever a command is sent back.
     */
    public boolean handle(int fd, SensorDevInfo sensorDevInfo, byte[] srcMAC, DevMsgInfo devMsgInfo) {
        if (null == devMsgInfo) {
            return false;
        } else {
            String strMac = BytesUtil.macByte2String(srcMAC);
            byte[] data = devMsgInfo.msgInfo();
            // Byte 0 is the command id. Each case reads its fields from offset 1 and calls
            // hasBytes before each group of reads.
            if (devMsgInfo.length() > 0 && hasBytes(data, 0, 1)) {
                byte cmdId = data[0];
                int offset = 1;
                switch (cmdId) {
                    case CMD_PANEL_HEART_BEAT: {
                        if (null == sensorDevInfo) {
                            // 未注册的设备不进行后续的请求
                            return false;
                        }
                        if (!hasBytes(data, offset, 1)) {
                            return false;
                        }
                        // Layout: a key count byte, then one key id byte and one status byte for
                        // each key.
                        int panelKeyCount = data[offset++];
                        String mac = BytesUtil.macByte2String(srcMAC);
                        // If this MAC has replacement info and the reported key count differs from
                        // the stored count, the binding data is reverted by calling
                        // updatePanelDevInfo with the target MAC and then the source MAC. The new
                        // count is stored in either case.
                        if (SystemSetting.getInstance().checkReplacePanelExist(mac)) {
                            int sysPanelKeyCount = SystemSetting.getInstance().getPanelKeyCounts(mac);
                            if (sysPanelKeyCount != panelKeyCount) {
                                PanelReplaceInfo panelReplaceInfo = SystemSetting.getInstance().getPanelReplaceInfoMap().get(mac);
                                DatabaseOperate.instance().updatePanelDevInfo(panelReplaceInfo.getTargetMac(), panelReplaceInfo.getSourceMac());
                                Logger.d("按键数不匹配,回退原来的数据");
                            }
                        }
                        //保存数据
                        SystemSetting.getInstance().setPanelKeyCounts(mac, panelKeyCount);
                        // The loop stops early if the payload holds fewer pairs than the count
                        // says. With updateEvent false, RF panel keys are skipped. Example: count
                        // 2 followed by bytes 1,1,2,0 applies status 1 to key 1 and status 0 to
                        // key 2.
                        for (int i = 0; i < panelKeyCount && hasBytes(data, offset, 2); i++) {
                            int keyId = data[offset++];
                            int keyStatus = data[offset++];
                            updatePanelStatus(srcMAC, keyId, keyStatus, false);
                        }
                        Logger.d("panel heartbeat  : " + strMac);
                    }
                    break;
                    case CMD_PANEL_CTRL_ACK: {
                        if (null == sensorDevInfo) {
                            // In test mode an unregistered panel is still handled, so its
                            // acknowledgements can be broadcast.
                            if (!SystemSetting.getInstance().isTestMode()) {
                                return false;
                            }
                        }
                        if (!hasBytes(data, offset, 2)) {
                            return false;
                        }
                        // Layout: one status byte shared by all keys, a count byte, then one key
                        // id byte per key.
                        int cmdStatus = data[offset++];
                        int count = data[offset++];
                        Logger.d("panel ctrl ACK count " + count + " " + strMac);
                        for (int i = 0; i < count && hasBytes(data, offset, 1); i++) {
                            int keyId = data[offset++];
                            Logger.d("panel ctrl ACK new key " + keyId + " status " + cmdStatus + " " + strMac);
                            // Test mode only broadcasts each key's result and leaves the stored
                            // device state untouched.
                            if (SystemSetting.getInstance().isTestMode()) {
                                Intent intent = new Intent();
                                intent.putExtra("mac", BytesUtil.macByte2String(srcMAC));
                                intent.putExtra("keyID", keyId);
                                intent.putExtra("status", cmdStatus);
                                intent.setAction(ACTION_SWITCH_AND_RF_TEST);
                                App.context.sendBroadcast(intent);
                            } else {
                                updatePanelStatus(srcMAC, keyId, cmdStatus, false);
                            }
                        }
                    }
                    break;
                    case CMD_PANEL_ADD_RESULT: {
                        int keyId;
                        if (!hasBytes(data, offset, 3)) {
                            return false;
                        }
                        // Layout: error code, key id, group count, then that many 4-byte group ids
                        // read by BytesUtil.getInt. Example: a count of 2 needs 8 more bytes, so
                        // the payload is 12 bytes in all. A count byte with its high bit set reads
                        // as negative and is rejected.
                        int errCode = data[offset++];
                        keyId = data[offset++];
                        int groupSize = data[offset++];
                        if (groupSize < 0 || !hasBytes(data, offset, groupSize * 4)) {
                            return false;
                        }
                        int[] curGroupIDs = new int[groupSize];
                        for (int i = 0; i < groupSize; i++) {
                            curGroupIDs[i] = BytesUtil.getInt(data, offset);
                            offset += 4;
                        }
                        Logger.d("panel add result key ID : " + keyId + " errno : " + errCode + " groupSize : " + groupSize + " " + strMac);
                        Intent intent = new Intent();
                        intent.setAction(ACTION_SWITCH_AND_RF);
                        intent.putExtra(MSG_ERRCODE, errCode);
                        intent.putExtra(MSG_SN, BytesUtil.macByte2String(srcMAC));
                        intent.putExtra(MSG_GroupID, curGroupIDs);
                        intent.putExtra(MSG_KeyID, (byte) keyId);
                        if (null != sensorDevInfo) {
                            intent.putExtra(MSG_Ability, sensorDevInfo.getAbility());
                        } else {
                            intent.putExtra(MSG_Ability, currentRegistPanelAbility);
                        }
                        App.context.sendBroadcast(intent);
                    }
                    break;

                    case CMD_PANEL_RESET_KEY_GROUP_ACK: {
                        if (!hasBytes(data, offset, 3)) {
                            return false;
                        }
                        // Same layout as CMD_PANEL_ADD_RESULT. The group ids are length-checked
                        // and parsed, but listeners receive only the MAC, key id and error.
                        int errno = data[offset++];
                        int keyId = data[offset++];
                        int nge = data[offset++];
                        if (nge < 0 || !hasBytes(data, offset, nge * 4)) {
                            return false;
                        }
                        int[] curGroupIDs = new int[nge];
                        for (int i = 0; i < nge; i++) {
                            curGroupIDs[i] = BytesUtil.getInt(data, offset);
                            offset += 4;
                        }
                        for (MsgListener msgListener : msgListeners) {
                            msgListener.onHandleResetGroupKeyAck(strMac, keyId, errno);
                        }
                        Logger.d("panel ctrl ACK reset key group " + keyId + " errno " + errno + " " + strMac);
                    }
                    break;
                    case CMD_PANEL_CLEARE_REQ: {
                        // A positive fd is mapped to its node id; otherwise -1 is passed as the
                        // node.
                        int fd2 = -1;
                        if (fd > 0) {
                            fd2 = CtrlNodeClientMng.instance().getNodeIDByClientID(fd);
                        }
                        // Clears all ids on the panel, then broadcasts the panel MAC with the
                        // clear action.
                        CmdInterface.instance().cleanPanelAllID(fd2, srcMAC);
                        Intent intent = new Intent();
                        intent.putExtra(MSG_SN, BytesUtil.macByte2String(srcMAC));
                        intent.setAction(ACTION_SWITCH_AND_RF_CLEAR);
                        App.context.sendBroadcast(intent);
                        Logger.d("panel clean key group  " + strMac);
                    }
                    break;
                    case CMD_PANEL_KEY_PRESS: {
                        // Key presses are ignored for unregistered panels and while the control
                        // device's frequency mode is 0.
                        if (null == sensorDevInfo || SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencyMode() == 0) {
                            return false;
                        }
                        if (!hasBytes(data, offset, 2)) {
                            return false;
                        }

                        int keyId = data[offset++];
                        int keyStatus = data[offset++];
                        // With updateEvent true, RF panel keys get through, and switch-panel keys
                        // also raise the scene event.
                        updatePanelStatus(srcMAC, keyId, keyStatus, true);
                        Logger.d("panel press key ID : " + keyId + " status : " + keyStatus + " " + strMac);
                    }
                    break;
                    case CMD_PANEL_KEY_LONG_PRESS: {
                        if (null == sensorDevInfo || SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencyMode() == 0) {
                            return false;
                        }
                        if (!hasBytes(data, offset, 3)) {
                            return false;
                        }

                        int keyId = data[offset++];
                        int keyStatus = data[offset++];
                        // Layout: key id, status, press state.
                        int keyPressState = data[offset++];
                        PanelDevInfo panelDevInfo = DatabaseOperate.instance().queryOnePanelDevInfo(BytesUtil.macByte2String(srcMAC), keyId, ALL_CTRL_PANEL);
                        if (null == panelDevInfo) {
                            return false;
                        }
                        int keyClickType;
                        // The click type comes from status and press state. A status above 0 gives
                        // 505 when the press state is 0 and 504 otherwise; a status of 0 or below
                        // gives 507 or 506 the same way. Example: status 1 with press state 2
                        // gives 504.
                        if (keyStatus > 0) {
                            keyClickType = keyPressState == 0 ? 505 : 504;
                        } else {
                            keyClickType = keyPressState == 0 ? 507 : 506;
                        }
                        // The event is raised for the device bound to this key, using that
                        // device's room and wall rather than the panel's.
                        SensorDevInfo curDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                                .getSensorDevInfoByDevID((short) panelDevInfo.deviceID);
                        if (null == curDevInfo) {
                            return false;
                        }
                        SignalManager.instance().
                                handleRcvOperateAfterEvent(curDevInfo.getRoomType(),
                                        curDevInfo.getRoomID(), curDevInfo.getWallID(), curDevInfo.getDeviceID(), curDevInfo.sensorType, (short) keyClickType, null);
                        Logger.d("panel long press key ID : " + keyId + " status : " + keyStatus + " pressState : " + keyPressState + " " + strMac);
                    }
                    break;
                    case CMD_PANEL_ADD: {
                        // Pairing runs only after setCurrentGroupID has supplied a list.
                        if (currentGroupIDs != null) {
                            if (!hasBytes(data, offset, 1)) {
                                return false;
                            }
                            byte keyId = data[offset++];
                            Logger.d("panel add key ID : " + keyId + strMac);
                            // 合并该按键已绑定的组ID
                            List<PanelDevInfo> panelDevInfoList = DatabaseOperate.instance().queryPanelDevInfos(strMac, -1, keyId, -1);
                            // Adds each group already bound to this key that is not yet in the
                            // list, stopping at PANEL_GROUP_SIZE_MAX. Example: list [3] with
                            // stored groups 5 and 3 becomes [3, 5].
                            for (PanelDevInfo panelDevInfo : panelDevInfoList) {
                                boolean isFind = false;
                                for (Integer groupID : currentGroupIDs) {
                                    if (panelDevInfo.groupID == groupID.intValue()) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                if (!isFind && currentGroupIDs.size() < PANEL_GROUP_SIZE_MAX) {
                                    currentGroupIDs.add(Integer.valueOf(panelDevInfo.groupID));
                                }
                            }
                            ArrayList<PanelDevInfo> panelDevInfoArrayList = DatabaseOperate.instance().queryPanelDevInfos(strMac, keyId);
                            // A key that already has bindings is reported as ERR_DEVICE_REPEAT
                            // with the merged list and is not sent to the panel. The break leaves
                            // the switch, and handle still returns true. toPrimitive requires
                            // every list element to be non-null.
                            if (!panelDevInfoArrayList.isEmpty()) {
                                // 按键已被绑定，通知界面
                                Integer[] groupIDs = new Integer[currentGroupIDs.size()];
                                currentGroupIDs.toArray(groupIDs);
                                Intent intent = new Intent();
                                intent.setAction(ACTION_SWITCH_AND_RF);
                                intent.putExtra(MSG_ERRCODE, ErrorDef.ERR_DEVICE_REPEAT);
                                intent.putExtra(MSG_SN, strMac);
                                intent.putExtra(MSG_GroupID, ArrayUtils.toPrimitive(groupIDs));
                                intent.putExtra(MSG_KeyID, keyId);
                                if (null != sensorDevInfo) {
                                    intent.putExtra(MSG_Ability, sensorDevInfo.getAbility());
                                }
                                App.context.sendBroadcast(intent);
                                break;
                            }
                            // A positive fd maps to the bound node id; otherwise -1 is used.
                            int bindNodeID = -1;
                            if (fd > 0) {
                                bindNodeID = CtrlNodeClientMng.instance().getNodeIDByClientID(fd);
                            }
                            CmdInterface.instance().setPanelID(bindNodeID, srcMAC, keyId, currentGroupIDs, currentType != 162);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            return true;
        }
    }

    /**
     * True when count bytes exist starting at offset. Comparing the length minus the offset avoids
     * overflow in offset plus count. Example: with length 4 and offset 1, count 3 is true and
     * count 4 is false. A null array is false.
     */
    private static boolean hasBytes(byte[] data, int offset, int count) {
        return data != null && offset >= 0 && count >= 0
                && offset <= data.length && data.length - offset >= count;
    }

    /**
     * Only SENSOR_DEV_RF_PANEL maps to SENSOR_PANEL; every other type, panel or not, maps to
     * SENSOR_SWICH_PANEL.
     */
    public static int getPanelSignalTypeByDevType(int devType) {
        return devType == SensorTypeDef.SENSOR_DEV_RF_PANEL ? SensorTypeDef.SENSOR_PANEL : SensorTypeDef.SENSOR_SWICH_PANEL;
    }

    /**
     * Returns 0 for SENSOR_DEV_RF_PANEL and 1 for every other type.
     */
    public static int getPanelKeyType(int devType) {
        return devType == SensorTypeDef.SENSOR_DEV_RF_PANEL ? 0 : 1;
    }

    /**
     * Finds the key's binding by MAC and key id, then the bound device. Switch-type keys act only
     * when the status differs from the stored open status, so a repeated heartbeat with the same
     * status does nothing. RF panel keys keep no stored state; they only raise an event, and only
     * when updateEvent is true.
     */
    private void updatePanelStatus(byte[] srcMAC, int keyId, int keyStatus, boolean updateEvent) {
        DatabaseOperate dbOprater = DatabaseOperate.instance();
        PanelDevInfo panelDevInfo = dbOprater.queryOnePanelDevInfo(BytesUtil.macByte2String(srcMAC), keyId, ALL_CTRL_PANEL);
        if (null == panelDevInfo || (!updateEvent && panelDevInfo.type == SensorTypeDef.SENSOR_DEV_RF_PANEL)) {
            return;
        }

        SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                .getSensorDevInfoByDevID((short) panelDevInfo.deviceID);
        if (null != sensorDevInfo) {
            if (panelDevInfo.type != SensorTypeDef.SENSOR_DEV_RF_PANEL && sensorDevInfo.getDevOpenStatus() != keyStatus) {
                // Uses 501 for a status above 0 and 502 otherwise. The same code goes to
                // switchAppliance and to the scene event.
                short keyClickType = (short) (keyStatus > 0 ? 501 : 502);
                CmdInterface.instance().switchAppliance(SystemSetting.getInstance().getCtrlId(),
                        sensorDevInfo.getRoomID(), sensorDevInfo.getDeviceID(), panelDevInfo.type, keyClickType, null);

                // The status is stored and persisted after the switch command, so the next report
                // with the same status is skipped.
                sensorDevInfo.setDevOpenStatus(keyStatus);
                dbOprater.updateSensorDevInfo(sensorDevInfo);

                if (updateEvent) {
                    SignalManager.instance().
                            handleRcvOperateAfterEvent(sensorDevInfo.getRoomType(),
                                    sensorDevInfo.getRoomID(), sensorDevInfo.getWallID(), sensorDevInfo.getDeviceID(), panelDevInfo.type, keyClickType, null);
                }
                SensorApplianceContent sensorApplianceContent = dbOprater.sensorApplianceQueryById(panelDevInfo.deviceID);
                // Stamps the appliance row with the current local time in yyyy-MM-dd HH:mm:ss
                // format.
                sensorApplianceContent.setModifyTime(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                dbOprater.sensorApplianceContentUpdate(sensorApplianceContent);
            } else if (panelDevInfo.type == SensorTypeDef.SENSOR_DEV_RF_PANEL) {
                SignalManager.instance().
                        handleRcvOperateAfterEvent(sensorDevInfo.getRoomType(),
                                sensorDevInfo.getRoomID(), sensorDevInfo.getWallID(), sensorDevInfo.getDeviceID(), panelDevInfo.type, (short) (keyStatus > 0 ? 501 : 502), null);
            }
        }
    }

    /**
     * Removes every panel binding of one appliance, both from its node and from the database. The
     * MAC and key id come from the first binding only, while the group ids come from all of them.
     * Type 162 uses removeOnePanelID, types 161 and 163 to 166 use removeOneSwitchPanelID, and any
     * other type changes nothing. An appliance with no bindings returns at once.
     */
    public static void deleteRemoteSwitchRf(SensorApplianceContent SensorApplianceContent){
        List<PanelDevInfo> paneldevinfolist = DatabaseOperate.instance().queryPanelDevInfosByApplianceId(SensorApplianceContent.sensorApplianceId);
        if(paneldevinfolist==null||paneldevinfolist.size()==0){
            return ;
        }
        byte[] srcMAC = BytesUtil.macString2Byte(paneldevinfolist.get(0).SN);
        int keyid = paneldevinfolist.get(0).keyID;
        int[] groupid = new int[paneldevinfolist.size()];
        for(int i=0;i<paneldevinfolist.size();i++){
            groupid[i] = paneldevinfolist.get(i).groupID;
        }
        switch (SensorApplianceContent.type){
            case  161:
            case  163:
            case  164:
            case  165:
            case  166:
                CmdInterface.instance().removeOneSwitchPanelID(SensorApplianceContent.belongNodeID, srcMAC, keyid, groupid);
                DatabaseOperate.instance().deletePanelDevInfo("", SensorApplianceContent.sensorApplianceId, PanelController.ALL_CTRL_PANEL, PanelController.ALL_CTRL_PANEL);
                break;
            case  162:
                CmdInterface.instance().removeOnePanelID(SensorApplianceContent.belongNodeID, srcMAC, keyid, groupid);
                DatabaseOperate.instance().deletePanelDevInfo("", SensorApplianceContent.sensorApplianceId, PanelController.ALL_CTRL_PANEL, PanelController.ALL_CTRL_PANEL);
                break;
            default:
                break;
        }
    }
}
