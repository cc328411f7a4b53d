/*
 * Runs a dedicated thread that queues scene signal sets and sends them one at a time, gated by a
 * one-permit semaphore. Callers enqueue through sendModeSignalInfo, which splits the scene per
 * controller node and queues each part twice, with the second copy flagged as a resend. The permit
 * is released at once only when no send is pending or two minutes have passed since the last send;
 * otherwise the release waits for setSendFinished. run takes the head entry, getSortedSendSignals
 * turns each SignalInfo into SendSignalInfo objects, sends some directly and groups the rest by
 * mac, and the groups go to ISignalSender.sendBatchSignals.
 */
package LogicLayer.SignalManager;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.IrDB.RFKeyInfoContent;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.third.ControlFactory;
import com.android.turingcatlogic.third.IControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * 情景信号队列发送管理
 * 1.根据房间分离SignalInfo
 * 2.根据中控分离SignalInfo
 * 3.sortedSendSignal 根据特殊需求对指令进行排序
 * 4.转换为SendSignalInfo
 * 5.相同类型SignalInfo，按mac地址排序
 */

public class ModeSignalSender extends Thread {
    /**
     * Each enqueue adds every node part this many times, and the copies after the first are marked
     * as resends.
     */
    private static final int RESEND_MODE_TIMES = 2;//情景自动重发次数
    /**
     * 最大发送时间  两分钟
     */
    private static final long sMaxSendingTime = 1000 * 60 * 2;
    private ISignalSender signalSender; //发射管理
    //将要发射的情景信号列表
    private List<ModeSignalInfo> sendSignalInfos = new ArrayList<>();
    /**
     * Starts with one permit, which run's first acquire uses up on an empty queue; after that,
     * each release lets run send at most one queued entry.
     */
    private Semaphore semaphore = new Semaphore(1);

    /**
     * Stays true while no send is pending: asyncSendModeSignalInfo uses it up by releasing the
     * permit, and setSendFinished sets it again once the queue has drained.
     */
    private boolean sendImmediately = true; //是否立即发送情景

    /**
     * Written by run after sendMode returns; it stays 0 until the first send, so the first enqueue
     * always counts as overdue.
     */
    private long lastSendTime = 0; //上次发送时间
    //数据库操作
    private SignalDBOprator signalDBOprator;
    private Map<String, SignalSaveInfo> signalSaveInfoMap;
    private AirConStatusManager airConStatusManager;
    private Context context;

    public ModeSignalSender(ISignalSender signalSender, Context context, SignalDBOprator signalDBOprator,
                            Map<String, SignalSaveInfo> signalSaveInfoMap, AirConStatusManager airConStatusManager) {
        setName("SignalSender");
        this.signalSender = signalSender;
        // Keeps the application context, which lives as long as the process, because the thread
        // outlives any caller.
        this.context = context.getApplicationContext();
        this.signalDBOprator = signalDBOprator;
        this.signalSaveInfoMap = signalSaveInfoMap;
        this.airConStatusManager = airConStatusManager;

        // The thread starts only after every field is assigned, since run reads signalSender and
        // the queue.
        start();
    }

    /**
     * 发送情景信息
     *
     * @param modeSignalInfo
     */
    public void sendModeSignalInfo(ModeSignalInfo modeSignalInfo) {
        // A room ID of 0 or less means a whole-home scene: the controller is asked to clear its
        // pending send list and the local queue is emptied, so the new scene replaces older ones;
        // a successful ack (error 0) then calls setSendFinished.
        if (modeSignalInfo.roomID <= 0) {
            CmdInterface.instance().cleanSignalSendList(new ICallBackHandler() {
                @Override
                public void handleCallBack(short commandid, byte[] message, int cmdSeq) {
                    CommonAckMsg ackMsg = new CommonAckMsg(message, cmdSeq);
                    int nRet = ackMsg.getError();
                    if (nRet == 0) {
                        setSendFinished();
                    }
                }
            });

            synchronized (sendSignalInfos) {
                sendSignalInfos.clear();
            }

            asyncSendModeSignalInfo(modeSignalInfo);
        } else { //指定房间
            // A single-room scene is appended behind whatever is already queued.
            asyncSendModeSignalInfo(modeSignalInfo);
        }
    }

    private void asyncSendModeSignalInfo(ModeSignalInfo modeSignalInfo) {
        //最大发送时间过了，需要立即发送
        if (System.currentTimeMillis() - lastSendTime > sMaxSendingTime) {
            sendImmediately = true;
        }

        for (int i = 0; i < RESEND_MODE_TIMES; i++) {
            // separateByNode is rerun on each pass, so each copy is a new wrapper and setResend on
            // one does not change the other. With two nodes, four entries are queued: both first
            // copies in node key order, then both resend copies.
            SparseArray<ModeSignalInfo> modeSignalInfoByNode = modeSignalInfo.separateByNode();
            synchronized (sendSignalInfos) {
                for (int j = 0; j < modeSignalInfoByNode.size(); j++) {
                    ModeSignalInfo nodeModeSignalInfo = modeSignalInfoByNode.valueAt(j);
                    //第一次发送为false,第二次发送(重发)为true
                    nodeModeSignalInfo.setResend(i > 0 ? true : false);
                    sendSignalInfos.add(nodeModeSignalInfo);
                }
            }
        }

        synchronized (sendSignalInfos) {
            // The flag is checked and reset under the queue lock, so this cannot interleave with
            // setSendFinished setting it.
            if (sendImmediately) { //发送信号
                semaphore.release();
                sendImmediately = false;
            }
        }
    }

    /**
     * 设置发射完成，队列不为空时立即发射下一条
     */
    public void setSendFinished() {
        // This reads the queue under its lock. An empty queue flags the next scene to release
        // the permit itself.
        synchronized (sendSignalInfos) {
            if (sendSignalInfos.size() > 0) {
                semaphore.release();
            } else {
                sendImmediately = true;
            }
        }
    }

    /**
     * 获取已排序发射信息
     *
     * @param modeSignalInfo
     * @return
     */
    private List<List<SendSignalInfo>> getSortedSendSignals(ModeSignalInfo modeSignalInfo) {
        /**
         * List<SendSignalInfo>
         * SendSignalInfo：相同类型的信号集合
         */
        List<List<SendSignalInfo>> sortSendSignals = new ArrayList<>();

        // Created only when an offline panel signal appears; if it stays null, no extra group is
        // appended at the end.
        List<SendSignalInfo> offlinePannelSignals = null;
        int randomDeviceNum = 1;
        // The sensor ranking for the scene's room is queried once and reused for every signal in
        // the scene.
        List<SensorRankingContent> sensorRankingContentList = DatabaseOperate.instance().
                querySensorRankingContent(modeSignalInfo.roomID);

        /**
         * 遍历信号队列，转化为SendSignalInfo
         */
        List<SendSignalInfo> sendSignalInfos = new ArrayList<>();
        List<SignalInfo> signalInfos = modeSignalInfo.getSignalInfos();
        for (SignalInfo signalInfo : signalInfos) {
            Logger.fv("sendModSignals: " + signalInfo.toString());

            // 执行互斥灯信号探测逻辑
            boolean isRelatedOutlet = signalInfo.relatedID > 0 &&
                    signalInfo.modelType != SensorTypeDef.SENSOR_DEV_SMART_OUTLET &&
                    !PanelController.isPanelDevice(signalInfo.modelType);// 互斥灯

            if (isRelatedOutlet && signalSender.ctrlDeviceWithSmartOutlet(signalInfo, true)) {//智能插座操作了
                continue;
            }

            /**
             * 第三方控制 直接发送
             */
            if (signalInfo.thirdId == 1) {
                SensorApplianceContent appliance = DatabaseOperate.instance().applianceQueryById(signalInfo.deviceID);

                IControl iControl = ControlFactory.getControl(appliance);
                if (iControl != null && appliance != null) {
                    iControl.controlDevice(signalInfo.keyType, appliance.getSubId());
                }
                continue;
            }

            /**
             * 面板设备
             */
            if (PanelController.isPanelDevice(signalInfo.modelType)) {
                SignalSaveInfo signalSaveInfo = signalSaveInfoMap.get(signalInfo.modelId);
                SendSignalInfo sendSignalInfo = signalInfo.getToSendSignalInfo(context, signalDBOprator, signalSaveInfo, true);
                if (sendSignalInfo != null) {
                    if (sendSignalInfo.isOfflinePannelSignal) { // 情景指令
                        if (offlinePannelSignals == null) {
                            offlinePannelSignals = new ArrayList<>();
                        }
                        offlinePannelSignals.add(sendSignalInfo);
                    }

                    SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                            .getSensorDevInfoByDevID((short) signalInfo.deviceID);
                    if (sensorDevInfo != null) {
                        sendSignalInfo.mac = sensorDevInfo.getMacAddress();
                        sendSignalInfo.bindNodeID = sensorDevInfo.getBindCtrlNodeID();
                    }

                    List<SendSignalInfo> sendInfos = new ArrayList<>();
                    sendInfos.add(sendSignalInfo);
                    sendSignalInfos.addAll(sendInfos);
                }
                continue;
            }

            // The not-send-same flag is true unless this is the first pass for a mutually
            // exclusive light; resend copies always pass true.
            List<SendSignalInfo> sendInfos = getSendSignals(signalInfo, true,
                    !isRelatedOutlet || modeSignalInfo.isResend(), randomDeviceNum, sensorRankingContentList);
            if (null != sendInfos && !sendInfos.isEmpty()) {
                sendSignalInfos.addAll(sendInfos);
            }
        }

        /**
         * 将SendSignalInfo按红外、射频分类
         */
        List<SendSignalInfo> signalList = new ArrayList<>();
        for (SendSignalInfo signalInfo : sendSignalInfos) {
            // Types 1, 3 and 5 are kept for batching (3 and 5 are what getEmitRFSignalData
            // builds); any other type is sent right away through controlDevice, before the batch
            // goes out.
            switch (signalInfo.signalType) {
                case 1:
                case 3:
                case 5:
                    signalList.add(signalInfo);
                    break;
                default:
                    CmdInterface.instance().controlDevice(signalInfo.bindNodeID, signalInfo.mac,
                            signalInfo.signalType, signalInfo.signalData);
                    break;
            }
        }

        // The mac groups come first and the offline panel group, if any, comes last.
        if (signalList.size() > 0) {
            sortSendSignals.addAll(sortByMac(signalList));
        }
        if (offlinePannelSignals != null) {
            sortSendSignals.add(offlinePannelSignals);
        }
        return sortSendSignals;
    }

    /**
     * 发送
     *
     * @param modeSignalInfo
     */
    private void sendMode(ModeSignalInfo modeSignalInfo) {
        // Some signals may already have been sent directly inside getSortedSendSignals before the
        // batch call.
        List<List<SendSignalInfo>> sortSendSignals = getSortedSendSignals(modeSignalInfo);

        signalSender.sendBatchSignals(sortSendSignals);
    }

    /**
     * 将SendSignalInfo按mac地址作分类
     *
     * @param sendInfos 已经排序好的指令集合
     */
    private List<List<SendSignalInfo>> sortByMac(List<SendSignalInfo> sendInfos) {
        //分类信号按mac,ArrayList为相同类型的信号
        List<List<SendSignalInfo>> sortSendSignalSets = new ArrayList<>();
        //遍历将要发射的信号
        for (SendSignalInfo aInfo : sendInfos) {
            //指令是否被添加
            boolean bAdd = false;
            //查看按mac地址分类的组中，有无相同mac地址
            for (List<SendSignalInfo> signalSet : sortSendSignalSets) {
                // Each group is created with one element, so this only guards the get(0) below.
                if (signalSet.size() == 0)
                    continue;

                //分类组有相同地址，将该指令直接加入分类中
                if (Arrays.equals(aInfo.mac, signalSet.get(0).mac)) {
                    signalSet.add(aInfo);
                    bAdd = true;
                    break;
                }
            }

            //生成新的分类
            if (!bAdd) {
                List<SendSignalInfo> sortList = new ArrayList<>();
                sortList.add(aInfo);
                sortSendSignalSets.add(sortList);
            }
        }
        return sortSendSignalSets;
    }

    /**
     * 获取所有要发射的信号
     *
     * @param signal
     * @param isFirstCall
     * @param notSendSameFlag
     * @return
     */
    private List<SendSignalInfo> getSendSignals(SignalInfo signal, boolean isFirstCall, boolean notSendSameFlag,
                                                int randomDeviceNum, List<SensorRankingContent> sensorRankingContentList) {
        Logger.d("ctrlDevice modelType(" + signal.modelType + ") keyType(" + signal.keyType + ") isFirstCall ("
                + isFirstCall + ")");

        //指令发射次数
        int sendTimes = signal.timesToSend();
        signal.updateNeedAllSend();

        SignalSaveInfo signalSaveInfo = signalSaveInfoMap.get(signal.modelId);

        List<SendSignalInfo> sendSignals = null;
        //根据型号获取保存信号的保存类型
        if (signalSaveInfo != null && signalSaveInfo.eSaveType == SignalStorage.CODE_INDEX) {
            sendSignals = getCtrlEmitDevice(signal.deviceID, signal.keyType, signal.wallID);
        } else {
            //非简单信号时更新空调按键信息
            if (!signal.simpleSignal) {
                signal.updateAirKeysInfo(airConStatusManager);
            }

            //根据情景获取要发射的信号包
            SendSignalInfo sendSignalInfo = signal.getToSendSignalInfo(context, signalDBOprator, signalSaveInfo, notSendSameFlag);

            // 组合单品指令、情景指令
            sendSignals = new ArrayList<>();
            // An offline panel signal produces nothing on this path.
            if (sendSignalInfo != null && !sendSignalInfo.isOfflinePannelSignal) {
                //根据信号类型获取将要发射信号的设备
                List<SensorMacInfo> macs = signal.getToSendMacs(sendSignalInfo.signalType, sendTimes,
                        sendSignalInfo.isOnOffSameSignal, randomDeviceNum, sensorRankingContentList);
                if (macs != null) {
                    // A single mac reuses the built object. Several macs each get a copy that
                    // shares the signalData array and copies only type, data, mac and node, so
                    // isOnOffSameSignal stays false on the copies. An empty mac list adds nothing.
                    if (macs.size() == 1) {
                        sendSignalInfo.mac = macs.get(0).getMac();
                        sendSignalInfo.bindNodeID = macs.get(0).getBindNodeID();
                        sendSignals.add(sendSignalInfo);
                    } else {
                        SendSignalInfo multSignalInfo;
                        for (int i = 0; i < macs.size(); i++) {
                            multSignalInfo = new SendSignalInfo();
                            multSignalInfo.signalType = sendSignalInfo.signalType;
                            multSignalInfo.signalData = sendSignalInfo.signalData;
                            multSignalInfo.mac = macs.get(i).getMac();
                            multSignalInfo.bindNodeID = macs.get(i).getBindNodeID();
                            sendSignals.add(multSignalInfo);
                        }
                    }
                }

            }

            //要发射的信息不为空时更新智能插座状态
            if (!sendSignals.isEmpty()) {
                updateSmartOutletOpenStatus(signal);
            }

            // Runs even when nothing is sent: it caches the scene's air-conditioner settings,
            // merges in the cached state, reports the stable state for this controller, and
            // broadcasts the change with deviceId.
            if (!signal.simpleSignal) {
                //将情景空调设置信息放入缓存中
                airConStatusManager.setCloudAirCondition(signal.airKeysInfo);
                signal.updateAirKeysInfoWithCached(airConStatusManager);

                DeviceState deviceState = signal.airKeysInfo.toDeviceState();
                CmdInterface.instance().changeAirConditionStable(SystemSetting.getInstance().getCtrlId(), signal.roomId,
                        signal.deviceID, signal.modelType, deviceState, null);

                Intent intent = new Intent();
                intent.setAction("com.turingcat.ctr.air.state.changed");
                intent.putExtra("deviceId", signal.deviceID);
                App.context.sendBroadcast(intent);
            }
        }
        return sendSignals;
    }

    /**
     * 开或关智能插座时更新其开关状态
     *
     * @param signal 情景内容
     */
    private void updateSmartOutletOpenStatus(SignalInfo signal) {
        // keyType 502 sets the open status to 0 and 501 sets it to 1; any other model or key
        // leaves the status unchanged.
        if (signal.modelType == SensorTypeDef.SENSOR_DEV_SMART_OUTLET && (signal.keyType == 502
                || signal.keyType == 501)) {
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                    .getSensorDevInfoByDevID((short) signal.deviceID);
            //设置智能插座打开或关闭的状态
            if (sensorDevInfo != null) {
                sensorDevInfo.setDevOpenStatus(signal.keyType == 502 ? 0 : 1);
            }
        }
    }

    /**
     * 通过设备ID和按键值查询RF信号
     *
     * @param deviceID 设备ID
     * @param cmd      按键值
     * @return 信号集
     */
    List<SendSignalInfo> getCtrlEmitDevice(int deviceID, int cmd, int wallID) {
        List<SendSignalInfo> list = null;
        // Returns null when no RF key record exists, and getSortedSendSignals then adds nothing
        // for this signal.
        RFKeyInfoContent infoContent = signalDBOprator.queryRFKeyInfo(deviceID, cmd);
        //信号不为空
        if (infoContent != null) {
            int ctrlID = infoContent.ctrlID;

            // A stored controller ID of 0 is replaced by this system's controller ID.
            if (infoContent.ctrlID == 0) {
                ctrlID = SystemSetting.getInstance().getCtrlId();
            }

            list = getEmitRFSignalData(ctrlID, infoContent.roomID, wallID, (short) infoContent.id);
        }
        return list;
    }

    /**
     * 获取315和433射频型号获取设备列表,返回数据
     *
     * @param ctlId
     * @param roomID
     * @param index
     * @return
     */
    List<SendSignalInfo> getEmitRFSignalData(int ctlId, int roomID, int wallID, short index) {
        List<SendSignalInfo> sendSignals = new ArrayList<SendSignalInfo>();
        List<SensorRankingContent> sensorRankingContentList = DatabaseOperate.instance().
                querySensorRankingContent(roomID);
        SignalInfo signal = new SignalInfo(roomID, wallID);
        // The temporary SignalInfo carries only the room and wall; the macs are requested for type
        // 3 with one send and randomDeviceNum 2.
        List<SensorMacInfo> macs = signal.getToSendMacs(3, 1, false, 2, sensorRankingContentList);

        // Each mac gets two entries, type 3 then type 5, built from the same ctlId and index; two
        // macs give four entries.
        for (int i = 0; i < macs.size(); i++) {
            SendSignalInfo send315SignalInfo = new SendSignalInfo();
            send315SignalInfo.signalData = IRUtil.make315RFSignaleData(ctlId, index);
            send315SignalInfo.signalType = 3;
            send315SignalInfo.mac = macs.get(i).getMac();
            send315SignalInfo.bindNodeID = macs.get(i).getBindNodeID();
            sendSignals.add(send315SignalInfo);
            SendSignalInfo send433SignalInfo = new SendSignalInfo();
            send433SignalInfo.signalData = IRUtil.make433RFSignaleData(ctlId, index);
            send433SignalInfo.signalType = 5;
            send433SignalInfo.mac = macs.get(i).getMac();
            send433SignalInfo.bindNodeID = macs.get(i).getBindNodeID();
            sendSignals.add(send433SignalInfo);
        }
        return sendSignals;
    }

    @Override
    public void run() {
        ModeSignalInfo modeSignalInfo;
        // The thread loops for the life of the process; an interrupted acquire is logged and
        // retried.
        while (true) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }

            synchronized (sendSignalInfos) {
                // A permit that finds an empty queue or no sender is used up and ignored, and the
                // thread waits again.
                if (signalSender == null || sendSignalInfos.size() == 0) {
                    continue;
                }

                // The entry is removed under the lock, but the send runs outside it, so callers
                // can enqueue meanwhile.
                modeSignalInfo = sendSignalInfos.remove(0);
            }

            if (modeSignalInfo != null) {
                sendMode(modeSignalInfo);
                // Records when sendMode returned, which asyncSendModeSignalInfo compares against
                // the two-minute limit.
                lastSendTime = System.currentTimeMillis();
            }
        }
    }
}
