/*
 * Runs a loop on its owner's selector and receives each ready datagram into one reused 2048-byte
 * buffer. It passes the bytes to the owner's current recvHandler with server ID 0. The loop keeps
 * going until close clears the running flag. Errors on one key cancel that key, and selector
 * errors are printed without ending the loop.
 */
package Communication.Socket;

import Communication.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

public class UDPnioBroadcastRecvThread implements Runnable{

	private boolean running = true;
	ByteBuffer receiveBuffer = null;
	private Selector selector;
	UDPnioBroadcast nioBroadcast;

    public UDPnioBroadcastRecvThread(UDPnioBroadcast nioBroadcast) {
        this.nioBroadcast = nioBroadcast;
		selector = nioBroadcast.selector;
        // A datagram longer than 2048 bytes is cut to fit, because DatagramChannel.receive
        // discards what does not fit.
        receiveBuffer = ByteBuffer.allocate(2048);
    }

	public void close()
	{
		running = false;
		Logger.fi("|SOCKET| ", "stop UDPnioBroadcastRecvThread thread:" + Thread.currentThread().getName() + "threadId:" + Thread.currentThread().getId() );
	}

    @Override
    public void run() {

		Logger.fi("|SOCKET| ", "start UDPnioBroadcastRecvThread thread:" + Thread.currentThread().getName() + "threadId:" + Thread.currentThread().getId() );

        while (running) {

            try {

                int n = selector.select(); // 选择注册过的IO操作的事件

                // select returns 0 when woken without a ready key, such as by selector close.
                if (n == 0) {
                    continue;
                }

                Set<SelectionKey> readyKeys = selector.selectedKeys();

                for (SelectionKey key : readyKeys) {
                    // The selector never clears its selected-key set itself, so each key is
                    // removed here to be reported again only when next ready.
                    readyKeys.remove(key);
                    try {
                        if (key.isReadable()) {

                            DatagramChannel dc = (DatagramChannel)  key.channel();
                            InetSocketAddress address = (InetSocketAddress)dc.receive(receiveBuffer);
                            key.interestOps(SelectionKey.OP_READ);
                            // The buffer was cleared after the previous datagram, so its position
                            // is exactly the byte count just received.
                            int rcvSize = receiveBuffer.position();

                            if (nioBroadcast.recvHandler != null) {
                                try {
                                    // The backing array is only valid during the call, since the
                                    // buffer is cleared and reused right after.
                                    nioBroadcast.recvHandler.handleRecvMsg(0, receiveBuffer.array(), rcvSize);
                                } catch (Exception handlerException) {
                                    handlerException.printStackTrace();
                                }
                            }
							receiveBuffer.clear();
						}

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cancelling deregisters the channel, so this socket is no longer polled
                        // after a read error.
                        key.cancel();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }
}
