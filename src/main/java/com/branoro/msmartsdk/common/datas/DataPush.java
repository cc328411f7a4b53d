/*
 * Turns a raw push string of four ";"-separated fields into a typed push object. A static table,
 * filled in the static block, maps each push id to a subclass name. parse splits the string,
 * getBody picks the subclass and builds it by reflection, then parse fills the shared header
 * fields and hands the third field to the subclass's parseBody. Because the header fields are set
 * before parseBody runs, subclasses may read mUserId while parsing. Subclasses also supply a push
 * code and a response map.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.HelperReflect;

import java.util.HashMap;
import java.util.Map;

public abstract class DataPush extends Data implements IDataPush {

    private static final String SPLIT = ";";
    /**
     * Maps a push id to a fully qualified class name. Several ids may share one class, and putBody
     * with an existing id replaces its entry.
     */
    private static HashMap<String, String> sPushBodyNames = new HashMap<String, String>();
    public String mId;          // <推送 ID>
    public String mUserId;      // <用户 ID>
    public String mDeadline;    // <截至时间>
    public String mContent;     // <消息内容>

    static {
        // 帐户类
        putBody("user/login", "com.branoro.msmartsdk.common.datas.DataPushUserLogin");
        // 设备在线状态
        putBody("appliance/online/status/on", "com.branoro.msmartsdk.common.datas.DataPushApplianceOnlineStatusOn");
        putBody("appliance/online/status/off", "com.branoro.msmartsdk.common.datas.DataPushApplianceOnlineStatusOff");

        // 设备数据上报
        putBody("appliance/status/report", "com.branoro.msmartsdk.common.datas.DataPushApplianceStatusReport");
        // Same class as "appliance/status/report", so both ids parse the same way.
        putBody("appliance/vital/data/report", "com.branoro.msmartsdk.common.datas.DataPushApplianceStatusReport");

        // 设备更换网络
        putBody("appliance/active", "com.branoro.msmartsdk.common.datas.DataPushApplianceActive");

        // 模块 PRO2BASE(主电控)的消息
        putBody("pro2base/msg/push", "com.branoro.msmartsdk.common.datas.DataPushPro2Base");

        // 删除家庭
        putBody("homegroup/delete", "com.branoro.msmartsdk.common.datas.DataPushDeleteFamily");
        // 主账号邀请其他用户加入家庭申请
        putBody("homegroup/member/add/send", "com.branoro.msmartsdk.common.datas.DataPushInviteFamilyMemberRequest");
        // 主账号邀请其他用户加入家庭的响应
        putBody("homegroup/member/add/response", "com.branoro.msmartsdk.common.datas.DataPushInviteFamilyMemberResponse");
        // 主账号删除家庭成员
        putBody("homegroup/member/delete", "com.branoro.msmartsdk.common.datas.DataPushDeleteFamilyMember");
        // 客账号加入家庭申请
        putBody("homegroup/member/join/send", "com.branoro.msmartsdk.common.datas.DataPushJoinFamilyRequest");
        // 客户同意或者拒绝家庭邀请通知
        putBody("homegroup/member/join/response", "com.branoro.msmartsdk.common.datas.DataPushJoinFamilyResponse");
        // 客户退出家庭成员
        putBody("homegroup/member/quit", "com.branoro.msmartsdk.common.datas.DataPushQuitFamily");

        // 取消设备共享
        putBody("appliance/user/share/cancel", "com.branoro.msmartsdk.common.datas.DataPushApplianceUserShareCancel");
        // 主账号共享设备
        putBody("appliance/user/share/send", "com.branoro.msmartsdk.common.datas.DataPushShareApplianceRequest");
        // 客账号同意或者拒绝设备共享
        putBody("appliance/user/share/response", "com.branoro.msmartsdk.common.datas.DataPushShareApplianceResponse");
        // 删除主账号设备
        putBody("appliance/owner/delete", "com.branoro.msmartsdk.common.datas.DataPushApplianceOwnerDelete");

        // 客账号请求添加设备
        putBody("appliance/user/ask/share", "com.branoro.msmartsdk.common.datas.DataPushUserAskOwnerShare");
        // 主账号拒绝或者同意用户添加设备请求
        putBody("appliance/user/ask/share/response", "com.branoro.msmartsdk.common.datas.DataPushResponseUserAskOwnerShare");

        // 添加设备
        putBody("appliance/add", "com.branoro.msmartsdk.common.datas.DataPushFamilyAddDevice");
        // 删除家庭设备
        putBody("appliance/delete", "com.branoro.msmartsdk.common.datas.DataPushFamilyDeleteDevice");
    }

    /**
     * Raw push text, stored on the subclass instance by getBody.
     */
    public String pushMessage;

    /**
     * 解析推送消息，格式为 "推送 ID;用户 ID;消息主体;截至时间"
     *
     * @param push 推送消息
     * @return 对应的推送数据，无法识别时为 null
     */
    public static DataPush parse(String push) {
        // String.split drops trailing empty pieces, so "id;u;body;" yields three items and is
        // rejected below.
        String[] pushItems = push.split(SPLIT);
        if (pushItems.length < 4) {
            return null;
        }

        // For example, "appliance/add;u1;{...};t" gives id "appliance/add", user "u1", body
        // "{...}" and deadline "t"; the whole string is kept in mContent.
        String id = pushItems[0];
        DataPush data = getBody(id, push);
        // An unknown id yields null, and no fields are set.
        if(data != null) {
            data.mId = id;
            data.mUserId = pushItems[1];
            data.mDeadline = pushItems[3];
            data.mContent = push;
            // This must run after the header fields are set, since a subclass may use them, for
            // example mUserId to derive a key.
            data.parseBody(pushItems[2]);
        }

        return data;
    }

    protected abstract DataPush parseBody(String body);

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DataPush{ ");
        builder.append("mId= '").append(mId).append("' | ");
        builder.append("mUserId= '").append(mUserId).append("' | ");
        builder.append("mDeadline= '").append(mDeadline).append("' | ");
        builder.append("mContent= '").append(mContent).append("'");
        builder.append("}");
        return builder.toString();
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    /**
     * Registers or replaces the class for an id. The table is static and shared by all parses.
     */
    public static void putBody(String id, String body)
    {
        sPushBodyNames.put(id, body);
    }

    public static DataPush getBody(String id, String pushMessage)
    {
        DataPush dataPush = null;
        // Tries an exact id match first.
        String devBodyName =  sPushBodyNames.get(id);
        if(devBodyName == null)
        {
            // The fallback applies only to ids that begin with the PRO2BASE prefix, e.g.
            // "pro2base/msg/push/x", which take that entry's class. Any other unknown id returns
            // null.
            if(id.startsWith("pro2base/msg/push")) {
                devBodyName = sPushBodyNames.get("pro2base/msg/push");
                if (devBodyName != null) {
                    // Builds the subclass from its class name by reflection, then stores the raw
                    // message on it.
                    dataPush = (DataPush) HelperReflect.getObject(devBodyName);
                    dataPush.setPushMessage(pushMessage);
                }
            }
        }else{
            dataPush = (DataPush) HelperReflect.getObject(devBodyName);
            dataPush.setPushMessage(pushMessage);
        }

        return dataPush;
    }

    public abstract int getPushCode();

    public abstract Map<String, Object> getResponse();

}
