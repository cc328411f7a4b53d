/*
 * Parses reports from a dimming and color-tuning light panel and mirrors them into the local
 * database. handle reads the first body byte as a sub-command and dispatches on it. Group reports
 * insert new group rows or update changed ones, then broadcast the changed rows to clients.
 * Profile reports insert or rename profile dictionary rows, and fault reports decode a 10-byte
 * bitmap into BrokenLight entries. After new group rows are inserted, updateLightGroup rebuilds
 * the appliance's property JSON and showRooms list from all of that device's group rows.
 */
package LogicLayer.DataReport;

import Communication.ByteProtocol.DevMsgInfo;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.services.CtrlSettingService;

import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.LightProfileDictContent;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.example.ryanlee.logiclayer.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
调光调色面板消息的处理类
 */
public class LightController {

    /**
     * Sub-command codes carried in the first body byte; handle has cases only for the three report
     * codes 0xF1 to 0xF3, so any other code reaches its default branch and returns true.
     */
    public static final byte CMD_LIGHT_CONTROLLER_QUERY_GROUP = (byte) 0x01;   //查询灯组信息
    public static final byte CMD_LIGHT_CONTROLLER_QUERY_PROFILE = (byte) 0x02; //查询灯组使用模式
    public static final byte CMD_LIGHT_CTRL_KEY = (byte) 0x03;                 //面板按键控制
    public static final byte CMD_LIGHT_SET_LGT = (byte)0x04;                   //设置灯组参数
    public static final byte CMD_LIGHT_SET_PROFILE = (byte)0x05;               //设置灯组使用模式
    public static final byte CMD_LIGHT_CONTROLLER_BROKEDOWN = (byte) 0xF3;     //调光调色面板上报灯组故障
    public static final byte CMD_LIGHT_CONTROLLER_PROFILE = (byte) 0xF2;       //调光调色面板上报灯组使用模式
    public static final byte CMD_LIGHT_CONTROLLER_GROUP = (byte) 0xF1;         //调光调色面板上报灯组信息
    public static final int INIT_LIGHT_TYPE = 0x0A1;


    /**
     * Returns false only for a null message, or a group or fault report without device info; empty,
     * unknown and processed messages return true.
     */
    public boolean handle(final int serverID, final SensorDevInfo sensorDevInfo, byte[] mac , DevMsgInfo devMsgInfo){
        if(devMsgInfo == null){
            return false;
        }

        BytesUtil.macByte2String(mac);
        byte[] msg = devMsgInfo.msgInfo();
        //消息接口中的消息转换为ByteBuffer，获取信息
        ByteBuffer buffer = ByteBuffer.wrap(msg);

        // Checked before any read, so an empty body returns true without touching the buffer.
        if(devMsgInfo.length() < 1){    //消息为空
            return true;
        }
        byte sub_cmd = buffer.get();    //获取消息体中第一个字节
        switch (sub_cmd){
            case CMD_LIGHT_CONTROLLER_GROUP:    //上报灯组信息
            {
                if (sensorDevInfo == null) {
                    return false;
                }

                List<LightStatusContent> upList = new ArrayList<>();
                List<LightStatusContent> inList = new ArrayList<>();
                int deviceId = sensorDevInfo.getDeviceID();
                // Room id wrapped in '#' delimiters, e.g. room 3 gives "#3#", the same form
                // updateLightGroup splits and matches on.
                String lightRoomId = "#"+sensorDevInfo.getRoomID()+'#';
                int lightType = INIT_LIGHT_TYPE;
                // The count is read as a signed byte, so a value of 0x80 or above becomes negative
                // and the loop parses no items; 0 to 127 items are possible.
                int itemCount = (int)buffer.get();
                String newGroupNamePrefix = App.context.getString(R.string.appliance_type_light);
                Logger.i("收到调光面板上报组消息:" + itemCount);

                for (int i = 0; i < itemCount; i++) {
                    // Each item consumes 7 bytes; a body shorter than 2 + 7 × itemCount throws
                    // BufferUnderflowException out of handle.
                    LightStatusItem lightStatusItem = new LightStatusItem(deviceId, buffer);
                    Logger.i("收到调光面板上报组消息"+lightStatusItem.toString());
                    LightStatusContent lightStatusContent = DatabaseOperate.instance().queryLightStatus(deviceId, lightStatusItem.getGroupId());
                    if(lightStatusContent == null){
                        // The name uses the item's position in this report, not its group id: the
                        // third item reported gets the prefix plus "3".
                        String newGroupName = newGroupNamePrefix+(i+1);
                        inList.add(new LightStatusContent(lightStatusItem, newGroupName, lightRoomId, lightType));
                    } else if(lightStatusContent.isStateChange(lightStatusItem)){
                        lightStatusContent.setOnOff(lightStatusItem.getOnOff());
                        lightStatusContent.setBrightness(lightStatusItem.getBrightness());
                        lightStatusContent.setProfileId(lightStatusItem.getProfileId());
                        upList.add(lightStatusContent);
                    }
                }
                if(upList.size()>0){
                    for(LightStatusContent l : upList){
                        int id = l.getId();
                        int onOff = l.getOnOff();
                        int brightness = l.getBrightness();
                        int profileId = l.getProfileId();
                        DatabaseOperate.instance().updateLightStatus(id,onOff,brightness,profileId);
                    }
                }
                if(inList.size()>0){
                    DatabaseOperate.instance().insertLightStatus(inList);
                    //更新设备显示房间
                    updateLightGroup(deviceId);
                }
                /**
                 * 通知客户端设备状态变化
                 */
                if(upList.size()>0){
                    // Only updated groups are broadcast, not newly inserted ones; the payload is
                    // {"deviceID": id, "lightStates": [row JSON...]}, passed with 5750 as the
                    // first argument. A JSON error is printed and nothing is sent.
                    JSONArray jsonArray = new JSONArray();
                    for(LightStatusContent l: upList){
                        jsonArray.put(l.toJSONObject());
                    }
                    try {
                        JSONObject jb = new JSONObject();
                        jb.put("deviceID",deviceId);
                        jb.put("lightStates", jsonArray);
                        CtrlSettingService.getInstance().broadcast2Clients(5750, jb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case CMD_LIGHT_CONTROLLER_PROFILE:    //上报灯组模式列表
            {
                List<LightProfileDictContent> upList = new ArrayList<>();
                List<LightProfileDictContent> inList = new ArrayList<>();
                // Same signed count as the group report; each profile item has a variable length
                // set by its own name-length byte.
                int itemCount = (int)buffer.get();  //模式数量

                for (int i = 0; i < itemCount; i++) {
                    LightProfileDictItem lightProfileDictItem = new LightProfileDictItem(buffer);
                    Logger.i("收到调光面板上报模式消息 "+lightProfileDictItem.toString());

                    // The lookup uses the profile id alone, with no device id, so a report from
                    // any panel renames a profile already stored under that id.
                    LightProfileDictContent lightProfileDictContent = DatabaseOperate.instance().queryLightProfileDict(lightProfileDictItem.getProfileId());
                    if(lightProfileDictContent != null){
                        upList.add(new LightProfileDictContent(lightProfileDictItem));
                    } else {
                        inList.add(new LightProfileDictContent(lightProfileDictItem));
                    }
                }
                if(upList.size()>0){
                    for(LightProfileDictContent l: upList){
                        DatabaseOperate.instance().updatelightProfileDict(l.getProfileId(), l.getProfileName());
                    }
                }
                if(inList.size()>0){
                    DatabaseOperate.instance().insertLightProfileDict(inList);
                }
            }
            break;
            case CMD_LIGHT_CONTROLLER_BROKEDOWN:    //上报灯组故障消息
            {
                // Unlike the profile report, group and fault reports need the device entry and
                // return false without it.
                if (sensorDevInfo == null) {
                    return false;
                }

                int deviceId = sensorDevInfo.getDeviceID();
                byte[] groupValues = new byte[10];
                // Exactly 10 bytes are read, one per group index 0 to 9; fewer remaining bytes
                // throw BufferUnderflowException.
                buffer.get(groupValues, 0, 10);
                byte mask = 0x01;
                List<BrokenLight> brokenLightList = new ArrayList<>();

                // Bit j of byte i marks light j of group i as faulty, tested from the lowest bit
                // up; e.g. value 0x05 at index 2 gives BrokenLight entries (2,0) and (2,2).
                for (int i = 0; i < 10; i++) {
                    byte curGroup = groupValues[i];
                    Logger.i("收到调光面板上报故障消息 groupId="+i+" value="+curGroup);
                    if (curGroup != 0) {
                        // 逐位检查，每一位表示一盏灯是否故障
                        byte bits = curGroup;
                        for (int j = 0; j < 8; j++) {
                            int result = bits & mask;
                            if (result == 1) {
                                Logger.i(new StringBuilder().append("收到调光面板 groupId=").append(i).append(" value=").append(j).append("故障").toString());
                                brokenLightList.add(new BrokenLight(deviceId, (byte) i, j));
                            }
                            // The shift sign-extends negative bytes, but only the lowest bit is
                            // tested and 8 shifts never reach the added bits, so each original bit
                            // is checked once.
                            bits >>= 1;
                        }
                    }
                }
                if(brokenLightList.size()>0){
                    //TODO 消息分发
                }
            }
            break;
            default:
                break;
        }
        return true;
    }


    /**
     * 调光调色面板更新显示房间
     */
    public static void updateLightGroup(int deviceId){
        // Nothing is written when the appliance row is missing or the device has no group rows.
        SensorApplianceContent mAppliance = DatabaseOperate.instance().sensorApplianceQueryById(deviceId);
        if(mAppliance != null){
            List<LightStatusContent> listStatus = DatabaseOperate.instance().queryLightStatus(deviceId);
            if(listStatus.size() > 0){
                //更新property
                mAppliance.showRooms = "";
                JSONArray jsonArray = new JSONArray();
                for(LightStatusContent status: listStatus){
                    // Added before the filter below, so the property array holds every group row,
                    // including those skipped for rooms.
                    jsonArray.put(status.toJSONObject());
                    if(TextUtils.isEmpty(status.getRoomIds()) || status.getProfileId() == LightStatusContent.PROFILE_NONE){
                        continue;
                    }
                    if(TextUtils.isEmpty(mAppliance.showRooms)){
                        mAppliance.showRooms = status.getRoomIds();
                    } else {
                        // A leading '#' makes the first split element empty, which the check below
                        // skips.
                        String[] list = status.getRoomIds().split("#");
                        for(String id:list){
                            if(TextUtils.isEmpty(id)){
                                continue;
                            }
                            // Appends only ids not yet present, matched with their delimiters so
                            // id 1 does not match inside "#12#"; e.g. "#3#" plus "#3#5#" becomes
                            // "#3#5#".
                            if(!mAppliance.showRooms.contains("#"+id+"#")){
                                mAppliance.showRooms += id + '#';
                            }
                        }
                    }
                }
                mAppliance.property = jsonArray.toString();
                mAppliance.saveAppliance();
            }
        }

    }

    /**
     * 是否调光调色面板
     */
    public static boolean isLightControllerDevice(int applianceType){
        // True only for appliance type 275.
        return (applianceType == 275);
    }
}
