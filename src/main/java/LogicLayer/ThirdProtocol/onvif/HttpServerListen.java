/*
 * Small HTTP listener on TCP port 7500 for pushed ONVIF event notifications. Its single thread
 * accepts connections in a loop. A connection that arrives within 5 seconds of the last recorded
 * one only gets an empty 200 OK and is closed. Any other connection is handed to a pool task,
 * which reads it through a per-connection HttpCodeC that passes complete messages to
 * MessageHandle, and then sends the same reply. Start it with getInstance().startListen().
 * stopListen clears the camera alarm map, closes the server socket and drops the singleton; a
 * Thread can be started only once, so a restart needs a new getInstance.
 */
package LogicLayer.ThirdProtocol.onvif;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class HttpServerListen  extends Thread {
    private static HttpServerListen serverListen ;

    /**
     * The throttle window in milliseconds. lastRecvTime is the class-wide time of the connection
     * last counted for throttling.
     */
    private static long reciveTime = 5000;
    private static long lastRecvTime = 0;

    private  boolean isRunning = false;
    ServerSocket ss = null;
    int BUFSIZE = 1024;
    byte[] recBuf = new byte[BUFSIZE];
    int recSize = 0;
    /**
     * Fixed reply with an empty body that asks the peer to close the connection.
     */
    String backMsg = "HTTP/1.1 200 OK\r\n" +
			"Connection:close\r\n" +
			"Content-length:0\r\n" +
			"\r\n";


    public static HttpServerListen getInstance(){
        if(null == serverListen){
            synchronized (HttpServerListen.class){
                if(null == serverListen){
                    serverListen = new HttpServerListen();
                }
            }
        }
        return serverListen;
    }


    public void startListen(){
        // isRunning is set by run itself once the thread has started.
        if(!isRunning){
            serverListen.start();
        }
    }

    public void stopListen(){

        OnvifDeviceUtil.getCameraAlarmMap().clear();
        if(null != ss && !ss.isClosed()){
            try {
                // Closing the server socket makes the blocked accept throw, which ends run through
                // the outer catch.
                ss.close();
                ss = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isRunning = false;
        serverListen.interrupt();
        serverListen = null;
    }


    @Override
    public void run() {
        isRunning = true;
        try {
            ss = new ServerSocket(7500);
            while (isRunning) {
                synchronized (HttpServerListen.class) {
                    Socket cl = ss.accept();
                    long currentTime = System.currentTimeMillis();
                    // If the last recorded time is 10,000 ms and a connection arrives at 13,000
                    // ms, the gap is 3,000, so the connection is only answered and closed.
                    if ((currentTime - lastRecvTime) < reciveTime) {
                        /** 在短时间内推送多条信息，不进行处理，只回复 */
                        try {
                            InputStream in = cl.getInputStream();
                            OutputStream out = cl.getOutputStream();

                            if(!cl.isClosed() && cl.isConnected()){
                                out.write(backMsg.getBytes());
                                out.flush();
                                cl.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                cl.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        continue;
                    }

                    // A gap of 5,500 ms is processed but leaves lastRecvTime unchanged, so the
                    // window is still measured from the older time. A gap of 7,000 ms is processed
                    // and lastRecvTime moves to now.
                    if( (currentTime - lastRecvTime) >= reciveTime && (currentTime - lastRecvTime) <= reciveTime + 1000){
                        /**
                         * 以1000毫秒为参考时间，
                         * 在5000-6000毫秒内到来的信息不更新接收时间。
                         * **/
                    }else{
                        lastRecvTime = currentTime;
                    }


                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            boolean recvOk = false;
                            byte[] buffer = new byte[4096];
                            // Each task has its own buffer and decoder, since HttpCodeC keeps
                            // partial-message state between reads.
                            HttpCodeC httpCodeC = new HttpCodeC();
                            try {
                                InputStream in = cl.getInputStream();
                                OutputStream out = cl.getOutputStream();

                                httpCodeC.setHandle(new MessageHandle());

                                int noRcv = 0;
                                while (!recvOk) {
                                    int nRcv = in.read(buffer, 0, 4096);
                                    // A negative read means end of stream. The loop retries at
                                    // once, without sleeping, and gives up on the sixth such read.
                                    if (nRcv < 0) {
                                        //出现接收异常,等待后尝试几次接收
                                        if (noRcv >= 5)
                                        {
                                            recvOk = true;
                                            System.out.println("超时");
                                        }
                                        noRcv++;
                                        continue;
                                    }
                                    //接收到一段数据

                                    int code = httpCodeC.deCode(
                                            Thread.currentThread().getName(),
                                            0,
                                            buffer,
                                            nRcv);

                                    // 0 means a complete message was handled and a negative code
                                    // means a decode error; both stop reading. A positive code
                                    // means more body bytes are expected.
                                    if (code == 0)
                                    {//done
                                        recvOk = true;
                                    }
                                    else if (code < 0)
                                    {//出错
                                        recvOk = true;
                                        System.out.println("解包出错," + Thread.currentThread().getName());
                                    }
                                    else
                                    {//继续
                                        try {
                                            // Short pause before reading the rest of the body.
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The 200 OK is sent whatever the decode result was, and the
                                // finally block closes the socket if it is still open.
                                if(!cl.isClosed() && cl.isConnected()){
                                    out.write(backMsg.getBytes());
                                    out.flush();
                                    cl.close();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if(null != cl && !cl.isClosed()){
                                        cl.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the listener on its own, outside the rest of the program.
     */
    public static void main(String[] args) {      // 简单的 一个 http服务器；
        getInstance().startListen();
    }

}
