/*
 * Plain stand-in for an appliance's Wi-Fi module on the LAN, for a run on this machine; it is no
 * appliance. It answers the SDK's discovery request (UDP, message type 0x007A) with its address,
 * TCP port, serial number and soft-AP SSID (0x807A), and serves the SDK's TCP channel: heartbeats
 * (0x007B, answered 0x807B) and UART frames for the appliance (0x0020, answered 0x8020 with the
 * same message id). Frames are the SDK's LAN frames: 0x5A5A head, little-endian fields, the body
 * AES-coded with the MD5 of the sign key, and an MD5 sign at the end. The appliance keeps the body
 * of the last control frame (UART message type 0x02) as its state and answers controls and queries
 * (0x03) with it, and a query of its information (0xA0) with its type and sub-type. An appliance
 * not yet set up (device id "0") takes the steps of the SDK's Wi-Fi set-up on its soft AP: the id
 * the SDK assigns (0x0043), the router's SSID and password (0x0068, answered with result 0) and
 * the switch to station mode (0x0081, echoed); it then keeps answering discovery, as it would from
 * the router's LAN, and, on the router, reports that id with its serial number to its cloud (reportTo).
 */
package msmartstub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkAppliance {

    private static final int HEAD_LENGTH = 40;
    private static final int SIGN_LENGTH = 16;
    private static final int UART_MESSAGE_TYPE = 9;

    private final String sn;
    private final byte type;
    private final String ssid;
    private volatile String deviceId;
    private String routerSsid;
    private String routerPassword;
    private byte wifiMode;
    private final byte[] signKey;
    private final byte[] encKey;
    private byte[] state = new byte[0];
    private volatile SdkCloud cloud;

    private DatagramSocket discovery;
    private ServerSocket server;
    private volatile boolean running;

    /**
     * @param sn       serial number, 32 characters
     * @param deviceId the appliance id of the cloud (decimal)
     * @param signKey  the key the SDK signs and codes LAN frames with
     */
    public SdkAppliance(String sn, byte type, String ssid, String deviceId, String signKey) {
        this.sn = sn;
        this.type = type;
        this.ssid = ssid;
        this.deviceId = deviceId;
        this.signKey = signKey.getBytes(StandardCharsets.UTF_8);
        this.encKey = digest("MD5", this.signKey);
    }

    /**
     * Listens for discovery on host:discoveryPort (the SDK's msmart.broadcast.host/port) and for
     * the TCP channel on host, on a free port.
     */
    public void start(String host, int discoveryPort) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        discovery = new DatagramSocket(discoveryPort, address);
        server = new ServerSocket(0, 5, address);
        running = true;
        Thread udp = new Thread(this::answerDiscovery, "appliance-discovery");
        udp.setDaemon(true);
        udp.start();
        Thread tcp = new Thread(this::acceptChannels, "appliance-tcp");
        tcp.setDaemon(true);
        tcp.start();
    }

    public void stop() {
        running = false;
        if (discovery != null) {
            discovery.close();
        }
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** The cloud its module reports to once it is on the router. */
    public void reportTo(SdkCloud cloud) {
        this.cloud = cloud;
    }

    public int getDiscoveryPort() {
        return discovery.getLocalPort();
    }

    public String getSn() {
        return sn;
    }

    public byte getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The router the SDK's set-up gave, and the Wi-Fi mode it switched to (2: station). */
    public synchronized String getRouter() {
        return routerSsid + "/" + routerPassword + " mode " + wifiMode;
    }

    public synchronized byte[] getState() {
        return state.clone();
    }

    private void answerDiscovery() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                discovery.receive(request);
                byte[] frame = Arrays.copyOf(request.getData(), request.getLength());
                if (!isFrame(frame) || readShort(frame, 6) != 0x007A) {
                    continue;
                }
                byte[] ip = server.getInetAddress().getAddress();
                byte[] ssidBytes = ssid.getBytes(StandardCharsets.US_ASCII);
                byte[] body = new byte[4 + 4 + 32 + 1 + ssidBytes.length];
                for (int i = 0; i < 4; i++) {
                    body[i] = ip[3 - i];
                }
                writeInt(body, 4, server.getLocalPort());
                byte[] snBytes = sn.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(snBytes, 0, body, 8, Math.min(32, snBytes.length));
                body[40] = (byte) ssidBytes.length;
                System.arraycopy(ssidBytes, 0, body, 41, ssidBytes.length);
                byte[] reply = frame(0x807A, readInt(frame, 8), body, true);
                discovery.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a bad packet: go on while running
            }
        }
    }

    private void acceptChannels() {
        while (running) {
            try {
                final Socket socket = server.accept();
                Thread channel = new Thread(() -> serve(socket), "appliance-channel");
                channel.setDaemon(true);
                channel.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                byte[] head = new byte[6];
                in.readFully(head);
                int length = readShort(head, 4);
                if (head[0] != 0x5A || head[1] != 0x5A || length < HEAD_LENGTH + SIGN_LENGTH) {
                    return;
                }
                byte[] frame = Arrays.copyOf(head, length);
                in.readFully(frame, 6, length - 6);
                byte[] reply = answerFrame(frame);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the SDK closed the channel
        }
    }

    private byte[] answerFrame(byte[] frame) {
        int messageType = readShort(frame, 6);
        int messageId = readInt(frame, 8);
        if (messageType == 0x007B) {
            return frame(0x807B, messageId, new byte[0], true);
        }
        byte[] body = Arrays.copyOfRange(frame, HEAD_LENGTH, frame.length - SIGN_LENGTH);
        if ((frame[3] & 0x0F) == 1) {
            body = aes(Cipher.DECRYPT_MODE, body);
        }
        if (body == null) {
            return null;
        }
        byte[] answer = null;
        synchronized (this) {
            if (messageType == 0x0020) {
                answer = answerUart(body);
            } else if (messageType == 0x0043 && body.length >= 38) {
                answer = Arrays.copyOfRange(body, 32, 38);
                deviceId = String.valueOf(Long.parseLong(hex(answer), 16));
            } else if (messageType == 0x0068 && body.length >= 3) {
                routerSsid = new String(body, 3, body[1], StandardCharsets.UTF_8);
                routerPassword = new String(body, 3 + body[1], body[2], StandardCharsets.UTF_8);
                answer = new byte[]{0, 0};
            } else if (messageType == 0x0081 && body.length >= 1) {
                wifiMode = body[0];
                answer = new byte[]{wifiMode};
                if (wifiMode == 2 && cloud != null) {
                    cloud.report(this);
                }
            }
        }
        return answer == null ? null : frame(0x8000 | messageType, messageId, answer, true);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Answers a UART frame for this appliance (0xAA, length, type, 6 bytes, message type, message,
     * checksum): a control (0x02) sets the state, and a control or a query (0x03) is answered with
     * the state; an information query (0xA0) with 0, the type and the sub-type (0, two bytes, low
     * first). Other frames get no answer (null).
     */
    public synchronized byte[] answerUart(byte[] uart) {
        if (uart.length < UART_MESSAGE_TYPE + 2 || uart[0] != (byte) 0xAA || (uart[1] & 0xFF) != uart.length - 1
                || uart[2] != type) {
            return null;
        }
        int sum = 0;
        for (int i = 1; i < uart.length; i++) {
            sum += uart[i];
        }
        if ((sum & 0xFF) != 0) {
            return null;
        }
        byte messageType = uart[UART_MESSAGE_TYPE];
        byte[] message = state;
        if (messageType == 0x02) {
            state = Arrays.copyOfRange(uart, UART_MESSAGE_TYPE + 1, uart.length - 1);
            message = state;
        } else if (messageType == (byte) 0xA0) {
            message = new byte[]{0, type, 0, 0};
        } else if (messageType != 0x03) {
            return null;
        }
        byte[] answer = new byte[UART_MESSAGE_TYPE + 2 + message.length];
        answer[0] = (byte) 0xAA;
        answer[1] = (byte) (answer.length - 1);
        answer[2] = type;
        answer[UART_MESSAGE_TYPE] = messageType;
        System.arraycopy(message, 0, answer, UART_MESSAGE_TYPE + 1, message.length);
        int check = 0;
        for (int i = 1; i < answer.length - 1; i++) {
            check += answer[i];
        }
        answer[answer.length - 1] = (byte) -check;
        return answer;
    }

    /**
     * A LAN frame from this appliance: head, body (AES-coded if asked), MD5 sign of both and the
     * sign key.
     */
    byte[] frame(int messageType, int messageId, byte[] body, boolean encrypt) {
        byte[] data = encrypt ? aes(Cipher.ENCRYPT_MODE, body) : body;
        byte[] frame = new byte[HEAD_LENGTH + data.length + SIGN_LENGTH];
        frame[0] = 0x5A;
        frame[1] = 0x5A;
        frame[2] = 0x01;
        frame[3] = (byte) (0x10 | (encrypt ? 1 : 0));
        writeShort(frame, 4, frame.length);
        writeShort(frame, 6, messageType);
        writeInt(frame, 8, messageId);
        long id = Long.parseLong(deviceId);
        for (int i = 0; i < 6; i++) {
            frame[20 + i] = (byte) (id >> (8 * (5 - i)));
        }
        System.arraycopy(data, 0, frame, HEAD_LENGTH, data.length);
        byte[] signed = Arrays.copyOf(frame, HEAD_LENGTH + data.length + signKey.length);
        System.arraycopy(signKey, 0, signed, HEAD_LENGTH + data.length, signKey.length);
        System.arraycopy(digest("MD5", signed), 0, frame, HEAD_LENGTH + data.length, SIGN_LENGTH);
        return frame;
    }

    private static boolean isFrame(byte[] frame) {
        return frame.length >= HEAD_LENGTH + SIGN_LENGTH && frame[0] == 0x5A && frame[1] == 0x5A;
    }

    private byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(encKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int readShort(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8;
    }

    static int readInt(byte[] bytes, int offset) {
        return readShort(bytes, offset) | readShort(bytes, offset + 2) << 16;
    }

    private static void writeShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        writeShort(bytes, offset, value);
        writeShort(bytes, offset + 2, value >> 16);
    }
}
