/*
 * TCP stream channel that connects with retries, writes raw bytes, and reassembles framed messages
 * from the stream before handing each one to the receiver. init connects and calls the listener's
 * onConnected, while uninit closes the socket, clears the reassembly state and calls
 * onDisconnected whenever a listener is set. send and receive share counters for a liveness check:
 * sends count up and start a clock, received data resets them, and too many unanswered sends or
 * three read timeouts in a row close the link. Connection and I/O failures end in uninit, so
 * reconnecting needs init or reinit.
 */
package com.branoro.msmartsdk.common.net.socket;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ChannelTcp extends ChannelBio {

    private static final String TAG = "ChannelTcp";
    private static final int TIMEOUT_CONNECT = 3 * 1000;
    private static final int TIMEOUT_CHECK_IP = 1;
    private static final int TIMEOUT_SO = 10 * 1000;
    Socket mSocket;
    /**
     * Consecutive read timeouts; the third one in a row closes the link.
     */
    int mSoTimeoutCount;
    /**
     * Number of sends since data was last received; mSendTime holds when the first of them was
     * made, with 0 meaning no sends yet.
     */
    int mSendCount = 0;
    long mSendTime = 0;
    /**
     * Reassembly buffer of 512 bytes that holds a message split across reads, null when nothing is
     * pending; mOffset counts the bytes held in it.
     */
    byte[] mBuffer;
    int mOffset;

    /**
     * Used only to tag log lines and listener callbacks.
     */
    private final String mSN;
    private OnChannelTcpListener mConnectionListener;

    public ChannelTcp() {
        mSN = "";
    }

    public ChannelTcp(String sn, OnChannelTcpListener listener) {
        this.mSN = sn;
        this.mConnectionListener = listener;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("ChannelTcp<").append("mSocket:")
                .append(mSocket).append(super.toString()).append(">")
                .toString();
    }

    @Override
    public int init(String host, int port) {
        int result = -1;
        boolean isException = false;

        LogUtils.d(TAG, "init ip:" + host + " | sn = " + mSN);
        // This starts the runner through ChannelBio before the connection exists; until isOk
        // becomes true, receive returns 0 without reading.
        super.init(host, port);

        // Makes up to five connect attempts of up to 3 s each, and setting index to 5 on success
        // ends the loop. All state is reset per attempt so that a retry starts clean.
        for (int index = 0; index < 5; index++) {
            try {

                mBuffer = null;
                mOffset = 0;
                mSoTimeoutCount = 0;
                mSendCount = 0;
                mSendTime = 0;
                mSocket = new Socket();
                if (null != mSocket) {
                    SocketAddress socketAddress = new InetSocketAddress(host,
                            port);
                    mSocket.connect(socketAddress, TIMEOUT_CONNECT);
                } else {
                    if (Util.ping(host, TIMEOUT_CHECK_IP)) {
                        mSocket = new Socket(host, port);
                    } else {
                        throw new Exception("check host fail " + host);
                    }

                }

                mSocket.setKeepAlive(true);
                // The 10 s read timeout is what bounds receive's blocking read and drives the
                // timeout counting there.
                mSocket.setSoTimeout(TIMEOUT_SO);
                index = 5;
                result = 0;
                isException = false;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "init exception :" + e);
                // Each exception type gets its own result code, and the code from the last attempt
                // is returned.
                result = 0x3;
                isException = true;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "init exception :" + e);
                result = 0x5b;
                isException = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "init exception :" + e);
                result = 0x5A;
                isException = true;
            }
        }
        // isException reflects only the last attempt, so an early failure followed by a success
        // still counts as connected. After five failures, uninit closes any half-open socket and
        // fires onDisconnected.
        if (isException) {
            uninit();
        }else{
            if (mConnectionListener != null) {
                mConnectionListener.onConnected(mSN,mHost,mPort);
            }
        }

        return result;
    }

    @Override
    public int uninit() {
        int result = -1;
        boolean isException = false;

        LogUtils.d(TAG, "uninit ip = " + mHost + " | sn = " + mSN);
        super.uninit();
        try {

            // Resetting the reassembly state drops any partly received message.
            mBuffer = null;
            mOffset = 0;
            mSoTimeoutCount = 0;
            mSendCount = 0;
            mSendTime = 0;
            if (null != mSocket) {
                mSocket.close();
                mSocket = null;
            }
            result = 0;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "uninit exception :" + e);
            result = 0x5b;
            isException = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "uninit exception :" + e);
            result = 0x5A;
            isException = true;
        }
        // If close threw, the reference is still dropped so that isOk turns false.
        if (isException) {
            mSocket = null;
        }
        // Fired even when no socket was open, for example from reinit or from a failed init.
        if (mConnectionListener != null) {
            mConnectionListener.onDisconnected(mSN,mHost,mPort);
        }
        return result;
    }

    public int send(byte[] bytes) {
        int result = -1;
        boolean isException = false;
        try {
            if (isOk()) {
                OutputStream out = mSocket.getOutputStream();
                out.write(bytes);
                out.flush();
                // The clock starts at the first send after the last received data.
                if (mSendTime == 0) {
                    mSendTime = System.currentTimeMillis();
                }
                long span = System.currentTimeMillis() - mSendTime;
                // The post-increment compares the count from before this send. For sends at 0, 10,
                // 20, 30 and 40 s with no reply, counts 0 to 3 pass, and the fifth send sees 4 > 3
                // with a 40 s span, so the link closes. The write itself succeeded, so the result
                // stays 0.
                if ((mSendCount++) > 3 && span > 30 * 1000) {
                    LogUtils.d(TAG, "send beat timeout uninit :" + this);

                    uninit();
                } else {
                    LogUtils.d(TAG, "send beat timing " + ("mSendCount:" + mSendCount)
                            + (",span:" + span) + this);
                }
                result = 0;
            } else {
                LogUtils.d(TAG, "send not ok " + ("mSocket:" + mSocket)
                        + this);
                // Not being connected returns a failure code but does not call uninit.
                result = 0x5a;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "send exception :" + e);
            result = 0x5b;
            isException = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "send exception :" + e);
            result = 56;
            isException = true;
        }
        if (isException) {
            uninit();
        }

        return result;
    }

    public int receive(int timeout) {
        int result = -1;
        boolean isException = false;
        InputStream mInputStream;
        try {
            if (isOk()) {
                mInputStream = mSocket.getInputStream();
                // At most 256 bytes are read at a time. Messages are framed by a header found with
                // GetMessageHeader and a length from GetMessageLength that counts the whole
                // message from its header.
                byte[] newResult = new byte[256];
                int resultLength = mInputStream.read(newResult);
                if (resultLength > 0) {
                    // Loops while unparsed bytes remain in newResult. The code treats a header
                    // index of 0 as a message at the front, a negative index as no header, and a
                    // positive index as bytes before a header.
                    for (; (resultLength > 0);) {
                        int indexOfBegin = MessageManager
                                .GetMessageHeader(newResult);
                        if (0 == indexOfBegin) {
                            // A declared length of 0 or less, or over 512, throws IOException,
                            // which closes the link.
                            checkMessageLength(MessageManager.GetMessageLength(newResult), 512);

                            // Exactly one whole message in this read: deliver it and discard any
                            // pending partial message.
                            if (MessageManager.GetMessageLength(newResult) == resultLength) {
                                byte[] bodyBybes = new byte[resultLength];
                                System.arraycopy(newResult, 0, bodyBybes, 0,
                                        bodyBybes.length);
                                onReceive(bodyBybes);
                                mOffset = 0;
                                mBuffer = null;
                                break;
                            }else if(MessageManager.GetMessageLength(newResult) < resultLength){
                                byte[] bodyBybes = new byte[MessageManager
                                        .GetMessageLength(newResult)];
                                System.arraycopy(newResult, 0, bodyBybes, 0,
                                        bodyBybes.length);
                                onReceive(bodyBybes);
                                
                                int restResultLength = resultLength
                                        - bodyBybes.length;
                                System.arraycopy(newResult,
                                        bodyBybes.length, newResult, 0,
                                        restResultLength);
                                resultLength = restResultLength;
                                mOffset = 0;
                                mBuffer = null;
                            }else if(MessageManager.GetMessageLength(newResult) > resultLength){
                                LogUtils.w(TAG,
                                        "TCP receive not end:"
                                                + Util.bytesToHexString(mBuffer)
                                                + ",mOffset" + mOffset
                                                + ",length" + newResult.length
                                                + Util.bytesToHexString(newResult));

                                if (mBuffer == null)
                                    mBuffer = new byte[512];
                                System.arraycopy(newResult, indexOfBegin,
                                        mBuffer, 0, resultLength
                                                - indexOfBegin);
                                mOffset = resultLength - indexOfBegin;

                                break;
                            }                    
                            
                        } else {
                            LogUtils.w(TAG,
                                    "TCP receive not begin:"
                                            + Util.bytesToHexString(mBuffer)
                                            + ",mOffset" + mOffset + ",length"
                                            + newResult.length
                                            + Util.bytesToHexString(newResult));
                            // A partial message is pending, so these bytes continue it.
                            if (null != mBuffer) {
                                // With no header in this read, all of it belongs to the pending
                                // message.
                                if (indexOfBegin < 0) {
                                    System.arraycopy(newResult, 0, mBuffer,
                                            mOffset, resultLength);
                                    mOffset += resultLength;
                                    resultLength = 0;
                                } else {
                                    // Only the bytes before the next header are appended; the new
                                    // header is moved to the front for the next pass.
                                    System.arraycopy(newResult, 0, mBuffer,
                                            mOffset, indexOfBegin);
                                    mOffset += indexOfBegin;
                                    int restResultLength = resultLength
                                            - indexOfBegin;
                                    System.arraycopy(newResult, indexOfBegin,
                                            newResult, 0, restResultLength);
                                    resultLength = restResultLength;
                                }

                                // The length comes from the header saved at the front of the
                                // buffer. For example, with a 100-byte message and 60 bytes held,
                                // the loop breaks to wait, while with 100 held the message is
                                // delivered.
                                short bodyLength = MessageManager
                                        .GetMessageLength(mBuffer);
                                checkMessageLength(bodyLength, mBuffer.length);
                                if (bodyLength > mOffset) {
                                    break;
                                }

                                byte[] bodyBybes = new byte[bodyLength];
                                System.arraycopy(mBuffer, 0, bodyBybes, 0,
                                        bodyBybes.length);
                                onReceive(bodyBybes);
                                LogUtils.i(TAG,
                                        "receive data:"
                                                + Util.bytesToHexString(bodyBybes));
                                // Shifts the remaining buffered bytes down; the buffer is released
                                // once it is empty.
                                System.arraycopy(mBuffer, bodyLength, mBuffer,
                                        0, mBuffer.length - bodyLength);
                                mOffset -= bodyLength;

                                if (0 == mOffset) {
                                    mBuffer = null;
                                }
                            } else {
                                // With no pending message, the bytes before a header are
                                // discarded.
                                if (indexOfBegin > 0) {
                                    int restResultLength = resultLength
                                            - indexOfBegin;
                                    System.arraycopy(newResult, indexOfBegin,
                                            newResult, 0, restResultLength);
                                    resultLength = restResultLength;
                                } else {
                                    // No header and nothing pending: a read of one byte is kept in
                                    // a new buffer, and anything longer is dropped.
                                    if (resultLength < 2)
                                    {
                                        mBuffer = new byte[512];
                                        mOffset = resultLength;
                                        System.arraycopy(newResult, 0, mBuffer,
                                                0, mOffset);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                    // Any received data resets the timeout counter and the send counters that send
                    // checks.
                    mSoTimeoutCount = 0;
                    mSendCount = 0;
                    mSendTime = 0;
                } else {
                    // A read of 0 or less, which includes end of stream, closes the link.
                    LogUtils.e(TAG, "receive <= 0 " + ("Length:" + resultLength)
                            + mSocket + this);

                    isException = true;
                }
            }
            result = 0;
        } catch (SocketTimeoutException e) {
            LogUtils.e(TAG, "receive SocketTimeoutException " + ("| mSoTimeoutCount =" + mSoTimeoutCount) + " | ip = " + mHost + " | sn = " + mSN);

            result = 0x5b;
            // Timeouts are tolerated twice. The third in a row, about 30 s of silence at the 10 s
            // read timeout, closes the link and resets the count.
            if(2 < ++mSoTimeoutCount){
                isException = true;
                mSoTimeoutCount = 0;
            }
        } catch (IOException e) {

            e.printStackTrace();
            LogUtils.e(TAG, "receive exception :" + e + " ip = " + mHost + " | sn = " + mSN);
            result = 0x5b;
            isException = true;
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e(TAG, "receive exception :" + e + " ip = " + mHost + " | sn = " + mSN);
            result = 0x5A;
            isException = true;
        }
        if (isException) {
            uninit();
        }
        return result;
    }

    public boolean isOk() {
        boolean result = false;
        if(null != mSocket)
        {
            result = !mSocket.isClosed()
                    && mSocket.isBound()
                    && mSocket.isConnected();
        }
        return result;
    }
    
    /**
     * Rejects lengths outside 1 to capacity by throwing IOException, so receive closes the link
     * instead of copying out of range.
     */
    private static void checkMessageLength(int length, int capacity) throws IOException {
        if (length <= 0 || length > capacity) {
            throw new IOException("invalid message length:" + length);
        }
    }

    /**
     * Keeps receiver exceptions out of the read loop; a failing receiver yields 1 and parsing
     * continues.
     */
    private int onReceive(byte[] bytes) {
        int result = -1;

        try {
            if (mReceiver != null) {
                result = mReceiver.onReceive(bytes);
            }
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e(TAG, "onReceive exception :" + e);
            result = 1;
        }

        return result;
    }

}
