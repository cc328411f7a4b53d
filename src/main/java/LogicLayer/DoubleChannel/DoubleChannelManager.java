/*
 * Keeps one second-channel record per sensor MAC, opens a direct connection to a sensor when it
 * reports its IP, and resends Wi-Fi settings to sensors left unconnected. Records come from init
 * and addDevice, which give no connect ID and no address, or from connectDevice. connectDevice
 * allocates a client ID, registers the MAC with the shared WBPRcvHandler and gives CommandMng an
 * address carrying a DoubleChnConnPolicy. Status is set to 2 on a connect request, to 3 or 1 by
 * connection callbacks or the policy, from 4 to 3 by setIdle, and from 1 to 0 after three Wi-Fi
 * resends. init must run before connectDevice or deleteDevice because it creates the receive
 * handler.
 */
package LogicLayer.DoubleChannel;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.SensorParam.IPParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.Util.BytesUtil;
import Communication.communit.Client.CommandMng;
import Communication.communit.INetConnectListener;
import Communication.communit.Server.WBPRcvHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.WifiSSIDInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.DoubleChnService;
import LogicLayer.services.ISensorParamHandler;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.WifiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoubleChannelManager implements ISensorParamHandler, INetConnectListener {
    /**
     * Created eagerly; the constructor is private, so instance() is the only way to reach it.
     */
    private static DoubleChannelManager singleton = new DoubleChannelManager();

    /**
     * Time of the last pass of checkAndReconnectDevice that got past its throttle, in the caller's
     * units. These must be milliseconds for the constants below to mean minutes.
     */
    public long lastCheckConnectTimestamp;
    /**
     * Time of the last pass that also queried versions. It starts at 0, so the first pass with
     * currTime of at least 300000 sends queries.
     */
    public long lastCheckVersionTimestamp;
    // 以传感器MAC为键的双通道信息
    Map<String, DoubleChannelInfo> macDCIncoMap = new HashMap<String, DoubleChannelInfo>();
    /**
     * Checked first by init, the periodic check and the device methods; while it is false they
     * return at once, and getDCInfo returns null.
     */
    boolean needDoubleChannel = false;
    /**
     * Created in init and attached to every connection this class opens; each client ID is
     * registered with its sensor MAC through addDevMac.
     */
    WBPRcvHandler wbpRcvHandler;// 双通道wbp处理
    /**
     * Number of Wi-Fi sends per status-1 episode before the record is set back to status 0.
     */
    final int SETWIFI_TIMES_MAX = 3;
    /**
     * Minimum gap in milliseconds between two passes of checkAndReconnectDevice.
     */
    final int RECONNECT_DEV_MAX = 1*60*1000;
    /**
     * Minimum gap in milliseconds between two rounds of version queries.
     */
    final int QUERYVER_DEV_MAX = 5*60*1000;

    private DoubleChannelManager() {
    }

    public static DoubleChannelManager instance() {
        return singleton;
    }

    /**
     * Builds the receive handler from CommandMng's sync transaction, its heartbeat server and this
     * controller's MAC. It then seeds records for multi sensors and panel devices only, and
     * addDevice filters these further by ability 27. A null map just skips the seeding.
     */
    public void init(DoubleChnService doubleChnService, Map<Short, SensorDevInfo> devsMacInfo) {
        if (!needDoubleChannel) {
            return;
        }
        CommandMng cmdMng = CommunicationService.getInstance().getCmdMng();
        wbpRcvHandler = new WBPRcvHandler(cmdMng.getSyncSendTransaction(), doubleChnService, SystemSetting
                .getInstance().getCtrlDeviceInfo().getMacByte(), cmdMng.getHeartBeatServer());
        if (devsMacInfo != null) {
            for (Map.Entry<Short, SensorDevInfo> entry : devsMacInfo.entrySet()) {
                SensorDevInfo val = entry.getValue();
                if (val.sensorType == SensorTypeDef.SENSOR_DEV_MULTI
                        || PanelController.isPanelDevice(val.sensorType)) {
                    addDevice(val);
                }
            }
        }
        cmdMng.addConnectListener(this);
    }

    public void checkAndReconnectDevice(long currTime) {
        if (!needDoubleChannel) {
            return;
        }

        // Passes closer together than a minute are dropped without touching either timestamp.
        if ((currTime - lastCheckConnectTimestamp) < RECONNECT_DEV_MAX) {
            return;
        }
        lastCheckConnectTimestamp = currTime;
        boolean needQueryDevVer = false;
        // Example: with both timestamps at 0, currTime 120000 passes the throttle but skips
        // version queries because 120000 is below 300000. currTime 300000 does both and stores
        // 300000 in both timestamps.
        if ((currTime - lastCheckVersionTimestamp) >= QUERYVER_DEV_MAX) {
            needQueryDevVer = true;
        }
        if (needQueryDevVer) {
            lastCheckVersionTimestamp = currTime;
        }

        for (Map.Entry<String, DoubleChannelInfo> entry : macDCIncoMap.entrySet()) {
            DoubleChannelInfo dcInfo = entry.getValue();
            switch (dcInfo.channelStatus) {
                // Status 0 only queries the version, and only for sensors that are still known and
                // online, through the controller node the sensor is bound to.
                case 0:
                    if (needQueryDevVer) {
                        byte[] mac = BytesUtil.macString2Byte(dcInfo.mac);
                        SensorDevInfo sensorInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                                .getSensorDevInfoByMac(mac);
                        if (sensorInfo != null && sensorInfo.getOnlineStatus() != 0) {
                            // 只查询在线传感器
                            CmdInterface.instance().querySensorVersion(sensorInfo.getBindCtrlNodeID(), mac);
                        }
                    }
                    break;
                case 1:
                    // setWifiTimes is counted up before the send is tried, so a pass with no
                    // usable Wi-Fi info or an offline sensor still uses up one of the three tries.
                    if (dcInfo.setWifiTimes < SETWIFI_TIMES_MAX) {
                        // 最多设置三次WIFI
                        ++dcInfo.setWifiTimes;
                        WifiSSIDInfo wifiInfo = WifiUtil.getWifiSSIDInfo(App.context);
                        // Settings go out only when WifiUtil returns info and its isWifiInvalid()
                        // is true.
                        if (wifiInfo != null && wifiInfo.isWifiInvalid()) {
                            byte[] mac = BytesUtil.macString2Byte(dcInfo.mac);
                            SensorDevInfo sensorInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
                                    .getSensorDevInfoByMac(mac);
                            if (sensorInfo != null && sensorInfo.getOnlineStatus() != 0) {
                                // 只给在线传感器设置WIFI
                                CmdInterface.instance().setSensorWifi(sensorInfo.getBindCtrlNodeID(), mac, wifiInfo,
                                        false);
                            }
                        }
                        // Example: the count goes 1, 2, 3 on three passes about a minute apart; on
                        // the third pass the record is set to status 0.
                        if (dcInfo.setWifiTimes == SETWIFI_TIMES_MAX) {
                            // 发送三次后重置为空闲状态
                            dcInfo.setChannelStatus(0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only devices with ability 27 get a record, keyed by their SN string used as the MAC. An
     * existing record just gains the device ID if it is not already listed, so several device IDs
     * can share one MAC. A new record gets -1 as its second argument, an empty IP and port 0, and
     * connectDevice fills in the real connection later.
     */
    public void addDevice(SensorDevInfo dev) {
        if (!needDoubleChannel) {
            return;
        }

        if (!dev.hasAbility(27)) {
            return;
        }
        String devMacStr = dev.SN;
        int devID = dev.getDeviceID();
        DoubleChannelInfo dcInfo = macDCIncoMap.get(devMacStr);
        if (dcInfo != null) {
            boolean havedevID = false;
            Iterator<Integer> iter = dcInfo.devIDs.iterator();
            while(iter.hasNext()){
                if(iter.next() == devID){
                    havedevID = true;
                    break;
                }
            }
            if(!havedevID){
                dcInfo.devIDs.add(devID);
            }
            return;
        }
        dcInfo = new DoubleChannelInfo(devID, -1, devMacStr, "", 0);
        macDCIncoMap.put(devMacStr, dcInfo);
    }

    /**
     * Removes each record's server from CommandMng by its connect ID before emptying the map.
     */
    public void clearDevices() {
        if (!needDoubleChannel) {
            return;
        }
        for (Map.Entry<String, DoubleChannelInfo> entry : macDCIncoMap.entrySet()) {
            CommunicationService.getInstance().getCmdMng().removeServer(entry.getValue().connectID);
        }
        macDCIncoMap.clear();
    }

    /**
     * 从关联表中删除设备。
     */
    public void deleteDevice(String macStr, int devID) {
        // A record and its connection stay until its last device ID is gone. Only then is the
        // connect ID unregistered from the receive handler, the server dropped and the map entry
        // removed. Unknown MACs or IDs are ignored.
        if (!needDoubleChannel) {
            return;
        }
        DoubleChannelInfo dcInfo = macDCIncoMap.get(macStr);
        if(dcInfo == null){
            return;
        }
        Iterator<Integer> iter = dcInfo.devIDs.iterator();
        while (iter.hasNext()) {
            Integer deviceID = iter.next();
            if (deviceID.intValue() == devID) {
                // The loop breaks right after this removal, so the iterator is never advanced over
                // the changed collection.
                dcInfo.devIDs.remove(deviceID);
                if (dcInfo.devIDs.isEmpty()) {
                    //All relation devices having been deleted, so remove device.
                    wbpRcvHandler.deleteDevMac(dcInfo.connectID);
                    CommunicationService.getInstance().getCmdMng().removeServer(dcInfo.connectID);
                    macDCIncoMap.remove(dcInfo.mac);
                }
                break;
            }
        }
    }

    /**
     * Returns the record for the MAC, or null when there is none.
     */
    public DoubleChannelInfo getDCInfo(byte[] devMac) {
        if (!needDoubleChannel) {
            return null;
        }
        String macStr = BytesUtil.macByte2String(devMac);
        DoubleChannelInfo info = macDCIncoMap.get(macStr);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }

    /**
     * Returns the live map itself, not a copy, and ignores needDoubleChannel, so changes the
     * caller makes alter the manager's state.
     */
    public Map<String, DoubleChannelInfo> getAllDcInfo() {
        return macDCIncoMap;
    }

    /**
     * Only a record in status 4 moves to 3; any other status, or an unknown MAC, is left as it is.
     */
    public void setIdle(byte[] mac) {
        if (!needDoubleChannel) {
            return;
        }
        String macStr = BytesUtil.macByte2String(mac);
        DoubleChannelInfo info = macDCIncoMap.get(macStr);
        if (info != null && info.channelStatus == 4) {
            info.setChannelStatus(3);
        }
    }

    /**
     * Accepts any status value and skips the setter when the status already matches; unknown MACs
     * are ignored.
     */
    public void updateDCInfoStatus(byte[] mac, int status) {
        if (!needDoubleChannel) {
            return;
        }
        String macStr = BytesUtil.macByte2String(mac);
        DoubleChannelInfo info = macDCIncoMap.get(macStr);
        if (info != null) {
            if (info.channelStatus != status) {
                info.setChannelStatus(status);
            }
        }
    }

    /**
     * Handles only type 79, whose param is cast to IPParam. In test mode it also broadcasts the
     * MAC and IP with keyID -1 and status 2. It connects only if the MAC still maps to a known
     * sensor, yet returns true either way so the message counts as handled; any other type returns
     * false.
     */
    @Override
    public boolean handleMessage(SensorParamMsg msg) {
        switch (msg.getType()){
            case 79:
                IPParam param = (IPParam)msg.getParam();
                if (SystemSetting.getInstance().isTestMode()) {
                    Intent intent = new Intent();
                    intent.putExtra("mac", BytesUtil.macByte2String(msg.getMac()));
                    intent.putExtra("keyID", -1);
                    intent.putExtra("status", 2);
                    intent.putExtra("ip", param.getIp());
                    intent.setAction("com.turingcat.panelcontroller.test");
                    App.context.sendBroadcast(intent);
                }
                Logger.d("|UPDATE| ", "double channel 收到传感器IP " + BytesUtil.macByte2String(msg.getMac())
                        + " " + param.getIp());
                // 设备可能已被删除了
                SensorDevInfo sensorDevice = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(
                        msg.getMac());
                if (sensorDevice != null) {
                    connectDevice(sensorDevice.getDeviceID(),msg.getMac(), param.getIp(), param.getPort());
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Aerial messages are never handled here.
     */
    @Override
    public boolean handleAerialMessage(AerialDataMsg aerialDataMsg) {
        return false;
    }

    private void connectDevice(int devID, byte[] mac, String remoteIP, short remotePort) {
        if (!needDoubleChannel) {
            return;
        }
        String macStr = BytesUtil.macByte2String(mac);
        DoubleChannelInfo dcInfo = macDCIncoMap.get(macStr);
        int clientID = -1;

        CommandMng cmdMng = CommunicationService.getInstance().getCmdMng();
        if (dcInfo != null) {
            // Example: a record at IP A, port P in status 3 that gets the same report returns
            // here. The same report while the record is in status 1 reconnects it, reusing its
            // connect ID.
            if (dcInfo.ip.equals(remoteIP) && dcInfo.port == remotePort && dcInfo.channelStatus != 0
                    && dcInfo.channelStatus != 1) {
                //重复请求
                return;
            }
            clientID = dcInfo.connectID;
            dcInfo.ip = remoteIP;
            dcInfo.port = remotePort;
            boolean havedevID = false;
            Iterator<Integer> iter = dcInfo.devIDs.iterator();
            while(iter.hasNext()){
                if(iter.next() == devID){
                    havedevID = true;
                    break;
                }
            }
            if(!havedevID){
                dcInfo.devIDs.add(devID);
            }
        } else {
            dcInfo = new DoubleChannelInfo(devID, clientID, macStr, remoteIP, remotePort);
            macDCIncoMap.put(macStr, dcInfo);
        }
        // A fresh ID is taken from CommandMng only when the record has a negative connect ID, and
        // it is registered with the receive handler under this MAC.
        if (dcInfo.connectID < 0) {
            clientID = cmdMng.getClientID();
            dcInfo.connectID = clientID;
            wbpRcvHandler.addDevMac(clientID, mac);
        }
        dcInfo.setChannelStatus(2);
        List<AddrInfo> addrInfos = new ArrayList<AddrInfo>();
        // Each call builds a new DoubleChnConnPolicy, so its try count and last-connect time start
        // at zero. The policy shares this record and can set it back to status 1.
        AddrInfo addrInfo = new AddrInfo(clientID, remoteIP, remotePort, 0, new DoubleChnConnPolicy(mac, dcInfo));
        addrInfo.setRecvHandler(wbpRcvHandler);
        addrInfos.add(addrInfo);
        cmdMng.addServer(clientID, addrInfos);
    }

    /**
     * Connect IDs below 1000 are ignored. For the first record with a matching connect ID, success
     * sets status 3 and loss sets status 1, the status in which the periodic check resends Wi-Fi.
     */
    @Override
    public void connectStatusChange(int connectID, boolean isConnect) {
        // 未连接时标记为需要设置WIFI
        if (connectID < 1000) {
            return;
        }
        for (Map.Entry<String, DoubleChannelInfo> entry : macDCIncoMap.entrySet()) {
            DoubleChannelInfo dcInfo = entry.getValue();
            if (dcInfo.connectID != connectID) {
                continue;
            }
            dcInfo.setChannelStatus(isConnect ? 3 : 1);
            break;
        }
    }

    /**
     * Failures are not acted on here; the pacing of retries is done in
     * DoubleChnConnPolicy.needConnect.
     */
    @Override
    public void failedToConnect(int connectID, Exception exc) {
    }
}
