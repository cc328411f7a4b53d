/*
 * Runs the production-line test. A pool task listens on a UDP broadcast port, and when a JSON
 * packet carries cmd 1 it opens a TCP connection to the ip and port named in the packet. Over that
 * connection it first reports the device's IP, SN and OEM id, then reads newline-terminated JSON
 * commands in a loop. A SETSN command writes the SN, its hash, OEM id, type and model to a config
 * file, mirrors them into SystemSetting's device info, replies, and on success ends the process.
 * The other commands go to a CtrlSelfTester that is created once and reused across connections.
 */
package LogicLayer.services;

import Communication.ConstDef.ConstDef;
import Communication.Util.BytesUtil;

import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfoConfigure;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ConfigUtil;
import LogicLayer.selftest.CtrlSelfTester;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.branoro.msmartsdk.common.utils.SHA256Encoder;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Production_Test 生产测试单例
 */
public class ProductService {

    private static ProductService singleton;

    private ProductService(){}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ProductService instance(){
        if(singleton == null){
            singleton = new ProductService();
        }
        return singleton;
    }

    /**
     * Once its socket is open, the listener task never returns, so it holds one pool thread for
     * the life of the process.
     */
    public void start(){
        ThreadPoolManager.getInstance().addTask(productThread);
    }

    // ********** PRODUCE_TEST命令关键字

    // 生产机发送命令
    public static final int PRODUCE_CMD_DETECT = 1;        // 获取主机信息
    public static final int PRODUCE_CMD_SETSN  = 2;        // 设置SN码
    public static final int PRODUCE_CMD_TEST_ALL = 3;      // 发送所有待检测字段
    public static final int PRODUCE_CMD_TEST_RF433 = 4;    // 测试RF433接收模块
    public static final int PRODUCE_CMD_TEST_BIND_SENSOR = 5;  //开始绑定
    public static final int PRODUCE_CMD_TEST_STOP = 6;     //测试停止
    public static final int PRODUCE_CMD_TEST_BEGIN = 7;     // 测试开始
    //主机回复
    public static final int PRODUCE_CMD_DETECT_ACK = 4001;
    public static final int PRODUCE_CMD_SETSN_ACK = 4002;
    public static final int PRODUCE_CMD_TEST_ALL_ACK = 4003;
    public static final int PRODUCE_CMD_TEST_RF433_ACK = 4004;
    public static final int PRODUCE_CMD_TEST_BIND_SENSOR_ACK = 4005;
    public static final int PRODUCE_CMD_TEST_STOP_ACK = 4006;
    public static final int PRODUCE_CMD_TEST_BEGIN_ACK = 4007;
    /** 生产测试接收SN时，SN为空 */
    public static final int ERR_NULL_SN = -7;

    /**
     * Returned by writeProductFile when the cache directory cannot be created or the config commit
     * fails.
     */
    public static final int ERR_NULL_FILE_OPT = -8;

    /**
     * Created on the first test command and kept for later connections. It is stopped at the start
     * of each new connection and on PRODUCE_CMD_TEST_STOP.
     */
    CtrlSelfTester ctrlSelfTester = null;

    /** 生产测试线程 */
    Runnable productThread = new Runnable() {
        @Override
        public void run() {
            listenUDPSocket(ConstDef.PRODUCT_BROUDCAST_PORT);
        }
    };

    /**
     * Lets other code end a running self-test. It does nothing before the first test command has
     * created the tester.
     */
    public void stopCurrentTest(){
        if(ctrlSelfTester != null){
            ctrlSelfTester.stopTest();
        }
    }

    /**
     * 监听UDP socket
     */
    private void listenUDPSocket(final int port){
        // One 1024-byte buffer is reused for every datagram, so each JSON request must fit within
        // it.
        byte[] buf = new byte[1024];
        DatagramSocket ds;
        try {
            // If the port cannot be bound, the listener gives up and never retries.
            ds = new DatagramSocket(port);
        } catch(SocketException e){
            e.printStackTrace();
            return;
        }
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        System.out.println("监听广播端口打开：");
        while(true){
            Socket sock = null;
            try{
                // 接收广播
                ds.receive(dp);
                // Decodes only the received bytes, using the platform default charset.
                String strRcv = new String(buf, dp.getOffset(), dp.getLength());
                JSONObject json = new JSONObject(strRcv);
                final int producePort = json.getInt("port");
                final String produceIP = json.getString("ip");
                int nCmd = json.getInt("cmd");
                // Value 1 is PRODUCE_CMD_DETECT; other cmd values in a broadcast are ignored.
                // handleTcpConnect blocks this loop, so no new broadcast is read until that
                // session ends.
                if(nCmd == 1){
                    sock = connectTOProductServer(produceIP, producePort);
                    if(sock != null){
                        handleTcpConnect(sock);
                    }
                }

            } catch (IOException | JSONException e) {
                // Any network or JSON failure, including one thrown from inside the TCP session,
                // turns test mode off and closes the session socket. The loop then waits for the
                // next broadcast.
                e.printStackTrace();
                SystemSetting.getInstance().setTestMode(false);
                if(sock != null) {
                    try {
                        sock.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted sleep before exit is only logged, and listening carries on.
                e.printStackTrace();
            }
        }
    }

    /**
     * TCP 处理函数
     */
    private void handleTcpConnect(Socket sock)
            throws IOException, JSONException, InterruptedException {
        // Stops a test left running by an earlier connection before this session starts.
        if(ctrlSelfTester != null){
            ctrlSelfTester.stopTest();
        }

        if(sock != null){
            // 上报主机信息
            writeCtrlInfo(sock);
            // After the info record is sent, each pass handles one newline-terminated command. A
            // null read, meaning end of stream, an error or no newline within 2048 bytes, closes
            // the socket and ends the session.
            while(true) {
                String strContent = readProductSNCode(sock);
                if(strContent != null){
                    JSONObject jsonSN = new JSONObject(strContent);
                    int snCmd = jsonSN.getInt("cmd");
                    // SETSN ends the session: the socket is closed after the reply. On failure,
                    // the next read on the closed socket throws inside readProductSNCode, which
                    // returns null, so the loop exits.
                    if(snCmd == PRODUCE_CMD_SETSN){
                        String sn = jsonSN.getString("SN");
                        String hashSN = getHashSN(sn);
                        int deviceType = jsonSN.optInt("type", -1);
                        String devModel = jsonSN.optString("model");
                        int oemID = jsonSN.optInt("oemID", 0);
                        // 写生产SN码到文件
                        int nRet = writeProductFile(sn, hashSN, oemID, deviceType, devModel);
                        writeProductResult(sock, nRet, sn);
                        sock.close();
                        // 写入成功后退出进程
                        if (nRet == 0) {
                            // System.exit ends the whole app process, not just this thread.
                            Thread.sleep(1l);
                            System.exit(0);
                        }
                    }else{
                        if(ctrlSelfTester == null){
                            ctrlSelfTester = new CtrlSelfTester();
                        }
                        // Test commands other than stop keep the connection open and loop for the
                        // next line; unknown cmd values are ignored.
                        switch(snCmd){
                            case PRODUCE_CMD_TEST_ALL:{
                                ctrlSelfTester.beginCtrlTest(sock);
                                break;
                            }
                            case PRODUCE_CMD_TEST_RF433:{
                                ctrlSelfTester.testRF433(sock);
                                break;
                            }
                            case PRODUCE_CMD_TEST_BIND_SENSOR:{
                                ctrlSelfTester.bindSensor(sock);
                                break;
                            }
                            // Stop closes the socket and returns, freeing the UDP loop to accept a
                            // new broadcast.
                            case PRODUCE_CMD_TEST_STOP:{
                                ctrlSelfTester.stopTest();
                                Intent stopintent = new Intent();
                                stopintent.setAction("com.turingcat.controller.selftest.stoptest");
                                App.context.sendBroadcast(stopintent);
                                sock.close();
                                return;
                            }
                            case PRODUCE_CMD_TEST_BEGIN:{
                                Intent intent = new Intent();
                                intent.setAction("com.turingcat.controller.selftest.starttest");
                                App.context.sendBroadcast(intent);
                                break;
                            }
                        }
                    }
                } else {
                    sock.close();
                    return;
                }
            }
        }
    }

    /**
     * 连接到产测服务器
     */
    private Socket connectTOProductServer(String ip, int port){
        Socket sock = null;
        try {
            sock = new Socket(ip, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sock;
    }

    /**
     * 发送主机信息
     */
    private void writeCtrlInfo(final Socket sock){
        // Failures here are only logged, so the session goes on to read commands even if the info
        // record was not sent.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd",PRODUCE_CMD_DETECT_ACK);
            // 获取IP地址
            json.put("ip", sock.getLocalAddress().getHostAddress());

            // 获取生产SN码
            CtrlDeviceInfoConfigure ctrlDeviceInfoConfigure = new CtrlDeviceInfoConfigure(App.context);
            // The SN and OEM id are read through a new CtrlDeviceInfoConfigure rather than
            // SystemSetting's in-memory device info.
            String SN = ctrlDeviceInfoConfigure.getSN();
            json.put("sn",SN);

            //oemID
            int oemID = ctrlDeviceInfoConfigure.getOEMID();
            json.put("oem", oemID);
            sock.getOutputStream().write(BytesUtil.getBytes(json.toString(), "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读SN码，读到以换行结尾的内容为止
     */
    private String readProductSNCode(Socket sock) {
        // Reads at most nHeadLen + nContentLen, which is 2048 bytes of the 4096-byte buffer. It
        // stops once a read leaves 0x0A as the last byte received, and that newline stays in the
        // returned string. For example, reads of 10 and then 5 bytes, the fifth ending in a
        // newline, give pos 15 and a 15-byte string. Returns null on end of stream, on an
        // IOException, or when 2048 bytes arrive without ending in a newline.
        String content = null;
        int bufLen = 4096;
        int nHeadLen = 0;
        int nContentLen = 2048;
        int nRcvSize = 0;
        byte[] buffer = new byte[bufLen];
        int pos = 0;
        while(pos < nHeadLen + nContentLen){
            try {
                nRcvSize = sock.getInputStream().read(buffer, pos, nHeadLen + nContentLen - pos);
                if(nRcvSize < 0) {
                    return content;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return content;
            }
            pos += nRcvSize;
            if (pos > 0 && buffer[pos - 1] == 0x0A) {
                content = new String(buffer, 0, pos);
                break;
            }
        }
        return content;
    }

    /**
     * 向生产上位机发xml配置结果
     */
    private void writeProductResult(Socket sock, int result, String sn){
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", result);
            json.put("cmd",PRODUCE_CMD_SETSN_ACK);
            json.put("sn", sn);
            // Encoded with the platform default charset, whereas writeCtrlInfo passes utf-8.
            sock.getOutputStream().write(json.toString().getBytes());
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写SN号到device文件
     */
    private int writeProductFile(String strSN, String strHashSN, int oemID, int devType, String devModel){
        // Result codes: 0 after a successful commit, ERR_NULL_SN (-7) for an empty SN, and
        // ERR_NULL_FILE_OPT (-8) if the directory cannot be made or the commit fails.
        int result = ERR_NULL_FILE_OPT;
        if(strSN.isEmpty()){
            // SN码为空
            result = ERR_NULL_SN;
        }else{
            // 保存SN到文件中
            String filePath = "";
            // That hardware version keeps its config at a raw block-device path; every other
            // version uses an XML file in a subdirectory of the download cache directory.
            if (SystemSetting.getInstance().getCtrlDeviceInfo().getHardProductionVer().equals("iTCMC20S")) {
                // iTCMC20S机型，SN保存到块设备分区中
                filePath = "/dev/block/mmcblk0p12";
            } else {
                File fileCache = Environment.getDownloadCacheDirectory();
                File fileCache2 = new File(fileCache, "turingcat");
                if(fileCache2.exists() || fileCache2.mkdir()){
                    filePath = fileCache2.getPath() + "/CtrlDeviceInfoConfig.xml";
                }else {
                    return result;
                }
            }

            ConfigUtil configUtil = new ConfigUtil(App.context);
            configUtil.setPath(filePath);
            configUtil.putString("SN", strSN);
            configUtil.putString("hashSN", strHashSN);
            configUtil.putInt("oemID", oemID);
            //设定类型正确才保存
            if (devType > 0) {
                configUtil.putInt("devType", devType);
            }
            if (!TextUtils.isEmpty(devModel)) {
                configUtil.putString("model", devModel);
            }
            // Memory is updated only after the file write succeeds, so a failed commit leaves
            // SystemSetting unchanged.
            if (configUtil.commit()) {
                // 同步更新内存中的设备信息
                CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                //SN变化时重置设备信息
                if (!ctrlDeviceInfo.getDeviceSeriaNum().equals(strSN)) {
                    // A new SN resets status to 1 and device id to 0 and replaces both SN values.
                    // Rewriting the same SN keeps them, while the OEM id and a non-empty model
                    // below are applied either way.
                    ctrlDeviceInfo.setStatus(1);
                    ctrlDeviceInfo.setDeviceID(0);
                    ctrlDeviceInfo.setDeviceSeriaNum(strSN);
                    ctrlDeviceInfo.setPrivateSN(strHashSN);
                }
                ctrlDeviceInfo.setDevOEMID(oemID);
                if (!TextUtils.isEmpty(devModel)) {
                    ctrlDeviceInfo.setHardProductionVer(devModel);
                }
                result = 0;
            }
        }
        return result;
    }
    /**
     * Hashes the SN with a fixed prefix and its first three characters appended. For SN "AB12345"
     * the input is "ctrldevsnAB12345AB1"; an SN shorter than three characters appends all of
     * itself.
     */
    private String getHashSN(String SN) {
        String devSN = "ctrldevsn" + SN + SN.substring(0, Math.min(3, SN.length()));
        return SHA256Encoder.encode(devSN);
    }
}
