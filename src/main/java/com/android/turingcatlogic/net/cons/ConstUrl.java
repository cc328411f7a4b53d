/*
 * Endpoint addresses and a few fixed values for the network layer, kept as public static
 * constants. The ISRELEASE flag picks between a release and a test address for the entries written
 * as ternaries, and the other entries are the same in either mode. Every entry is a compile-time
 * constant, so other classes get the values inlined when they are compiled. Changing ISRELEASE or
 * an address therefore only takes effect in classes that are recompiled.
 */
package com.android.turingcatlogic.net.cons;

public class ConstUrl {


    //三方接入
    public static final boolean ISRELEASE = true;
    /**
     * With ISRELEASE true the mall redirect goes to the release host; the test branch uses a bare
     * IP on port 8080 with an extra otherapi path segment.
     */
    public static final String URL_MALL = ISRELEASE ? "http://mall.partner.example/api/mall/mallservices/redirectMallUrl/" : "http://203.0.113.20:8080/otherapi/mall/mallservices/redirectMallUrl/";
    public static final String URL = "https://open.platform.example/payTest.html";
    /**
     * Milliseconds: 12 * 60 * 60 * 1000 = 43,200,000, which is 12 hours and well inside the int
     * range.
     */
    public static final int CTRL_UPDATE_DELAY_TIME = 12 * 60 * 60 * 1000;
    /**
     * Release and test differ in the path, ThirdPartyAuthToken versus token, and both sit on the
     * same host.
     */
    public static final String URL_EXCHANGE_TOKEN =  ISRELEASE ? "http://203.0.113.20:8080/ThirdPartyAuthToken/getToken/" : "http://203.0.113.20:8080/token/getToken/";


    /**
     * The device endpoints from here down to URL_DELETE_ORDER are fixed addresses on the open
     * platform and do not follow ISRELEASE.
     */
    public static final String URL_GET_KEY_WORDS = "http://open.platform.example/devices/getKeyWords";
    public static final String URL_SERVICES = "http://mall.partner.example/api/services/services";

    public static final String URL_SERVICE_NEW = "http://mall.partner.example/api/newservices/apiservices/showServices_G2";

    public static final String URL_COMMUNITY_ID = "http://open.platform.example/devices/getCommunityId";
    public static final String URL_SERVICE_SEARCH = "http://open.platform.example/devices/getServicesAndGoods";
    public static final String URL_SERVICE_Detail_SEARCH = "http://open.platform.example/devices/getGoodsDetail";
    public static final String URL_SUB_MIT_ORDER = "http://open.platform.example/devices/submitOrder";
    public static final String URL_CONFIRM_PAY = "http://open.platform.example/devices/confirmConsume";

    public static final String URL_CHECK_PASSWD =  "http://open.platform.example/devices/checkPasswd";

    public static final String URL_GET_QUICK_PAYMENT = "http://open.platform.example/devices/getKeyPay";

    public static final String URL_KEY_PAY = "http://open.platform.example/devices/key_pay";

    public static final String URL_SET_QUICK_PAYMENT = "http://open.platform.example/devices/setKeyPay";

    public static final String URL_GET_ORDER_HISTORY = "http://open.platform.example/devices/getOrderHistory";

    public static final String URL_ORDER_DETAIL = "http://open.platform.example/devices/getOrderDetailById";

    public static final String URL_PAY_FOR_ORDER = "http://open.platform.example/devices/payForOrder";

    public static final String URL_CANCEL_ORDER = "http://open.platform.example/devices/cancelOrder";

    public static final String URL_PAY_REST_CHECK_FOR_ORDER = "http://open.platform.example/devices/submitRestOrder";

    public static final String URL_DELETE_ORDER = "http://open.platform.example/devices/deleteOrder";

    /**
     * The test branch repeats the ImageMatch path segment for match and delete, so the two modes
     * reach different paths there; study and fetch use the same path in both modes.
     */
    public static final String URL_IMAGE_MATCH = ISRELEASE ? "http://203.0.113.10:16666/ImageMatch/smartlink/match" : "http://203.0.113.10:16666/ImageMatch/ImageMatch/smartlink/match";
    public static final String URL_IMAGE_MATCH_MAIN = ISRELEASE ? "http://203.0.113.10:16666/ImageMatch" : "http://203.0.113.10:16666/ImageMatch";
    public static final String URL_IMAGE_STUDY = ISRELEASE ? "http://203.0.113.10:16666/ImageMatch/smartlink/relate" : "http://203.0.113.10:16666/ImageMatch/smartlink/relate";
    public static final String URL_IMAGE_DELETE = ISRELEASE ? "http://203.0.113.10:16666/ImageMatch/smartlink/delete" : "http://203.0.113.10:16666/ImageMatch/ImageMatch/smartlink/delete";
    /**
     * Ends with a slash, unlike the other image addresses.
     */
    public static final String URL_IMAGE_GET = ISRELEASE ? "http://203.0.113.10:16666/ImageMatch/upload/smartLink/" :"http://203.0.113.10:16666/ImageMatch/upload/smartLink/";
    /**
     * An about: URI rather than a network address.
     */
    public static final String URL_CONTENT_PREVIEW_AD = "about:previewAd";

    private static final String BASE_WALL_URL = ISRELEASE ? "http://203.0.113.10:18888" : "http://203.0.113.10:18888";
    /**
     * Private, so only visible inside this class; its release value matches the host and path of
     * the fixed device endpoints above.
     */
    private static final String BASE_SERVICE_URL = ISRELEASE ? "http://open.platform.example/devices" : "http://203.0.113.10:18888/community/device1.0";
    //三方开放平台地址
    public static final String URL_SERVICE = ISRELEASE ? "https://open.platform.example/device" : "http://203.0.113.20:8080/service";

    //个人钱包
    public static final String URL_WALLET = "https://wallet.platform.example/api/wallet";

    public static final String URL_WEB_REPORT_REPAIR = ISRELEASE ? "http://property.partner.example/api/centerControl/postRepair" : "http://property.partner.example/api/centerControl/postRepair";
    /**
     * Plain action words, not addresses.
     */
    public static final String URL_WEB_REPORT_REPAIR_ACTION_SUBMIT = "submit";
    public static final String URL_WEB_REPORT_REPAIR_ACTION_DISMISS = "dismiss";

    public static final String URL_WEB_QR = ISRELEASE ? "https://control.platform.example/server/qrcode3rd" : "https://test.control.platform.example/server/qrcode3rd";
    /**
     * The test address here uses plain http while the release one uses https.
     */
    public static final String URL_WEB_QR_BIND_LIST = ISRELEASE ? "https://control.platform.example/server/list3rd" : "http://test.control.platform.example/server/list3rd";
    public static final String URL_WEB_QR_GET_THIRD_BIND_LIST = ISRELEASE ? "http://control.platform.example/server/get3rdBindList" : "http://test.control.platform.example/server/get3rdBindList";

    //健康宝
    public static final String URL_HEALTH = ISRELEASE ? "http://health.partner.example/#login" : "http://test.health.partner.example/#login";
}
