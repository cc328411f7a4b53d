/*
 * Declares the callbacks a video-call layer delivers to one implementer: call requests and their
 * accept, reject, cancel and close outcomes, received media data and frames, network quality and
 * loss reports, terminal switching, and audio or video pause and resume. Every method is abstract,
 * so an implementing class must define all of them. getAPAndGateWayIP is the only method that
 * returns a value, an int; every other method returns void.
 */
package com.tencent.av.core;

/**
 * Only the abstract modifier is implied for these methods, so writing it on some declarations and
 * not others changes nothing for implementers.
 */
public interface IVideoEventListener {

    /*
     * 请求语音视频的回调 cmd 命令号 Account 接受方的号码 Url 网址 IsC2CInit 是否C2C呼叫过来的信息
     */
    //从网络上发过来的视频请求
    public void onRequestVideo(int cmd, String Account, String termStr, byte[] hashByte,
                               boolean IsC2CInit, String Url,int fromType);

    //收到门禁呼叫的信息
    public abstract void onMediaCameraNotify(byte[] cmd, long mcuIp);

    //收到其他号码的呼入请求时回调 vsAccount本地号码
    public void onChannelReady(String vsAccount);

    //本机接受操作处理完成的回调
    public void onAcceptedVideo(String acceptAccount);

    //本机主动请求到达对方号码的回调
    public void onInviteReached(String vsAccount, int timeOut, long mcuIp, byte[] requestMsg);

    //取消主动请求视频聊天回调
    public void onCancelRequest(String cancelAccount);

    //别处取消请求 //请求双方都会收到
    public void onRejectVideo(String rejectAccount);

    //别处的取消的回应
    public void onAnotherIsRing(String anotherIsRingAccount, boolean bLeft);

    //别处接受视频的回应
    public void onAnotherHaveAccept(String anotherAccount);

    //别处拒绝视频的回应 只有请求对方会收到
    public void onAnotherHaveReject(String anotherAccount);

    //关闭视频 //视频启动后的关闭过程
    public void onCloseVideo(String closeAccount, int status, long mcuIP);

    //接收数据
    public void onRecvVideoData(String videoAccount, byte[] channelIndex, int videoFmt, int dataLen,
                                int height, int width);

    //非app类型请求，不支持
    public void onApptypeNotSuit(String ApptypeNotSuitAccount);

    //老版本请求，不支持
    public void onOldRequestNotSupportSharp(String OldRequestNotSupportSharpAccount);

    /**
     * Takes only the peer account string, so any further detail of the switch must come from a
     * separate callback.
     */
    public abstract void onPeerSwitchTerninal(String account);

    public abstract void onConfigSysDealDone(String account);

    /**
     * Carries the peer account plus an int cause code whose values this interface does not define.
     */
    public abstract void onPeerSwitchTerminalFail(String account, int nNaturalCause);

    //用户数据回传
    public abstract void receiverTransferMsg(String uin, int encodeFlag, byte[] data);

    //监听外网图像丢失，丢包，回复状况；
    public abstract void onNetLevel_S2C(String strAccount, int netLevel);

    /**
     * Reports gateway type, downlink and uplink packet loss rates and round-trip time as plain
     * ints; no unit or range is fixed here.
     */
    public abstract void onNotifyVideoQos(int gwType, int downPacketLossRate, int upPacketLossRate, int rtt);

    /**
     * Passes an opaque byte payload together with a long request id; the payload layout is not
     * defined by this interface.
     */
    public abstract void onNetworkMonitorInfo(String account, byte[] info, long reqid);

    /**
     * Has the same account, payload and request-id shape as onNetworkMonitorInfo.
     */
    public abstract void onNetworkInfo_S2C(String account, byte[] info, long reqid);

    public abstract void onNetworkDisconnect(String account);

    /**
     * The final modifier on an interface parameter does not bind implementers, who may declare it
     * without final.
     */
    public abstract void onSelfNetLevel(final int netLevel);

    //终端切换
    public abstract void onOtherTerminalChatingStatus(String account, long identifier, int onLine);

    /**
     * Supplies an int level, not a byte payload like the other network reports.
     */
    public abstract void onSyncOtherTerminalChatStatus(String account, int netlevel);

    public abstract void onSwitchTerminalSuccess(String account, int closeOtherTermial);

    /**
     * The event is an int id and its data a String, both left uninterpreted here.
     */
    public abstract void onAVShiftEvent(int eventid, String data);

    /**
     * The frame index arrives as a byte array with a separate received length.
     */
    public abstract void onReceiveVideoFrame(byte[] idx, int recvLen);

    public abstract void onDetectAudioDataIssue(int issue);

    public abstract void onNeedShowPeerVideo();

    /**
     * Reports an int status for the transfer identified by the long request id.
     */
    public abstract void dataTransfered(int status, long reqId);//AVTransfer

    public abstract void onNotRecvAudioData(boolean bNotRecv);

    /**
     * Receives a single count of decoded frames; the window length appears only in the method
     * name.
     */
    public abstract void onFrameCountInLast3Second(int decodeFrameCount);

    public abstract void onChangePreviewSize(int width, int height);

    /**
     * Combines a boolean flag with a String payload.
     */
    public abstract void onRecvFirstAudioData(boolean bostype, String jsInfo);

    //switch group
    public void onSwitchGroup(String account, byte[] data, long reqid);

    /**
     * This pause callback and the matching resume callback each receive only the account string.
     */
    public void onPauseAudio(String account);

    public void onResumeAudio(String account);

    public void onPauseVideo(String arg0);

    public void onResumeVideo(String arg0);

    /**
     * Receives a single String; no message body or target is passed separately.
     */
    public void onSendC2CMsg(String arg0);

    //获取ap服务器ip,gateway服务器的ip 返回int
    public abstract int getAPAndGateWayIP();

}
