/*
 * Asks the bound controller for the environment state of every room in the database, with one
 * getEnviromentState call per room. When loop is true, each run reposts this same instance to
 * WorkHandlerThread, so it repeats; the no-argument constructor leaves loop false and runs once.
 */
package com.android.turingcat;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import java.util.List;

public class SensorRunnable implements Runnable {
    private int ctrId;
    private List<RoomContent> rooms;
    private boolean loop = false;

    public SensorRunnable() {
    }

    public SensorRunnable(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        rooms = DatabaseOperate.instance().roomsDetailQuery();
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        for (RoomContent content : rooms) {
            CmdInterface.instance().getEnviromentState(ctrId, content.roomId);
        }
        if (loop) {
            // 15 * 60 * 1000L is 900000 ms, or 15 minutes; the long literal keeps the product in
            // long.
            WorkHandlerThread.instance().postDelay(this, 15 * 60 * 1000L);
        }
    }
}
