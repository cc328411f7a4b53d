/*
 * Forwards relayed RTP datagrams to one mobile peer over its ICE connection. Packets are sent only
 * while iceState is CONNECTED. The video and audio sockets and the remote peer addresses are
 * fetched from the IceClient and cached on first use. Each packet is then readdressed and sent on
 * the socket that matches its stream name. Two players are equal when their mobileId matches.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.CameraOption;
import LogicLayer.ThirdProtocol.ice.IceClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

public class TransferPlayer extends AbstractPlayer {
    private IceClient client;
    private CameraOption.ConnectState iceState;
    /**
     * Set at construction; RtspUdpRecvHandler reads it to choose between the raw video format and
     * the sequence-numbered one.
     */
    private boolean isAndroid=false;
    /**
     * These sockets and addresses are filled lazily and are not refreshed when setClient later
     * replaces the client.
     */
    DatagramSocket socketVideo=null;
    DatagramSocket socketAudio=null;
    SocketAddress socketAddressVideo=null;
    SocketAddress socketAddressAudio=null;
    private int mobileId;

    public TransferPlayer(int mobileId, boolean isAndroid) {
        this.mobileId=mobileId;
        this.isAndroid=isAndroid;
    }

    public boolean isAndroid() {
        return isAndroid;
    }

    public CameraOption.ConnectState getIceState() {
        return iceState;
    }

    public void setIceState(CameraOption.ConnectState iceState) {
        this.iceState = iceState;
    }
    public void setClient(IceClient client)
    {
        this.client=client;
    }
    public IceClient getClient()
    {
       return this.client;
    }
    public int getMobileId() {
        return mobileId;
    }

    @Override
    void handleData(int serverId, String streamName, DatagramPacket dp) {
        // Packets that arrive while ICE is not connected are dropped, not queued.
        if (iceState == CameraOption.ConnectState.CONNECTED) {
            try {
                // Each cache is fetched again on every call for as long as it stays null.
                if(socketVideo==null){
                    socketVideo=client.getDatagramSocket(CameraOption.STREAM_VIDEO);
                    socketAddressVideo = client.getRemotePeerSocketAddress(CameraOption.STREAM_VIDEO);
                    Logger.d(streamName+"转发视频流到:"+socketAddressVideo);
                }
                if(socketAudio==null){
                    socketAudio=client.getDatagramSocket(CameraOption.STREAM_AUDIO);
                    socketAddressAudio = client.getRemotePeerSocketAddress(CameraOption.STREAM_AUDIO);
                    Logger.d(streamName+"转发视频流到:"+socketAddressAudio);
                }
                if (streamName.equals(CameraOption.STREAM_VIDEO)&&(socketVideo!=null)) {
                    // The shared packet object is readdressed before each send, so every player
                    // points it at its own peer just before sending.
                    dp.setSocketAddress(socketAddressVideo);
                    socketVideo.send(dp);
                }else if(streamName.equals(CameraOption.STREAM_AUDIO)&&(socketAudio!=null)){
                    dp.setSocketAddress(socketAddressAudio);
                    socketAudio.send(dp);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TransferPlayer))
            return false;
        TransferPlayer that = (TransferPlayer )obj;
        if (this.mobileId != that.mobileId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.mobileId;
    }

    @Override
    public String toString() {
        return "TransferPlayer{" + "mobileId=" + this.mobileId + "iceState="+iceState+ "}";
    }
}
