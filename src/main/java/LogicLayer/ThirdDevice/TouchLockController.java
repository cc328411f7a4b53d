/*
 * Remotely opens a Bluetooth touch-screen lock in two steps. openLock records the request per MAC
 * and sends a version query through the bridge node to wake the lock. informLockLive, run when the
 * lock reports in, sends the real open command only if that request is still fresh. The map shared
 * by both calls holds at most one pending request per MAC, and a newer request replaces an older
 * one.
 */
package LogicLayer.ThirdDevice;

import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 触屏锁远程开锁控制器
 */
public class TouchLockController {

    //毫秒为单位，手机操作开锁命令到开锁，触屏开锁时间最大时长
    final int OPEN_LOCK_TIME_MAX;

    //mac 对应最近一次开锁请求
    Map<String, TouchLockOpenInfo> lastOpenLockMap;

    public TouchLockController()
    {
        OPEN_LOCK_TIME_MAX = 60000;
        lastOpenLockMap = new HashMap<>();

    }

    /**
     * 开锁命令下发
     * @param mac 设备 mac 地址
     * @param bindNodeID 桥接器地址
     */
    public void openLock(String mac, int bindNodeID)
    {
        long currTime = System.currentTimeMillis();
        // Stored before the wake-up query so the entry already exists when the lock answers; a
        // repeated call for the same MAC resets the time and bridge node.
        lastOpenLockMap.put(mac, new TouchLockOpenInfo(currTime, bindNodeID));

        /* 首先访问设备信息，唤醒蓝牙锁 */
        CmdInterface.instance().querySensorVersion(bindNodeID, BytesUtil.macString2Byte(mac));

        /* 设备响应后，在 informLockLive 中单独下发开锁 */
    }

    /**
     * 设备上报在线后，下发之前请求的远程开锁指令
     * @param mac 设备 mac 地址
     */
    public void informLockLive(byte[] mac)
    {
        String strMac = BytesUtil.macByte2String(mac);

        TouchLockOpenInfo touchLockOpenInfo = lastOpenLockMap.get(strMac);
        if (touchLockOpenInfo != null)
        {
            //时间判断，如果大于最大允许开锁时间，就不再远程开锁
            long currTime = System.currentTimeMillis();
            long diffTime = currTime - touchLockOpenInfo.lastOpenLockTime;

            // With the 60000 ms limit, a request made 61 s ago is dropped; a difference of 0 (same
            // millisecond) or a negative one is dropped too.
            if (diffTime > 0 && diffTime <= OPEN_LOCK_TIME_MAX)
            {
                byte[] signalData = new byte[]{0x01};

                try {
                    // Blocks the reporting thread for 2 s before the open command goes out.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CmdInterface.instance().controlDevice(touchLockOpenInfo.bindNodeID, mac,
                        25, signalData);
            }

            // Removed whether or not the command was sent, so one live report uses up the request.
            lastOpenLockMap.remove(strMac);
        }
    }

    class TouchLockOpenInfo
    {
        long lastOpenLockTime;
        int bindNodeID;

        public TouchLockOpenInfo(long lastOpenLockTime, int bindNodeID)
        {
            this.lastOpenLockTime = lastOpenLockTime;
            this.bindNodeID = bindNodeID;
        }
    }

}
