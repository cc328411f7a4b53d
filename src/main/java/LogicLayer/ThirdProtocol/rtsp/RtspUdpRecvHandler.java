/*
 * Relays the UDP packets of one camera stream to the players attached to the RTSP client. Packets
 * on the RTCP stream names are dropped. Video goes unchanged to iOS-side players, and Android-side
 * players get a copy with a 2-byte sequence number appended; a packet longer than 1024 bytes is
 * split into two datagrams for them. Audio goes unchanged to every player. Each datagram is handed
 * to sendData, which picks the players by platform flag.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.IRecvHandler;

import LogicLayer.ThirdProtocol.CameraOption;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.List;

public class RtspUdpRecvHandler implements IRecvHandler {
    /**
     * This counter is shared by both Android paths and is raised before each use. Before the first
     * increment for a packet, it is set back to 0 once it has reached 32000.
     */
    short sequenceNum = 0;


    private RtspClient rtspClient;
    private String streamName;

    public RtspUdpRecvHandler(RtspClient rtsp,String stream){
        rtspClient = rtsp;
        streamName = stream;
    }


    @Override
    public void handleRecvMsg(int nServerID, byte[] recData, int recLen) {
      // Packets for the RTCP stream names are ignored.
      if(!CameraOption.RTCP_VIDEO.equals(streamName)&&!CameraOption.RTCP_AUDIO.equals(streamName)){
            if (streamName.equals(CameraOption.STREAM_VIDEO)) {
                if(rtspClient.hasIOS){
                    DatagramPacket dp = new DatagramPacket(recData, recLen);
                    sendData(nServerID, false, dp);
                }
                if(rtspClient.hasAndroid){
                    // 序列号追加在数据末尾，缓冲区不足时扩容
                    if (recData.length < recLen + 2) {
                        recData = Arrays.copyOf(recData, recLen + 2);
                    }
                    // For a packet larger than 1024 bytes, the first datagram holds 1020 payload
                    // bytes, a 2-byte remainder length and a sequence number. For example, with
                    // recLen 1500 the length field is 480, and the second datagram starts at
                    // offset 1020 and holds 480+2=482 bytes: the rest of the payload plus the next
                    // sequence number.
                    if (recLen>1024) {
                        short tData = (short) (recLen-1020);
                        byte[] byTData = BytesUtil.getBytes(tData);

                        //序列号达到32000后归零
                        if(sequenceNum >= 32000){
                            sequenceNum = 0;
                        }

                        byte[] indexData = BytesUtil.getBytes(++sequenceNum);
                        byte[] temp = new byte[4];
                        // 缓存被覆盖的数据
                        System.arraycopy(recData, 1020, temp, 0, 4);
                        System.arraycopy(byTData, 0, recData, 1020, 2);

                        System.arraycopy(indexData, 0, recData, 1022, 2);
                        DatagramPacket dp = new DatagramPacket(recData, 0, 1024);
                        sendData(nServerID, true, dp);

                        //发送第一包后复原前一包，将序列号加到下一包
                        System.arraycopy(temp, 0, recData, 1020, 4);
                        System.arraycopy(BytesUtil.getBytes(++sequenceNum), 0, recData, recLen, 2);
                        DatagramPacket dp1 = new DatagramPacket(recData, 1020, recLen - 1020 + 2);
                        sendData(nServerID, true, dp1);
                    } else{
                        // Short packets go as one datagram of recLen+2 bytes, ending in the
                        // sequence number.
                        byte[] indexData=BytesUtil.getBytes(++sequenceNum);
                        System.arraycopy(indexData, 0, recData, recLen, 2);
                        DatagramPacket dp = new DatagramPacket(recData, 0, recLen+2);
                        sendData(nServerID, true, dp);
                    }
                }
            }else if(streamName.equals(CameraOption.STREAM_AUDIO)){
                DatagramPacket dp = new DatagramPacket(recData, recLen);
                sendData(nServerID, false, dp);
            }
        }

    }

    /**
     * Sends a video datagram only to players whose isAndroid equals the flag; for any other stream
     * it goes to every player. The method is synchronized on this handler.
     */
    private synchronized void sendData(int nServerID,boolean isAndroid, DatagramPacket dp) {
        List<TransferPlayer> iPlayers = rtspClient.getTransferPlayers();
        if(iPlayers==null){
            return;
        }
        for(TransferPlayer transferPlayer:iPlayers){
            if(CameraOption.STREAM_VIDEO.equals(streamName)){//视频兼容两个视频
                // Taken together, the two branches mean that transferPlayer.isAndroid() equals
                // isAndroid.
                if(transferPlayer.isAndroid()&&isAndroid==transferPlayer.isAndroid()){
                    transferPlayer.handleData(nServerID,streamName,dp);
                }else if(!transferPlayer.isAndroid()&&isAndroid==transferPlayer.isAndroid()){
                    transferPlayer.handleData(nServerID,streamName,dp);
                }
            }else{
                transferPlayer.handleData(nServerID,streamName,dp);
            }
        }
    }

    @Override
    public void clearRecvMsg(int nServerID) {

    }

    @Override
    public ICommand getHeartBeatCmd(long curTime, int serverID, ICallBackHandler cbHandler) {
        // This handler provides no heartbeat command.
        return null;
    }
}
