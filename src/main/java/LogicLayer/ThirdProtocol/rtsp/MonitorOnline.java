/*
 * Background thread that has RtspManager remove timed-out or unused clients every ten seconds.
 */
package LogicLayer.ThirdProtocol.rtsp;

import java.util.concurrent.TimeUnit;

public class MonitorOnline extends Thread {

    boolean isRunning = false;

    private MonitorOnline() {

    }

    public static MonitorOnline getInstance(){
        return SingletonHolder.monitorOnline;
    }

    /**
     * The flag check lets repeated calls skip start, which a Thread allows only once.
     */
    public void startMonitor() {
        if (!isRunning) {
            isRunning = true;
            this.start();
        }
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                TimeUnit.SECONDS.sleep(10);
            } catch (InterruptedException e) {
                isRunning = false;
                e.printStackTrace();
            }
            RtspManager.getInstance().removeTimeoutOrNoUsedClients();
        }

    }

    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    static class SingletonHolder {
        private static MonitorOnline monitorOnline = new MonitorOnline();
    }
}
