/*
 * Sends reports to connected CtrlNode clients and keeps the shared map from bound node ID to
 * client ID. The map is filled by addCtrlClientID and emptied by deleteCtrlClientID. The sensor,
 * factor and signal reports loop over it, sending one command per entry, and always return true.
 * The add-device, 485-registration, IPC-discovery and IR-recognition reports go to a single client
 * ID given by the caller and return the send result. Every command leaves through
 * CommunicationService.sendCmdToClient, and replies go to the caller's handler or, when it is null
 * or the method takes none, to the shared handler field.
 */
package LogicLayer.CmdInterface;

import Communication.CommunicationService;
import Communication.JsonProtocol.CmdDef;
import Communication.TransmitProtocol.ByteTransmitMsg;
import Communication.communit.ICommand;

import LogicLayer.CtrlNode.domain.ReportFactorInfo;
import LogicLayer.CtrlNode.domain.ReportSignalInfo;
import LogicLayer.SignalManager.MatchModelInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.ThirdProtocol.onvif.response.DiscovercyResponse;
import LogicLayer.Util.CommonUtil;

import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeSrvCmdInterface {
    /**
     * Created lazily by the first instance() call.
     */
    static private NodeSrvCmdInterface singleton;

    /**
     * Static, so every caller shares one map. A node ID holds at most one client, the latest put,
     * while one client may appear under several node IDs.
     */
    static ConcurrentHashMap<Integer, Integer> ctrlNodeMap = new ConcurrentHashMap<>(); //<nodeID,clientID>
    /**
     * Used by the broadcast reports, and whenever a caller passes a null handler, so those replies
     * are accepted without any action.
     */
    NodeSrvCmdHandler handler = new NodeSrvCmdHandler();

    static public NodeSrvCmdInterface instance(){
        if (singleton == null){
            singleton = new NodeSrvCmdInterface();
        }
        return singleton;
    }

    private NodeSrvCmdInterface(){

    }

    /**
     * Returns the map's live key view, which holds node IDs, not client IDs; later adds and
     * removes show through it.
     */
    public Set<Integer> getAllConnectedCtrlIds(){
        return ctrlNodeMap.keySet();
    }

    /**
     * 添加映射关系
     * @param bindNodeID
     * @param clientID
     */
    public void addCtrlClientID(int bindNodeID, int clientID){
        // Replaces any earlier client recorded for the same node.
        ctrlNodeMap.put(bindNodeID,clientID);
    }

    /**
     * 删除映射关系
     *
     * @param clientID
     */
    public void deleteCtrlClientID(int clientID){
        // Searches by value and removes every node mapped to this client.
        for(Iterator<Integer> it = ctrlNodeMap.values().iterator(); it.hasNext();) {
            // cid is unboxed for the comparison with the int, so values are compared; removing
            // through the values iterator drops the whole entry, and ConcurrentHashMap allows this
            // during iteration.
            Integer cid = it.next();
            if (cid == clientID) {
                it.remove();
            }
        }
    }
    /**
     * 获取映射关系
     *
     * @param bindNodeID
     * @return ClientID,如果找不到返回-1
     */
    public int getCtrlClientID(int bindNodeID){
        // An unmapped node gives -1 rather than null, so callers must test for it.
        Integer clientID = ctrlNodeMap.get(bindNodeID);
        if(clientID == null)
            return -1;
        return clientID;
    }

    /**
     *
     * 上报传感器数据
     */
    public boolean reportSensorData(byte[] reqMsg,int pos,int length){
        // 这里简单处理，将传感器数据发送给所有已连接的CtrlNode节点
        for(Iterator<Map.Entry<Integer,Integer>> it = ctrlNodeMap.entrySet().iterator(); it.hasNext();) {
            // ConcurrentHashMap iteration does not throw if entries change meanwhile, so a node
            // added mid-loop may or may not receive this report.
            Map.Entry<Integer,Integer> entry = it.next();
            int clientID = entry.getValue(); // ClientID

            //封装数据
            byte[] temp = new byte[length];
            // A fresh copy of the range starting at pos is made for each client, so pos plus
            // length must stay within reqMsg or arraycopy throws; for example, pos 4 with length
            // 10 copies bytes 4 through 13.
            System.arraycopy(reqMsg, pos, temp, 0, length);

            ByteTransmitMsg tMsg = new ByteTransmitMsg(temp);
            // Byte reports use transmit code 1001 and pass 1 as the first argument to
            // sendCmdToClient, while the JSON reports below pass 2.
            ICommand cmd = ICommand.makeTransmitCMD((short) 1001, clientID, tMsg, handler);

            CommunicationService.getInstance().sendCmdToClient(1, cmd);
        }
        // Send results are ignored, so true is returned even when no client is mapped.
        return true;
    }

    /**
     * 上报传感器数据（异常、故障数据改变）
     *
     * @param reportFactorInfo
     * @return
     */
    public boolean reportFactorData(ReportFactorInfo reportFactorInfo){
        // 这里简单处理，将传感器数据发送给所有已连接的CtrlNode节点
        for(Iterator<Map.Entry<Integer,Integer>> it = ctrlNodeMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer,Integer> entry = it.next();
            int clientID = entry.getValue(); // ClientID
            // The payload is rebuilt with toJson() for each client, and this JSON report reuses
            // command code 1001.
            JSONObject json = reportFactorInfo.toJson();
            ICommand cmd = ICommand.makeJsonCMD((short) 1001, clientID, json, handler,true);
            CommunicationService.getInstance().sendCmdToClient(2, cmd);

        }
        return true;
    }

    /**
     *
     * 上报信号数据
     * @param reportSignalInfo
     * @return
     */
    public boolean reportSignalData(ReportSignalInfo reportSignalInfo){
        for(Iterator<Map.Entry<Integer,Integer>> it = ctrlNodeMap.entrySet().iterator(); it.hasNext(); ){
            Map.Entry<Integer,Integer> entry = it.next();
            int clientID = entry.getValue(); // ClientID

            JSONObject json = reportSignalInfo.toJson();
            // Same fan-out as reportFactorData, but with command code 1002.
            ICommand cmd = ICommand.makeJsonCMD((short) 1002, clientID, json, handler, true);
            CommunicationService.getInstance().sendCmdToClient(2, cmd);
        }
        return true;
    }

    /**
     * 上报添加设备结果
     */
    public boolean reportAddDeviceEnd(int clientID, int sessionID, int errorCode, SensorApplianceContent content, NodeSrvCmdHandler myHandler){
        // Stays false when content is null, and the reply then carries only hasStudySignal,
        // sessionID and errorCode.
        boolean hasSignalStudy = false;

        JSONObject json;
        if (content != null) {

            // 如果是图灵猫 或者 这个device已经学习过了 就显示true
            if (CommonUtil.isTuringcatDevice(content.type) || SignalManager.instance().isDeviceSignalStudy(content.modelId, content.getThirdId())) {
                hasSignalStudy = true;
            } else {
                hasSignalStudy = false;
            }

            // Changes the caller's content object: a hasStudy of 0 becomes 2 when the device
            // counts as studied, and any other value is left alone.
            if (hasSignalStudy && content.hasStudy == 0) {
                content.hasStudy = 2;
            }

            // Called after the hasStudy update, so the JSON sent includes the new value; the
            // status fields below are added to the object it returns.
            json = content.getJsonObject(); // 将信息发送给Phone端
        } else {
            json = new JSONObject();
        }
        try {
            json.put("hasStudySignal", hasSignalStudy); // 添加设备时是否学习过信号
            json.put("sessionID",sessionID);
            json.put("errorCode",errorCode);

        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put aborts without sending.
            return false;
        }

        // Goes to the single clientID the caller supplies; ctrlNodeMap is not consulted.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ, clientID, json, myHandler == null ? handler : myHandler,true);

        return CommunicationService.getInstance().sendCmdToClient(2, cmd);
    }

    /**
     * 上报添加设备结果
     */
    public boolean reportAddDeviceEnd(int clientID, int sessionID, int errorCode, int existRoomID, SensorApplianceContent content, NodeSrvCmdHandler myHandler){
        // Works like the other overload, except that existRoomID is read only when errorCode is
        // -20004.
        boolean hasSignalStudy = false;

        JSONObject json;
        if (content != null) {

            // 如果是图灵猫 或者 这个device已经学习过了 就显示true
            if (CommonUtil.isTuringcatDevice(content.type) || SignalManager.instance().isDeviceSignalStudy(content.modelId, content.getThirdId())) {
                hasSignalStudy = true;
            } else {
                hasSignalStudy = false;
            }

            //如果设备已学习过, 但是hasStudy标记未变, 则更新.
            if (hasSignalStudy && content.hasStudy == 0) {
                content.hasStudy = 2;
            }

            json = content.getJsonObject(); // 将信息发送给Phone端
        } else {
            json = new JSONObject();
        }

        try {
            //当errorCode为-20004时, 设备已存在, 存在的设备所在roomId是existRoomID, room名字就要提示出来, 以供app层使用.
            if (-20004 == errorCode) {
                // When no room is found, roomName is left out and the rest of the reply is still
                // sent.
                Room room = DatabaseOperate.instance().roomQueryByRoomId(existRoomID);
                if (room != null) {
                    json.put("roomName", room.name);
                }
            }

            json.put("hasStudySignal", hasSignalStudy); // 添加设备时是否学习过信号
            json.put("sessionID",sessionID);
            json.put("errorCode",errorCode);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ, clientID, json, myHandler == null ? handler : myHandler,true);

        boolean bRet = CommunicationService.getInstance().sendCmdToClient(2, cmd);

        return bRet;
    }

    /**
     * 上报485设备注册结果
     * @param clientID
     * @return
     */
    public boolean report485RegistResult(int clientID, int sessionID, int errorCode, int deviceID, NodeSrvCmdHandler myHandler){
        // Flat payload of sessionID, deviceID and errorCode, with no device content object.
        JSONObject json = new  JSONObject();
        try{
            json.put("sessionID",sessionID);
            json.put("deviceID",deviceID);
            json.put("errorCode",errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RPT_485_REGIST_REQ,clientID,json,myHandler == null ? handler : myHandler,true);

        boolean bRet = CommunicationService.getInstance().sendCmdToClient(2,command);

        return bRet;
    }

    /**
     * 发现ipc设备 返回
     * @param clientID
     * @param sessionID
     * @param discovercyResponse
     * @param myHandler
     * @return
     */
    public boolean reportDiscoveryIPC(int clientID, int sessionID, DiscovercyResponse discovercyResponse,
                                      NodeSrvCmdHandler myHandler){
        JSONObject json = new JSONObject();
        try {
            json.put("sessionID",sessionID);
            // Needs at least one URL in the response; only the first is reported, as both its full
            // external form and its host.
            json.put("uuid",discovercyResponse.getUuid());
            json.put("IPCName", discovercyResponse.getName());
            json.put("url",discovercyResponse.getUrls().get(0).toExternalForm());
            json.put("host",discovercyResponse.getUrls().get(0).getHost());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_REPORT_DISCOVERY_IPC_REQ,clientID,json,myHandler == null ? handler :myHandler,true);
        boolean bRet = CommunicationService.getInstance().sendCmdToClient(2, command);

        return bRet;
    }

    /**
     * 拍照识别 返回
     * @param clientID
     * @param bindNodeID
     * @param sessionID
     * @param errorCode
     * @param matchModelInfos
     * @param myHandler
     * @return
     */
    public boolean reportRecongniseIRList(int clientID,int bindNodeID, int sessionID, int errorCode,
                                          List<MatchModelInfo> matchModelInfos,NodeSrvCmdHandler myHandler){
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonModes = new JSONArray();
            // A null list still yields an empty models array rather than omitting the key, and
            // each entry keeps only fid and brandName.
            if(matchModelInfos != null){
                for(MatchModelInfo aInfo : matchModelInfos){
                    JSONObject jsonModel = new JSONObject();
                    jsonModel.put("fid",aInfo.getFid());
                    jsonModel.put("brandName",aInfo.getBrandName());
                    jsonModes.put(jsonModel);
                }
            }

            json.put("models",jsonModes);
            json.put("sessionID",sessionID);
            // bindNodeID is sent under the key deviceID.
            json.put("deviceID",bindNodeID);
            json.put("errorCode",errorCode);


        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_REPORT_IR_RECONGNISE_REQ, clientID,json,myHandler == null ? handler : myHandler,true);

        // Returns the send result directly, unlike the broadcast reports.
        boolean bRet = CommunicationService.getInstance().sendCmdToClient(2, command);
        return bRet;
    }
}
