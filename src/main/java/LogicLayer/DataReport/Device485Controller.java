/*
 * Runs the steps for adding a 485 device to a node and routes the messages that 485 devices send
 * back. beginAddDevice opens registration and starts a timeout. registFinish records the
 * registered mac. selectAddDeviceType asks that mac for its version. handle then compares the
 * reported hardware type and firmware version with the local image: it either tells the type's
 * handler to select the type or starts a firmware transfer. The handler reports back through
 * addResult, which broadcasts success. Outside the add flow, version replies can trigger firmware
 * upgrades, and other message sub-types go to the handler for the device's type.
 */
package LogicLayer.DataReport;

import Communication.ByteProtocol.DevMsgInfo;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.Dev485.Dev485Manager;
import LogicLayer.DataReport.Dev485.Device485ImageManager;
import LogicLayer.DataReport.Dev485.FloorHeatingCmdInterface;
import LogicLayer.DataReport.Dev485.IDev485Handler;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.FileTransfer.FileTransferHandler;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.SensorUpdateHandler;

import android.content.Intent;

import com.android.turingcatlogic.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 485设备控制器
 */
public class Device485Controller implements IDev485AddResult {

    /**
     * addStatus moves from NOT_READY to WAIT_REGIST (beginAddDevice), then to WAIT_DEVPARAM
     * (selectAddDeviceType). It reaches FINISH through the timeout, finishAddDevice or a reported
     * success.
     */
    private final int ADD_STATUS_NOT_READY = 0; //可添加
    private final int ADD_STATUS_WAIT_REGIST = 1; //等待片子注册 完成
    private final int ADD_STATUS_WAIT_DEVPARAM = 2; //等待片子返回参数
    private final int ADD_STATUS_FINISH = 3;

    Dev485Manager dev485Manager = new Dev485Manager();
    Device485ImageManager imageManager = new Device485ImageManager();

    /**
     * These fields describe the device currently being added: its chosen type, the node it binds
     * to, and its mac once registration finishes.
     */
    private int addDev485Type = 0;
    private int addDevBindNodeID = -1;
    private int addStatus = ADD_STATUS_NOT_READY;
    private byte[] addDevMac = null;

    /**
     * Stays at -1 until a version reply arrives; reportVersion does nothing while it is negative.
     */
    short dev485Version = -1;
    short aerialVer;

    private Timer timeoutTimer = null;

    /**
     * 开启 485设备添加
     */
    public void beginAddDevice(int bindNodeID, int timeout) {
        // Starts registration on the node and clears the mac left from any earlier attempt.
        CmdInterface.instance().addTuringCatDeviceBegin(bindNodeID, SensorTypeDef.SENSOR_DEV_485);
        addDevMac = null;
        addDevBindNodeID = bindNodeID;
        addStatus = ADD_STATUS_WAIT_REGIST;

        // Any earlier timer is cancelled so that only one timeout is pending.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Runs on a daemon thread. The timeout is in seconds, so 60 gives 60000 ms. On expiry it
        // stops registration only if the state is still WAIT_REGIST, then sets FINISH in every
        // case.
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                registFinish(null);
                addStatus = ADD_STATUS_FINISH;
            }
        }, timeout * 1000);
    }

    /**
     * 定型号
     */
    public void selectAddDeviceType(int dev485Type) {
        addDev485Type = dev485Type;
        addStatus = ADD_STATUS_WAIT_DEVPARAM;
        // The version reply is handled by the -15 case in handle, while the state is
        // WAIT_DEVPARAM.
        FloorHeatingCmdInterface.instance().getVersion(addDevBindNodeID, addDevMac);
    }

    /**
     * 注册完成
     */
    public void registFinish(byte[] mac) {
        // Calls in any other state are ignored, so a late or repeated call cannot overwrite the
        // mac.
        if (addStatus == ADD_STATUS_WAIT_REGIST) {
            this.addDevMac = mac;
            //停止注册
            CmdInterface.instance().addTuringCatDeviceFinish(addDevBindNodeID);
        }
    }

    /**
     * 完成设备添加
     */
    public void finishAddDevice(int subType, int deviceID, byte[] addDevMac) {
        // If the state is still WAIT_REGIST, this stops registration and clears this.addDevMac.
        // Saving then uses the mac passed in as a parameter.
        registFinish(null);
        //保存设备信息为可用状态
        dev485Manager.saveDevice(this.addDevBindNodeID, deviceID, subType, addDevMac);
        //完成
        this.addStatus = ADD_STATUS_FINISH;
        // Cancelling the timer keeps the timeout task from running later.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * @param deviceInfo 已经完成注册的 485设备
     * @param mac        来源
     * @param msg        数据
     * @return true 已经处理完成
     */
    public boolean handle(SensorDevInfo deviceInfo, byte[] mac, DevMsgInfo msg) {
        if (msg == null) return false;
        // While waiting for the version reply, only messages from the mac being added are
        // accepted.
        if (addStatus == ADD_STATUS_WAIT_DEVPARAM
                && !Arrays.equals(mac, addDevMac))
            return false;
        // A message from an unknown device is handled only during the add step. This also
        // guarantees deviceInfo is non-null in the upgrade and default branches.
        if (deviceInfo == null) {
            if (addStatus != ADD_STATUS_WAIT_DEVPARAM) return false;
        }
        //*注意-- 根据mac 获取的 SensorDevInfo 可能为null
        int data_p = 0;
        byte[] data = msg.msgInfo();
        int cmdLength = msg.length();
        if (cmdLength > 0) {
            // The first byte is the sub-type, and data_p then points just past it.
            byte subType = data[data_p++];
            switch (subType) {
                // Layout: the sub-type, a 2-byte hardware type, a 2-byte version, then an optional
                // 2-byte aerial board version at offset 5, which is read only when the array has
                // at least 7 bytes.
                case -15: { //版本号
                    short dev485Type = BytesUtil.getShort(data, data_p);
                    data_p += 2;
                    dev485Version = BytesUtil.getShort(data, data_p);
                    data_p += 2;
                    //天线板版本号
                    if (7 <= data.length) {
                        aerialVer = BytesUtil.getShort(data, data_p);
                    }
                    // During the add step deviceInfo may be null, and then nothing is reported.
                    reportVersion(deviceInfo);
                    Logger.i("|DEV485| ", dev485Type + "　收到版本号　" + dev485Version);
                    if (addStatus == ADD_STATUS_WAIT_DEVPARAM) { //添加
                        // The type is selected only if the hardware type matches the chosen type
                        // and the local image is not newer. For example, a local image of 3 with a
                        // device at 5 selects, while a local image of 6 transfers firmware.
                        if (hardType2LogicType(dev485Type) == addDev485Type && imageManager.getLocalImageVersion(dev485Type) <= dev485Version) {
                            // Type 0 is the initial value, so nothing is selected until
                            // selectAddDeviceType has chosen a positive type.
                            if (addDev485Type > 0) {
                                IDev485Handler dev485Handler = dev485Manager.get485Handler(addDev485Type, this);
                                if (dev485Handler != null) {
                                    dev485Handler.selectType(addDevBindNodeID, mac);
                                }
                            }
                        } else {
                            beginTransImage(mac, dev485Type);  //类型不符或本地固件更新时 传输固件
                        }
                    } else { //升级
                        // For registered devices, an image is sent only when the type matches and
                        // the local image is newer than the reported version.
                        if (hardType2LogicType(dev485Type) == deviceInfo.sensorType && imageManager.getLocalImageVersion(dev485Type) > dev485Version) {
                            beginTransImage(mac, dev485Type);
                        }
                    }
                    break;
                }
                default: {
                    // During the add step the handler follows the chosen type; otherwise it
                    // follows the registered sensor type.
                    int dev485Type = (addStatus == ADD_STATUS_WAIT_DEVPARAM)?
                                            addDev485Type : deviceInfo.sensorType;
                    IDev485Handler dev485Handler = dev485Manager.get485Handler(dev485Type, this);
                    if (dev485Handler != null) {
                        // The handler's answer is returned. When no handler exists, the code falls
                        // through and returns true.
                        return dev485Handler.handleData(mac, subType, data, data_p);
                    }
                    break;
                }
            }
        }
        // An empty message (length 0) also counts as handled.
        return true;
    }

    public void reportVersion(SensorDevInfo deviceInfo) {
        // The report is skipped until a version has been received and a device is known.
        if (deviceInfo != null && dev485Version >= 0) {
            List<TypeVersionInfo> typeVersionInfoList = new ArrayList<>();
            SensorUpdateHandler.addVersionList(deviceInfo,
                    "" + dev485Version,
                    aerialVer, typeVersionInfoList);
            if(!typeVersionInfoList.isEmpty()) {
                CmdInterface.instance().updateVersionInfo(SystemSetting.getInstance().getCtrlId(),
                        3, typeVersionInfoList, -1);
            }
        }
    }

    /**
     * A missing local image only logs a warning. The transfer also needs the device to be known by
     * its mac, so that its bind node can be found; it starts with a one-file list.
     */
    private void beginTransImage(byte[] mac, int dev485Type) {
        //判定固件是否存在
        String path = imageManager.getLocalImagePath(dev485Type);
        if (path == null) {
            Logger.w("485文件不存在，类型：" + dev485Type);
        } else {
            //传输固件到485子板
            SensorDevInfo sDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(mac);
            if (sDevInfo != null) {
                List<String> imgList = new ArrayList<>();
                imgList.add(path);
                FileTransferHandler.instance().startTransferFile(sDevInfo.getBindCtrlNodeID(), sDevInfo.getMacAddress(),
                        imgList, 0, null);
            }
        }
    }

    /**
     * 添加成功  --完成
     */
    private void informAddSucces(byte[] mac, int dev485Type, String property) {

        Logger.i("|DEV485| ", dev485Type + "　添加成功");
        // Setting FINISH makes any further addResult calls ignored.
        addStatus = ADD_STATUS_FINISH;
        //广播添加结果
        Intent intent = new Intent();
        // The broadcast carries the mac as a string, the device type and the property, under the
        // keys declared at the end of the class.
        intent.putExtra(MSG_SN, BytesUtil.macByte2String(mac));
        intent.putExtra(MSG_DEVTYPE, dev485Type);
        intent.putExtra(MSG_PROPERTY, property);
        intent.setAction("com.turingcat.485.addsucccess");
        App.context.sendBroadcast(intent);
    }

    /**
     * 485设备添加 固化完成
     */
    @Override
    public void addResult(byte[] mac, int dev485Type,String property, boolean success) {
        // Success counts only while the controller is still waiting for the device's parameters.
        if (addStatus == ADD_STATUS_WAIT_DEVPARAM && success) {
            informAddSucces(mac, dev485Type, property);
        }
    }

    /**
     * True only for the generic 485 type and the floor heating type.
     */
    public static boolean is485Device(int deviceType) {
        switch (deviceType) {
            case SensorTypeDef.SENSOR_DEV_485:
            case SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Hardware type 1 maps to floor heating, and any other value maps to the generic 485 type.
     */
    public static int hardType2LogicType(int hardType) {
        switch (hardType) {
            case 1:
                return SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING;
            default:
                return SensorTypeDef.SENSOR_DEV_485;
        }
    }

    /**
     * Only floor heating devices are initialised: a version query, a 300 ms pause on the calling
     * thread, then an online-state query. Other types return at once.
     */
    public static void initAfterLogin(int deviceType, int bindNodeID, byte[] devMac) {
        switch (deviceType) {
            case SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING:
                FloorHeatingCmdInterface.instance().getVersion(bindNodeID, devMac);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //防止离线时无法得知离线状态问题
                FloorHeatingCmdInterface.instance().getDeviceOnlineState(bindNodeID, devMac);
                break;
            default:
                break;
        }
    }

    /**
     * Intent extra keys used by the success broadcast.
     */
    public static final String MSG_SN = "MsgSN";
    public static final String MSG_DEVTYPE = "MsgDevType";
    public static final String MSG_PROPERTY = "Property";
}
