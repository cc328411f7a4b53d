/*
 * Runs the tasks of a stored smart-link rule. excuteRuleTask loads the rule's child tasks from the
 * database, may hand the rule to a quick-payment check, filters repeated runs through
 * RuleCacheMgr, and queues each task on a DelayQueue with a growing delay, followed by a closing
 * sentinel. When a queued task fires, excuteTask branches on the task's reActType to situation
 * switching, sensor LEDs, message push and alarms, sounds, appliance signals, music broadcasts,
 * status codes, paid service orders or defence mode. The shared singleton keeps no rule state
 * itself; execution state lives in RuleCacheMgr and the sentinel releases it. The rest are ID
 * translation tables and chained asynchronous order, payment and token-URL requests.
 */
package com.android.turingcatlogic.smartlinkplus;

import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.DefenceWarnManager;
import LogicLayer.Trigger.TriggerFactor;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;
import LogicLayer.services.MessageService;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.GoodListBean;
import com.android.turingcatlogic.net.bean.OrderBean;
import com.android.turingcatlogic.net.bean.ResultBean;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTask;
import com.android.turingcatlogic.smartlinkplus.ic.DelayedTaskCB;
import com.android.turingcatlogic.smartlinkplus.strategy.DelayedTask;
import com.android.turingcatlogic.smartlinkplus.strategy.RuleCacheMgr;
import com.android.turingcatlogic.smartlinkplus.strategy.StatusControllerMgr;
import com.android.turingcatlogic.util.ConvenienceServiceUtils;
import com.android.turingcatlogic.util.MySoundPlayer;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.example.ryanlee.logiclayer.R;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * smartlink plus task control class.
 */

public class SmartLinkTaskMgr {

    /**
     * Single shared instance; volatile so that a thread which reads it as non-null also sees a
     * fully constructed object under the double-checked locking below.
     */
    private static volatile SmartLinkTaskMgr mSmartLinkTaskMgr;

    /**
     * Private so that instances come only from getInstance.
     */
    private SmartLinkTaskMgr() {
    }

    /**
     * Creates the instance on first use. The outer null check skips locking once the instance
     * exists, and the inner check under the class lock stops two threads that both passed the
     * outer check from creating two instances.
     */
    public static SmartLinkTaskMgr getInstance() {
        if (mSmartLinkTaskMgr == null) {
            synchronized (SmartLinkTaskMgr.class) {
                if (mSmartLinkTaskMgr == null) {
                    mSmartLinkTaskMgr = new SmartLinkTaskMgr();
                }
            }
        }
        return mSmartLinkTaskMgr;
    }

    /**
     * Entry point for a triggered rule. The interval becomes the base delay of the first task, no
     * extra message is passed, and the repeat cache applies. The context argument is not used;
     * tasks later run with App.context.
     */
    public void parseTask(Context context, int ruleMapID, int ruleIntervalTime) {
        excuteRuleTask(ruleMapID, ruleIntervalTime, "", true);
    }

    /**
     * Excute a rule.
     * @param ruleMapID The ID of the rule.
     * @param ruleIntervalTime The interval time of the rule.
     */
    public void excuteRuleTask(int ruleMapID, final long ruleIntervalTime, final String extraMsg,
                               final boolean cacheEnable) {
        // Running delay. It starts at the rule interval and grows by each task's own delay, so
        // tasks fire in list order at offsets from this call.
        long dalayMax = ruleIntervalTime;
        // Local to this call, so each run of a rule gets its own queue and its own consumer.
        DelayQueue<DelayedTask> delayedTaskQueue = new DelayQueue<DelayedTask>();
        final ArrayList<SmartLinkTaskContent> smartLinkTaskContents = DatabaseOperate.instance()
                .getSmartLinkPlusChildTasksByRuleMapId(ruleMapID);
        // Using quick payment
        int i = 0;
        // One convenience-service task is enough to stop the whole rule before the cache is
        // touched, when no extra message came with the call and the key_quick_payment preference
        // is false or unset. The rule then goes to notifyQuickPayCheck with the same cacheEnable
        // flag, and none of its tasks are queued.
        for (; i < smartLinkTaskContents.size(); i++) {
            SmartLinkTaskContent smartlinkTaskContent = smartLinkTaskContents.get(i);
            if ((SmartLinkRuleMgr.getInstance().isConvienceService(smartlinkTaskContent.targetID))
                    && TextUtils.isEmpty(extraMsg) && !SPUtils.getPrefBoolean("key_quick_payment",
                    false)) {
                SmartLinkTrigger.getInstance().notifyQuickPayCheck(ruleMapID, cacheEnable);
                return;
            }
        }
        // Check cacheEnables.
        if (cacheEnable) {
            // The three cache checks run in this order, and any hit drops the call with only a log
            // line. A rule that passes all three is added to all three caches, so an identical
            // call that arrives before the sentinel runs is dropped by this first check.
            if (RuleCacheMgr.getInstance().checkIsInExcution(ruleMapID)) {
                Logger.d("SmartLink", "parseTask-->Rule excute too fast, ignore it:" + ruleMapID);
                return;
            }
            if (RuleCacheMgr.getInstance().checkIsInHistory(ruleMapID)) {
                Logger.d("SmartLink", "parseTask-->Rule excute in history, ignore it:"
                        + ruleMapID);
                return;
            }
            if (RuleCacheMgr.getInstance().checkIsInForbidden(ruleMapID)) {
                Logger.d("SmartLink", "parseTask-->Rule excute is forbidden, ignore it:"
                        + ruleMapID);
                return;
            }
            Logger.d("SmartLink", "parseTask-->I'm ready to excute this rule:"
                    + ruleMapID);
            // The IDs returned by the three add calls are only logged.
            int addTriggerID = RuleCacheMgr.getInstance().addToExcution(ruleMapID);
            Logger.d("SmartLink", "parseTask-->add to excution TriggerRule:"
                    + addTriggerID);
            int historyTriggerID = RuleCacheMgr.getInstance().addToHistory(ruleMapID);
            Logger.d("SmartLink", "parseTask-->add to history TriggerRule:"
                    + historyTriggerID);
            int forbiddenTriggerID = RuleCacheMgr.getInstance().addToForbidden(ruleMapID);
            Logger.d("SmartLink", "parseTask-->add to forbidden TriggerRule:"
                    + forbiddenTriggerID);
        } else {
            // With cacheEnable false nothing is checked or recorded, so such a call can overlap a
            // run of the same rule that is already in progress.
            Logger.d("SmartLink", "parseTask-->ignor cache category TriggerRule:" + ruleMapID);
        }

        // Notify the "being executed"
        SmartLinkTrigger.getInstance().notifySmartLinkRuleActionSpeak(ruleMapID);
        // Final copy so the anonymous callbacks below can capture the rule ID.
        final int excutetingRuleMapID = ruleMapID;

        for (int j = 0; j < smartLinkTaskContents.size(); j++) {
            final int triggerIndex = j;
            final SmartLinkTaskContent taskContent = smartLinkTaskContents.get(j);
            // Example: an interval of 0 and task delays of 0, 2000 and 3000 give queue delays of
            // 0, 2000 and 5000, in whatever units DelayedTask uses.
            dalayMax += taskContent.delay;
            // Each task keeps its list index only for the log lines. Its callback runs excuteTask
            // with App.context and the caller's extraMsg once the queue releases it.
            DelayedTask delayedTask = new DelayedTask(ruleMapID, triggerIndex, dalayMax, new
                    DelayedTaskCB() {
                @Override
                public void action() {
                    Logger.d("SmartLink", "parseTask-->action begin:taskTriggerID="
                            + excutetingRuleMapID + ";index=" + triggerIndex);
                    // Runs on the consumer's pool thread, not the caller's thread. Any field that
                    // excuteTask rewrites is changed on this taskContent object.
                    excuteTask(App.context, taskContent, extraMsg);
                    Logger.d("SmartLink", "parseTask-->action end:taskTriggerID="
                            + excutetingRuleMapID + ";index=" + triggerIndex);
                }
            });

            // DelayQueue releases an element only after its delay expires and orders elements by
            // remaining delay, so insertion order does not matter.
            delayedTaskQueue.put(delayedTask);
        }
        // A new pool is created for each run. It is also handed to the sentinel together with the
        // consumer that runs on it.
        ExecutorService exec = Executors.newCachedThreadPool();

        // The sentinel's delay is 1000 beyond the last task's delay, so the queue releases it
        // after every task of this rule. Its callback clears the execution-cache entry and, for
        // once-only rules, disables the rule.
        DelayedTask endTask = new DelayedTask.EndSentinel(excutetingRuleMapID, dalayMax + 1000,
                exec, new DelayedTaskCB() {
            @Override
            public void action() {
                // Until this runs, the rule stays in the execution cache, so checkIsInExcution
                // keeps rejecting cached re-runs for the whole span of the tasks.
                int finishTirggerID = RuleCacheMgr.getInstance().removeFromExcution(excutetingRuleMapID);
                Logger.d("SmartLink", "parseTask-->I have finished this triggerID:"
                        + finishTirggerID);
                // disable this rule if it executes only once
                enableTriggerRuleExcuteOnlyOnce(excutetingRuleMapID);
            }
        });

        // The sentinel shares the queue with the tasks, so its delay alone places it after them.
        delayedTaskQueue.put(endTask);
        // The consumer drains the queue on a pool thread, so this method returns before any task
        // has run.
        exec.execute(new DelayedTask.DelayedTaskConsumer(delayedTaskQueue));
    }

    /**
     * Customize Task for task content.
     * @param context The context of the caller.
     * @param taskContent The smartlink plus task content.
     */
    public void excuteTask(Context context, SmartLinkTaskContent taskContent, String extraMsg) {
        // reActType selects the kind of action. Each branch gives deviceID, targetID, position,
        // reactWay and extraContent its own meaning, as noted per case. An unknown type does
        // nothing.
        switch (taskContent.reActType) {
            case SmartLinkConstant.SMARTLINK_TASK_SITUATION:
                // Switch situation
                if (!SPUtils.getPrefBoolean("key_defence", false)) {
                    // A remote situation ID missing from the table becomes 0 and is passed on as
                    // 0.
                    int situationID = convertSitustionIDRemoteToLocal(taskContent.targetID);
                    // For this type deviceID holds a room ID. The switch is skipped without a log
                    // line when the room is not in the database.
                    Room currentRoom = DatabaseOperate.instance().roomQueryByRoomId(taskContent
                            .deviceID);
                    if (null != currentRoom) {
                        Logger.d("SmartLink", "excuteTask-->situation begin");
                        Logger.d("SmartLink", "roomID=" + taskContent.deviceID + ";" +
                                "situationID=" + situationID);
                        SituationControl.getInstance().switchSituation(taskContent.deviceID,
                                situationID,
                                taskContent.ctrID);
                        Logger.d("SmartLink", "excuteTask-->situation end");
                    }
                } else {
                    Logger.d("SmartLink", "excuteTask-->situation:in defence mode");
                }
                break;

            case SmartLinkConstant.SMARTLINK_TASK_ENV:
                // Control the sensor LED
                SensorApplianceContent sensorApplianceContent =
                        DatabaseOperate.instance().applianceQueryById(taskContent.deviceID);

                // For this type deviceID is the sensor's appliance ID, position selects the LED,
                // and reactWay is passed unchanged as the LED action.
                if (null != sensorApplianceContent) {
                    Logger.d("SmartLink", "excuteTask-->env begin");
                    Logger.d("SmartLink", "sensorID=" + taskContent.deviceID);
                    // The sensor's SN is parsed as a MAC-style string into bytes, which addresses
                    // the LED command together with its node ID.
                    CmdInterface.instance().setSensorLedStatus(
                            sensorApplianceContent.belongNodeID, BytesUtil.macString2Byte(
                                    sensorApplianceContent.SN), convertLEDTypeIDRemoteToLocal(
                                            taskContent.position), taskContent.reactWay);
                    Logger.d("SmartLink", "excuteTask-->env end");
                } else {
                    Logger.d("SmartLink", "excuteTask-->env:sensor not exist");
                }
                break;

            case SmartLinkConstant.SMARTLINK_TASK_TYPE_MSG_PUSH:
                // Configure the alarm and push message
                switch (taskContent.targetID) {
                    case TriggerFactor.SENSOR_ENV_MSG_PUSH:
                        // Push a message
                        Logger.d("SmartLink", "excuteTask-->msg push begin");
                        // Gets the text part of extraContent, which holds either "text#flag" or
                        // plain text.
                        String contentExtra = "";
                        // Example: "Door open#1" yields "Door open", and the flag "1" also has it
                        // spoken. The field is overwritten with the text part so that
                        // genrateMsgJsonObj stores only the text as the message body.
                        if (taskContent.extraContent.contains("#")) {
                            String[] split = taskContent.extraContent.split("#");
                            contentExtra = split[0];
                            taskContent.extraContent = contentExtra;
                            if (split[1].equals("1")) {
                                SmartLinkTrigger.getInstance().notifySmartLinkRuleActionSpeak(
                                        contentExtra);
                            }
                        } else {
                            contentExtra = taskContent.extraContent;
                        }
                        // The message is stored locally through the offline-message path, then
                        // reported to the server under this controller's ID with deviceID as the
                        // second field.
                        MessageService.instance().handleOffLineMsg(genrateMsgJsonObj(taskContent));
                        CmdInterface.instance().reportCtrlServerMsg(
                                SystemSetting.getInstance().getCtrlId(),
                                taskContent.deviceID, contentExtra);
                        Logger.d("SmartLink", "excuteTask-->msg push end");
                        break;
                    case TriggerFactor.SENSOR_ENV_TRIGGER_ALARM:
                        // Set the alarm
                        int typeID = 0;
                        // For alarms deviceID selects the sensor type. The values 2, 3, 5, 6 and
                        // 499 map to a type, 4 raises the smart-link warning and ends the task,
                        // and any other value ends it with no action.
                        switch (taskContent.deviceID) {
                            case 2:
                                typeID = SensorTypeDef.SENSOR_DEV_SMOKE_DETECT;
                                break;
                            case 3:
                                typeID = SensorTypeDef.SENSOR_DEV_WATER_DETECT;
                                break;
                            case 4:
                                Logger.d("SmartLink", "excuteTask-->triggerSmartLinkWarn");
                                // Value 4 returns here, skipping the local warning message and the
                                // server report below.
                                DefenceWarnManager.triggerSmartLinkWarn();
                                return;
                            case 5:
                                typeID = SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT;
                                break;
                            case 499:
                                typeID = SensorTypeDef.SENSOR_TRIGGER_CUSTOM;
                                break;
                            case 6:
                                typeID = SensorTypeDef.SENSOR_DEV_SOS_BUTTON;
                                break;
                            default:
                                return;
                        }

                        if (0 != typeID) {
                            Logger.d("SmartLink", "excuteTask-->alarm begin");
                            String contentEvent = "";
                            Logger.d("SmartLink", "excuteTask-->alarm msgContent=" +
                                    taskContent.extraContent);
                            // Same "text#flag" split as the push case, but here extraContent is
                            // left unchanged.
                            if (taskContent.extraContent.contains("#")) {
                                contentEvent = taskContent.extraContent.split("#")[0];
                                if (taskContent.extraContent.split("#")[1].equals("1")) {
                                    SmartLinkTrigger.getInstance()
                                            .notifySmartLinkRuleActionSpeak(contentEvent);
                                }
                            } else {
                                contentEvent = taskContent.extraContent;
                            }
                            // The alarm is raised locally with the username preference, or empty
                            // if unset, then reported to the server in the same way as a pushed
                            // message.
                            MessageService.instance().handleLocalWarningMsg(typeID, "",
                                    SPUtils.getPrefString("username", ""), contentEvent);
                            CmdInterface.instance().reportCtrlServerMsg(
                                    SystemSetting.getInstance().getCtrlId(),
                                    taskContent.deviceID, contentEvent);
                            Logger.d("SmartLink", "excuteTask-->alarm end");
                        } else {
                            Logger.d("SmartLink", "excuteTask-->unkown sensorType");
                        }
                        break;
                    // For this target, extraContent holds the address to request. Control then
                    // falls into default, which only breaks.
                    case TriggerFactor.SENSOR_ENV_TRIGGER_WEB:
                        // Activate the task webpage
                        excuteWebMsgController(taskContent.extraContent);
                    default:
                        break;
                }
                break;

            case SmartLinkConstant.SMARTLINK_TASK_SOUND:
                // Playing sound
                Logger.d("SmartLink", "excuteTask-->play sound begin");

                // For this type deviceID carries the sound choice.
                playTaskMsgSound(taskContent.deviceID);
                Logger.d("SmartLink", "excuteTask-->play sound end");

                break;

            case SmartLinkConstant.SMARTLINK_TASK_APPLIANCE:
                // Control the devices
                SensorApplianceContent applianceContent =
                        DatabaseOperate.instance().applianceQueryById(taskContent.deviceID);
                // A missing appliance only produces a log line. A virtual-device target is logged
                // differently from a device that does not exist.
                if (null != applianceContent) {
                    Logger.d("SmartLink", "excuteTask-->appliance begin");
                    // Camera and CTR-type targets take their own paths and skip the signal
                    // building below.
                    if (SmartLinkRuleMgr.getInstance().isCamera(taskContent.targetID)) {
                        // Configure the camera
                        SmartLinkCameraTemp.getInstance().controllCamera(taskContent.deviceID,
                                taskContent.reactWay);
                    } else if (SmartLinkRuleMgr.getInstance().isCtrDevice(taskContent
                            .targetID)) {
                        // Control the CTR devices
                        ctrCTRDeviceTaskAction(taskContent);
                    } else {
                        // Power usable and unusable become common open and close, written back
                        // into taskContent.reactWay, and the command is redirected to a smart
                        // outlet. A non-outlet with a relateId is replaced by its related
                        // appliance, an outlet keeps itself, and a non-outlet with relateId -1
                        // ends the task.
                        if (taskContent.reactWay == SmartLinkFactorTask.SL_TASK_POWE_USABLE || taskContent.reactWay == SmartLinkFactorTask.SL_TASK_POWE_UNUSABLE) {
                            taskContent.reactWay = taskContent.reactWay == SmartLinkFactorTask.SL_TASK_POWE_USABLE ?
                                    SmartLinkFactorTask.SL_TASK_COMMON_OPEN :
                                    SmartLinkFactorTask.SL_TASK_COMMON_CLOSE;
                            if (applianceContent.relateId != -1) {
                                if (applianceContent.type != SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
                                    applianceContent = DatabaseOperate.instance()
                                            .applianceQueryById(applianceContent.relateId);
                                }
                                if (applianceContent == null) {
                                    Logger.d("SmartLink", "The related outlet is not exist");
                                    // This break leaves the outer switch, so the task ends without
                                    // the closing appliance log line.
                                    break;
                                }
                            } else {
                                if (applianceContent.type != SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
                                    Logger.d("SmartLink", "This device is not related to " +
                                            "outlet");
                                    break;
                                }
                            }
                        }
                        // A missing model ID is filled in from SignalManager on this in-memory
                        // record before the signal is built.
                        if (TextUtils.isEmpty(applianceContent.modelId)) {
                            applianceContent.modelId = SignalManager.instance()
                                    .getNewModelID(applianceContent.sensorApplianceId);
                        }

                        SignalInfo signalInfo;

                        // Light-controller targets get a group-based signal. Other appliances get
                        // a signal carrying the appliance's room, wall, IDs, type and model, with
                        // the action taken from reactWay.
                        if (SmartLinkRuleMgr.getInstance().isLightController(taskContent
                                .targetID)) {
                            signalInfo = getSignalWithLightStatus(taskContent, applianceContent);

                        } else {
                            // The ninth argument is true for every appliance type except air
                            // conditioners.
                            signalInfo = new SignalInfo(applianceContent.roomId,
                                    applianceContent.wall, applianceContent.sensorApplianceId,
                                    applianceContent.relateId, applianceContent.type,
                                    applianceContent.modelId, taskContent.reactWay,
                                    0, applianceContent.type != SensorTypeDef.SENSOR_DEV_AIR_CONDITION
                                    , applianceContent.getThirdId());
                        }

                        Logger.d("SmartLink", "deviceID=" + taskContent.deviceID +
                                ";actionID=" + taskContent.reactWay);
                        // Host remote-control devices also get the after-event call, with every
                        // value narrowed to short, before the common silent-mode control below.
                        if (applianceContent.type == SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL) {
                            SignalManager.instance().handleRcvOperateAfterEvent((short)
                                            applianceContent.roomType, (short) applianceContent.roomId,
                                    (short) applianceContent.wall, (short) applianceContent
                                            .sensorApplianceId, (short) applianceContent.type,
                                    (short) taskContent.reactWay, null);
                        }
                        // Sends the built signal for each non-camera, non-CTR appliance that
                        // reaches this point.
                        SignalManager.instance().ctrlDeviceSilenceMode(signalInfo);
                    }
                    Logger.d("SmartLink", "excuteTask-->appliance end");
                } else {
                    // Indicate the virtual device
                    if (SensorTypeDef.SENSOR_DEV_VIRTUR_DEVICE == taskContent.targetID) {
                        Logger.d("SmartLink", "excuteTask-->This is virtual device!");
                    } else {
                        Logger.d("SmartLink", "excuteTask-->appliance not exist");
                    }
                }
                break;

            case SmartLinkConstant.SMARTLINK_TASK_MUSIC:
                // Controlling the music
                Logger.d("SmartLink", "excuteTask-->music begin");
                // reactWay is the music action and deviceID the sound value.
                controllerMusicTask(taskContent.reactWay, taskContent.deviceID);
                Logger.d("SmartLink", "excuteTask-->music end");
                break;

            case SmartLinkConstant.SMARTLINK_TASK_STATUS_CONTROLLER:
                // Controlling the one-line status
                StatusControllerMgr.getInstance().setStatusControllerCode(taskContent.deviceID,
                        taskContent.reactWay);
                // The status code is stored first, then deviceID, targetID and reactWay go to
                // handleStatusControllerSmartLinkRule with a fixed 0 as the last argument.
                SmartLinkTrigger.getInstance().handleStatusControllerSmartLinkRule(
                        taskContent.deviceID, taskContent.targetID, taskContent.reactWay, 0);
                break;

            case SmartLinkConstant.SMARTLINK_TASK_SERVICE_MSG:
                // Third-party controller task
                startActionSmartlinkOrder(taskContent, extraMsg);
                break;
            case SmartLinkConstant.SMARTLINK_TASK_SITUATION_COLLECTION:
                // Switch situation sets
                if (!SPUtils.getPrefBoolean("key_defence", false)) {
                    Logger.d("SmartLink", "excuteTask-->situation collection begin");
                    int situationID = convertSitustionIDRemoteToLocal(taskContent.targetID);
                    Logger.d("SmartLink", "situationID=" + situationID);
                    // Room 0 is passed here, whereas the single-room situation case uses deviceID.
                    // Defence mode blocks this case as well.
                    SituationControl.getInstance().switchSituation(0, situationID, taskContent.ctrID);
                    Logger.d("SmartLink", "excuteTask-->situation collection end");
                } else {
                    Logger.d("SmartLink", "excuteTask-->situation collection:in defence" +
                            " mode");
                }
                break;
            case SmartLinkConstant.SMARTLINK_TASK_DEFEND_HELD:
                // Enter the defence mode action
                Logger.d("SmartLink", "excuteTask-->enter defend mode begin");
                // Enters defence mode at once, passing true.
                App.immediatelyEnterDefence(true);
                Logger.d("SmartLink", "excuteTask-->enter defend mode end");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a light-group signal. groupId comes from the JSON in extraContent, modelType from
     * targetID and keyType from reactWay; keyValue is fixed and reporting is off. Example:
     * {"groupId":3} gives group 3, while empty or unparsable content leaves the value that a new
     * SignalInfo has.
     */
    @NonNull
    private SignalInfo getSignalWithLightStatus(SmartLinkTaskContent taskContent,
                                                SensorApplianceContent applianceContent) {
        SignalInfo signalInfo;
        signalInfo = new SignalInfo();
        // 从附加内容中读取灯组id
        if (!TextUtils.isEmpty(taskContent.extraContent)) {
            try {
                JSONObject extraObj = new JSONObject(taskContent.extraContent);
                // optInt returns 0 when groupId is absent or not a number, so that case sets group
                // 0.
                int groupId = extraObj.optInt("groupId");
                signalInfo.groupId = groupId;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        signalInfo.deviceID = applianceContent.sensorApplianceId;

        signalInfo.modelType = taskContent.targetID;
        signalInfo.keyType = taskContent.reactWay;
        // The same key value is used for every light-controller task.
        signalInfo.keyValue = 20;
        signalInfo.needReport = false;
        return signalInfo;
    }

    /**
     * Playing sound.
     * @param soundType Playing sound ID.
     */
    private void playTaskMsgSound(int soundType) {
        // Unknown sound types fall back to the bibi clip, so every sound task plays something.
        int soundRawID;
        switch (soundType) {
            case SmartLinkFactorTask.SL_SOUND_BIBI:
                soundRawID = R.raw.bibi;
                break;

            case SmartLinkFactorTask.SL_SOUND_WARN:
                soundRawID = R.raw.warning;
                break;

            case SmartLinkFactorTask.SL_SOUND_WAVE:
                soundRawID = R.raw.wave;
                break;

            case SmartLinkFactorTask.SL_SOUND_BEACON:
                soundRawID = R.raw.beacon;
                break;

            case SmartLinkFactorTask.SL_SOUND_SUMMIT:
                soundRawID = R.raw.summit;
                break;

            case SmartLinkFactorTask.SL_SOUND_RADITION:
                soundRawID = R.raw.radiation;
                break;

            case SmartLinkFactorTask.SL_SOUND_SEASIDE:
                soundRawID = R.raw.seaside;
                break;

            case SmartLinkFactorTask.SL_SOUND_HAPPYTIME:
                soundRawID = R.raw.happytime;
                break;

            case SmartLinkFactorTask.SL_SOUND_SLOWRISE:
                soundRawID = R.raw.slowlyrise;
                break;

            case SmartLinkFactorTask.SL_SOUND_MOONLIGHT:
                soundRawID = R.raw.moonlight;
                break;

            case SmartLinkFactorTask.SL_SOUND_MIDSUMMER:
                soundRawID = R.raw.midsummer;
                break;

            case SmartLinkFactorTask.SL_SOUND_DOORBELL:
                soundRawID = R.raw.doorbell;
                break;

            default:
                soundRawID = R.raw.bibi;
                break;
        }

        // Played as a short sound through the shared player.
        MySoundPlayer.getInstance().playShortSound(soundRawID);
    }

    /**
     * Generate a push message.
     * @param taskContent The smartlink plus task content.
     * @return Push message to the JSONObject.
     */
    private JSONObject genrateMsgJsonObj(SmartLinkTaskContent taskContent) {
        // Outer record: Msg holds the content and the display policy, iSequence is the task's
        // triggerID, and tEndTime is the expiry. On any exception the stack trace is printed and
        // the partly filled object is returned.
        JSONObject sqlJSONObject = new JSONObject();
        try {
            JSONObject msgJSONObject = new JSONObject();
            JSONObject contentJSONObject = new JSONObject();
            JSONObject showPolicyJSONObject = new JSONObject();

            contentJSONObject.put("ctType", 1); // 消息类型
            contentJSONObject.put("ctTitle", App.context.getString(R.string
                    .smartlink_cutom_msg_title)); // 消息标题
            contentJSONObject.put("ctTxt", taskContent.extraContent); // 消息内容
            contentJSONObject.put("ctUrl", ""); // 消息超链接

            // Example: at 1000 epoch seconds, showTime is 1001, uiMsgTime is 1000 and tEndTime is
            // 87400.
            showPolicyJSONObject.put("showTime", System.currentTimeMillis()/1000 + 1);
            // 消息显示时间，从1970年1月1日开始到该时刻的秒数
            showPolicyJSONObject.put("rendering", 3);
            // 消息显示方案

            msgJSONObject.put("contentInfo", contentJSONObject);
            msgJSONObject.put("showPolicy", showPolicyJSONObject);
            // Every message built here gets this same fixed business type value.
            msgJSONObject.put("sBusinessType", 13999);
            // 消息业务类型
            msgJSONObject.put("uiMsgTime", System.currentTimeMillis()/1000);
            // 消息时间

            sqlJSONObject.put("Msg", msgJSONObject);
            sqlJSONObject.put("iSequence", taskContent.triggerID);
            // 24 * 3600 is one day in seconds, so the message expires one day after it is built.
            sqlJSONObject.put("tEndTime", System.currentTimeMillis() / 1000 + 24 * 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sqlJSONObject;
    }

    /**
     * remote situation Id to local situation Id.
     * @param situationID remote situation Id.
     * @return the corresponding local situation Id.
     */
    private int convertSitustionIDRemoteToLocal(int situationID) {
        // Private copy of the public convertSituationIDRemoteToLocal table. IDs that match no case
        // return 0.
        int situationIdLocal = 0;

        switch (situationID) {
            case TriggerFactor.SENSOR_SLEEP_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_SLEEP_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_MOVIE_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_HOME_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_LEAVE_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_HAND_MODE;
                break;
            default:
                break;
        }
        return situationIdLocal;
    }

    /**
     * local situation Id to remote situation Id.
     * @param situationID local situation Id.
     * @return remote situation Id.
     */
    public int convertSituationIDLocalToRemote(int situationID) {
        // Reverse of the remote-to-local table. Local IDs outside the five listed situations
        // return 0.
        int situationIdRemote = 0;

        switch (situationID) {
            case SmartLinkConstant.SMARTLINK_SITUATION_SLEEP_MODE:
                situationIdRemote = TriggerFactor.SENSOR_SLEEP_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_MOVIE_MODE:
                situationIdRemote = TriggerFactor.SENSOR_ENV_MOVIE_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_LEAVE_MODE:
                situationIdRemote = TriggerFactor.SENSOR_ENV_HOME_OFF_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_HOME_MODE:
                situationIdRemote = TriggerFactor.SENSOR_ENV_HOME_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_HAND_MODE:
                situationIdRemote = TriggerFactor.SENSOR_ENV_MANUAL_MODE;
                break;
            default:
                break;
        }
        return situationIdRemote;
    }

    /**
     * remote situation Id to  local situation Id.
     * @param situationID remote situation Id.
     * @return  local situation Id.
     */
    public int convertSituationIDRemoteToLocal(int situationID) {
        // Same table as the private converter above, but callable from outside the class. IDs that
        // match no case return 0.
        int situationIdLocal = 0;

        switch (situationID) {
            case TriggerFactor.SENSOR_SLEEP_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_SLEEP_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_MOVIE_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_HOME_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_LEAVE_MODE;
                break;
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                situationIdLocal = SmartLinkConstant.SMARTLINK_SITUATION_HAND_MODE;
                break;
            default:
                break;
        }
        return situationIdLocal;
    }

    /**
     * Convert the LED type remote Id to local ID.
     * @param taskLEDType The configuration of LED types.
     * @return The corresponding local LED Id.
     */
    private int convertLEDTypeIDRemoteToLocal(int taskLEDType) {
        // Maps the task's LED option to a sensor LED constant. Unlisted options return 0.
        int LEDTypeIDLocal = 0;

        switch (taskLEDType) {
            case SmartLinkFactorTask.SL_TASK_COLOR_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_RED;
                break;
            case SmartLinkFactorTask.SL_TASK_YELLOW_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_YELLOW;
                break;
            case SmartLinkFactorTask.SL_TASK_RED_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_RED;
                break;

            case SmartLinkFactorTask.SL_TASK_BLUE_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_BLUE;
                break;

            case SmartLinkFactorTask.SL_TASK_WHITE_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_RED;
                break;

            case SmartLinkFactorTask.SL_TASK_GREEN_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_GREEN;
                break;

            case SmartLinkFactorTask.SL_TASK_CYAN_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_RED;
                break;

            case SmartLinkFactorTask.SL_TASK_PURPLE_LIGHT_FLASH_ONE_MINUTES:
                LEDTypeIDLocal = SensorTypeDef.SENSOR_LED_RED;
                break;

            default:
                break;
        }
        return LEDTypeIDLocal;
    }

    public int convertLogicEnvIDsToTriggerIDs(int ID) {
        // Maps logic-layer environment IDs to TriggerFactor IDs. The literal 15 maps to
        // SensorTypeDef.SENSOR_DEV_MULTI rather than a TriggerFactor value, and anything unlisted
        // returns 0.
        int triggerIDs = 0;

        switch (ID) {
            case SensorTypeDef.DB:
                triggerIDs = TriggerFactor.SENSOR_ENV_SOUND;
                break;

            case SensorTypeDef.LUX:
                triggerIDs = TriggerFactor.SENSOR_ENV_LIGHT;
                break;

            case SensorTypeDef.CTG:
                triggerIDs = TriggerFactor.SENSOR_ENV_TEMPRATURE;
                break;

            case SensorTypeDef.HUM:
                triggerIDs = TriggerFactor.SENSOR_ENV_HUMIDITY;
                break;

            case SensorTypeDef.PM2:
                triggerIDs = TriggerFactor.SENSOR_ENV_PM;
                break;

            case 15:
                triggerIDs = SensorTypeDef.SENSOR_DEV_MULTI;
                break;

            default:
                break;
        }
        return triggerIDs;
    }

    public int convertWeekIndexToTriggerID(int weekIndex) {
        // Index 1 maps to 9021, and indexes 2 to 7 map in order to 9015 to 9020; other indexes
        // return 0. Example: 3 gives 9016.
        int weekTriggerID = 0;
        switch (weekIndex) {
            case 1:
                weekTriggerID = 9021;
                break;
            case 2:
                weekTriggerID = 9015;
                break;
            case 3:
                weekTriggerID = 9016;
                break;
            case 4:
                weekTriggerID = 9017;
                break;
            case 5:
                weekTriggerID = 9018;
                break;
            case 6:
                weekTriggerID = 9019;
                break;
            case 7:
                weekTriggerID = 9020;
                break;
            default:
                break;
        }
        return weekTriggerID;
    }

    public int convertWeekTriggerIDToIndex(int triggerWeekIndex) {
        // Exact reverse of convertWeekIndexToTriggerID for its seven values, so a round trip
        // returns the input for 1 to 7. Unknown IDs give 0.
        int index = 0;
        switch (triggerWeekIndex) {
            case 9015:
                index = 2;
                break;
            case 9016:
                index = 3;
                break;
            case 9017:
                index = 4;
                break;
            case 9018:
                index = 5;
                break;
            case 9019:
                index = 6;
                break;
            case 9020:
                index = 7;
                break;
            case 9021:
                index = 1;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Get Factor type according to the action type.
     * @param taskTypeID The task type Id.
     * @return The factor menu type.
     */
    public int getFactorTypeByTaskTypeID(int taskTypeID) {
        // Task types 1 and 7 share factor type 6, and 3 and 4 share 2. Type 5 and any unlisted
        // type return 0.
        int triggerType = 0;
        switch (taskTypeID) {
            case 1:
            case 7: // Alarm and push message
                triggerType = 6;
                break;

            case 2: // Device control
                triggerType = 1;
                break;

            case 3: // Situation switch
            case 4: // Situation set switch
                triggerType = 2;
                break;

            case 6: // Sound playing
                triggerType = 5;
                break;

            case 8: // Environmental LED
                triggerType = 3;
                break;

            default:
                break;
        }

        return triggerType;
    }

    /**
     * Action to control music playing.
     * @param taskMusicAction Music operation action.
     * @param taskMusicSound The sound value.
     */
    public void controllerMusicTask(int taskMusicAction, int taskMusicSound) {
        // Only the ten listed actions are broadcast; any other value is dropped. The intent
        // carries the action and the sound value, and no package is set on it.
        switch (taskMusicAction) {
            case SmartLinkFactorTask.SL_MUSIC_PLAY:
            case SmartLinkFactorTask.SL_MUSIC_PAUSE:
            case SmartLinkFactorTask.SL_MUSIC_PRE:
            case SmartLinkFactorTask.SL_MUSIC_NEXT:
            case SmartLinkFactorTask.SL_MUSIC_LOOP_SINGLE:
            case SmartLinkFactorTask.SL_MUSIC_PLAY_ORDER:
            case SmartLinkFactorTask.SL_MUSIC_PLAY_RANDOM:
            case SmartLinkFactorTask.SL_MUSIC_SOUND_SET:
            case SmartLinkFactorTask.SL_MUSIC_SOUND_ADD:
            case SmartLinkFactorTask.SL_MUSIC_SOUND_REDUCE:
                Intent intent = new Intent("com.turingcat.controller.smartlinkplus" +
                        ".music.SmartLinkBroadcastReceiver");
                intent.putExtra(SmartLinkConstant.SMARTLINK_TASK_MUSIC_ACTION_VALUE,
                        taskMusicAction);
                intent.putExtra(SmartLinkConstant.SMARTLINK_TASK_MUSIC_SOUND_VALUE,
                        taskMusicSound);
                App.context.sendBroadcast(intent);
                break;

            default:
                break;
        }
    }

    /**
     * delete the rule,if it only excute once.
     * @param ruleMapMainID The main rule map ID.
     */
    private void deleteTriggerRuleExcuteOnlyOnce(int ruleMapMainID) {
        // Obtain all conditions for the task.
        ArrayList<SmartLinkConditionContent> smartLinkConditionContents =
                DatabaseOperate.instance()
                        .getSmartLinkPlusChildConditionsByRuleMapId(ruleMapMainID);

        // If the execution of a trigger condition is only performed once, deleting the task.
        for (SmartLinkConditionContent smartlinkConditionContent : smartLinkConditionContents) {
            // interValTime equal to Integer.MAX_VALUE marks a once-only condition. One such
            // condition is enough to delete the whole rule, and the loop stops there.
            if (smartlinkConditionContent.interValTime == Integer.MAX_VALUE) {
                SmartLinkRuleMapMgr.getInstance().deleteRuleByMainRuleMapId(ruleMapMainID, true);
                break;
            }
        }
    }

    /**
     * disable the rule,if it only excute once.
     * @param ruleMapMainID The main rule map ID.
     */
    private void enableTriggerRuleExcuteOnlyOnce(int ruleMapMainID) {
        // Obtain all conditions for the task.
        ArrayList<SmartLinkConditionContent> smartLinkConditionContents =
                DatabaseOperate.instance()
                        .getSmartLinkPlusChildConditionsByRuleMapId(ruleMapMainID);

        // If the conditions specify that the task is executed only once, the task is forbidden to
        // execute.
        for (SmartLinkConditionContent smartlinkConditionContent : smartLinkConditionContents) {
            // Uses the same once-only marker, but sets the rule's enable value to 0 instead of
            // deleting it. The end sentinel's callback calls this after a run.
            if (smartlinkConditionContent.interValTime == Integer.MAX_VALUE) {
                SmartLinkRuleMapMgr.getInstance().setRuleMapEnable(ruleMapMainID,
                        0);
                break;
            }
        }
    }

    /**
     * Configure to third
     * party controller action sent by broadcast.
     * @param taskContent The smartlink plus task content.
     */
    private void ctrCTRDeviceTaskAction(SmartLinkTaskContent taskContent) {
        // reactWay selects the action, and only play-music and bibi are handled. The music
        // broadcast carries SL_MUSIC_PLAY and no sound value, unlike controllerMusicTask.
        switch (taskContent.reactWay) {
            case SmartLinkFactorTask.SL_TASK_PLAY_MUSIC:
                Intent intent = new Intent("com.turingcat.controller.smartlinkplus" +
                        ".music.SmartLinkBroadcastReceiver");
                intent.putExtra(SmartLinkConstant.SMARTLINK_TASK_MUSIC_ACTION_VALUE,
                        SmartLinkFactorTask.SL_MUSIC_PLAY);
                App.context.sendBroadcast(intent);
                break;

            case SmartLinkFactorTask.SL_TASK_BIBI_PLAY:
                // Plays the clip on this device directly instead of broadcasting.
                MySoundPlayer.getInstance().playShortSound(R.raw.bibi);
                break;

            default:
                break;
        }
    }

    /**
     * Request the given web address with a one-time token of this controller.
     * @param inputUrl The address to request.
     */
    private void excuteWebMsgController(final String inputUrl) {
        // The controller ID read here is used for the token request. The URL uses a second read
        // made inside the callback.
        final int ctrlId = SystemSetting.getInstance().getCtrlId();
        // Runs on the shared thread pool, so the token request and the HTTP GET do not hold up the
        // task consumer.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                CmdInterface.instance().getOneTimeToken(0, ctrlId, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                        // A null reply, a reply without errorCode or a nonzero errorCode only logs
                        // or does nothing. The handler returns false on every path.
                        if (null != jsonObject) {
                            try {
                                if (jsonObject.has("errorCode")) {
                                    int errorCode = jsonObject.getInt("errorCode");
                                    if (errorCode == 0) {
                                        String excuteUrl = inputUrl;
                                        // The empty-address check happens only after a token has
                                        // been obtained.
                                        if (TextUtils.isEmpty(excuteUrl)) {
                                            Logger.d("SmartLink", "excuteTask-->url is empty");
                                            return false;
                                        }
                                        if (!excuteUrl.contains("http://")
                                                && !excuteUrl.contains("https://")) {
                                            excuteUrl = "http://" + excuteUrl;
                                        }
                                        // getString throws JSONException when token is absent; the
                                        // catch below only prints it.
                                        String token = jsonObject.getString("token");
                                        int ctrID = SystemSetting.getInstance()
                                                .getCtrlId();
                                        Logger.d("SmartLink", "excuteTask-->web msg: ctrID = "
                                                + ctrID);
                                        String result = NetworkUtil.get(excuteUrl
                                                + File.separator
                                                + "turingcat_ctrid" + "=" + ctrID + "&"
                                                + "turingcat_token" + "=" + token);
                                        Logger.d("SmartLink", "excuteTask-->end request result="
                                                + result);
                                    } else {
                                        Logger.d("SmartLink", "excuteTask-->errorCode="
                                                + errorCode);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Builds a one-item order. extraContent holds "price#name", position is the quantity, deviceID
     * the goods ID and reactWay the third-party order ID; each is stored as text or as a
     * one-element list.
     */
    private GoodListBean generatGoodsListJsonString(SmartLinkTaskContent smartLinkTaskContent) {
        GoodListBean goodsInfoBean = new GoodListBean();
        goodsInfoBean.name = new ArrayList<>();
        goodsInfoBean.price = new ArrayList<>();
        if (!TextUtils.isEmpty(smartLinkTaskContent.extraContent)) {
            String[] contents = smartLinkTaskContent.extraContent.split("#");
            // With no "#" the whole string is the price and the name list stays empty. Empty
            // extraContent leaves both lists empty and total unset.
            if (contents.length > 0) {
                // Float.valueOf throws NumberFormatException for a non-numeric price, and nothing
                // here catches it. Example: "2.5#Water" with position 4 gives price [2.5], total
                // 10.0 and name [Water].
                goodsInfoBean.price.add(Float.valueOf(contents[0]));
                goodsInfoBean.total = goodsInfoBean.price.get(0) *
                        smartLinkTaskContent.position;
            }

            if (contents.length > 1) {
                goodsInfoBean.name.add(contents[1]);
            }
        }
        goodsInfoBean.goods_id = new ArrayList<>();
        goodsInfoBean.goods_id.add("" + smartLinkTaskContent.deviceID);
        goodsInfoBean.num = new ArrayList<>();
        goodsInfoBean.num.add(smartLinkTaskContent.position);
        goodsInfoBean.third_order_id = "" + smartLinkTaskContent.reactWay;
        return goodsInfoBean;
    }

    /**
     * First of three chained calls: keyPay, then getTuringCatOrderID, then payForSmartLinkOrder,
     * each started from the previous call's success callback. passwd is the extraMsg that was
     * passed to excuteRuleTask.
     */
    private void startActionSmartlinkOrder(final SmartLinkTaskContent taskContent, final String
            passwd) {
        final GoodListBean goodsInfoBean = generatGoodsListJsonString(taskContent);
        // The goods bean is sent as a fastjson string. third_id is reactWay as text, and the
        // access token comes from the key_access_token preference, or empty if unset.
        final String orderInfoString = JSON.toJSONString(goodsInfoBean);
        final String third_id = "" + taskContent.reactWay;
        final String trd_ac = SPUtils.getPrefString("key_access_token", "");
        ServiceApi.keyPay(third_id, orderInfoString, trd_ac, new OkHttpClientManager.ResultCallback<GoodListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error only prints a stack trace, and the task ends with no message to
                // the user.
                e.printStackTrace();
            }

            @Override
            public void onResponse(GoodListBean response) {
                if (null != response) {
                    // Result 1 goes on to create the order. Result 200 broadcasts the old task,
                    // the new response and the password. Any other result is ignored.
                    if (response.result == 1) {
                        OrderBean orderBean = new OrderBean();
                        orderBean.third_id = third_id;
                        // The amount is the locally computed price times quantity, not a value
                        // taken from the response.
                        orderBean.money = goodsInfoBean.total;
                        // Reads the token preference again instead of reusing the outer trd_ac.
                        String trd_ac = SPUtils.getPrefString("key_access_token", "");
                        orderBean.third_order_id = response.third_order_id;
                        orderBean.subject = response.subject;
                        orderBean.orderDesc = response.desc;
                        orderBean.url = response.show_url;
                        orderBean.return_url = response.return_url;
                        orderBean.logo_url = response.logo_url;
                        getTuringCatOrderID(orderBean, trd_ac, orderInfoString, passwd);
                    } else if (response.result == 200) {
                        // Broadcast the task together with the changed order info
                        Intent intent = new Intent("com.turingcat.controller.smartlinkplus.infochange.SmartLinkBroadcastReceiver");
                        // setPackage limits delivery of this intent to receivers in this app.
                        intent.setPackage(App.context.getPackageName());
                        intent.putExtra("taskInfoChangeBefore", taskContent);
                        intent.putExtra("taskInfoChange", response);
                        intent.putExtra("taskInfoExtraMsg", passwd);
                        App.context.sendBroadcast(intent);
                    }
                } else {
                    // Remind the server exception
                    ToastUtils.getInstance().showToast(App.context, "server error");
                }
            }
        }, "");
    }

    private void getTuringCatOrderID(final OrderBean orderBean, final String trd_ac, final
    String orderInfoString, final String passwd) {
        // Second step. On result 1 the returned order ID is stored and payment starts; other
        // results show the server's message as a toast, and a null reply is ignored.
        ServiceApi.requestOrder(orderBean, trd_ac, orderInfoString, new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(ResultBean response) {
                if (null != response) {
                    if (response.result == 1) {
                        // Writes into the OrderBean built in keyPay's callback, which the payment
                        // step then uses.
                        orderBean.turingcat_order_id = response.turingcat_order_id;
                        payForSmartLinkOrder(orderBean, trd_ac, passwd);
                    } else {
                        ToastUtils.getInstance().showToast(App.context, response.msg);
                    }
                }
            }
        }, "");
    }

    private void payForSmartLinkOrder(OrderBean orderBean, String trd_ac, String passwd) {
        // Final step, with "1" and "0" passed as fixed strings. Every response, including null,
        // ends in a toast.
        ServiceApi.payForOrder(orderBean, trd_ac, passwd, "1", "0", new
                OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(final ResultBean response) {
                Resources resources = App.context.getResources();
                String msg;
                if (null != response) {
                    // The toast text comes from ConvenienceServiceUtils based on the result code
                    // and the server message.
                    msg = ConvenienceServiceUtils.getServiceResultInfo(
                            response.result, resources, response.msg);
                } else {
                    // A null response shows the pay-fail string instead.
                    msg = resources.getString(R.string.alipay_pay_fail);
                }
                ToastUtils.getInstance().showToast(App.context, msg);
            }
        }, "");
    }
}
