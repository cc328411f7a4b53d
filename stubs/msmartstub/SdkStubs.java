/*
 * Starts the plain stand-ins for the appliance SDK's cloud and for one appliance on this machine
 * (see SdkCloud and SdkAppliance), with one app, one account and the appliance in the account's
 * home (linked to the cloud or not). Point the SDK at them with -Dmsmart.server=http://127.0.0.1:<port> and
 * -Dmsmart.broadcast.host=127.0.0.1 -Dmsmart.broadcast.port=<discovery port>.
 *
 * System properties (defaults): msmartstub.host (127.0.0.1), msmartstub.port (10050),
 * msmartstub.discoveryPort (6445), msmartstub.appId (appId), msmartstub.appKey (appKey),
 * msmartstub.account (13800000000), msmartstub.password (password1), msmartstub.signKey (the
 * SDK's LAN sign key).
 */
package msmartstub;

import java.io.IOException;

public class SdkStubs {

    /** The key the SDK's MessageManager and SecurityUtils sign LAN frames with. */
    public static final String SDK_SIGN_KEY = "YOUR_SIGN_KEY";

    public final SdkCloud cloud;
    public final SdkAppliance appliance;

    public SdkStubs(String host, int port, int discoveryPort, String appId, String appKey, String account,
                    String password, String signKey, boolean linked) throws IOException {
        cloud = new SdkCloud(host, port);
        cloud.addApp(appId, appKey);
        cloud.addAccount(account, password, "user");
        appliance = new SdkAppliance("000000000000000000B6112233441234", (byte) 0xB6, "appliance_b6_1234",
                "171", signKey);
        appliance.start(host, discoveryPort);
        cloud.addAppliance(account, appliance, "hood", linked);
        cloud.start();
    }

    public void stop() {
        cloud.stop();
        appliance.stop();
    }

    public static void main(String[] args) throws IOException {
        String host = System.getProperty("msmartstub.host", "127.0.0.1");
        SdkStubs stubs = new SdkStubs(host, Integer.getInteger("msmartstub.port", 10050),
                Integer.getInteger("msmartstub.discoveryPort", 6445),
                System.getProperty("msmartstub.appId", "appId"), System.getProperty("msmartstub.appKey", "appKey"),
                System.getProperty("msmartstub.account", "13800000000"),
                System.getProperty("msmartstub.password", "password1"),
                System.getProperty("msmartstub.signKey", SDK_SIGN_KEY), true);
        System.out.println("SDK cloud stand-in at " + stubs.cloud.getUrl() + ", appliance discovery on " + host
                + ":" + stubs.appliance.getDiscoveryPort());
    }
}
