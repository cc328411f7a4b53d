/*
 * Holds one camera's RTSP session state as plain fields with accessors. Credentials and camera id
 * are fixed at construction. The rest covers media, stream, event and PTZ URLs, track info,
 * session id, camera SDP, sequence numbers, video size and authentication challenge data (nonce,
 * realm, auth type). RtspManager reads the camera SDP, video size and PTZ URL when answering a
 * mobile.
 */
package LogicLayer.ThirdProtocol.rtsp;

public class RtspOptions {

    /**
     * Camera flavour: set only by the four-argument constructor, COMMOM otherwise, with no setter.
     */
    enum CAMERA_TYPE {
        COMMOM,//通用摄像头
        IPC_XXX
    }

    /**
     * Status-line prefixes of RTSP replies: 200 OK, plus codes 401, 500 and 400 under the names
     * given.
     */
    public static final String RTSP_OK = "RTSP/1.0 200 OK";
    public static final String RTSP_COMMON_AUTH_ERROR = "RTSP/1.0 401";
    public static final String RTSP_AUDIO_ERROR = "RTSP/1.0 500";
    public static final String RTSP_IPC_XXX_AUTH_ERROR = "RTSP/1.0 400";
    /**
     * The leading space lets it follow a request URI directly to end an RTSP request line, as in
     * "DESCRIBE <uri> RTSP/1.0".
     */
    public static final String VERSION = " RTSP/1.0";
    /**
     * Username and password have getters only, so they stay as given to the constructor.
     */
    private String username, password, profile, ptzUrl, mediaUrl, streamUrl, eventUrl;
    private int cameraId;
    private String trackInfoVideo;
    private String trackInfoAudio;
    /**
     * Empty rather than null until a session id is stored.
     */
    private String sessionid = "";
    private String cameraSdp;
    private int lastSeq;
    /**
     * RtspManager sends both values to the mobile together with the camera SDP.
     */
    private int videoWidth, videoHigh;
    private CAMERA_TYPE cameraType = CAMERA_TYPE.COMMOM;
    private String nonce;
    private String authType;
    private int connectTimes;
    private boolean isAndroid;

    public boolean isAndroid() {
        return isAndroid;
    }

    public void setAndroid(boolean android) {
        isAndroid = android;
    }

    public int getConnectTimes() {
        return connectTimes;
    }

    public void setConnectTimes(int connectTimes) {
        this.connectTimes = connectTimes;
    }

    private String realm;

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    /**
     * The sequence counter starts at 2, not 1; getSeq and setSeq read and store it without
     * stepping it.
     */
    private int seq = 2;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * The camera type stays COMMOM with this constructor.
     */
    public RtspOptions(String username, String password, int cameraId) {
        this.username = username;
        this.password = password;
        this.cameraId = cameraId;
    }

    public RtspOptions(String username, String password, int cameraId, CAMERA_TYPE type) {
        this(username, password, cameraId);
        this.cameraType = type;
    }

    public String getTrackInfoVideo() {
        return trackInfoVideo;
    }

    public void setTrackInfoVideo(String trackInfoVideo) {
        this.trackInfoVideo = trackInfoVideo;
    }

    public String getTrackInfoAudio() {
        return trackInfoAudio;
    }

    public void setTrackInfoAudio(String trackInfoAudio) {
        this.trackInfoAudio = trackInfoAudio;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getCameraSdp() {
        return cameraSdp;
    }

    public void setCameraSdp(String cameraSdp) {
        this.cameraSdp = cameraSdp;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPtzUrl() {
        return ptzUrl;
    }

    public void setPtzUrl(String ptzUrl) {
        this.ptzUrl = ptzUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getLastSeq() {
        return lastSeq;
    }

    public void setLastSeq(int lastSeq) {
        this.lastSeq = lastSeq;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHigh() {
        return videoHigh;
    }

    public void setVideoHigh(int videoHigh) {
        this.videoHigh = videoHigh;
    }

    public CAMERA_TYPE getCameraType() {
        return cameraType;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
