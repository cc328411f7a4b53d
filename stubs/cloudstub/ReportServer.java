/*
 * Plain stand-in for the cloud's data-report server (server id 1, UDP), for a run on this machine;
 * it is not the cloud. Controllers send it data-report datagrams and expect no answer; it reads the
 * 5-byte head and the controller ID and counts the reports per controller.
 */
package cloudstub;

import Communication.Util.BytesUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportServer {

    /** 版本(1) 命令(1) 长度(2) 加密(1), 然后是控制器ID(4) */
    static final int HEAD_LENGTH = 5;

    private final DatagramSocket socket;
    private final Map<Integer, Integer> reports = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public ReportServer(String host, int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void start() {
        Thread receiver = new Thread(() -> {
            byte[] buf = new byte[64 * 1024];
            while (running) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    if (packet.getLength() >= HEAD_LENGTH + 4) {
                        int ctrlId = BytesUtil.getInt(buf, HEAD_LENGTH);
                        reports.merge(ctrlId, 1, Integer::sum);
                    }
                } catch (IOException e) {
                    if (running) {
                        CloudStub.log("report server: " + e);
                    }
                }
            }
        }, "cloudstub-report");
        receiver.setDaemon(true);
        receiver.start();
    }

    public int reportCount(int ctrlId) {
        return reports.getOrDefault(ctrlId, 0);
    }

    public void stop() {
        running = false;
        socket.close();
    }
}
