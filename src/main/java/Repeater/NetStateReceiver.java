/*
 * Reacts to network broadcasts. Wi‑Fi enable and disable events start a background task that waits
 * until Wi‑Fi stops CONNECTING and then resets the cached Wi‑Fi state. Wi‑Fi network events that
 * are still connecting are ignored. All other broadcasts are rate-limited through receiveTime and
 * then run on the thread pool. If ethernet is connected while the access point is up, the task
 * stops the AP, reopens Wi‑Fi when its switch is on and reruns WebService.handleRepeaterInit;
 * otherwise it just reruns it.
 */
package Repeater;

import Communication.log.Logger;

import LogicLayer.services.WebService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Time of the previous broadcast that reached the rate check. It starts at construction, so a
     * broadcast within 500 ms of creation schedules nothing.
     */
    private long receiveTime = System.currentTimeMillis();
    /**
     * Minimum gap in ms between broadcasts for a repeater task to be scheduled.
     */
    private long ALWAYS_SEND_TIME = 500;

    @Override
    public void onReceive(Context context, Intent intent) {

        // With the Wi‑Fi switch off, a broadcast whose action is exactly "wifi" is dropped.
        if (!NetWorkManager.getInstance().getWifiSwitch() && intent.getAction().contentEquals("wifi")) {
            return;
        }


        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            // A missing extra reads as 0, which matches neither case below and only logs.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            Logger.i("wifiState" + wifiState);
            switch (wifiState) {
                // Only the ENABLED and DISABLED states start the background task; all other states
                // just log.
                case WifiManager.WIFI_STATE_ENABLED:
                case WifiManager.WIFI_STATE_DISABLED:
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {

                            boolean isDoingConnect = false;
                            try {
                                // Short pause before the first poll of the Wi‑Fi state.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                            NetworkInfo.State mobile = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                            if (NetworkInfo.State.CONNECTING == mobile) {
                                isDoingConnect = true;
                            } else {
                                isDoingConnect = false;
                            }
                            // Polls every 500 ms while Wi‑Fi stays CONNECTING; any other state
                            // ends the loop.
                            while (isDoingConnect) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                mobile = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                                if (NetworkInfo.State.CONNECTING == mobile) {
                                    isDoingConnect = true;
                                } else {
                                    isDoingConnect = false;
                                }
                            }

                            try {
                                // Waits another 3 s after the state settles before clearing the
                                // cached state.
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            NetWorkManager.getInstance().getNetWifiManager().setWifiCacheState(NetworkInfo.State.UNKNOWN);
                        }
                    });
                    break;
                default:
                    Logger.i("");
                    break;
            }
            // Wi‑Fi state broadcasts return here, so they neither schedule the repeater task nor
            // update receiveTime.
            return;
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            /**
             * 连接到网络
             */
            ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State mobile = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // Broadcasts that arrive while Wi‑Fi is still connecting return before the rate check,
            // leaving receiveTime unchanged.
            if (mobile == NetworkInfo.State.CONNECTING || mobile == null) {
                Logger.i("当前为:" + NetworkInfo.State.CONNECTING);
                return;
            }
        }

        long currentTime = System.currentTimeMillis();

        // Example: with the previous broadcast at 1000 ms, one at 1300 has a gap of 300 and
        // schedules nothing, and one at 1600 is again only 300 past the new receiveTime of 1300.
        // Only a gap over 500 ms, e.g. 2000 after 1300, schedules the task, so a burst spaced
        // under 500 ms never fires.
        if ((currentTime - receiveTime) > ALWAYS_SEND_TIME) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // When ethernet is connected while the AP is up, the AP is stopped, Wi‑Fi is
                    // reopened only if its switch is on, and after 2 s the repeater is
                    // reinitialised.
                    if (NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled() && NetWorkManager.getInstance().getNetEthManager().isConnected()) {
                        NetWorkManager.getInstance().getNetWifiManager().stopAp();
                        if (NetWorkManager.getInstance().getWifiSwitch()) {
                            NetWorkManager.getInstance().getNetWifiManager().openWifi();
                        }
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        WebService.handleRepeaterInit(null);
                    } else {
                        // Otherwise the action is logged and the repeater is reinitialised at
                        // once.
                        Logger.e("action:" + intent.getAction());
                        WebService.handleRepeaterInit(null);
                    }
                }
            });
        }

        // Updated for every broadcast that reaches this point, whether or not a task was
        // scheduled.
        receiveTime = currentTime;
    }


}
