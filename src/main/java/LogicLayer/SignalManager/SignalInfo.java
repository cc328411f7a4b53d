/*
 * Describes one control request for an appliance (room, wall, device, model and key) and turns it
 * into a SendSignalInfo payload plus the list of sender MACs that should transmit it.
 * getToSendSignalInfo picks how the payload is made by model type. Locks, outlets and panels get
 * small byte arrays built here. Other models read their data from the database, an IR code file or
 * a code-library protocol, as SignalSaveInfo.eSaveType selects. getToSendMacs then chooses senders
 * from the signal type, room, wall and an optional ranking list; updateNeedAllSend sets the
 * needAllSend flag it reads. For non-simple signals, the updateAirKeys methods fill airKeysInfo
 * from AirConStatusManager, and without it the file path builds nothing.
 */
package LogicLayer.SignalManager;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.CodeLib.CodeLibProtocolFactory;
import LogicLayer.SignalManager.CodeLib.ICodeProtocol;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.IrDB.IrDataFormate;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.IrDB.SignalData;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignalInfo {
    public int roomId;
    public int wallID;
    public int deviceID;
    public int relatedID;
    public int modelType;
    public String modelId;
    public int keyType;
    public int groupId;
    /**
     * When false, the payload comes from the whole airKeysInfo state instead of one key index.
     */
    public boolean simpleSignal = true;
    public int keyValue;
    /**
     * updateAirKeysInfo uses this instead of keyValue when it is above 0.1.
     */
    public float floatKeyValue;
    public AirKeysInfo airKeysInfo;
    /**
     * Filled with the local device type by every constructor except the no-argument one, which
     * leaves it 0.
     */
    public int sender;
    /**
     * Set by updateNeedAllSend; when true, getToSendMacs sends through every matching sender
     * instead of picking by room.
     */
    public boolean needAllSend = false;
    public boolean needReport = true;
    public int thirdId = 0;
    /**
     * Leaves every id at 0, simpleSignal true and sender 0; callers set the fields they need.
     */
    public SignalInfo() {
    }

    public SignalInfo(int roomId, int wallID) {
        this.roomId = roomId;
        this.wallID = wallID;
        sender = SystemSetting.getInstance().getDeviceType();
    }

    public SignalInfo(int roomId, int wallID, int deviceID, int relatedID, int modelType, String modelId,
                      int keyType, int keyValue, boolean simpleSignal, int thridId) {
        super();
        this.roomId = roomId;
        this.wallID = wallID;
        this.deviceID = deviceID;
        this.relatedID = relatedID;
        this.modelType = modelType;
        this.modelId = modelId;
        this.keyType = keyType;
        this.simpleSignal = simpleSignal;
        this.keyValue = keyValue;
        this.thirdId = thridId;
        sender = SystemSetting.getInstance().getDeviceType();
    }

    /**
     * Copies location, ids and model from a stored appliance row, so only the key and the simple
     * flag come from the caller.
     */
    public SignalInfo(SensorApplianceContent sac, int keyType, int keyValue, boolean simpleSignal) {
        this.roomId = sac.roomId;
        this.wallID = sac.wall;
        this.deviceID = sac.sensorApplianceId;
        this.relatedID = sac.relateId;
        this.modelType = sac.type;
        this.modelId = sac.modelId;
        this.keyType = keyType;
        this.simpleSignal = simpleSignal;
        this.keyValue = keyValue;
        this.thirdId = sac.getThirdId();
        sender = SystemSetting.getInstance().getDeviceType();
    }

    //获取重复发送的次数
    public int timesToSend() {
        // Air-conditioner model types give 2 and every other type gives 1.
        int times = 1;
        switch (modelType) {
            case SensorTypeDef.SENSOR_DEV_AIR_CONDITION:
            case SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT:
            times = 2;
            break;

        }
        return times;

    }

    /**
     * Only the sweeping machine type sets the flag; any other type resets it to false, so calling
     * this after changing modelType clears a stale value.
     */
    public void updateNeedAllSend() {
        switch (modelType) {
            case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE:
                needAllSend = true;
                return;
        }
        needAllSend = false;
    }

    // 需要发送的信号是哪个信息
    public SendSignalInfo getToSendSignalInfo(Context cx, SignalDBOprator signalDBOprator, SignalSaveInfo signalSaveInfo,
                                              boolean notSendSameFlag) {
        // Stays null, and is returned as null, when no branch below can build a payload.
        SendSignalInfo sendSignalInfo = null;
        if (modelType == SensorTypeDef.SENSOR_DEV_SMART_LOCK || modelType == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK) {
            sendSignalInfo = new SendSignalInfo();
            sendSignalInfo.signalType = (modelType == SensorTypeDef.SENSOR_DEV_SMART_LOCK) ? SensorTypeDef.SENSOR_LOCK : SensorTypeDef.SENSOR_TOUCH_LOCK;
            sendSignalInfo.signalData = new byte[1];
            // Single byte: keyType 501 gives 1 and any other key gives 0.
            sendSignalInfo.signalData[0] = (byte) ((keyType == 501) ? 1 : 0);
        } else if (modelType == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceID);
            // An unknown or offline outlet (status 0) gets no payload, and null is returned.
            if (sensorDevInfo != null && sensorDevInfo.getOnlineStatus() != 0) {
                sendSignalInfo = new SendSignalInfo();
                sendSignalInfo.signalType = 12;
                // The outlet's bound control node goes with the payload so it can be routed
                // through that node.
                sendSignalInfo.bindNodeID = sensorDevInfo.getBindCtrlNodeID();
                sendSignalInfo.signalData = new byte[1];
                sendSignalInfo.signalData[0] = (byte) ((keyType == 501) ? 1 : 0);
            }
        } else if (PanelController.isPanelDevice(modelType)) {
            PanelDevInfo panelDevInfo;
            // A keyValue of 0 or less means no panel key was given. The appliance's first panel
            // key is used and written back into keyValue, which getToSendMacs later uses to find
            // the panel's MAC. With no panel rows, keyValue stays as it was.
            if (keyValue <= 0) {
                ArrayList<PanelDevInfo> panelDevInfos = DatabaseOperate.instance().queryPanelDevInfosByApplianceId(deviceID);
                if (panelDevInfos.size() > 0) {
                    panelDevInfo = panelDevInfos.get(0);
                    keyValue = panelDevInfo.keyID;
                }
            }
            sendSignalInfo = new SendSignalInfo();
            sendSignalInfo.signalType = PanelController.getPanelSignalTypeByDevType(modelType);
            // Three bytes: a leading 3, the key id cut to a byte and the 1/0 state. For example,
            // keyValue 2 with keyType 501 gives {3, 2, 1}.
            sendSignalInfo.signalData = new byte[3];
            sendSignalInfo.signalData[0] = 3;
            sendSignalInfo.signalData[1] = (byte) keyValue;
            sendSignalInfo.signalData[2] = (byte) ((keyType == 501) ? 1 : 0);
            Logger.d("|SIGNAL| ", "panel control key id : " + keyValue + " status : " + sendSignalInfo.signalData[2]);
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceID);
            // An offline panel still gets a payload but is flagged; an unknown device (null) is
            // not flagged.
            if (sensorDevInfo != null && sensorDevInfo.getOnlineStatus() == 0) {
                sendSignalInfo.isOfflinePannelSignal = true;
            }
        } else if (signalSaveInfo == null) {
            return null;
        } else {
            if (signalSaveInfo.eSaveType == SignalStorage.DB) {
                // Looks up by model id and keyType cut to a short.
                SignalData signalData = signalDBOprator.signalDataQuery(modelId, (short) keyType);
                if (signalData != null) {
                    // With notSendSameFlag set, a signal whose on and off codes are the same is
                    // not sent at all.
                    if (notSendSameFlag && signalData.onOffEqualFlag == 1) {
                        return null;
                    } else if (simpleSignal || airKeysInfo != null) {
                        sendSignalInfo = new SendSignalInfo();
                        sendSignalInfo.signalType = signalData.signalType;
                        sendSignalInfo.isOnOffSameSignal = (signalData.onOffEqualFlag == 1);
                        sendSignalInfo.signalData = signalData.getData();
                        // dd is decoded only for the log line: type 1 is read as IR data, any
                        // other type as RF data.
                        byte[] dd = (sendSignalInfo.signalType == 1) ? IRUtil
                                .getIRSignaleData(sendSignalInfo.signalData,
                                        15)
                                : IRUtil.getRFSignaleData(sendSignalInfo.signalData,
                                21);
                        Logger.fv("|SIGNAL| ", "send DB signal : " + BytesUtil.byteToPrintString(dd));
                        return sendSignalInfo;
                    }
                }
            } else if (signalSaveInfo.eSaveType == SignalStorage.FILE) {
                // File storage is used only for code-library model types.
                if (!IRUtil.isCodeLibraryType(modelType)) {
                    return null;
                }
                sendSignalInfo = getSendSignalInfoFromFile(signalSaveInfo, signalDBOprator, notSendSameFlag, cx);
                if (sendSignalInfo != null) {
                    // A result without data counts as nothing to send.
                    if (sendSignalInfo.signalData == null) {
                        return null;
                    }
                    byte[] ddd = IRUtil
                            .getIRSignaleData(sendSignalInfo.signalData,
                                    15);
                    Logger.fv("|SIGNAL| ", "send File signal : " + BytesUtil.byteToPrintString(ddd));
                    return sendSignalInfo;
                }
            } else if (signalSaveInfo.eSaveType == SignalStorage.PROTOCOL) {
                // The saved model id must be a decimal number; Integer.valueOf throws
                // NumberFormatException otherwise.
                int nCodeID = Integer.valueOf(signalSaveInfo.modelID);
                ICodeProtocol protocol = CodeLibProtocolFactory.getCodeProtocol(deviceID, nCodeID, true);
                List<ICodeProtocol.CodeParam> codeParams;
                if (protocol != null) {
                    codeParams = new ArrayList<ICodeProtocol.CodeParam>();
                    // The protocol is initialised with just this one key and value; if init fails,
                    // nothing is sent.
                    codeParams.add(new ICodeProtocol.CodeParam(keyType, keyValue));
                    if (!protocol.init(codeParams)) {
                        return null;
                    }
                    sendSignalInfo = new SendSignalInfo();
                    sendSignalInfo.signalData = protocol.getSignal();
                    // The signal type comes from the saved info, not from the protocol.
                    sendSignalInfo.signalType = signalSaveInfo.signalType;
                    sendSignalInfo.isOnOffSameSignal = protocol.isOnOffSignalEqual();
                    Logger.fv("|SIGNAL| ", "send Protocol signal : " + BytesUtil.byteToPrintString(sendSignalInfo.signalData));
                    return sendSignalInfo;
                }
            }
        }
        // Reached with null for CODE_INDEX storage, a missing DB row or a missing protocol.
        return sendSignalInfo;
    }

    /**
     * Builds file-based data from filesDir/<model folder>/<modelId>.txt, then applies any template
     * through makeSendSignalData.
     */
    private SendSignalInfo getSendSignalInfoFromFile(SignalSaveInfo signalSaveInfo, SignalDBOprator signalDBOprator,
                                                     boolean sameOnOffFlag, Context cx) {
        SendSignalInfo sendSignalInfo = new SendSignalInfo();
        sendSignalInfo.signalType = signalSaveInfo.signalType;
        int signalClassType = SignalManager.getDBDeviceType(modelType);
        // A negative class type means the model has no database class, so there is no template key
        // and nothing is sent.
        if (signalClassType < 0) {
            return null;
        }
        if (!simpleSignal) {
            if (airKeysInfo == null) {
                return null;
            } else {
                // Non-simple path: the data is chosen from the full air state, using the saved key
                // sequence.
                byte[] signalData = IRUtil.getSignalData(cx.getFilesDir().getPath() + "/" + IRUtil.getFolderByModelType(modelType) + "/" + modelId + ".txt",
                        airKeysInfo, signalSaveInfo.keySequence);
                if (signalData == null) {
                    return null;
                } else {
                    Logger.fd("|SIGNAL| ", airKeysInfo.toPrintString());
                    // modelId is parsed as the integer fid used for the template lookup.
                    sendSignalInfo.signalData = makeSendSignalData(signalDBOprator, Integer.valueOf(modelId), signalClassType, signalData);
                }
            }
        } else {
            // Key indices 1 and 2 are the ones treated as same-code on/off signals, so with
            // sameOnOffFlag they are suppressed.
            int signalIndex = IRUtil.getSignalIndex(modelType, keyType);
            if (sameOnOffFlag && (signalIndex == 1 || signalIndex == 2)) {
                return null;
            }
            byte[] signalData = IRUtil.getSignalData(cx.getFilesDir().getPath() + "/" + IRUtil.getFolderByModelType(modelType) + "/" + modelId + ".txt", signalIndex);
            // 合成信号有可能不存在，这时返回为null，不用发送
            sendSignalInfo.signalData = makeSendSignalData(signalDBOprator, Integer.valueOf(modelId), signalClassType, signalData);
            sendSignalInfo.isOnOffSameSignal = (signalIndex == 1 || signalIndex == 2);
            if (sendSignalInfo.signalData == null) {
                return null;
            }
            // Logs the raw file data, before any template is applied.
            Logger.d("|SIGNAL| ", "send signal : " + BytesUtil.byteToPrintString(signalData));
        }
        return sendSignalInfo;
    }

    public List<SensorMacInfo> getToSendMacs(int signalType, int sendTimes,
                                             boolean isOnOffSameSignal,
                                             int randomDeviceNum, List<SensorRankingContent> sensorRankingContentList) {
        // Most failure paths below return this list empty rather than null.
        List<SensorMacInfo> sendmacs = new ArrayList<SensorMacInfo>();
        // Types 11 and 25 use the first appliance in the room with this modelType; if its state is
        // 0, nothing is sent.
        if (signalType == 11 || signalType == 25) {
            DatabaseOperate instance = DatabaseOperate.instance();
            List<SensorApplianceContent> snsors = instance.sensorApplianceQuery(roomId, -1, -1, modelType);
            if (snsors.size() > 0) {
                if (snsors.get(0).state == 0) {
                    return sendmacs;
                }
                SensorApplianceContent sac = snsors.get(0);
                SensorMacInfo sm = new SensorMacInfo(BytesUtil.macString2Byte(sac.SN), sac.belongNodeID);
                sendmacs.add(sm);
            }
        } else if (signalType == 12) {
            // Type 12 sends straight to the outlet's own MAC through its bound node.
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceID);
            if (sensorDevInfo == null) {
                Logger.w("|SIGNAL| ", "Get send outlet failed!!" + roomId);
                return sendmacs;
            }
            SensorMacInfo m = new SensorMacInfo(sensorDevInfo.getMacAddress(), sensorDevInfo.getBindCtrlNodeID());
            sendmacs.add(m);
        } else if (PanelController.isPanelDevice(signalType)) {
            DatabaseOperate instance = DatabaseOperate.instance();
            // A panel needs both a panel-key row matching keyValue and deviceID and an appliance
            // row; if either is missing, the list is empty.
            List<PanelDevInfo> panelDevInfos = instance.queryPanelDevInfos("", -1, keyValue, deviceID);
            if (panelDevInfos.isEmpty()) {
                return sendmacs;
            }
            PanelDevInfo panelDevInfo = panelDevInfos.get(0);
            SensorApplianceContent panel = instance.sensorApplianceQueryById(deviceID);
            if (panel == null) {
                return sendmacs;
            }
            SensorMacInfo tmp = new SensorMacInfo(BytesUtil.macString2Byte(panelDevInfo.SN), panel.belongNodeID);
            sendmacs.add(tmp);

        } else {
            // Every type-2201 sender for this signal type is added once per send. For example,
            // sendTimes 2 with 3 senders gives 6 entries.
            if (needAllSend) {
                List<SensorDevInfo> allsensors = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByType(2201, signalType, true);
                for (int i = 0; i < sendTimes; i++) {
                    for (int j = 0; j < allsensors.size(); j++) {
                        SensorDevInfo sensor = allsensors.get(j);
                        SensorMacInfo m = new SensorMacInfo(sensor.getMacAddress(), sensor.getBindCtrlNodeID());
                        sendmacs.add(m);
                    }
                }
                return sendmacs;
            }
            // 获取同房间下的发送设备
            List<SensorDevInfo> sensors = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByRoomId(roomId, signalType, 2201);
            if (sensors.isEmpty()) {
                // 本房间无发送器时，非红外信号改用其他发送器
                if (signalType != 1) {
                    sensors = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorsByType(2201, signalType, true);
                    List<SensorMacInfo> randomTmpMacs = new ArrayList<>();
                    // The ranking is used only when its first entry has mode 1. It is walked in
                    // order, and the first ranked sensor that is present and online (status 1 or
                    // 4) wins, so at most one MAC is picked.
                    if (sensorRankingContentList != null && sensorRankingContentList.size() > 0 &&
                            sensorRankingContentList.get(0).mode == 1) {// 启用了优选发送器规则
                        boolean findDev = false;
                        for (SensorRankingContent sensorRankingContent : sensorRankingContentList) {
                            for (SensorDevInfo sensor : sensors) {
                                if (sensorRankingContent.sensorApplianceId == sensor.getDeviceID() &&
                                        (sensor.getOnlineStatus() == 1 || sensor.getOnlineStatus() == 4)) {
                                    SensorMacInfo tm = new SensorMacInfo(sensor.getMacAddress(), sensor.getBindCtrlNodeID());
                                    randomTmpMacs.add(tm);
                                    findDev = true;
                                    break;
                                }
                            }
                            if (findDev) {
                                break;
                            }
                        }
                    }
                    // With no ranked sender found, SignalManager picks random senders of this
                    // type.
                    if (randomTmpMacs.size() > 0) {
                        //优选发送器规则下的，发送器列表发送
                        sendmacs = randomTmpMacs;
                    } else {
                        //按类型随机发送
                        sendmacs = SignalManager.getRandomSendDevices(signalType, isOnOffSameSignal, randomDeviceNum);
                    }

                }
            } else {
                List<DistanceMac> mList;
                if (signalType == 1) {
                    // Senders are ordered by distance from the target wall, IR and RF each by
                    // their own rule.
                    mList = DistanceMac.getOrderedIRSignalDistanceMacList(wallID, sensors);
                } else {
                    mList = DistanceMac.getOrderedRFSignalDistanceMacList(wallID, sensors);
                }
                if (mList.size() <= 0) {
                    Logger.w("|SIGNAL| ", "Get send sensor failed!!" + roomId);
                    return sendmacs;
                }
                // Takes up to sendTimes of the nearest senders. For example, sendTimes 2 with 5
                // candidates gives the first 2, and with 1 candidate gives just 1.
                for (int i = 0; i < sendTimes && i < mList.size(); i++) {
                    DistanceMac sensor2 = mList.get(i);
                    SensorMacInfo m = new SensorMacInfo(sensor2.mac, sensor2.bindNodeID);
                    sendmacs.add(m);
                }

            }
        }
        if (sendmacs.isEmpty()) {
        }
        return sendmacs;
    }

    /**
     * Only non-simple signals keep air state. A missing state is seeded from the manager's cached
     * status for this device. A keyType of 0 or less leaves it unchanged.
     */
    public void updateAirKeysInfo(AirConStatusManager mAirConStatusManager) {
        if (!simpleSignal) {
            if (airKeysInfo == null) {
                airKeysInfo = new AirKeysInfo(mAirConStatusManager.getAirConditionStatus(deviceID));
            }
            if (keyType > 0) {
                // A float value above 0.1 takes precedence. For example, floatKeyValue 26.5 sets
                // the key with 26.5, while 0 falls back to the int keyValue.
                if (floatKeyValue > 0.1) {
                    airKeysInfo.setKeyType(keyType, floatKeyValue);
                } else {
                    airKeysInfo.setKeyType(keyType, keyValue);
                }
            }
        }
    }

    /**
     * With no state yet, adopts what the manager holds for this device. When switchBtn is 1, it
     * takes only the cached modeBtn. Either way, the result is written back to the manager.
     */
    public void updateAirKeysInfoWithCached(AirConStatusManager mAirConStatusManager) {
        if (airKeysInfo == null) {
            airKeysInfo = mAirConStatusManager.getAirConditionStatus(deviceID);
        } else if (airKeysInfo.switchBtn == 1) {
            AirKeysInfo cache = mAirConStatusManager.getAirConditionStatus(deviceID);
            airKeysInfo.modeBtn = cache.modeBtn;
        }
        mAirConStatusManager.changeAirCondition(airKeysInfo);
    }

    /**
     * Copies only the stable field into the cached status and saves it, so every other cached
     * field keeps its value; without airKeysInfo it does nothing.
     */
    public void updateAirKeysStableWithCached(AirConStatusManager mAirConStatusManager) {
        if (airKeysInfo == null) {
            return;
        }
        AirKeysInfo cache = mAirConStatusManager.getAirConditionStatus(deviceID);
        cache.stable = airKeysInfo.stable;
        mAirConStatusManager.changeAirCondition(cache);
    }


    /**
     * Fits raw file data into the template stored for (fid, classType); null input gives null, and
     * a missing template gives the raw data unchanged.
     */
    private byte[] makeSendSignalData(SignalDBOprator signalDBOprator, int fid, int classType, byte[] fidSignalData) {
        if (fidSignalData == null) {
            return null;
        }
        Map<Integer, IrDataFormate> map = signalDBOprator.getAllMaches();
        int key = SignalDBOprator.getKey(fid, classType);
        IrDataFormate format = map.get(key);
        if (format == null) {
            return fidSignalData;
        }
        //生成模板形式的空信号数组数据
        byte[] signalData = IRUtil.stringToBytes(format.formatString);
        //fid设备字节流中的索引
        int readIndex = 0;
        int catIndex = 0;
        int catLength = 0;
        //寄存器值
        String[] c3rv = format.c3rv.split("\\|");
        for (String item : c3rv) {
            if (item.length() > 0) {
                if (item.equals("0-0")) {
                    //不套用模板，直接使用原始数据
                    return fidSignalData;
                }
                String[] splits = item.replace("-", "#").split("#");
                // Entries that do not split into exactly two parts are skipped.
                if (splits.length == 2) {
                    catIndex = Integer.valueOf(splits[0]);
                    catLength = Integer.valueOf(splits[1]);
                    // A pair that would run past the end of the template makes the whole result
                    // null.
                    if (catIndex + catLength > signalData.length) {
                        signalData = null;
                        break;
                    }
                    System.arraycopy(fidSignalData, readIndex, signalData, catIndex, catLength);
                    readIndex = readIndex + catLength;
                }
            }
        }
        return signalData;
    }

    @Override
    public String toString() {
        // groupId and floatKeyValue are not included.
        return "SignalInfo{" +
                "roomId=" + roomId +
                ", wallID=" + wallID +
                ", deviceID=" + deviceID +
                ", relatedID=" + relatedID +
                ", modelType=" + modelType +
                ", modelId='" + modelId + '\'' +
                ", keyType=" + keyType +
                ", keyValue=" + keyValue +
                ", simpleSignal=" + simpleSignal +
                ", airKeysInfo=" + airKeysInfo +
                ", sender=" + sender +
                ", needAllSend=" + needAllSend +
                ", needReport=" + needReport +
                ", thirdId=" + thirdId +
                '}';
    }
}
