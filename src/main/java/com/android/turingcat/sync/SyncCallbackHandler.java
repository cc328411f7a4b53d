/*
 * Drives a sync run by counting pending responses. Each callback looks up the handler for its
 * command in SyncFactory and lets it process the JSON with the shared BaseSync. It then adds the
 * returned count of follow-up requests and subtracts one for itself. When the counter reaches 0,
 * the listener gets onSyncFinish(true).
 */
package com.android.turingcat.sync;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.sync.BaseSync;
import com.android.turingcatlogic.sync.ISync;

import org.json.JSONObject;

public class SyncCallbackHandler extends ICallBackHandler {
    private volatile int counter;
    private DatabaseOperate operate;
    private ISyncListener syncListener;
    private ISync iSync;

    public SyncCallbackHandler(ISyncListener syncListener) {
        counter = 0;
        operate = DatabaseOperate.instance();
        this.syncListener = syncListener;
        iSync = new BaseSync(this);
    }

    public synchronized void countPlus() {
        counter++;
        Logger.d("terry", "plus: " + 1 + " , total count: " + counter);
    }

    public synchronized void countPlus(int i) {
        counter += i;
        Logger.d("terry", "plus: " + i + ", total count: " + counter);
    }

    public synchronized void countMinus() {
        counter--;
        Logger.d("terry", "minus: " + 1 + ", total count: " + counter);
    }

    @Override
    public boolean handleCallBack(short commandID, JSONObject jsonObject) {
        ISyncOperate syncOperate = SyncFactory.getSyncOperate(commandID);
        if (syncOperate != null) {
            int add = syncOperate.sync(iSync, jsonObject);
            this.countPlus(add);
        }
        boolean finished;
        // The decrement and the zero check happen under one lock, so the count read is the one
        // just produced. A command with no handler still counts down here. Example: with the
        // counter at 1, a list response returning 2 gives 2; two later responses returning 0 bring
        // it to 1 and then 0, which reports the finish.
        synchronized (this) {
            this.countMinus();
            finished = counter == 0;
        }
        Logger.d("terry", "cmd:" + commandID + " | json:" + jsonObject.toString());

        // check whether it is over
        if (finished && syncListener != null) {
            syncListener.onSyncFinish(true);
        }
        return true;
    }

    public interface ISyncListener {
        public void onSyncFinish(boolean success);
    }
}
