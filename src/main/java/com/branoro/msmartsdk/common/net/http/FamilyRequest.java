/*
 * Builds form parameters for home-group calls. These cover searching groups by id, name or number;
 * listing groups, members and roles; creating, editing and deleting groups; and the invite, join,
 * remove and quit flows for members. Each method turns its command into a versioned path with
 * generateCommand and starts from getBaseParamsIn, so the stored sessionId and src go with every
 * request. It then adds its own keys and converts the set with getRequestParams.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.utils.Urls;

public class FamilyRequest extends MSmartAPI {

    /**
     * The invite response and the join response both encode the caller's boolean choice as "1" or
     * "0" in the accept field.
     */
    private static final String ACCEPT = "1";
    private static final String NOT_ACCEPT = "0";

    /**
     * 搜索家庭组(条件ID)
     * @param familyId 家庭组id
     * @return
     */
    public RequestParams searchFamilyByFamilyId(String familyId){
       // Searches on the group id, sent as homegroupId; the name and number searches below use
       // homegroupName and homegroupNumber instead.
       String command = generateCommand(Urls.command_homegroup_id_search);
       MSmartParameters params = getBaseParamsIn(command);
       params.put("homegroupId", familyId);
       return getRequestParams(params);
    }

    /**
     * 根据家庭名搜索家庭组
     * @param familyName 家庭名字
     * @return
     */
    public RequestParams searchFamilyByFamilyName(String familyName){
        String command = generateCommand(Urls.command_homegroup_name_search);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupName", familyName);
        return getRequestParams(params);
    }

    /**
     * 根据家庭号搜索家庭组
     * @param familyNumber 家庭号
     * @return
     */
    public RequestParams searchFamilyByFamilyNumber(String familyNumber){
        String command = generateCommand(Urls.command_homegroup_number_search);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupNumber", familyNumber);
        return getRequestParams(params);
    }



    /**
     * 获取家庭组中成员
     * @param familyId 家庭组id
     * @return
     */
    public RequestParams getFamilyMemberList(String familyId){
        String command = generateCommand(Urls.command_get_homegroup_member);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", familyId);
        return getRequestParams(params);
    }


    /**
     * 获取家庭列表
     * @return
     */
    public RequestParams getFamilyList(){
        // Sends no group key, only the four base fields.
        String command = generateCommand(Urls.command_get_homegroup_list);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    /**
     * 设置家庭组默认值
     * @return
     */
    public RequestParams setDefaultFamily(String familyId){
        // The chosen group is named only by homegroupId.
        String command = generateCommand(Urls.command_set_default_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", familyId);
        return getRequestParams(params);
    }

    /**
     * 修改家庭组信息
     * @return
     */
    public RequestParams modifyFamily(String homegroupId,String name,String des){
        String command = generateCommand(Urls.command_modify_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("name", name);
        // name is always sent, but des is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(des)) {
            params.put("des", des);
        }
        return getRequestParams(params);
    }

    /**
     * 添加家庭
     * @param name 家庭名称
     * @param des  家庭描述
     * @param address 家庭地址
     * @param coordinate 坐标
     * @return
     */
    public RequestParams addFamily(String name,String des,String address,String coordinate){
        String command = generateCommand(Urls.command_add_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("name", name);
        // Only name is mandatory. des, address and coordinate are each dropped when null or empty,
        // so a name-only call sends the four base fields plus name.
        if (!TextUtils.isEmpty(des)) {
            params.put("des", des);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(coordinate)) {
            params.put("coordinate", coordinate);
        }
        return getRequestParams(params);
    }

    /**
     * 删除家庭组
     * @return
     */
    public RequestParams deleteFamilyByFamilyId(String familyId){
        String command = generateCommand(Urls.command_delete_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", familyId);
        return getRequestParams(params);
    }

    /**
     * 设置家庭组成员家庭昵称
     * @param familyId 家庭id
     * @param familyNickName 家庭组中对家庭的昵称
     * @return
     */
    public RequestParams modifyFamilyNickName(String familyId,String familyNickName){
        String command = generateCommand(Urls.command_homegroup_nickname_modify);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", familyId);
        // The nickname is sent as homegroupNickName next to the group it applies to.
        params.put("homegroupNickName", familyNickName);
        return getRequestParams(params);
    }

    /**
     * 发送添加家庭成员邀请
     * @param familyId 家庭id
     * @param loginAccount 对方loginAccount
     * @return
     */
    public RequestParams familyMemberAddSend(String familyId,String loginAccount){
        // The invitee is named by loginAccount, whereas member removal and the join response name
        // the user by userId.
        String command = generateCommand(Urls.command_homegroup_member_add_send);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", familyId);
        params.put("loginAccount", loginAccount);
        return getRequestParams(params);
    }

    /**
     * 响应添加家庭成员邀请
     * @param familyId 家庭id
     * @param isAccept 是否同意
     * @return
     */
    public RequestParams familyMemberAddResponse(String familyId,boolean isAccept){
        String command = generateCommand(Urls.command_homegroup_member_add_response);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", familyId);
        // Maps true to ACCEPT ("1") and false to NOT_ACCEPT ("0").
        params.put("accept", isAccept ? ACCEPT : NOT_ACCEPT);
        return getRequestParams(params);
    }

    /**
     * 移除家庭成员（家长）
     * @param familyId 家庭组id
     * @param userId 被移除者userId
     * @return
     */
    public RequestParams familyMemberDelete(String familyId,String userId){
        String command = generateCommand(Urls.command_homegroup_member_delete);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId",familyId);
        // userId names the member being removed from the group.
        params.put("userId",userId);
        return getRequestParams(params);
    }

    /**
     * 发送申请加入家庭
     * @param familyId 家庭组id
     * @return
     */
    public RequestParams familyMemberJoinSend(String familyId){
        String command = generateCommand(Urls.command_homegroup_member_join_send);
        MSmartParameters params = getBaseParamsIn(command);
        // Sends no user field, unlike familyMemberJoinResponse; only homegroupId is added to the
        // base set.
        params.put("homegroupId",familyId);
        return getRequestParams(params);
    }

    /**
     * 响应申请加入家庭（家长）
     * @param familyId  家庭组id
     * @param userId 申请userId
     * @param isAccept 是否同意
     * @return
     */
    public RequestParams familyMemberJoinResponse(String familyId,String userId,boolean isAccept){
        String command = generateCommand(Urls.command_homegroup_member_join_response);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId",familyId);
        params.put("userId",userId);
        // The same "1"/"0" encoding as familyMemberAddResponse, plus the applicant's userId.
        params.put("accept",isAccept?ACCEPT:NOT_ACCEPT);
        return getRequestParams(params);
    }

    /**
     * 退出家庭组
     * @param familyId 家庭组id
     * @return
     */
    public RequestParams familyMemberQuit(String familyId){
        String command = generateCommand(Urls.command_homegroup_member_quit);
        MSmartParameters params = getBaseParamsIn(command);
        // Sends only homegroupId beyond the base fields.
        params.put("homegroupId",familyId);
        return getRequestParams(params);
    }

    /**
     * 获取家庭组中的角色列表定义
     * @param familyId 家庭组id
     * @return
     */
    public RequestParams getFamilyRoleList(String familyId){
        String command = generateCommand(Urls.command_homegroup_role_get);
        MSmartParameters params = getBaseParamsIn(command);
        // Asks for the role list of one group, identified by homegroupId.
        params.put("homegroupId",familyId);
        return getRequestParams(params);
    }


}
