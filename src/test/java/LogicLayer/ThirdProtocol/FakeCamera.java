/*
 * Runs a loopback IP camera for the ONVIF tests. The constructor starts an HTTP server on a
 * system-chosen port with two paths. Every request under /onvif/ is recorded, checked against the
 * WS-Security password digest and answered by soapReply, while /snapshot.jpg is served behind HTTP
 * Digest. It then binds an RTSP socket in the range 18554-18653 and serves it from a daemon
 * thread; the snapshot and RTSP servers share the authorized check with its fixed realm and nonce.
 * Tests read the recorded requests, call notifyMotion to push an event to the subscriber, and call
 * stop to free both ports.
 */
package LogicLayer.ThirdProtocol;

import com.android.turingcatlogic.database.CameraConfigContent;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An IP camera on loopback for the tests: ONVIF SOAP over HTTP that checks the WS-Security
 * password digest, and an RTSP server that asks for Digest authentication.
 */
public class FakeCamera {
    public static final String USER = "admin";
    public static final String PASSWORD = "secret";
    public static final String SERIAL = "SN-CAM-1";
    private static final String REALM = "cam";
    /**
     * A fixed realm and nonce make every expected Digest response computable from the constants
     * alone.
     */
    private static final String NONCE = "5f3c2a9b";
    public static final byte[] SNAPSHOT = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /**
     * Every body posted under /onvif/, in arrival order and including rejected ones; notifyMotion
     * scans it for the consumer address.
     */
    public final List<String> soapRequests = new CopyOnWriteArrayList<>();
    /**
     * Each RTSP request's header block as read, before authorization, so challenged attempts
     * appear too.
     */
    public final List<String> rtspRequests = new CopyOnWriteArrayList<>();
    /**
     * Counts every snapshot request, so a challenge followed by an authorized retry counts two.
     */
    public final AtomicInteger snapshotRequests = new AtomicInteger();
    public final String onvifBase;
    public final int rtspPort;

    private final HttpServer http;
    private final ServerSocket rtsp;

    public FakeCamera() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        onvifBase = "http://127.0.0.1:" + http.getAddress().getPort() + "/onvif/";
        // The context matches every path starting with /onvif/, so device_service, events, media,
        // ptz and subscription/1 all end up here.
        http.createContext("/onvif/", exchange -> {
            String body = read(exchange.getRequestBody());
            soapRequests.add(body);
            int status = 200;
            // The reply is built first, then replaced by a SOAP fault with status 400 when the
            // digest check fails.
            String reply = soapReply(body);
            if (!digestMatches(body)) {
                status = 400;
                reply = envelope("<s:Fault><s:Code><s:Value>s:Sender</s:Value></s:Code>"
                        + "<s:Reason><s:Text>NotAuthorized</s:Text></s:Reason></s:Fault>");
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // the snapshot asks for Digest authentication as the RTSP server does
        http.createContext("/snapshot.jpg", exchange -> {
            snapshotRequests.incrementAndGet();
            // Prefixing the header name lets authorized reuse its line-based header parsing. With
            // no Authorization header the text becomes "Authorization: null", which fails the
            // Digest check and gets the 401 challenge.
            if (authorized("Authorization: " + exchange.getRequestHeaders().getFirst("Authorization"), "GET")) {
                exchange.sendResponseHeaders(200, SNAPSHOT.length);
                exchange.getResponseBody().write(SNAPSHOT);
            } else {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"" + REALM + "\", nonce=\"" + NONCE + "\"");
                // A length of -1 sends the 401 with no body.
                exchange.sendResponseHeaders(401, -1);
            }
            exchange.close();
        });
        http.start();

        // the client keeps the RTSP port in a short, so it must stay below 32768
        ServerSocket socket = null;
        for (int port = 18554; socket == null && port < 18654; port++) {
            try {
                socket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                // in use, try the next one
            }
        }
        rtsp = socket;
        rtspPort = rtsp.getLocalPort();
        // Daemon, so the serving loop does not keep the JVM alive after the tests.
        Thread rtspThread = new Thread(this::serveRtsp, "fake-rtsp");
        rtspThread.setDaemon(true);
        rtspThread.start();
    }

    /** The camera as it is stored: this camera's ONVIF address, model and account. */
    public CameraConfigContent config(int applianceId, String uuid) {
        CameraConfigContent config = new CameraConfigContent();
        config.applianceId = applianceId;
        config.deviceModel = "Cam";
        config.userName = USER;
        config.password = PASSWORD;
        // The same device-service address GetCapabilities reports, under this camera's onvifBase.
        config.url = onvifBase + "device_service";
        config.uuid = uuid;
        return config;
    }

    public String snapshotUrl() {
        return onvifBase.replace("/onvif/", "/snapshot.jpg");
    }

    public String streamUrl() {
        // The sub path matches the token of the second profile that GetProfiles returns.
        return "rtsp://127.0.0.1:" + rtspPort + "/sub";
    }

    public void stop() throws IOException {
        // Closing the RTSP socket makes the blocked accept throw; serveRtsp then sees the socket
        // closed and returns.
        http.stop(0);
        rtsp.close();
    }

    private String soapReply(String body) {
        // The checks run in this order and the first substring found picks the reply. A request
        // matching none gets an envelope with an empty body.
        if (body.contains("GetCapabilities")) {
            return envelope("<tds:GetCapabilitiesResponse xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\""
                    + " xmlns:tt=\"http://www.onvif.org/ver10/schema\"><tds:Capabilities>"
                    + "<tt:Device><tt:XAddr>" + onvifBase + "device_service</tt:XAddr></tt:Device>"
                    + "<tt:Events><tt:XAddr>" + onvifBase + "events</tt:XAddr></tt:Events>"
                    + "<tt:Media><tt:XAddr>" + onvifBase + "media</tt:XAddr></tt:Media>"
                    + "<tt:PTZ><tt:XAddr>" + onvifBase + "ptz</tt:XAddr></tt:PTZ>"
                    + "</tds:Capabilities></tds:GetCapabilitiesResponse>");
        } else if (body.contains("GetDeviceInformation")) {
            return envelope("<tds:GetDeviceInformationResponse xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\">"
                    + "<tds:Manufacturer>Loopback</tds:Manufacturer><tds:Model>Cam</tds:Model>"
                    + "<tds:FirmwareVersion>1.0</tds:FirmwareVersion><tds:SerialNumber>" + SERIAL + "</tds:SerialNumber>"
                    + "<tds:HardwareId>1</tds:HardwareId></tds:GetDeviceInformationResponse>");
        } else if (body.contains("GetProfiles")) {
            return envelope("<trt:GetProfilesResponse xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
                    + " xmlns:tt=\"http://www.onvif.org/ver10/schema\">"
                    + profile("main", 1920, 1080) + profile("sub", 640, 360) + "</trt:GetProfilesResponse>");
        } else if (body.contains("Subscribe>") || body.contains("<wsnt:Subscribe ")) {
            // "Subscribe>" catches a closing tag or an unprefixed opening tag without attributes,
            // and "<wsnt:Subscribe " catches a prefixed opening tag followed by attributes.
            return envelope("<wsnt:SubscribeResponse xmlns:wsnt=\"http://docs.oasis-open.org/wsn/b-2\""
                    + " xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">"
                    + "<wsnt:SubscriptionReference><wsa:Address>" + onvifBase + "subscription/1</wsa:Address></wsnt:SubscriptionReference>"
                    + "<wsnt:CurrentTime>2026-01-01T10:00:00Z</wsnt:CurrentTime>"
                    + "<wsnt:TerminationTime>2026-01-01T11:10:00Z</wsnt:TerminationTime></wsnt:SubscribeResponse>");
        } else if (body.contains("GetStreamUri")) {
            String token = element(body, "ProfileToken");
            return envelope("<trt:GetStreamUriResponse xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
                    + " xmlns:tt=\"http://www.onvif.org/ver10/schema\"><trt:MediaUri>"
                    + "<tt:Uri>rtsp://127.0.0.1:" + rtspPort + "/" + token + "</tt:Uri>"
                    + "<tt:InvalidAfterConnect>false</tt:InvalidAfterConnect></trt:MediaUri></trt:GetStreamUriResponse>");
        }
        return envelope("");
    }

    /**
     * Posts a motion alarm to the consumer address of the last event subscription, as the camera
     * does when it sees motion.
     */
    public int notifyMotion(String utcTime) throws IOException {
        String consumer = null;
        // Later matches overwrite earlier ones, so the last request carrying a ConsumerReference
        // wins. The address is the first wsa:Address element in that request.
        for (String request : soapRequests) {
            if (request.contains("ConsumerReference")) {
                consumer = element(request, "wsa:Address");
            }
        }
        String notify = envelope("<wsnt:Notify xmlns:wsnt=\"http://docs.oasis-open.org/wsn/b-2\""
                + " xmlns:tns1=\"http://www.onvif.org/ver10/topics\" xmlns:tt=\"http://www.onvif.org/ver10/schema\">"
                + "<wsnt:NotificationMessage><wsnt:Topic Dialect=\"http://www.onvif.org/ver10/tev/topicExpression/ConcreteSet\">"
                + "tns1:VideoSource/MotionAlarm</wsnt:Topic><wsnt:Message>"
                + "<tt:Message UtcTime=\"" + utcTime + "\" PropertyOperation=\"Changed\">"
                + "<tt:Source><tt:SimpleItem Name=\"Source\" Value=\"0\"/></tt:Source>"
                + "<tt:Data><tt:SimpleItem Name=\"State\" Value=\"true\"/></tt:Data>"
                + "</tt:Message></wsnt:Message></wsnt:NotificationMessage></wsnt:Notify>");
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(consumer).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(notify.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status, which the caller asserts.
        int code = conn.getResponseCode();
        conn.disconnect();
        return code;
    }

    private void serveRtsp() {
        try {
            while (true) {
                // Clients are served one at a time; one connection may carry many requests until
                // the client closes it.
                try (Socket client = rtsp.accept()) {
                    InputStream in = client.getInputStream();
                    OutputStream out = client.getOutputStream();
                    String request;
                    while ((request = readRtspRequest(in)) != null) {
                        rtspRequests.add(request);
                        out.write(rtspReply(request).getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (IOException e) {
                    // An I/O error ends only the current connection, unless stop has closed the
                    // server socket.
                    if (rtsp.isClosed()) {
                        return;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Any runtime exception ends the serving thread after printing its trace.
            e.printStackTrace();
        }
    }

    private String rtspReply(String request) {
        String method = request.substring(0, request.indexOf(' '));
        String cseq = header(request, "CSeq");
        // Every method, OPTIONS included, needs a valid Authorization. A client's first
        // unauthenticated try gets a 401 with the challenge and must retry.
        if (!authorized(request, method)) {
            return "RTSP/1.0 401 Unauthorized\r\nCSeq: " + cseq + "\r\nWWW-Authenticate: Digest realm=\""
                    + REALM + "\", nonce=\"" + NONCE + "\"\r\n\r\n";
        }
        String ok = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n";
        switch (method) {
            case "DESCRIBE":
                String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=cam\r\nt=0 0\r\n"
                        + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:trackID=1\r\n";
                // Content-Length counts chars, which equals bytes because the SDP is ASCII.
                return ok + "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp;
            case "SETUP":
                // Echoes the client's Transport header and appends fixed server ports, along with
                // a fixed session id and a 60 s timeout.
                return ok + "Transport: " + header(request, "Transport") + ";server_port=7000-7001\r\n"
                        + "Session: 12345678;timeout=60\r\n\r\n";
            case "PLAY":
                // RTP-Info always names streamUrl's /sub track, whatever URL was played.
                return ok + "Session: 12345678\r\nRTP-Info: url=" + streamUrl() + "/trackID=1;seq=1\r\n\r\n";
            default:
                return ok + "Session: 12345678\r\n\r\n";
        }
    }

    // RFC 2617 without qop: MD5(MD5(user:realm:password):nonce:MD5(method:uri))
    private static boolean authorized(String request, String method) {
        // Only username and response are compared with the account, and the header's uri, not the
        // request line, feeds the hash. Worked: HA1 = md5("admin:cam:secret"), HA2 =
        // md5("DESCRIBE:" + uri), and the expected value is md5(HA1 + ":" + NONCE + ":" + HA2) in
        // lower-case hex.
        String auth = header(request, "Authorization");
        if (auth == null || !auth.startsWith("Digest ")) {
            return false;
        }
        String uri = param(auth, "uri");
        String expected = md5(md5(USER + ":" + REALM + ":" + PASSWORD) + ":" + NONCE + ":" + md5(method + ":" + uri));
        return USER.equals(param(auth, "username")) && expected.equals(param(auth, "response"));
    }

    private static String readRtspRequest(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        // Reads one byte at a time until the buffer ends in a blank line. End of stream before
        // that returns null, which ends the connection loop.
        while ((c = in.read()) != -1) {
            buf.write(c);
            String s = buf.toString("UTF-8");
            if (s.endsWith("\r\n\r\n")) {
                return s;
            }
        }
        return null;
    }

    private static String header(String message, String name) {
        // Case-insensitive and per line. For "CSeq: 3\r\n" the trailing \s* absorbs the \r and
        // group 1 is "3". Returns the first matching line's value, or null.
        Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(message);
        return m.find() ? m.group(1) : null;
    }

    private static String param(String header, String name) {
        // Only quoted values are found: username="admin" gives admin, while an unquoted pair gives
        // null.
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte is formatted as two lower-case hex digits, so the result is 32
            // characters; %02x prints negative bytes as their unsigned value.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String profile(String token, int width, int height) {
        // One media profile with an H264 encoder configuration, named enc_ plus the token, at the
        // given resolution.
        return "<trt:Profiles token=\"" + token + "\" fixed=\"true\"><tt:Name>" + token + "</tt:Name>"
                + "<tt:VideoEncoderConfiguration token=\"enc_" + token + "\"><tt:Name>enc</tt:Name>"
                + "<tt:UseCount>1</tt:UseCount><tt:Encoding>H264</tt:Encoding>"
                + "<tt:Resolution><tt:Width>" + width + "</tt:Width><tt:Height>" + height + "</tt:Height></tt:Resolution>"
                + "</tt:VideoEncoderConfiguration></trt:Profiles>";
    }

    private static String envelope(String body) {
        // A SOAP 1.2 envelope with the body placed inside s:Body unchanged.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<s:Body>" + body + "</s:Body></s:Envelope>";
    }

    // PasswordDigest = Base64(SHA-1(nonce + created + password)), as WS-Security defines it
    private static boolean digestMatches(String request) {
        // Tags are matched by these exact names, and all three must appear; if any is missing, the
        // request is rejected.
        String nonce = element(request, "Nonce");
        String created = element(request, "Created");
        String digest = element(request, "Password");
        if (nonce == null || created == null || digest == null) {
            return false;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The nonce enters the hash as its Base64-decoded bytes, then created and password as
            // UTF-8 text, in that order. The Base64 result must equal the Password text exactly.
            sha1.update(Base64.getDecoder().decode(nonce));
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(PASSWORD.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1.digest()).equals(digest);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "[^>]*>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads to end of stream, then decodes the whole body as UTF-8.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
