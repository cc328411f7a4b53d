/*
 * Reads and writes the wired eth0 configuration. getNetWorkConfigurtion builds a
 * NetWorkConfigurtion from the active link properties through reflection, takes the static/DHCP
 * flag from system settings and the netmask from an ifconfig shell command.
 * updateNetWorkConfigurtion writes the requested values into Settings.System keys through
 * reflected putString/putInt calls. Each setter takes a positional params array of method,
 * receiver, resolver, key and value. The ipWriteFailed field carries the result of the IP write
 * from setStaticIpAddress back to the update method.
 */
package Repeater;

import Communication.log.Logger;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Collection;
import java.util.List;

public class NetEthManager extends NetWork {

    /**
     * Ends in a newline so the su shell in execCmdWithResult runs it before the exit line that is
     * appended after it.
     */
    static final String CMD_ETH0_INFONFIG = "busybox ifconfig eth0\n";

    static String TAG = NetEthManager.class.getName();

    /**
     * Set by setStaticIpAddress when its settings write throws; it is reset and read only around
     * that call in updateNetWorkConfigurtion.
     */
    private boolean ipWriteFailed;

    NetEthManager(Context context) {
        super(context);
    }

    /**
     * Fills the configuration in order: DHCP flag, IPv4 address, default gateway, up to two DNS
     * servers, then mask. A reflection failure is only printed, so the caller gets whatever fields
     * were set before it. When the link properties are null, the method returns with only the DHCP
     * flag set.
     */
    @Override
    public NetWorkConfigurtion getNetWorkConfigurtion() {
        NetWorkConfigurtion configurtion = new NetWorkConfigurtion();
        ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {

            // isStatic returns false when the setting is missing or reflection fails, so those
            // cases count as DHCP.
            configurtion.setIsDHCP(!(isStatic(null)));

            // getDeclaredMethod looks only at the runtime class of the ConnectivityManager
            // instance, not at its superclasses.
            Method getLinkProperties = cMgr.getClass().getDeclaredMethod("getActiveLinkProperties");
            Object linkProperties = getLinkProperties.invoke(cMgr);
            final LinkProperties linkproper = (LinkProperties) linkProperties;
            if (linkproper == null) {
                return configurtion;
            }

            Method getAddresses = linkproper.getClass().getDeclaredMethod("getLinkAddresses");
            Object addresses = getAddresses.invoke(linkproper);
            Collection<LinkAddress> addressesList = (Collection<LinkAddress>) addresses;

            for (LinkAddress address : addressesList) {

                Method getHostAddresses = address.getClass().getDeclaredMethod("getAddress");
                String hostAddress = String.valueOf(getHostAddresses.invoke(address)).replace("/", "");

                if (hostAddress.matches("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b")) {
                    configurtion.setIpAddr(hostAddress);
                }
            }

            //设置网关
            Method getRoutes = linkproper.getClass().getDeclaredMethod("getRoutes");
            Object objRoutes = getRoutes.invoke(linkproper);
            Collection<RouteInfo> routesList = (Collection<RouteInfo>) objRoutes;

            // The gateway comes from the first route that reports isDefaultRoute; the loop breaks
            // there.
            for (RouteInfo route : routesList) {
                Method isDefaultRoute = route.getClass().getDeclaredMethod("isDefaultRoute");
                Object isDefaultGetWay = isDefaultRoute.invoke(route);
                boolean isDefault = (Boolean) isDefaultGetWay;

                if (isDefault) {
                    Method getGateWay = route.getClass().getDeclaredMethod("getGateway");
                    Object gateWayObj = getGateWay.invoke(route);
                    InetAddress gateWay = (InetAddress) gateWayObj;
                    configurtion.setDefaultGateway(gateWay.getHostAddress().replace("/", ""));
                    break;
                }
            }

            //获取DNS
            Method getDNSesMethod = linkproper.getClass().getDeclaredMethod("getDnses");
            Object dnsesObj = getDNSesMethod.invoke(linkproper);
            Collection<InetAddress> dnses = (Collection<InetAddress>) dnsesObj;
            // index counts DNS entries so the first goes to dns1 and the second to dns2; any
            // further servers are ignored.
            int index = 0;
            for (InetAddress dns : dnses) {
                if (index == 0) {
                    configurtion.setDns1(dns.getHostAddress().replace("/", ""));
                }

                if (index == 1) {
                    configurtion.setDns2(dns.getHostAddress().replace("/", ""));
                }
                index++;
            }

            String result = getMask(CMD_ETH0_INFONFIG);
            configurtion.setMask(result);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return configurtion;
    }

    /**
     * Applies newConfig. For DHCP it clears the static flag only when the old configuration is
     * null or static. For static it sets the flag, writes the IP and returns false if that write
     * failed, then writes the gateway, mask and DNS values with 50 ms pauses between writes.
     * Errors writing the gateway, mask or DNS are only printed and the method still returns true.
     * A failed reflection lookup or an interruption returns false.
     */
    @Override
    public boolean updateNetWorkConfigurtion(NetWorkConfigurtion newConfig, NetWorkConfigurtion oldConfig, String ssid) {
        try {
            // Settings.System is reached by name, and its static putString/putInt are invoked with
            // a null receiver.
            Class SettingSystem = Class.forName("android.provider.Settings$System");
            Method putStringMethod = SettingSystem.getDeclaredMethod("putString", new Class[]{ContentResolver.class, String.class, String.class});

            Method putIntMethod = SettingSystem.getDeclaredMethod("putInt", new Class[]{ContentResolver.class, String.class, int.class});

            ContentResolver contentResolver = context.getContentResolver();

            if (newConfig.isDHCP()) {
                if (oldConfig == null || !oldConfig.isDHCP()) {
                    setNetworkFlag(putIntMethod, null, contentResolver, "ethernet_use_static_ip", 0);
                    Logger.d(TAG, "设置网线dhcp");
                } else {
                    Logger.d(TAG, "原来就是DHCP，不做任何修改");
                }
            } else {
                setNetworkFlag(putIntMethod, null, contentResolver, "ethernet_use_static_ip", 1);
                Thread.sleep(50);

                // Reset before the write because the field keeps its value from the previous call.
                ipWriteFailed = false;
                setStaticIpAddress(putStringMethod, null, contentResolver, "ethernet_static_ip", newConfig.getIpAddr());
                if (ipWriteFailed) {
                    return false;
                }
                Thread.sleep(50);
                setGateWay(putStringMethod, null, contentResolver, "ethernet_static_gateway", newConfig.getDefaultGateway());
                Thread.sleep(50);
                setMask(putStringMethod, null, contentResolver, "ethernet_static_netmask", newConfig.getMask());
                Thread.sleep(50);

                setDNS(putStringMethod, null, contentResolver, "ethernet_static_dns1", newConfig.getDns1(), "ethernet_static_dns2", newConfig.getDns2());
                Thread.sleep(50);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the TYPE_ETHERNET network info; only CONNECTED counts, so CONNECTING or
        // DISCONNECTED return false.
        NetworkInfo.State state = cMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState();
        return state == NetworkInfo.State.CONNECTED ? true : false;
    }

    /**
     * params: [0] putString Method, [1] receiver (null for the static call), [2] ContentResolver,
     * [3] settings key, [4] IP string. A write that throws sets ipWriteFailed for the caller.
     */
    @Override
    void setStaticIpAddress(Object... params) {
        Method putStringMethod = (Method) params[0];
        Object obj = params[1];
        ContentResolver contentResolver = (ContentResolver) params[2];
        String replaceIp = (String) params[3];
        String sIp = (String) params[4];

        try {
            putStringMethod.invoke(obj, new Object[]{contentResolver, replaceIp, sIp});
        } catch (IllegalAccessException e) {
            ipWriteFailed = true;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            ipWriteFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Returns null; the ethernet address is read in getNetWorkConfigurtion.
     */
    @Override
    public String getIpAddress(Object result) {
        return null;
    }

    /**
     * Same params layout as setStaticIpAddress with the gateway string at [4]; failures are only
     * printed.
     */
    @Override
    void setGateWay(Object... params) {
        Method putStringMethod = (Method) params[0];
        Object objClazz = params[1];
        ContentResolver contentResolver = (ContentResolver) params[2];
        String replaceKey = (String) params[3];
        String sGateWay = (String) params[4];

        try {
            putStringMethod.invoke(objClazz, new Object[]{contentResolver, replaceKey, sGateWay});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getGateWay(Object result) {
        return null;
    }

    @Override
    public String getMask(String cmd) {
        return super.getMask(cmd);
    }

    /**
     * Same params layout with the mask string at [4]; failures are only printed.
     */
    @Override
    void setMask(Object... params) {
        Method putStringMethod = (Method) params[0];
        Object objClazz = params[1];
        ContentResolver contentResolver = (ContentResolver) params[2];
        String replaceKey = (String) params[3];
        String sMask = (String) params[4];

        try {
            putStringMethod.invoke(objClazz, new Object[]{contentResolver, replaceKey, sMask});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null; DNS values are read in getNetWorkConfigurtion.
     */
    @Override
    List<InetAddress> getDNS(Object... params) {
        return null;
    }

    /**
     * params [3] and [4] are the first DNS key and value, [5] and [6] the second. The first is
     * always written, and the second is skipped when it equals the empty string. If the first
     * write throws, the second is not attempted.
     */
    @Override
    void setDNS(Object... params) {
        Method putStringMethod = (Method) params[0];
        Object objClazz = params[1];
        ContentResolver contentResolver = (ContentResolver) params[2];
        String replace0 = (String) params[3];
        String sDNS0 = (String) params[4];

        String replace1 = (String) params[5];
        String sDNS1 = (String) params[6];

        try {
            putStringMethod.invoke(objClazz, new Object[]{contentResolver, replace0, sDNS0});

            if (!"".equals(sDNS1)) {
                putStringMethod.invoke(objClazz, new Object[]{contentResolver, replace1, sDNS1});
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when ethernet_use_static_ip reads exactly 1; 0 or any other value gives
     * false. Settings.System.getInt(resolver, name) throws when the key is absent, which arrives
     * here as InvocationTargetException and also gives false, as do the other reflection failures.
     */
    @Override
    public boolean isStatic(Object object) {
        boolean result = true;
        try {
            Class SettingSystem = Class.forName("android.provider.Settings$System");
            Method getIntMethod = SettingSystem.getDeclaredMethod("getInt", new Class[]{ContentResolver.class, String.class});
            ContentResolver contentResolver = context.getContentResolver();
            Object exist = getIntMethod.invoke(null, new Object[]{contentResolver, "ethernet_use_static_ip"});
            if (exist != null) {
                int iDHCP = (Integer) exist;
                if (iDHCP != 1)
                    result = false;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            // setting not present
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }

        return result;
    }

    /**
     * Always writes 0 to ethernet_use_static_ip, unlike updateNetWorkConfigurtion, which skips the
     * write when the old config was already DHCP; all failures are only printed.
     */
    @Override
    void updateNetWorkConfigurtion2DHCP() {

        try {
            Class SettingSystemClazz = Class.forName("android.provider.Settings$System");
            Method putIntMethod = SettingSystemClazz.getDeclaredMethod("putInt", new Class[]{ContentResolver.class, String.class, int.class});

            ContentResolver contentResolver = context.getContentResolver();
            putIntMethod.invoke(null, new Object[]{contentResolver, "ethernet_use_static_ip", 0});

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * params: [0] putInt Method, [1] receiver, [2] ContentResolver, [3] key, [4] boxed Integer,
     * which is unboxed before the call.
     */
    void setNetworkFlag(Object... params) {
        Method putIntMethod = (Method) params[0];
        Object objClazz = params[1];
        ContentResolver contentResolver = (ContentResolver) params[2];
        String replaceKey = (String) params[3];
        int value = (Integer) params[4];

        try {
            putIntMethod.invoke(objClazz, new Object[]{contentResolver, replaceKey, value});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
