/*
 * Reads the text RTSP replies sent by the camera and moves the session handshake forward one step
 * per reply. A 200 OK carrying an SDP body (the DESCRIBE reply) records the video and audio
 * control URLs and sends the video SETUP. A 200 OK with a Transport header (a SETUP reply) stores
 * the session id and then either sets up audio or sends PLAY. A 200 OK with RTP-Info or AVP-Info
 * (the PLAY reply) starts the heartbeat and reports success. The field sysStatus carries state
 * between calls and tells which SETUP a Transport reply answers. A 401 resends DESCRIBE with
 * credentials until a retry count runs out, and 400 and 500 replies each have their own handling.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.CommunicationService;
import Communication.log.Logger;

import LogicLayer.ThirdProtocol.CameraOption;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class RtspRecvHandler implements Ihandle{
    /**状态，视频 音频**/
    public Status sysStatus = Status.describe;
    private RtspClient rtspClient;
    public RtspRecvHandler(RtspClient cl){
        rtspClient=cl;
    }
    /**
     * Of these values, only describe, setupVideo, setupAudio, play and teardown are assigned in
     * this handler.
     */
    public enum Status {
        init, options, describe, setupVideo, setupAudio, play, pause, teardown
    }

    @Override
    public void handle(int nServerID, byte[] recvMsg, int rcvSize) {
        String message = null;
        try {
            // Only the first rcvSize bytes are decoded, so bytes in the buffer past the received
            // length are ignored.
            message = new String(recvMsg, 0, rcvSize, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.d("|IPC| ", message);
        //describe 回应
        //得到sdp描述并解析
        if (message.startsWith("RTSP/1.0 200 OK")) {
            // The lowercased copy lets the CSeq and Content-Length lookups match whatever case the
            // camera uses.
            String lowerContent = message.toLowerCase();
            // 得到cseq值，包括describe  setup play返回的200 ok
            int seq = Integer.valueOf(StringUtils.substring(lowerContent, lowerContent.indexOf("cseq") + 5, lowerContent.indexOf("\r\n", lowerContent.indexOf("cseq"))).trim());
            rtspClient.getOptions().setLastSeq(seq);
            //content length
            if (lowerContent.indexOf("content-length") != -1 && lowerContent.indexOf("m=video") != -1) {
                // Splitting on two or more consecutive CRLFs separates the header block from the
                // body, and element 1 is the SDP that follows the first blank line.
                String content = message.split("(\r\n){2,}")[1];
                // The body is stored before the "?" characters are removed.
                rtspClient.getOptions().setCameraSdp(content);
                content = StringUtils.replace(content, "?", "");//去掉sdp数据中的“？”
                // The separators form a character set, so the split breaks on any \r or \n and
                // drops empty tokens, leaving lines without line endings.
                String[] sdpInfo = StringUtils.split(content, "\r\n");
                // For each m= line, the scan goes forward to the first following a=control: line
                // and takes that line as the control URL of the track.
                for (int m = 0; m < sdpInfo.length; m++) {//解析sdp，获取视频trackinfo
                    int n = m;
                    if (sdpInfo[m].startsWith("m=video")) {
                        n = m;
                        while (n < sdpInfo.length) {
                            if (sdpInfo[n].startsWith("a=control:")) {
                                //有些摄像头不返回aggregated（汇总）的control url
                                if (sdpInfo[n].indexOf("rtsp:") == -1) {
                                    String trackInfo = rtspClient.getOptions().getStreamUrl()+"/"+sdpInfo[n].replace("a=control:", "").replace("\n", "");
                                    rtspClient.getOptions().setTrackInfoVideo(trackInfo);
                                }
                                else {
                                    rtspClient.getOptions().setTrackInfoVideo( sdpInfo[n].replace("a=control:", "").replace("\n", ""));
                                    System.out.println("video:" + sdpInfo[n].replace("a=control:", "").replace("\n", ""));
                                }
                                // Moving m to the control line makes the outer loop go on after
                                // the video section and skip the lines already scanned.
                                m=n;
                                break;
                            } else {
                                n++;
                            }
                        }
                    }
                    if (sdpInfo[m].startsWith("m=audio")) {
                        n = m;
                        while (n < sdpInfo.length) {
                            if (sdpInfo[n].startsWith("a=control:")) {
                                //有些摄像头不返回aggregated（汇总）的control url
                                if (sdpInfo[n].indexOf("rtsp:") == -1) {
                                    String trackInfo = rtspClient.getOptions().getStreamUrl()+"/"+sdpInfo[n].replace("a=control:", "").replace("\n", "");
                                    rtspClient.getOptions().setTrackInfoAudio(trackInfo);
                                    // This relative-audio path leaves m unchanged, so the outer
                                    // loop goes on from the line after m=audio.
                                    break;
                                } else {
                                    rtspClient.getOptions().setTrackInfoAudio(sdpInfo[n].replace("a=control:", "").replace("\n", ""));
                                    System.out.println("audio:" + sdpInfo[n].replace("a=control:", "").replace("\n", ""));
                                    m=n;
                                    break;
                                }
                            } else {
                                n++;
                            } 
                        }
                    }
                }
                // A successful DESCRIBE reply is reported as PASSWORD_SUCCESS before the video
                // SETUP is sent.
                rtspClient.rtspListener.onEvent(RtspListener.StateEvent.PASSWORD_SUCCESS,rtspClient);
                //setup请求
                RtspCmd.doSetup(rtspClient, CameraOption.STREAM_VIDEO);
                // Resetting to describe makes sure the next Transport reply is handled as the
                // video SETUP reply.
                sysStatus = Status.describe;
                //setup200ok 回应
            } else if (message.indexOf("Transport:") != -1) {
                // In describe state the reply answers the video SETUP; in any other state it is
                // taken as the audio SETUP reply, and PLAY is sent.
                if (sysStatus == Status.describe) {
                    //描述视频流
                    String sessionid = message.substring(message.indexOf("Session:") + 8, message.indexOf("\r\n", message.indexOf("Session:") + 8));
                    sessionid = sessionid.split(";")[0];
                    rtspClient.getOptions().setSessionid(sessionid);
                    sysStatus = Status.setupVideo;
                    //没有音频则直接play，否则发送音频setup请求
                    if(rtspClient.getOptions().getTrackInfoAudio()==null){
                        sysStatus = Status.setupAudio;
                        RtspCmd.doPlay(rtspClient);
                    }else{
                        RtspCmd.doSetup(rtspClient, CameraOption.STREAM_AUDIO);
                    }
                } else {
                    //描述音频流
                    sysStatus = Status.setupAudio;
                    //发送play请求命令
                    RtspCmd.doPlay(rtspClient);
                }
                //play返回200 ok
            } else if(message.indexOf("RTP-Info") != -1||message.indexOf("AVP-Info") != -1){
                // The PLAY reply is recognised by its RTP-Info or AVP-Info header.
                Logger.d("|IPC| ", "recive paly:" + message.replaceAll("\\r\\n",""));
                //开启HearBeat
                rtspClient.rtspHeartBeatThred.startHeartBeat();
                sysStatus = Status.play;
                rtspClient.rtspListener.onEvent(RtspListener.StateEvent.SUCCESS, rtspClient);
            } else {
                // A 200 OK that matches none of the branches above counts as the PLAY reply while
                // a SETUP has completed, which covers PLAY replies that have no RTP-Info.
                if (sysStatus == Status.setupVideo || sysStatus == Status.setupAudio) {
                    //只处理play请求回应
                    Logger.d("|IPC| ", "recive paly:" + message.replaceAll("\\r\\n",""));
                    //开启HearBeat
                    rtspClient.rtspHeartBeatThred.startHeartBeat();
                    sysStatus = Status.play;
                    rtspClient.rtspListener.onEvent(RtspListener.StateEvent.SUCCESS, rtspClient);
                }
                // Every other 200 OK refreshes this server's heartbeat entry and leaves the status
                // at teardown, even right after the play report above.
                CommunicationService.getInstance().getCmdMng().getHeartBeatServer().update(rtspClient.getRtspServerID());
                sysStatus = Status.teardown;
            }
        }
        else if (message.startsWith("RTSP/1.0 500")) {
            //音频流500  故略过不处理后续
            if (sysStatus == Status.setupVideo) {
                // A 500 while in setupVideo means the audio SETUP was refused after the video
                // SETUP succeeded, so playback goes on with video only; a 500 in any other state
                // is ignored.
                Logger.i("|IPC| ", "音频500, 跳过继续播放");
                sysStatus = Status.setupAudio;
                RtspCmd.doPlay(rtspClient);
            }
        }else if (message.startsWith("RTSP/1.0 401")) {
            String lowercaseMsg = "";
            // The nonce is optional and stays empty when it is missing; +7 skips `nonce="`, so
            // nonce="abc" yields abc.
            if (message.indexOf("nonce=") != -1) {
                lowercaseMsg = message.substring(message.indexOf("nonce=") + 7, message.indexOf("\"", message.indexOf("nonce=") + 7));
            }
            // The realm is read the same way, by skipping `realm="` up to the closing quote.
            String realm = message.substring(message.indexOf("realm=") + 7, message.indexOf("\"", message.indexOf("realm=") + 7));
            rtspClient.getOptions().setRealm(realm);
            int connect_times = rtspClient.getOptions().getConnectTimes();
            // Each 401 raises the count while it is at most 3 and resends DESCRIBE; after that,
            // the count is reset, failure is reported and the client is removed and torn down.
            if (connect_times > 3) {
                rtspClient.getOptions().setConnectTimes(0);
                Logger.d("|IPC| ", "三次验证失败，（用户名/密码错误）");
                rtspClient.rtspListener.onEvent(RtspListener.StateEvent.PASSWORD_FAIL,rtspClient);
                RtspManager.getInstance().removeRtspClient(rtspClient.getOptions().getCameraId()).sendTearDown();
            } else {
                rtspClient.getOptions().setConnectTimes(connect_times + 1);
                // The scheme is chosen from the whole reply: "basic" anywhere, in any case,
                // selects Basic, and otherwise Digest is used.
                if (message.toLowerCase().indexOf("basic") != -1) {
                    RtspCmd.doDescribe(rtspClient, lowercaseMsg, "Basic");
                } else {
                    RtspCmd.doDescribe(rtspClient, lowercaseMsg, "Digest");
                }
            }
        } else if (message.startsWith("RTSP/1.0 400")) {
            // Only the IPC_XXX camera type treats a 400 as a wrong password; other cameras report
            // a general FAIL.
            if (RtspOptions.CAMERA_TYPE.IPC_XXX == rtspClient.getOptions().getCameraType()) {
                Logger.d("|IPC| ", String.format("cameraId %d ipc_xxx密码错误", rtspClient.getOptions().getCameraId()));
                rtspClient.rtspListener.onEvent(RtspListener.StateEvent.PASSWORD_FAIL,rtspClient);
            } else {
                //通用摄像头走rtsp，校验不正常才报“连接参数错误”
                Logger.d("|IPC| ", String.format("cameraId %d 通用摄像头连接参数错误", rtspClient.getOptions().getCameraId()));
                rtspClient.rtspListener.onEvent(RtspListener.StateEvent.FAIL,rtspClient);
            }
        }
    }
}
