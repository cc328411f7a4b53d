/*
 * Reads the logged-in user's family, user and device records from the local databases and renders
 * them as hand-built JSON text for the JS protocol layer. getHomeId and getLoginUserId read the
 * current family and user ids from SharedPreferences, and the DB lookups use those ids as query
 * keys. Most builders return only the members of an object, without surrounding braces.
 * getPro2BaseMessage is the exception: it returns a complete object enclosed in single quotes.
 */
package com.branoro.msmartsdk.middleware.plugin;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.List;

/**
 这里主要的市JS协议中的工具类
 */
public class PluginUtil {

    /**
     * Single entry point to the device DB, used by both device queries below.
     */
    public static IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    //查询家庭DB
    public static String getHomeDB(){
        // Requires a family stored under the current family id, because its fields are read
        // directly from the returned object.
        DataFamily family  = DBManager.getInstance().getFamilyDB().queryFamilyByFamilyId(getHomeId());
        // Yields members only, such as "creatorMobile":"","creatTime":"...", with no enclosing
        // braces. password and the creator contact members are always empty strings, and
        // createUserId is the logged-in user's id as stored in the user DB.
        String json = "\"creatorMobile\":\"\","+
                "\"creatTime\":\""+family.getCreateTime()+"\","+
                "\"des\":\""+family.getDescription()+"\","+
                "\"isDefault\":\""+family.isDefaultFamily()+"\","+
                "\"familyId\":\""+family.getFamilyId()+"\","+
                "\"address\":\""+family.getAddress()+"\","+
                "\"password\":\"\","+
                "\"number\":\""+family.getFamilyNumber()+"\","+
                "\"createUserId\":\""+DBManager.getInstance().getUserDB().queryUserByUserId(getLoginUserId()).getUserId()+"\","+
                "\"creatorEmail\":\"\","+
                "\"creatorNickname\":\"\","+
                "\"coordinate\":\""+family.getCoordinate()+"\","+
                "\"name\":\""+family.getFamilyName()+"\"";
        return json;
    }

    //查询用户DB
    public static String getUserDB(){
        // Follows the same pattern for the logged-in user and yields the three quoted members
        // email, userId and nickName, with no braces.
        DataUser user = DBManager.getInstance().getUserDB().queryUserByUserId(getLoginUserId());
        String json = "\"email\":\""+user.getMail()+"\","+
                "\"userId\":\""+user.getUserId()+"\","+
                "\"nickName\":\""+user.getNickName()+"\"";
        return json;

    }

    //查询当前家庭ID
    public static Long getHomeId() {
        // Reads the family id stored under SP_KEY_CURRENT_FAMILY_ID and passes
        // DataFamily.INVALID_FAMILY_ID as the default; the cast expects the stored value to be a
        // Long.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    //查询当前用户ID
    public static Long getLoginUserId() {
        // Does the same lookup for the user id, with DataUser.INVALID_USER_ID as the default.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    //查询当前用户所有设备DB
    public static String queryAllDevice() {
        String applianceInfo = "";
        String deviceApplianceId = "";
        String deviceName = "";
        String deviceSN = "";
        String deviceSSID = "";
        String deviceDes = "";
        boolean isDeviceOnline ;
        byte deviceType = 0;
        boolean isDeviceActive ;

        // Covers only the devices bound to the logged-in user; an empty list leaves the result as
        // an empty string.
        List<DataDevice> list = PluginUtil.getDeviceDB().queryAllDevicesByUserId(PluginUtil.getLoginUserId());
        for(int i=0;i<list.size();i++){
          DataDevice dataDevice = list.get(i);
            deviceApplianceId = dataDevice.getDecDeviceId();
            deviceName = dataDevice.getName();
            deviceSN = dataDevice.getSN();
            deviceSSID = dataDevice.getSSID();
            deviceDes = dataDevice.getDescription();
            deviceType = dataDevice.getType();
            isDeviceOnline = dataDevice.isOnline();
            isDeviceActive = dataDevice.isActivated();
            // Only the last device omits the trailing comma, so two devices give
            // "Appliance0":{...},"Appliance1":{...}, with keys numbered by list position starting
            // at 0.
            if(i==list.size()-1){
                // type, onlineStatus and activeStatus are written as bare JSON numbers and
                // booleans, such as "type":5,"onlineStatus":true. A byte prints as a signed
                // decimal, so a type of 0xAC appears as -84.
                applianceInfo = applianceInfo + "\"Appliance"+i+"\":{"
                        +"\"des\":\""+deviceDes+"\","
                        +"\"applianceId\":\""+deviceApplianceId +"\","
                        +"\"familyId\":\"\","
                        +"\"devSN\":\""+deviceSN+"\","
                        +"\"ssid\":\""+deviceSSID+"\","
                        +"\"type\":"+deviceType+","
                        +"\"onlineStatus\":"+isDeviceOnline+","
                        +"\"name\":\""+deviceName+"\","
                        +"\"activeStatus\":"+isDeviceActive+"}";
            }else {
                applianceInfo = applianceInfo + "\"Appliance"+i+"\":{"
                        +"\"des\":\""+deviceDes+"\","
                        +"\"applianceId\":\""+deviceApplianceId +"\","
                        +"\"familyId\":\"\","
                        +"\"devSN\":\""+deviceSN+"\","
                        +"\"ssid\":\""+deviceSSID+"\","
                        +"\"type\":"+deviceType+","
                        +"\"onlineStatus\":"+isDeviceOnline+","
                        +"\"name\":\""+deviceName+"\","
                        +"\"activeStatus\":"+isDeviceActive+"},";

            }
        }
        return applianceInfo;
    }

    //查询多个设备信息
    public static String queryAllDeviceNew() {
        // Differs from queryAllDevice only in quoting type, onlineStatus and activeStatus, so the
        // same device yields "type":"5","onlineStatus":"true".
        String applianceInfo = "";
        String deviceApplianceId = "";
        String deviceName = "";
        String deviceSN = "";
        String deviceSSID = "";
        String deviceDes = "";

        boolean isDeviceOnline ;
        byte deviceType = 0;
        boolean isDeviceActive ;

        List<DataDevice> list = PluginUtil.getDeviceDB().queryAllDevicesByUserId(PluginUtil.getLoginUserId());
        for(int i=0;i<list.size();i++){
            DataDevice dataDevice = list.get(i);
            deviceApplianceId = dataDevice.getDecDeviceId();
            deviceName = dataDevice.getName();
            deviceSN = dataDevice.getSN();
            deviceSSID = dataDevice.getSSID();
            deviceDes = dataDevice.getDescription();
            deviceType = dataDevice.getType();
            isDeviceOnline = dataDevice.isOnline();
            isDeviceActive = dataDevice.isActivated();
            if(i == list.size()-1){
                applianceInfo = applianceInfo + "\"Appliance" + i +"\":{"
                        +"\"des\":\""+deviceDes+"\","
                        +"\"applianceId\":\""+deviceApplianceId +"\","
                        +"\"familyId\":\"\","
                        +"\"devSN\":\""+deviceSN+"\","
                        +"\"ssid\":\""+deviceSSID+"\","
                        +"\"type\":\""+deviceType+"\","
                        +"\"onlineStatus\":\""+isDeviceOnline+"\","
                        +"\"name\":\""+deviceName+"\","
                        +"\"activeStatus\":\""+isDeviceActive+"\"}";
            }else {
                applianceInfo = applianceInfo + "\"Appliance" + i +"\":{"
                        +"\"des\":\""+deviceDes+"\","
                        +"\"applianceId\":\""+deviceApplianceId +"\","
                        +"\"familyId\":\"\","
                        +"\"devSN\":\""+deviceSN+"\","
                        +"\"ssid\":\""+deviceSSID+"\","
                        +"\"type\":\""+deviceType+"\","
                        +"\"onlineStatus\":\""+isDeviceOnline+"\","
                        +"\"name\":\""+deviceName+"\","
                        +"\"activeStatus\":\""+isDeviceActive+"\"},";
            }
        }
        return applianceInfo;
    }


    //返回一个指定格式的相关消息
    public static String getPro2BaseMessage( String type,String title,String content ,String time ,String deviceId){
        // Returns a full object enclosed in single quotes, such as
        // '{"messageBody":{"content":"hi",...,"pid":"42"}}'. deviceId fills the pid member, and
        // all five values are inserted as quoted strings.
        String json="'{\"messageBody\":{"
                +"\"content\":\"" + content + "\","
                +"\"time\":\""+ time +"\","
                +"\"title\":\""+ title + "\","
                +"\"type\":\""+type+"\","
                +"\"pid\":\""+deviceId+"\"" +"}}'";
        return json;
    }
}
