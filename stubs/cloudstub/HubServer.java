/*
 * Plain stand-in for the cloud's directory ("hub", "dh") server, for a run on this machine; it is
 * not the cloud. NetworkSetting sends it one masked lookup (9217 by account or serial number, 9218
 * by ID) on TCP 3690 or 10090; it answers with this machine's stand-ins as the main, data-report and
 * cgi servers, the caller's address as iSrcIp, and the area fields that AddressAreaInfo reads.
 */
package cloudstub;

import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.Util.BytesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HubServer {

    private final ServerSocket serverSocket;
    private final String host;
    private final int mainPort;
    private final int reportPort;
    private final int cgiPort;
    private volatile boolean running = true;

    public HubServer(String host, int port, int mainPort, int reportPort, int cgiPort) throws IOException {
        this.host = host;
        this.mainPort = mainPort;
        this.reportPort = reportPort;
        this.cgiPort = cgiPort;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (running) {
                try (Socket socket = serverSocket.accept()) {
                    socket.setSoTimeout(10000);
                    answer(socket);
                } catch (IOException | JSONException e) {
                    if (running) {
                        CloudStub.log("hub: lookup failed: " + e);
                    }
                }
            }
        }, "cloudstub-hub-" + serverSocket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void answer(Socket socket) throws IOException, JSONException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        byte[] frame = Frames.readFrame(in);
        if (frame == null) {
            return;
        }
        JsonMessage request = Frames.parseExOr(frame);
        short cmd = request.getHeader().commandID;
        if (cmd != CmdDef.CMD_DH_CTR_DHBYACCOUNT_REQ && cmd != CmdDef.CMD_DH_CTR_DHBYID_REQ) {
            return;
        }
        CloudStub.log("hub: lookup 0x" + Integer.toHexString(cmd) + " for " + request.getJson().opt("x1"));
        int serverIp = BytesUtil.Ip2Int(InetAddress.getByName(host).getHostAddress());
        JSONObject reply = MainServer.ok();
        reply.put("szMain", servers(serverIp, mainPort));
        reply.put("szDataReport", servers(serverIp, reportPort));
        reply.put("szCgi", servers(serverIp, cgiPort));
        reply.put("iSrcIp", BytesUtil.Ip2Int(socket.getInetAddress().getHostAddress()));
        // 本机替身不知道地区, 地区字段都填"未知"
        reply.put("areaCode", 0);
        reply.put("isp_id", 0);
        reply.put("sAreaLevel", 0);
        reply.put("szAreaDetail", "");
        reply.put("szSpDetail", "");
        reply.put("countrycode", 0);
        reply.put("countryname", "");
        reply.put("provincecode", 0);
        reply.put("provincename", "");
        reply.put("precitycode", 0);
        reply.put("precityname", "");
        reply.put("threelevelcode", 0);
        reply.put("threelevelname", "");
        reply.put("fourlevelcode", 0);
        reply.put("fourlevelname", "");
        JsonMessage message = Frames.message((short) (cmd + MainServer.ACK), request.getHeader().sequeeceNo,
                request.getCookieInt(), reply);
        OutputStream out = socket.getOutputStream();
        out.write(message.getExOrBytes((int) (System.currentTimeMillis() / 1000)));
        out.flush();
    }

    private static JSONArray servers(int ip, int port) throws JSONException {
        return new JSONArray().put(new JSONObject().put("iSvrIP", ip).put("iPort", port));
    }
}
