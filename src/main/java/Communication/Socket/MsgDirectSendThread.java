/*
 * Queues outgoing byte messages and sends each on a fresh TCP connection to that entry's server
 * address. After writing, it reads framed replies until the peer closes, a read times out, or a
 * frame fails the header checks. Each complete reply frame goes to the receive handler, tagged
 * with the entry's server ID. Start must be called before run processes anything. Stop pauses
 * processing and discards queued entries, but the thread stays alive and a later Start resumes it.
 */
package Communication.Socket;

import Communication.Common.AddrInfo;
import Communication.JsonProtocol.Header;
import Communication.communit.IRecvHandler;
import Communication.log.Logger;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class MsgDirectSendThread extends Thread{

    /**
     * The queue is unbounded in practice, so put only blocks once Integer.MAX_VALUE entries are
     * waiting.
     */
    private LinkedBlockingQueue<SendInfo> m_queue  = new LinkedBlockingQueue<SendInfo>();
    /**
     * Volatile so the run loop sees Start and Stop calls made from other threads.
     */
    volatile boolean m_bStart = false;
	IRecvHandler m_recvHandler ;

    public MsgDirectSendThread(IRecvHandler recvHandler) {

        setName("MsgDirectSendThread");
		m_recvHandler = recvHandler;
	}

    public void Start() {
        State state = getState();
        // The NEW check means a Start after Stop only sets the flag again, because calling start()
        // twice on a Thread throws IllegalThreadStateException.
        if( !m_bStart && state == State.NEW )
        {
            start();
        }
        Logger.fi("|SOCKET| ", "start Direct Send thread thread:" + getName() + "threadId:" + getId() );
        m_bStart = true;
    }

    public void Stop() {

        m_bStart = false;
        // Only entries still queued are dropped; an entry run has already taken is still sent
        // after the next Start.
        m_queue.clear();
        Logger.fi("|SOCKET| ", "stop Direct Send thread thread:" + getName() + "threadId:" + getId() );
    }

    public void setRecvHandler(IRecvHandler recvHandler) {
		m_recvHandler = recvHandler;
    }

    /**
     * waitTime is in seconds (run multiplies it by 1000); if put is interrupted the message is
     * dropped after printing the trace.
     */
    public void addSendInfo(AddrInfo addr, byte[] msg, int waitTime) {

        SendInfo sendInfo = new SendInfo(addr, msg, waitTime);

        try {
            m_queue.put(sendInfo);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        while (true) {
            try {
                // Polls the flag every 100 ms so nothing is taken from the queue while stopped.
                while ( !m_bStart ) {

                    Thread.sleep(100);
                }

                SendInfo sendInfo = m_queue.take();
                // A message taken while stopped waits until Start.
                while ( !m_bStart ) {

                    Thread.sleep(100);
                }
                if ( sendInfo == null ) {

                    Thread.sleep(100);//to avoid CPU charge
                    continue;
                }

                if ( sendInfo.addr == null || sendInfo.msg == null ) {

                    Thread.sleep(100);//to avoid CPU charge
                    continue;
                }
                // A connect failure throws to the outer catch, so that message is dropped and the
                // loop moves on to the next entry.
                Socket sock = new Socket( sendInfo.addr.getServerIP(), sendInfo.addr.getServerPort());
                try {
                // For example, waitTime 5 gives a 5000 ms read timeout; 0 means reads wait
                // indefinitely.
                sock.setSoTimeout(sendInfo.waitTime * 1000);
                OutputStream outStream = sock.getOutputStream();
                outStream.write(sendInfo.msg);
                outStream.flush();

                // One reply frame must fit in these 2048 bytes; a larger one ends reading at the
                // length check below.
                byte[] buffer = new byte[2048];
                int pos = 0;
                boolean bHasRest = false;
                while (true) {
                    if (!bHasRest) {
                    int nRcvSize = sock.getInputStream().read(buffer, pos, buffer.length - pos);

                    // -1 means the peer closed the connection, which ends the reply phase for this
                    // message.
                    if (nRcvSize <= 0)
                        break;

                    pos += nRcvSize;
                    }
                    bHasRest = false;

                    //小于头部长度就继续读取
                    if (pos < Header.HEADER_LENGTH)
                    {
                        continue;
                    }

                    //检测到不是消息就立即返回
                    if (!Header.isHead(buffer, 0))
                    {
                        break;
                    }

                    Header head = new Header(buffer, 0);
                    // The full frame is the header plus its body, e.g. msgLen 100 gives
                    // HEADER_LENGTH + 100 bytes.
                    int nMsgLength = Header.HEADER_LENGTH + head.msgLen;
                    // A negative length or a frame bigger than the buffer could never complete, so
                    // reading stops.
                    if (head.msgLen < 0 || nMsgLength > buffer.length)
                    {
                        break;
                    }
                    if(nMsgLength > pos)
                    {
                        continue;
                    }

                    if(null != m_recvHandler)
                    {
                        // The handler gets the shared buffer itself, and its contents are shifted
                        // right after the call returns.
                        m_recvHandler.handleRecvMsg(sendInfo.addr.m_nServerID, buffer, nMsgLength);
                    }
                    // Move the bytes after this frame to the front and parse them before reading.
                    pos -= nMsgLength;
                    // For example, pos 300 with a 120-byte frame leaves pos 180, and bytes
                    // 120..299 move to 0..179.
                    System.arraycopy(buffer, nMsgLength, buffer, 0, pos);
                    bHasRest = pos > 0;
                }
                } finally {
                sock.close();
                }
                Thread.sleep(100);//to avoid CPU charge
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class that holds the target address, the raw bytes and the timeout in seconds for one
     * queued send.
     */
    public class SendInfo {
        public SendInfo(AddrInfo addr, byte[] msg, int waitTime) {
            this.addr     = addr;
            this.msg      = msg;
            this.waitTime = waitTime;
        }

        AddrInfo addr;
        byte[] msg;
        int waitTime;
    }
}
