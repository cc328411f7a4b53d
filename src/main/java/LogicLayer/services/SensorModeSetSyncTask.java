/*
 * Performs one request/acknowledge exchange that sets a sensor's debug mode. request sends the
 * command through CmdInterface, and response then waits up to 3000 ms for a permit. updateState
 * releases that permit when a notification carries the same command id and the same MAC bytes. The
 * semaphore starts with no permits and keeps any release, so an acknowledgement that arrives
 * before response is called is still counted.
 */
package LogicLayer.services;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SensorModeSetSyncTask implements ISyncTask {
    private final byte[] mac;
    private final byte mode;
    private final byte debugType;

    private int cmd = 0x0044;
    //是否收到过设置回复
    private final Semaphore available = new Semaphore(0);
    private final int timeOut = 3000;
    private final int bindNodeID;

    public SensorModeSetSyncTask(int bindNodeID, byte[] mac, byte mode, byte debugType) {
        this.bindNodeID = bindNodeID;
        this.mac = mac;
        this.mode = mode;
        this.debugType = debugType;
    }

    @Override
    public boolean request() {
        if (mac == null) {
            Logger.w( "mac is null");
            return false;
        }
        cmd = 0x0044;
        return CmdInterface.instance().setSensorDebugMode(bindNodeID, mac, mode, debugType);
    }

    @Override
    public boolean response() {
        if (mac == null) {
            Logger.w( "mac is null");
            return false;
        }
        boolean state = false;
        try {
            // Consumes one permit. Returns false after the timeout or on an interrupt, and an
            // interrupt's flag is restored for the caller.
            state = available.tryAcquire(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        Logger.d( "set sensor mode:mac is " + BytesUtil.macByte2String(mac)
                + "state is " +state);
        return state;
    }

    @Override
    public void updateState(byte[] mac, int cmd) {
        // MACs are compared by content, so a different array holding the same bytes still matches.
        if ((this.cmd == cmd && Arrays.equals(this.mac, mac))) {
            available.release();
        }
    }

    @Override
    public byte[] getTaskMac() {
        return mac;
    }

    @Override
    public int getCmd() {
        return cmd;
    }
}
