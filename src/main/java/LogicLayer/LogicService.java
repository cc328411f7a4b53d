/*
 * Wires up the logic layer for either a controller device or a phone, then reacts to link changes.
 * The controller init builds the service objects and decides from device type, serial number and
 * test mode which of the cloud, CCD and web services SystemSetting enables. It then configures and
 * starts CommunicationService, starts DeviceManager and DataReporter, and adds a node server or
 * node clients by device type. Last, it starts the probe, double-channel and update managers.
 * initCommunicationService registers this object as a connect listener, so connectStatusChange
 * later gets CCD-link and network-link events. For a controller, the CCD-link handler refreshes
 * the main controller's radio settings and queues per-sensor follow-up work on the thread pool;
 * for a phone, the network-link handler drives login or activation.
 */
package LogicLayer;

import Communication.ByteProtocol.CCDInfoMsg;
import Communication.Common.ProtocolInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.communit.ICtrlNodeConnectivityListener;
import Communication.communit.ILogicHandler;
import Communication.communit.INetConnectListener;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdHandler;
import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlLanServer.ClientSimpleValidator;
import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.CtrlNode.CtrlNodeService;
import LogicLayer.DataReport.DataReporter;
import LogicLayer.DataReport.Device485Controller;
import LogicLayer.DataReport.LogicObserver;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DataReport.ReportPolicy;
import LogicLayer.DataReport.ReportPolicyConfigure;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceProb.ProbeServer;
import LogicLayer.DoubleChannel.DoubleChannelManager;
import LogicLayer.SignalManager.CtrlOprateRptHandler;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SignalManager.TrigerCtrlHandler;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.AerialUpdate;
import LogicLayer.UpdateManager.SensorUpdate;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.services.CCDService;
import LogicLayer.services.CloudService;
import LogicLayer.services.CtrlNodeServiceCln;
import LogicLayer.services.CtrlSettingService;
import LogicLayer.services.DoubleChnService;
import LogicLayer.services.PhoneCloudService;
import LogicLayer.services.SensorModeSetSyncTask;
import LogicLayer.services.SyncTaskService;
import LogicLayer.services.WebService;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

public class LogicService implements INetConnectListener, ICtrlNodeConnectivityListener {

    /**
     * Service fields stay null until an init runs; the phone init sets only cloudService, so the
     * other getters return null on that path.
     */
    ProbeServer probeServer;
    ILogicHandler cloudService;
    CCDService ccdService;
    WebService webService;
    DoubleChnService doubleChnService;
    CtrlNodeServiceCln ctrlNodeServiceCln;
    public CtrlSettingService ctrlSettingService;
    /**
     * Created with the object, so observers and report policies can be added before init; the same
     * instance is handed to CCDService, DoubleChnService and DeviceManager as a listener.
     */
    public DataReporter dataReporter = new DataReporter();
    DeviceManager deviceManager = DeviceManager.instance();


    public CCDService getCcdService() {
        return ccdService;
    }


    public WebService getWebService() {
        return webService;
    }

    public ILogicHandler getCloudService() {
        return cloudService;
    }

    public CtrlNodeServiceCln getCtrlNodeServiceCln() {
        return ctrlNodeServiceCln;
    }

    /**
     * 初始化
     * @param deviceType
     * @param ctrlDevInfo
     * @param reportPolicyConfigure
     * @param protocolInfo
     */
    public void init(int deviceType, CtrlDeviceInfo ctrlDevInfo, ReportPolicyConfigure reportPolicyConfigure, ProtocolInfo protocolInfo, Context context) {

        // Start values for the three service switches handed to SystemSetting.init; the checks
        // below can only turn cloud off and web on or off.
        boolean enableCloudService = true;
        boolean enableCCDService = true;
        boolean enableWebService = false;

        // Every service object is built whatever the switches say; the switches only reach
        // SystemSetting.init.
        cloudService = new CloudService();
        ccdService = new CCDService(dataReporter);
        webService = new WebService();
        doubleChnService = new DoubleChnService(dataReporter);
        ctrlNodeServiceCln = new CtrlNodeServiceCln();
        // The node client forwards its traffic to the CCD service as its transmit handler.
        ctrlNodeServiceCln.setTransmitLogicHandler(ccdService);

        CommunicationService communicationService = CommunicationService.getInstance();
        SystemSetting setting = SystemSetting.getInstance();
        // Must come before initDataReporter and connectStatusChange, which read the controller
        // info back from SystemSetting.
        setting.setCtrlDeviceInfo(ctrlDevInfo);
        setting.setDeviceType(deviceType);

        // Cloud stays on only for DEVICE_CTRL or DEVICE_CTRL_RETAIL with a non-empty serial
        // number; any other type, or a null or empty serial, turns it off.
        if(!(deviceType == LogicDef.DEVICE_CTRL || deviceType == LogicDef.DEVICE_CTRL_RETAIL) || TextUtils.isEmpty(ctrlDevInfo.getDeviceSeriaNum()))
            enableCloudService = false;
        if(deviceType == LogicDef.DEVICE_CTRLNODE)
            enableWebService = true;
        // Test mode overrides the type rules and disables both cloud and web.
        if(setting.isTestMode()){
            enableCloudService = false;
            enableWebService = false;
        }

        setting.init(context, enableCloudService, enableCCDService, enableWebService);
        // The protocol, logic handler and listener must be set before start, so this order is
        // required.
        initCommunicationService(context, protocolInfo);
        CommunicationService.getInstance().start();

        initDeviceManager(ctrlDevInfo);
        initDataReporter(reportPolicyConfigure);

        //增加相应类型设备的服务
        if(5 == deviceType){  // 商用控制器
            // 启动服务端
            connectivityChanged(false);
            // The node server gets this service as its owner and is registered under id 1 on the
            // node server port as both of the handler arguments.
            CtrlNodeService ctrlNodeServer = new CtrlNodeService(this);
            CommunicationService.getInstance().addService(1, ConstDef.CTRL_NODE_SERVER_PORT, protocolInfo, ctrlNodeServer, ctrlNodeServer);
        } else if(deviceType == LogicDef.DEVICE_CTRL){ // 家用控制器
            // 启动客户端
            startNodeClientServices(ctrlDevInfo);
            // After node clients are loaded from the database, a LAN setting service is opened
            // under id 2, guarded by a simple client validator.
            ClientSimpleValidator clientSimpleValidator = new ClientSimpleValidator();
            ctrlSettingService = new CtrlSettingService(clientSimpleValidator);
            CommunicationService.getInstance().addService(2, ConstDef.CTRL_LAN_SERVER_PORT, protocolInfo, ctrlSettingService, ctrlSettingService);
        }
        else if(6 == deviceType){  // 轻简可视
            // 启动客户端
            startNodeClientServices(ctrlDevInfo);
            // The retail type additionally makes sure the fixed RF sensor record exists before its
            // LAN service starts.
            addRatailRFSensorDevInfo();
            ClientSimpleValidator clientSimpleValidator = new ClientSimpleValidator();
            ctrlSettingService = new CtrlSettingService(clientSimpleValidator);
            CommunicationService.getInstance().addService(2, ConstDef.CTRL_LAN_SERVER_PORT, protocolInfo, ctrlSettingService, ctrlSettingService);
        }

        // Runs for every controller type, including types that match none of the branches above.
        ProbeServer.getInstance().start(true);
        DoubleChannelManager.instance().init(doubleChnService, ctrlDevInfo.getSensorDevInfoMap());
        UpdateManager.instance().init(ctrlDevInfo, context);

        // 控制命令操作表添加
        CtrlOprateRptHandler ctrlOprateRptHandler = new CtrlOprateRptHandler();
        // The operation-report handler is added before the trigger handler, so SignalManager holds
        // them in that order.
        SignalManager.instance().addAfterCtrlHandler(ctrlOprateRptHandler);
        TrigerCtrlHandler trigerCtrlHandler = new TrigerCtrlHandler();
        SignalManager.instance().addAfterCtrlHandler(trigerCtrlHandler);
    }

    /**
     * The phone path fixes device type 1, enables only the cloud switch, and configures but does
     * not start CommunicationService; no device manager, reporter or extra service is set up.
     */
    public void init(MobileDeviceInfo mobileDevInfo, ProtocolInfo protocolInfo, Context context) {
        cloudService = new PhoneCloudService();

        CommunicationService communitService = CommunicationService.getInstance();
        SystemSetting systemSetting = SystemSetting.getInstance();
        CurrentUserConfig currentUserConfig = new CurrentUserConfig(context);
        systemSetting.setCurrentUserConfig(currentUserConfig);
        systemSetting.setMobileDeviceInfo(mobileDevInfo);
        systemSetting.setDeviceType(1);
        systemSetting.init(context, true, false, false);
        initCommunicationService(context, protocolInfo);
    }

    /**
     * Plain delegation to the shared reporter; the three methods below can be used before init.
     */
    public void addReportPolicy(byte reportFactor, ReportPolicy reportPolicy) {
        dataReporter.addReportPolicy(reportFactor, reportPolicy);
    }

    public void addObserver(LogicObserver observer) {
        dataReporter.addObserver(observer);
    }

    public void removeObserver(LogicObserver observer) {
        dataReporter.removeObserver(observer);
    }

    /**
     * Reads cloudService, so it must run after an init has assigned it.
     */
    private void initCommunicationService(Context context, ProtocolInfo protocolInfo) {

        CommunicationService communicationService = CommunicationService.getInstance();
        communicationService.setProtocolInfo(protocolInfo);
        communicationService.setLogicHandler(cloudService);
        // Adding this object as a connect listener is what routes link events to
        // connectStatusChange.
        communicationService.getCmdMng().addConnectListener(this);
        IntentFilter netFilter = new IntentFilter();
        // 设置网络监听
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // CommunicationService itself is the broadcast receiver for connectivity changes on the
        // given context.
        context.registerReceiver(communicationService, netFilter);
    }

    private void initDeviceManager(CtrlDeviceInfo ctrlDevInfo) {
        // The device manager gets the controller's sensor map, and the reporter is notified of
        // device changes as a listener.
        deviceManager.setSensorDevList(ctrlDevInfo.getSensorDevInfoMap());
        deviceManager.addListener(dataReporter);
    }

    private void initDataReporter(ReportPolicyConfigure reportPolicyConfigure) {
        // The remote-report flag comes from the controller info stored in SystemSetting during
        // init.
        dataReporter.setReportRemoteFlag(SystemSetting.getInstance().getCtrlDeviceInfo().isRemoteReport());
        dataReporter.setReportPolicyConfigure(reportPolicyConfigure);
        dataReporter.Start();
    }

    public DataReporter getDataReporter() {
        return dataReporter;
    }

    /**
     * Ensures a database appliance for the fixed retail RF MAC exists; if found but with no sensor
     * info, builds one and adds it to settings, the device manager and the database.
     */
    private void addRatailRFSensorDevInfo(){
        DatabaseOperate operate = DatabaseOperate.instance();
        SensorApplianceContent applianceContent = operate.applianceQueryBySN(LogicDef.RATAIL_RF_MAC);
        if(applianceContent == null){
            int roomId = -1;
            // The new appliance takes an id one past the largest stored, e.g. largest 12 gives 13;
            // its room is -1 and its ability is RF only.
            int applianceId = DatabaseOperate.instance().applianceMaxId() + 1;
            applianceContent = new SensorApplianceContent(applianceId, "", LogicDef.RATAIL_RF_MAC, SensorTypeDef.SENSOR_DEV_MULTI,
                    0, roomId, 9, -1, null);
            applianceContent.sensorAbility = LogicDef.SENSOR_RF_ONLY;
            operate.applianceUpdate(applianceContent);
        }else{
            // When the appliance was just created, this call makes no SensorDevInfo; that happens
            // only on a later call that finds the appliance.
            SensorDevInfo sensorDevInfo = operate.querySensorDevInfoByMac(LogicDef.RATAIL_RF_MAC);
            if(sensorDevInfo == null){
                sensorDevInfo = new SensorDevInfo(applianceContent.sensorAbility);
                sensorDevInfo.updateFromApliance(applianceContent);
                SystemSetting.getInstance().getCtrlDeviceInfo().addSensorDevInfo(sensorDevInfo);
                DeviceManager.instance().addSensorDevInfo(sensorDevInfo);
                operate.updateSensorDevInfo(sensorDevInfo);
            }
        }
    }

    @Override
    public void connectStatusChange(int type, boolean connected) {
        // A null controller info selects the phone branch in the network case.
        CtrlDeviceInfo mainCtrl = SystemSetting.getInstance().getCtrlDeviceInfo();

        switch (type){
            // Type 2 is the CCD link; a disconnect here does nothing.
            case 2:  // CCDService

                if(connected){
                     // With no CCD info or no controller, the radio settings are skipped but the
                     // device manager and sensor sweep still run.
                     CCDInfoMsg ccdInfo = CmdInterface.instance().getCtrlSN();
                    if(ccdInfo != null && mainCtrl != null){
                        //更新红外校验码
                        mainCtrl.setMacByte(ccdInfo.getSN());
                        Logger.d( "|SYSTEM| ", "getFrequencySpot ------- " + (int) ccdInfo.getFrequencySpot() );
                        // A positive spot reported by the CCD is adopted; otherwise the CCD is
                        // told to use the stored spot.
                        if(ccdInfo.getFrequencySpot() > 0){
                            mainCtrl.setFrequencySpot( ccdInfo.getFrequencySpot() );
                        }else{
                            CmdInterface.instance().setCtrlMode(-1, (byte) 1, (short)mainCtrl.getFrequencySpot());
                        }
                        mainCtrl.setRf433Version( ccdInfo.getRF433Version() );
                        // For RF433 version above 10 and spot above 5 the spot is folded into 1 to
                        // 5: spot 37 gives (35/10)%5+1 = 4, spot 6 gives 1; this overrides the
                        // value set above.
                        if(ccdInfo.getRF433Version() > 10 && ccdInfo.getFrequencySpot() > 5){
                            short circleFreSpot = (short)(((ccdInfo.getFrequencySpot() - 2) / 10) % 5 + 1);
                            CmdInterface.instance().setCtrlMode(-1, (byte) 1, circleFreSpot);
                            mainCtrl.setFrequencySpot(circleFreSpot);
                        }

                        AerialUpdate.checkCtrlAeriaNeedUpdata(ccdInfo.getRF433Version());
                    }
                    // Started on each CCD connect.
                    deviceManager.Start();
                    // The sensor sweep runs off the caller's thread and reads the sensor map only
                    // when the task runs.
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            Map<Short, SensorDevInfo> allSensorDev = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoMap();
                            for(Map.Entry<Short, SensorDevInfo> entry : allSensorDev.entrySet()){
                                SensorDevInfo sensorDevInfo = entry.getValue();
                                // Only sensors with a bind node ID of zero or below are handled;
                                // node ID -1 is passed where no node applies.
                                if(sensorDevInfo.getBindCtrlNodeID()<=0){
                                    // The branches are exclusive: the version query is sent only
                                    // when no type above matched and the hardware or software
                                    // version is empty.
                                    if(sensorDevInfo.getSensorType() == SensorTypeDef.SENSOR_DEV_MULTI || PanelController.isPanelDevice(sensorDevInfo.getSensorType())){
                                        SensorUpdate.addUpdateSensor(sensorDevInfo.getSN(), sensorDevInfo.getBindCtrlNodeID());
                                    }else if(sensorDevInfo.getSensorType() == SensorTypeDef.SENSOR_DEV_SMART_OUTLET){
                                        CmdInterface.instance().queryOutletStatus(sensorDevInfo.getBindCtrlNodeID(), sensorDevInfo.getMacAddress());
                                        SensorUpdate.addUpdateSensor(sensorDevInfo.getSN(), sensorDevInfo.getBindCtrlNodeID());
                                    }else if(Device485Controller.is485Device(sensorDevInfo.getSensorType())){
                                        Device485Controller.initAfterLogin(sensorDevInfo.getSensorType(), -1, sensorDevInfo.getMacAddress());
                                    }else if("".equals(sensorDevInfo.getHardVersion()) || "".equals(sensorDevInfo.getSoftVersion())){
                                        CmdInterface.instance().querySensorVersion(sensorDevInfo.getBindCtrlNodeID(), sensorDevInfo.getMacAddress());
                                    }

                                    // Separate from the chain above: multi sensors and smart
                                    // outlets also get a mode-set sync task queued.
                                    if(sensorDevInfo.sensorType == SensorTypeDef.SENSOR_DEV_MULTI || sensorDevInfo.sensorType == SensorTypeDef.SENSOR_DEV_SMART_OUTLET){
                                        SensorModeSetSyncTask sensorModeSetSyncTask = new SensorModeSetSyncTask(-1, sensorDevInfo.getMacAddress(), (byte)1, (byte)0);
                                        SyncTaskService.instance().addSyncTask(sensorModeSetSyncTask);
                                    }
                                }

                            }
                        }
                    });
                }
                break;
            // Type 0 is the network link.
            case 0:

                if(mainCtrl != null){

                    if(connected){
                        // The local address of connection 0 is stored when known; then the UDP
                        // server is reconnected.
                        InetAddress address = CommunicationService.getInstance().getCmdMng().getConnectSockLocalAddress(0);
                        if(address != null) {
                            SystemSetting.getInstance().getNetworkSetting().updateLocalIpAddress(address);
                        }
                        CommunicationService.getInstance().reConnectUDPServer(1);
                        // A controller with status 1 sends an activation request; any other status
                        // sends a login request.
                        if(mainCtrl.getStatus() == 1){
                            CmdHandler.handleActivReq();
                        } else{
                            CmdHandler.handleLoginReq();
                        }
                    }

                }else{
                    MobileDeviceInfo phoneDevice = SystemSetting.getInstance().getMobileDeviceInfo();
                    if(phoneDevice != null){
                        if(connected){
                            // Status 2 carries a phone from a disconnect to the next connect,
                            // where it triggers a fresh network and user login.
                            if(phoneDevice.getStatus() == 2){
                                CmdInterface.instance().startNetworkAndUserLogin(true);
                            }
                        }else{
                            phoneDevice.setStatus(2);
                        }
                    }

                }
                break;
        }

    }

    /**
     * Connection failures are ignored here.
     */
    @Override
    public void failedToConnect(int type, Exception e) {

    }

    @Override
    public void connectivityChanged(boolean bAvailable) {
        // Only logs; init also calls it directly with false for device type 5.
        Logger.fv("|CONNECT| ", "connectivityChanged to " + bAvailable);
    }

    private void startNodeClientServices(CtrlDeviceInfo ctrlDevInfo){
        // Every stored control node is loaded and handed to the client manager.
        List<CtrlNodeContent> ctrlNodeContents = DatabaseOperate.instance().queryAllCtrlNodes();
        CtrlNodeClientMng.instance().init(ctrlNodeContents);
    }
}
