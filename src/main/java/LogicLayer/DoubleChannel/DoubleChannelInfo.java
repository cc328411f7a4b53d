/*
 * Mutable holder for one sensor's WiFi channel: its address, connection ID, linked device IDs,
 * status and a retry count, all read and written directly as public fields.
 */
package LogicLayer.DoubleChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 双通道(WiFi)连接信息：一个传感器MAC对应一条TCP连接，可关联多个设备ID。
 * channelStatus: 0 空闲, 1 需要设置WiFi, 2 连接中, 3 已连接, 4 空闲连接
 */
public class DoubleChannelInfo {
    public int channelStatus;
    public int connectID;
    public List<Integer> devIDs = new ArrayList<Integer>();
    public String mac;
    public String ip;
    public int port;
    public int setWifiTimes;

    /**
     * The list starts with the one given device ID; channelStatus and setWifiTimes start at 0.
     */
    public DoubleChannelInfo(int devID, int connectID, String mac, String ip, int port) {
        this.devIDs.add(devID);
        this.connectID = connectID;
        this.mac = mac;
        this.ip = ip;
        this.port = port;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }
}
