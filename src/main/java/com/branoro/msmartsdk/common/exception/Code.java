/*
 * Maps integer error codes to Chinese messages for the user through a private table filled once,
 * when the class loads, and defines the string keys used to store results, device ids, message ids
 * and error details in bundles and maps. getCodeMessage looks a code up and falls back to a
 * generic text built from the number, so it never returns null. getSDKCode returns a server code
 * boxed, with no translation step between the two code spaces.
 */
package com.branoro.msmartsdk.common.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes of the SDK, their messages, and the keys of the result bundles and maps. 1xxx are
 * request and network errors, 3xxx user and push errors, 4xxx device and transport errors, 7xxx
 * family errors. The server answers with the same codes, so a server code is taken as it is.
 */
public class Code {

    /**
     * Producers and readers of a bundle or map must use these same constants, or a lookup misses
     * and returns nothing.
     */
    public static final String BUNDLE_KEY_DATA = "data";
    public static final String BUNDLE_KEY_DEVICE_ID = "deviceId";
    public static final String BUNDLE_KEY_MESSAGE_ID = "messageId";
    public static final String BUNDLE_KEY_ERROR = "error";
    public static final String BUNDLE_KEY_ERROR_CODE = "errorCode";
    public static final String BUNDLE_KEY_ERROR_MSG = "errorMsg";

    /**
     * Entries are only added in the static block below, so any read after class initialisation
     * sees the full table; codes not listed, such as 1008 or 4045, miss.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        // Numbers skipped in this table, for example 1008, 4045 and 4052, have no text of their
        // own and fall back to the generic text in getCodeMessage.
        MESSAGES.put(1001, "未知错误");
        MESSAGES.put(1002, "参数错误");
        MESSAGES.put(1003, "无法连接网络");
        MESSAGES.put(1004, "网络错误");
        MESSAGES.put(1005, "请求超时");
        MESSAGES.put(1006, "服务器响应超时");
        MESSAGES.put(1007, "网络返回状态码错误");
        MESSAGES.put(1009, "数据解析失败");
        MESSAGES.put(3103, "推送消息无效");
        MESSAGES.put(3104, "推送消息不属于当前用户");
        MESSAGES.put(3105, "参数错误");
        MESSAGES.put(3106, "用户搜索参数错误");
        MESSAGES.put(3201, "家庭不存在");
        MESSAGES.put(3301, "已是家庭成员");
        MESSAGES.put(3302, "不在该家庭中");
        MESSAGES.put(4001, "设备SSID无效");
        MESSAGES.put(4002, "二维码无效");
        MESSAGES.put(4031, "发送数据失败");
        MESSAGES.put(4032, "等待设备回复超时");
        MESSAGES.put(4033, "获取设备基本信息失败");
        MESSAGES.put(4034, "写入设备ID失败");
        MESSAGES.put(4035, "写入WIFI配置失败");
        MESSAGES.put(4036, "设备拒绝WIFI配置");
        MESSAGES.put(4037, "切换WIFI模式失败");
        MESSAGES.put(4038, "参数无效");
        MESSAGES.put(4039, "在路由器中查找设备超时");
        MESSAGES.put(4040, "内部任务执行失败");
        MESSAGES.put(4041, "WIFI已关闭");
        MESSAGES.put(4042, "连接隐藏热点失败");
        MESSAGES.put(4043, "开始连接热点失败");
        MESSAGES.put(4044, "WIFI密码错误");
        MESSAGES.put(4046, "扫描WIFI超时");
        MESSAGES.put(4047, "连接热点超时");
        MESSAGES.put(4048, "获取已连接热点失败");
        MESSAGES.put(4049, "设置WIFI开关超时");
        MESSAGES.put(4050, "WIFI密码格式错误");
        MESSAGES.put(4051, "发送数据参数无效");
        MESSAGES.put(4053, "当前家庭未设置");
        MESSAGES.put(4056, "设备不在当前家庭");
        MESSAGES.put(4058, "推送消息解析失败");
        MESSAGES.put(4060, "设备ID无效");
        MESSAGES.put(4063, "找不到设备");
        MESSAGES.put(4065, "不支持远程通信");
        MESSAGES.put(4066, "不支持本地和远程通信");
        MESSAGES.put(4067, "找不到该SSID的设备");
        MESSAGES.put(4068, "发送组播失败");
        MESSAGES.put(4069, "等待设备广播回复超时");
        MESSAGES.put(4070, "设备需要确认身份");
        MESSAGES.put(4071, "设备确认超时");
        MESSAGES.put(4072, "设备确认参数无效");
        MESSAGES.put(4073, "获取设备子类型失败");
        MESSAGES.put(4078, "连接设备失败");
        MESSAGES.put(4079, "建立设备链路超时");
        MESSAGES.put(4080, "设备确认链路失败");
        MESSAGES.put(4081, "组播配置建立链路失败");
        MESSAGES.put(4083, "找不到设备类型名称");
        MESSAGES.put(4084, "设备回复无法解析");
        MESSAGES.put(4106, "设备不在线");
        MESSAGES.put(7000, "加入家庭参数无效");
        MESSAGES.put(7001, "家庭列表获取失败");
        MESSAGES.put(7002, "退出家庭参数无效");
        MESSAGES.put(7003, "删除家庭参数无效");
        MESSAGES.put(7004, "邀请成员参数无效");
        MESSAGES.put(7005, "邀请回复参数无效");
        MESSAGES.put(7006, "删除成员参数无效");
        MESSAGES.put(7007, "创建家庭参数无效");
        MESSAGES.put(7009, "找不到该家庭");
        MESSAGES.put(7010, "修改家庭参数无效");
        MESSAGES.put(7011, "更新家庭失败");
        MESSAGES.put(7014, "设置默认家庭参数无效");
        MESSAGES.put(7015, "查询家庭参数无效");
        MESSAGES.put(7016, "家庭创建者不能退出家庭");
        MESSAGES.put(7017, "不是家庭创建者");
        MESSAGES.put(7018, "找不到该成员");
        MESSAGES.put(7019, "不是家长，没有修改权限");
        MESSAGES.put(7020, "成员列表参数无效");
        MESSAGES.put(7021, "切换家庭参数无效");
        MESSAGES.put(7022, "当前用户没有家庭");
    }

    /**
     * Returns the table text, or for an unlisted code the fixed prefix followed by the number, so
     * 1008 gives the prefix plus "1008"; the result is never null.
     */
    public static String getCodeMessage(int code) {
        String message = MESSAGES.get(code);
        return message == null ? "错误码 " + code : message;
    }

    /**
     * The SDK code of a server code.
     */
    public static Integer getSDKCode(int serverCode) {
        // No mapping is applied, so 4032 gives 4032, and codes missing from the message table pass
        // through unchanged as well.
        return Integer.valueOf(serverCode);
    }
}
