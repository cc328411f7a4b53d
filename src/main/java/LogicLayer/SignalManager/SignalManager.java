/*
 * Central singleton for IR and RF control. Outgoing controls pass through ctrlDevice, which picks
 * a route (third-party control, a related smart outlet, a light panel, a touch lock, or a learned
 * or code-library signal sent through sensors) and then tells every registered ICtrlDevHandler.
 * Incoming sensor signals enter handleSignalData. Depending on the study mode, a signal is saved
 * as a learned key, matched to candidate models, or recognised as a user's remote press.
 * signalSaveInfoMap and signalPool mirror the database; init loads them, and the save and remove
 * methods keep them in step. init must run before sending or broadcasting, since it sets the
 * context and creates the mode sender and the downloader.
 */
package LogicLayer.SignalManager;

import Communication.ByteProtocol.DevMsgInfo;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LightController;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.CodeLib.CodeLibInfo;
import LogicLayer.SignalManager.CodeLib.CodeLibManager;
import LogicLayer.SignalManager.CodeLib.CodeLibProtocolFactory;
import LogicLayer.SignalManager.CodeLib.ICodeProtocol;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.IrDB.Brand;
import LogicLayer.SignalManager.IrDB.IrDataFormate;
import LogicLayer.SignalManager.IrDB.ModelInfo;
import LogicLayer.SignalManager.IrDB.RFKeyInfoContent;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.IrDB.SignalData;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdDevice.TouchLockController;
import LogicLayer.Util.DeviceProcessUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.signal.SignalHandler;
import com.android.turingcatlogic.third.ControlFactory;
import com.android.turingcatlogic.third.IControl;

import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 红外/射频信号管理：发送控制信号、学习与识别收到的信号、码库文件下载、空调状态缓存，
 * 以及控制前后的通知（ICtrlDevHandler）。
 * 学习模式：0 正常，1 学习一个按键，2 识别遥控器型号。
 */
public class SignalManager implements ISignalSender {
    private static final String TAG = "|SIGNAL| ";
    /**
     * Created eagerly at class load; every caller shares this one instance through instance().
     */
    private static final SignalManager singleton = new SignalManager();

    /**
     * 情景批量发送时每条信号之间的延时
     */
    private static final short BATCH_DELAY_TIME = 300;
    /**
     * 学习信号生成的型号ID起点，避开码库ID
     */
    private static final long MIN_NEW_MODEL_ID = 1000000;

    public static final String ACTION_SIGNAL_STUDY = "com.turingcat.controller.signalstudy";
    public static final String ACTION_SIGNAL_DOWNLOAD = "com.turingcat.controller.signaldownload";
    public static final String ACTION_SIGNAL_MATCH_LIST = "com.turingcat.controller.signalmatchlist";

    /**
     * Handed to the air handler and to the mode sender in init, so status changes made here are
     * seen by both.
     */
    public AirConStatusManager airConStatusManager = new AirConStatusManager();
    public TouchLockController touchLockController = new TouchLockController();

    private Context context;
    private final SignalDBOprator signalDBOprator = new SignalDBOprator();
    /**
     * Maps model ID to its save record. This same map object is passed to ModeSignalSender, so
     * entries put or removed here are what it sees too.
     */
    private final Map<String, SignalSaveInfo> signalSaveInfoMap = new ConcurrentHashMap<String, SignalSaveInfo>();
    /**
     * Learned signals mirrored from the signals table. It is a copy-on-write list, so the removals
     * inside the for-each loops here do not throw.
     */
    private final List<SignalData> signalPool = new CopyOnWriteArrayList<SignalData>();
    private final List<ICtrlDevHandler> afterCtrlHandlers = new CopyOnWriteArrayList<ICtrlDevHandler>();
    /**
     * Maps appliance ID to the time and key of the last IR signal recognised for it; the entry is
     * removed with the device.
     */
    private final Map<Integer, InfraredCacheInfo> infraredCache = new ConcurrentHashMap<Integer, InfraredCacheInfo>();
    /**
     * RF models waiting for their key assignment to be saved, keyed by the RF key index handed out
     * in teachRFSignalData.
     */
    private final Map<Integer, SignalSaveInfo> pendingRFModels = new ConcurrentHashMap<Integer, SignalSaveInfo>();
    private final AirSignalHandler airSignalHandler = new AirSignalHandler();
    private final DoorSensorManager doorSensorManager = new DoorSensorManager();
    /**
     * Null until the first init; this null check is what makes the thread and handler setup run
     * only once.
     */
    private ModeSignalSender modeSignalSender;
    private Downloader downloader;
    /**
     * One-shot flag: when it is set before init, that init recomputes the on/off equality flags of
     * all models and then clears it.
     */
    private boolean needInitSignalDB = false;
    /**
     * Highest model ID handed out by getNewModelID. Each new ID is at least one above it, so
     * repeated calls never return the same ID, even before the model is saved.
     */
    private long lastNewModelID = 0;

    /**
     * Volatile, so a change made by setStudyMode is visible to whichever thread calls
     * handleSignalData.
     */
    private volatile int studyMode = 0;
    /**
     * Target of the next learned signal in mode 1; setCurrentStudyDevice sets it before the switch
     * to that mode.
     */
    private String studyModelID;
    private int studyDeviceType;
    private short studyKeyType;
    /**
     * Appliance type that matchModels converts to a code-library device ID to pick which formats
     * to compare.
     */
    private int matchModelType;
    /**
     * Replaced, not cleared, on each identify attempt, so a list already handed out stays
     * unchanged.
     */
    private List<MatchModelInfo> currentMatchModelList = new ArrayList<MatchModelInfo>();

    /**
     * 收到某设备红外信号的时间
     */
    public static class InfraredCacheInfo {
        public long time;
        public int keyType;

        InfraredCacheInfo(long time, int keyType) {
            this.time = time;
            this.keyType = keyType;
        }
    }

    private SignalManager() {
    }

    public static SignalManager instance() {
        return singleton;
    }

    /**
     * 读入信号库与状态；发送线程只在第一次调用时启动
     */
    public synchronized void init(Context ctx) {
        // The application context is stored for later broadcasts and file-path lookups.
        context = ctx.getApplicationContext();
        signalDBOprator.init(context);
        // Clearing before refilling lets a repeated init reload from the database without leaving
        // stale models or signals behind.
        signalSaveInfoMap.clear();
        signalSaveInfoMap.putAll(signalDBOprator.getAllSignalSaveInfo());
        signalPool.clear();
        signalPool.addAll(signalDBOprator.getAllDeviceSignalDatas());
        // Must come after the pool is loaded, because the flags are computed from the pooled on
        // and off signals.
        if (needInitSignalDB) {
            initOnOffEqualFlags();
            needInitSignalDB = false;
        }
        airConStatusManager.init(signalDBOprator);
        CodeLibManager.instance().init();
        doorSensorManager.init(DatabaseOperate.instance().applianceQueryByType(271));
        // Everything inside runs once: handler wiring, the door-sensor ticker, the mode sender and
        // the downloader thread. A later init only reloads data.
        if (modeSignalSender == null) {
            airSignalHandler.init(airConStatusManager);
            DeviceManager.instance().addTiker(doorSensorManager);
            modeSignalSender = new ModeSignalSender(this, context, signalDBOprator, signalSaveInfoMap, airConStatusManager);
            downloader = new Downloader();
            downloader.Start();
        }
    }

    public void setNeedInitSignalDB(boolean need) {
        needInitSignalDB = need;
    }

    /**
     * 重新计算每个型号开关信号是否相同
     */
    private void initOnOffEqualFlags() {
        // Visits every model with a save record, including file and protocol models; those have no
        // pooled signals and so get flag 0.
        for (String modelID : signalSaveInfoMap.keySet()) {
            updateOnOffEqualFlag(modelID);
        }
    }

    /**
     * Sets flag 1 only when both key 501 (on) and key 502 (off) are learned and their data compare
     * equal; a missing key gives 0. The flag is written to the database and copied onto every
     * pooled signal of the model. isDeviceOnOffSignalEqual later reads it from the on-key entry.
     */
    private void updateOnOffEqualFlag(String modelID) {
        SignalData on = findPoolSignal(modelID, 501);
        SignalData off = findPoolSignal(modelID, 502);
        int flag = (on != null && off != null && IRUtil.isSignalEqual(on.data, off.data)) ? 1 : 0;
        signalDBOprator.updateOnOffEqualFlag(modelID, flag);
        for (SignalData s : signalPool) {
            if (modelID.equals(s.modelID)) {
                s.onOffEqualFlag = flag;
            }
        }
    }

    /**
     * Linear search that returns the first pooled signal with this model and key, or null.
     * saveOneSignalData keeps at most one signal per pair.
     */
    private SignalData findPoolSignal(String modelID, int keyType) {
        for (SignalData s : signalPool) {
            if (s.keyType == keyType && modelID.equals(s.modelID)) {
                return s;
            }
        }
        return null;
    }

    /**
     * 家电类型对应的码库设备ID，不支持时为-1
     */
    public static int getDBDeviceType(int modelType) {
        return DeviceProcessUtil.getSupportDeviceId(modelType);
    }

    /**
     * 随机选取该信号类型的在线发送器；开关同码的信号只用一个发送器，避免重复翻转
     */
    public static List<SensorMacInfo> getRandomSendDevices(int signalType, boolean isOnOffSameSignal, int randomDeviceNum) {
        List<SensorDevInfo> sensors = new ArrayList<SensorDevInfo>(SystemSetting.getInstance().getCtrlDeviceInfo()
                .getSensorsByType(2201, signalType, true));
        // Shuffling before taking the first count entries spreads sends over sensors. Example:
        // with 5 sensors and randomDeviceNum 3 the result is 3 random sensors. It is 1 when on and
        // off share a code, and fewer if fewer sensors exist.
        Collections.shuffle(sensors);
        int count = isOnOffSameSignal ? 1 : randomDeviceNum;
        List<SensorMacInfo> macs = new ArrayList<SensorMacInfo>();
        for (int i = 0; i < count && i < sensors.size(); i++) {
            macs.add(new SensorMacInfo(sensors.get(i).getMacAddress(), sensors.get(i).getBindCtrlNodeID()));
        }
        return macs;
    }

    /**
     * Handlers are called in registration order after each notified send and each recognised
     * received signal.
     */
    public void addAfterCtrlHandler(ICtrlDevHandler handler) {
        afterCtrlHandlers.add(handler);
    }

    /* ------------------------------ 控制 ------------------------------ */

    public boolean ctrlDevice(SignalInfo signal) {
        return ctrlDevice(signal, true);
    }

    /**
     * 控制但不通知控制后处理（不上报、不触发联动）
     */
    public boolean ctrlDeviceSilenceMode(SignalInfo signal) {
        return ctrlDevice(signal, false);
    }

    private boolean ctrlDevice(SignalInfo signal, boolean notify) {
        Logger.d(TAG, "ctrlDevice " + signal);
        // A non-simple signal (an air-conditioner state) may be taken over by preSend. In that
        // case no code is sent and no handler is told, yet true is returned.
        if (!signal.simpleSignal && airSignalHandler.preSend(signal)) {
            // 恒温状态下的温度调整由恒温逻辑处理，不直接发码
            return true;
        }
        boolean sent = false;
        // Outlet routing applies to appliances tied to another device, but not to an outlet itself
        // or to panel devices.
        boolean isRelatedOutlet = signal.relatedID > 0 && signal.modelType != SensorTypeDef.SENSOR_DEV_SMART_OUTLET
                && !PanelController.isPanelDevice(signal.modelType);
        // Branches are tried in order, and the first one that applies wins. When the outlet branch
        // declines (key not on/off, outlet offline, or outlet already in the wanted state),
        // control falls through to the later branches. So key 501 with the outlet already on still
        // sends the appliance's own signal.
        if (signal.thirdId == 1) {
            SensorApplianceContent appliance = DatabaseOperate.instance().applianceQueryById(signal.deviceID);
            IControl iControl = ControlFactory.getControl(appliance);
            // Both the control object and the appliance must be found; otherwise nothing is sent
            // and false is returned.
            if (iControl != null && appliance != null) {
                iControl.controlDevice(signal.keyType, appliance.getSubId());
                sent = true;
            }
        } else if (isRelatedOutlet && ctrlDeviceWithSmartOutlet(signal, false)) {
            sent = true;
        } else if (LightController.isLightControllerDevice(signal.modelType)) {
            sent = ctrlLightController(signal);
        } else if (signal.modelType == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK && signal.keyType == 501) {
            SensorDevInfo lock = SystemSetting.getInstance().getCtrlDeviceInfo()
                    .getSensorDevInfoByDevID((short) signal.deviceID);
            SensorApplianceContent appliance = DatabaseOperate.instance().applianceQueryById(signal.deviceID);
            if (appliance != null) {
                // Uses the node the lock sensor is bound to, or the appliance's own node when the
                // lock is not in the device list.
                touchLockController.openLock(appliance.SN, lock != null ? lock.getBindCtrlNodeID() : appliance.belongNodeID);
                sent = true;
            }
        } else {
            // sent becomes true if at least one sender accepted; an empty list leaves it false.
            for (SendSignalInfo sendInfo : getSendSignals(signal)) {
                sent |= sendSignal(sendInfo);
            }
        }
        // Handlers are told only after something was actually sent.
        if (sent) {
            notifySendCtrlEvent(signal, notify);
        }
        return sent;
    }

    /**
     * 调光调色面板的灯组控制，格式与面板上报的灯组信息相同：
     * 1404 设使用模式 {0x05, 组, 模式}；501/502/1403 设灯组参数 {0x04, 组, 开关, 亮度x2(4字节)}
     */
    private boolean ctrlLightController(SignalInfo signal) {
        SensorDevInfo panel = SystemSetting.getInstance().getCtrlDeviceInfo()
                .getSensorDevInfoByDevID((short) signal.deviceID);
        if (panel == null) {
            return false;
        }
        byte[] body;
        if (signal.keyType == 1404) {
            body = new byte[]{LightController.CMD_LIGHT_SET_PROFILE, (byte) signal.groupId, (byte) signal.keyValue};
        } else if (signal.keyType == 501 || signal.keyType == 502 || signal.keyType == 1403) {
            // Seven bytes: the command byte, the group, a switch byte (0 only for key 502), then
            // the brightness as a 4-byte big-endian int. Example: group 2, key 1403 and keyValue
            // 40 give group 2, switch 1 and brightness 80.
            body = ByteBuffer.allocate(7).put(LightController.CMD_LIGHT_SET_LGT).put((byte) signal.groupId)
                    .put((byte) (signal.keyType == 502 ? 0 : 1)).putInt(signal.keyValue * 2).array();
        } else {
            return false;
        }
        return CmdInterface.instance().controlDevice(panel.getBindCtrlNodeID(), panel.getMacAddress(), 29, body);
    }

    private List<SendSignalInfo> getSendSignals(SignalInfo signal) {
        // A null model ID is turned into an empty key because a ConcurrentHashMap lookup rejects
        // null.
        SignalSaveInfo signalSaveInfo = signalSaveInfoMap.get(signal.modelId == null ? "" : signal.modelId);
        // For code-index (RF key) models, the mode sender builds the signals from device, key and
        // wall. A null result becomes an empty list, so nothing is sent.
        if (signalSaveInfo != null && signalSaveInfo.eSaveType == SignalStorage.CODE_INDEX) {
            List<SendSignalInfo> list = modeSignalSender.getCtrlEmitDevice(signal.deviceID, signal.keyType, signal.wallID);
            return list == null ? new ArrayList<SendSignalInfo>() : list;
        }
        List<SendSignalInfo> sendSignals = new ArrayList<SendSignalInfo>();
        // Other storage kinds build a single SendSignalInfo; null means there is no usable signal,
        // which gives an empty list.
        SendSignalInfo sendSignalInfo = signal.getToSendSignalInfo(context, signalDBOprator, signalSaveInfo, false);
        if (sendSignalInfo == null) {
            return sendSignals;
        }
        // A fixed sender MAC is used as it is; otherwise senders are chosen from the room's sensor
        // ranking.
        if (sendSignalInfo.mac != null) {
            sendSignals.add(sendSignalInfo);
            return sendSignals;
        }
        List<SensorRankingContent> rankings = DatabaseOperate.instance().querySensorRankingContent(signal.roomId);
        List<SensorMacInfo> macs = signal.getToSendMacs(sendSignalInfo.signalType, signal.timesToSend(),
                sendSignalInfo.isOnOffSameSignal, 1, rankings);
        // One copy is made per chosen sender, and all copies share the same signalData array.
        for (SensorMacInfo mac : macs) {
            SendSignalInfo one = new SendSignalInfo();
            one.signalType = sendSignalInfo.signalType;
            one.signalData = sendSignalInfo.signalData;
            one.isOnOffSameSignal = sendSignalInfo.isOnOffSameSignal;
            one.mac = mac.getMac();
            one.bindNodeID = mac.getBindNodeID();
            sendSignals.add(one);
        }
        return sendSignals;
    }

    private boolean sendSignal(SendSignalInfo info) {
        // The outgoing data is registered with the receive filter before sending. handleSignalData
        // consults the same filter first and stops when it returns true.
        SignalReceiveFilter.getInstance().addRawSignalData((short) info.signalType, info.signalData);
        return CmdInterface.instance().controlDevice(info.bindNodeID, info.mac, info.signalType, info.signalData);
    }

    private void notifySendCtrlEvent(SignalInfo signal, boolean notify) {
        if (!notify) {
            return;
        }
        // Only a non-simple signal that carries air-key info reports a device state; all others
        // report null.
        DeviceState state = (!signal.simpleSignal && signal.airKeysInfo != null) ? signal.airKeysInfo.toDeviceState() : null;
        int ctrlID = SystemSetting.getInstance().getCtrlId();
        for (ICtrlDevHandler handler : afterCtrlHandlers) {
            handler.handleSendCtrlEvent(ctrlID, signal.sender, (short) signal.roomId, (short) signal.wallID,
                    signal.deviceID, signal.modelType, (short) signal.keyType, state, signal.needReport);
        }
    }

    /**
     * socket请求的控制：{deviceId, state(按键), degree(可选), float_value(可选)}
     */
    public boolean ctrlDevice(JSONObject json) {
        // Missing fields read as 0 through optInt, so a request without deviceId looks up device
        // 0.
        SensorApplianceContent appliance = DatabaseOperate.instance().deviceDetailQuery(json.optInt("deviceId"));
        if (appliance == null) {
            return false;
        }
        // Every type except the air conditioner is sent as a simple signal, so only air
        // conditioners can go through the air handler and report a state.
        SignalInfo signal = new SignalInfo(appliance, json.optInt("state"), json.optInt("degree"), appliance.type != SensorTypeDef.SENSOR_DEV_AIR_CONDITION);
        signal.floatKeyValue = (float) json.optDouble("float_value", 0);
        return ctrlDevice(signal);
    }

    /**
     * 控制所有该类型的家电
     */
    public void ctrlDeviceOfType(int type, int keyType) {
        // Each appliance is controlled and notified separately, and the results are ignored.
        for (SensorApplianceContent appliance : DatabaseOperate.instance().applianceQueryByType(type)) {
            ctrlDevice(new SignalInfo(appliance, keyType, 0, appliance.type != SensorTypeDef.SENSOR_DEV_AIR_CONDITION));
        }
    }

    public void ctrlRoomMode(ModeSignalInfo modeSignalInfo) {
        // Requires init to have run, because modeSignalSender is null before that.
        modeSignalSender.sendModeSignalInfo(modeSignalInfo);
    }

    /**
     * 按mac分组批量延时发送，最后一组之外都标记还有后续
     */
    @Override
    public void sendBatchSignals(List<List<SendSignalInfo>> batchSignalInfoList) {
        // An empty batch marks the mode send finished at once, instead of waiting for
        // sendModeSuccess.
        if (batchSignalInfoList.isEmpty()) {
            modeSignalSender.setSendFinished();
            return;
        }
        for (int i = 0; i < batchSignalInfoList.size(); i++) {
            List<SendSignalInfo> group = batchSignalInfoList.get(i);
            if (group.isEmpty()) {
                continue;
            }
            // Each group goes as one delayed multi-message command to a single sender, taken from
            // the group's first entry.
            Vector<DevMsgInfo> devMsgInfos = new Vector<DevMsgInfo>();
            for (SendSignalInfo info : group) {
                SignalReceiveFilter.getInstance().addRawSignalData((short) info.signalType, info.signalData);
                devMsgInfos.add(new DevMsgInfo((byte) info.signalType, info.signalData, (short) info.signalData.length));
            }
            // The flag depends on position. With 3 groups the flags are 1, 1, 0. Empty groups are
            // skipped but still count for position.
            byte hasMore = (byte) (i < batchSignalInfoList.size() - 1 ? 1 : 0);
            CmdInterface.instance().controlDeviceEx(group.get(0).bindNodeID, group.get(0).mac, devMsgInfos,
                    BATCH_DELAY_TIME, hasMore);
        }
    }

    /**
     * 主控板报告延时发送完成
     */
    public void sendModeSuccess() {
        // Does nothing before init has created the sender.
        if (modeSignalSender != null) {
            modeSignalSender.setSendFinished();
        }
    }

    /**
     * 家电接在智能插座上时，开关用插座完成：插座关着时开，开着时关。返回是否操作了插座
     */
    @Override
    public boolean ctrlDeviceWithSmartOutlet(SignalInfo signal, boolean bSync) {
        // Returns false for keys other than on/off, for a missing or offline outlet, and for an
        // outlet already in the wanted state; ctrlDevice then tries its other routes.
        if (signal.keyType != 501 && signal.keyType != 502) {
            return false;
        }
        SensorDevInfo outlet = SystemSetting.getInstance().getCtrlDeviceInfo()
                .getSensorDevInfoByDevID((short) signal.relatedID);
        if (outlet == null || outlet.getOnlineStatus() == 0) {
            return false;
        }
        // Example: key 502 with the outlet open gives wanted 0; the states differ, so the outlet
        // is switched off.
        int wanted = signal.keyType == 501 ? 1 : 0;
        boolean outletOpen = outlet.getDevOpenStatus() != 0;
        if ((wanted == 1) == outletOpen) {
            return false;
        }
        boolean ret = CmdInterface.instance().setOutletStatus(outlet.getBindCtrlNodeID(), outlet.getSN(), wanted);
        // The cached outlet state changes only after the command succeeds, so a failed command
        // leaves the next comparison as it was.
        if (ret) {
            outlet.setDevOpenStatus(wanted);
        }
        return ret;
    }

    /* ------------------------------ 空调 ------------------------------ */

    public void changAireStable(int deviceID, float stable) {
        airSignalHandler.changAireStable(deviceID, stable);
    }

    /**
     * 返回缓存状态的副本
     */
    public AirKeysInfo getCacheAirConInfo(int deviceID) {
        return new AirKeysInfo(airConStatusManager.getAirConditionStatus(deviceID));
    }

    public void updateCacheAirConDeviceState(int deviceID, DeviceState state) {
        if (state == null) {
            return;
        }
        // The new entry is built from the reported state, while room and model are carried over
        // from the cached entry.
        AirKeysInfo old = airConStatusManager.getAirConditionStatus(deviceID);
        AirKeysInfo info = new AirKeysInfo(state);
        info.applianceID = deviceID;
        info.roomID = old.roomID;
        info.modelID = old.modelID;
        airConStatusManager.changeAirCondition(info);
    }

    /**
     * 恒温值写为当前温度
     */
    public void updateCacheAirConTemprature(int deviceID) {
        AirKeysInfo info = new AirKeysInfo(airConStatusManager.getAirConditionStatus(deviceID));
        // Skipped when no constant-temperature value is set (0 or close to it). Example: stable
        // 26.0 sets the temperature key to 26.0.
        if (info.stable > 0.1) {
            info.setTemperatureBtn(info.stable);
            airConStatusManager.changeAirCondition(info);
        }
    }

    public void addAirDevice(int deviceID, int roomID, String modelID) {
        // Starts from a copy of the cached status so the other cached fields survive; only room
        // and model change.
        AirKeysInfo info = new AirKeysInfo(airConStatusManager.getAirConditionStatus(deviceID));
        info.roomID = roomID;
        info.modelID = modelID;
        airConStatusManager.changeAirCondition(info);
    }

    public Map<Integer, InfraredCacheInfo> getInfraredCache() {
        // Returns the live map, not a copy, so callers see and can change the cache.
        return infraredCache;
    }

    /* ------------------------------ 接收 ------------------------------ */

    public void setStudyMode(int mode) {
        studyMode = mode;
        // Entering identify mode gives a fresh empty match list, so earlier results are not
        // reported again.
        if (mode == 2) {
            currentMatchModelList = new ArrayList<MatchModelInfo>();
        }
    }

    public void setCurrentStudyDevice(String modelID, int deviceType, short keyType) {
        studyModelID = modelID;
        studyDeviceType = deviceType;
        studyKeyType = keyType;
    }

    public void setMachModelType(int modelType) {
        matchModelType = modelType;
    }

    public List<MatchModelInfo> getCurrentMatchModelList() {
        return currentMatchModelList;
    }

    /**
     * 处理传感器收到的信号。subDevType 2 红外，4/6 射频；存储和发送使用减1后的类型
     * @return 学习、识别或认出了信号返回true
     */
    public boolean handleSignalData(SensorDevInfo sensorDevInfo, short subDevType, byte[] data) {
        // Example: subDevType 2 gives signalType 1, whose header is stripped as IR; any other
        // value is stripped as RF.
        short signalType = (short) (subDevType - 1);
        byte[] payload = signalType == 1 ? IRUtil.getIRSignaleData(data, IRUtil.IR_HEAD_LENGTH)
                : IRUtil.getRFSignaleData(data, IRUtil.RF_HEAD_LENGTH);
        // Data whose payload cannot be extracted, or is empty, is ignored in every mode.
        if (payload == null || payload.length == 0) {
            return false;
        }
        // Signals the filter claims stop here, before learning or recognition.
        if (SignalReceiveFilter.getInstance().process(signalType, payload)) {
            return true;
        }
        switch (studyMode) {
            case 1:
                // The full raw data, header included, is saved rather than the payload;
                // handleOperateSignal strips the header from stored data when it compares. True is
                // returned even when saving fails; the broadcast result tells which.
                boolean saved = saveOneSignalData(studyDeviceType, studyModelID, studyKeyType, signalType, data);
                Intent intent = new Intent(ACTION_SIGNAL_STUDY);
                intent.putExtra("result", saved ? 1 : 0);
                context.sendBroadcast(intent);
                return true;
            case 2:
                // Identification works on IR only, so RF signals return false here.
                if (signalType != 1) {
                    return false;
                }
                // Listeners read the new list through getCurrentMatchModelList after the
                // broadcast.
                currentMatchModelList = matchModels(payload);
                context.sendBroadcast(new Intent(ACTION_SIGNAL_MATCH_LIST));
                return !currentMatchModelList.isEmpty();
            default:
                return handleOperateSignal(signalType, payload);
        }
    }

    /**
     * 用户操作遥控器：认出学习过的信号或码库协议信号后，通知控制后处理
     */
    private boolean handleOperateSignal(short signalType, byte[] payload) {
        boolean found = false;
        for (SignalData s : signalPool) {
            // Every learned signal of the same type is compared, so several models with identical
            // data all trigger.
            if (s.signalType != signalType) {
                continue;
            }
            byte[] stored = signalType == 1 ? IRUtil.getIRSignaleData(s.data, IRUtil.IR_HEAD_LENGTH)
                    : IRUtil.getRFSignaleData(s.data, IRUtil.RF_HEAD_LENGTH);
            if (!IRUtil.isSignalEqual(stored, payload)) {
                continue;
            }
            // Each appliance using the model is handled, and found becomes true even when a
            // door-sensor update then skips it.
            for (SensorApplianceContent appliance : DatabaseOperate.instance().applianceQueryByModelId(s.modelID)) {
                found = true;
                int keyType = s.keyType;
                // For this door-sensor type, a match counts only when updateState returns true,
                // and it is then reported as key 501; otherwise the appliance is skipped.
                if (appliance.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR) {
                    if (!doorSensorManager.updateState(appliance.sensorApplianceId, (short) 0,
                            DoorSensorState.DOOR_SENSOR_STATE_OPEN)) {
                        continue;
                    }
                    keyType = 501;
                }
                // Only IR matches are cached.
                if (signalType == 1) {
                    infraredCache.put(appliance.sensorApplianceId, new InfraredCacheInfo(System.currentTimeMillis(), keyType));
                }
                handleRcvOperateAfterEvent((short) appliance.roomType, (short) appliance.roomId, (short) appliance.wall,
                        appliance.sensorApplianceId, appliance.type, (short) keyType, null);
            }
        }
        // Code-library protocols are tried only when no learned IR signal matched.
        if (!found && signalType == 1) {
            SignalMatchModelInfo match = CodeLibManager.instance().matchSignal(payload);
            if (match != null && match.codeLibInfo != null) {
                for (SensorApplianceContent appliance : DatabaseOperate.instance()
                        .applianceQueryByModelId(match.codeLibInfo.modelID)) {
                    found = true;
                    infraredCache.put(appliance.sensorApplianceId, new InfraredCacheInfo(System.currentTimeMillis(),
                            match.matchSignalInfo.keyInfo != null ? match.matchSignalInfo.keyInfo.keyType : 0));
                    // A match without key info is reported as key 0, and a simple-signal match
                    // carries no state.
                    short keyType = match.matchSignalInfo.keyInfo != null ? match.matchSignalInfo.keyInfo.keyType : 0;
                    handleRcvOperateAfterEvent((short) appliance.roomType, (short) appliance.roomId, (short) appliance.wall,
                            appliance.sensorApplianceId, appliance.type, keyType,
                            match.matchSignalInfo.isSimpleSignal ? null : match.matchSignalInfo.deviceState);
                }
            }
        }
        return found;
    }

    /**
     * 按码库格式的开头字节和码库协议识别信号，设备类型由setMachModelType给出
     */
    private List<MatchModelInfo> matchModels(byte[] payload) {
        List<MatchModelInfo> list = new ArrayList<MatchModelInfo>();
        int dbType = getDBDeviceType(matchModelType);
        for (IrDataFormate format : signalDBOprator.getAllMaches().values()) {
            // Only formats of the chosen device kind that have a non-empty match string are
            // checked.
            if (format.deviceId != dbType || TextUtils.isEmpty(format.matchsByte)) {
                continue;
            }
            byte[] head = IRUtil.stringToBytes(format.matchsByte);
            // A format matches when its head bytes equal the payload's first bytes. Example: a
            // 3-byte head never matches a 2-byte payload.
            if (head.length == 0 || payload.length < head.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < head.length; i++) {
                if (head[i] != payload[i]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                MatchModelInfo info = new MatchModelInfo();
                info.setFid(String.valueOf(format.fid));
                info.setBrandName(signalDBOprator.brandNameQueryByFormatId(String.valueOf(format.fid), dbType));
                list.add(info);
            }
        }
        // A code-library match is appended after the file formats, with its model ID placed in the
        // fid field.
        SignalMatchModelInfo codeLibMatch = CodeLibManager.instance().matchSignal(payload);
        if (codeLibMatch != null && codeLibMatch.codeLibInfo != null) {
            MatchModelInfo info = new MatchModelInfo();
            info.setFid(codeLibMatch.codeLibInfo.modelID);
            info.setBrandName(codeLibMatch.codeLibInfo.brand.brandName);
            list.add(info);
        }
        return list;
    }

    public void handleRcvOperateAfterEvent(short roomType, short roomID, short wall, int deviceID, int deviceType,
                                           short keyType, DeviceState state) {
        // Unlike sending, receiving has no silent mode, so every handler hears every recognised
        // signal.
        for (ICtrlDevHandler handler : afterCtrlHandlers) {
            handler.handleRecvCtrlEvent(roomType, roomID, wall, deviceID, deviceType, keyType, state);
        }
    }

    /**
     * 通知测试界面
     */
    public void informUI(String action, short signalType, boolean result, String mac) {
        Intent intent = new Intent(action);
        intent.putExtra("signalType", signalType);
        intent.putExtra("result", result);
        intent.putExtra("mac", mac);
        context.sendBroadcast(intent);
    }

    /* ------------------------------ 学习信号的保存 ------------------------------ */

    /**
     * 保存一个按键的学习信号；型号已用射频按键方式保存时不能学习
     */
    public boolean saveOneSignalData(int deviceType, String modelID, short keyType, short signalType, byte[] data) {
        // Rejects empty model IDs and null data before touching storage.
        if (TextUtils.isEmpty(modelID) || data == null) {
            return false;
        }
        SignalSaveInfo saveInfo = signalSaveInfoMap.get(modelID);
        // canStudy gets the existing record, which is null for a model not yet saved.
        if (!SignalHandler.canStudy(SignalStorage.DB.getTypeValue(), saveInfo)) {
            return false;
        }
        SignalData signalData = new SignalData(modelID, deviceType, keyType, signalType, data);
        signalDBOprator.saveSignalData(signalData);
        // The old pooled entry for this key is dropped, so the pool keeps one signal per model and
        // key, matching the ID from makeID.
        SignalData old = findPoolSignal(modelID, keyType);
        if (old != null) {
            signalPool.remove(old);
        }
        signalPool.add(signalData);
        // A DB-kind save record is created only when none exists or the existing one is of another
        // kind. Its keySequence is 0, and the device type is stored as modelType.
        if (saveInfo == null || saveInfo.eSaveType != SignalStorage.DB) {
            saveInfo = new SignalSaveInfo(SignalStorage.DB, modelID, signalType, 0, deviceType);
            signalDBOprator.saveSignalSaveInfo(saveInfo);
            signalSaveInfoMap.put(modelID, saveInfo);
        }
        // Learning an on or off key can change whether the two are equal, so the flag is
        // recomputed.
        if (keyType == 501 || keyType == 502) {
            updateOnOffEqualFlag(modelID);
        }
        return true;
    }

    /**
     * 新的学习型号ID：大于已用的数字型号ID
     */
    public synchronized String getNewModelID(int deviceID) {
        // Example: with nothing handed out yet and numeric models 1000003 and 1200, max(1000000,
        // 1) = 1000000, then 1000004; 1201 changes nothing. Non-numeric IDs are skipped.
        long id = Math.max(MIN_NEW_MODEL_ID, lastNewModelID + 1);
        for (String modelID : signalSaveInfoMap.keySet()) {
            try {
                id = Math.max(id, Long.parseLong(modelID) + 1);
            } catch (NumberFormatException e) {
                // 非数字型号不参与
            }
        }
        // IDs already used by an appliance are skipped, even when they have no save record.
        while (!DatabaseOperate.instance().applianceQueryByModelId(String.valueOf(id)).isEmpty()) {
            id++;
        }
        lastNewModelID = id;
        return String.valueOf(id);
    }

    /**
     * 射频学习：分配一个按键序号并用315和433发出，供射频设备对码
     */
    public RFKeyInfoContent teachRFSignalData(int ctrlID, SensorApplianceContent appliance, int keyType) {
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
        // The next RF key index is one past the last used. It is stored only after a send
        // succeeds, so a failed attempt reuses the same index.
        int index = ctrlDeviceInfo.getLastRFKeyIndex() + 1;
        RFKeyInfoContent content = new RFKeyInfoContent(index, appliance.sensorApplianceId, appliance.roomId,
                keyType, 3, ctrlID);
        List<SendSignalInfo> signals = modeSignalSender.getEmitRFSignalData(ctrlID, appliance.roomId, appliance.wall,
                (short) index);
        boolean sent = false;
        for (SendSignalInfo info : signals) {
            sent |= sendSignal(info);
        }
        // Returns null when no sender accepted, leaving the index, the model ID and the pending
        // records untouched.
        if (!sent) {
            return null;
        }
        ctrlDeviceInfo.setLastRFKeyIndex(index);
        // A model ID is assigned to the appliance object if it has none; this method does not
        // write the appliance back.
        if (TextUtils.isEmpty(appliance.modelId)) {
            appliance.modelId = getNewModelID(appliance.sensorApplianceId);
        }
        // The save record waits here until saveTeachRFSignalData confirms the key with the same
        // index.
        pendingRFModels.put(index, new SignalSaveInfo(SignalStorage.CODE_INDEX, appliance.modelId, 3, 0, appliance.type));
        return content;
    }

    public void saveTeachRFSignalData(RFKeyInfoContent content) {
        signalDBOprator.saveRFKeyInfo(content);
        // The pending record is always removed. An existing save record for the model is kept, not
        // overwritten.
        SignalSaveInfo saveInfo = pendingRFModels.remove(content.id);
        if (saveInfo != null && !signalSaveInfoMap.containsKey(saveInfo.modelID)) {
            signalDBOprator.saveSignalSaveInfo(saveInfo);
            signalSaveInfoMap.put(saveInfo.modelID, saveInfo);
        }
    }

    /**
     * 选用码库型号：码库协议直接可用，否则从云端取码库文件
     */
    public void selectModel(final int deviceID, final int modelType, final String fileName, final String replaceModelID) {
        // Runs off the caller's thread; the outcome is reported only through the download
        // broadcast.
        new Thread("SelectModel") {
            @Override
            public void run() {
                // Order: code-library protocol, then an already downloaded file, then a download.
                // Each success ends in saveModel.
                CodeLibInfo codeLibInfo = CodeLibManager.instance().findCodeLibInfo(fileName);
                if (codeLibInfo != null) {
                    saveModel(new SignalSaveInfo(SignalStorage.PROTOCOL, fileName, codeLibInfo.signalType, 0, modelType),
                            deviceID, replaceModelID);
                    return;
                }
                ModelInfo modelInfo = signalDBOprator.modelInfoQueryByFormatId(fileName);
                final SignalSaveInfo saveInfo = new SignalSaveInfo(SignalStorage.FILE, fileName, 1,
                        modelInfo == null ? 0 : modelInfo.keySequence, modelType);
                // Path is files dir / folder for the type / fileName.txt, the same path that
                // isSignalExist checks.
                String localPath = context.getFilesDir().getPath() + "/" + IRUtil.getFolderByModelType(modelType)
                        + "/" + fileName + ".txt";
                if (new File(localPath).exists()) {
                    saveModel(saveInfo, deviceID, replaceModelID);
                    return;
                }
                String url = CmdInterface.instance().getIRDataUrl(modelType, fileName);
                // Without a URL, failure is broadcast and nothing is saved.
                if (url == null) {
                    informDownload(false, fileName);
                    return;
                }
                DownloadInfo info = new DownloadInfo();
                info.url = url;
                // saveDir holds the full target file path, not a directory.
                info.filePath = "";
                info.saveDir = localPath;
                info.modelID = fileName;
                info.replaceModelID = replaceModelID;
                info.modelType = modelType;
                info.deviceID = deviceID;
                info.handler = new IDownloadHandler() {
                    @Override
                    public void handleDownloadStatus(DownloadInfo downloadInfo) {
                        // Other statuses are ignored; only complete and failed end the flow.
                        if (downloadInfo.status == Downloader.DOWNLOAD_STATUS_COMPLETE) {
                            saveModel(saveInfo, downloadInfo.deviceID, downloadInfo.replaceModelID);
                        } else if (downloadInfo.status == Downloader.DOWNLOAD_STATUS_FAILED) {
                            informDownload(false, downloadInfo.modelID);
                        }
                    }
                };
                downloader.addDownload(info);
            }
        }.start();
    }

    private void saveModel(SignalSaveInfo saveInfo, int deviceID, String replaceModelID) {
        // The record for the new model exists before the old model's signals are deleted.
        signalDBOprator.saveSignalSaveInfo(saveInfo);
        signalSaveInfoMap.put(saveInfo.modelID, saveInfo);
        // Only a non-empty old model that differs from the new one is removed, and
        // removeModelSignals keeps it while other devices still use it.
        if (!TextUtils.isEmpty(replaceModelID) && !replaceModelID.equals(saveInfo.modelID)) {
            removeModelSignals(deviceID, replaceModelID);
        }
        informDownload(true, saveInfo.modelID);
    }

    private void informDownload(boolean success, String fileName) {
        Intent intent = new Intent(ACTION_SIGNAL_DOWNLOAD);
        intent.putExtra("signal", success);
        intent.putExtra("signalFid", fileName);
        context.sendBroadcast(intent);
    }

    /* ------------------------------ 查询与删除 ------------------------------ */

    /**
     * 第三方设备不需要信号；其它设备要有保存的信号
     */
    public boolean isDeviceSignalStudy(String modelID, int thirdId) {
        return thirdId != 0 || (modelID != null && signalSaveInfoMap.containsKey(modelID));
    }

    public boolean isSignalExist(String modelID, int deviceID, int keyType, int modelType, int thirdId) {
        if (thirdId != 0) {
            return true;
        }
        SignalSaveInfo saveInfo = modelID == null ? null : signalSaveInfoMap.get(modelID);
        // A missing save record or storage kind means no signal.
        if (saveInfo == null || saveInfo.eSaveType == null) {
            return false;
        }
        switch (saveInfo.eSaveType) {
            case DB:
                return findPoolSignal(modelID, keyType) != null;
            case FILE:
                String path = context.getFilesDir().getPath() + "/" + IRUtil.getFolderByModelType(modelType) + "/"
                        + modelID + ".txt";
                // For the air-conditioner type the file alone is enough; other types need the
                // key's entry inside the file.
                if (modelType == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
                    return new File(path).exists();
                }
                return IRUtil.getSignalData(path, IRUtil.getSignalIndex(modelType, keyType)) != null;
            case CODE_INDEX:
                // RF-key models check the device's own key record, since those keys belong to
                // devices.
                return signalDBOprator.queryRFKeyInfo(deviceID, keyType) != null;
            case PROTOCOL:
                // Protocol model IDs are numeric, and the protocol is looked up by that number.
                ICodeProtocol protocol = CodeLibProtocolFactory.getCodeProtocol(-1, Integer.parseInt(modelID), false);
                return protocol != null && protocol.hasKey(keyType);
            default:
                return false;
        }
    }

    public boolean isDeviceOnOffSignalEqual(String modelID, int modelType) {
        SignalSaveInfo saveInfo = modelID == null ? null : signalSaveInfoMap.get(modelID);
        if (saveInfo == null || saveInfo.eSaveType == null) {
            return false;
        }
        switch (saveInfo.eSaveType) {
            case DB:
                SignalData on = findPoolSignal(modelID, 501);
                // Reads the flag that updateOnOffEqualFlag keeps on the on-key entry.
                return on != null && on.onOffEqualFlag == 1;
            case FILE:
                String path = context.getFilesDir().getPath() + "/" + IRUtil.getFolderByModelType(modelType) + "/"
                        + modelID + ".txt";
                // Compares file entries 1 and 2; a missing first entry gives false.
                byte[] onData = IRUtil.getSignalData(path, 1);
                return onData != null && IRUtil.isSignalEqual(onData, IRUtil.getSignalData(path, 2));
            case PROTOCOL:
                ICodeProtocol protocol = CodeLibProtocolFactory.getCodeProtocol(-1, Integer.parseInt(modelID), false);
                return protocol != null && protocol.isOnOffSignalEqual();
            // RF-key models fall through to here and report false.
            default:
                return false;
        }
    }

    /**
     * 品牌或英文品牌名包含key的型号，键为"品牌 型号"
     */
    public Map<String, BrandInfo> getBrends(int modelType, String key, List<Brand> brands) {
        // Insertion order is kept, and a later entry with the same brand-and-model key replaces an
        // earlier one, so a code-library model wins over a database model of the same name.
        Map<String, BrandInfo> result = new LinkedHashMap<String, BrandInfo>();
        // Matching ignores case through Locale.ROOT, so key "AB" matches brand name "xaby".
        String lowerKey = key.toLowerCase(Locale.ROOT);
        List<Brand> source = brands != null ? brands : signalDBOprator.brandAllQuery(getDBDeviceType(modelType));
        for (Brand brand : source) {
            if (!brandMatches(brand, lowerKey) || brand.modelCodes == null) {
                continue;
            }
            for (String code : brand.modelCodes) {
                ModelInfo model = signalDBOprator.modelInfoQuery(code, brand.deviceId, brand.brandName);
                if (model != null) {
                    result.put(brand.brandName + " " + model.searchString, new BrandInfo(model.formateId));
                }
            }
        }
        // Code-library brands are searched only when no brand list was passed in.
        if (brands == null) {
            for (Brand brand : CodeLibManager.instance().getBrands(modelType)) {
                if (!brandMatches(brand, lowerKey)) {
                    continue;
                }
                for (ModelInfo model : CodeLibManager.instance().getModelInfo(brand)) {
                    result.put(brand.brandName + " " + model.searchString, new BrandInfo(model.formateId));
                }
            }
        }
        return result;
    }

    private static boolean brandMatches(Brand brand, String lowerKey) {
        return (brand.brandName != null && brand.brandName.toLowerCase(Locale.ROOT).contains(lowerKey))
                || (brand.eBrandName != null && brand.eBrandName.toLowerCase(Locale.ROOT).contains(lowerKey));
    }

    /**
     * 删除设备的信号和状态
     */
    public void removeDevice(int deviceID, String modelID) {
        // Besides the model signals, this clears the cached air and door state and the IR cache
        // for the device.
        removeModelSignals(deviceID, modelID);
        airConStatusManager.removeAirCondition(deviceID);
        doorSensorManager.removeDoorSensorState(deviceID);
        infraredCache.remove(deviceID);
    }

    /**
     * 设备不再用遥控：删除其型号的信号
     */
    public void removeModel(int deviceID, int modelType, String modelID) {
        removeModelSignals(deviceID, modelID);
    }

    public void removeRoomDevices(int roomID) {
        for (SensorApplianceContent appliance : DatabaseOperate.instance().applianceQuery(roomID)) {
            removeDevice(appliance.sensorApplianceId, appliance.modelId);
        }
    }

    /**
     * 射频按键属于设备；型号信号只在没有其它设备使用该型号时删除
     */
    private void removeModelSignals(int deviceID, String modelID) {
        // RF keys are deleted for the device every time, even when the model is kept.
        signalDBOprator.deleteRFKeyInfo(deviceID);
        if (TextUtils.isEmpty(modelID)) {
            return;
        }
        // Any other appliance using the model stops the removal. Example: two devices sharing
        // model 1000001 keep its signals when one of them is removed.
        for (SensorApplianceContent appliance : DatabaseOperate.instance().applianceQueryByModelId(modelID)) {
            if (appliance.sensorApplianceId != deviceID) {
                return;
            }
        }
        signalDBOprator.deleteOneSignalData(modelID);
        signalDBOprator.deleteOneSignalSaveInfo(modelID);
        signalSaveInfoMap.remove(modelID);
        // Removing while iterating works because the copy-on-write loop runs over a snapshot.
        for (SignalData s : signalPool) {
            if (modelID.equals(s.modelID)) {
                signalPool.remove(s);
            }
        }
    }
}
