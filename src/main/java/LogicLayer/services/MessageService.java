/*
 * Routes incoming platform messages (presence and bind events, pushed offline messages and locally
 * raised sensor alarms) to device state, storage, LEDs, alarm appliances and Android broadcasts.
 * Online events enter handleOlineMsg, which updates the user status held by SystemSetting for
 * presence and bind events and turns any other type into a MessageContent for handleShowMsg.
 * Offline messages are acknowledged, checked against the database for duplicates and then passed
 * to that same method. handleShowMsg separates software-update messages from the rest, ranks the
 * rest by business-type range with getMessageLevel, lets handleLocalMsg drive LEDs and alarm
 * appliances, hands the rest to a level-specific processor and broadcasts them under the level's
 * action. One lazily created instance holds the update strategy and the LED controller that these
 * steps share.
 */
package LogicLayer.services;

import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeClnCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.OnlineMsg;
import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.processor.IMessageProcessor;
import LogicLayer.services.processor.MessageProcessorFactory;

import android.content.Intent;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.MySoundPlayer;
import com.android.turingcatlogic.util.UpdateUtil;
import com.example.ryanlee.logiclayer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理消息的总调度
 */
public class MessageService implements UpdateMsgStrategy.HandleUpdateMsg {
    public static final String TAG = "MessageService";
    /**
     * volatile is what makes the double-checked locking in instance() sound: without it another
     * thread could see a non-null reference before the constructor and field initialisers have
     * finished.
     */
    private volatile static MessageService uniqueInstance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static MessageService instance() {
        if (uniqueInstance == null) {
            synchronized (MessageService.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new MessageService();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Shared by handleLocalMsg and stopAlarm to start and stop the WARNING and MESSAGE LED states,
     * so all alarm paths act on the same controller.
     */
    public LedController ledController = LedController.getInstance();

    private MessageService() {
    }

    /**
     * The strategy gets this service as its callback and calls back handleUpdateMsg(JSONObject),
     * which feeds the JSON into handleOffLineMsg; it is created along with the single instance.
     */
    private UpdateMsgStrategy mUpdateMsgStrategy = new UpdateMsgStrategy(this);

    /**
     * Only delegates; the count lives in the update strategy, and this class keeps no counter of
     * its own.
     */
    public void addMsgCount() {
        mUpdateMsgStrategy.addCount();
    }

    /**
     * Returns the strategy's answer unchanged, so callers see whatever the strategy decides about
     * accepting the message.
     */
    public boolean addOffLineMsg(JSONObject jsonObject) {
        return mUpdateMsgStrategy.addOffLineMsg(jsonObject);
    }

    /**
     * Wraps the raw JSON of the received message in an OnlineMsg; a null message is ignored
     * without logging.
     */
    void handleOlineMsg(JsonMessage recvMsg) {
        if (recvMsg != null) {
            OnlineMsg msg = new OnlineMsg(recvMsg.getJson());
            handleOlineMsg(msg);
        }
    }

    /**
     * The four controller presence and bind cases change state only when this device is not
     * controller type; each sends ACTION_MESSAGE_CTRL_STATUSCHANGE with msgType, ctrlID, status
     * and bindStatus, so a receiver can show both logon and bind state from one intent.
     */
    void handleOlineMsg(OnlineMsg msg) {
        if (msg != null) {
            switch (msg.getBusinessType()) {
                case MessageDef.MSG_CTRL_ONLINE:
                    if (!SystemSetting.getInstance().isControllerType()) {
                        // The shared status is set before the broadcast, so a receiver that reads
                        // SystemSetting in response already sees logonStatus 1.
                        SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.logonStatus = 1;
                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
                        intent.putExtra("msgType", msg.getBusinessType());
                        intent.putExtra("ctrlID", msg.srcAddr.ctrlID);
                        intent.putExtra("status", 1);
                        intent.putExtra("bindStatus", 1);
                        App.context.sendBroadcast(intent);
                        // The SSID is read after the status broadcast has gone out; if the content
                        // text is not JSON only a stack trace is printed, and optString gives an
                        // empty string for a missing key, so no SSID broadcast is sent.
                        try {
                            JSONObject jsonObject = new JSONObject(msg.getContentInfo().contentTxt);
                            String ssid = jsonObject.optString("ssid");
                            if (!TextUtils.isEmpty(ssid)) {
                                Intent ssidIntent = new Intent();
                                ssidIntent.setAction(LogicDef.ACTION_WIFI_SSID);
                                ssidIntent.putExtra(LogicDef.ACTION_WIFI_SSID_NAME, ssid);
                                App.context.sendBroadcast(ssidIntent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Logged on every device type, including controller type where this case does
                    // nothing else.
                    Logger.d(TAG, "MSG_CTRL_ONLINE:" + msg.contentInfo.contentTxt);

                    break;
                case MessageDef.MSG_CTRL_OFFLINE:
                    if (!SystemSetting.getInstance().isControllerType()) {
                        // Going offline clears only logonStatus; the broadcast still reports
                        // bindStatus 1 because the controller stays bound.
                        SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.logonStatus = 0;
                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
                        intent.putExtra("msgType", msg.getBusinessType());
                        intent.putExtra("ctrlID", msg.srcAddr.ctrlID);
                        intent.putExtra("status", 0);
                        intent.putExtra("bindStatus", 1);
                        App.context.sendBroadcast(intent);
                    }
                    Logger.d(TAG, "MSG_CTRL_OFFLINE:" + msg.contentInfo.contentTxt);
                    break;
                case MessageDef.MSG_CTRL_BIND:
                    if (!SystemSetting.getInstance().isControllerType()) {
                        // Binding implies the controller is reachable, so both the bind and logon
                        // flags are set to 1.
                        SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus = 1;
                        SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.logonStatus = 1;

                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
                        intent.putExtra("msgType", msg.getBusinessType());
                        intent.putExtra("ctrlID", msg.srcAddr.ctrlID);
                        intent.putExtra("status", 1);
                        intent.putExtra("bindStatus", 1);
                        App.context.sendBroadcast(intent);
                    }
                    Logger.d(TAG, "MSG_CTRL_BIND:" + msg.contentInfo.contentTxt);
                    break;
                case MessageDef.MSG_CTRL_DIS_BIND:
                    if (!SystemSetting.getInstance().isControllerType()) {
                        // Unbinding clears only bindStatus; logonStatus is left as it was, and the
                        // broadcast reports status 1 with bindStatus 0.
                        SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus = 0;
                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
                        intent.putExtra("msgType", msg.getBusinessType());
                        intent.putExtra("ctrlID", msg.srcAddr.ctrlID);
                        intent.putExtra("status", 1);
                        intent.putExtra("bindStatus", 0);
                        App.context.sendBroadcast(intent);
                    }
                    Logger.d(TAG, "MSG_CTRL_DIS_BIND:" + msg.contentInfo.contentTxt);
                    break;
                case MessageDef.MSG_PHONE_ONLINE:
                case MessageDef.MSG_PHONE_BIND:
                    // Phone online and phone bind share this branch: instead of changing local
                    // state, the status of the current userID is queried again through
                    // CmdInterface.
                    CmdInterface.instance().queryUserStatus(SystemSetting.getInstance().getUserStatusInfo().userID);
                    break;
                case MessageDef.MSG_PHONE_OFFLINE:
                    // A phone going offline is recorded locally: the mobile is keyed by
                    // srcAddr.mbID and marked bound (1) but offline (0); nothing happens if there
                    // is no user status info.
                    int status = 0;
                    int bindStatus = 1;
                    int sn = msg.srcAddr.mbID;
                    UserStatusInfo userStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
                    if (userStatusInfo != null) {
                        userStatusInfo.addMobileStatus(sn, bindStatus, status);
                    }
                    break;
                case MessageDef.MSG_PHONE_DIS_BIND:
                    // 中控解绑定
                    App.disBindCtrlandUser(msg.contentInfo.contentTxt, msg.srcAddr.ctrlID, false);
                    // On retail controllers an unbind also cancels every unconfirmed alarm through
                    // canelAllWarning, which turns off the warning LEDs and alarm appliances.
                    if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                        canelAllWarning();
                    }
                    break;
                case MessageDef.MSG_CTRL_MODIFY_PASSWD:
                case MessageDef.MSG_PHONE_MODIFY_PASSWD:
                case MessageDef.MSG_WEB_MODIFY_PASSWD:
                    // Password changes from controller, phone or web are handled alike: defence
                    // mode is exited only when the key_defence preference is set, and the notify
                    // broadcast is sent in every case.
                    if (SPUtils.getPrefBoolean("key_defence", false)) {
                        App.existDefence(false);
                    }
                    Intent intent = new Intent();
                    intent.setAction(LogicDef.ACTION_PWD_CHANGED_NOTIFY_WINDOWS);
                    App.context.sendBroadcast(intent);
                    break;
                case MessageDef.MSG_CTRL_DIS_BIND_TERMINAL:
                    //处理中控接收到被绑定用户解除绑定消息
                    Logger.d(TAG, "中控解绑终端");
                    // Only an assignment: intent was declared in the password case above, and a
                    // switch block shares one scope across its cases.
                    intent = new Intent();
                    intent.setAction(LogicDef.BROADCAST_DISBIND_USER_SUCCESS);
                    App.context.sendBroadcast(intent);
                    break;
                default:
                    // Any other business type goes through the generic display path in
                    // handleShowMsg.
                    MessageContent content = new MessageContent(msg);
                    handleShowMsg(content);
                    break;
            }
        }
    }


    public void handleOffLineMsg(JsonMessage recvMsg) {
        handleOffLineMsg(recvMsg.getJson());
    }

    public void handleOffLineMsg(JSONObject json) {
        MessageContent content = new MessageContent(json, true);
        // The sequence is acknowledged to the server before the duplicate check, so a message that
        // is already stored is still acknowledged and not delivered again.
        List<Integer> msgSequenceList = new ArrayList<Integer>();
        msgSequenceList.add(content.sequence);
        CmdInterface.instance().offlineMsgArrivedNotify(msgSequenceList);
        DatabaseOperate operate = DatabaseOperate.instance();
        // A sequence of 0 or less cannot be matched, so it is always shown; otherwise the message
        // is shown only if no stored message has the same sequence and createTime, e.g. sequence
        // 57 already stored with the same time is acknowledged but not shown twice.
        if (content.sequence <= 0 || !operate.messageQueryBySequence(content.sequence, content.createTime)) {
            handleShowMsg(content);
        }
    }

    private void handleShowMsg(MessageContent content) {
        // Silent update is the default when the preference has never been set.
        boolean silent = SPUtils.getPrefBoolean("key_silent_update", true);
        // On non-controller devices an upgrade message skips storage and version checks and is
        // only broadcast under the action tag for its level, then the method returns.
        if (content.businessType == MessageDef.MSG_SOFT_UPGRADE && !SystemSetting.getInstance().isControllerType()) {
            // 手机应用的新版本：由 MobileOperateReceiver 存消息并提示升级
            Intent intent = new Intent(getActionTag(getMessageLevel(content.businessType)));
            intent.putExtra("msg", content);
            App.context.sendBroadcast(intent);
            return;
        }
        if (content.businessType == MessageDef.MSG_SOFT_UPGRADE) {//静默更新
            // On controllers saveUpdateMsg returns false when the offered version is not newer
            // than the installed one, which drops the message; otherwise the update record is
            // already in preferences.
            if (!saveUpdateMsg(content)) {
                return;
            }
        }
        // Non-silent upgrades branch on updateLevel: 1 or more goes to handleUpdateMsg, which
        // starts the update at once, while 0 or a missing key (optInt gives 0) or unparsable
        // content goes to handleUpdateMsg2, which stores it and notifies clients. In silent mode
        // this branch is skipped and the message is tested against the later branches.
        if (content.businessType == MessageDef.MSG_SOFT_UPGRADE && !silent) {
            try {
                JSONObject jsonObject = new JSONObject(content.content);
                int upslevel = jsonObject.optInt("updateLevel");
                if (upslevel >= 1) {
                    handleUpdateMsg(content);
                } else {
                    handleUpdateMsg2(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handleUpdateMsg2(content);
            }
        } else if (content.businessType == MessageDef.MSG_SOFT_UPGRADE_SUCCESS) {
            // getInt and getString throw when status, msgcontent or version is missing, in which
            // case only a stack trace is printed and no ACTION_CTRL_UPDATE broadcast is sent.
            try {
                JSONObject json = new JSONObject(content.content);
                int ctrlUpdateStatus = json.getInt("status");
                String msgcontent = json.getString("msgcontent");
                String version = json.getString("version");
                //中控升级相关任务
                Intent intent = new Intent();
                intent.setAction(LogicDef.ACTION_CTRL_UPDATE);
                intent.putExtra("msgcontent", msgcontent);
                intent.putExtra("version", version);
                intent.putExtra("status", ctrlUpdateStatus);
                App.context.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (content.businessType == LogicDef.MSG_UPDATE_CTRL_APP ||
                content.businessType == LogicDef.MSG_UPDATE_SENSOR ||
                content.businessType == LogicDef.MSG_UPDATE_SYSTEM ||
                content.businessType == LogicDef.MSG_UPDATE_KNOB_APP ||
                content.businessType == LogicDef.MSG_UPDATE_KNOB_SYSTEM ||
                content.businessType == LogicDef.MSG_UPDATE_OUTLET ||
                content.businessType == LogicDef.MSG_UPDATE_SENSOR_RETAIL ||
                content.businessType == LogicDef.MSG_UPDATE_CTRL_ASK ||
                content.businessType == LogicDef.MSG_UPDATE_SENSOR_PANEL ||
                content.businessType == LogicDef.MSG_UPDATE_REPEATER ||
                content.businessType == LogicDef.MSG_UPDATE_REPEATER_JS ||
                content.businessType == LogicDef.MSG_UPDATE_AERIAL) {
            // Each listed device, system and app update type goes straight to UpdateManager
            // through handleUpdateMsg, regardless of the silent-update preference.
            handleUpdateMsg(content);
        } else {
            // Alarm types from isLocalWarning are passed with hasSound false, so on this path
            // handleLocalMsg does not start the warning LED or alarm appliances for them; the
            // broadcast below is still sent.
            int level = getMessageLevel(content.businessType);
            boolean isLocalWarningMsg = isLocalWarning(content.businessType);
            // handleLocalMsg returns true only on controller devices for business types 3001 to
            // 4999; those skip the level processor but are still broadcast.
            if (!handleLocalMsg(content, level, !isLocalWarningMsg)) {
                IMessageProcessor iMessageProcessor = MessageProcessorFactory.processMessage(level);
                iMessageProcessor.messageProcess(content);
            }

            // Levels with no action tag, such as the unknown level for types below 0 or from 30000
            // up, are processed but never broadcast.
            String tag = getActionTag(level);
            if (tag != null) {
                Intent intent = new Intent();
                intent.setAction(tag);
                intent.putExtra("msg", content);
                App.context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Stores the message with its display text, then pushes status 1, that text and the version to
     * connected clients; if that push reports failure the same JSON goes to the server through
     * updatePushMobile. A missing version or msgcontent throws before anything is stored.
     */
    public void handleUpdateMsg2(MessageContent content) {
        try {
            JSONObject json = new JSONObject(content.content);
            String version = json.getString("version");
            // The content field is overwritten before the insert, so both the stored row and the
            // caller's object keep only the display text and the original JSON is gone after this
            // line.
            content.content = json.getString("msgcontent");
            DatabaseOperate.instance().messageInsert(content);
            JSONObject pushBobile = new JSONObject();
            pushBobile.put("status", 1);
            pushBobile.put("msgcontent", content.content);
            pushBobile.put("version", version);
            boolean isSuccess = CtrlSettingService.getInstance().broadcast2Clients(CmdDef.CMD_CTRL_SETTING_UPDATE_PUSH_MSG_REQ, pushBobile);
            if (!isSuccess) {

                CmdInterface.instance().updatePushMobile(pushBobile.toString(), null);
            }
            int softID = UpdateManager.instance().getSoftType(content.businessType);
            // Only a plain controller (DEVICE_CTRL, not retail) receiving a controller-app update
            // gets the ACTION_CTRL_UPDATE broadcast, and here it carries no status extra.
            if (softID == LogicDef.SOFT_CTRLDEV_APP && SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL) {
                //中控升级相关任务
                Intent intent = new Intent();
                intent.setAction(LogicDef.ACTION_CTRL_UPDATE);
                intent.putExtra("msgcontent", content.content);
                intent.putExtra("version", version);
                App.context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the offered version is not newer than the installed version code;
     * e.g. installed 120 and offered "121" saves and returns true, offered "120" returns false.
     * Missing version or msgcontent jumps to the catch, which still returns true without saving.
     */
    private boolean saveUpdateMsg(MessageContent content) {
        try {
            JSONObject json = new JSONObject(content.content);
            String url = content.url;
            String version = json.getString("version");
            int msgID = json.optInt("msgid", -1);
            String msgContent = json.getString("msgcontent");
            String md5 = json.optString("md5", "");
            int softID = UpdateManager.instance().getSoftType(content.businessType);


            int verCode = 0;
            try {
                // A version that is not numeric leaves verCode at 0, so the comparison below fails
                // for any installed code of 0 or more and the message is dropped.
                verCode = Integer.valueOf(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int curVersion = UpdateUtil.getCurrentVersionCode(App.context);
            if (!(curVersion < verCode)) {
                return false;
            }
            // 每次静默更新,记录升级信息
            JSONObject updateJsonObject = new JSONObject();
            updateJsonObject.put("msgID", msgID);
            updateJsonObject.put("msgcontent", msgContent);
            updateJsonObject.put("md5", md5);
            updateJsonObject.put("version", version);
            updateJsonObject.put("softType", softID);
            updateJsonObject.put("url", url);
            updateJsonObject.put("status", 1);
            // All saved updates share one preference key, so each newer update record replaces the
            // previous one.
            SPUtils.setPrefString("key_update_push_msg", updateJsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Stores the display text, then starts the update through UpdateManager with the message URL,
     * md5 (empty if absent), version and msgid (-1 if absent). A negative soft type means the
     * message is stored but no update starts.
     */
    public void handleUpdateMsg(MessageContent content) {
        try {
            JSONObject json = new JSONObject(content.content);
            String url = content.url;
            String version = json.getString("version");
            int msgID = json.optInt("msgid", -1);
            content.content = json.getString("msgcontent");
            DatabaseOperate.instance().messageInsert(content);
            String md5 = json.optString("md5", "");
            int softID = UpdateManager.instance().getSoftType(content.businessType);
            if (softID >= 0) {
                UpdateManager.instance().handleUpdate(softID, md5, version, url, msgID, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the seven alarm types raised by local sensors; handleShowMsg uses it to stop these
     * alarms from switching on the warning LED and appliances when they arrive as remote messages.
     */
    public static boolean isLocalWarning(int businessType) {
        boolean isLocalWarningMsg = false;
        switch (businessType) {
            case MessageDef.MSG_HAM_GAS_ALARM:
            case MessageDef.MSG_FIRE_ALARM:
            case MessageDef.MSG_WATER_LEAK_ALARM:
            case MessageDef.MSG_BREAK_IN_ALARM:
            case MessageDef.MSG_COMBUSTIBLE_GAS_ALARM:
            case MessageDef.MSG_SOS_ALARM:
            case MessageDef.MSG_CUSTOM_ALARM:
                isLocalWarningMsg = true;
                break;
            default:
        }
        return isLocalWarningMsg;

    }


    /**
     * Raises an alarm from a local sensor: the message is built from the sensor type, handled with
     * hasSound true so warning-level alarms start the LED and appliances on controllers, and
     * broadcast under the level's action.
     */
    public void handleLocalWarningMsg(int deviceType, String roomName, String username, String customMsgContent) {
        MessageContent content = obtainWarnMessageContent(deviceType, roomName, username, customMsgContent);
        int level = getMessageLevel(content.businessType);
        if (!handleLocalMsg(content, level, true)) {
        }
        if (level == 0) {
            // Only when the level equals 0 is the alarm also pushed to nodes with its business
            // type and content.
            NodeClnCmdInterface.instance().issueMessageToNodes(content.businessType, content.content, null);
        }

        String tag = getActionTag(level);
        if (LogicDef.ACTION_WARNING.equals(tag)) {
            Logger.d("defenceWarning", "device type :" + deviceType + " roomName : " + roomName);
            Logger.fv("defenceWarning  handleLocalWarningMsg  device type :" + deviceType + " roomName : " + roomName);

        }
        if (tag != null) {
            Intent intent = new Intent();
            intent.setAction(tag);
            intent.putExtra("msg", content);
            App.context.sendBroadcast(intent);
        }
    }

    /**
     * Same flow as handleLocalWarningMsg with a fixed break-in alarm and no push to nodes.
     */
    public void handleLocalBreakInMsg() {
        MessageContent content = obtainBreakInWarnMessageContent();
        int level = getMessageLevel(content.businessType);
        handleLocalMsg(content, level, true);
        String tag = getActionTag(level);
        if (tag != null) {
            Intent intent = new Intent();
            intent.setAction(tag);
            intent.putExtra("msg", content);
            App.context.sendBroadcast(intent);
        }
    }

    /**
     * Builds a break-in alarm from string resources; the sequence is random in 0 to
     * Integer.MAX_VALUE - 1, and all times are in seconds, with endTime 10 seconds after creation.
     */
    private MessageContent obtainBreakInWarnMessageContent() {
        MessageContent messageContent = new MessageContent();
        messageContent.contentType = 3;
        messageContent.businessType = MessageDef.MSG_BREAK_IN_ALARM;
        messageContent.title = App.context.getString(R.string.warn_break_in_title);
        messageContent.content = App.context.getString(R.string.warn_break_in_content);
        messageContent.showLevel = 1;
        messageContent.status = 0;
        messageContent.type = 1;
        messageContent.sequence = (int) (Math.random() * Integer.MAX_VALUE);
        messageContent.createTime = System.currentTimeMillis() / 1000;
        messageContent.endTime = System.currentTimeMillis() / 1000 + 10;
        messageContent.showTime = System.currentTimeMillis() / 1000;
        return messageContent;
    }

    /**
     * Maps the sensor type to an alarm type, title and content: smoke to fire, combustible gas,
     * water leak, custom with the caller's text, and host remote or SOS button to SOS. Any other
     * sensor type leaves the business type, title and content as the constructor set them.
     */
    private MessageContent obtainWarnMessageContent(int deviceType, String roomName, String username, String customMsgContent) {
        MessageContent messageContent = new MessageContent();
        messageContent.contentType = 3;
        switch (deviceType) {
            case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
                messageContent.businessType = MessageDef.MSG_FIRE_ALARM;
                messageContent.title = App.context.getString(R.string.warn_smoke_title);
                messageContent.content = App.context.getString(R.string.warn_smoke_content);
                break;
            case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
                messageContent.businessType = MessageDef.MSG_COMBUSTIBLE_GAS_ALARM;
                messageContent.title = App.context.getString(R.string.warn_combustible_gas_title);
                messageContent.content = App.context.getString(R.string.warn_combustible_gas_content);
                break;
            case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
                messageContent.businessType = MessageDef.MSG_WATER_LEAK_ALARM;
                messageContent.title = App.context.getString(R.string.warn_water_title);
                messageContent.content = App.context.getString(R.string.warn_water_content);
                break;
            case SensorTypeDef.SENSOR_TRIGGER_CUSTOM:
                messageContent.businessType = MessageDef.MSG_CUSTOM_ALARM;
                messageContent.title = App.context.getString(R.string.warn_custom_in_title);
                messageContent.content = customMsgContent;
                break;
            case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
            case SensorTypeDef.SENSOR_DEV_SOS_BUTTON:
                messageContent.businessType = MessageDef.MSG_SOS_ALARM;
                messageContent.title = App.context.getString(R.string.warn_sos_in_title);
                messageContent.content = App.context.getString(R.string.warn_sos_in_content);
                break;
            default:
        }
        messageContent.showLevel = 1;
        messageContent.status = 0;
        messageContent.type = 1;
        messageContent.sequence = (int) (Math.random() * Integer.MAX_VALUE);
        messageContent.createTime = System.currentTimeMillis() / 1000;
        messageContent.endTime = System.currentTimeMillis() / 1000 + 10;
        messageContent.showTime = System.currentTimeMillis() / 1000;
        // An empty or null username leaves the field as the constructor set it.
        if (!TextUtils.isEmpty(username)) {
            messageContent.username = username;
        }

        return messageContent;
    }

    /**
     * Maps a level to a broadcast action: warning, warning cancel, common and third-party to
     * ACTION_ADDMESSAGE, operator and ad to ACTION_MESSAGE_AD; any other level gives null, which
     * callers take as "do not broadcast".
     */
    String getActionTag(int level) {
        String tag = null;
        switch (level) {
            case LogicDef.MSG_LEVEL_WARNING:
                tag = LogicDef.ACTION_WARNING;
                break;
            case LogicDef.MSG_LEVEL_COMMAN:
            case LogicDef.MSG_LEVEL_THIRDPART:
                tag = LogicDef.ACTION_ADDMESSAGE;
                break;
            case LogicDef.MSG_LEVEL_OPERATOR:
            case LogicDef.MSG_LEVEL_AD:
                tag = LogicDef.ACTION_MESSAGE_AD;
                break;
            case LogicDef.MSG_LEVEL_WARNING_CANCEL:
                tag = LogicDef.ACTION_WARNING_CANCEL;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * Ranges are half-open: e.g. 120 is a warning, 620 a warning cancel, 5000 common, 15000
     * operator, 19000 ad and 25000 third party, while -1 or 30000 stay unknown.
     */
    public static int getMessageLevel(int type) {
        int level = LogicDef.MSG_LEVEL_UNKNOWN;
        if (type >= 0 && type < 500) {
            level = LogicDef.MSG_LEVEL_WARNING;

        } else if (type >= 500 && type < 1000) {
            level = LogicDef.MSG_LEVEL_WARNING_CANCEL;
        } else if (type >= 1000 && type < 14000) {
            level = LogicDef.MSG_LEVEL_COMMAN;
        } else if (type >= 14000 && type < 18000) {
            level = LogicDef.MSG_LEVEL_OPERATOR;
        } else if (type >= 18000 && type < 20000) {
            level = LogicDef.MSG_LEVEL_AD;
        } else if (type >= 20000 && type < 30000) {
            level = LogicDef.MSG_LEVEL_THIRDPART;
        }
        return level;
    }

    /**
     * Acts only on controller and retail controller devices. Returns true for types strictly
     * between 3000 and 5000 without touching LEDs; otherwise a sounding warning starts the warning
     * LED and alarm appliances, a cancel undoes them and a common message on a plain controller
     * starts the MESSAGE LED.
     */
    private boolean handleLocalMsg(MessageContent content, int level, boolean hasSound) {
        boolean isAlreadyBeyondAdressBook = false;
        int businessType = content.businessType;
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            if (businessType > 3000 && businessType < 5000) {
                isAlreadyBeyondAdressBook = true;
            } else {
                if (level == LogicDef.MSG_LEVEL_WARNING && hasSound) {
                    ledController.startState(LedState.WARNING);
                    LedController.setSensorLedStatus(16, 1);
                    openWarnDevice();
                } else if (level == LogicDef.MSG_LEVEL_WARNING_CANCEL) {
                    ledController.stopState(LedState.WARNING);
                    LedController.setSensorLedStatus(16, 0);
                    // Subtracting MSG_ALARM_OFFSET maps the cancel type back to the alarm it
                    // cancels, the same offset that stopAlarm and canelAllWarning add, so those
                    // stored alarm messages get status 2.
                    DatabaseOperate.instance().updateMessageStatusByBusinessType(businessType - MessageDef.MSG_ALARM_OFFSET, 2);
                    closeWarningDevice();
                    MySoundPlayer.getInstance().stopPlayLong();
                } else if (level == LogicDef.MSG_LEVEL_COMMAN && SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL) {
                    ledController.startState(LedState.MESSAGE);
                }
            }
        }
        return isAlreadyBeyondAdressBook;
    }

    /**
     * For each unconfirmed alarm type in the database a cancel message is built by adding
     * MSG_ALARM_OFFSET and run through the cancel branch of handleLocalMsg; nothing is broadcast
     * or sent to the server, and an empty set changes nothing.
     */
    public void canelAllWarning() {
        Set<Integer> messtypes = DatabaseOperate.instance().queryAllMessageNotConfirm();
        Iterator iterator = messtypes.iterator();
        while (iterator.hasNext()) {
            Integer businessType = (Integer) iterator.next();
            MessageContent messageContent = new MessageContent();
            messageContent.businessType = businessType + MessageDef.MSG_ALARM_OFFSET;
            handleLocalMsg(messageContent, LogicDef.MSG_LEVEL_WARNING_CANCEL, false);
        }
    }

    private void openWarnDevice() {
        // Every appliance stored as a burglar alarm gets one control signal; openWarnDevice and
        // closeWarningDevice differ only in the value 501 or 502 passed to SignalInfo.
        List<SensorApplianceContent> appliances = DatabaseOperate.instance().applianceQueryByType(SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM);
        for (SensorApplianceContent item_appliance : appliances) {
            SignalInfo signal = new SignalInfo(item_appliance.roomId,
                    item_appliance.wall,
                    item_appliance.sensorApplianceId,
                    item_appliance.relateId,
                    item_appliance.type,
                    item_appliance.modelId, 501, 0,
                    item_appliance.type != SensorTypeDef.SENSOR_DEV_AIR_CONDITION,
                    item_appliance.getThirdId());
            SignalManager.instance().ctrlDevice(signal);
        }
    }

    private void closeWarningDevice() {
        List<SensorApplianceContent> appliances = DatabaseOperate.instance().applianceQueryByType(SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM);
        for (SensorApplianceContent item_appliance : appliances) {
            SignalInfo signal = new SignalInfo(item_appliance.roomId,
                    item_appliance.wall,
                    item_appliance.sensorApplianceId,
                    item_appliance.relateId,
                    item_appliance.type,
                    item_appliance.modelId, 502, 0,
                    item_appliance.type != SensorTypeDef.SENSOR_DEV_AIR_CONDITION,
                    item_appliance.getThirdId());
            SignalManager.instance().ctrlDevice(signal);
        }

    }


    /**
     * Defaults to notifying the server and nodes, with empty content.
     */
    public boolean stopAlarm(int businessType) {
        return stopAlarm(businessType, true);
    }

    public boolean stopAlarm(int businessType, boolean notify) {
        return stopAlarm(businessType, notify, "");
    }

    /**
     * Always stops the warning LED and alarm appliances; unlike the cancel branch of
     * handleLocalMsg it neither updates stored message status nor stops the long sound. With
     * notify set, the cancel type (alarm plus MSG_ALARM_OFFSET) is reported to the server under
     * this controller's id and pushed to nodes. The returned flag is always false.
     */
    public boolean stopAlarm(int businessType, boolean notify, String content) {
        boolean isAlreadyBeyondAdressBook = false;
        LedController.setSensorLedStatus(16, 0);
        ledController.stopState(LedState.WARNING);
        closeWarningDevice();
        int masterCtrlId = SystemSetting.getInstance().getCtrlId();
        if (notify) {
            CmdInterface.instance().reportCtrlServerMsg(masterCtrlId, businessType + MessageDef.MSG_ALARM_OFFSET, content);
            NodeClnCmdInterface.instance().issueMessageToNodes(businessType + MessageDef.MSG_ALARM_OFFSET, content, null);
        }
        return isAlreadyBeyondAdressBook;
    }

    /**
     * Callback from UpdateMsgStrategy; the JSON goes through handleOffLineMsg, so it is
     * acknowledged, checked for duplicates and displayed like any offline message.
     */
    @Override
    public void handleUpdateMsg(JSONObject mObject) {
        handleOffLineMsg(mObject);
    }

    /**
     * 使用测试  生成本地json Msg 模拟服务器  messageHandler平台消息
     */
    public JSONObject genrateMsgJsonObj(int businessType, String title, String body, String ctUrl, int level) {
        // Builds JSON shaped like an offline message: the caller's business type goes into
        // contentInfo.ctType and its level into showPolicy.rendering, while sBusinessType is fixed
        // to MSG_PUSH_CUSTOM and showTime is one second ahead.
        JSONObject genrateMsgObj = new JSONObject();
        try {
            JSONObject offlineMsgJsonObject = new JSONObject();
            JSONObject contentInfoJsonObject = new JSONObject();
            JSONObject showPolicyJsonObject = new JSONObject();

            contentInfoJsonObject.put("ctType", businessType);
            contentInfoJsonObject.put("ctTitle", title);
            contentInfoJsonObject.put("ctTxt", body);
            contentInfoJsonObject.put("ctUrl", ctUrl);

            showPolicyJsonObject.put("showTime", (System.currentTimeMillis() / 1000 + 1));
            showPolicyJsonObject.put("rendering", level);

            offlineMsgJsonObject.put("contentInfo", contentInfoJsonObject);
            offlineMsgJsonObject.put("showPolicy", showPolicyJsonObject);
            offlineMsgJsonObject.put("sBusinessType", MessageDef.MSG_PUSH_CUSTOM);
            offlineMsgJsonObject.put("uiMsgTime", System.currentTimeMillis() / 1000);

            genrateMsgObj.put("Msg", offlineMsgJsonObject);
            // Math.round makes the sequence range 0 to 1000 inclusive, and the end time is one day
            // (86400 seconds) after now.
            genrateMsgObj.put("iSequence", (int) Math.round(Math.random() * 1000));
            genrateMsgObj.put("tEndTime", System.currentTimeMillis() / 1000 + 86400);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return genrateMsgObj;
    }

}
