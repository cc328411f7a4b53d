/*
 * Sets up the controller side at startup. initLogicService prepares IR data and signals, fills a
 * CtrlDeviceInfo from the product file and stored sensors, and starts LogicService with the type
 * that file gives. It then starts services and receivers: socket, AP and camera-alarm setup run
 * only for controller types, and Wi-Fi receivers only for type 5. A 60-second hint timer and a
 * receiver handle the defence broadcasts.
 */
package com.android.turingcatlogic;

import Communication.Common.ProtocolInfo;
import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.ReportPolicyConfigure;
import LogicLayer.LogicService;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.Util.CountDownTimer;
import LogicLayer.Util.SPUtils;
import LogicLayer.log.LogcatService;
import LogicLayer.services.ProductService;

import Repeater.NetStateReceiver;
import Repeater.SaveWifiInfoReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.receiver.OperateReceiver;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.socket.ApServer;
import com.android.turingcatlogic.socket.SocketServer;
import com.android.turingcatlogic.socket.UDPServer;
import com.android.turingcatlogic.third.ThirdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 控制器的Application（MobileApp之于手机）：按生产文件和已保存的配置建立CtrlDeviceInfo，
 * 以设备类型启动LogicService的控制器部分（0 家用控制器，默认；6 轻简可视；5 商用控制器，
 * 类型由生产文件的devType设定）。
 */
public class CtrlApp extends App {
    private static final String TAG = "CtrlApp";

    @Override
    protected void initLogicService() {
        //初始化红外数据库
        initIRDatabase();

        SignalManager mSignalMgr = SignalManager.instance();
        mSignalMgr.init(this);

        CtrlDeviceInfo ctrlDevInfo = new CtrlDeviceInfo(this);
        // Must run before logicService.init, which receives both this info and the returned type.
        // A missing or unreadable file gives type 0 and leaves the info as it was loaded.
        int deviceType = readProductFile(ctrlDevInfo);
        // 已添加的传感器
        ctrlDevInfo.setSensorDevInfoList(operate.queryAllSensorDevInfo());

        ProtocolInfo protocolInfo = new ProtocolInfo();
        // 上报策略配置
        ReportPolicyConfigure reportPolicyConfigure = new ReportPolicyConfigure(this);
        // LogicService服务初始化
        logicService = new LogicService();
        logicService.init(deviceType, ctrlDevInfo, reportPolicyConfigure, protocolInfo, this);

        // 第三方设备（设备SDK）
        ThirdManager.getInstance().getCooperative(1).init(this);
        // 生产测试监听
        ProductService.instance().start();
        LogcatService.getInstance().setContext(this);
        // 备份和恢复（设置会话的广播）
        IntentFilter operateFilter = new IntentFilter(OperateReceiver.ACTION_BACKUPDATA);
        operateFilter.addAction(OperateReceiver.ACTION_QUERYDATA);
        operateFilter.addAction(OperateReceiver.ACTION_SELECTDATA);
        registerReceiver(new OperateReceiver(), operateFilter);
        // Socket servers, the AP binding server, camera alarms and the defence receiver are set up
        // only when SystemSetting reports a controller type.
        if (SystemSetting.getInstance().isControllerType()) {
            // 旋钮的服务端
            SocketServer.getInstance().startServer();
            UDPServer.getInstance().init();
            // 还没有绑定账号时等手机的绑定向导
            if (TextUtils.isEmpty(SPUtils.getPrefString("username", ""))) {
                ApServer.start();
            }
            // 已添加的摄像头重新订阅移动侦测报警
            for (CameraConfigContent camera : operate.queryAllCameraConfig()) {
                OnvifDeviceUtil.addCameraAlarm(camera);
            }
            // 布防: 控制器的屏幕不在树里, 这里做它的事
            IntentFilter defenceFilter = new IntentFilter(LogicDef.ACTION_SWITCH_PROFILE_INFORM);
            defenceFilter.addAction(LogicDef.ACTION_DEFENCE_HINT);
            defenceFilter.addAction(LogicDef.ACTION_ENTER_DEFENCE);
            defenceFilter.addAction(LogicDef.ACTION_EXIT_DEFENCE);
            registerReceiver(defenceReceiver, defenceFilter);
        }
        // Uses the type from the product file, not SystemSetting, and only type 5 registers the
        // Wi-Fi state receivers.
        if (deviceType == 5) {
            // 中继的网络状态
            IntentFilter wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(new NetStateReceiver(), wifiFilter);
            registerReceiver(new SaveWifiInfoReceiver(), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    /** 布防前的60秒提醒, 同手机上的倒计时 */
    private final CountDownTimer defenceHint = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // This is the only action of the countdown, since ticks do nothing.
            enterDefence(true);
        }
    };

    /**
     * The filter admits four actions and three have their own case, so only ACTION_EXIT_DEFENCE
     * reaches the default, which cancels a pending hint countdown.
     */
    private final BroadcastReceiver defenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case LogicDef.ACTION_SWITCH_PROFILE_INFORM:
                    // 手机布防(5738)是全屋离家情景的特别切换: 提醒后布防
                    if (intent.getBooleanExtra(SituationControl.INTENT_IS_SPECIAL, false)
                            && intent.getIntExtra(SituationControl.INTENT_ROOM_ID, -1) == 0
                            && intent.getIntExtra(SituationControl.INTENT_TEMPLATE_ID, 0) == 3) {
                        intent2Defence(true);
                    }
                    break;
                case LogicDef.ACTION_DEFENCE_HINT:
                    defenceHint.start();
                    break;
                case LogicDef.ACTION_ENTER_DEFENCE:
                    saveDefenceStatus(true);
                    break;
                default:
                    defenceHint.cancel();
                    break;
            }
        }
    };

    @Override
    public void afterLogin() {
        // Binds the logged-in user through ApServer, the counterpart of ApServer.start in
        // initLogicService.
        ApServer.bindUser();
    }

    /**
     * 读生产时写入的设备文件（ProductService.writeProductFile：SN、hashSN、oemID、devType、model），
     * 更新设备信息；返回设备类型，文件没有时为0。
     */
    private int readProductFile(CtrlDeviceInfo ctrlDevInfo) {
        File file;
        // The stored hardware version picks the source before the file can update it. That model
        // reads a raw block device, and others read an XML file under the download cache
        // directory.
        if ("iTCMC20S".equals(ctrlDevInfo.getHardProductionVer())) {
            file = new File("/dev/block/mmcblk0p12");
        } else {
            file = new File(new File(Environment.getDownloadCacheDirectory(), "turingcat"), "CtrlDeviceInfoConfig.xml");
        }
        Map<String, String> values = new HashMap<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags that carry a name attribute become entries, and every other
                // event is skipped.
                if (event != XmlPullParser.START_TAG || parser.getAttributeValue(null, "name") == null) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                // An int element keeps its value attribute and any other element keeps its text.
                // So <int name="devType" value="5"/> stores "5" and <string name="SN">A1</string>
                // stores "A1". A repeated name keeps the last value, and child tags make nextText
                // throw.
                if ("int".equals(parser.getName())) {
                    values.put(name, parser.getAttributeValue(null, "value"));
                } else {
                    values.put(name, parser.nextText());
                }
            }
        } catch (Exception e) {
            // Any failure, even after partial parsing, discards everything read and leaves
            // ctrlDevInfo untouched.
            Logger.e(TAG, "no product file " + file + ": " + e);
            return 0;
        }
        String sn = values.get("SN");
        // An empty SN, or one equal to the stored SN, keeps the current identity.
        if (!TextUtils.isEmpty(sn) && !sn.equals(ctrlDevInfo.getDeviceSeriaNum())) {
            //SN变化时重置设备信息
            ctrlDevInfo.setStatus(1);
            // Status 1 and device ID 0 are set together with the new SN and hashSN, so the stored
            // identity is not reused for the new serial.
            ctrlDevInfo.setDeviceID(0);
            ctrlDevInfo.setDeviceSeriaNum(sn);
            ctrlDevInfo.setPrivateSN(values.get("hashSN"));
        }
        if (values.containsKey("oemID")) {
            ctrlDevInfo.setDevOEMID(Integer.parseInt(values.get("oemID")));
        }
        if (!TextUtils.isEmpty(values.get("model"))) {
            ctrlDevInfo.setHardProductionVer(values.get("model"));
        }
        // A file without a devType entry gives 0.
        return values.containsKey("devType") ? Integer.parseInt(values.get("devType")) : 0;
    }
}
