/*
 * UDP datagram channel. init opens one DatagramSocket, optionally bound to a fixed local port, and
 * send packs bytes into a datagram addressed to the stored host and port. receive waits for one
 * datagram and passes it on only if it looks like a whole framed message. The socket is reused
 * until uninit closes and drops it, and isOk reports whether it is open. Methods return 0 on
 * success and 1 otherwise.
 */
package com.branoro.msmartsdk.common.net.socket;

import com.branoro.msmartsdk.common.utils.MessageManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

public class ChannelBroadCast extends ChannelBio {

    private final String TAG = "ChannelBroadCast";

    private DatagramPacket mDatagramPacketReceive;

    private DatagramSocket mDatagramSocket;

    /**
     * Null lets the system pick the local port; only the int constructor sets it.
     */
    private Integer mLocalPort = null;

    public ChannelBroadCast()
    {
    }

    public ChannelBroadCast(int localPort)
    {
        mLocalPort = new Integer(localPort);
    }

    @Override
    public int init(String host, int port)
    {
        int result = 1;

        // This starts the runner before the socket exists; receive returns 1 while isOk is false.
        super.init(host, port);

        try
        {
            // An existing socket is kept, so a repeated init without uninit reuses it.
            if(null == mDatagramSocket)
            {
                if (null != mLocalPort)
                {
                    // Created unbound so that SO_REUSEADDR is enabled before bind, since enabling
                    // it after binding has no defined effect.
                    DatagramSocket socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(mLocalPort));
                    mDatagramSocket = socket;
                }
                else
                {
                    mDatagramSocket = new DatagramSocket();
                }
                mDatagramSocket.setReuseAddress(true);
                result = 0;
            }
            else
            {
                result = 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int uninit()
    {
        int result = 1;

        super.uninit();
        if(null != mDatagramSocket)
        {
            try
            {
                if(mDatagramSocket.isConnected())
                {
                    mDatagramSocket.disconnect();
                }
                mDatagramSocket.close();
                mDatagramSocket = null;
                result = 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int send(byte[] bytes)
    {
        int result = 1;
        DatagramPacket datagramPacketSend;
        if(null != bytes)
        {
            if(isOk())
            {
                try
                {
                    // The host is resolved on every send, so mHost may be a name or an address
                    // literal.
                    datagramPacketSend = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(mHost), mPort);
                    mDatagramSocket.send(datagramPacketSend);
                    result = 0;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public int receive(int timeout)
    {
        int result = 1;
        byte[] dataBuffer;
        byte[] dataReceive;
        if(isOk())
        {
            try
            {
                dataBuffer = new byte[1024];
                DatagramPacket datagramPacketBuffer = new DatagramPacket(dataBuffer, dataBuffer.length);
                mDatagramSocket.setSoTimeout(timeout);
                mDatagramSocket.receive(datagramPacketBuffer);
                mDatagramPacketReceive = datagramPacketBuffer;
                // Trim to the bytes actually received; for example, a 40-byte datagram yields a
                // 40-element array.
                dataReceive = new byte[datagramPacketBuffer.getLength()];
                System.arraycopy(dataBuffer, 0, dataReceive, 0, dataReceive.length);
                // Delivered only when a header sits at index 0 and the declared length equals the
                // datagram length, e.g. 40 bytes declaring 40; anything else is dropped and the
                // result stays 1.
                if (null != mReceiver
                    && null != dataReceive && dataReceive.length > 0
                    && 0 == MessageManager.GetMessageHeader(dataReceive)
                    && (short)dataReceive.length == MessageManager.GetMessageLength(dataReceive)
                ){
                    mReceiver.onReceive(dataReceive);
                    result = 0;
                }
            }catch (SocketTimeoutException timeoutException){
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isOk()
    {
        boolean result = false;
        if(null != mDatagramSocket)
        {
            result = !mDatagramSocket.isClosed();
        }
        return result;
    }

}
