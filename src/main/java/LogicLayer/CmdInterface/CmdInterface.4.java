package LogicLayer.CmdInterface;
import Communication.CommunicationService;
import Communication.DataRptProtocol.SingalMultiMsg;
import Communication.DataRptProtocol.SingleMsg;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.ProfileSet;
import LogicLayer.Domain.RoomProfile;
import LogicLayer.Domain.RoomProfileSimpleInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.CtrlSettingService;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.util.NetworkUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a JSON payload, wraps it with ICommand.makeJsonCMD under a fixed command code
 * and sends it through the CommunicationService singleton. A method returns false when the payload
 * cannot be built, and otherwise returns whatever sendCmd returns. Only JSONException is caught,
 * so null lists or profile objects throw instead of returning false.
 */
public class CmdInterface {


    /**
     * Default callback for the methods that take none. setRoomProfile, switchRoomProfile and
     * switchProfileSet also fall back to it when given null. The other methods pass their handler
     * argument on unchanged, even when it is null.
     */
    public ICallBackHandler handler = new CmdHandler();


    public boolean getQQSNInfo(int ctrlDevID, ICallBackHandler iCallBackHandler) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uiCtrlDevID", ctrlDevID);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The reply goes to the caller's handler, not to this.handler.
        ICommand command = ICommand.makeJsonCMD((short) 4629, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean setQQSNInfo(int ctrlDevID, String szSN){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("uiCtrlDevID",ctrlDevID);
            // org.json drops the key when the value is null, so a null szSN sends only the device
            // ID.
            jsonData.put("szSN",szSN);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4630, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }


    public boolean refreshUserToken(String token){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("token",token);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4631, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }



    public boolean queryUserStatus(int iUserID){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("iUserID",iUserID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4632, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }



    public boolean changeLanguage( int iDeviceType,int iDeviceID, int iLanguageID){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("deviceType",iDeviceType);
            jsonData.put("deviceID",iDeviceID);
            jsonData.put("languageID",iLanguageID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4634, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * typeVersionInfoList must not be null. An empty list sends an empty versionInfo array.
     */
    public boolean updateVersionInfo(int iCtrID,int iOperation,List<TypeVersionInfo> typeVersionInfoList,int iMsgID){
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ctrlID",iCtrID);
            jsonData.put("operate", iOperation);
            jsonData.put("msgID", iMsgID);
            JSONArray jsonArray = new JSONArray();
            // Array order follows list order.
            for (TypeVersionInfo typeVersionInfo : typeVersionInfoList) {
                jsonArray.put(typeVersionInfo.getJsonObject());
            }
            jsonData.put("versionInfo", jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4633, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Batch form of the version query. It uses code 4867, while the single-version overload below
     * uses 4865.
     */
    public boolean getUpdateInfo(JSONArray versions,ICallBackHandler iCallBackHandler){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("versions",versions);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4867, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getUpdateInfo(String version,int uiSoftType,ICallBackHandler iCallBackHandler){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("version",version);
            jsonData.put("uiSoftType",uiSoftType);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4865, 0, jsonData, iCallBackHandler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }
    /**
     * Sends one message, so iMsgNum is fixed at 1 and MsgList holds a single entry.
     */
    public boolean reportSignalOperat(int iCtrID,int iFactorType,int iDevID,short iRoomType,short iRoomID,short iWallID,int iFactorValue,int iBindID){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("iCtrID",iCtrID);
            jsonData.put("iMsgNum",1);
            long nowMsTime=System.currentTimeMillis();
            // The current time is split into whole seconds and a millisecond remainder. For
            // example, 1700000000123 ms gives secondTime 1700000000 and milliSecond 123. The
            // remainder is always 0 to 999, so it fits in a short.
            int secondTime=(int)(nowMsTime/1000);
            short milliSecond=(short)(nowMsTime%1000);
            // The profile recorded is the room's mode at send time, looked up by iRoomID.
            int currentProfileID= SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(iRoomID);
            JSONArray jsonArray = new JSONArray();

            // iFactorType, iDevID and the profile ID are narrowed to short, so only values within
            // the short range are carried unchanged.
            SingleMsg singleMsg=new SingleMsg((short)iFactorType,secondTime,milliSecond,(short)iDevID,iRoomType,iRoomID,iWallID,(int)iFactorValue,iBindID,(short)currentProfileID);
            jsonArray.put(singleMsg.getJsonObject());
            jsonData.put("MsgList",jsonArray);

        }catch (JSONException e){
            e.printStackTrace();

            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 8962, 0, jsonData, this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }


    public boolean reportAirConOperat(int iCtrID,int iFactorType,int iDevID,short iRoomType,short iRoomID,short iWallID, DeviceState deviceState){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("iCtrID",iCtrID);
            jsonData.put("iMsgNum",1);
            long nowMsTime=System.currentTimeMillis();
            int secondTime=(int)(nowMsTime/1000);
            short milliSecond=(short)(nowMsTime%1000);
            int currentProfileID= SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(iRoomID);
            JSONArray jsonArray = new JSONArray();

            // The factor type is the constant 12 and the bind ID is 0. keyType is sent here and
            // again as the last entry of stateList.
            SingleMsg singleMsg=new SingleMsg((short)12,secondTime,milliSecond,(short)iDevID,iRoomType,iRoomID,iWallID,deviceState.keyType,0,(short)currentProfileID);
            // The order of these six values is the order the message carries them in. Reordering
            // them changes their meaning on the receiving side.
            List<Integer> stateList = new ArrayList<Integer>();
            stateList.add(deviceState.onOff);
            stateList.add(deviceState.mode);
            stateList.add(deviceState.windSpeed);
            stateList.add(deviceState.windDirection);
            stateList.add(deviceState.tempreature);
            stateList.add(deviceState.keyType);
            SingalMultiMsg singalMultiMsg = new SingalMultiMsg(singleMsg,stateList);

            jsonArray.put(singalMultiMsg.getJsonObject());
            jsonData.put("MsgList",jsonArray);

        }catch (JSONException e){
            e.printStackTrace();

            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 8963, 0, jsonData, this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean offlineMsgArrivedNotify(List<Integer> iszSequenceList){

        JSONObject jsonData = new JSONObject();

        // A null or empty list sends nothing and returns false.
        if(iszSequenceList == null || iszSequenceList.size() == 0){
            return false;
        }

        try{
            // The count always equals the number of sequence entries that follow.
            jsonData.put("iOfflineMsgArrived",iszSequenceList.size());
            JSONArray jsonArray = new JSONArray();
            for(Integer integer : iszSequenceList){
                jsonArray.put(integer);
            }
            jsonData.put("iszSequence",jsonArray);
        }catch (JSONException e){
            e.printStackTrace();

            return false;
        }
        ICommand command = ICommand.makeJsonCMD((short) 4355, 0, jsonData, this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);

    }
    public boolean getRoomProfile(int iCtrID,int iProfileID){
        return getRoomProfile(iCtrID,iProfileID,this.handler);
    }

    public boolean getRoomProfile(int iCtrID,int iProfileID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();
        try {
            jsonData.put("profileID", iProfileID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command;
        // Device type 1 with LAN connect status 1 sends with 5 as the second makeJsonCMD argument.
        // All other cases send with 0. Several methods below make the same choice.
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)){
            command = ICommand.makeJsonCMD((short)5633, 5, jsonData, iCallBackHandler, true);
        }else{
            command = ICommand.makeJsonCMD((short)5633, 0, jsonData, iCallBackHandler, true);
        }
        return CommunicationService.getInstance().sendCmd(command);
    }


    /**
     * profile must not be null; only JSONException is caught.
     */
    public boolean setRoomProfile(SituationContent profile,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

        try {
            jsonData.put("profile", profile.getJsonObject());
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        if(iCallBackHandler == null){
            iCallBackHandler = this.handler;
        }

        // When connection 0 is down on device type 0 or 6, the payload is also broadcast to
        // clients under the same code. The normal send below still runs either way.
        if((!CommunicationService.getInstance().isConnected(0))
                && (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)){
            CtrlSettingService.getInstance().broadcast2Clients(5634,jsonData);
        }

        // The report record starts before the command is sent. deleteRoomProfile and
        // setAllProfilesList do the same with argument 2.
        ReportRecordUtils.startReportRecord(2);
        ICommand command = ICommand.makeJsonCMD((short)5634, 0, jsonData,iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean deleteRoomProfile(int iCtrID, int iProfileID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            jsonData.put("profileID", iProfileID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ReportRecordUtils.startReportRecord(2);
        ICommand command = ICommand.makeJsonCMD((short)5635, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * iCtrID is not used; the payload comes from DefaultCommandData().
     */
    public boolean switchRoomProfile(int iCtrID, int roomID, int profileID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

            try {
                jsonData.put("roomID", roomID);
                jsonData.put("profileID", profileID);
            }catch (JSONException e){
                e.printStackTrace();
                return false;
        }

        if(iCallBackHandler == null){
            iCallBackHandler = this.handler;
        }
        boolean expectAck;
        ICommand command;
        // This branch returns right after sending, so the client broadcast below never runs for
        // it.
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)) {
            expectAck=true;
            command = ICommand.makeJsonCMD((short)5636,5,jsonData,iCallBackHandler,expectAck);
            return CommunicationService.getInstance().sendCmd(command);
        }

        // This matches the broadcast rule in setRoomProfile.
        if((!CommunicationService.getInstance().isConnected(0))
                && (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)){
            CtrlSettingService.getInstance().broadcast2Clients(5636,jsonData);
        }
        command = ICommand.makeJsonCMD((short)5636, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getAllProfiles(int iCtrID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        ICommand command = ICommand.makeJsonCMD((short)5637, 0, jsonData,this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Pages are requested 20 at a time from iOffset. To get the next page, the caller advances the
     * offset by the number of entries received.
     */
    public boolean getAllProfilesList(int iCtrID,int iOffset,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();
        try {
            jsonData.put("offset",iOffset);
            jsonData.put("count", 20);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command;
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)) {
            command = ICommand.makeJsonCMD((short) 5639, 5, jsonData, iCallBackHandler, true);
        }else{
            command = ICommand.makeJsonCMD((short) 5639, 0, jsonData, iCallBackHandler, true);
        }

        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Entries are sent in list order. An empty list sends an empty profileArray.
     */
    public boolean setAllProfilesList(int iCtrID,List<RoomProfileSimpleInfo> profilesBasicInfo){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            JSONArray jsonArray = new JSONArray();
            for(int i = 0 ; i < profilesBasicInfo.size(); ++i){
                JSONObject aInfoJson = profilesBasicInfo.get(i).getJsonObject();
                jsonArray.put(aInfoJson);
            }
            jsonData.put("profileArray", jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }


        ReportRecordUtils.startReportRecord(2);
        ICommand command = ICommand.makeJsonCMD((short)5640, 0, jsonData,this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean setAllProfiles(int iCtrID, List<RoomProfile> profileList){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            JSONArray profilesArray = new JSONArray();
            for(RoomProfile profile : profileList){
                profilesArray.put(profile.getJsonObject());
            }
            jsonData.put("profileArray", profilesArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5638, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getProfileSet(int iCtrID, int profileSetID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileSetID", profileSetID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5653, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * The control ID comes from profileSet.ctrolID rather than from a parameter.
     */
    public boolean setProfileSet(ProfileSet profileSet){
        AbstractCommandData commandData = new DefaultCommandData(profileSet.ctrolID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileSet",profileSet.getJsonObject());
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5654, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean deleteProfileSet(int iCtrID, int profileSetID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileSetID", profileSetID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5655, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean switchProfileSet(int iCtrID, int profileSetID,ICallBackHandler iCallBackHandler){

        // Without a data connection nothing is built or sent, and the method returns false.
        // Because this check comes first, a null handler is not replaced in that case.
        if(NetworkUtil.dataConnected(App.context)){
                AbstractCommandData commandData = new DefaultCommandData(iCtrID);

                JSONObject jsonData = commandData.genJsonData();
                try {
                    jsonData.put("profileSetID", profileSetID);
                }catch (JSONException e){
                    e.printStackTrace();
                    return false;
                }

                if(iCallBackHandler == null){
                    iCallBackHandler = this.handler;
                }
            if(SystemSetting.getInstance().getDeviceType() == 1 &&
                    (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)) {
                ICommand command = ICommand.makeJsonCMD((short)5656, 5, jsonData,iCallBackHandler, true);
                return CommunicationService.getInstance().sendCmd(command);
            }
            else{

                ICommand command = ICommand.makeJsonCMD((short)5656, 0, jsonData,iCallBackHandler, true);
                return CommunicationService.getInstance().sendCmd(command);
            }
        }
        return false;
    }


    /**
     * modifyTime is sent as given. A null value leaves the key out of the payload.
     */
    public boolean getProfileTemplate(int iCtrID, int profileTemplateID,String modifyTime,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileTemplateID", profileTemplateID);
            jsonData.put("modifyTime",modifyTime);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5657, 0,jsonData , iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getAllProfileSet(int iCtrID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD((short)5659, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Sends with the default handler.
     */
    public boolean getAllProfileSetList(int iCtrID){
       return getAllProfileSetList(iCtrID,this.handler);
    }

    public boolean getAllProfileSetList(int iCtrID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        ICommand command = ICommand.makeJsonCMD((short)5661, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getAllProfileTemplate(ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

        ICommand command = ICommand.makeJsonCMD((short)5662, 0, jsonData, iCallBackHandler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getProfileTemplateList(ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

        ICommand command;
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)){
            command = ICommand.makeJsonCMD((short)5663, 5, jsonData, iCallBackHandler, true);
        }else {
            command = ICommand.makeJsonCMD((short)5663, 0, jsonData, iCallBackHandler, true);
        }

        return CommunicationService.getInstance().sendCmd(command);
    }


    public boolean getActiveProfile(int iCtrlID){
        return getActiveProfile(iCtrlID,this.handler);
    }

    /**
     * This overload carries no control ID. The one below sends the same code 5729 with iCtrlID.
     */
    public boolean getCardProfile(){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD((short)5729, 0, jsonData,this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getCardProfile(int iCtrlID,ICallBackHandler handler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrlID);
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD((short)5729, 0, jsonData,handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getActiveProfile(int iCtrlID,ICallBackHandler handler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrlID);
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD((short)5664, 0, jsonData,handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * profileSetList must not be null. Sets are sent in list order.
     */
    public boolean setAllProfileSet(int iCtrID, List<ProfileSet> profileSetList,ICallBackHandler iCallBackHandler){

        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            JSONArray profileSetArray = new JSONArray();
            for(ProfileSet profileSet : profileSetList){
                profileSetArray.put(profileSet.getJsonObject());
            }
            jsonData.put("profileSetArray", profileSetArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5660, 0, jsonData,iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }


    /**
     * Uses the default handler. The three-argument overload is called with it.
     */
    public boolean getOneAppliance(int iCtrID, int iApplianceId) {
        return getOneAppliance(iCtrID,iApplianceId,this.handler);
    }

}
