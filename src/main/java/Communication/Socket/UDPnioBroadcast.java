/*
 * Binds a non-blocking UDP channel on the given port and registers it with a selector for reads.
 * It then hands a UDPnioBroadcastRecvThread to the thread pool to drain the channel. That thread
 * reads this object's selector and recvHandler fields directly, so a handler set later applies to
 * datagrams received after that. close ends the thread loop, then closes the socket, the channel
 * and the selector.
 */
package Communication.Socket;

import Communication.communit.IRecvHandler;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class UDPnioBroadcast {
    DatagramChannel channel = null;
    Selector  selector = null;
    IRecvHandler recvHandler;
	public UDPnioBroadcastRecvThread recvThread;

    public UDPnioBroadcast(int port) {
        try {
            selector = Selector.open(); //打开选择器
            channel = DatagramChannel.open();// 打开数据报通道
            channel.configureBlocking(false); // 设置为非阻塞模式
            DatagramSocket socket = channel.socket();
            // Address reuse is set before bind, as the setting only counts for a later bind, so
            // other sockets can share the port.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port)); // 绑定地址
            channel.register(selector, SelectionKey.OP_READ); // 注册读就绪事件

            // Created after registration because its constructor copies the selector reference.
            recvThread =  new UDPnioBroadcastRecvThread(this);
			//启动接收线程（接收广播消息）
			ThreadPoolManager.getInstance().addTask(recvThread);
		} catch (IOException e) {
			// On failure no receive thread is started and the fields may be left partly set.
			e.printStackTrace();
		}
    }

    public void close() {
        try {
            if (null != recvThread) {
                // This only clears a flag; the loop notices it once select returns, which closing
                // the selector below causes.
                recvThread.close();//NIO的异步线程退出
            }
			if (null != channel && null != channel.socket()) {
                channel.socket().close();//NIO的套接字关闭
            }
            if (null != channel) {
                channel.close();//NIO的通道关闭
                channel = null;
            }
            if (null != selector) {
                selector.close();//异步选择器关闭
                selector = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void setRecHandler(IRecvHandler recHandler) {
        recvHandler = recHandler;
    }
}
