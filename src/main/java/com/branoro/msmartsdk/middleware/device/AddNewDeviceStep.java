package com.branoro.msmartsdk.middleware.device;

/**
 * Steps of putting a new appliance on the router. ordinal() + 1 is reported as the step number,
 * so the order is the order the steps run in. toString gives the label.
 */
public enum AddNewDeviceStep {
    ENABLE_WIFI("打开WIFI"),
    FIND_ROUTER_AP("查找路由器热点"),
    CONNECT_MIDEA_AP("连接设备热点"),
    GET_BASE_INFORMATION("获取设备基本信息"),
    WRITE_DEVICE_ID("写入设备ID"),
    GET_AO_INFORMATION("获取A0信息"),
    WRITE_WIFI_CONFIGURE("写入WIFI配置"),
    SWIFT_AP_TO_STA("切换AP到STA模式"),
    CONNECT_ROUTER_AP("连接路由器热点"),
    FIND_DEVICE_IN_ROUTER("在路由器中查找设备"),
    CHANNEL_IS_CREATE("建立设备链路"),
    INSERT_SQLITE("添加设备到数据库"),
    REMOVE_DEVICE_CHANNEL("删除设备链路");

    private String mContent;

    AddNewDeviceStep(String content) {
        mContent = content;
    }

    @Override
    public String toString() {
        return mContent;
    }
}
