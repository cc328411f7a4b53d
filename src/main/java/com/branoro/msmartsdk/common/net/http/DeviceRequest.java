/*
 * Builds the form parameters for device-related server calls: activating and binding appliances,
 * listing, editing, deleting and sharing them, sending raw orders, checking app and Wi-Fi updates,
 * and filing service-repair tickets. Every method follows the same path: generateCommand turns the
 * command name into a versioned path, getBaseParamsIn (or getBaseParams for the two app calls)
 * seeds the shared fields, the method adds its own keys, and getRequestParams copies them into a
 * RequestParams. No method here sends anything; the caller takes the returned RequestParams and
 * issues the request.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.List;

public class DeviceRequest extends MSmartAPI {
    /**
     * 美的万能设备注册
     */
    public RequestParams mideaActivateDevice(String homeId, String encryptSN, DataDevice device) {
        String command = generateCommand(Urls.command_appliance_active);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("referSn", Util.encodeAES128(device.getSN()));
        params.put("applianceSn", Util.encodeAES128(encryptSN));
        params.put("homegroupId",homeId);
        params.put("applianceName", device.getName());
        params.put("applianceType", Util.convertDeviceTypeToString(device.getType()));
        params.put("modelNumber", String.valueOf(Util.shortToInt(device.getSubType())));
        return getRequestParams(params);
    }

    /**
     * Sends only homegroupId on top of the session base fields.
     */
    public RequestParams getApplianceListByHomeId(String homeId) {
        String command = generateCommand(Urls.command_appliance_list_get);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homeId);
        return getRequestParams(params);
    }

    /**
     * Carries no filter field at all, only the base fields that getBaseParamsIn adds (format,
     * stamp, src, sessionId).
     */
    public RequestParams getAllApplianceList() {
        String command = generateCommand(Urls.command_appliance_home_list_get);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    /**
     * 删除设备
     *
     * @param deviceId 设备id
     * @return RequestParams
     */
    public RequestParams deleteAppliance(String deviceId) {
        String command = generateCommand(Urls.command_appliance_delete);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", deviceId);
        return getRequestParams(params);
    }

    /**
     * 修改设备
     */
    public RequestParams modifyApplianceInfo(String deviceId, String deviceName, String deviceDescription){
        String command = generateCommand(Urls.command_appliance_info_modify);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", deviceId);
        params.put("applianceName", deviceName);
        // TextUtils.isEmpty is true for both null and "", so in either case applianceDes is left
        // out rather than sent blank.
        if(!TextUtils.isEmpty(deviceDescription)){//设备详细描述
            params.put("applianceDes", deviceDescription);
        }
        return getRequestParams(params);
    }

    /**
     * 获取设备分组类型
     *
     * @return RequestParams
     */
    public RequestParams getAllApplianceType() {
        String command = generateCommand(Urls.command_appliance_manager_group_get);
        MSmartParameters params = getBaseParamsIn(command);
        // The literal text "0xFF" is sent as a string, not parsed. getDeviceTypeList sends the
        // same value to a different command.
        params.put("applianceType", "0xFF");//设备类别
        return getRequestParams(params);
    }

    /**
     * 产品报文传输
     *
     * @param data     数据
     * @param deviceId 设备ID
     * @return RequestParams
     */
    public RequestParams applianceTransparentSend(String data, String deviceId) {
        String command = generateCommand(Urls.command_appliance_transparent_send);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", deviceId);
        // funId is fixed at "0000" for every call. The caller's data goes unchanged into order,
        // and the target device goes into applianceId.
        params.put("funId", "0000");
        params.put("order", data);
        return getRequestParams(params);
    }

    /**
     * 设备验证接口
     *
     * @param qrCode 设备二维码内容
     * @return RequestParams
     */
    public RequestParams applianceRegister(String qrCode) {
        String command = generateCommand(Urls.command_appliance_register);
        MSmartParameters params = getBaseParamsIn(command);
        // The scanned text is first reduced to an SN by Util.getSNFromQRCode and then encoded, so
        // callers pass the raw QR content, not an SN.
        params.put("applianceSn", Util.encodeAES128(Util.getSNFromQRCode(qrCode)));
        return getRequestParams(params);
    }

    /**
     * 获取设备详情信息
     *
     * @param deviceId 设备id
     * @return RequestParams
     */
    public RequestParams appliancesInfoGet(String deviceId) {
        String command = generateCommand(Urls.command_appliance_info_bind_get);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", deviceId);
        return getRequestParams(params);
    }

    /**
     * 批量获取设备信息
     *
     * @param deviceIdList deviceIdList
     * @return
     */
    public RequestParams appliancesBatchInfoGet(List<String> deviceIdList) {
        String command = generateCommand(Urls.command_appliance_batch_info_bind_get);
        MSmartParameters params = getBaseParamsIn(command);
        // Joins the ids with "-". For ["a","b","c"] the loop builds "a-b-c-", and the substring
        // then drops the last character to give "a-b-c".
        String applianceIds = "";
        for (String s : deviceIdList) {
            applianceIds = applianceIds + s + "-";
        }
        // An empty list leaves the string empty, and this check skips the trim. Without it,
        // substring(0, -1) would throw.
        if (!TextUtils.isEmpty(applianceIds)) {
            applianceIds = applianceIds.substring(0, applianceIds.length() - 1);
        }
        params.put("applianceIds", applianceIds);
        return getRequestParams(params);
    }

    /**
     * 数据传输协议
     *
     * @param serverType 服务类型
     * @param url        采集url 服务
     * @param jsonData   对数据加密进行转换
     * @return
     */
    public RequestParams appToBaseDataTransmit(String serverType, String url, String jsonData) {
        String command = generateCommand(Urls.command_app_to_base);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("proType", serverType);
        // Only jsonData is encoded and stored. The url is not put into params; it is handed to
        // getRequestParamsForAppToBase as its second argument, where the AppToBase map is built.
        params.put("data", Util.encodeAES128(jsonData));
        return getRequestParamsForAppToBase(params, url);
    }

    /**
     * 美的万能设备注册
     * 即绑定设备过程
     */
    public RequestParams activateDeviceWithoutSN(String homeId, DataDevice data) {
        // Sends the same fields as mideaActivateDevice except applianceSn, and uses the home-bind
        // command instead of the activate one.
        String command = generateCommand(Urls.command_appliance_home_bind);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("referSn", Util.encodeAES128(data.getSN()));
        params.put("homegroupId", homeId);
        params.put("applianceName", data.getName());
        params.put("applianceType", Util.convertDeviceTypeToString(data.getType()));
        params.put("modelNumber", String.valueOf(Util.shortToInt(data.getSubType())));
        return getRequestParams(params);
    }

    /**
     * 获取设备类型列表
     * @return RequestParams
     */
    public RequestParams getDeviceTypeList() {
        String command = generateCommand(Urls.command_appliance_type_list_get);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceType", "0xFF");
        return getRequestParams(params);
    }

    /**
     * 获取当前用户设备列表
     *
     * @return RequestParams
     */
    public RequestParams getDeviceListByCurrentUser() {
        // Sends only the base fields; nothing here names the user.
        String command = generateCommand(Urls.command_appliance_user_list_get);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    /**
     * 获取设备绑定状态
     *
     * @param sn 设备sn码
     * @param deviceType 设备类型
     * @return RequestParams
     */
    public RequestParams getDeviceBindStatus(String sn, String deviceType) {
        String command = generateCommand(Urls.command_appliance_user_bind_status_get);
        MSmartParameters params = getBaseParamsIn(command);
        // sn and deviceType go out as given. Unlike the bind calls, applianceSn is not passed
        // through Util.encodeAES128 here.
        params.put("applianceType", deviceType);
        params.put("applianceSn", sn);
        return getRequestParams(params);
    }

    /**
     *
     * 申请分享设备网络请求
     * @param applianceId 设备id
     * @param userId 所有者的id
     * @return RequestParams
     */
    public RequestParams begShareDevice(String applianceId, String userId) {
        String command = generateCommand(Urls.command_appliance_share_beg);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", applianceId);
        params.put("userId", userId);
        return getRequestParams(params);
    }

    /**
     *
     * 接受分享设备网络请求
     * @param applianceId 设备id
     * @param userId 所有者的id
     * @return RequestParams
     */
    public RequestParams responseShareDevice(String applianceId, String userId,boolean isAccept) {
        String command = generateCommand(Urls.command_appliance_share_answer);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", applianceId);
        params.put("userId", userId);
        // A refusal sends status "2". When isAccept is true, "1" is put afterwards under the same
        // key. FamilyRequest encodes its accept choices as "1" and "0" instead.
        params.put("status", "2");
        if (isAccept){
            params.put("status", "1");
        }
        return getRequestParams(params);
    }

    /**
     * 解除绑定设备用户设备接口
     *
     * @param deviceId 设备ID
     * @return RequestParams
     */
    public RequestParams unbindUserDevice(String deviceId) {
        String command = generateCommand(Urls.command_appliance_user_unbind);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", deviceId);
        return getRequestParams(params);
    }

    /**
     * 取消分享设备
     *
     * @param targetAccount 用户id
     * @param deviceId    设备ID
     * @return RequestParams
     */
    public RequestParams cancelShareDevice(String targetAccount, String deviceId) {
        String command = generateCommand(Urls.command_appliance_user_share_cancel);
        MSmartParameters params = getBaseParamsIn(command);
        // Unlike shareDevice, the cancel request also carries appId taken from the SDK singleton.
        params.put("appId", sdk.getAppId());
        params.put("applianceId", deviceId);
        params.put("userId", targetAccount);
        return getRequestParams(params);
    }


    /**
     * 分享设备
     *
     * @param targetAccount 用户id
     * @param deviceId      设备id
     * @return RequestParams
     */
    public RequestParams shareDevice(String targetAccount, String deviceId) {
        String command = generateCommand(Urls.command_appliance_user_share_send);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceId", deviceId);
        params.put("userId", targetAccount);
        return getRequestParams(params);
    }

    /**
     * 绑定设备用户设备接口
     * 为用户绑定新的设备
     * @return RequestParams
     */
    public RequestParams bindAppliance(DataDevice data) {
        String command = generateCommand(Urls.command_appliance_user_bind);
        MSmartParameters params = getBaseParamsIn(command);
        // Binds to the user rather than a home group, so no homegroupId is sent, unlike
        // activateDeviceWithoutSN and mideaActivateDevice.
        params.put("referSn", Util.encodeAES128(data.getSN()));
        params.put("applianceName", data.getName());
        params.put("applianceType", Util.convertDeviceTypeToString(data.getType()));
        if (!TextUtils.isEmpty(String.valueOf(Util.shortToInt(data.getSubType())))) {
            params.put("modelNumber", String.valueOf(Util.shortToInt(data.getSubType())));
        }
        if (!TextUtils.isEmpty(String.valueOf(data.getDescription()))) {
            params.put("applianceDes", data.getDescription());
        }
        return getRequestParams(params);
    }

    /**
     * app检查更新
     * @param appType app类型
     * @param appMainVersion 主版本号
     * @return RequestParams
     */
    public RequestParams appCheckUpdate(String appType, String appMainVersion) {
        String command = generateCommand(Urls.command_app_update_check);
        // Uses getBaseParams, not getBaseParamsIn, so neither src nor sessionId is sent; appId and
        // clientType come from the SDK instead.
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("clientType", sdk.getClientType());
        params.put("appType", appType);
        if (!TextUtils.isEmpty(appMainVersion)) {
            params.put("appMainVersion", appMainVersion);
        }
        return getRequestParams(params);
    }

    /**
     * 上传产品型号
     * @param deviceSn 设备sn
     * @param productCode 产品型号
     * @return RequestParams
     */
    public RequestParams uploadProductCode(String deviceSn,String productCode){
        String command = generateCommand(Urls.command_productcode_upload);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("appId", sdk.getAppId());
        // Only the SN is passed through Util.encodeAES128; productCode is sent as given.
        params.put("applianceSn", Util.encodeAES128(deviceSn));
        params.put("productCode", productCode);
        return getRequestParams(params);
    }

    /**
     * 获取app信息
     *
     * @return RequestParams
     */
    public RequestParams appInfoGet(String appType, String versionCode, String appMainVersion, String appEnterprise, String appModel) {
        String command = generateCommand(Urls.command_app_info_get);
        // Like appCheckUpdate, this skips the session fields. versionCode is always sent, while
        // appEnterprise, appModel and appMainVersion are added only when non-empty.
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("clientType", sdk.getClientType());
        params.put("appType", appType);
        params.put("versionCode", versionCode);
        if (!TextUtils.isEmpty(appEnterprise)){//app企业标识
            params.put("appEnterprise", appEnterprise);
        }
        if (!TextUtils.isEmpty(appModel)){//app型号
            params.put("appModel", appModel);
        }
        if (!TextUtils.isEmpty(appMainVersion)){
            params.put("appMainVersion", appMainVersion);
        }
        return getRequestParams(params);
    }

    /**
     * 绑定2G设备
     * @param sn 2G设备的sn码
     * @param homeId 需要绑定进的家庭id
     * @return
     */
    public RequestParams bind2GDevice(String sn, String homeId){
        String command = generateCommand(Urls.command_appliance_2g_bind);
        MSmartParameters params = getBaseParamsIn(command);
        // The 2G SN is encoded; homegroupId names the target home as given.
        params.put("applianceSn", Util.encodeAES128(sn));
        params.put("homegroupId", homeId);
        return getRequestParams(params);
    }

    /**
     *获取产品类型
     * @param serviceType 服务工单类型
     * @return
     */
    public RequestParams getProductTypes(String serviceType) {
        String command = generateCommand(Urls.command_css_get_product_type);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("serviceType", serviceType);
        return getRequestParams(params);
    }

    /**
     * 获取服务项目
     * @param productTypeId 产品类型id
     * @return
     */
    public RequestParams getServiceItems(String productTypeId) {
        String command = generateCommand(Urls.command_css_get_service_items);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("prodId", productTypeId);
        return getRequestParams(params);
    }

    /**
     * 检查设备wifi模块升级
     * @param wifiVersion 固件版本号
     * @return
     */
    public RequestParams checkWifiUpdate(String wifiVersion){
        String command = generateCommand(Urls.command_appliance_wifi_update_check);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("wifiVersion", wifiVersion);
        return getRequestParams(params);
    }

    /**
     * 获取服务地区编码
     * @param sparentRegId 上级地区编码
     * @param sclassifyCode 地区级别
     * @return
     */
    public RequestParams getRegions(String sparentRegId,int sclassifyCode){
        String command = generateCommand(Urls.command_css_get_regions);
        MSmartParameters params = getBaseParamsIn(command);
        // sclassifyCode goes in as an int through the MSmartParameters put overload. sparentRegId
        // is omitted when it is null or empty.
        params.put("sclassifyCode", sclassifyCode);
        if (!TextUtils.isEmpty(sparentRegId)){
            params.put("sparentRegId", sparentRegId);
        }
        return getRequestParams(params);
    }

    /**
     * 获取电子书列表
     * @param deviceType 设备类型
     * @return
     */
    public RequestParams checkElectronicBookByType(String deviceType){
        String command = generateCommand(Urls.command_sale_electronicbook_list);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("applianceType", deviceType);
        return getRequestParams(params);
    }

    /**
     * 智能营销 获取刷新box列表
     * @return
     */
    public RequestParams getDeviceTypeByPullRefreshBoxList(){
        String command = generateCommand(Urls.command_sale_device_type_list);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    /**
     * 提交服务维修内容
     * @param customerName 客户名
     * @param phone 电话
     * @param areaNum 手机区号
     * @param region 地区id
     * @param regionStr 地区
     * @param address 地址
     * @param serviceType 服务类型
     * @param prodId 产品type
     * @param serviceItem 服务项目内容
     * @param infoDesc 故障描述
     * @param pushId 推送id
     * @return
     */
    public RequestParams addServiceInfo(String customerName,String phone,String areaNum,String region,String regionStr,String address,
                                        String serviceType,String prodId,String serviceItem,String infoDesc,String pushId){
        // All eleven fields are put without an emptiness check, unlike the optional fields
        // elsewhere in this class.
        String command = generateCommand(Urls.command_css_add);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("customerName", customerName);
        params.put("phone", phone);
        params.put("areaNum", areaNum);
        params.put("region", region);
        params.put("regionStr", regionStr);
        params.put("address", address);
        params.put("serviceType", serviceType);
        params.put("prodId", prodId);
        params.put("serviceItem", serviceItem);
        params.put("infoDesc", infoDesc);
        params.put("pushId", pushId);
        return getRequestParams(params);
    }

    /**
     * 已提交的服务报修列表
     * @param phoneNum 手机号码
     * @param status 服务单状态
     * @param pageNumber
     * @param pageSize
     * @return
     */
    public RequestParams getServiceInfoList(String phoneNum,String status,String pageNumber,String pageSize){
        String command = generateCommand(Urls.command_css_list);
        MSmartParameters params = getBaseParamsIn(command);
        // The server keys differ from the parameter names: phoneNum is sent as stelephone1 and
        // status as cstatus. The page values are passed through as strings.
        params.put("stelephone1", phoneNum);
        params.put("cstatus", status);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        return getRequestParams(params);
    }

    /**
     * 获取服务单详细
     * @param serviceRecordId 服务单的id
     * @return
     */
    public RequestParams getServiceInfoDetail(String serviceRecordId){
        String command = generateCommand(Urls.command_css_detail);
        MSmartParameters params = getBaseParamsIn(command);
        // serviceRecordId is sent under the key sinfoRecordId.
        params.put("sinfoRecordId", serviceRecordId);
        return getRequestParams(params);
    }

    /**
     * 获取推送内容
     * @param pushId 推送的id
     * @return
     */
    public RequestParams getServiceInfoByPushId(String pushId){
        String command = generateCommand(Urls.command_css_get_push_info);
        MSmartParameters params = getBaseParamsIn(command);
        // The only field beyond the base set is pushId.
        params.put("pushId", pushId);
        return getRequestParams(params);
    }
}
