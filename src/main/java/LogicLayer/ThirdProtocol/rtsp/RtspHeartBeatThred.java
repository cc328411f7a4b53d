/*
 * Runs a keep-alive loop for one RtspClient, sending GET_PARAMETER every 10 seconds while started.
 * Before each send it compares the options' seq with lastSeq, and a mismatch is reported as a
 * disconnect through connectStatusChange.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.log.Logger;

/**
 *  RTSP协议客户端心跳检测
 */

public class RtspHeartBeatThred extends Thread {
    private static long HEART_BEAT_TIME = 10*1000;
    volatile boolean m_bStart = false;
    RtspClient rtspClient;

    RtspHeartBeatThred(RtspClient rtspClient) {
        this.rtspClient = rtspClient;
    }

    public void startHeartBeat() {
        // A Thread can be started only once, so after the first start, startHeartBeat does
        // nothing.
        if (!m_bStart && this.getState() == Thread.State.NEW) {
            m_bStart = true;
            this.start();
        }
    }

    public void stopHeartBeat() {
        // The loop ends at its next check, which may come up to one sleep period later.
        m_bStart = false;
    }

    @Override
    public void run() {
        while (m_bStart) {
            if (rtspClient.getOptions().getSeq() != rtspClient.getOptions().getLastSeq()){
                Logger.e("摄像头心跳检测失败:"+rtspClient.getOptions().getCameraId());
                //将当前的连接状态设置为断开
                rtspClient.connectStatusChange( rtspClient.getRtspServerID(),false );
                // continue skips the sleep and rechecks at once.
                continue;
            }
            RtspCmd.doGetParameter( rtspClient );  //发送心跳包
            try {
                Thread.sleep( HEART_BEAT_TIME );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
