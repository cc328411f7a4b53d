/*
 * Names the stages of the device-adding flow that takeStep dispatches on; toString returns each
 * stage's Chinese label, which retry prints in its log line.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

public enum AddMSCDeviceStep{
    ENABLE_WIFI("打开WIFI"),
    CONNECT_ROUTER_AP("连接路由器热点"),
    MSC_MULTI_BROADCAST("组播数据包"),
    GET_UDP_RESPONSE("得到UDP的响应"),
    WRITE_DEVICE_ID("写入设备ID"),
    GET_AO_INFORMATION("获取A0信息"),
    CHANNEL_IS_CREATE("建立设备链路"),
    INSERT_SQLITE("添加设备到数据库"),
    REMOVE_DEVICE_CHANNEL("删除设备链路");


    private String mContent;

    AddMSCDeviceStep(String content) {
        mContent = content;
    }


    @Override
    public String toString() {
        return mContent;
    }
}
