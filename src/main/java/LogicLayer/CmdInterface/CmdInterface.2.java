package LogicLayer.CmdInterface;
import Communication.ByteProtocol.CCCtrlMsg;
import Communication.ByteProtocol.CtrlASKUpdateMsg;
import Communication.ByteProtocol.DelaySendMsg;
import Communication.ByteProtocol.DevMsgInfo;
import Communication.ByteProtocol.OpenPM25Msg;
import Communication.ByteProtocol.SensorParam.ModeParam;
import Communication.ByteProtocol.SensorParam.NullParam;
import Communication.ByteProtocol.SensorParam.OutletThresholdParam;
import Communication.ByteProtocol.SensorParam.PanelPairParam;
import Communication.ByteProtocol.SensorParam.PanelResetKeyGroupParam;
import Communication.ByteProtocol.SensorParam.ReportOneDataParam;
import Communication.ByteProtocol.SensorParam.Send433PowerMsg;
import Communication.ByteProtocol.SensorParam.SendListCleanMsg;
import Communication.ByteProtocol.SensorParam.StopReportParam;
import Communication.ByteProtocol.SensorParam.TransTestParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.CommunicationService;
import Communication.Util.BytesUtil;
import Communication.WifiByteProtocol.WBPDevInfoMsg;
import Communication.WifiByteProtocol.WBPSensorParamMsg;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DoubleChannel.DoubleChannelInfo;
import LogicLayer.DoubleChannel.DoubleChannelManager;
import com.android.turingcatlogic.database.DatabaseOperate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds sensor, panel and outlet commands and routes each one: over a double-channel link,
 * directly through CommunicationService, or forwarded to a bound control node. Every method
 * returns only whether the final send was accepted.
 */
public class CmdInterface {

    /**********************************************************************************************
     * 操作
     *********************************************************************************************/
    //修改传感器debug模式
    public boolean setSensorDebugMode(int bindNodeID, byte[] mac, byte mode, byte debugType) {
        Logger.fv("|HARDWARE| ", "set sensor debug mode : " + mode);
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        ModeParam param = new ModeParam(mode, debugType);
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        // Routing used throughout this class: a status-4 double-channel entry takes the WBP path
        // over its connectID. A missing bind-node MAC then leaves ret false, with no fallback to
        // the byte path. Otherwise, bindNodeID <= 0 sends directly and any positive ID forwards
        // through NodeClnCmdInterface.
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg((byte) 0x86, srcMac, mac, (byte) 3, param);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 3, param);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, false);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    //设置传感器上报停帧时间 stopTime : short 停帧时间
    public boolean setSensorStopReport(short stopTime) {
        List<CtrlNodeContent> ctrlNodeContents = DatabaseOperate.instance().queryAllCtrlNodes();
        for (CtrlNodeContent content : ctrlNodeContents) {
            setSensorStopReport(content.deviceID, LogicDef.BROAD_CAST_MAC_BYTES, stopTime);
        }
        // Every control node gets the broadcast first, then the local send with -1. Only the local
        // result is returned, and an empty node list still sends locally.
        return setSensorStopReport(-1, LogicDef.BROAD_CAST_MAC_BYTES, stopTime);
    }

    public boolean setSensorStopReport(int bindNodeID, byte[] mac, short stopTime) {
        boolean ret = false;

        if (null != mac) {
            // A null mac sends nothing and returns false without logging.
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 4, new StopReportParam(stopTime));
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, false);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    //ASK 控制器升级请求
    public boolean notifyCtrlASKUpgrade(byte[] mac, String upgradeURL) {
        Logger.fv("|HARDWARE| ", "notify ask upgrade");
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }
        // Only mac is checked; upgradeURL goes into the message as given. There is no
        // double-channel or bind-node routing, so this is always sent directly.
        CtrlASKUpdateMsg msg = new CtrlASKUpdateMsg(mac, upgradeURL);
        ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    //PM2.5检测开关
    public boolean setOpenPM25Check(byte mode) {
        Logger.fv("|HARDWARE| ", "open pm2.5 check");
        boolean ret = false;

        // Carries no device MAC and is always sent directly, never forwarded to a bind node.
        OpenPM25Msg msg = new OpenPM25Msg(mode);
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, true);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    public boolean controlDeviceEx(int bindNodeID, byte[] mac, int devSignalType, byte[] msgBody, short delayTime,
            byte hasMore) {
        if (null == mac || null == msgBody) {
            Logger.w("mac or msgBody is null");
            return false;
        }

        // devSignalType is cast to byte and the body length to short. Bodies longer than 32767
        // bytes wrap to a negative length.
        DevMsgInfo msgInfo = new DevMsgInfo((byte) devSignalType, msgBody, (short) msgBody.length);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);

        return controlDeviceEx(bindNodeID, mac, devMsgInfoVec, delayTime, hasMore);
    }

    public boolean controlDeviceEx(int bindNodeID, byte[] mac, Vector<DevMsgInfo> devMsgInfos, short delayTime,
            byte hasMore) {
        boolean ret = false;

        // The broadcast MAC is let through even when checkMacAvailable rejects it. Any other MAC
        // must pass that check, or nothing is sent and false is returned.
        if (!checkMacAvailable(mac, (short) 4104, handler) && !Arrays.equals(mac,
                                                                           LogicDef.BROAD_CAST_MAC_BYTES)) {
            Logger.w("mac or msgBody is null");
            return ret;
        }

        //处理广播双通道
        Map<String, DoubleChannelInfo> allDcInfos = DoubleChannelManager.instance().getAllDcInfo();
        // A broadcast also fans out to every double-channel entry whose status is 4, each
        // addressed by its own MAC. Results of these sends are discarded. If the bind node has no
        // MAC, the method returns false at once: the remaining entries and the normal send below
        // are skipped.
        if (Arrays.equals(mac, LogicDef.BROAD_CAST_MAC_BYTES) && !allDcInfos.isEmpty()) {
            for (Map.Entry<String, DoubleChannelInfo> entry : allDcInfos.entrySet()) {
                DoubleChannelInfo dcInfo = entry.getValue();
                if (dcInfo.channelStatus == 4) {
                    byte[] srcMac = getBindNodeMac(bindNodeID);
                    if (null != srcMac) {
                        WBPDevInfoMsg msg = new WBPDevInfoMsg((byte) 0x83, srcMac,
                                                              BytesUtil.macString2Byte(dcInfo.mac), devMsgInfos);
                        ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                        CommunicationService.getInstance().sendCmd(cmd);
                    } else {
                        return ret;
                    }
                }
            }
        }

        //处理单个双通道
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPDevInfoMsg msg = new WBPDevInfoMsg((byte) 0x83, srcMac, mac, devMsgInfos);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            DelaySendMsg msg = new DelaySendMsg(mac, delayTime, hasMore, devMsgInfos);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }
        return ret;
    }

    //设置面板按键对应的组ID
    public boolean setPanelID(int bindNodeID, byte[] mac, byte keyID, List<Integer> groupIDs, boolean hasSwitch) {
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        PanelPairParam panelPairParam = new PanelPairParam(keyID, groupIDs, (byte) (hasSwitch ? 1 : 0));
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg(((byte) 0x83), srcMac, mac,
                                                              (byte) 5, panelPairParam);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 5, panelPairParam);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    //设置面板亮度
    public void setAllPanelBrightness(int groupID, short brightness) {
        // The local send goes first here, then one per control node. All results are discarded.
        setPanelBrightness(LogicDef.BROAD_CAST_MAC_BYTES, groupID, brightness, -1);
        List<CtrlNodeContent> allNodes = DatabaseOperate.instance().queryAllCtrlNodes();
        for (CtrlNodeContent aContent : allNodes) {
            setPanelBrightness(LogicDef.BROAD_CAST_MAC_BYTES, groupID, brightness, aContent.deviceID);
        }
    }

    public boolean setPanelBrightness(byte[] mac, int groupID, short brightness, int bindNodeID) {
        Logger.fv("|HARDWARE| ", "change pannel brightness " + brightness);
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        Logger.d("panel set brightness mac : " + BytesUtil.macByte2String(mac) + " brightness : " + brightness);
        // Layout is 7 bytes: offset 0 holds type 0x01, offsets 1-4 hold groupID, offsets 5-6 hold
        // brightness. Byte order is whatever BytesUtil.getBytes produces.
        byte[] msgBody = new byte[7];
        int pos = 0;
        msgBody[pos++] = (byte) 0x01;//type
        System.arraycopy(BytesUtil.getBytes(groupID), 0, msgBody, pos, 4);
        pos += 4;
        System.arraycopy(BytesUtil.getBytes(brightness), 0, msgBody, pos, 2);

        DevMsgInfo msgInfo = new DevMsgInfo((byte) 22, msgBody, (short) 7);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);
        // Goes through controlDeviceEx, so a broadcast MAC here also fans out to double-channel
        // entries.
        ret = controlDeviceEx(bindNodeID, mac, devMsgInfoVec, (short) 0, (byte) 0);
        return ret;
    }

    /**********************************************************************************************
     * 面板控制
     *********************************************************************************************/
    public boolean controlAllPanelGroup(int groupID, byte status, int bindNodeID) {
        // Broadcast panel-group control. With bindNodeID <= 0 this also reaches every control
        // node.
        return controlPanelGroup(LogicDef.BROAD_CAST_MAC_BYTES, groupID, status, bindNodeID);
    }

    public boolean controlPanelGroup(byte[] mac, int groupID, byte status, int bindNodeID) {
        boolean ret = false;
        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }
        Logger.d("panel control group mac : " + BytesUtil.macByte2String(mac) + " id : " + groupID +
                                 " status : " + status);
        // Layout is 6 bytes: offset 0 holds type 2, offsets 1-4 hold groupID, offset 5 holds
        // status.
        byte[] msgBody = new byte[6];
        msgBody[0] = (byte) 2;//type
        System.arraycopy(BytesUtil.getBytes(groupID), 0, msgBody, 1, 4);
        msgBody[5] = status;

        DevMsgInfo msgInfo = new DevMsgInfo((byte) 22, msgBody, (short) 6);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);

        // A broadcast with no bind node is repeated once per control node before the final send.
        // Each of those calls also repeats the double-channel fan-out, so with N nodes every
        // status-4 channel gets N+1 copies.
        if (Arrays.equals(mac, LogicDef.BROAD_CAST_MAC_BYTES) && (bindNodeID <= 0)) {
            List<CtrlNodeContent> allNodes = DatabaseOperate.instance().queryAllCtrlNodes();
            for (CtrlNodeContent aContent : allNodes) {
                controlDeviceEx(aContent.deviceID, mac, devMsgInfoVec, (short) 0, (byte) 0);
            }
        }

        ret = controlDeviceEx(bindNodeID, mac, devMsgInfoVec, (short) 0, (byte) 0);

        return ret;
    }

    public boolean controlPanelKey(byte[] mac, byte keyID, byte status, int bindNodeID) {
        boolean ret = false;
        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }
        // Layout is 3 bytes: type 3, keyID, status.
        byte[] msgBody = new byte[3];
        msgBody[0] = (byte) 3;//type
        msgBody[1] = keyID;
        msgBody[2] = status;

        DevMsgInfo msgInfo = new DevMsgInfo((byte) 22, msgBody, (short) 3);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);
        ret = controlDeviceEx(bindNodeID, mac, devMsgInfoVec, (short) 0, (byte) 0);
        return ret;
    }

    public boolean cleanPanelAllID(int bindNodeID, byte[] mac) {
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        NullParam nullParam = new NullParam();
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg((byte) 0x83, srcMac, mac,
                                                              (byte) 6, nullParam);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 6, nullParam);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    /**
     * Same body as removeOnePanelID, sent with panel type 22 instead of 23.
     */
    public boolean removeOneSwitchPanelID(int bindNodeID, byte[] mac, int keyID, int[] groupIDs) {
        return removeOnePanelID(bindNodeID, mac, keyID, groupIDs, (byte) 22);
    }

    public boolean removeOnePanelID(int bindNodeID, byte[] mac, int keyID, int[] groupIDs) {
        return removeOnePanelID(bindNodeID, mac, keyID, groupIDs, (byte) 23);
    }

    public boolean removeOnePanelID(int bindNodeID, byte[] mac, int keyID, int[] groupIDs, byte panalType) {
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4099, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        //构建byte  3 + n*4
        int bodyLen = 3 + groupIDs.length * 4;
        byte[] msgBody = new byte[bodyLen];
        int pos = 0;

        msgBody[pos++] = 4;//type
        msgBody[pos++] = (byte) keyID;//摁键编号
        msgBody[pos++] = (byte) groupIDs.length;//组数量
        for (int groupID : groupIDs) {//组ID
            System.arraycopy(BytesUtil.getBytes(groupID), 0, msgBody, pos, 4);
            pos += 4;
        }

        DevMsgInfo msgInfo = new DevMsgInfo(panalType, msgBody, (short) bodyLen);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);

        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPDevInfoMsg msg = new WBPDevInfoMsg((byte) 0x83, srcMac, mac, devMsgInfoVec);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }
        return ret;
    }

    public boolean resetKeyGroup(int bindNodeID, byte[] mac, int keyID, int[] groupIDs, byte panalType) {
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        // keyID is cast to byte, so values above 255 wrap.
        PanelResetKeyGroupParam panelResetKeyGroupParam = new PanelResetKeyGroupParam(panalType, (byte) keyID, groupIDs);

        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg((byte) 0x86, srcMac, mac,
                                                              (byte) 16, panelResetKeyGroupParam);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 16, panelResetKeyGroupParam);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, false);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    /**********************************************************************************************
     * 插座
     *********************************************************************************************/
    //ASK 设置插座阈值
    public boolean setOutletThreshold(int bindNodeID, byte[] mac, short threshold) {
        // Only an upper clamp applies: 9000 becomes 8000, and negative values pass through
        // unchanged.
        if(threshold > 8000){
            threshold = 8000;
        }
        Logger.fv("|HARDWARE| ", "set outlet threshold " + threshold);
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        OutletThresholdParam outletThresholdParam = new OutletThresholdParam(threshold);
        // Unlike the panel methods, there is no double-channel branch. This always takes the byte
        // path.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 7, outletThresholdParam);
        if (bindNodeID <= 0) {
            ICommand cmd = ICommand.makeByteCMD(2,
                                                msg, handler, true);
            ret = CommunicationService.getInstance().sendCmd(cmd);
        } else {
            ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
        }

        return ret;
    }

	//ASK 查询插座阈值
    public boolean queryOutletThreshold(byte[] mac) {
        boolean ret = false;
        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 8, new NullParam());
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, true);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    public void queryOutletThreshold() {
        Vector<SensorDevInfo> sensorDevInfos = DatabaseOperate.instance().queryAllSensorDevInfo();
        for (SensorDevInfo sensorDevInfo : sensorDevInfos) {
            // Only sensors of type 131 are queried, one command each, and results are ignored. An
            // empty list sends nothing.
            if (sensorDevInfo.sensorType == 131) {
                CmdInterface.instance().queryOutletThreshold(sensorDevInfo.getMacAddress());
            }
        }
    }

    //信号发送列表清空、433功率设置
    public boolean cleanSignalSendList(ICallBackHandler myHandler) {
        Logger.fv("|HARDWARE| ", "clean bignal send list ");

        SendListCleanMsg msg = new SendListCleanMsg();
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, myHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    public boolean set433Power(byte power, ICallBackHandler myHandler) {
        Send433PowerMsg msg = new Send433PowerMsg(power);
        // Falls back to the shared handler when none is given. cleanSignalSendList does not do
        // this and passes a null handler straight through.
        ICommand cmd = ICommand.makeByteCMD(
            2,
            msg,
            myHandler == null ? handler : myHandler,
            true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    public boolean setAutoTestMode(byte[] mac) {
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        // Always sent directly, with no double-channel or bind-node routing.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 13, new NullParam());
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, true);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    //设置传输时测试 sequence 序号
    public boolean testTransportData(byte[] mac, short sequence) {
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        // Always sent directly. The sequence lets replies be matched to each test send.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 14, new TransTestParam(sequence));
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, false);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    //设置传感器上报全部信号
    public boolean setSensorReportAllSignal(byte[] mac, short stopTime) {
        // No null check on mac here, unlike the methods above.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 17, new StopReportParam(stopTime));
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, false);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    //设置传感器上报单项数据
    public boolean setSensorReportOneData(byte[] mac, byte dataType) {
        // No null check on mac here either.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 18, new ReportOneDataParam(dataType));
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, false);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**********************************************************************************************
     * 回调接口
     *********************************************************************************************/
    public ICallBackHandler    handler = new CmdHandler();
}
