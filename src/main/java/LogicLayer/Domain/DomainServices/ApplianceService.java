/*
 * Serves appliance records as JSON for the CRUD contract, reading and writing them through the
 * injected DatabaseOperate and through save calls on SensorApplianceContent. Read and delete take
 * an "applianceId" key from the request, while create and update build a SensorApplianceContent
 * from the whole request object. Deleting also reaches beyond the database: it detaches the
 * device, sends a delete command to the controller, then rewrites and re-sends every situation of
 * the appliance's room.
 */
package LogicLayer.Domain.DomainServices;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.Domain.DomainServices.Exceptions.DomainServiceException;
import LogicLayer.Domain.DomainServices.Exceptions.InvalidFieldValueException;
import LogicLayer.Domain.DomainServices.Exceptions.LackFieldException;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.third.ThirdManager;
import com.android.turingcatlogic.util.StringUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceService implements ICrudService {
    /**
     * Used for the appliance queries and the delete; the situation calls in
     * deleteApplianceByApplianceId go through DatabaseOperate.instance() instead.
     */
    private final DatabaseOperate databaseOperate;

    public ApplianceService(DatabaseOperate databaseOperate) {
        this.databaseOperate = databaseOperate;
    }

    @Override
    public JSONObject getAllElements() throws DomainServiceException {
        // An empty query result yields {"appliances": []}; a JSONException on put is only logged,
        // so the caller then gets an empty object.
        List<SensorApplianceContent> applianceContents = databaseOperate.applianceQuery();
        JSONArray applianceJsons = new JSONArray();
        for (SensorApplianceContent applianceContent : applianceContents) {
            applianceJsons.put(applianceContent.getJsonObject());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appliances", applianceJsons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public JSONObject createElement(JSONObject json) throws DomainServiceException {
        // No field is checked here; whatever the constructor reads from the request is saved and
        // echoed back.
        SensorApplianceContent applianceContent = new SensorApplianceContent(json);
        applianceContent.saveAppliance();
        return applianceContent.getJsonObject();
    }

    @Override
    public JSONObject readElement(JSONObject json) throws DomainServiceException {
        int applianceId;
        try {
            // getInt throws when the key is missing or its value can't be read as an int; both
            // cases surface as LackFieldException.
            applianceId = json.getInt("applianceId");
        } catch (JSONException e) {
            throw new LackFieldException("\"applianceId\" not found in the field");
        }
        SensorApplianceContent applianceContent = databaseOperate.applianceQueryById(applianceId);
        if (applianceContent == null) {
            throw new InvalidFieldValueException("the value of \"applianceId\" id invalid");
        }
        return applianceContent.getJsonObject();
    }


    @Override
    public JSONObject updateElement(JSONObject json) throws DomainServiceException {
        SensorApplianceContent applianceContent = new SensorApplianceContent(json);
        SensorApplianceContent updatedApplianceContent = updateApplianceContent(applianceContent);
        if (updatedApplianceContent == null) {
            throw new InvalidFieldValueException("the value of \"applianceId\" id invalid");
        }
        return updatedApplianceContent.getJsonObject();
    }

    /**
     * Returns null when sensorApplianceId matches no stored appliance, which updateElement turns
     * into InvalidFieldValueException; otherwise the request-built record itself is saved, the
     * stored copy serving only as an existence check.
     */
    private SensorApplianceContent updateApplianceContent(SensorApplianceContent newApplianceContent){
        SensorApplianceContent originApplianceContent = databaseOperate.applianceQueryById(newApplianceContent.sensorApplianceId);
        if (originApplianceContent == null) {
            newApplianceContent = null;
        }else {
            newApplianceContent.saveAppliance();
        }
        return newApplianceContent;
    }

    @Override
    public JSONObject deleteElement(JSONObject json) throws DomainServiceException {
        int applianceId;
        try {
            applianceId = json.getInt("applianceId");
        } catch (JSONException e) {
            throw new LackFieldException("\"applianceId\" not found in the field");
        }
        // A null result means the id was unknown, and the helper returned before any side effect.
        SensorApplianceContent applianceContent = deleteApplianceByApplianceId(applianceId);
        if (applianceContent == null) {
            throw new InvalidFieldValueException("the value of \"applianceId\" id invalid");
        }
        return applianceContent.getJsonObject();
    }


    /**
     * 若为第三方设备则移出云管理
     * 硬件设备则移除内存mac表
     * 从数据库删除
     * 从主控删除设备
     * 从所有情景模式删除该设备
     */
    public SensorApplianceContent deleteApplianceByApplianceId(int applianceId){
        // Read first because the later steps need this record's subId, modelId and roomId, and it
        // is returned after the row is gone.
        SensorApplianceContent contentOfAppliance = databaseOperate.applianceQueryById(applianceId);
        if(contentOfAppliance == null)
            return null;
        //cloudServer for manage third product
        if (contentOfAppliance.getThirdId() == 1) {
            // Taken when getThirdId() returns 1; any other value goes to SignalManager with the id
            // and model.
            ThirdManager.getInstance().getCooperative(1).remove(contentOfAppliance.getSubId());
        } else {
            SignalManager.instance().removeDevice(contentOfAppliance.sensorApplianceId, contentOfAppliance.modelId);
        }
        // 从数据库删除设备
        databaseOperate.applianceDelete(contentOfAppliance);
        //指令删除智能设备
        CmdInterface.instance().deleteOneAppliance(SystemSetting.getInstance().getCtrlId(), contentOfAppliance.sensorApplianceId, null);
        //指令通知主控变更房间情景
        List<SituationContent> situationContents = DatabaseOperate.instance().situationQueryByRoom(contentOfAppliance.roomId);
        // One pending reply per situation in the room; each reply decrements it, successful or
        // not, and only the reply that reaches zero may broadcast. With 3 situations the count
        // goes 2, 1, 0, so the broadcast fires only if the last reply to arrive succeeds. With no
        // situations nothing is sent and nothing is broadcast.
        final AtomicInteger pendingReplies = new AtomicInteger(situationContents.size());
        for (SituationContent situation : situationContents) {
            // Reloaded after the appliance row was deleted, so the list comes from the database
            // state after the removal.
            situation.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situation.sid, contentOfAppliance.roomId, -1);
            situation.modifyTime = StringUtil.getDateString();
            DatabaseOperate.instance().situationUpdate(situation);
            CmdInterface.instance().setRoomProfile(situation, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject callBackJson) {
                    int remaining = pendingReplies.decrementAndGet();
                    if (isSuccess(callBackJson) && remaining == 0) {
                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_SYNC_SITUATION);
                        App.context.sendBroadcast(intent);
                    }
                    // 上报设备情景统计
                    if (isSuccess(callBackJson)) {
                        // Counted for each successful reply, apart from the broadcast above.
                        ReportRecordUtils.reportSuccessRecord(2);
                    }
                    return true;
                }
            });
        }
        return contentOfAppliance;
    }
}
