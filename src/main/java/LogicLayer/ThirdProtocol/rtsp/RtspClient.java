/*
 * Sets up and tears down the link to one network camera, combining ONVIF control lookups with an
 * RTSP stream connection. The config-based constructor starts a chain of asynchronous ONVIF calls:
 * deviceInit finds the PTZ, events and media services and checks the camera's serial number
 * against the database. getProfileAndNext then picks a video profile and fetches the stream URI,
 * and doTcpAndUdpConnect finally opens the TCP RTSP channel and, if asked, four UDP sockets. When
 * the camera cannot be reached or its serial number does not match, searchAndPlay rediscovers it
 * by uuid and restarts the chain. The shared options object is filled step by step by these
 * callbacks. rtspServerID ties connectStatusChange events, the DESCRIBE request and all cleanup to
 * this one connection.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.Socket.UDPnioBroadcast;
import Communication.communit.ICallBackHandler;
import Communication.communit.INetConnectListener;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ThirdProtocol.CameraOption;
import LogicLayer.ThirdProtocol.onvif.OnvifDevice;
import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.ThirdProtocol.onvif.response.DiscovercyResponse;
import LogicLayer.ThirdProtocol.onvif.schema.DeviceInformation;
import LogicLayer.ThirdProtocol.onvif.schema.GetServicesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.MediaUri;
import LogicLayer.ThirdProtocol.onvif.schema.Profile;
import LogicLayer.ThirdProtocol.onvif.schema.Profiles;
import LogicLayer.ThirdProtocol.onvif.schema.Resolution;
import LogicLayer.ThirdProtocol.onvif.schema.ResponseError;
import LogicLayer.ThirdProtocol.onvif.schema.Service;
import LogicLayer.ThirdProtocol.onvif.schema.VideoEncoderConfiguration;
import LogicLayer.Util.CommonUtil;
import LogicLayer.Util.HttpUtil;

import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.squareup.okhttp.Request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * 封装了RTSP内容和ONVIF内容，对外提供RTSP数据传输和ONVIF指令控制
 */
public class RtspClient implements INetConnectListener
{
    /**
     * Allocated from RtspManager in doTcpAndUdpConnect and 0 before that, so sendTearDown treats 0
     * as a connection that was never opened and does nothing.
     */
    private int rtspServerID;
    /**
     * Holds the credentials and device id from construction, plus the PTZ, event and media URLs,
     * profile token, resolution and stream URL written later by the ONVIF callbacks.
     */
    private RtspOptions options;
    /**
     * Null until doTcpAndUdpConnect runs; getCommunicationService falls back to the singleton, but
     * closeCameraTcp and connectStatusChange use this field directly.
     */
    private CommunicationService communicationService;
    //tcp rtsp 接受类
    private RtspRecvHandler rtspRecvHandler;
    //rtsp 状态监听
    public RtspListener rtspListener;
    /**
     * TCP port of the camera's RTSP service; it must be set before doTcpAndUdpConnect, which reads
     * it to build the TCP address.
     */
    private short port;

    //存放相机配置信息
    private CameraConfigContent cameraConfigContent;
    //重要：当前连接的相机IP
    private String ip;
    //当前相机的连接状态
    private CameraOption.ConnectState connectState;
    //初始化时间
    private long notifyTime;
    //udp数据基于这个端口传递
    UDPnioBroadcast nioBroadcastVideo,nioBroadcastVideoRtcp;
    /**
     * The four UDP sockets are created only when doTcpAndUdpConnect is called with useUDP true,
     * and they are null again after closeCameraUdp.
     */
    UDPnioBroadcast nioBroadcastAudio,nioBroadcastAudioRtcp;
    //记录是否有ios接受方
    public volatile boolean hasIOS;
    //记录是否有android接受方
    public volatile boolean hasAndroid;
    //存储中转连接
    private volatile List<TransferPlayer> transferPlayers;
    /**
     * Created only by the config-based constructor; the ONVIF-device constructor leaves it null,
     * which is why closeCameraHeartBeat checks it.
     */
    public RtspHeartBeatThred rtspHeartBeatThred;

    public CameraOption.ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(CameraOption.ConnectState connectState) {
        this.connectState = connectState;
    }

    /**
     * Used when the OnvifDevice already carries a media URL: it becomes the stream URL and TCP is
     * opened at once without UDP. cameraConfigContent, ip, transferPlayers and the heartbeat stay
     * null on this path.
     */
    public RtspClient(OnvifDevice onvifDevice,RtspListener rtspListener)
    {
        this.options=new RtspOptions(onvifDevice.getUsername(),
                onvifDevice.getPassword(),
                onvifDevice.getDeviceId(),
                RtspOptions.CAMERA_TYPE.IPC_XXX);
        this.options.setStreamUrl(onvifDevice.getMediaUrl());
        this.rtspListener = rtspListener;
        // Set before the connect call below, because doTcpAndUdpConnect reads port for the TCP
        // address.
        this.port = 554;
        doTcpAndUdpConnect(onvifDevice,false);
    }

    /**
     * Only fills in local state here; the TCP connection opens later, at the end of the
     * asynchronous chain that deviceInit starts.
     */
    public RtspClient(CameraConfigContent cameraConfigContent,int mobileId,RtspListener rtspListener)
    {
        //重点：配置相机基本信息
        this.cameraConfigContent =cameraConfigContent;
        this.ip=cameraConfigContent.ip;
        String[] splitArray = cameraConfigContent.heightProfile.split(":");
        if (splitArray.length< 4) {
            this.port = 554;
        } else {
            this.port = Short.valueOf(splitArray[splitArray.length - 1].substring(0, splitArray[splitArray.length - 1].indexOf("/")));
        }
        this.connectState=CameraOption.ConnectState.CONNECTING;
        // Starts at construction time and can be changed later through setNotifyTime.
        this.notifyTime=System.currentTimeMillis();
        // IPC_XXX models get the RtspOptions constructor that takes a camera type; all other
        // models use the three-argument form.
        if(OnvifDeviceUtil.isIPC_XXXCamera(cameraConfigContent.deviceModel)){
            this.options=new RtspOptions(cameraConfigContent.userName,
                    cameraConfigContent.password,
                    cameraConfigContent.applianceId,
                    RtspOptions.CAMERA_TYPE.IPC_XXX);
        }else{
            this.options=new RtspOptions(cameraConfigContent.userName,
                    cameraConfigContent.password,
                    cameraConfigContent.applianceId);
        }
        // Vector synchronizes each single call on the transfer player list.
        this.transferPlayers=new Vector<>();
        this.rtspHeartBeatThred=new RtspHeartBeatThred(this);
        this.rtspListener = rtspListener;
        // If the stored URL is malformed, the exception is only printed and url stays null when it
        // is passed to the OnvifDevice below.
        URL url = null;
        try
        {
            url = new URL(cameraConfigContent.url);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        //onvif 相关的
        OnvifDevice onvifDevice = new OnvifDevice(url, cameraConfigContent.userName, cameraConfigContent.password,
                cameraConfigContent.uuid,cameraConfigContent.applianceId,cameraConfigContent.deviceModel);
        // Returns at once; the services lookup and every later step run in HTTP callbacks.
        deviceInit(mobileId,onvifDevice);
    }

    /**
     * 开启tcp连接，传递sdp相关内容(如果可用则开启udp连接)
     */
    public void doTcpAndUdpConnect(OnvifDevice onvifDevice, boolean useUDP) {
        // A fresh server id is taken on every call; sendTearDown and closeCameraTcp return it to
        // RtspManager.
        rtspServerID = RtspManager.getInstance().getRealTcpServerId();
        communicationService=CommunicationService.getInstance();
        // Registering before setRemoteAddr lets connectStatusChange receive the connect result for
        // this server id.
        communicationService.getCmdMng().addConnectListener(this);
        //可用时开启视频、音频的udp端口
        if (useUDP) {
            // The port string has the form "video-videoRtcp,audio-audioRtcp". For example
            // "5000-5001,5002-5003" gives video 5000, video RTCP 5001, audio 5002 and audio RTCP
            // 5003.
            String[] ports = StringUtils.split(RtspManager.getInstance().getRtspUdpPorts(rtspServerID), ",");
            int localPortVideo = Integer.valueOf(ports[0].split("-")[0]);
            int localPortVideoRtcp = Integer.valueOf(ports[0].split("-")[1]);
            int localPortAudio = Integer.valueOf(ports[1].split("-")[0]);
            int localPortAudioRtcp = Integer.valueOf(ports[1].split("-")[1]);
            Logger.d("|IPC| ", "RTSP 使用udp端口:" + Arrays.toString(ports));
            nioBroadcastVideo = new UDPnioBroadcast(localPortVideo);
            // Each socket gets its own RtspUdpRecvHandler tagged with its stream type, so incoming
            // packets are told apart by the socket they arrive on.
            nioBroadcastVideo.setRecHandler(new RtspUdpRecvHandler(this, CameraOption.STREAM_VIDEO));
            nioBroadcastVideoRtcp = new UDPnioBroadcast(localPortVideoRtcp);
            nioBroadcastVideoRtcp.setRecHandler(new RtspUdpRecvHandler(this, CameraOption.RTCP_VIDEO));
            nioBroadcastAudio = new UDPnioBroadcast(localPortAudio);
            nioBroadcastAudio.setRecHandler(new RtspUdpRecvHandler(this, CameraOption.STREAM_AUDIO));
            nioBroadcastAudioRtcp = new UDPnioBroadcast(localPortAudioRtcp);
            nioBroadcastAudioRtcp.setRecHandler(new RtspUdpRecvHandler(this, CameraOption.RTCP_AUDIO));
        }
        //处理TCP消息
        rtspRecvHandler=new RtspRecvHandler(this);
        // The host comes from the device URL, so after rediscovery the new device's address is
        // used.
        AddrInfo addrInfoTcp = new AddrInfo(rtspServerID, onvifDevice.getUrl().getHost(), port, 0);
        // Incoming TCP bytes pass through RtspCodeC before an RtspRecvHandler bound to this client
        // handles them.
        addrInfoTcp.setRecvHandler(new RtspCodeC(new RtspRecvHandler(this)));
        List<AddrInfo> list = new ArrayList<AddrInfo>();
        list.add(addrInfoTcp);
        //建立TCP连接，连接成功后发送描述信息给摄像头
        communicationService.setRemoteAddr(rtspServerID, list);
    }

    /**
     * 1.重新扫描摄像头，若扫描到了对应的设备，则重新配置OnvifDeivce，再次请求
     * 2.若扫描结果中没有对应的设备，则通知手机端无法连接
     */
    private void searchAndPlay(OnvifDevice onvifDevice) {
        // Passes mobileId 0, so neither of the not-found branches sends a reply to a phone.
        searchAndPlay(0, onvifDevice);
    }

    private void searchAndPlay(final int mobileId, final OnvifDevice onvifDevice) {
        // Discovery is called synchronously inside the task, so it runs on the thread pool and not
        // on the caller's thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Collection<DiscovercyResponse> discovercyResponseList = OnvifDeviceUtil.discoveryOnvifDevice();
                Logger.d("|IPC| ", "摄像头无法通信，重新扫描再进行连接");
                //先移除旧的客户端
                RtspManager.getInstance().removeRtspClient(onvifDevice.getDeviceId());
                if (discovercyResponseList != null && discovercyResponseList.size() > 0) {
                    boolean isfind = false;
                    for (DiscovercyResponse discovercyResponse : discovercyResponseList) {
                        // Cameras are matched by uuid. Each match builds a new OnvifDevice from
                        // the URL chosen by pickRightUrl and repeats the services lookup. The
                        // serial number check is skipped and the chain goes straight to
                        // getProfileAndNext.
                        if (discovercyResponse.getUuid().equals(onvifDevice.getUuid())) {
                            isfind = true;
                            URL taggetUrl = OnvifDeviceUtil.pickRightUrl(discovercyResponse.getUrls());
                            final OnvifDevice newDevice = new OnvifDevice(taggetUrl, onvifDevice.getUsername(), onvifDevice.getPassword(),
                                    onvifDevice.getUuid());
                            // The model comes from the discovery name, and getProfileAndNext uses
                            // it to choose between the widest and the narrowest profile.
                            newDevice.setModel(discovercyResponse.getName());
                            OnvifDeviceUtil.getServiceAsyn(newDevice, Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(GetServicesResponse.class) {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // On this path only the listener gets FAIL; no reply is sent
                                    // to a phone.
                                    rtspListener.onEvent(RtspListener.StateEvent.FAIL, RtspClient.this);
                                }

                                @Override
                                public void onResponse(Object response) {
                                    if (response instanceof GetServicesResponse) {
                                        GetServicesResponse servicesResponse = (GetServicesResponse) response;
                                        if (servicesResponse != null) {
                                            for (Service service : servicesResponse.getServiceList()) {
                                                if ("http://www.onvif.org/ver20/ptz/wsdl".equals(service.getNameSpace())) {
                                                    options.setPtzUrl(service.getxAddr());
                                                }
                                                if ("http://www.onvif.org/ver10/events/wsdl".equals(service.getNameSpace())) {
                                                    options.setEventUrl(service.getxAddr());
                                                }
                                                if ("http://www.onvif.org/ver10/media/wsdl".equals(service.getNameSpace())) {
                                                    newDevice.setMediaUrl(service.getxAddr());
                                                    options.setMediaUrl(service.getxAddr());
                                                    // Called once for each service entry with the media
                                                    // namespace, with the results written into this
                                                    // client's options.
                                                    getProfileAndNext(newDevice);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // When the scan finds devices but none with this uuid, only the phone is told
                    // CONNECT_NOT_OPEN, and only if mobileId is nonzero; the listener gets no
                    // event.
                    if (!isfind) {
                        Logger.d("|IPC| ", "重新扫描有结果，但是没有匹配到的摄像头");
                        //通知手机无法连接
                        if (mobileId != 0) {
                            CmdInterface.instance().sendSdpAndTokenBack(mobileId, "" + onvifDevice.getDeviceId(), "",
                                    "", CameraOption.CONNECT_NOT_OPEN, 0, 0,onvifDevice.isPtzSupport(), new ICallBackHandler() {
                                        @Override
                                        public void handleCallBack(short cmd, byte[] content, int ope) {
                                            //do nothing
                                        }
                                    });
                        }
                    }
                } else {
                    // A null or empty scan result reports FAIL to the listener and, for a nonzero
                    // mobileId, CONNECT_NOT_OPEN to the phone.
                    Logger.d("|IPC| ", "重新扫描没有结果");
                    rtspListener.onEvent(RtspListener.StateEvent.FAIL, RtspClient.this);
                    if (mobileId != 0) {
                        CmdInterface.instance().sendSdpAndTokenBack(mobileId, "" + onvifDevice.getDeviceId(), "",
                                "", CameraOption.CONNECT_NOT_OPEN, 0, 0,onvifDevice.isPtzSupport(), new ICallBackHandler() {
                                    @Override
                                    public void handleCallBack(short cmd, byte[] content, int ope) {
                                        //do nothing
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 1.初始化onvifdevice设备信息
     * 2.获取可用的URL
     */
    public void deviceInit(final int mobileId, final OnvifDevice onvifDevice) {
        // Any error in the services lookup goes straight to rediscovery, and that rediscovery
        // keeps mobileId so the phone can be told if the camera is not found.
        OnvifDeviceUtil.getServiceAsyn(onvifDevice, Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(GetServicesResponse.class) {
            @Override
            public void onError(Request request, Exception e) {
                searchAndPlay(mobileId, onvifDevice);
            }

            @Override
            public void onResponse(Object response) {
                if (response instanceof GetServicesResponse) {
                    GetServicesResponse servicesResponse = (GetServicesResponse) response;
                    if (servicesResponse != null) {
                        for (Service service : servicesResponse.getServiceList()) {
                            if ("http://www.onvif.org/ver20/ptz/wsdl".equals(service.getNameSpace())) {
                                options.setPtzUrl(service.getxAddr());
                            }
                            if ("http://www.onvif.org/ver10/events/wsdl".equals(service.getNameSpace())) {
                                options.setEventUrl(service.getxAddr());
                            }
                            // Only the media service continues the chain; the PTZ and events
                            // entries just fill their URLs into options.
                            if ("http://www.onvif.org/ver10/media/wsdl".equals(service.getNameSpace())) {
                                onvifDevice.setMediaUrl(service.getxAddr());
                                options.setMediaUrl(service.getxAddr());
                                // This fresh database lookup, not the field, supplies the serial
                                // number compared in the device-info callback.
                                CameraConfigContent cameraConfigContent = DatabaseOperate.instance().queryCameraConfig(onvifDevice.getDeviceId());
                                OnvifDeviceUtil.getdeviceInfoAsyn(onvifDevice, Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(DeviceInformation.class) {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Logger.d("|IPC| ", "摄像头获取设备信息失败" + e.getMessage());
                                        rtspListener.onEvent(RtspListener.StateEvent.FAIL, RtspClient.this);
                                        // Unlike searchAndPlay, this reply is sent without
                                        // checking mobileId.
                                        CmdInterface.instance().sendSdpAndTokenBack(mobileId, "" + onvifDevice.getDeviceId(),
                                                "", "", CameraOption.CONNECT_FAIL, 0, 0,onvifDevice.isPtzSupport(), new ICallBackHandler() {
                                                    @Override
                                                    public void handleCallBack(short cmd, byte[] content, int ope) {
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        if (response instanceof DeviceInformation) {
                                            DeviceInformation deviceInformation = (DeviceInformation) response;
                                            // A matching serial number moves on to profile
                                            // selection. A mismatch means another device answers
                                            // at this address, so the camera is searched for again
                                            // by uuid.
                                            if (deviceInformation.getSerialNumber().equals(cameraConfigContent.serialNumber)) {
                                                getProfileAndNext(onvifDevice);
                                            } else {
                                                Logger.d("|IPC| ", "摄像头序列号与本地配对失败，重新搜索相应的摄像头");
                                                searchAndPlay(mobileId, onvifDevice);
                                            }
                                        } else if (response instanceof ResponseError) {
                                            ResponseError responseError = (ResponseError) response;
                                            // Only code 400 triggers a new search. Other error
                                            // codes report a failure. This search uses mobileId 0, so
                                            // no phone is notified if the camera is not found.
                                            if (responseError.getCode() == 400) {
                                                Logger.d("|IPC| ", "摄像头连接产生认证错误，重新搜索再连接");
                                                searchAndPlay(onvifDevice);
                                            } else {
                                                rtspListener.onEvent(RtspListener.StateEvent.FAIL, RtspClient.this);
                                                CmdInterface.instance().sendSdpAndTokenBack(mobileId, "" + onvifDevice.getDeviceId(),
                                                        "", "", CameraOption.CONNECT_FAIL, 0, 0,onvifDevice.isPtzSupport(), new ICallBackHandler() {
                                                            @Override
                                                            public void handleCallBack(short cmd, byte[] content, int ope) {
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    public void getProfileAndNext(final OnvifDevice onvifDevice) {
        // Profile selection: the first profile with an encoder configuration sets the baseline.
        // After that, IPC_XXX models keep the widest profile and other models keep the narrowest,
        // and on equal widths the earlier profile wins. For widths 1920, 640 and 1280, IPC_XXX
        // ends at 1920 and other models end at 640.
        OnvifDeviceUtil.getProfilesAsyn(onvifDevice, Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(Profiles.class) {
            @Override
            public void onError(Request request, Exception e) {
                rtspListener.onEvent(RtspListener.StateEvent.FAIL, RtspClient.this);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Object response) {
                if (response instanceof Profiles) {
                    Profiles profiles = (Profiles) response;
                    if (profiles != null) {
                        List<Profile> profileList = profiles.getProfileList();
                        if (profileList != null && profileList.size() > 0) {
                            // A width of 0 means no profile has been chosen yet, so a profile
                            // reporting width 0 would not hold the choice.
                            int width = 0;
                            int high;
                            for (Profile p : profileList) {
                                VideoEncoderConfiguration videoEncoderConfiguration = p.getVideoEncoderConfiguration();
                                if (videoEncoderConfiguration != null) {
                                    Resolution resolution = videoEncoderConfiguration.getResolution();
                                    if (width == 0) {
                                        width = resolution.getWidth();
                                        high = resolution.getHeigh();
                                        options.setProfile(p.getToken());
                                        options.setVideoWidth(width);
                                        options.setVideoHigh(high);

                                    } else if (OnvifDeviceUtil.isIPC_XXXCamera(onvifDevice.getModel())) {//ipc摄像头默认选择最大
                                        if (width < resolution.getWidth()) {
                                            width = resolution.getWidth();
                                            high = resolution.getHeigh();
                                            options.setProfile(p.getToken());
                                            options.setVideoWidth(width);
                                            options.setVideoHigh(high);
                                        }

                                    } else {//其他摄像默认选择最小
                                        if (width > resolution.getWidth()) {
                                            width = resolution.getWidth();
                                            high = resolution.getHeigh();
                                            options.setProfile(p.getToken());
                                            options.setVideoWidth(width);
                                            options.setVideoHigh(high);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs whether or not a profile was chosen above, using whatever profile token
                // options currently holds.
                OnvifDeviceUtil.getStreamUrlAsyn(onvifDevice, options.getProfile(), Objects.requireNonNull(HttpUtil.getInstance()).new ResultCallback(MediaUri.class) {
                    @Override
                    public void onError(Request request, Exception e) {
                        rtspListener.onEvent(RtspListener.StateEvent.FAIL, RtspClient.this);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof MediaUri) {
                            // Matches of CommonUtil.LOCAL_REG in heightProfile are replaced with
                            // the device's current host, and ip and url are updated before saving,
                            // so the stored config follows a camera found at a new address.
                            cameraConfigContent.heightProfile = cameraConfigContent.heightProfile.replaceAll(CommonUtil.LOCAL_REG, onvifDevice.getUrl().getHost());
                            cameraConfigContent.ip=onvifDevice.getUrl().getHost();
                            cameraConfigContent.url=onvifDevice.getUrl().toString();
                            //发生更改重保存数据库
                            DatabaseOperate.instance().updateCameraConfig(cameraConfigContent);
                            MediaUri mediaUri = (MediaUri) response;
                            options.setStreamUrl(mediaUri.getUri());
                            OnvifDeviceUtil.operaRecord(cameraConfigContent.applianceId, 10048);
                            // The config path always asks for UDP, and the profile width and
                            // height are already in options when DESCRIBE is built.
                            doTcpAndUdpConnect(onvifDevice,true);
                        }
                    }
                });
            }
        });
    }

    public void sendTearDown()
    {
        // TEARDOWN is sent first, while the TCP address is still registered. Only then are the
        // heartbeat, UDP sockets, address, listener and server id released.
        if (rtspServerID != 0)
        {
            RtspCmd.doTeardown(this);
            //关闭心跳
            closeCameraHeartBeat();
            //清理udp连接
            closeCameraUdp();
            getCommunicationService().removeAddr(rtspServerID);
            getCommunicationService().getCmdMng().removeConnectListener(this);
            //清理连接id
            RtspManager.getInstance().removeTcpServerId(rtspServerID);
        }
    }

    /*异常关闭连接*/
    void closeCameraTcp()
    {
        // Frees the TCP address and listener, then takes this camera's client out of RtspManager
        // by applianceId. Each of its transfer players whose ICE state is CONNECTED or CONNECTING
        // has its client stopped; players in other states are left as they are.
        communicationService.removeAddr(rtspServerID);
        communicationService.getCmdMng().removeConnectListener(this);
        // With no cameraConfigContent (the ONVIF-device constructor), nothing is removed and no
        // players are stopped.
        RtspClient rtspClient = cameraConfigContent == null ? null : RtspManager.getInstance().removeRtspClient(cameraConfigContent.applianceId);
        if (rtspClient != null)
        {
            List<TransferPlayer> players = rtspClient.getTransferPlayers();
            for (TransferPlayer player : players)
            {
                //清理摄像头，关闭所有连接
                if (player.getIceState() == CameraOption.ConnectState.CONNECTED || player.getIceState() == CameraOption.ConnectState.CONNECTING)
                {
                    if (player.getClient() != null)
                    {
                        player.getClient().stopConnect();
                    }
                }
            }
        }

        //清理连接id
        RtspManager.getInstance().removeTcpServerId(rtspServerID);
    }

    void closeCameraHeartBeat()
    {
        if(rtspHeartBeatThred!=null){
            rtspHeartBeatThred.stopHeartBeat();
        }
    }

    void closeCameraUdp() {
        // Each socket field is set to null after it is closed, so a later call skips sockets that
        // are already closed.
        if (nioBroadcastAudio != null) {
            nioBroadcastAudio.close();
            nioBroadcastAudio = null;
        }
        if (nioBroadcastAudioRtcp != null) {
            nioBroadcastAudioRtcp.close();
            nioBroadcastAudioRtcp = null;
        }
        if (nioBroadcastVideo != null) {
            nioBroadcastVideo.close();
            nioBroadcastVideo = null;
        }
        if (nioBroadcastVideoRtcp != null) {
            nioBroadcastVideoRtcp.close();
            nioBroadcastVideoRtcp = null;
        }
    }

    @Override
    public void connectStatusChange(int serverID, boolean isConnected)
    {
        // The listener is registered on the shared command manager, so events for other server ids
        // are ignored here.
        if(serverID==rtspServerID){
            if(isConnected){
                // Sending DESCRIBE as soon as TCP connects starts the RTSP exchange; RtspCmd
                // builds the request from this client.
                communicationService.sendBytes(rtspServerID, RtspCmd.doDescribe(this).getBytes());
            }else{
                Logger.e("|IPC| ", "摄像头连接异常关闭"+(cameraConfigContent != null ? cameraConfigContent.applianceId : ""));
                // A dropped connection releases the heartbeat, TCP and UDP in turn, and the
                // RtspManager registration is then removed by applianceId.
                closeCameraHeartBeat();
                closeCameraTcp();
                closeCameraUdp();
                if (cameraConfigContent != null) {
                    RtspManager.getInstance().removeRtspClient(cameraConfigContent.applianceId);
                }
            }
        }

    }

    /**
     * Connection failures reported here cause no cleanup or listener event; only a disconnect seen
     * in connectStatusChange does.
     */
    @Override
    public void failedToConnect(int serverID, Exception e)
    {
    }

    //getter

    public List<TransferPlayer> getTransferPlayers() {
        return transferPlayers;
    }

    public RtspOptions getOptions()
    {
        return options;
    }

    public CommunicationService getCommunicationService()
    {
        // Falls back to the singleton for a client that has not yet reached doTcpAndUdpConnect.
        return communicationService==null?CommunicationService.getInstance():communicationService;
    }

    public int getRtspServerID()
    {
        return rtspServerID;
    }

    public String getIp() {
        // Taken from the stored config at construction and not updated when the camera is
        // rediscovered; it is null for the ONVIF-device constructor.
        return ip;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }
}
