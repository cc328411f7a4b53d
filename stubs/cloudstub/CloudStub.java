/*
 * Plain stand-in for the cloud, for a run on this machine: starts the hub ("dh") lookup on TCP 3690
 * and 10090, the main JSON server, the data-report receiver (UDP) and the HTTP services stand-in,
 * all on loopback, sharing one in-memory set of accounts. It is not the cloud and stores nothing on
 * disk. The app reaches it through the asset turingcathosts.properties (dh_host) and, for its HTTP
 * URLs, through the JVM settings http.proxyHost/http.proxyPort pointed at the HTTP stand-in.
 *
 * System properties (defaults): cloudstub.host (127.0.0.1), cloudstub.mainPort (3700),
 * cloudstub.reportPort (3701), cloudstub.httpPort (18080), cloudstub.weather
 * ("Local,Sunny,20,15,25,30": city, condition, temperature, low, high, PM2.5).
 */
package cloudstub;

import java.io.IOException;

public class CloudStub {

    /** NetworkSetting/SystemSetting 固定的 hub 端口 */
    public static final int[] HUB_PORTS = {3690, 10090};

    public final Accounts accounts = new Accounts();
    public final MainServer mainServer;
    public final ReportServer reportServer;
    public final HttpStub httpStub;
    private final HubServer[] hubs = new HubServer[HUB_PORTS.length];

    public CloudStub(String host, int mainPort, int reportPort, int httpPort) throws IOException {
        mainServer = new MainServer(accounts, host, mainPort);
        reportServer = new ReportServer(host, reportPort);
        httpStub = new HttpStub(accounts, host, httpPort);
        for (int i = 0; i < HUB_PORTS.length; i++) {
            hubs[i] = new HubServer(host, HUB_PORTS[i], mainServer.getPort(), reportServer.getPort(),
                    httpStub.getPort());
        }
    }

    /** Starts every part with the settings of the system properties. */
    public static CloudStub start() throws IOException {
        CloudStub stub = new CloudStub(System.getProperty("cloudstub.host", "127.0.0.1"),
                Integer.getInteger("cloudstub.mainPort", 3700),
                Integer.getInteger("cloudstub.reportPort", 3701),
                Integer.getInteger("cloudstub.httpPort", 18080));
        stub.mainServer.start();
        stub.reportServer.start();
        stub.httpStub.start();
        for (HubServer hub : stub.hubs) {
            hub.start();
        }
        return stub;
    }

    public void stop() {
        for (HubServer hub : hubs) {
            hub.stop();
        }
        mainServer.stop();
        reportServer.stop();
        httpStub.stop();
    }

    static void log(String text) {
        System.out.println("[cloudstub] " + text);
    }

    public static void main(String[] args) throws Exception {
        CloudStub stub = start();
        log("hub on TCP " + HUB_PORTS[0] + " and " + HUB_PORTS[1] + ", main server on TCP "
                + stub.mainServer.getPort() + ", data reports on UDP " + stub.reportServer.getPort()
                + ", HTTP services on " + stub.httpStub.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        Thread.currentThread().join();
    }
}
