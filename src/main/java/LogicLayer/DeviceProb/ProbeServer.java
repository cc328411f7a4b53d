/*
 * Discovers this device on the local network. A receive thread listens for JSON probe datagrams on
 * a multicast group and checks each one against this device's type, serial number and binding. For
 * each accepted probe, it queues the sender's IP with the port the probe asked to be answered on.
 * A send thread drains that queue and answers each target over a new TCP connection with this
 * device's identity as JSON. The two threads share only the queue and the socket fields, and start
 * must run before any reply can be sent.
 */
package LogicLayer.DeviceProb;

import Communication.ConstDef.ConstDef;
import Communication.Util.BytesUtil;
import Communication.communit.ILogicHandler;
import Communication.log.Logger;

import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.BaseResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.LinkedBlockingQueue;

public class ProbeServer extends ILogicHandler {
    private static final String TAG = "|PROBE| ";
    /**
     * Created lazily by getInstance; the constructor reads the device id, name, serial and type
     * from SystemSetting once.
     */
    private static ProbeServer singletonInstance = null;
    /**
     * Wildcard serial: a probe whose dstSN equals this string matches any device, just as one
     * naming this device's own serial does.
     */
    private static final String ANYSN = "-1";

    private Thread multicastRcvThread = null;
    private Thread sendThread = null;

    /**
     * Used both to bind the multicast socket and as the port in the group address when joining
     * through a named interface.
     */
    private int multicastPort = ConstDef.CTRL_NODE_PEOB_DEVICE_PORT;
    private MulticastSocket multicastSocket = null;
    /**
     * Resolved on the first run of the receive thread and kept across restarts, so later runs skip
     * the lookup.
     */
    private InetAddress group = null;
    /**
     * Payload of every TCP reply; its id, local IP and local port are rewritten before each send.
     */
    private ProbeServerInfo probeServerInfo;
    /**
     * Stored by start so that restart brings back the same set of threads.
     */
    private boolean isProbeServer;

    /**
     * Passes reply targets from the receive thread to the send thread; it is unbounded, so put
     * never waits for capacity.
     */
    private LinkedBlockingQueue<InetSocketAddress> responseQueue;

    public static ProbeServer getInstance() {
        if ( singletonInstance == null )
            singletonInstance = new ProbeServer();
        return singletonInstance;
    }

    private ProbeServer() {
        SystemSetting ss = SystemSetting.getInstance();
        CtrlDeviceInfo cdi = ss.getCtrlDeviceInfo();
        int deviceID = cdi.getDeviceID();
        int deviceType = ss.getDeviceType();
        String deviceName = cdi.getDeviceName();
        String sn = cdi.getDeviceSeriaNum();
        probeServerInfo = new ProbeServerInfo(deviceID, sn, deviceName, deviceType);

        responseQueue = new LinkedBlockingQueue<>();
    }

    /**
     * stop clears both thread fields first, so the start call that follows is not ignored.
     */
    public void restart() {
        stop();
        start(isProbeServer);
    }

    /**
     * Does nothing while sendThread is set, so a second call while running is ignored, even with a
     * different flag. The send thread always starts; the multicast receiver starts only when the
     * flag is true.
     */
    public void start(boolean isProbeServer) {
        if ( sendThread == null ) {
            sendThread = new Thread(startSendQueue);
            sendThread.setName("ProbeServer");
            sendThread.start();

            if ( isProbeServer ) {
                multicastRcvThread = new Thread(startMulticastRcving);
                multicastRcvThread.setName("multicastRcvThread");
                multicastRcvThread.start();
            }
            this.isProbeServer = isProbeServer;
        }
    }

    /**
     * The socket is closed before the threads are interrupted, so a receiver blocked in receive()
     * gets an exception and then finds multicastSocket null and leaves its loop.
     */
    private void stop() {
        Logger.fv(TAG, "probe stop");

        closeMulticastSocket();

        if ( multicastRcvThread != null ) {
            multicastRcvThread.interrupt();
            multicastRcvThread = null;
        }
        if ( sendThread != null ) {
            sendThread.interrupt();
            sendThread = null;
        }
    }

    /**
     * finally closes and clears the socket even when leaving the group fails.
     */
    private void closeMulticastSocket() {
        Logger.fv(TAG, "probe close socket");
        if ( multicastSocket != null ) {
            try {
                multicastSocket.leaveGroup(group);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                multicastSocket.close();
                multicastSocket = null;
            }
        }
    }

    private Runnable startMulticastRcving = new Runnable() {
        public void run() {
            Logger.fv(TAG, "probe startRcv");
            if ( group == null ) {
                try{
                    group = InetAddress.getByName("225.0.0.4" ); // 必须是D类地址，255.255.255.255将不能收到广播
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }

            // If the socket cannot be created or joined, the thread waits 5 seconds and calls
            // restart, which replaces both threads and tries again. An interrupt during that wait
            // ends the thread without a retry.
            boolean rst = createMulticastSocket();
            if ( rst == false ) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    return;
                }
                restart();
                return;
            }

            // One buffer serves every datagram; each packet is decoded in handleRcvData before the
            // next receive overwrites it, and bytes beyond 8192 are cut off.
            byte[] buffer = new byte[8192];

            Logger.fv(TAG, "接收数据包启动！（启动时间：）" + new Date() + ")");
            while ( !Thread.currentThread().isInterrupted() && multicastSocket != null ) {
                DatagramPacket dp = new DatagramPacket( buffer, buffer.length );
                try {
                    multicastSocket.receive(dp);
                } catch (IOException e) {
                    Logger.fv(TAG, "probe IOException " + e.toString());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        // Restores the interrupt flag that sleep cleared, so the loop condition
                        // sees it and the thread exits.
                        Thread.currentThread().interrupt();

                    }
                    continue;
                }

                // Only dp.getLength() bytes are decoded, so leftover bytes from an earlier, longer
                // packet are ignored.
                handleRcvData(dp.getAddress(), dp.getData(), 0, dp.getLength());
            }
        }
    };

    private Runnable startSendQueue = new Runnable() {
        public void run() {
           Logger.fv(TAG, "probe startSend");
           while ( !Thread.currentThread().isInterrupted() ) {
                try {
                    // take blocks until a target arrives; an interrupt here is the only way this
                    // loop ends.
                    InetSocketAddress addr = responseQueue.take();

                    sendResponseTo(addr);
                } catch ( InterruptedException e ) {
                    Logger.v(TAG, "probe send queue interrupted!");
                    break;
                }
            }
            Logger.v(TAG, "probe send queue end!");
        }
    };

    /**
     * Reuses an existing socket if there is one. It first joins the group on the default
     * interface, then falls back to wlan0 and then eth0. It returns false only when creation fails
     * or both fallbacks fail; in the latter case the socket is closed and cleared, so the next
     * attempt builds a new one.
     */
    private boolean createMulticastSocket() {
        if ( multicastSocket == null ) {
            try{
                multicastSocket = new MulticastSocket(multicastPort);
            } catch ( IOException e ) {
                Logger.e(TAG, "probe server - create multicast socket failed!!");
                return false;
            }
        }

        try{
            multicastSocket.joinGroup(group);
        } catch (IOException e) {
            Logger.fv(TAG, "join group failed: " + e.toString());
            Enumeration<NetworkInterface> en = null;
            try {
                en = NetworkInterface.getNetworkInterfaces();
            } catch (SocketException e1) {
                e1.printStackTrace();
            }
            NetworkInterface wlan0 = null;
            NetworkInterface eth0 = null;
            // Only the interfaces named exactly eth0 and wlan0 are kept; if several share a name,
            // the last one listed wins.
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                if( networkInterface.getName().equals("eth0") )
                    eth0 = networkInterface;
                else if(networkInterface.getName().equals("wlan0"))
                    wlan0 = networkInterface;
            }

            try {
                multicastSocket.joinGroup(new InetSocketAddress(group, multicastPort), wlan0);
            } catch (Exception ie)
            {
                Logger.fv(TAG, "join wlan0 group failed: " + ie.toString());

                try {
                    multicastSocket.joinGroup(new InetSocketAddress(group, multicastPort), eth0);
                }catch (Exception exception)
                {
                    Logger.fv(TAG, "join eth0 group failed: "+exception.toString());
                    exception.printStackTrace();
                    multicastSocket.close();
                    multicastSocket = null;
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * The reply goes to the datagram's source IP but to the srcPort carried in the JSON, not to
     * the UDP source port. A payload that is not valid JSON is logged and dropped.
     */
    public void handleRcvData(InetAddress fromIp, byte[] data, int pos, int length) {
        String strRcv = BytesUtil.getString(data, pos, length, "utf-8");
        Logger.d(TAG, "probe server rcv msg -- " + strRcv);

        ProbeClientInfo pci = null;
        try {
            pci = BaseResponse.parseObject(strRcv, ProbeClientInfo.class);
        } catch ( JSONException e ) {
            Logger.fv(TAG, "probe - received invaild json : " +strRcv);
        }
        if ( pci != null && shouldResponseClient(pci) )
            addToResponseQueue(fromIp.getHostAddress(), pci.getSrcPort());
    }

    /**
     * A probe is answered only if its dstSN is non-empty. Example: this device has type 5 and
     * bindDevID 7, and a controller sends dstSN "-1". With srcId 7 it is answered; with srcId 8 it
     * is refused.
     */
    private boolean shouldResponseClient(ProbeClientInfo probeClientInfo){
        boolean isResponse = false;

        if (  probeClientInfo.getDstSN() != null  &&  !probeClientInfo.getDstSN().isEmpty() )
        {
            CtrlDeviceInfo cdi = SystemSetting.getInstance().getCtrlDeviceInfo();
            if(probeServerInfo.getType() == 5
                    && SystemSetting.isControllerType(probeClientInfo.getSrcType())) {
                int bindId = cdi.getBindDevID();
                boolean bSNMatch = probeClientInfo.getDstSN().equals(cdi.getDeviceSeriaNum()) || probeClientInfo.getDstSN().equals(ANYSN);
                // A bindDevID of 0 skips the binding check, so any controller that names a
                // matching serial is answered.
                if ( bindId == 0 ) {
                    isResponse = bSNMatch;
                } else if ( probeClientInfo.getSrcId() != bindId ) {
                    return false;
                } else
                    isResponse = bSNMatch;
            }else if (SystemSetting.isControllerType(probeServerInfo.getType()) &&
                    (probeClientInfo.getSrcType() == 1 ||
                        probeClientInfo.getSrcType() == 3 ||
                        probeClientInfo.getSrcType() == 4
                    ) && ((probeClientInfo.getDstSN().equals(cdi.getDeviceSeriaNum()) || probeClientInfo.getDstSN().equals(ANYSN)))
                    )
            {
                isResponse = true;
            }
        }
        return isResponse;
    }

    private void addToResponseQueue(String ip, int port) {
        // The constructor tries to resolve the IP; if that fails, getAddress() is null and the
        // target is dropped instead of queued.
        InetSocketAddress addr = new InetSocketAddress(ip, port);
        if ( addr.getAddress() != null ) {
            try {
                responseQueue.put(addr);
            } catch (InterruptedException e) {
                // An interrupt here loses this one target; the caller goes on.
                Logger.fv(TAG, "probe add to queue interrupted!");
            }
        }
    }

    private void sendResponseTo(InetSocketAddress address) {

        // The id is re-read from settings on every send, so a device id that changes after startup
        // is still reported correctly.
        probeServerInfo.setId(SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID());
        Socket socket = null;
        try {
            socket = new Socket(address.getAddress(), address.getPort());
            // The local address and port of this very connection are sent, so the client learns
            // which of this device's addresses reached it.
            probeServerInfo.setLocalIp(socket.getLocalAddress().getHostAddress());
            probeServerInfo.setLocalPort(socket.getLocalPort());
            String strJson = JSON.toJSONString(probeServerInfo);
            // getBytes() uses the platform default charset, while incoming probes are decoded as
            // UTF-8.
            byte[] jsonBytes = strJson.getBytes();
            Logger.d(TAG, "probe server send msg -- " + strJson);
            socket.getOutputStream().write(jsonBytes, 0, jsonBytes.length);
            // The finally block closes the socket again; closing an already closed Socket has no
            // effect.
            socket.close();
        } catch (IOException e) {
            Logger.w(TAG, "failed to open or close socket to - " + address.toString());
            e.printStackTrace();
        } finally {
            if ( socket != null ) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
