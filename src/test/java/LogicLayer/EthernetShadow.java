package LogicLayer;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The host's part for a device with ethernet (the node box), which Robolectric's connectivity does not
 * give: once the runner has given an ethernet NetworkInfo, the active link properties (a hidden call the
 * code makes by reflection, NetEthManager) hold this machine's non-loopback IPv4 address. Without an
 * ethernet NetworkInfo they stay null, as before.
 */
@Implements(ConnectivityManager.class)
public class EthernetShadow extends ShadowConnectivityManager {

    @Implementation
    protected LinkProperties getActiveLinkProperties() throws Exception {
        if (getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) == null) {
            return null;
        }
        LinkProperties properties = new LinkProperties();
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InterfaceAddress address : nic.getInterfaceAddresses()) {
                if (!nic.isLoopback() && address.getAddress() instanceof Inet4Address) {
                    properties.setInterfaceName(nic.getName());
                    properties.addLinkAddress(new LinkAddress(address.getAddress(), address.getNetworkPrefixLength()));
                }
            }
        }
        return properties;
    }
}
