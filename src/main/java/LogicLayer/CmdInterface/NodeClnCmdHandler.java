/*
 * Turns JSON acknowledgements from a control node into local updates and follow-up commands.
 * handleCallBack routes each command code to a handler. A valid bind ack stores the node and
 * starts a login, and the login ack updates the stored node and the reconnect policy, then queues
 * background sensor version queries and first-login setup. A version ack stores the reported
 * versions and asks the node to download any component the local side holds newer, and the node's
 * download ack makes this side stream the file over a fresh socket. The on* hooks are protected so
 * subclasses can react to each result.
 */
package LogicLayer.CmdInterface;

import Communication.CommunicationService;
import Communication.JsonProtocol.NodeCmdDef;
import Communication.Util.BytesUtil;
import Communication.communit.Client.CommandMng;
import Communication.communit.Client.ConnectMng;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.CtrlNode.NodeClnConnectPolicy;
import LogicLayer.CtrlNode.domain.NodeLoginAck;
import LogicLayer.DataReport.Device485Controller;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.CtrlVersionInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.FileTransfer.FileTransferHandler;
import LogicLayer.FileTransfer.IFileTrasferCallback;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.RepeaterJSUpdate;
import LogicLayer.UpdateManager.RepeaterUpdate;
import LogicLayer.UpdateManager.SensorUpdateHandler;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.UpdateManager.VersionInfo;
import LogicLayer.services.SensorModeSetSyncTask;
import LogicLayer.services.SyncTaskService;

import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.example.ryanlee.logiclayer.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NodeClnCmdHandler extends ICallBackHandler
{
    //登录返回-300006时用于清除该节点IP
    private int mNodeId = -1;

    public NodeClnCmdHandler()
    {
    }

    /**
     * The stored id is used only on the -300006 login result; the no-arg constructor keeps -1, so
     * that path then passes -1 to updateNodeIp.
     */
    public NodeClnCmdHandler(int nodeId)
    {
        mNodeId = nodeId;
    }

    @Override
    public boolean handleCallBack(short cmd, JSONObject callbackParam)
    {
        if(callbackParam == null)
            return false;

        Logger.d("nodecln handle callback for cmd: " + cmd);
        switch(cmd)
        {
            case NodeCmdDef.CMD_NODE_LOGIN_ACK:
            {
                handleNodeLoginAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_BIND_ACK:
            {
                handleNodeBindAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_ADD_SENSOR_ACK:
            {
                handleAddSensorAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_DELETE_SENSOR_ACK:
            {
                handleDeleteSensorAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_MODIFY_SENSOR_ACK:
            {
                handleModifySensorAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_CHANGE_NAME_ACK:
            {
                handleChangeNodeNameAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_SENSOR_OPERATE_ACK:
            {
                handleSensorOperateAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_UNBIND_REQ_ACK:
            {
                handleUnbindAck(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_FILE_DOWNLAOD_ACK:
            {
                handleResponseFileDownload(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_GET_VERSION_ACK:
            {
                handleResponseVersion(callbackParam);
                break;
            }
            case NodeCmdDef.CMD_NODE_CHANGE_CTRL_ACK:
            {
                handleChangeCtrlAck(callbackParam);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * A missing or non-positive deviceID is reported to the hook as null, so overriding hooks need
     * only check for null. The base hook does nothing.
     */
    private void handleChangeCtrlAck(JSONObject ctrlNode)
    {
        if(ctrlNode == null)
        {
            onHandleChangeCtrlAck(null);
            return;
        }

        CtrlNodeContent nodeInfo = new CtrlNodeContent(ctrlNode);
        if(nodeInfo.deviceID <= 0)
        {
            onHandleChangeCtrlAck(null);
            return;
        }

        onHandleChangeCtrlAck(nodeInfo);
    }

    /**
     * Same validation as the change-ctrl ack; the name is set before the hook so the record
     * written by onHandleBindAck already carries a name.
     */
    void handleNodeBindAck(final JSONObject ctrlNode)
    {
        if(ctrlNode == null)
        {
            onHandleBindAck(null);
            return;
        }

        CtrlNodeContent nodeInfo = new CtrlNodeContent(ctrlNode);
        if(nodeInfo.deviceID <= 0)
        {
            onHandleBindAck(null);
            return;
        }

        setNodeName(nodeInfo);
        onHandleBindAck(nodeInfo);
    }

    protected void setNodeName(CtrlNodeContent node)
    {
        setUniqueName(node);
    }

    /**
     * Persists the bound node first, then logs in with its deviceID and serial, passing this
     * handler so the login ack comes back through handleCallBack here.
     */
    protected void onHandleBindAck(CtrlNodeContent result)
    {
        if(result != null)
        {
            DatabaseOperate.instance().updateCtrlNode(result);
            NodeClnCmdInterface.instance().nodeLogin(result.deviceID, result.deviceSN, this);
        }
    }

    protected void onHandleChangeCtrlAck(CtrlNodeContent result)
    {

    }


    /*****************
     * Handles the node login ack: updates the local node info (frequency spot, mac, ip),
     * the reconnect policy, and initializes the sensors bound to this node.
     * @param response
     */
    void handleNodeLoginAck(JSONObject response)
    {
        // An ack without errorCode is treated as a failure with code -1, which matches no special
        // case in onHandleLoginAck.
        if(response.has("errorCode") == false)
        {
            onHandleLoginAck(-1, null);
            return;
        }
        int nRet = response.optInt("errorCode", -1);
        if(nRet == 0)
        {
            final NodeLoginAck result = new NodeLoginAck(response);
            // The node must already be stored locally; otherwise the hook receives the success
            // code with a null node and nothing is persisted or scheduled.
            CtrlNodeContent nodeLocal = DatabaseOperate.instance().queryCtrlNode(result.nodeID);
            if (nodeLocal == null)
            {
                onHandleLoginAck(nRet, null);
                return;
            }
            nodeLocal.frequenceSpot = result.frequenSpot;
            nodeLocal.mac = result.macAddress;
            CommandMng cmdMng = CommunicationService.getInstance().getCmdMng();
            // The IP is taken from the live TCP connection of this node's client; with no
            // connection the stored IP is kept.
            int clientId = CtrlNodeClientMng.instance().getClientID(nodeLocal.deviceID);
            ConnectMng.ConnInfo connInfo = cmdMng.getTCPSocketConnInfo(clientId);
            if(connInfo != null)
                nodeLocal.deviceIP = connInfo.m_Netsock.getInetAddress().getHostAddress();

            //设置重连使用服务器分配的设备id
            int nClientID = CtrlNodeClientMng.instance().getClientID(nodeLocal.deviceID);
            // Only a positive client id gets the new connect policy, built from the node's serial.
            if(nClientID > 0)
            {
                cmdMng.updateConnectPolicy(nClientID, new NodeClnConnectPolicy(nodeLocal.deviceSN, true));
            }

            // The node record is persisted by the hook before the background task starts, so the
            // task sees the updated frequency spot, mac and IP.
            onHandleLoginAck(nRet, nodeLocal);

            final int nodeDeviceID = nodeLocal.deviceID;
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The first-login flag is read before setNodeLoginStatus records this login,
                    // so it reflects the node's state before this ack.
                    boolean bFirstLogin = CtrlNodeClientMng.instance().isNodeFirstLogin(nodeDeviceID);
                    CtrlNodeClientMng.instance().setNodeLoginStatus(nodeDeviceID);

                    Map<String, SensorDevInfo> addDevMap = SystemSetting.getInstance().getCtrlDeviceInfo().getRealSensorDevInfoByBindNodeID(nodeDeviceID);
                    // Every sensor bound to this node gets a version query; the initialization
                    // below runs only on first login.
                    for (Map.Entry<String, SensorDevInfo> entry : addDevMap.entrySet()) {
                        SensorDevInfo devInfo = entry.getValue();
                        //请求设备版本号
                        CmdInterface.instance().querySensorVersion(nodeDeviceID, devInfo.getMacAddress());

                        if(bFirstLogin) {
                            //首次登录设备初始化
                            if (devInfo.sensorType == SensorTypeDef.SENSOR_DEV_MULTI || devInfo.sensorType == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
                                SensorModeSetSyncTask
                                        syncTask = new SensorModeSetSyncTask(nodeDeviceID, devInfo.getMacAddress(),
                                        (byte) 1, (byte) 0);
                                SyncTaskService.instance().addSyncTask(syncTask);
                            }
                            else if(Device485Controller.is485Device(devInfo.getSensorType())) { //485设备，首次登陆必须初始化
                                Device485Controller.initAfterLogin(devInfo.getSensorType(), nodeDeviceID, devInfo.getMacAddress());
                            }

                        }
                    }

                }
            });

        }
        else
        {
            onHandleLoginAck(nRet, null);
        }
    }

    /**
     * Example: nResult -300006 clears the IP of mNodeId and, because the failure path passes a
     * null node, writes nothing to the database; on success (0) only the node record is written.
     */
    protected void onHandleLoginAck(int nResult, CtrlNodeContent nodeInfo)
    {
        if(nResult == -300006)
        {
            CtrlNodeClientMng.instance().updateNodeIp(mNodeId, null);
        }

        if(nodeInfo != null)
        {
            DatabaseOperate.instance().updateCtrlNode(nodeInfo);
        }

    }


    /**
     * Reads the result code and passes it to the hook, which does nothing here.
     */
    private void handleUnbindAck(JSONObject response)
    {
        int nRet = getErrorCode(response);
        onHandleUnbindAck(nRet);
    }

    protected void onHandleUnbindAck(int nResult)
    {

    }



    void handleAddSensorAck(JSONObject response)
    {
        handleCommonAck(response, "handleAddSensorAck");
    }


    void handleDeleteSensorAck(JSONObject response)
    {
        handleCommonAck(response, "handleDeleteSensorAck");
    }

    void handleModifySensorAck(JSONObject response)
    {
        handleCommonAck(response, "handleModifySensorAck");
    }

    void handleSensorOperateAck(JSONObject response)
    {
        handleCommonAck(response, "handleSensorOperateAck");
    }

    void handleChangeNodeNameAck(JSONObject response)
    {
        handleCommonAck(response, "handleChangeNodeNameAck");
    }

    /**
     * Only logs failures. An ack without errorCode counts as success and stays silent, and a
     * non-numeric errorCode makes getInt throw, which only prints the stack trace.
     */
    void handleCommonAck(JSONObject response, String strPrint)
    {
        try
        {
            int nRet = 0;
            if(response.has("errorCode") == true)
            {
                nRet = response.getInt("errorCode");
                if( nRet == 0 )
                    return;
                else
                    Logger.d(strPrint + " failed " + nRet);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects the node to exist in the database. If the soft, system, node-JS or aerial version
     * differs from the stored one, it overwrites all four, derives hardVersion, saves the node and
     * reports a single version entry with type 3 to the server; otherwise nothing is written or
     * sent.
     */
    public void updateNodeVer(int nodeDevID, String strSystemVer, String strSoftVer, String nodeJsVersion, String aerialVersion){
        // An empty soft version counts as 0; e.g. "12" becomes 12, and a non-numeric string
        // throws.
        int nSoftVer = TextUtils.isEmpty(strSoftVer) ? 0 : Integer.parseInt(strSoftVer);
        CtrlNodeContent nodeContent =  DatabaseOperate.instance().queryCtrlNode(nodeDevID);
        // A null stored node version is compared as an empty string, so an empty reported version
        // then counts as unchanged.
        String nodeVersion = nodeContent.nodeVersion == null ? "" : nodeContent.nodeVersion;

        //判断是否有版本更新，有则更新并保存,发给服务器
        if (nodeContent.softVersion != nSoftVer
                || !nodeContent.systemVersion.equals(strSystemVer)
                || !nodeVersion.equals(nodeJsVersion)
                || !aerialVersion.equals(nodeContent.aerialVersion))
        {
            nodeContent.softVersion = nSoftVer;
            nodeContent.systemVersion = strSystemVer;
            nodeContent.nodeVersion = nodeJsVersion;
            nodeContent.aerialVersion = aerialVersion;

            // The split is on the literal ".V"; e.g. "H1.V2.0" gives ["H1", "2.0"], so hardVersion
            // becomes "H1". A string without ".V" is kept whole.
            String[] sysVerStrArray = strSystemVer.split("\\.V");
            if(sysVerStrArray.length > 0)
            {
                nodeContent.hardVersion = sysVerStrArray[0];
            }

            DatabaseOperate.instance().updateCtrlNode(nodeContent);

            List<TypeVersionInfo> versionInfoList = new ArrayList<>();
            // The aerial value here is the one just assigned, so it is the reported aerial version
            // parsed as an int, or 0 when empty.
            CtrlVersionInfo verInfo = new CtrlVersionInfo(nodeContent.deviceID, strSoftVer, strSystemVer, nodeJsVersion,
                    TextUtils.isEmpty(nodeContent.aerialVersion) ? 0 : Integer.valueOf( nodeContent.aerialVersion ), nodeContent.mac, nodeContent.deviceSN, 0);
            versionInfoList.add(verInfo);
            CmdInterface.instance().updateVersionInfo( SystemSetting.getInstance().getCtrlId(), 3, versionInfoList, SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterMsgID());
        }
    }

    /**
     * A non-zero errorCode stops processing, but a missing one does not. Type 0 checks all
     * components, while types 1 to 4 check only the app, system, node-JS or aerial component. Any
     * exception, such as a missing nodeDevID or type or a non-numeric version, ends the method
     * silently after the stored versions may already have been updated.
     */
    void handleResponseVersion(JSONObject response){
        try
        {
            int nRet = 0;
            if(response.has("errorCode") == true)
            {
                nRet = response.getInt("errorCode");
                if( nRet != 0 )
                {
                    return;
                }
            }

            int nodeDevID				= response.getInt("nodeDevID");
            int nVersionType			= response.getInt("type");
            String reportSoftVersion 	= response.optString("softVersion");
            String reportSysVersion 	= response.optString("sysVersion");
            String reportNodeVersion 	= response.optString("nodeVersion");
			String reportAerialVersion  = response.optString("aerialVersion");

            Logger.d("|UPDATE| ", "收到中继版本 --- nodeDevID ："+nodeDevID+" SysVersion :"+reportSysVersion+" reportSoftVersion :"+reportSoftVersion+" reportNodeVersion :"+reportNodeVersion + "reportAerialVersion:" + reportAerialVersion);

            updateNodeVer(nodeDevID, reportSysVersion, reportSoftVersion, reportNodeVersion, reportAerialVersion);


            // 判断app版本
            String curAppVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterVersion();
            int curr_code;
            int report_code;
            // Empty versions count as 0. Example: local "25" and remote "20" give 25 > 20, so a
            // type 1 download of the apk is requested; equal or older local versions request
            // nothing.
            if(TextUtils.isEmpty(curAppVersion)){
                curr_code = 0;
            }else{
                curr_code  = Integer.valueOf(curAppVersion);
            }
            if(TextUtils.isEmpty(reportSoftVersion)){
                report_code = 0;
            }else{
                report_code = Integer.valueOf(reportSoftVersion);
            }
            if((nVersionType == 1 || nVersionType == 0) && curr_code > report_code)
            {
                String localDir = UpdateManager.instance().getDownloadPath()+"/repeater_soft";
                String softPath = RepeaterUpdate.getFilePath( localDir, "apk" );
                String versionMd5 = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterVersionMd5();
                Logger.d("|UPDATE| ", "中继app版本本地较新 本地："+curAppVersion+" 远程："+reportSoftVersion);
                //开始请求下载文件
                NodeClnCmdInterface.instance().fileDownloadReq(1, nodeDevID, softPath, versionMd5, curAppVersion);
            }


            // 判断系统版本
            String curSysVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSystemProductVer();
            VersionInfo verInfo = new VersionInfo(curSysVersion);
            // The comparison is delegated to VersionInfo built from the local system version. A
            // match requests a type 2 download of the zip in the download root.
            if((nVersionType == 2 || nVersionType == 0) && verInfo.isNewVersion(reportSysVersion))
            {
                String localDir = UpdateManager.instance().getDownloadPath();
                String softPath = RepeaterUpdate.getFilePath( localDir, "zip" );
                String versionMd5 = SystemSetting.getInstance().getCtrlDeviceInfo().getSystemVersionMd5();
                Logger.d("|UPDATE| ", "中继system版本本地较新 本地："+curSysVersion+" 远程："+reportSysVersion);
                //开始请求下载文件
                NodeClnCmdInterface.instance().fileDownloadReq(2, nodeDevID, softPath, versionMd5, curSysVersion);
            }


            // 判断NODE_JS版本
            String curNodeVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getNodeVersionVer();
            int curr_node_code;
            int report_node_code;
            if(TextUtils.isEmpty(curNodeVersion)){
                curr_node_code = 0;
            }else{
                curr_node_code  = Integer.valueOf(curNodeVersion);
            }
            if(TextUtils.isEmpty(reportNodeVersion)){
                report_node_code = 0;
            }else{
                report_node_code = Integer.valueOf(reportNodeVersion);
            }
            // Same numeric rule as the app check. A local node-JS version greater than the
            // reported one requests a type 3 download from the repeater_nodejs folder.
            if( (nVersionType == 3 || nVersionType == 0) && curr_node_code > report_node_code)
            {

                String localDir = UpdateManager.instance().getDownloadPath()+"/repeater_nodejs";
                String softPath = RepeaterUpdate.getFilePath( localDir, "zip" );
                String versionMd5 = SystemSetting.getInstance().getCtrlDeviceInfo().getNodeVersionMd5();
                Logger.d("|UPDATE| ", " 中继nodejs版本本地较新 本地："+curNodeVersion+" 远程："+reportNodeVersion);
                Logger.d("|UPDATE| ", "路径信息："+softPath+"*--*"+localDir);
                //开始请求下载文件
                NodeClnCmdInterface.instance().fileDownloadReq(3, nodeDevID, softPath, versionMd5, curNodeVersion);
            }

            // 判断Aerial版本
            int curr_aerial_code = SystemSetting.getInstance().getCtrlDeviceInfo().getAerialVersion();
            int report_aerial_code;
            if(TextUtils.isEmpty(reportAerialVersion)){
                report_aerial_code = 0;
            }else{
                report_aerial_code  = Integer.valueOf(reportAerialVersion);
            }
            // When the local aerial version is greater, the update file is pushed to the node's
            // mac through FileTransferHandler with type 1, but only if the file path is non-empty.
            // In every other case a type 1 transfer for that mac is finished. Both branches look
            // up the node's mac from the ctrl node settings.
            if(nVersionType == 4 || nVersionType == 0)
            {
                if(curr_aerial_code > report_aerial_code) {
                    //通知传感器更新
                    String localDir = SensorUpdateHandler.getAerialUpdateFileDir();
                    if(!TextUtils.isEmpty(localDir)) {
                        ArrayList<String> filePathList = new ArrayList<>();
                        filePathList.add(localDir);
                        Logger.i("准备给对方发送文件");
                        FileTransferHandler.instance().startTransferFile(nodeDevID, BytesUtil.macString2Byte(SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlNode(nodeDevID).mac), filePathList, 1, new IFileTrasferCallback() {
                            @Override
                            public void handleTransferResult(boolean bRet) {
                                if(bRet){
                                    Logger.i("发送文件给对方完成");
                                }
                            }


                        });
                    }
                }
                else
                {
                    FileTransferHandler.instance().finishTransferFile(BytesUtil.macString2Byte(SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlNode(nodeDevID).mac), 1);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }


    /**
     * The node answers a download request with the ip, port and byte offset where this side should
     * connect and start sending. The type picks the same local file as the matching request in
     * handleResponseVersion. A type outside 1 to 4 leaves the path null and sends nothing, and a
     * non-zero errorCode returns before any fields are read.
     */
    void handleResponseFileDownload(JSONObject response){
        try
        {
            Logger.d("|UPDATE| ", response.toString());
            if(response.has("errorCode") == true)
            {
                if(response.getInt("errorCode") != 0)
                {
                    return;
                }
            }
            int nVersionType			= response.getInt("type");
            int nPort                   = response.getInt("port");
            String nIpStr               = response.getString("ip");
            int nRangeByte	 			= response.getInt("rangeByte");

            String softPath = null;
            if(nVersionType == 1)
            {
                String localDir = UpdateManager.instance().getDownloadPath()+"/repeater_soft";
                softPath = RepeaterUpdate.getFilePath( localDir, "apk" );
            }
            if(nVersionType == 2)
            {
                String localDir = UpdateManager.instance().getDownloadPath();
                softPath = RepeaterUpdate.getFilePath( localDir, "zip" );
            }
            if(nVersionType == 3)
            {
                String localDir = UpdateManager.instance().getDownloadPath()+"/repeater_nodejs";
                softPath = RepeaterJSUpdate.getFilePath( localDir, "zip" );
            }
            if(nVersionType == 4)
            {
                softPath = SensorUpdateHandler.getAerialUpdateFileDir();
            }
            if(!TextUtils.isEmpty(softPath)){
                sendFile(nIpStr, nPort, softPath, nRangeByte);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Runs on a pool thread, so the caller returns at once. It connects to the node, seeks to the
     * requested offset to resume, then writes 8192-byte chunks with a 20 ms pause after each one,
     * which caps the rate at about 8192 bytes per 20 ms. Example: offset 16384 on a 40000-byte
     * file sends 23616 bytes in reads of 8192, 8192 and 7232. IO errors end the transfer without
     * retry.
     */
    public void sendFile(final String host, final int port, final String softPath, final int rangByte){
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Socket socket_file = null;
                RandomAccessFile inputStream = null;
                DataOutputStream dis = null;
                try {

                    InetSocketAddress ipe = new InetSocketAddress(host, port);
                    socket_file = new Socket();
                    socket_file.connect(ipe);
                    Logger.d("|UPDATE| ", " server发送文件："+host+"_"+softPath+"偏移请求字节"+rangByte);

                    File file = new File(softPath);
                    dis = new DataOutputStream(socket_file.getOutputStream());
                    inputStream = new RandomAccessFile(file, "r");
                    // An offset at or past the end makes the first read return -1, so the stream
                    // is flushed and closed without data.
                    inputStream.seek(rangByte);
                    byte[] sendBytes = new byte[8192];

                    int length;
                    int count =0;
                    long length_send = rangByte; //已发送长度
                    while ((length = inputStream.read(sendBytes, 0, sendBytes.length))
                            > 0) {
                        dis.write(sendBytes, 0, length);
                        count++;
                        length_send += length;
                        // Progress is logged every 100 chunks, i.e. about every 819200 bytes, and
                        // shows the total including the skipped offset.
                        if(count%100==0){ //每发送100次记录一次进度
                            Logger.d("|UPDATE| ", " 已发送"+(length_send));
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    dis.flush();
                    Logger.d("|UPDATE| ", " 发送完成："+softPath);

                }catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    // Closing runs in the finally block whether or not sending failed; the data
                    // stream is closed first so buffered bytes go out before the socket closes.
                    try {
                        if (dis!=null){
                            dis.close();;
                        }
                        if (inputStream!=null){
                            inputStream.close();;
                        }
                        if (socket_file!=null){
                            socket_file.close();;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * With no stored nodes, the name is the bare type name with no number. Otherwise numbers are
     * tried from the node count plus one upward until no stored node uses that name. If any stored
     * node has the same mac, its name is reused. The mac match always wins, because a pass that
     * finds the name unused scans every stored node.
     */
    private void setUniqueName(CtrlNodeContent ctrlNode)
    {
        if(ctrlNode != null){
        List<CtrlNodeContent> ctrlNodes = DatabaseOperate.instance().queryAllCtrlNodes();
        int count = ctrlNodes.size();
        String typeName = App.context.getString(R.string.ctrl_node);
        String uniqueName = typeName;
        if(count > 0){
            // Example: two stored nodes named with the numbers 1 and 3 first try 3, which is
            // taken, then 4, which is free and is assigned.
            for(;;){
                boolean is_unique = true;
                count++;
                uniqueName = typeName + count ;

                for(CtrlNodeContent item : ctrlNodes){
                    if( ctrlNode.mac != null  &&  ctrlNode.mac.equals( item.mac ) )
                    {
                        ctrlNode.name = item.name;
                        return;
                    }

                    if(uniqueName.equals(item.name)){
                        is_unique = false;
                        break;
                    }
                }
                if(is_unique){
                    break;
                }
            }
        }

            ctrlNode.name = uniqueName;
      }
    }
}
