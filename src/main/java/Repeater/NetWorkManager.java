/*
 * Coordinates the device's network setup through a lazily created singleton that exposes one
 * shared Ethernet manager and one shared Wi-Fi hotspot manager, both built from App.context when
 * the class loads. Settings are kept in the private "apInfo" SharedPreferences file, under plain
 * keys for the hotspot or under "WIFI_"/"ETH_" prefixed keys per interface. initConfig starts the
 * hotspot and, five seconds later on a pool thread, the web service. configModeTimeout later tears
 * both down and restarts its countdown on every call, using a shared scheduler guarded by the
 * class lock.
 */
package Repeater;

import Communication.log.Logger;

import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.WebService;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.UpdateUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 管理WIFI热点，DAP，互联网的设置状态
 */
public class NetWorkManager {
    static String TAG = NetWorkManager.class.getName();
    private static NetWorkManager netWorkManager;

    /**
     * Static and created during class initialisation, so App.context must already be set when
     * NetWorkManager is first touched; every instance shares these two managers.
     */
    private static NetEthManager netEthManager = new NetEthManager(App.context);  //管理互联网，路由器，广域网
    private static NetWifiManager netWifiManager = new NetWifiManager(App.context); // 管理wifi ap

    /**
     * Key prefixes for per-interface settings; for example, the Wi-Fi address is stored as
     * "WIFI_ip" and the Ethernet address as "ETH_ip".
     */
    private static  String WIFI_SP_PRE = "WIFI_";
    private static  String ETH_SP_PRE = "ETH_";

    public static NetWorkManager getInstance() {
        // Every call takes the class lock; the instance is created once, on the first call.
        synchronized (NetWorkManager.class) {
            if (netWorkManager == null) {
                synchronized (NetWorkManager.class) {
                    netWorkManager = new NetWorkManager();
                }
            }
        }
        return netWorkManager;
    }

    /**
     * 获取网线路由管理器
     */
    public NetEthManager getNetEthManager() {
        return netEthManager;
    }

    /**
     * 获取wifi网络管理器
     */
    public NetWifiManager getNetWifiManager() {
        return netWifiManager;
    }

    public void initConfig(){
        // The hotspot is started on the caller's thread before the delayed task is queued.
        netWifiManager.startAndDoWifiApSet(); // 启动热点
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The web service starts only after this 5-second wait; if the sleep is
                    // interrupted, the trace is printed and the service starts anyway.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                WebService.handleRepeaterInit(null); // 启动webservice
            }
        });
    }

    public void saveWifiSwitch(boolean choose){
        SharedPreferences mySharedPreferences = App.context.getSharedPreferences("apInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        // Stored in the same "apInfo" file as the network keys; commit writes synchronously.
        editor.putBoolean("wifi_switch", choose);

        editor.commit();
    }

    public boolean getWifiSwitch(){
        SharedPreferences mySharedPreferences = App.context.getSharedPreferences("apInfo",
                Context.MODE_PRIVATE);
        // Defaults to false when the switch was never saved.
        return mySharedPreferences.getBoolean("wifi_switch", false);
    }

    /**
     * 将信息存储到SharedPreferences
     */
    public void saveApSharedPreferences(String ssid, String pwd, NetWorkConfigurtion netWorkConfigurtion) {
        SharedPreferences mySharedPreferences = App.context.getSharedPreferences("apInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // These keys have no prefix, and the SSID and password come from the arguments rather than
        // from the config object.
        editor.putString("ssid", ssid);
        editor.putString("pwd", pwd);
        editor.putString("ip", netWorkConfigurtion.getIpAddr());
        editor.putBoolean("isDHCP", netWorkConfigurtion.isDHCP());
        editor.putString("gateWay", netWorkConfigurtion.getDefaultGateway());
        editor.putString("netMask", netWorkConfigurtion.getMask());
        editor.putString("dns1", netWorkConfigurtion.getDns1());
        editor.putString("dns2", netWorkConfigurtion.getDns2());
        editor.putString("enable",  "1");
        editor.commit();
    }

    /**
     * 将网络信息存储到SharedPreferences
     */
    public void saveTempSharedPreferences(String type, NetWorkConfigurtion netWorkConfigurtion) {
        // A type other than "wifi" or "eth" leaves the prefix empty, so the keys become "ssid",
        // "ip" and so on, the same keys saveApSharedPreferences writes.
        String pre = "";
        if("wifi".equals(type)){
            pre = WIFI_SP_PRE;
        }else if("eth".equals(type)){
            pre = ETH_SP_PRE;
        }
        SharedPreferences mySharedPreferences = App.context.getSharedPreferences("apInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(pre + "ssid", netWorkConfigurtion.getSsidWifi());
        editor.putString(pre + "pwd", netWorkConfigurtion.getPwdWifi());
        editor.putString(pre + "ip", netWorkConfigurtion.getIpAddr());
        editor.putBoolean(pre + "isDHCP", netWorkConfigurtion.isDHCP());
        editor.putString(pre + "gateWay", netWorkConfigurtion.getDefaultGateway());
        editor.putString(pre + "netMask", netWorkConfigurtion.getMask());
        editor.putString(pre + "dns1", netWorkConfigurtion.getDns1());
        editor.putString(pre + "dns2", netWorkConfigurtion.getDns2());
        editor.commit();
        // Runs a root "sync" after the commit so the preferences file is flushed to storage.
        execAndroidCmdSync();
    }

    /**
     * 从SharedPreferences读取网络信息
     */
    public NetWorkConfigurtion getTempSharedPreferences(String type ) {
        // Always returns a new instance. Absent keys give empty strings and isDHCP true, and
        // isOpen, isDnsAuto and isConnected are not restored.
        NetWorkConfigurtion netWorkConfigurtion = new NetWorkConfigurtion();
        String pre = "";
        if("wifi".equals(type)){
            pre = WIFI_SP_PRE;
        }else if("eth".equals(type)){
            pre = ETH_SP_PRE;
        }
        SharedPreferences mySharedPreferences = App.context.getSharedPreferences("apInfo",
                Context.MODE_PRIVATE);
        String ssid = mySharedPreferences.getString(pre + "ssid", "");
        String pwd = mySharedPreferences.getString(pre + "pwd", "");
        String ip = mySharedPreferences.getString(pre + "ip", "");
        boolean isDHCP = mySharedPreferences.getBoolean(pre + "isDHCP", true);
        String gateWay = mySharedPreferences.getString(pre + "gateWay", "");
        String netMask = mySharedPreferences.getString(pre + "netMask", "");
        String dns1 = mySharedPreferences.getString(pre + "dns1", "");
        String dns2 = mySharedPreferences.getString(pre + "dns2", "");

        netWorkConfigurtion.setSsidWifi(ssid);
        netWorkConfigurtion.setPwdWifi(pwd);
        netWorkConfigurtion.setIpAddr(ip);
        netWorkConfigurtion.setIsDHCP(isDHCP);
        netWorkConfigurtion.setDefaultGateway(gateWay);
        netWorkConfigurtion.setMask(netMask);
        netWorkConfigurtion.setDns1(dns1);
        netWorkConfigurtion.setDns2(dns2);

        return netWorkConfigurtion;
    }

    /**
     * 组态10分钟超时后的处理
     */
    static ScheduledExecutorService service;
    /**
     * Measured in minutes and used as both the initial delay and the period. The task shuts its
     * own executor down on its first run, so it fires once, 10 minutes after the latest
     * configModeTimeout call.
     */
    static int CONFIG_TIMEOUT = 10;
    /**
     * Each call restarts the countdown by cancelling any earlier scheduler. When the timer fires,
     * it stops the hotspot if it is enabled, may reopen Wi-Fi, closes the web service, stops the
     * highlighted LED and asks the web view to reload.
     */
    public void configModeTimeout() {
        // 执行逻辑 10分钟关闭所有组态服务，关闭WiFi热点，打开wifi，关闭webservice服务，终止本线程
        final ScheduledExecutorService newService = Executors.newSingleThreadScheduledExecutor();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG,"超时，十分钟关闭中继设置");
                Logger.fv("配置时间到，关闭网络配置服务");
                // 关闭WiFi热点
                if (netWifiManager.isWifiApEnabled()) {
                    Logger.fv("配置时间到，关闭热点");
                    netWifiManager.stopAp();
                    try {
                        // Waits 2 seconds between stopping the hotspot and turning Wi-Fi on; an
                        // interrupt only prints the trace.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // For device type 5, Wi-Fi is reopened only if the saved wifi_switch is true;
                    // for every other type it is reopened unconditionally.
                    if(SystemSetting.getInstance().getDeviceType() == 5) {
                        if(NetWorkManager.getInstance().getWifiSwitch()){
                            netWifiManager.openWifi();// 自动开启wifi
                        }else{
                            Logger.i("热点超时关闭，wifi目前处于关闭状态，不执行打开wifi操作");
                            Logger.fv("热点超时关闭，wifi目前处于关闭状态，不执行打开wifi操作");
                        }

                    }else{
                        netWifiManager.openWifi();// 自动开启wifi
                    }
                }
                // 关闭webservice
                WebService.closeWebService();
                // 关闭高亮Led
                LedController.getInstance().stopState(LedState.HIGHLIGHTED);

                // 通知webview重新加载
                WebViewObservable.getInstance().sendChangeEvent("reload webview");
                // 本线程终止
                newService.shutdownNow();
                // The executor was just shut down from inside its own task, which stops further
                // periodic runs while this run finishes. The shared field is cleared only if it
                // still points at this scheduler, because a later call may already have installed
                // a newer one that must stay referenced.
                synchronized (NetWorkManager.class) {
                    if (service == newService) {
                        service = null;
                    }
                }
            }
        };
        synchronized (NetWorkManager.class) {
            // The shared service field holds the single pending timer. Any previous timer is
            // cancelled with shutdownNow before the new one is stored and scheduled, all under the
            // class lock, so the timer's own cleanup cannot interleave.
            if (service != null && !service.isShutdown()) {
                service.shutdownNow(); // 关闭定时器
                service = null;
            }
            service = newService;
            service.scheduleAtFixedRate(runnable, CONFIG_TIMEOUT, CONFIG_TIMEOUT, TimeUnit.MINUTES);
        }
    }

    /**
     * 开启ADB调试模式
     */
    public void openADB() {
        // Runs setprop through the UpdateUtil root command helper to set the USB configuration to
        // mtp,adb.
        String cmd = "setprop sys.usb.config mtp,adb";
        UpdateUtil.execRootCmdSilent(cmd);
    }

    /**
     * 将缓存数据写入磁盘
     */
    public void execAndroidCmdSync() {
        // Runs the shell "sync" command as root, flushing buffered file writes to storage.
        String cmd = "sync";
        UpdateUtil.execRootCmdSilent(cmd);
    }

    /**
     * 恢复wifi,ethernet的默认配置
     */
    public void updateNetWorkConfigurtion2DHCP() {
        // Resets Wi-Fi first, then Ethernet 50 ms later, and waits 2 seconds before syncing; if
        // either sleep is interrupted, the sync is skipped.
        try {
            netWifiManager.updateNetWorkConfigurtion2DHCP();
            Thread.sleep(50);
            netEthManager.updateNetWorkConfigurtion2DHCP();
            Thread.sleep(2000);
            //将配置写入磁盘
            execAndroidCmdSync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
