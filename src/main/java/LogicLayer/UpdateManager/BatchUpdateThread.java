/*
 * Drives one device's part of a batch upgrade. The first run hands the task to the update service
 * and starts the timeout clock. processTransfer then looks up the device's BatchUpdateModel by
 * MAC, sends the image through SensorUpdateHandler.startTransImage with one retry, marks the model
 * updated and returns. If the model is not ready yet, the thread waits on the SensorUpdateHandler
 * monitor for the time left and calls run again. The model is removed from the shared map on
 * timeout, on a failed retry or on interrupt.
 */
package LogicLayer.UpdateManager;

import Communication.ByteProtocol.SensorParam.IPParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import java.io.IOException;
import java.util.Date;

/**
 * 批量升级任务进行升级线程操作类
 *
 */
public class BatchUpdateThread implements Runnable {
    IUpdateTask task;                           //升级任务实例
    /**
     * Guards the first-run block, so the recursive run calls neither re-add the task nor reset
     * createTime.
     */
    boolean isSendWifi = false;                 //用于判断是否曾经发过Wifi指令
    /**
     * Total budget in milliseconds, measured from createTime across all waits and passes.
     */
    long timeOut;                               //超时时间
    long createTime;                            //升级任务建立时间
    long notifyTime;                            //唤醒线程时的起始时间
    String mac;                                 //升级任务mac地址

    public BatchUpdateThread(IUpdateTask task, long timeOut) {
        // The MAC string is the key used for every batchUpdateModelMap lookup and removal below.
        this.mac = BytesUtil.macByte2String(task.paramMsg.getMac());
        this.task = task;
        this.timeOut = timeOut;
    }

    @Override
    public void run() {
        if (!isSendWifi) {
            Logger.d("|UPDATE| ", Thread.currentThread().getName() + " " + mac + "加入升级队列");
            UpdateManager.instance().getUpdateService().addTask(task);
            createTime = new Date().getTime();            //记录当前系统时间
            notifyTime = createTime;
            isSendWifi = true;                   //设置已曾经发送过Wifi指令
        }
        //判断是否超时
        if (new Date().getTime() - createTime < timeOut) {
            processTransfer();
        } else {
            Logger.d("|UPDATE| ", Thread.currentThread().getName() + "  设备升级超时:" + mac);
            SensorUpdateHandler.instance().batchUpdateModelMap.remove(new String(mac));
        }
    }

    /**
     * 开始进行传输操作
     */
    void processTransfer() {
        boolean isProcess = false;              //用于判断时候执行了传输文件
        BatchUpdateModel batchUpdateModel = SensorUpdateHandler.instance().batchUpdateModelMap.get(mac); //根据升级任务mac地址获得升级任务实例
        //判断是否超时
        if (new Date().getTime() - createTime > timeOut) {
            if (batchUpdateModel != null) {
                Logger.d("|UPDATE| ", Thread.currentThread().getName() + " 升级任务超时" + mac + "退出当前线程，等待下个升级周期进行升级");
                SensorUpdateHandler.instance().batchUpdateModelMap.remove(new String(mac));
            }
        } else {
            //升级任务实例不为空并且任务尚未开始时传输文件
            try {
                // Sends only when the model exists, has not been sent yet and already has its
                // device parameter message.
                if (batchUpdateModel != null && !batchUpdateModel.isUpdate() && batchUpdateModel.getSensorParamMsg() != null) {
                    SensorParamMsg sensorParamMsg = batchUpdateModel.getSensorParamMsg();
                    String path = batchUpdateModel.getPath();
                    String versionString = batchUpdateModel.getVersion();
                    // The parameter is cast to IPParam so that its IP and port can serve as the
                    // transfer target.
                    IPParam ipParam = (IPParam) sensorParamMsg.getParam();
                    try {
                        Thread.sleep(2000);          //传输前休眠2秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.d("|UPDATE| ", Thread.currentThread().getName() + " 开始传输文件 " + BytesUtil.macByte2String(sensorParamMsg.getMac()) + " : " + ipParam.getIp());
                    //传输图片
                    try {
                        SensorUpdateHandler.instance().startTransImage(ipParam.getIp(), ipParam.getPort(), path, versionString);
                    } catch (IOException | InterruptedException e) {
                        Logger.d("|UPDATE| ", Thread.currentThread().getName() + " 传输过程发生异常：" + e.getMessage() + "尝试重新发送1次");
                        e.printStackTrace();
                        try {
                            SensorUpdateHandler.instance().startTransImage(ipParam.getIp(), ipParam.getPort(), path, versionString);
                        } catch (IOException e1) {
                            Logger.d("|UPDATE| ", Thread.currentThread().getName() + " 重新发送传输过程发生异常：" + e1.getMessage() + ",不再进行尝试发送");
                            SensorUpdateHandler.instance().batchUpdateModelMap.remove(mac);          //移除当前数据，等待下个周期
                            e1.printStackTrace();
                        }
                    }
                    Logger.d("|UPDATE| ", Thread.currentThread().getName() + " 结束传输文件 " + BytesUtil.macByte2String(sensorParamMsg.getMac()));
                    // Marked as sent even after a failed retry, so this instance is not sent
                    // again.
                    batchUpdateModel.setIsUpdate(true);
                    isProcess = true;
                }
                if (isProcess) {
                    Logger.i("|UPDATE| ", Thread.currentThread().getName() + "  让出升级线程");
                    return;
                } else {
                    // Synchronizing on the handler singleton is required to call wait on it, and a
                    // notify on that same instance ends the wait early. For example, created at 0
                    // with a timeOut of 60000 and now at 45000, the wait lasts 15000 ms. Math.max
                    // keeps the wait at least 1 ms, because wait(0) would wait with no limit.
                    synchronized (SensorUpdateHandler.instance()) {
                        // Waits on the SensorUpdateHandler monitor until notified or timed out.
                        // notifyTime is taken just before each wait, so this waits at most the
                        // remaining part of timeOut.
                        notifyTime = new Date().getTime();
                        SensorUpdateHandler.instance().wait(Math.max(1, timeOut - (notifyTime - createTime)));  //让出上传线程
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                SensorUpdateHandler.instance().batchUpdateModelMap.remove(mac);
                return;
            }
            // Loops by recursion: run re-checks the timeout, then calls processTransfer again,
            // adding stack frames on each pass.
            run();                //回调自己继续寻找
        }
    }
}
