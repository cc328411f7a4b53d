/*
 * Keeps ONVIF event subscriptions alive by renewing them hourly. A one-thread scheduled pool runs
 * this singleton every 60 minutes, starting 60 minutes after start. Each run walks the
 * camera-to-subscriptions map held by OnvifDeviceUtil and sends one asynchronous renew request per
 * subscription. A failed renewal drops that camera's entry and queues its device for a new
 * subscription. Stopping shuts down the pool and clears the singleton, so getInstance must be
 * called again before the next start.
 */
package LogicLayer.ThirdProtocol.onvif;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.onvif.schema.RenewResponse;
import LogicLayer.ThirdProtocol.onvif.schema.SubscribeInfo;
import LogicLayer.Util.HttpUtil;

import com.squareup.okhttp.Request;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AlarmScheduledExecutor implements Runnable {

    private AlarmScheduledExecutor(){}

    private static AlarmScheduledExecutor alarmScheduledExecutor;
    static String TAG = AlarmScheduledExecutor.class.getSimpleName();

    static ScheduledExecutorService service = null;

    private boolean isRunning = false;

    public static AlarmScheduledExecutor getInstance(){
        if(null == alarmScheduledExecutor){
            synchronized (AlarmScheduledExecutor.class){
                if(null == alarmScheduledExecutor){
                    alarmScheduledExecutor = new AlarmScheduledExecutor();
                    // The pool is created together with the instance. Stop clears both, and the
                    // next getInstance call builds a fresh pair.
                    service = Executors.newScheduledThreadPool(1);
                }
            }
        }
        return alarmScheduledExecutor;
    }


    public void startAlarmScheduledExecutor(){
        if(!isRunning){
            // The isRunning flag keeps the task from being scheduled twice. The task scheduled is
            // this same singleton, fetched through getInstance.
            service.scheduleAtFixedRate(AlarmScheduledExecutor.getInstance(), 60, 60, TimeUnit.MINUTES);
            isRunning = true;
        }
    }

    public void stopAlarmScheduledExecutor(){
        if(isRunning){
            // shutdownNow interrupts a renewal pass that is in progress.
            isRunning = false;
            service.shutdownNow();
            service = null;
            alarmScheduledExecutor = null;
        }
    }


    @Override
    public void run() {
        Map<Integer, List<SubscribeInfo>> tempMap = OnvifDeviceUtil.getCameraAlarmMap();
        Set<Map.Entry<Integer, List<SubscribeInfo>>> set = tempMap.entrySet();
        Iterator<Map.Entry<Integer, List<SubscribeInfo>>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<SubscribeInfo>> me = iterator.next();
            int cameraId = me.getKey();
            List<SubscribeInfo> subscribeInfoList = me.getValue();

            // A camera with a null subscription list is skipped.
            if ((null == subscribeInfoList)) continue;

            for (Iterator<SubscribeInfo> iterator1 = subscribeInfoList.iterator(); iterator1.hasNext(); ) {
                SubscribeInfo subscribeInfo = iterator1.next();
                final OnvifDevice onvifDevice = subscribeInfo.getOnvifDevice();
                // The request body is built by the device from the subscription's action with 60
                // passed in, sent to the device's event URL, and the reply is parsed as
                // RenewResponse.
                OnvifDeviceUtil.reNewSubscriptionAsyn(onvifDevice.getEventUrl(), onvifDevice.generReNewRequestXml(subscribeInfo.getSubscribeAction(), 60), Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(RenewResponse.class) {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the whole camera entry is removed by device id, the device
                        // joins NEED_RESUBSCRIBE_LIST, and searchAndDoSucribe starts a new
                        // subscription round.
                        Logger.d(AlarmScheduledExecutor.TAG, "续订，删除续订，从新加入订阅队列");

                        OnvifDeviceUtil.getCameraAlarmMap().remove(onvifDevice.getDeviceId());
                        OnvifDeviceUtil.NEED_RESUBSCRIBE_LIST.add(onvifDevice);
                        OnvifDeviceUtil.searchAndDoSucribe();
                    }
                    @Override
                    public void onResponse(Object response) {
                        // A successful renewal is only logged with its termination time.
                        if (response instanceof RenewResponse) {
                            RenewResponse renewResponse = (RenewResponse) response;
                            Logger.d(AlarmScheduledExecutor.TAG, cameraId + "RENEW SUCCESS TerminationTime:" + renewResponse.getTerminationTime());
                        }
                    }
                });
            }
        }

    }
}
