/*
 * Shared camera-relay constants: stream names, two of which name the ICE media streams, integer
 * ICE result flags, and the connection state kept for each transfer player.
 */
package LogicLayer.ThirdProtocol;

public class CameraOption {

    public static String STREAM_AUDIO = "audio"; //音频流名字
    public static String STREAM_VIDEO = "video"; //视频流名字
    public static String RTCP_AUDIO = "audio_rtcp"; //音频流rtcp名字
    public static String RTCP_VIDEO = "video_rtcp"; //视频流rtcp名字

    public static Integer CONNECT_SUCCESS = 1; //ice连接成功
    public static Integer CONNECT_FAIL = 0; //ice失败标记
    public static Integer CONNECT_NOT_OPEN = 2; //不触发ice连接，并且关闭反向通道

    public enum ConnectState { //重连状态标记
        START,//连接未开始上传本地ICE候选和收到对端ICE候选后的状态
        CONNECTING, //关闭连接并等待手机重新连接中
        CONNECTED,//连接成功后的正常工作状态
        CANNEL,//连接已取消
    }

}
