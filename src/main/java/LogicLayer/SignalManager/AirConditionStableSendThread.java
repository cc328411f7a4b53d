/*
 * Delays air-conditioner stable-temperature uploads on a worker thread. Callers queue a request
 * with a delay, and the thread sends each request through CmdInterface once its time has come.
 * Pending requests are kept one per device ID in a map guarded by a lock. A semaphore wakes the
 * thread when work is added, and the thread keeps re-signalling itself while requests are still
 * pending.
 */
package LogicLayer.SignalManager;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.DeviceState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 空调稳定值上传延时发送线程
 */
public class AirConditionStableSendThread extends Thread {
    /**
     * Snapshot of one pending upload. sendTimeStamp is the earliest wall-clock time in
     * milliseconds at which it may be sent.
     */
    private class ACStableInfo{
        int ctrlID;
        int roomID;
        int deviceID,deviceType;
        DeviceState deviceState;
        ICallBackHandler cbHandler;
        long sendTimeStamp;
    }
    /**
     * Keyed by deviceID, so a newer request for the same device replaces the pending one and
     * restarts its delay. Only the last state is uploaded.
     */
    Map<Integer,ACStableInfo> acStableInfoMap = new HashMap<>();
    Lock lock = new ReentrantLock();
    Semaphore semaphore = new Semaphore(0);
    public AirConditionStableSendThread(){
        setName("AirConditionStableSendThread");
    }

    public void changeAirConditionStable(int ctrlID,int roomID,int deviceID,int deviceType,DeviceState deviceState, ICallBackHandler cbHandler,int delayTime){
        ACStableInfo acStableInfo = new ACStableInfo();
        acStableInfo.ctrlID = ctrlID;
        acStableInfo.roomID = roomID;
        acStableInfo.deviceID = deviceID;
        acStableInfo.deviceType = deviceType;
        acStableInfo.deviceState = deviceState;
        acStableInfo.cbHandler = cbHandler;
        // For example, a delay of 500 ms queued at time T becomes due at T+500. Because of the 100
        // ms poll sleep, it is sent at about T+500 to T+600.
        acStableInfo.sendTimeStamp = System.currentTimeMillis() + delayTime;
        lock.lock();
        try{
            acStableInfoMap.put(deviceID,acStableInfo);
            Logger.d("AirConditionStable add size:" + acStableInfoMap.size() + " " + acStableInfo.sendTimeStamp);
        }finally {
            lock.unlock();
        }
        // Released after the lock is dropped, so the thread cannot wake to a map that does not yet
        // hold the entry.
        semaphore.release();
    }

    @Override
    public void run() {
        while(true) {
            try {
                // Blocks until at least one request has been added. drainPermits then folds
                // several releases into a single scan.
                semaphore.acquire();
                semaphore.drainPermits();
                ACStableInfo aInfo;
                boolean isRemove;
                lock.lock();
                try{
                    Logger.d("AirConditionStable ready check size:" + acStableInfoMap.size());
                    long currTime = System.currentTimeMillis();
                    isRemove = false;
                    for(Map.Entry<Integer,ACStableInfo> entry : acStableInfoMap.entrySet()){
                        aInfo = entry.getValue();
                        if(aInfo.sendTimeStamp > currTime)
                            continue;
                        // The send runs while the lock is held, so callers of
                        // changeAirConditionStable wait for it to finish.
                        CmdInterface.instance().changeAirConditionStable(
                                aInfo.ctrlID,
                                aInfo.roomID,
                                aInfo.deviceID,
                                aInfo.deviceType,
                                aInfo.deviceState,
                                aInfo.cbHandler);
                        // The map is changed during the for-each loop, so the break right after
                        // the removal is needed to keep the iterator from being used again.
                        acStableInfoMap.remove(entry.getKey());
                        Logger.d("AirConditionStable remove size:" + acStableInfoMap.size() + " " + aInfo.sendTimeStamp);
                        isRemove = true;
                        break;
                    }
                    // While entries remain, the thread releases the semaphore to itself so it
                    // scans again without waiting for a new request.
                    if(!acStableInfoMap.isEmpty()){
                        semaphore.release();
                    }
                }finally {
                    lock.unlock();
                }
                // When nothing was due, sleeping 100 ms keeps the rescan from spinning. After a
                // send, the thread rescans at once so that other due entries go out quickly.
                if(!isRemove)
                    sleep(100);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
