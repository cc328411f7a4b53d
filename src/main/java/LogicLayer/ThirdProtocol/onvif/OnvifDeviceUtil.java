/*
 * Drives ONVIF cameras from this controller. It finds them on the LAN with a WS-Discovery
 * multicast probe and resolves their service addresses with GetCapabilities. It also reads
 * profiles and stream or snapshot URIs, sends PTZ moves and manages motion-alarm subscriptions.
 * Request XML comes from OnvifDevice and is sent either synchronously through postSync, which
 * returns null on any failure, or asynchronously through postAsyn, which retries once with an
 * Authorization header after a 401 challenge. addCameraAlarm starts the listener and the renewal
 * timer, then subscribes in the thread pool and stores each success in cameraAlarmMap. Cameras
 * that fail wait in NEED_RESUBSCRIBE_LIST until searchAndDoSucribe finds them again by uuid.
 */
package LogicLayer.ThirdProtocol.onvif;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.onvif.response.DiscovercyResponse;
import LogicLayer.ThirdProtocol.onvif.schema.GetServicesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.MediaUri;
import LogicLayer.ThirdProtocol.onvif.schema.Profiles;
import LogicLayer.ThirdProtocol.onvif.schema.ResponseError;
import LogicLayer.ThirdProtocol.onvif.schema.Service;
import LogicLayer.ThirdProtocol.onvif.schema.SubscribeInfo;
import LogicLayer.ThirdProtocol.onvif.schema.SubscribeResponse;
import LogicLayer.ThirdProtocol.onvif.schema.DeviceInformation;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.DiscoveryXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.MediaUriXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.ProfileXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.ServiceXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.SubscribeResponseXmlHandle;
import LogicLayer.Util.HttpUtil;

import android.os.Environment;

import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ONVIF请求端：WS-Discovery搜索、GetCapabilities/GetDeviceInformation/GetProfiles/GetStreamUri/
 * GetSnapshotUri、PTZ连续运动、事件订阅与续订。回复由xmlhandle下的解析类读出。
 * 摄像头报警：addCameraAlarm启动报警监听(TCP 7500)和续订定时器，并向摄像头订阅事件。
 */
public class OnvifDeviceUtil {
    private static final String TAG = "|IPC| ";

    /** WS-Discovery multicast group and port (protocol constants). */
    private static final String DISCOVERY_GROUP = "239.255.255.250";
    private static final int DISCOVERY_PORT = 3702;
    /**
     * Total time, in milliseconds, spent collecting probe replies after the send.
     */
    private static final int DISCOVERY_WAIT = 3000;

    /** Port of HttpServerListen, where cameras post their events. */
    private static final int ALARM_LISTEN_PORT = 7500;

    /**
     * isIPC_XXXCamera matches this case-insensitively as a substring of the model string.
     */
    private static final String IPC_XXX_MODEL = "IPC_XXX";

    /** 订阅失败、等待重新搜索并订阅的摄像头 */
    public static final List<OnvifDevice> NEED_RESUBSCRIBE_LIST = new CopyOnWriteArrayList<OnvifDevice>();

    /** 摄像头ID -> 该摄像头的事件订阅 */
    private static final Map<Integer, List<SubscribeInfo>> cameraAlarmMap = new ConcurrentHashMap<Integer, List<SubscribeInfo>>();

    /**
     * Returns the shared map itself rather than a copy, so callers see and change the live
     * subscriptions.
     */
    public static Map<Integer, List<SubscribeInfo>> getCameraAlarmMap() {
        return cameraAlarmMap;
    }

    // ------------------------------------------------------------------ discovery

    /**
     * 在局域网内用WS-Discovery搜索ONVIF设备(阻塞约3秒)，按uuid去重。
     */
    public static Collection<DiscovercyResponse> discoveryOnvifDevice() {
        // Keyed by uuid in insertion order, so the first reply from each device is kept and reply
        // order is preserved.
        Map<String, DiscovercyResponse> found = new LinkedHashMap<String, DiscovercyResponse>();
        String probe = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<e:Envelope xmlns:e=\"" + OnvifDevice.SOAP_ENV + "\""
                + " xmlns:w=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\""
                + " xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\">"
                + "<e:Header><w:MessageID>uuid:" + UUID.randomUUID() + "</w:MessageID>"
                + "<w:To e:mustUnderstand=\"true\">urn:schemas-xmlsoap-org:ws:2005:04:discovery</w:To>"
                + "<w:Action e:mustUnderstand=\"true\">http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</w:Action>"
                + "</e:Header><e:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe></e:Body>"
                + "</e:Envelope>";
        MulticastSocket socket = null;
        try {
            // The socket joins no group. It only sends the probe and receives the ProbeMatch
            // replies addressed to its own port.
            socket = new MulticastSocket();
            byte[] data = probe.getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(DISCOVERY_GROUP), DISCOVERY_PORT));
            long deadline = System.currentTimeMillis() + DISCOVERY_WAIT;
            // The buffer is reused for every reply, and each reply is decoded before the next
            // receive overwrites it. Datagrams longer than 16 KB are truncated.
            byte[] buffer = new byte[16 * 1024];
            // The timeout is reset to the remaining time before each receive, so the loop ends
            // about DISCOVERY_WAIT after the send even while replies keep arriving. For example, a
            // reply at 1200 ms leaves 1800 ms for the next wait.
            while (true) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String reply = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                DiscovercyResponse response = DiscoveryXmlHandle.getDiscovercyDeviceInfo(reply);
                // Replies the parser returns as null and repeat answers with an already seen uuid
                // are dropped.
                if (response != null && !found.containsKey(response.getUuid())) {
                    found.put(response.getUuid(), response);
                }
            }
        } catch (IOException e) {
            // An I/O failure ends the search early, but the devices found so far are still
            // returned.
            Logger.d(TAG, "onvif discovery failed: " + e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return new ArrayList<DiscovercyResponse>(found.values());
    }

    /**
     * 从设备的多个服务地址中选出与本机同一网段的地址，没有则取第一个。
     */
    public static URL pickRightUrl(List<URL> urls) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        // Only non-loopback IPv4 addresses of the local interfaces are collected.
        List<byte[]> locals = new ArrayList<byte[]>();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en != null && en.hasMoreElements()) {
                for (InterfaceAddress ia : en.nextElement().getInterfaceAddresses()) {
                    if (ia.getAddress() instanceof Inet4Address && !ia.getAddress().isLoopbackAddress()) {
                        locals.add(ia.getAddress().getAddress());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (URL url : urls) {
            try {
                // A host name in the URL is resolved here. A URL that cannot be resolved is
                // skipped.
                byte[] host = InetAddress.getByName(url.getHost()).getAddress();
                for (byte[] local : locals) {
                    if (host.length == 4 && host[0] == local[0] && host[1] == local[1] && host[2] == local[2]) {
                        return url;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The first URL is the fallback when nothing matches, including when no local address
        // could be read.
        return urls.get(0);
    }

    // ------------------------------------------------------------------ request bodies

    private static String capabilitiesBody() {
        // Category All asks for every service. initServiceAddress then picks media, PTZ and events
        // by namespace.
        return "<GetCapabilities xmlns=\"" + OnvifOptions.DEVICE_WSDL + "\"><Category>All</Category></GetCapabilities>";
    }

    private static String deviceInformationBody() {
        return "<GetDeviceInformation xmlns=\"" + OnvifOptions.DEVICE_WSDL + "\"/>";
    }

    private static String profilesBody() {
        return "<GetProfiles xmlns=\"" + OnvifOptions.MEDIA_WSDL + "\"/>";
    }

    private static String streamUriBody(String profileToken) {
        // Asks for a unicast RTP stream carried over RTSP for the given profile.
        return "<GetStreamUri xmlns=\"" + OnvifOptions.MEDIA_WSDL + "\">"
                + "<StreamSetup><Stream xmlns=\"" + OnvifDevice.SCHEMA + "\">RTP-Unicast</Stream>"
                + "<Transport xmlns=\"" + OnvifDevice.SCHEMA + "\"><Protocol>RTSP</Protocol></Transport></StreamSetup>"
                + "<ProfileToken>" + OnvifDevice.escape(profileToken) + "</ProfileToken></GetStreamUri>";
    }

    private static String snapshotUriBody(String profileToken) {
        return "<GetSnapshotUri xmlns=\"" + OnvifOptions.MEDIA_WSDL + "\">"
                + "<ProfileToken>" + OnvifDevice.escape(profileToken) + "</ProfileToken></GetSnapshotUri>";
    }

    /**
     * consumerAddress is the URL the camera will post notifications to. minutes uses the same ISO
     * duration form as a renew.
     */
    private static String subscribeBody(String consumerAddress, int minutes) {
        return "<wsnt:Subscribe xmlns:wsnt=\"" + OnvifDevice.WSNT + "\" xmlns:wsa=\"" + OnvifDevice.WSA + "\">"
                + "<wsnt:ConsumerReference><wsa:Address>" + OnvifDevice.escape(consumerAddress) + "</wsa:Address></wsnt:ConsumerReference>"
                + "<wsnt:InitialTerminationTime>PT" + minutes + "M</wsnt:InitialTerminationTime></wsnt:Subscribe>";
    }

    // ------------------------------------------------------------------ asynchronous requests

    /**
     * GetCapabilities，回调得到GetServicesResponse(各服务的命名空间与地址)。
     */
    public static void getServiceAsyn(OnvifDevice onvifDevice, HttpUtil.ResultCallback callback) {
        postAsyn(onvifDevice, onvifDevice.getUrl().toString(), onvifDevice.generRequestXml(capabilitiesBody(), null), GetServicesResponse.class, callback);
    }

    public static void getdeviceInfoAsyn(OnvifDevice onvifDevice, HttpUtil.ResultCallback callback) {
        postAsyn(onvifDevice, onvifDevice.getUrl().toString(), onvifDevice.generRequestXml(deviceInformationBody(), null), DeviceInformation.class, callback);
    }

    public static void getProfilesAsyn(OnvifDevice onvifDevice, HttpUtil.ResultCallback callback) {
        // The media and PTZ addresses stay null until the service addresses have been filled in,
        // for example by initServiceAddress.
        postAsyn(onvifDevice, onvifDevice.getMediaUrl(), onvifDevice.generRequestXml(profilesBody(), null), Profiles.class, callback);
    }

    public static void getStreamUrlAsyn(OnvifDevice onvifDevice, String profileToken, HttpUtil.ResultCallback callback) {
        postAsyn(onvifDevice, onvifDevice.getMediaUrl(), onvifDevice.generRequestXml(streamUriBody(profileToken), null), MediaUri.class, callback);
    }

    public static void continuousMoveAsyn(OnvifDevice onvifDevice, String profileToken, int op, float speed, HttpUtil.ResultCallback callback) {
        // The reply is requested as a plain String because no parsed result is needed for a move.
        postAsyn(onvifDevice, onvifDevice.getPtzUrl(), onvifDevice.generContinuousMove(profileToken, op, speed), String.class, callback);
    }

    public static void reNewSubscriptionAsyn(String eventUrl, String xml, HttpUtil.ResultCallback callback) {
        try {
            // xml is a ready-made Renew document, such as generReNewRequestXml returns. Unlike
            // postAsyn, this path has no 401 retry.
            HttpUtil.getInstance().postSynXml(eventUrl, xml, callback);
        } catch (IOException | RuntimeException e) {
            callback.onError(null, e);
        }
    }

    /**
     * 发送请求；HTTP 401且带摘要/基本认证质询时，带Authorization头重发一次。
     * clazz决定HttpUtil把回复解析成哪个类。
     */
    private static void postAsyn(final OnvifDevice onvifDevice, final String url, final String xml, Class clazz,
                                 final HttpUtil.ResultCallback callback) {
        final HttpUtil http = HttpUtil.getInstance();
        try {
            // The wrapper calls the caller's onAfter itself after forwarding onError or
            // onResponse. On the retry path, the caller's callback is handed straight to HttpUtil
            // instead.
            http.postSynXml(url, xml, http.new ResultCallback(clazz) {
                @Override
                public void onError(Request request, Exception e) {
                    callback.onError(request, e);
                    callback.onAfter();
                }

                @Override
                public void onResponse(Object response) {
                    if (response instanceof ResponseError && ((ResponseError) response).getCode() == 401) {
                        String challenge = ((ResponseError) response).getAuthenticate();
                        if (challenge != null && challenge.length() > 0) {
                            try {
                                String path = new URL(url).getPath();
                                String auth = http.get401NewHeader(onvifDevice, path, "POST", challenge);
                                http.postSynXml(url, "Authorization", auth, xml, callback);
                                // Returning here keeps the 401 from also being delivered. The
                                // retry uses the caller's callback directly, so it is attempted at
                                // most once.
                                return;
                            } catch (IOException | RuntimeException e) {
                                // If building or sending the retry fails, the original 401
                                // response is delivered below.
                                Logger.d(TAG, "onvif auth retry failed: " + e.getMessage());
                            }
                        }
                    }
                    callback.onResponse(response);
                    callback.onAfter();
                }
            });
        } catch (IOException | RuntimeException e) {
            callback.onError(null, e);
        }
    }

    // ------------------------------------------------------------------ synchronous requests

    private static String postSync(String url, String xml) {
        // A missing service address yields null like any other failure, so callers need only one
        // null check.
        if (url == null) {
            return null;
        }
        try {
            return HttpUtil.getInstance().postXml(url, xml);
        } catch (IOException | RuntimeException e) {
            Logger.d(TAG, "onvif request to " + url + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * GetCapabilities：取得并设置media、ptz、events服务地址；得到media地址时返回true。
     */
    public static boolean initServiceAddress(OnvifDevice onvifDevice) {
        String reply = postSync(onvifDevice.getUrl().toString(), onvifDevice.generRequestXml(capabilitiesBody(), null));
        if (reply == null) {
            return false;
        }
        GetServicesResponse services = ServiceXmlHandle.getServicesInfo(reply);
        if (services == null || services.getServiceList() == null) {
            return false;
        }
        // Services with other namespaces are ignored. A later entry with the same namespace
        // overwrites an earlier one.
        for (Service service : services.getServiceList()) {
            if (OnvifOptions.MEDIA_WSDL.equals(service.getNameSpace())) {
                onvifDevice.setMediaUrl(service.getxAddr());
            } else if (OnvifOptions.PTZ_WSDL.equals(service.getNameSpace())) {
                onvifDevice.setPtzUrl(service.getxAddr());
            } else if (OnvifOptions.EVENTS_WSDL.equals(service.getNameSpace())) {
                onvifDevice.setEventUrl(service.getxAddr());
            }
        }
        // Success depends only on the media address, so PTZ and events may still be null.
        return onvifDevice.getMediaUrl() != null;
    }

    /**
     * GetProfiles：读到profile时code为200，回复中没有profile(认证失败的SOAP Fault)时为401；
     * 请求失败返回null。
     */
    public static Profiles getProfileInfo(OnvifDevice onvifDevice) {
        String reply = postSync(onvifDevice.getMediaUrl(), onvifDevice.generRequestXml(profilesBody(), null));
        if (reply == null) {
            return null;
        }
        Profiles profiles = ProfileXmlHandle.getProfileInf0(reply);
        // Any reply without profiles is marked 401, whether it came from an authentication fault
        // or another error. downLoadsnapshotImg accepts only 200.
        boolean hasProfile = profiles.getProfileList() != null && !profiles.getProfileList().isEmpty();
        profiles.setCode(hasProfile ? 200 : 401);
        return profiles;
    }

    public static MediaUri getStreamUri(OnvifDevice onvifDevice, String token) {
        String reply = postSync(onvifDevice.getMediaUrl(), onvifDevice.generRequestXml(streamUriBody(token), null));
        return reply == null ? null : MediaUriXmlHandle.getStreamInfo(reply);
    }

    // ------------------------------------------------------------------ camera models and PTZ

    public static boolean isIPC_XXXCamera(String model) {
        // Locale.US keeps upper-casing independent of the device language, so "ipc_xxx-2" matches.
        return model != null && model.toUpperCase(Locale.US).contains(IPC_XXX_MODEL);
    }

    /**
     * IPC_XXX型号的云台左右、上下方向与标准相反，交换之。
     */
    public static int directionConvertForIPC_XXX(int op) {
        // Zoom and stop codes pass through unchanged.
        switch (op) {
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_LEFT:
                return OnvifOptions.CONTINUOUSMOVE_DIRECTION_RIGHT;
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_RIGHT:
                return OnvifOptions.CONTINUOUSMOVE_DIRECTION_LEFT;
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_TOP:
                return OnvifOptions.CONTINUOUSMOVE_DIRECTION_DOWN;
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_DOWN:
                return OnvifOptions.CONTINUOUSMOVE_DIRECTION_TOP;
            default:
                return op;
        }
    }

    // ------------------------------------------------------------------ snapshot, record, operation record

    /**
     * 摄像头操作记录：以智能联动任务码(如10048连接、10044开始录像)作为该摄像头的操作上报云端。
     */
    public static boolean operaRecord(int cameraId, int code) {
        // Returns false without reporting when the camera is not in the database. Otherwise it
        // returns the report's result, with the room type, room and wall values narrowed to short.
        SensorApplianceContent sac = DatabaseOperate.instance().sensorApplianceQueryById(cameraId);
        if (sac == null) {
            return false;
        }
        return CmdInterface.instance().reportSignalOperat(SystemSetting.getInstance().getCtrlId(),
                sac.devType, cameraId, (short) sac.roomType, (short) sac.roomId, (short) sac.wall, code, 0);
    }

    /**
     * 抓拍：GetSnapshotUri后下载图片到外部存储turingcat/snapshot目录，返回文件路径，失败返回null。
     */
    public static String downLoadsnapshotImg(int cameraId) {
        // Each snapshot re-reads the config and makes several blocking requests in turn:
        // capabilities, profiles, snapshot URI, then the download.
        OnvifDevice onvifDevice = deviceOf(DatabaseOperate.instance().queryCameraConfig(cameraId));
        if (onvifDevice == null || !initServiceAddress(onvifDevice)) {
            return null;
        }
        Profiles profiles = getProfileInfo(onvifDevice);
        if (profiles == null || profiles.getCode() != 200) {
            return null;
        }
        // The token of the first profile is used.
        String token = profiles.getProfileList().get(0).getToken();
        String reply = postSync(onvifDevice.getMediaUrl(), onvifDevice.generRequestXml(snapshotUriBody(token), null));
        if (reply == null) {
            return null;
        }
        // The snapshot reply is read with the same parser that reads stream URI replies.
        MediaUri uri = MediaUriXmlHandle.getStreamInfo(reply);
        if (uri.getUri() == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "turingcat/snapshot");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name is the camera ID followed by local time to the second. Two snapshots of one
        // camera within the same second therefore share a name.
        String name = cameraId + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        HttpUtil.getInstance().downloadImgWithAuth(onvifDevice, uri.getUri(), null, file);
        // Success is judged only by whether the file exists after the download call.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 开始录像：本控制器不保存视频，只把该操作记入操作记录。
     */
    public static boolean startRecord(int cameraId) {
        return operaRecord(cameraId, 10044);
    }

    /**
     * 停止录像：同startRecord，只记入操作记录。
     */
    public static boolean stopRecord(int cameraId) {
        return operaRecord(cameraId, 10045);
    }

    // ------------------------------------------------------------------ alarm subscription

    /**
     * 为摄像头开启移动侦测报警：启动报警监听与续订定时器，登记观察者，并在后台订阅摄像头事件；
     * 订阅失败的摄像头进入NEED_RESUBSCRIBE_LIST。
     */
    public static void addCameraAlarm(CameraConfigContent config) {
        // Returns without doing anything when config is null or its URL is malformed.
        final OnvifDevice onvifDevice = deviceOf(config);
        if (onvifDevice == null) {
            return;
        }
        startAlarmService();
        AlarmObservable.getInstance().addObserver(new AlarmObserver(config.applianceId));
        // Subscribing makes blocking HTTP requests, so it runs on the pool and this method returns
        // at once.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (!subscribe(onvifDevice)) {
                    NEED_RESUBSCRIBE_LIST.add(onvifDevice);
                }
            }
        });
    }

    /**
     * 重新搜索待订阅的摄像头(按uuid找到新的地址)，并再次订阅；成功的移出待订阅列表。
     */
    public static void searchAndDoSucribe() {
        // The search runs on the pool, and it skips the roughly three-second probe when nothing is
        // waiting.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (NEED_RESUBSCRIBE_LIST.isEmpty()) {
                    return;
                }
                Collection<DiscovercyResponse> found = discoveryOnvifDevice();
                for (OnvifDevice device : NEED_RESUBSCRIBE_LIST) {
                    OnvifDevice target = device;
                    for (DiscovercyResponse response : found) {
                        // When the uuid matches, a copy with the new URL and the same credentials,
                        // ID and model is subscribed. The copy has no service addresses, so
                        // subscribe fetches them again. A device not found in this search is
                        // retried at its stored address.
                        if (response.getUuid().equals(device.getUuid())) {
                            URL url = pickRightUrl(response.getUrls());
                            if (url != null) {
                                target = new OnvifDevice(url, device.getUsername(), device.getPassword(),
                                        device.getUuid(), device.getDeviceId(), device.getModel());
                            }
                        }
                    }
                    if (subscribe(target)) {
                        // The original entry is removed even when its copy is the one that
                        // subscribed, because the list holds the original.
                        NEED_RESUBSCRIBE_LIST.remove(device);
                    }
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent addCameraAlarm calls cannot both find the listener stopped
     * and start it twice.
     */
    private static synchronized void startAlarmService() {
        HttpServerListen listen = HttpServerListen.getInstance();
        if (!listen.isAlive()) {
            listen.startListen();
        }
        AlarmScheduledExecutor.getInstance().startAlarmScheduledExecutor();
    }

    /**
     * 向摄像头的事件服务订阅(wsnt:Subscribe)，通知地址为 http://本机IP:7500/摄像头ID。
     */
    static boolean subscribe(OnvifDevice onvifDevice) {
        // Service addresses are fetched only when the event address is missing. A device whose
        // capabilities list no events service fails the second check.
        if (onvifDevice.getEventUrl() == null && !initServiceAddress(onvifDevice)) {
            return false;
        }
        if (onvifDevice.getEventUrl() == null) {
            return false;
        }
        // Uses the local address the system would route toward the camera, so the notify URL
        // points at an interface on the camera's side.
        String localIp = localIpTowards(onvifDevice.getUrl().getHost());
        if (localIp == null) {
            return false;
        }
        String consumer = "http://" + localIp + ":" + ALARM_LISTEN_PORT + "/" + onvifDevice.getDeviceId();
        String reply = postSync(onvifDevice.getEventUrl(),
                onvifDevice.generRequestXml(subscribeBody(consumer, OnvifOptions.ALARM_SUBSCRIBTION_TIME), null));
        if (reply == null) {
            return false;
        }
        SubscribeResponse response = SubscribeResponseXmlHandle.getSubscribeResponse(reply);
        if (response == null || response.getSubscriptionReference() == null) {
            return false;
        }
        // Keeps the subscription manager address and termination time that renewal needs, plus the
        // device and model.
        SubscribeInfo info = new SubscribeInfo(OnvifOptions.ALARM_MOTION);
        info.setSubscribeAction(response.getSubscriptionReference().getAddress());
        info.setTerminationTime(response.getTerminationTime());
        info.setModel(onvifDevice.getModel());
        info.setOnvifDevice(onvifDevice);
        List<SubscribeInfo> list = new CopyOnWriteArrayList<SubscribeInfo>();
        list.add(info);
        cameraAlarmMap.put(onvifDevice.getDeviceId(), list);
        Logger.d(TAG, "camera " + onvifDevice.getDeviceId() + " alarm subscribed, notify to " + consumer);
        return true;
    }

    // the local address this machine uses to reach host
    private static String localIpTowards(String host) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Connecting a UDP socket sends no packet. It only makes the system choose a route and
            // source address toward host, which getLocalAddress then reports. A wildcard result
            // means no source was chosen and yields null.
            socket.connect(new InetSocketAddress(host, 9));
            InetAddress local = socket.getLocalAddress();
            return local == null || local.isAnyLocalAddress() ? null : local.getHostAddress();
        } catch (IOException e) {
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Maps a stored camera config to a device, with applianceId becoming the deviceId used in
     * notify URLs and map keys.
     */
    private static OnvifDevice deviceOf(CameraConfigContent config) {
        if (config == null) {
            return null;
        }
        try {
            return new OnvifDevice(new URL(config.url), config.userName, config.password,
                    config.uuid, config.applianceId, config.deviceModel);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
