/*
 * Runs the controller's factory self-test over a socket supplied by the caller and writes JSON
 * results back on it, each message ending with two newlines. beginCtrlTest fills the pending test
 * list and starts a pool thread. Once a second, that thread reports static checks (ethernet,
 * Wi-Fi, NFC, TF card) and drops the ones that pass. The ASK items only trigger send/receive
 * probes and are removed when the broadcast receiver hears a confirmation, so the list is guarded
 * by this object's lock. stopTest closes the socket, leaves test mode and restores the LED state
 * saved at the start.
 */
package LogicLayer.selftest;

import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.SettingManager.server.NFCHandler;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.SensorSendTester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.nfc.NfcAdapter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.WifiUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CtrlSelfTester implements SensorSendTester.ISensorSendTesterListener {

    /**
     * Shared by the poll thread, the broadcast receiver and the listener callback. It is set by
     * beginCtrlTest, testRF433 and bindSensor, and cleared by stopTest.
     */
    public Socket socket = null;
    SensorSendTester sensorSendTester = null;
    /**
     * The poll loop checks this once per pass, so stopTest ends it after the current pass at the
     * latest.
     */
    boolean bStarted = false;

    /**
     * Pending test IDs; the poll thread and the receiver both remove from it while holding the
     * CtrlSelfTester lock.
     */
    List<Integer> testItem = new LinkedList<>();
    /**
     * Poll pass counter. Its parity decides which ASK probe getStaticTestInfo sends.
     */
    int testCount = 0;
    //自测前的ledState,结束后恢复
    LedState ledState;
    /**
     * Sensor record used by bindSensor, NFC read handling, testRF433 and stopTest. Its SN has to
     * be filled before RF433 testing does anything.
     */
    SensorApplianceContent appliance = new SensorApplianceContent();

    /**
     * Registers the broadcast receiver with App.context as soon as an instance is created.
     */
    public CtrlSelfTester() {

        initBroadcastReceiver();
    }

    /**
     * Resets the pass counter and the pending list. The reset, NFC-read and RF433 tests are not in
     * this list; they are reported through separate paths.
     */
    private void initTestItem() {
        testCount = 0;
        testItem.clear();
        testItem.add(SelfTestDef.TEST_ETHNET);
        testItem.add(SelfTestDef.TEST_WIFI);
        testItem.add(SelfTestDef.TEST_NFC);
        testItem.add(SelfTestDef.TEST_TF);
        testItem.add(SelfTestDef.TEST_ASK_315);
        testItem.add(SelfTestDef.TEST_ASK_433);
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.turingcat.controller.testersendrcv");
        filter.addAction(SelfTestDef.ACTION_SELFTEST_RESETKEY);
        filter.addAction(SelfTestDef.ACTION_SELFTEST_NFC_READ);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.turingcat.controller.testersendrcv")) {
                    if (socket != null) {
                        int type = intent.getIntExtra("signalType", 4);
                        intent.getBooleanExtra("result", false);
                        intent.getStringExtra("mac");
                        // signalType 4, which is also the default when the extra is absent,
                        // confirms the 315 test; any other value confirms the 433 test.
                        int testCode = (type == 4) ? SelfTestDef.TEST_ASK_315 : SelfTestDef.TEST_ASK_433;
                        sendResultBack(socket, testCode, SelfTestDef.RESULT_SUCCESS, "");
                        synchronized (CtrlSelfTester.this) {
                            // The cast to Integer makes this remove(Object) by value; an int
                            // argument would call remove(int) and treat the code as a list index.
                            testItem.remove((Integer) testCode);
                        }
                    }
                } else if (action.equals(SelfTestDef.ACTION_SELFTEST_RESETKEY)) {
                    if (socket != null) {
                        int keyID = intent.getIntExtra("key", 0);
                        // Only key code 131 is reported as a reset-key success; other keys are
                        // ignored.
                        if (131 == keyID) {
                            sendResultBack(socket, SelfTestDef.TEST_RESET, SelfTestDef.RESULT_SUCCESS, "");
                        }
                    }
                } else if (action.equals(SelfTestDef.ACTION_SELFTEST_NFC_READ)) {
                    // Reads the field once so a concurrent stopTest setting it to null cannot
                    // cause a null dereference between the check and the writes.
                    final Socket sock = socket;
                    if (sock != null) {
                        SensorDevInfo sensorDevInfo = new SensorDevInfo();
                        sensorDevInfo.setSN(appliance.SN);
                        // Registers a sensor with the appliance's SN on the controller, then
                        // answers with cmd 4005 carrying that SN.
                        SystemSetting.getInstance().getCtrlDeviceInfo().addSensorDevInfo(sensorDevInfo);
                        JSONObject json = new JSONObject();
                        json.put("cmd", 4005);
                        json.put("param", appliance.SN);
                        json.put("errorCode", 0);
                        try {
                            String jsonString = json.toString() + "\n\n";
                            sock.getOutputStream().write(jsonString.getBytes());
                            sock.getOutputStream().flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        App.context.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Wraps one result in a one-element testInfo array under cmd 4003, the same shape the poll
     * loop uses for batched results.
     */
    private void sendResultBack(final Socket sock, int testID, int result, String param) {
        SelfTestInfo selfTestInfo = new SelfTestInfo();
        selfTestInfo.type = testID;
        selfTestInfo.result = result;
        selfTestInfo.param = param;
        JSONArray jsonInfos = new JSONArray();
        jsonInfos.add(selfTestInfo);
        JSONObject json = new JSONObject();
        json.put("cmd", 4003);
        json.put("testInfo", jsonInfos);
        json.put("errorCode", 0);
        try {
            String jsonString = json.toString() + "\n\n";
            sock.getOutputStream().write(jsonString.getBytes());
            sock.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets bStarted first so the poll loop stops, then removes the test sensor and turns test mode
     * off. When a socket was open, the caller blocks for 1.5 s after closing it.
     */
    public void stopTest() {
        bStarted = false;
        SystemSetting.getInstance().getCtrlDeviceInfo().removeSensorDevInfo((short) appliance.sensorApplianceId);
        SystemSetting.getInstance().setTestMode(false);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //停止433发送测试
        if (sensorSendTester != null) {
            this.sensorSendTester.stopTest();
        }
        // ledState is only set by beginCtrlTest, so the LED is restored only if a controller test
        // was begun.
        if (ledState != null) {
            //停止自测模式led
            LedController.getInstance().stopState(LedState.NOT_BINDED);
            LedController.getInstance().startState(ledState);
        }
    }

    /**
     * The LED state in effect now is saved and replaced by NOT_BINDED until stopTest. The poll
     * loop writes to sock directly, not to the field, so later socket changes do not redirect it.
     */
    public void beginCtrlTest(final Socket sock) {
        synchronized (this) {
            initTestItem();
        }
        bStarted = true;
        SystemSetting.getInstance().setTestMode(true);
        this.socket = sock;
        ledState = LedController.getInstance().getCurrentState();
        LedController.getInstance().stopState(ledState);
        LedController.getInstance().startState(LedState.NOT_BINDED);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Each pass collects non-null results under the lock and writes them outside it.
                // Failed items stay pending and are checked again a second later.
                while (bStarted) {
                    List<SelfTestInfo> infoList = new ArrayList<>();
                    synchronized (CtrlSelfTester.this) {
                        Iterator<Integer> itr = testItem.iterator();
                        while (itr.hasNext()) {
                            int testID = itr.next();
                            SelfTestInfo selfTestInfo = getStaticTestInfo(testID);
                            if (selfTestInfo != null) {
                                infoList.add(selfTestInfo);
                                // A passed item is removed through the iterator, which is safe
                                // during iteration, and is not reported again.
                                if (selfTestInfo.result == SelfTestDef.RESULT_SUCCESS) {
                                    itr.remove();
                                }
                            }
                        }
                    }
                    if (!infoList.isEmpty()) {
                        JSONArray jsonInfos = new JSONArray();
                        for (SelfTestInfo aInfo : infoList) {
                            jsonInfos.add(aInfo);
                        }
                        JSONObject json = new JSONObject();
                        json.put("cmd", 4003);
                        json.put("testInfo", jsonInfos);
                        json.put("errorCode", 0);
                        try {
                            String jsonString = json.toString() + "\n\n";
                            sock.getOutputStream().write(jsonString.getBytes());
                            sock.getOutputStream().flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Counted even for passes with nothing to send, so the ASK 315 and 433 probes
                    // keep alternating.
                    testCount++;
                    // The loop ends early only when every item, including both ASK items removed
                    // by the receiver, has been cleared.
                    if (testItem.isEmpty()) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //测试433发送
    public void testRF433(Socket sock) {
        // Does nothing unless appliance.SN is set. The tester is created once and reused, and its
        // results arrive through handleTestData.
        this.socket = sock;
        if (appliance.SN != null) {
            if (sensorSendTester == null) {
                sensorSendTester = new SensorSendTester();
            }
            sensorSendTester.setListener(this);
            //发送100次
            sensorSendTester.testTranspond(BytesUtil.macString2Byte(appliance.SN), 100);
        }
    }

    /**
     * Returns a result for NFC, ethernet, Wi-Fi and TF. For the ASK codes it may only fire a
     * probe, and it returns null for those and for unknown types, which the poll loop skips.
     */
    public SelfTestInfo getStaticTestInfo(int testType) {
        SelfTestInfo testInfo;
        switch (testType) {
            case SelfTestDef.TEST_NFC: {
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(App.context);
                testInfo = new SelfTestInfo();
                testInfo.type = testType;
                // Passes when the platform returns any NFC adapter; whether it is enabled is not
                // checked.
                testInfo.result = (nfcAdapter != null) ? SelfTestDef.RESULT_SUCCESS : SelfTestDef.RESULT_FAILED;
                testInfo.param = "";
                return testInfo;
            }
            case SelfTestDef.TEST_ETHNET: {
                String ethIP = WifiUtil.getLocalIp();
                testInfo = new SelfTestInfo();
                testInfo.type = testType;
                // Passes on any non-empty local IP, which is sent as the param.
                testInfo.result = (!TextUtils.isEmpty(ethIP)) ? SelfTestDef.RESULT_SUCCESS : SelfTestDef.RESULT_FAILED;
                testInfo.param = ethIP;
            }
            return testInfo;
            case SelfTestDef.TEST_WIFI: {
                // Passes when a latest scan result exists; the param holds its SSID and level.
                ScanResult scanResult = WifiUtil.getLatestWIFIScanResult(App.context);
                testInfo = new SelfTestInfo();
                testInfo.type = testType;
                if (null == scanResult) {
                    testInfo.result = SelfTestDef.RESULT_FAILED;
                    testInfo.param = "";
                } else {
                    testInfo.result = SelfTestDef.RESULT_SUCCESS;
                    testInfo.param = scanResult.SSID + " 强度" + scanResult.level;
                }
            }
            return testInfo;
            case SelfTestDef.TEST_TF: {
                testInfo = new SelfTestInfo();
                testInfo.type = testType;
                testInfo.result = (isExistTF()) ? SelfTestDef.RESULT_SUCCESS : SelfTestDef.RESULT_FAILED;
                testInfo.param = "";
            }
            return testInfo;
            case SelfTestDef.TEST_ASK_315: {
                // Pass 0 sends the 315 probe with argument 3, pass 1 the 433 probe with argument
                // 5, and so on, so each band is probed every other second.
                if (testCount % 2 == 0) {
                    CmdInterface.instance().testASKSendRcv(3);
                }
            }
            break;
            case SelfTestDef.TEST_ASK_433: {
                if (testCount % 2 == 1) {
                    CmdInterface.instance().testASKSendRcv(5);
                }
            }
            break;
            default:
                break;
        }
        return null;
    }

    /**
     * Sends one RF433 progress record as cmd 4004. For example, testTimes 100 and recvTimes 97
     * differ by 3, which is below 5, so the result is success. recvTimes 90 gives 10, so the
     * result is RESULT_DEFAULT.
     */
    @Override
    public void handleTestData(int sequence, int recvTimes, int testTimes) {
        final Socket sock = socket;
        if (sock == null) {
            return;
        }
        try {
            SelfTestInfo testInfo = new SelfTestInfo();
            testInfo.type = SelfTestDef.TEST_RF433;
            //测试次数减去接收次数小于5则成功,否则为默认结果
            if ((testTimes - recvTimes) < 5) {
                testInfo.result = SelfTestDef.RESULT_SUCCESS;
            } else {
                testInfo.result = SelfTestDef.RESULT_DEFAULT;
            }
            // The param shows received count and sequence, such as (97:12).
            testInfo.param = "(" + recvTimes + ":" + sequence + ")";
            // The object's fields become the JSON keys, with cmd added alongside them.
            JSONObject json = (JSONObject) JSON.toJSON(testInfo);
            json.put("cmd", 4004);
            String jsonString = json.toString() + "\n\n";
            sock.getOutputStream().write(jsonString.getBytes());
            sock.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isExistTF() {
        // Boards whose hardware version contains iTCMC20S check a different mount point.
        String filePath = SelfTestDef.EXTERNFIELPATH;
        if (SystemSetting.getInstance().getCtrlDeviceInfo().getHardProductionVer().
                contains("iTCMC20S")) {
            filePath = SelfTestDef.EXTERNFIELPATH_A33;
        }
        File tffile = new File(filePath);
        if (tffile.exists()) {
            File[] files = tffile.listFiles();
            if (null != files) {
                // Requires the path to exist and to be listable; listFiles returns null for a
                // non-directory.
                if (tffile.length() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts the controller in test mode and starts NFC data exchange for a multi-sensor appliance.
     * The NFC-read broadcast then registers the SN and reports it on this socket.
     */
    public void bindSensor(Socket socket) {
        this.socket = socket;
        appliance.type = SensorTypeDef.SENSOR_DEV_MULTI;
        SystemSetting.getInstance().setTestMode(true);
        NFCHandler.instance().startNFCDataIO(appliance, 0);
    }
}
