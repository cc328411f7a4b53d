/*
 * Decides, for each version report from a managed sensor, whether its firmware or radio module
 * needs an update, and starts the matching transfer. handleMessage is the entry point. It records
 * the reported versions through updateSensorVer, then compares the report with the version stored
 * in CtrlDeviceInfo for multi sensors, smart outlets and panels. It then takes either the Wi-Fi
 * path (a batchUpdateModelMap entry plus an open-Wi-Fi task) or the RF path through
 * FileTransferHandler. Wi-Fi transfers send .bin images over a TCP socket in startTransImage;
 * images come from a readme-matched directory or from unpacking <version>.zip. init must run
 * first, because it fills the RF minimum-version table.
 */
package LogicLayer.UpdateManager;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.SensorParam.IPParam;
import Communication.ByteProtocol.SensorParam.RptVersionParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.SensorVersionInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.Domain.WifiSSIDInfo;
import LogicLayer.FileTransfer.FileTransferHandler;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.ISensorParamHandler;
import LogicLayer.services.ISyncTask;
import LogicLayer.services.SyncTaskService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.WifiUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 传感器升级
 */
public class SensorUpdateHandler implements ISensorParamHandler {
    private static Context context;

    /**
     * Volatile so that the unlocked null check in instance() never sees a partly constructed
     * object published by another thread.
     */
    private static volatile SensorUpdateHandler instance = null;
    public final static String SENSOR_SOFT_DIR = "sensorsoft";

    /**
     * Version threshold for multi sensors, passed to hasWifiAbility together with ability 27 to
     * decide whether Wi-Fi transfer is allowed.
     */
    public final static String SENSOR_NO_WIFI_CHECK_VERSION = "TCS-10.V003.4";
    /**
     * Same threshold role as the sensor constant above, but checked for panel devices in
     * hasWifiAbility.
     */
    public final static String PANNEL_NO_WIFI_CHECK_VERSION = "TCSP-10.V002.1";

    /**
     * Runs the BatchUpdateThread wrappers built by createUpdateOpenWifiTask, so at most ten
     * open-Wi-Fi tasks run at once.
     */
    ExecutorService batchService = Executors.newFixedThreadPool(10);
    /**
     * Keyed by BytesUtil.macByte2String of the device MAC; the same string form must be used for
     * every put, get and remove. A type-65 report removes an entry once the device is up to date,
     * and a type-66 message attaches the received message to an existing entry.
     */
    public ConcurrentHashMap<String, BatchUpdateModel> batchUpdateModelMap = new ConcurrentHashMap<>();
    private final int UPDATE_LIMIT = 10;
    /**
     * 2 * 60 * 1000 = 120000 ms, handed to each BatchUpdateThread created in
     * createUpdateOpenWifiTask.
     */
    private final long UPDATE_TIMEOUT = 2 * 60 * 1000;


    /**
     * Double-checked locking: only the first callers take the class lock, and the second null
     * check stops two threads that both saw null from building two instances.
     */
    public static SensorUpdateHandler instance() {
        if (instance == null) {
            synchronized (SensorUpdateHandler.class) {
                if (instance == null)
                    instance = new SensorUpdateHandler();
                return instance;
            }
        } else
            return instance;
    }

    UpdateService updateService;

    /**
     * Fills supportRFTransVersion before storing the service; without this call, prosessRFTransfer
     * finds no entry for any type and starts no RF transfer.
     */
    public void init(UpdateService updateService) {
        initSupportRFTransVersion();
        this.updateService = updateService;
    }


    /**
     * Maps a sensor type to the version string that prosessRFTransfer compares against the
     * reported version; types missing here are refused RF transfer.
     */
    public Map<Integer, String> supportRFTransVersion = new HashMap<>();

    private void initSupportRFTransVersion() {

        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_MULTI, "4.0");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING, "0.0");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_SMART_OUTLET, "1.9");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_SWICH_PANEL, "3.1");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_RF_PANEL, "3.1");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT, "3.1");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP, "3.1");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT, "3.1");
        supportRFTransVersion.put(SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT, "3.1");

    }


    /**
     * Handles two message types and returns false for all others. Type 65 carries a
     * RptVersionParam and drives the whole upgrade decision. Type 66 stores the message in the
     * device's batch entry and wakes threads waiting on the singleton. An up-to-date type-65
     * report without an aerial upgrade deliberately continues into the type-66 code.
     */
    @Override
    public boolean handleMessage(SensorParamMsg sensorParamMsg) {
        switch (sensorParamMsg.getType()) {
            // The cast below assumes every type-65 message carries a RptVersionParam; any other
            // param type would throw ClassCastException.
            case 65:

                RptVersionParam rptVersionParam = (RptVersionParam) sensorParamMsg.getParam();
                String rptVersion = rptVersionParam.getVersion();
                int rptAerialVersion = rptVersionParam.getAerialVersion();
                Logger.i("|UPDATE| ", "sensor version : " + rptVersion + ", aerial version : " + rptAerialVersion + " mac:" + BytesUtil.macByte2String(sensorParamMsg.getMac()));

                // In test mode the version is only broadcast with
                // LogicDef.BROADCAST_SENSORVERSION, and nothing is stored or upgraded.
                if (SystemSetting.getInstance().isTestMode()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtra(LogicDef.BROADCAST_SENSOR_VERSION, rptVersion);
                    intent.setAction(LogicDef.BROADCAST_SENSORVERSION);
                    App.context.sendBroadcast(intent);
                    return true;
                }
                CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                SensorDevInfo sensorDevInfo = ctrlDeviceInfo.getSensorDevInfoByMac(sensorParamMsg.getMac());
                //未管理
                if (sensorDevInfo == null) {
                    Logger.d("|UPDATE| ", " 上报版本号 未管理 " + BytesUtil.macByte2String(sensorParamMsg.getMac()));
                    // Unknown MACs are answered with true without touching the database or
                    // starting any transfer.
                    return true;
                }
                if (sensorDevInfo.sensorType == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK) {
                    SignalManager.instance().touchLockController.informLockLive(sensorParamMsg.getMac());
                }
                // Tells the running sync task, if any, that this MAC answered with a type-65
                // report.
                ISyncTask task = SyncTaskService.instance().getCurrentTask();
                if (task != null) {
                    task.updateState(sensorParamMsg.getMac(), 65);
                }
                //更新版本号
                updateSensorVer(sensorParamMsg);
                //针对这几种传感器，需要升级
                int type = sensorDevInfo.getSensorType();
                // Only multi sensors, smart outlets and panel types that are not ASK sensors enter
                // the upgrade logic; every other device ends with false after its version has been
                // stored.
                if ((type == SensorTypeDef.SENSOR_DEV_MULTI || type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET || PanelController.isPanelDevice(type)) && !sensorDevInfo.isAskSensor()) {

                    //获取对应传感器当前版本号
                    String version = getSensorVersion(sensorDevInfo);
                    // The version saved on the controller for this device family is the upgrade
                    // target, and it also names the zip file used below.
                    VersionInfo currentVersion = new VersionInfo(version);
                    //无需升级
                    if (currentVersion.isNewVersion(rptVersion)) {
                        // A MAC still waiting in the batch map has now reached the target, so its
                        // entry is dropped and the remaining count is logged.
                        if (batchUpdateModelMap.containsKey(BytesUtil.macByte2String(sensorParamMsg.getMac()))) {
                            batchUpdateModelMap.remove(BytesUtil.macByte2String(sensorParamMsg.getMac()));
                            Logger.d("|UPDATE| ", BytesUtil.macByte2String(sensorParamMsg.getMac()) + "已经升级到最新版本,设备版本:" + rptVersionParam.getVersion() + ",最新版本:" + currentVersion.versionString);
                            Logger.d("|UPDATE| ", " 剩余缓存数:" + batchUpdateModelMap.size());
                        }

                        //强制关闭传感器升级流程
                        FileTransferHandler.instance().finishTransferFile(sensorParamMsg.getMac(), 1);
                        //需要升级天线模块
                        int nowAerialVersion = SystemSetting.getInstance().getCtrlDeviceInfo()
                                .getAerialVersion();
                        // Aerial versions are plain integers; for example, a report of 3 against a
                        // controller value of 5 starts an aerial transfer, while 5 against 5 does
                        // not.
                        if (rptAerialVersion < nowAerialVersion) {
                            String afile = getAerialUpdateFileDir();
                            //文件不存在，不用升级
                            if (TextUtils.isEmpty(afile)) {
                                Logger.d("|UPDATE| ", " 本地天线模块升级文件不存在 " + afile);
                                // Without an aerial .bin file under aerial_soft, handling stops
                                // with false and the IP handling below is not reached.
                                return false;
                            }
                            // The aerial image goes as a single-entry list with mode 1, the same
                            // mode value passed to finishTransferFile just above.
                            ArrayList<String> imageDir = new ArrayList<>();
                            imageDir.add(afile);
                            //开始通过rf模块升级天线
                            return FileTransferHandler.instance().startTransferFile(sensorDevInfo.getBindCtrlNodeID(), sensorDevInfo.getMacAddress(), imageDir, 1, null);
                        }

                        //强制关闭传感器升级流程
                        FileTransferHandler.instance().finishTransferFile(sensorDevInfo.getMacAddress(), 1);

                        //继续执行下面的IP上报处理
                    } else {
                        // Example: with a download path of /d, a multi sensor and a stored version
                        // V2, the file checked is /d/sensor_soft/V2.zip.
                        String downloadPath = UpdateManager.instance().getDownloadPath();
                        String firmPath = getSensorPath(sensorDevInfo);
                        String localPath = downloadPath + "/" + firmPath + "/" + version + ".zip";
                        File localFile = new File(localPath);
                        //文件不存在，不用升级
                        if (!localFile.exists()) {
                            Logger.d("|UPDATE| ", " 本地传感器升级文件不存在 " + localPath);
                            return false;
                        }

                        // The Wi-Fi route is chosen only when hasWifiAbility allows it for this
                        // type, reported version and ability set; otherwise the RF route is tried.
                        if (hasWifiAbility(type, rptVersionParam.getVersion(), sensorDevInfo)) {
                            //wifi升级
                            return prosessWifiTransfer(sensorDevInfo, sensorParamMsg, version, rptVersionParam.getVersion());
                        } else {
                            //rf升级
                            return prosessRFTransfer(sensorDevInfo, version, rptVersionParam.getVersion());
                        }

                    }
                } else {
                    // Reached by device types outside the upgrade families and by ASK sensors.
                    return false;
                }

            // Also reached by fall-through from an up-to-date type-65 report that needed no aerial
            // upgrade, because that branch ends without return or break. Its batch entry was
            // removed just before, so the lookup below finds nothing unless another thread added
            // one meanwhile.
            case 66:
                Logger.d("|UPDATE| ", " 收到传感器IP " + BytesUtil.macByte2String(sensorParamMsg.getMac()));
                // Waits 300 ms before touching the batch entry; an interrupt only prints the stack
                // trace, and handling continues.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The singleton's monitor is held because notifyAll must be called by the monitor
                // owner, otherwise it throws IllegalMonitorStateException.
                synchronized (instance()) {
                    BatchUpdateModel batchUpdateModel = batchUpdateModelMap.get(BytesUtil.macByte2String(sensorParamMsg.getMac()));

                    if (batchUpdateModel != null) {
                        // Attaching the message lets later readers of the batch entry get the
                        // device's IP and port from it.
                        batchUpdateModel.setSensorParamMsg(sensorParamMsg);
                        batchUpdateModel.setIsWifiRecv(true);
                    }

                    // Notifies even when the MAC has no batch entry, so any thread waiting on the
                    // singleton is woken for every type-66 message.
                    instance().notifyAll();
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns the full path of a .bin file (case-insensitive match) in <download
     * path>/aerial_soft/, or null when the directory is missing or holds no such file. With
     * several .bin files, the first name File.list returns is used, and File.list does not define
     * an order.
     */
    public static String getAerialUpdateFileDir() {
        String downloadPath = UpdateManager.instance().getDownloadPath();
        String firmPath = downloadPath + "/aerial_soft/";
        File file = new File(firmPath);
        String ret = null;
        if (file.exists()) {
            String[] files = file.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return filename.toLowerCase().endsWith(".bin");
                }
            });
            if (files.length > 0) {
                ret = firmPath + files[0];
            }
        }
        return ret;
    }

    /**
     * Returns false for every aerial message without reading it.
     */
    @Override
    public boolean handleAerialMessage(AerialDataMsg aerialDataMsg) {

        return false;
    }

    /**
     * Only panels and multi sensors can use Wi-Fi. For those, Wi-Fi is refused only when
     * isNewVersion of the family's threshold returns true for the reported version and the device
     * lacks ability 27. Every other combination for those two families returns true.
     */
    public static boolean hasWifiAbility(int deviceType, String rptVersion, SensorDevInfo sensorDevInfo) {
        if (PanelController.isPanelDevice(deviceType)) {
            VersionInfo nopcheckV = new VersionInfo(PANNEL_NO_WIFI_CHECK_VERSION);
            if (nopcheckV.isNewVersion(rptVersion) && !sensorDevInfo.hasAbility(27)) {
                return false;
            }
        } else if (deviceType == SensorTypeDef.SENSOR_DEV_MULTI) {
            VersionInfo nopcheckV = new VersionInfo(SENSOR_NO_WIFI_CHECK_VERSION);
            if (nopcheckV.isNewVersion(rptVersion) && !sensorDevInfo.hasAbility(27)) {
                return false;
            }
        } else {
            // Outlets and all other types never use Wi-Fi, so handleMessage sends them to the RF
            // path.
            return false;
        }

        return true;
    }

    /**
     * Decides whether to (re)create the device's batch entry and schedule an open-Wi-Fi task.
     * Without an entry, one is created and a task is scheduled. With an entry for a different
     * target version, it is replaced only when isUpdate() is true. With an entry for the same
     * target, it is replaced only when the device still reports another version and isUpdate() is
     * true. Always returns true.
     */
    private boolean prosessWifiTransfer(SensorDevInfo sensorDevInfo, SensorParamMsg sensorParamMsg, String localVersion, String rptVersion) {

        // Online checking is switched off for the device in every branch, including those that
        // neither create an entry nor schedule a task.
        DeviceManager.instance().setDeviceOnlineCheckEnable(sensorDevInfo.getMacAddress(), false);
        BatchUpdateModel batchUpdateModel = batchUpdateModelMap.get(BytesUtil.macByte2String(sensorParamMsg.getMac()));
        if (batchUpdateModel != null) {
            //当前升级的不是软件版本
            if (!(batchUpdateModel.getVersion().equals(getSensorVersion(sensorDevInfo)))) {
                //正在升级
                if (!batchUpdateModel.isUpdate()) {
                    Logger.d("|UPDATE| ", sensorParamMsg.getMac() + "正在升级其他版本:" + batchUpdateModel.getVersion() + ",当前要升级版本：" + getSensorVersion(sensorDevInfo));
                } else {
                    //升级队列中
                    batchUpdateModelMap.put(BytesUtil.macByte2String(sensorParamMsg.getMac()), new BatchUpdateModel(getSensorPath(sensorDevInfo), getSensorVersion(sensorDevInfo)));
                    createUpdateOpenWifiTask(sensorParamMsg, true, getSensorPath(sensorDevInfo), localVersion);
                }
            }
            //当前升级的为软件版本
            else {

                //传感器版本有更新，更新队列升级中
                if (!rptVersion.equals(getSensorVersion(sensorDevInfo))) {
                    if (batchUpdateModel.isUpdate()) {
                        batchUpdateModelMap.put(BytesUtil.macByte2String(sensorParamMsg.getMac()), new BatchUpdateModel(getSensorPath(sensorDevInfo), getSensorVersion(sensorDevInfo)));
                        createUpdateOpenWifiTask(sensorParamMsg, true, getSensorPath(sensorDevInfo), localVersion);
                    }
                }
            }
        } else {
            // First request for this MAC: the entry records the firmware directory name and target
            // version, and an open-Wi-Fi task with needUpdate true is queued.
            batchUpdateModelMap.put(BytesUtil.macByte2String(sensorParamMsg.getMac()), new BatchUpdateModel(getSensorPath(sensorDevInfo), getSensorVersion(sensorDevInfo)));
            createUpdateOpenWifiTask(sensorParamMsg, true, getSensorPath(sensorDevInfo), localVersion);
        }

        return true;
    }

    /**
     * Builds the image list for an RF transfer and hands it to FileTransferHandler with mode 0. It
     * returns false without a transfer when the type has no RF minimum version, or when
     * isNewVersion of that minimum returns false for the reported version. Otherwise it returns
     * the result of startTransferFile.
     */
    private boolean prosessRFTransfer(SensorDevInfo sensorDevInfo, String localVersion, String rptVersion) {
        boolean ret = false;
        // Null when init has not run or the type is not in the table.
        String sVerion = supportRFTransVersion.get(sensorDevInfo.getSensorType());
        if (sVerion == null) {
            Logger.w("not support rf transfer device type : " + sensorDevInfo.getSensorType());
        } else {
            VersionInfo version = new VersionInfo(sVerion);

            if (!version.isNewVersion(rptVersion)) {
                Logger.w(sensorDevInfo.getSensorType() + " not support rf transfer version : " + rptVersion);
            } else {

                // Paths are built as <download>/<family dir>/, with the zip named
                // <localVersion>.zip and a readme.txt beside it.
                String downloadPath = UpdateManager.instance().getDownloadPath();
                String firmPath = getSensorPath(sensorDevInfo);
                String localPath = downloadPath + "/" + firmPath + "/";
                String localFile = localPath + "/" + localVersion + ".zip";
                String readMeFile = localPath + "/readme.txt";
                List<String> imageDirs = null;


                // When readme.txt exists and mentions the target version, the .bin files already
                // in the directory are used and the zip is not unpacked.
                try {
                    File f = new File(readMeFile);
                    if (f.exists()) {
                        InputStream is = new FileInputStream(f);
                        byte[] buf = new byte[512];
                        int readLen;
                        try {
                            // Only the first 512 bytes of readme.txt are read with a single read
                            // call, so the version must appear within what that call returns.
                            readLen = is.read(buf);
                        } finally {
                            is.close();
                        }
                        String str = BytesUtil.getString(buf, 0, readLen, "UTF-8");
                        if (str.contains(localVersion)) {
                            String[] files = new File(localPath).list(new FilenameFilter() {
                                @Override
                                public boolean accept(File file, String s) {
                                    return s.toLowerCase().endsWith("bin");
                                }
                            });
                            // Each name is inserted before the first listed path it sorts after,
                            // which yields descending order: a.bin, c.bin, b.bin give [c, a] after
                            // two steps and then [c, b, a].
                            imageDirs = new ArrayList<>();
                            for (int i = 0; i < files.length; i++) {
                                String strBinFile = localPath + "/" + files[i];
                                boolean bAddSuccess = false;
                                for (int j = 0; j < imageDirs.size(); j++) {
                                    if (strBinFile.compareTo(imageDirs.get(j)) > 0) {
                                        imageDirs.add(j, strBinFile);
                                        bAddSuccess = true;
                                        break;
                                    }
                                }
                                if(!bAddSuccess) {
                                    imageDirs.add(localPath+"/"+files[i]);
                                }
                            }
                        }
                    }

                    // Fallback when the readme is missing or does not name the version: the zip is
                    // unpacked into the same directory, and only paths ending in "bin"
                    // (case-sensitive here) are kept, still in descending order.
                    if (imageDirs == null) {
                        imageDirs = depressZip(localFile, localPath);
                        Iterator<String> iIt = imageDirs.iterator();
                        while (iIt.hasNext()) {
                            if (!iIt.next().endsWith("bin")) {
                                iIt.remove();
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Mode 0 marks a firmware transfer here, while the aerial transfer in
                // handleMessage uses mode 1.
                ret = FileTransferHandler.instance().startTransferFile(sensorDevInfo.getBindCtrlNodeID(), sensorDevInfo.getMacAddress(), imageDirs, 0, null);
            }
        }
        return ret;
    }

    /**
     * Reads the controller's stored target version for multi sensors, panels or outlets, in that
     * order of checks; any other type logs an error and returns an empty string.
     */
    private static String getSensorVersion(SensorDevInfo sensorDevInfo) {
        String sensorVersion = "";
        int type = sensorDevInfo.getSensorType();
        if (type == SensorTypeDef.SENSOR_DEV_MULTI) {
            sensorVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorVersion();
        } else if (PanelController.isPanelDevice(type)) {
            sensorVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorPanelVersion();
        } else if (type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
            sensorVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getOutletVersion();
        } else {
            Logger.d("|UPDATE| ", " 上报传感器type error " + sensorDevInfo.getSensorType());
        }
        return sensorVersion;
    }

    /**
     * Maps the device family to its firmware directory under the download path; unknown types log
     * and return an empty string, which then makes paths point at the download root.
     */
    private static String getSensorPath(SensorDevInfo sensorDevInfo) {
        String sensorPath = "";
        int type = sensorDevInfo.getSensorType();
        if (type == SensorTypeDef.SENSOR_DEV_MULTI) {
            sensorPath = "sensor_soft";
        } else if (type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
            sensorPath = "outlet_soft";
        } else if (PanelController.isPanelDevice(type)) {
            sensorPath = "sensor_panel_soft";
        } else {
            Logger.d("|UPDATE| ", " 上报传感器type error " + sensorDevInfo.getSensorType());
        }
        return sensorPath;
    }

    /**
     * Picks the message ID passed to CmdInterface.updateVersionInfo. A MAC equal to
     * LogicDef.RATAIL_RF_MAC_BYTES always gets the ASK message ID, whatever its type. Other
     * devices get the ID for their family, or -1 for an unknown type.
     */
    private static int getSensorMsgID(SensorDevInfo sensorDevInfo, SensorParamMsg sensorParamMsg) {
        int id = -1;
        if (Arrays.equals(sensorParamMsg.getMac(), LogicDef.RATAIL_RF_MAC_BYTES)) {
            id = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlASKMsgID();
            return id;
        }
        int type = sensorDevInfo.getSensorType();
        if (type == SensorTypeDef.SENSOR_DEV_MULTI) {
            id = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorMsgID();
        } else if (type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
            id = SystemSetting.getInstance().getCtrlDeviceInfo().getOutletMsgID();
        } else if (PanelController.isPanelDevice(type)) {
            id = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorPanelMsgID();
        } else {
            Logger.d("|UPDATE| ", " 上报传感器type error " + sensorDevInfo.getSensorType());
        }
        return id;
    }

    /**
     * Does nothing unless the software or aerial version changed. On a change it marks the device
     * online with status 1 and derives the hardware version. It then saves the record and, when a
     * list is given, appends a SensorVersionInfo for the later batched report.
     */
    public static void addVersionList(SensorDevInfo sensorDevInfo, String sensorVer, int aerialVer, List<TypeVersionInfo> typeVersionInfos) {
        if ((!sensorDevInfo.getSoftVersion().equals(sensorVer)) || (sensorDevInfo.getAerialVer() != aerialVer)) {
            sensorDevInfo.setSoftVersion(sensorVer);
            sensorDevInfo.setOnlineStatus(1);
            // The string is split at the literal ".V". For "TCS-10.V003.4", part 0 is "TCS-10". A
            // string with no match yields the whole string, so the length check always passes.
            String[] splitVer = sensorVer.split("\\.V");
            if (splitVer.length > 0) {
                sensorDevInfo.setHardVersion(splitVer[0]);
            }
            sensorDevInfo.setAerialVer(aerialVer);
            DatabaseOperate.instance().updateSensorDevInfo(sensorDevInfo);
            if (typeVersionInfos != null) {
                SensorVersionInfo versionInfo = new SensorVersionInfo(sensorDevInfo.getSensorType(), String.valueOf(sensorDevInfo.getDeviceID()), sensorVer, sensorDevInfo.getHardVersion(), sensorDevInfo.getAerialVer());
                typeVersionInfos.add(versionInfo);
            }

        }
    }

    /**
     * Callers must pass a message whose MAC belongs to a managed device, because the looked-up
     * SensorDevInfo is dereferenced without a null check; handleMessage ensures this before
     * calling.
     */
    public static void updateSensorVer(SensorParamMsg sensorParamMsg) {
        SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(sensorParamMsg.getMac());

        RptVersionParam rptVersionParam = (RptVersionParam) sensorParamMsg.getParam();
        String sensorVer = rptVersionParam.getVersion();
        int aerialVer = rptVersionParam.getAerialVersion();

        // 更新数据库

        Logger.i(sensorDevInfo.getSensorType() + " sensorVer" + sensorVer + ",aerialVer:" + aerialVer);

        List<TypeVersionInfo> typeVersionInfos = new ArrayList<>();
        // For panels, every panel record in the database is resolved to its SensorDevInfo by
        // device ID, and each one whose MAC equals the message MAC is updated. One physical panel
        // can therefore produce several version entries.
        if (PanelController.isPanelDevice(sensorDevInfo.getSensorType())) {
            List<PanelDevInfo> panelDevInfos = DatabaseOperate.instance().queryPanelDevInfoContent();
            for (PanelDevInfo panelDevInfo : panelDevInfos) {
                SensorDevInfo panelSensorInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) panelDevInfo.getDeviceID());

                // Panel records whose device ID resolves to no sensor, or whose sensor has no MAC,
                // are skipped.
                if (panelSensorInfo != null && panelSensorInfo.getMacAddress() != null
                        && Arrays.equals(panelSensorInfo.getMacAddress(), sensorParamMsg.getMac()))
                    addVersionList(panelSensorInfo, sensorVer, aerialVer, typeVersionInfos);
            }
        } else {
            addVersionList(sensorDevInfo, sensorVer, aerialVer, typeVersionInfos);
        }

        //有版本变化时一次性上报
        if (!typeVersionInfos.isEmpty()) {
            // All changes from this message go out in a single updateVersionInfo call with the
            // value 3. No call is made when nothing changed.
            CmdInterface.instance().updateVersionInfo(SystemSetting.getInstance().getCtrlId(), 3, typeVersionInfos, getSensorMsgID(sensorDevInfo, sensorParamMsg));
        }


    }


    /**
     * Queues a task that sends the phone's current Wi-Fi settings to the sensor with the given
     * needUpdate flag. The task runs on batchService inside a BatchUpdateThread limited by
     * UPDATE_TIMEOUT, not on the UpdateService queue.
     */
    public void createUpdateOpenWifiTask(final SensorParamMsg sensorParamMsg, final boolean needUpdate, final String path, final String versionString) {

        IUpdateTask updateVersionTask = new IUpdateTask(sensorParamMsg, needUpdate, path, versionString) {
            @Override
            public void execute() {

                WifiSSIDInfo wifiSSIDInfo = WifiUtil.getWifiSSIDInfo(App.context);
                // The settings are sent only when Wi-Fi info could be read and isWifiInvalid()
                // returns true; otherwise only an error is logged.
                if (wifiSSIDInfo != null && wifiSSIDInfo.isWifiInvalid()) {

                    // Stays -1 when the MAC is no longer managed; setSensorWifi is still called
                    // with that value.
                    int ctrlID = -1;
                    SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(paramMsg.getMac());
                    if (sensorDevInfo != null) {
                        ctrlID = sensorDevInfo.getBindCtrlNodeID();
                    }

                    CmdInterface.instance().setSensorWifi(ctrlID, paramMsg.getMac(), wifiSSIDInfo, needUpdate);
                    Logger.d("|UPDATE| ", " 设置wifi need update " + needUpdate + " " + wifiSSIDInfo.ssid + " " + BytesUtil.macByte2String(paramMsg.getMac()));
                } else {
                    Logger.d("|UPDATE| ", " 设置wifi 获取WiFi信息错误");
                }

            }
        };
        batchService.execute(new BatchUpdateThread(updateVersionTask, UPDATE_TIMEOUT));
    }

    /**
     * Queues on the UpdateManager's UpdateService a task that waits 2 s and then streams the
     * firmware images to the IP and port in the message. The message is read through the task's
     * paramMsg field, so it must carry an IPParam, as type-66 messages stored in handleMessage do.
     */
    public void createUpdateTask(final SensorParamMsg sensorParamMsg, final String path, final String versionString) {

        IUpdateTask updateIPTask = new IUpdateTask(sensorParamMsg, true, path, versionString) {
            @Override
            public void execute() {
                IPParam ipParam = (IPParam) paramMsg.getParam();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Logger.d("|UPDATE| ", " 开始传输文件 " + BytesUtil.macByte2String(paramMsg.getMac()) + " : " + ipParam.getIp());

                try {
                    startTransImage(ipParam.getIp(), ipParam.getPort(), updatePath, version);
                } catch (IOException e) {
                    Logger.d("|UPDATE| ", " 传输过程发生异常：" + e.getMessage());
                    // On a failed transfer the singleton's waiters are woken, so threads blocked
                    // on its monitor do not wait for a notification that will never come.
                    synchronized (SensorUpdateHandler.instance()) {
                        SensorUpdateHandler.instance().notifyAll();
                    }
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Logger.d("|UPDATE| ", " 传输过程发生异常：" + e.getMessage());
                    synchronized (SensorUpdateHandler.instance()) {
                        SensorUpdateHandler.instance().notifyAll();
                    }
                    e.printStackTrace();
                }
                Logger.d("|UPDATE| ", " 结束传输文件 ");
            }
        };

        UpdateManager.instance().getUpdateService().addTask(updateIPTask);
    }

    /**
     * Same transfer as createUpdateTask, but run on the shared ThreadPoolManager and reading the
     * captured arguments directly instead of IUpdateTask fields.
     */
    public void createUpdateRunner(final SensorParamMsg sensorParamMsg, final String path, final String versionString) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                IPParam ipParam = (IPParam) sensorParamMsg.getParam();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Logger.d("|UPDATE| ", " 开始传输文件 " + BytesUtil.macByte2String(sensorParamMsg.getMac()) + " : " + ipParam.getIp());

                try {
                    startTransImage(ipParam.getIp(), ipParam.getPort(), path, versionString);
                } catch (IOException e) {
                    Logger.d("|UPDATE| ", " 传输过程发生异常：" + e.getMessage());
                    synchronized (SensorUpdateHandler.instance()) {
                        SensorUpdateHandler.instance().notifyAll();
                    }
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Logger.d("|UPDATE| ", " 传输过程发生异常：" + e.getMessage());
                    synchronized (SensorUpdateHandler.instance()) {
                        SensorUpdateHandler.instance().notifyAll();
                    }
                    e.printStackTrace();
                }
                Logger.d("|UPDATE| ", " 结束传输文件 " + BytesUtil.macByte2String(sensorParamMsg.getMac()));
            }
        });
    }


    /**
     * Returns false when the output stream is null or a file read returns no bytes, and true
     * otherwise, including after a rejected reply ends the loop. Socket or file errors and
     * interrupts are thrown to the caller. The socket is closed on every path.
     */
    public boolean startTransImage(String ip, short port, String dir, String versionString) throws IOException, InterruptedException {
        // Waits 1 s before connecting, on top of the 2 s the calling tasks already slept.
        Thread.sleep(1000);
        Socket sock = new Socket(ip, port);
        if (sock.getOutputStream() == null) {
            sock.close();
            Logger.d("|UPDATE| ", " 输出流获取失败 ");
            return false;
        }

        try {
            // Each read of a reply blocks for at most 30 s before throwing SocketTimeoutException,
            // which the callers catch as IOException.
            sock.setSoTimeout(30 * 1000);
            DataOutputStream dataOut = new DataOutputStream(sock.getOutputStream());
            DataInputStream dataIn = new DataInputStream(sock.getInputStream());
            // Each image is sent as the bytes of one read call into this buffer, so at most 1024 *
            // 1024 = 1048576 bytes per file.
            final byte[] buffer = new byte[1024 * 1024];
            byte[] bufferIn = new byte[1024];
            String downloadPath = UpdateManager.instance().getDownloadPath();
            String firmPath = downloadPath + "/" + dir;
            String localPath = firmPath + "/" + versionString + ".zip";
            String readMeFile = firmPath + "/readme.txt";
            List<String> imageDirs = null;
            FileInputStream inputStream;
            File f = new File(readMeFile);
            // Uses the same readme-or-zip choice and descending name order as prosessRFTransfer,
            // but under <download>/<dir> and with the zip's full list, which is filtered in the
            // loop below.
            if (f.exists()) {
                InputStream is = new FileInputStream(f);
                byte[] buf = new byte[512];
                int readLen;
                try {
                    readLen = is.read(buf);
                } finally {
                    is.close();
                }
                String str = BytesUtil.getString(buf, 0, readLen, "UTF-8");
                if (str.contains(versionString)) {
                    String[] files = new File(firmPath).list(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            return s.toLowerCase().endsWith("bin");
                        }
                    });

                    imageDirs = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        String strBinFile = firmPath + "/" + files[i];
                        boolean bAddSuccess = false;
                        for (int j = 0; j < imageDirs.size(); j++) {
                            if (strBinFile.compareTo(imageDirs.get(j)) > 0) {
                                imageDirs.add(j, strBinFile);
                                bAddSuccess = true;
                                break;
                            }
                        }
                        if(!bAddSuccess) {
                            imageDirs.add(firmPath+"/"+files[i]);
                        }
                    }
                }
            }

            if (imageDirs == null) {
                imageDirs = depressZip(localPath, firmPath);
            }

            // Entries not ending in "bin" are skipped here, so other files from the zip are never
            // sent.
            for (int i = 0; i < imageDirs.size(); i++) {
                if (imageDirs.get(i).endsWith("bin")) {
                    Logger.d("|UPDATE| ", " 传输文件 " + imageDirs.get(i));
                    inputStream = new FileInputStream(imageDirs.get(i));
                    int readLen;
                    try {
                        readLen = inputStream.read(buffer);
                    } finally {
                        inputStream.close();
                    }
                    // A read result of zero or less, as for an empty file, aborts with false after
                    // closing the socket.
                    if (readLen <= 0) {
                        Logger.d("|UPDATE| ", " 读取文件失败 ");
                        sock.close();
                        return false;
                    } else {
                        dataOut.write(buffer, 0, readLen);
                        dataOut.flush();
                    }

                    // After every image except the last, the method waits 100 ms and reads one
                    // reply. A reply of zero or fewer bytes is ignored and the next image is sent;
                    // a reply rejected by parseRecv stops sending.
                    if (i < imageDirs.size() - 1) {
                        Thread.sleep(100);
                        int nRead = dataIn.read(bufferIn);
                        if (nRead > 0) {
                            if (!parseRecv(bufferIn, 0, nRead)) {
                                Logger.d("|UPDATE| ", " 解析返回值失败 ");
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 解压缩功能.
     * 将zip文件解压到outdir目录下，遇到目录项时停止解压.
     */
    private static List<String> depressZip(String zip, String outdir) throws IOException {

        // Unpacks file entries into outdir, stopping at the first directory entry, and returns
        // their absolute paths in descending string order. IOExceptions are printed and rethrown,
        // and the zip stream is closed on every path.
        List<String> arrayList = new ArrayList<>();
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zip));
            // Reads through this buffer return -1 at the end of each entry, because the zip stream
            // signals end of entry; getNextEntry then moves to the next one.
            BufferedInputStream in = new BufferedInputStream(inZip);
            ZipEntry zipEntry = null;
            int b;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    // 目录
                    break;
                } else {
                    // 文件
                    File file = new File(outdir, zipEntry.getName());
                    // Entries whose canonical path falls outside outdir, such as a name starting
                    // with "../", are logged and skipped rather than written.
                    if (!isInsideDir(new File(outdir), file)) {
                        Logger.d("|UPDATE| ", " 忽略解压项 " + zipEntry.getName());
                        continue;
                    }
                    if (!file.exists()) {
                        // Parent directories are created, so entries stored with a subpath such as
                        // sub/a.bin can be written.
                        new File(file.getParent()).mkdirs();
                    }
                    java.io.BufferedOutputStream bos;
                    java.io.FileOutputStream output = new FileOutputStream(file);
                    bos = new BufferedOutputStream(output);

                    try {
                        // Copies the current entry one byte at a time until its end, overwriting
                        // any existing file of the same name.
                        while ((b = in.read()) != -1)
                            bos.write(b);
                    } finally {
                        bos.close();
                        output.close();
                    }

                    //排序
                    String absPath = file.getAbsolutePath();
                    // Finds the first stored path that sorts before the new one and inserts there.
                    // For example, [c, a] plus b stops at a (index 1) and gives [c, b, a].
                    int i = 0;
                    while (i < arrayList.size()) {
                        String tmpPath = arrayList.get(i);
                        if (tmpPath.compareTo(absPath) < 0) {
                            break;
                        }
                        i++;
                    }
                    arrayList.add(i, absPath);
                }
            }
            in.close();
            inZip.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing, so prosessRFTransfer and startTransImage see the failure.
            throw e;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }


    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the prefix test.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/out2 from passing as inside
        // /data/out.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Logs the reply and accepts it only when it holds at least 4 bytes, the first two are 0x55
     * and 0xAA, and the fourth equals 1; the third byte is not checked.
     */
    private static boolean parseRecv(byte[] bufferIn, int offset, int length) {
        Logger.d(BytesUtil.byteToPrintString(bufferIn, offset, length));
        return length >= 4 && (bufferIn[offset] == 0x55 && (bufferIn[offset + 1] & 0xFF) == 0xAA && bufferIn[offset + 3] == 1);
    }

}
