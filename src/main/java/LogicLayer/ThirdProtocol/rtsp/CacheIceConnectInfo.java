/*
 * Holds the details cached for one camera-to-mobile connection: identifiers, a token, the remote
 * and camera SDP text, the video size, two capability flags and a connection state. Values arrive
 * through the constructor. Afterwards only the PTZ flag, the Android flag and the state can
 * change, through their setters.
 */
package LogicLayer.ThirdProtocol.rtsp;

import LogicLayer.ThirdProtocol.CameraOption;

public class CacheIceConnectInfo {
    private int cameraId;
    private int mobileId;
    private String token;
    private String remoteSdp;
    private String cameraSdp;
    private int videoWidth;
    private int videoHigth;
    private boolean isPtzSupport;
    private boolean isAndroid;

    /**
     * Each new instance starts in START, and setIceState is the only way it moves.
     */
    private CameraOption.ConnectState iceState = CameraOption.ConnectState.START;

    /**
     * Stores every argument as given with no checks, so null strings or zero sizes are kept; the
     * android argument fills isAndroid.
     */
    public CacheIceConnectInfo(int cameraId, int mobileId, String token, String remoteSdp, String cameraSdp, int videoWidth, int videoHigth, boolean isPtzSupport, boolean android) {
        this.cameraId = cameraId;
        this.mobileId = mobileId;
        this.token = token;
        this.remoteSdp = remoteSdp;
        this.cameraSdp = cameraSdp;
        this.videoWidth = videoWidth;
        this.videoHigth = videoHigth;
        this.isPtzSupport = isPtzSupport;
        isAndroid = android;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getMobileId() {
        return mobileId;
    }

    public String getToken() {
        return token;
    }

    public String getRemoteSdp() {
        return remoteSdp;
    }

    public String getCameraSdp() {
        return cameraSdp;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHigth() {
        return videoHigth;
    }

    public boolean isPtzSupport() {
        return isPtzSupport;
    }

    public void setPtzSupport(boolean ptzSupport) {
        isPtzSupport = ptzSupport;
    }

    public CameraOption.ConnectState getIceState() {
        return iceState;
    }

    public void setIceState(CameraOption.ConnectState iceState) {
        this.iceState = iceState;
    }

    public boolean isAndroid() {
        return isAndroid;
    }

    public void setAndroid(boolean android) {
        isAndroid = android;
    }
}
