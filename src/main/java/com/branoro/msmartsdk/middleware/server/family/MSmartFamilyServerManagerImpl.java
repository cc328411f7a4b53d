/*
 * Implements the MSmartServerManager operations as asynchronous HTTP POSTs. Each public method
 * checks its required string arguments, builds the request body with UserRequest or DeviceRequest,
 * and posts it with AsyncClient to a fixed Urls endpoint. A BaseJsonHttpResponseHandler, given a
 * Gson TypeToken for the expected BaseResult payload, calls back onSuccess or onFailure. The
 * success callbacks turn the payload into a map or a list of maps with Util and pass it to the
 * caller's listener. The two request builders and the application context are shared state set
 * once by initialize, so the SDK must already hold an application context when this class is
 * constructed.
 */
package com.branoro.msmartsdk.middleware.server.family;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.UserRequest;
import com.branoro.msmartsdk.common.net.http.models.AddServiceInfoResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.http.models.CheckElectronicBookByTypeResult;
import com.branoro.msmartsdk.common.net.http.models.CheckWifiUpdateResult;
import com.branoro.msmartsdk.common.net.http.models.GetProductTypeResult;
import com.branoro.msmartsdk.common.net.http.models.GetRegionsResult;
import com.branoro.msmartsdk.common.net.http.models.GetServiceInfoByPushId;
import com.branoro.msmartsdk.common.net.http.models.GetServiceInfoDetailResult;
import com.branoro.msmartsdk.common.net.http.models.GetServiceInfoListResult;
import com.branoro.msmartsdk.common.net.http.models.ServiceItemGetResult;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.server.MSmartServerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state beyond the fields set in initialize, so each call stands alone; nothing
 * here orders, queues or cancels requests.
 */
public class MSmartFamilyServerManagerImpl implements MSmartServerManager {
    private static final String TAG = "MSmartFamilyServerManagerImpl";

    /**
     * Taken from the MSmartSDK singleton; only its application context is read from it here.
     */
    private MSmartSDK mSDK;
    /**
     * Set from the SDK's application context; initialize refuses to finish while it is null.
     */
    private Context mContext;
    /**
     * Builds the request bodies for the user-account endpoints: profile edits, avatar upload and
     * push-token updates.
     */
    private UserRequest mUserRequest;
    /**
     * Builds the request bodies for the device and customer-service endpoints, which back most of
     * the methods below.
     */
    private DeviceRequest mDeviceRequest;

    /**
     * Fetches the SDK singleton first because initialize reads its context; constructing this
     * before the SDK has an application context fails with the NullPointerException thrown by
     * initialize.
     */
    public MSmartFamilyServerManagerImpl() {
        mSDK = MSmartSDK.getInstance();
        initialize();
    }

    /**
     * Public and callable again: a second call rereads the context and replaces both request
     * builders with fresh instances.
     */
    public void initialize() {
        mContext = mSDK.getAppContext();
        // Throwing here ends construction before the request builders are created, so no instance
        // is ever returned with null builders.
        if (mContext == null) {
            throw new NullPointerException("SDK is not initialized!");
        }

        mUserRequest = new UserRequest();
        mDeviceRequest = new DeviceRequest();
    }
    /**
     * 修改用户信息
     *
     * @param nickName 昵称
     * @param sex      性别,true 男false 女
     * @param age      年龄
     * @param address  地址
     * @param phone    联系电话
     * @param signature 签名
     * @param listener MSmartListener
     */
    @Override
    public void modifyUserInfo(String nickName, boolean sex, String age, String address, String phone, String signature, final MSmartListener listener) {
        // No argument is checked locally, so even an empty nick name or a null address goes to the
        // server, and any rejection comes back through onFailure. The TypeToken names a raw
        // BaseResult, and onSuccess ignores the parsed body; reaching the success path alone
        // triggers onComplete().
        AsyncClient.post(Urls.command_user_info_modify, mUserRequest.modifyUserInfo(nickName, sex, age, address, phone, signature), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult response) {
                listener.onComplete();
            }

            @Override
            public void onFailure(MSmartError error) {
                // Logs the server's code and message before forwarding them, so they appear in the
                // log whatever the listener does with them.
                LogUtils.e(TAG, "modifyUserInfo failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
     * 上传用户头像
     *
     * @param pic        图片数据
     * @param picType    图片代码
     * @param listener   MSmartListener
     */
    @Override
    public void uploadUserAvatar(String pic, String picType, final MSmartListener listener) {
        // Only pic is checked; a null or empty picType still posts. The error reaches the listener
        // synchronously, before any network work, and the return keeps the post from running.
        if (TextUtils.isEmpty(pic)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        // As in modifyUserInfo, the success path reads nothing from the parsed body and only
        // signals completion.
        AsyncClient.post(Urls.command_user_profile_pic_upload, mUserRequest.uploadUserAvatar(pic, picType), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                LogUtils.i(TAG, "uploadUserAvatar success! ");
                listener.onComplete();
            }
            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "uploadUserAvatar failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
     * 上传产品码
     *
     * @param deviceSn     设备Sn码
     * @param productCode  产品码
     */
    @Override
    public void uploadProductCode(String deviceSn, String productCode, final MSmartListener listener) {
        // Both the serial number and the product code must be non-empty. This method uses an
        // if/else instead of an early return, with the same effect: a rejected call never posts.
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(productCode)) {
            listener.onError(1002, Code.getCodeMessage(1002));
        } else {
            AsyncClient.post(Urls.command_productcode_upload, mDeviceRequest.uploadProductCode(deviceSn, productCode), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                    LogUtils.d(TAG, "upload productCode success");
                    listener.onComplete();
                }

                @Override
                public void onFailure(MSmartError error) {
                    LogUtils.e(TAG, "update productCode failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            });
        }
    }
    /**
     * 更新推送token
     *
     * @param pushToken  推送token
     */
    @Override
    public void updatePushToken(String pushToken, final MSmartListener listener) {
        // A null or zero-length token (TextUtils.isEmpty treats both alike) is rejected with code
        // 1002 and the text Code returns for that code.
        if(TextUtils.isEmpty(pushToken)){
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_user_push_token_update, mUserRequest.updatePushToken(pushToken), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}
                .getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                LogUtils.d(TAG, "update push token success");
                listener.onComplete();
            }
            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "update push tokern failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 检查wifi更新
     * @param wifiVersion wifi版本
     */
    @Override
    public void checkWifiUpdate(String wifiVersion, final MSmartMapListener listener){
        // An empty version string is rejected before posting; its format is not checked here.
        if(TextUtils.isEmpty(wifiVersion)){
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        // Unlike the no-payload calls above, the TypeToken names CheckWifiUpdateResult so that the
        // handler can parse the result object that onSuccess reads.
        AsyncClient.post(Urls.command_appliance_wifi_update_check, mDeviceRequest.checkWifiUpdate(wifiVersion), new BaseJsonHttpResponseHandler<CheckWifiUpdateResult>(new TypeToken<BaseResult<CheckWifiUpdateResult>>() {}
                .getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<CheckWifiUpdateResult> response) {
                LogUtils.d(TAG, "checkWifiUpdate success");
                // The single result object is flattened into one map for MSmartMapListener; the
                // map's keys are decided by Util.
                listener.onComplete(Util.convertCheckWifiUpdateInfoToMap(response.getResult()));
            }
            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "checkWifiUpdate failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 获取产品型号
     * @param serviceType 服务类型
     */
    @Override
    public void getProductTypes(String serviceType, final MSmartListListener listener) {
        // serviceType is sent as given, with no emptiness check, so null or empty values reach the
        // request builder.
        AsyncClient.post(Urls.command_css_get_product_type, mDeviceRequest.getProductTypes(serviceType), new BaseJsonHttpResponseHandler<GetProductTypeResult>(new TypeToken<BaseResult<GetProductTypeResult>>() {}
                .getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<GetProductTypeResult> response) {
                List<Map<String, Object>> rootMaps = new ArrayList<>();
                LogUtils.d(TAG, "get product type success");
                // Each product-type container becomes one map, in the server's order; an empty
                // server list still calls onComplete, with an empty list.
                for (GetProductTypeResult.Container productType : response.getResult().getList()) {
                    rootMaps.add(Util.convertProductTypeToMap(productType));
                }
                listener.onComplete(rootMaps);
            }
            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "cget product type failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 获取地区省市名称
     * @param parentRegionId  上级地区编号
     * @param classifyCode    分类编号，为3或4时上级地区编号不能为空
     */
    @Override
    public void getRegions(String parentRegionId, int classifyCode, final MSmartListListener listener){
        // parentRegionId is required only for classify codes 3 and 4. For example, classifyCode 2
        // with a null parent still posts, while classifyCode 3 with "" stops here with code 1002
        // and sends no request.
        if(classifyCode == 3 ||
                classifyCode == 4){
            if(TextUtils.isEmpty(parentRegionId)){
                listener.onError(1002, Code.getCodeMessage(1002));
                return;
            }
        }
        // classifyCode is forwarded as an int alongside a parent id that may be null for codes
        // other than 3 and 4; the request builder decides how both appear in the body.
        AsyncClient.post(Urls.command_css_get_regions, mDeviceRequest.getRegions(parentRegionId, classifyCode), new BaseJsonHttpResponseHandler<GetRegionsResult>(new TypeToken<BaseResult<GetRegionsResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<GetRegionsResult> response) {
                LogUtils.d(TAG, "getRegions success");
                List<Map<String, Object>> rootMaps = new ArrayList<>();
                // Uses the same one-map-per-container conversion as getProductTypes, through
                // Util's region converter, keeping response order.
                for(GetRegionsResult.Container region : response.getResult().getList()){
                    rootMaps.add(Util.convertRegionsToMap (region));
                }
                listener.onComplete(rootMaps);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "getRegions failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 根据设备类型查询电子说明书
     * @param deviceType      设备类型
     */
    @Override
    public void checkElectronicBookByDeviceType(String deviceType, final MSmartListListener listener){
        // deviceType must be non-empty; there is no further format check before posting.
        if(TextUtils.isEmpty(deviceType)){
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_sale_electronicbook_list, mDeviceRequest.checkElectronicBookByType(deviceType), new BaseJsonHttpResponseHandler<CheckElectronicBookByTypeResult>(new TypeToken<BaseResult<CheckElectronicBookByTypeResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<CheckElectronicBookByTypeResult> response) {
                LogUtils.d(TAG, "checkElectronicBookByDeviceType success");
                List<Map<String, Object>> rootMaps = new ArrayList<>();
                // Each electronic-book container is mapped by convertCheckBookByTypeToMap, and the
                // list is returned in server order, empty if the server sent none.
                for(CheckElectronicBookByTypeResult.Container container : response.getResult().getList()){
                    rootMaps.add(Util.convertCheckBookByTypeToMap (container));
                }
                listener.onComplete(rootMaps);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "checkElectronicBookByDeviceType failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
     * 拉取设备类型表，用于下拉框列表
     */
    @Override
    public void getDeviceTypePullRefreshBoxList(final MSmartListListener listener){
        // Takes no input, so there is no validation step. The response is parsed as
        // CheckElectronicBookByTypeResult, the same model as the electronic-book lookup, but each
        // container goes through convertDeviceTypePullRefreshListToMap instead.
        AsyncClient.post(Urls.command_sale_device_type_list, mDeviceRequest.getDeviceTypeByPullRefreshBoxList(), new BaseJsonHttpResponseHandler<CheckElectronicBookByTypeResult>(new TypeToken<BaseResult<CheckElectronicBookByTypeResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<CheckElectronicBookByTypeResult> response) {
                LogUtils.d(TAG, "getDeviceTypePullRefreshBoxList success");
                List<Map<String, Object>> rootMaps = new ArrayList<>();
                for(CheckElectronicBookByTypeResult.Container container : response.getResult().getList()){
                    rootMaps.add(Util.convertDeviceTypePullRefreshListToMap (container));
                }
                listener.onComplete(rootMaps);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "getDeviceTypePullRefreshBoxList failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
     * 获取服务项目
     * @param productTypeOnly  产品类型编号，不能为空
     */
    @Override
    public void getServiceItems(String productTypeOnly, final MSmartListListener listener){
        // The product type id is the only input and must be non-empty.
        if(TextUtils.isEmpty(productTypeOnly)){
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_css_get_service_items, mDeviceRequest.getServiceItems(productTypeOnly), new BaseJsonHttpResponseHandler<ServiceItemGetResult>(new TypeToken<BaseResult<ServiceItemGetResult>>() {}.getType() ) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<ServiceItemGetResult> response) {
                LogUtils.d(TAG, "get service items success");
                List<Map<String, Object>> rootMaps = new ArrayList<>();
                // Builds one map per service item, in response order.
                for(ServiceItemGetResult.Container serviceItem : response.getResult().getList()){
                    rootMaps.add(Util.convertServiceItemToMap (serviceItem));
                }
                listener.onComplete(rootMaps);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "get service items failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 申请报修
     * @param customerName  报修人姓名
     * @param phone         电话号码
     * @param areaNum        地区编号
     * @param region        地区
     * @param regionStr        地区全称
     * @param address       详细地址
     * @param serviceType   服务类型
     * @param prodId        产品编号
     * @param serviceItem   服务项目
     * @param infoDesc      故障内容
     * @param pushToken     推送id，可为空
     */
    @Override
    public void addServiceInfo(String customerName, String phone, String areaNum, String region, String regionStr,
                               String address, String serviceType, String prodId, String serviceItem, String infoDesc
            , String pushToken, final MSmartMapListener listener){
        // Ten of the eleven strings must be non-empty; pushToken is left out of the check and
        // reaches the request builder even when null or empty. A single empty field fails the
        // whole call with code 1002.
        if(TextUtils.isEmpty(customerName) || TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(areaNum) || TextUtils.isEmpty(region) ||
                TextUtils.isEmpty(regionStr) || TextUtils.isEmpty(address) ||
                TextUtils.isEmpty(serviceType) || TextUtils.isEmpty(prodId) ||
                TextUtils.isEmpty(serviceItem) || TextUtils.isEmpty(infoDesc)){
            listener.onError(1002,
                    Code.getCodeMessage(1002));
            return;
        }
        // Argument order here must match DeviceRequest.addServiceInfo; since every parameter is a
        // String, a swapped pair would still compile and send values in the wrong positions.
        AsyncClient.post(Urls.command_css_add, mDeviceRequest.addServiceInfo(
                customerName,  phone, areaNum,  region,  regionStr,
                address,  serviceType, prodId, serviceItem,  infoDesc,  pushToken)
                , new BaseJsonHttpResponseHandler<AddServiceInfoResult>(new TypeToken<BaseResult<AddServiceInfoResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<AddServiceInfoResult> response) {
                LogUtils.d(TAG, "add service info success");
                // The server's reply to the new repair request is one result object, so the
                // listener gets a single map rather than a list.
                Map<String, Object> addServiceMap = Util.convertAddServiceInfoToMap(response.getResult());
                listener.onComplete(addServiceMap);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "add service info failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 获取用户服务记录信息
     * @param phoneNumber             手机号
     * @param serviceStatus           服务状态
     * @param currentPageNumber       当前页
     * @param pageSize                每页数量
     */
    @Override
    public void getServiceInfoList(String phoneNumber, String serviceStatus, String currentPageNumber
            , String pageSize, final MSmartMapListener listener){
        // All four filter and paging strings must be non-empty. Their numeric content is not
        // checked here, so a page size of "0" or "abc" would still be posted.
        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(serviceStatus) ||
                TextUtils.isEmpty(currentPageNumber) || TextUtils.isEmpty(pageSize)){
            listener.onError(1002,
                    Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_css_list, mDeviceRequest.getServiceInfoList(
                phoneNumber, serviceStatus, currentPageNumber , pageSize), new BaseJsonHttpResponseHandler<GetServiceInfoListResult>(new TypeToken<BaseResult<GetServiceInfoListResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<GetServiceInfoListResult> response) {
                 // The whole result object becomes one map via Util, which is why this list query
                 // reports through MSmartMapListener rather than MSmartListListener; unlike the
                 // earlier methods, no success log is written.
                 Map<String, Object> hash = Util.convertServiceInfoListToMap(response.getResult());
                listener.onComplete(hash);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "get service info list failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 根据服务id查服务详情
     * @param serviceRecordId          服务id
     */
    @Override
    public void getServiceInfoDetail(String serviceRecordId, final MSmartMapListener listener){
        // Rejects an empty record id before posting.
        if(TextUtils.isEmpty(serviceRecordId)){
            listener.onError(1002,
                    Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_css_detail, mDeviceRequest.getServiceInfoDetail(serviceRecordId),new BaseJsonHttpResponseHandler<GetServiceInfoDetailResult>(new TypeToken<BaseResult<GetServiceInfoDetailResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<GetServiceInfoDetailResult> response) {
                 // The detail object is flattened into a single map for the listener.
                 Map<String, Object> hash = Util.convertServiceInfoDetailToMap(response.getResult());
                listener.onComplete(hash);
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "get service info detail failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }
    /**
     * 根据推送id查询服务消息
     * @param pushId        推送id
     */
    @Override
    public void getServiceInfoByPushId(String pushId, final MSmartMapListener listener){
        // Same guard as the other lookups: an empty push id never reaches the server.
        if(TextUtils.isEmpty(pushId)){
            listener.onError(1002,
                    Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_css_get_push_info, mDeviceRequest.getServiceInfoByPushId(pushId), new BaseJsonHttpResponseHandler<GetServiceInfoByPushId>(new TypeToken<BaseResult<GetServiceInfoByPushId>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<GetServiceInfoByPushId> response) {
                 // One result object gives one map; the key layout is left entirely to Util's
                 // converter.
                 Map<String, Object> hash = Util.convertServiceInfoByPushIdToMap(response.getResult());
                listener.onComplete(hash);
            }
            @Override
            public void onFailure(MSmartError error) {
                LogUtils.e(TAG, "get service info by pushId failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

}
