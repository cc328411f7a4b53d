/*
 * Paces reconnection attempts for one sensor's second channel. After repeated failures it drops
 * that connection and sets the shared DoubleChannelInfo to status 1, so the manager's periodic
 * check resends Wi-Fi settings. needConnect counts each attempt it approves, and afterConnect
 * resets the count on success.
 */
package LogicLayer.DoubleChannel;

import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;
import Communication.CommunicationService;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

/**
 * 第二通道连接策略
 */
public class DoubleChnConnPolicy implements IConnectPolicy {

    byte[] devMac;// 设备mac
    /**
     * Set by System.currentTimeMillis on each approved attempt; it starts at 0, so the first call
     * passes at once.
     */
    public long lastConnectTime;// 上次连接的时间
    public int tryCounts;// 连接尝试次数
    DoubleChannelInfo dcInfo;

    final int INTERVAL_IMMEDIATELY = 1000;
    final int INTERVAL_ONE_MINUTE = 60000;
    final int INTERVAL_THREE_MINUTE = 180000;

    public DoubleChnConnPolicy(byte[] mac,DoubleChannelInfo info) {
        this.devMac = mac;
        dcInfo = info;
    }

    /**
     * 根据已尝试次数决定两次连接之间的间隔
     */
    @Override
    public boolean needConnect(AddrInfo addrInfo) {
        long curTime = System.currentTimeMillis();
        // Example: attempts 1 to 3 need gaps of at least 1 s and attempts 4 and 5 at least a
        // minute. From the sixth attempt on, each needs three minutes and first drops the server
        // and sets status 1, then still returns true.
        if (tryCounts < 3) {
            // 前三次间隔1秒
            if ((curTime - lastConnectTime) < INTERVAL_IMMEDIATELY) {
                return false;
            }
        } else if (tryCounts < 5) {
            // 尝试1min
            if ((curTime - lastConnectTime) < INTERVAL_ONE_MINUTE) {
                return false;
            }
        } else {
            // 尝试间隔3分钟
            if ((curTime - lastConnectTime) < INTERVAL_THREE_MINUTE) {
                return false;
            }
            informDeviceToConnect();
        }
        ++tryCounts;
        lastConnectTime = curTime;
        return true;
    }

    @Override
    public boolean shouldAutoReconnect() {
        return true;
    }

    @Override
    public void beforeConnect(AddrInfo info) {
    }

    @Override
    public void afterConnect(boolean isConnected) {
        if (isConnected) {
            // Only success resets the count; a failure keeps the current interval tier.
            tryCounts = 0;
        }
    }

    @Override
    public int getHeartBeatInterval() {
        return 60;
    }

    /**
     * 尝试连接5次以后，通知sensor尝试连接控制器
     */
    private void informDeviceToConnect() {
        Logger.d("|UPDATE| ",
                "informDeviceToConnect " + BytesUtil.byteToPrintString(devMac));
        CommunicationService.getInstance().getCmdMng().removeServer(dcInfo.connectID);
        dcInfo.setChannelStatus(1);
    }

}
