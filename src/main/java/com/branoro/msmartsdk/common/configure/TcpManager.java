/*
 * Sends one appliance message over TCP per call and waits for the device's reply. send validates
 * its input and queues a SendRequest on a single-thread InternalClient, so requests never overlap
 * on the shared channel and flags. Each request opens or reuses the channel, sends, then polls
 * isRequestExecuted until onReceive stores a reply or the timeout passes. On every path that
 * completes without cancellation it reports a result, releases the channel and clears that state.
 * create must succeed before getInstance returns anything but null. reset cancels pending work and
 * queues channel cleanup, and release also shuts the executor down.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataHeaderAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.socket.Channel;
import com.branoro.msmartsdk.common.net.socket.ChannelTcp;
import com.branoro.msmartsdk.common.net.socket.IReceiver;
import com.branoro.msmartsdk.common.utils.BodyManager;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * IP模组Tcp方式收发消息控制类
 */
public class TcpManager implements IReceiver, IDataHeaderAppliances,ITcpManager{

    /**
     * Null until create succeeds, and null again after release.
     */
    private static TcpManager mInstance;

    private Context mContext;

    private InternalClient mClient;

    private Channel mChannelTcp;

    /**
     * This is set by onReceive, polled by the running SendRequest, and reset by clean() and by
     * each SendRequest when it starts running.
     */
    private AtomicBoolean isRequestExecuted = new AtomicBoolean();

    /**
     * Holds the reply parsed by onReceive until the running SendRequest reads it for its success
     * bundle.
     */
    private AtomicReference<DataMessageAppliances> mReceiveDataMessage = new AtomicReference<>();

    private TcpManager(Context context) {
        this.mContext = context;
        initialize();
    }

    public static TcpManager getInstance(){
        return mInstance;
    }

    public static boolean create(Context context) {
        if (context == null) {
            return false;
        }
        // A later create keeps the first instance and its context, and still returns true.
        if (mInstance == null) {
            mInstance = new TcpManager(context);
        }
        return true;
    }

    private void initialize() {
        // Single-thread mode is what serialises SendRequests, which all share mChannelTcp,
        // isRequestExecuted and mReceiveDataMessage.
        mClient = new InternalClient(true);
    }

    @Override
    public void send(String host, int port, int timeout, DataMessageAppliances dataMessageAppliances, RequestCallback<Bundle> callBack) {
        Util.notNull(callBack, "send callBack");
        // Valid ports are 0 to 65535. Invalid input fails synchronously on the caller's thread
        // with 4051, and nothing is queued.
        if (host == null || dataMessageAppliances == null || port < 0 || port > 65535) {
            LogUtils.e("send failed : " + Code.getCodeMessage(4051));
            Util.callOnFailure(callBack, 4051);
            return;
        }

        // Results go to this call's own callBack.
        mClient.execute(mContext, new SendRequest(new InternalAsyncHandle() {
            @Override
            public void onSuccess(Bundle result) {
                LogUtils.i("execute send task success :" + result.toString());
                Util.callOnSuccess(callBack, result);
            }

            @Override
            public void onFailure(Bundle errorResult) {
                // Failure bundles built by InternalRequest and SendRequest always store an
                // MSmartError under this key.
                MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e("execute send task failed :" + error.toString());
                Util.callOnFailure(callBack, error);
            }
        }, host, port, timeout,  dataMessageAppliances));
    }

    @Override
    public int onReceive(byte[] bytes) {
        // Returns 1 when the bytes do not parse into a message, otherwise 0.
        int result = 0;
        if (bytes != null) {
            LogUtils.d("receive data :" + Util.bytesToSpaceHexString(bytes));
        }
        DataMessageAppliances dataMessageAppliances = Util.parse(bytes);
        if (dataMessageAppliances == null) {
            LogUtils.e("onReceive  parse bytes:" + bytes);
            return 1;
        }

        // Messages of this type are logged nowhere and never complete a pending send.
        if (dataMessageAppliances.mMessageType != -32645) {
            byte[] array = new BodyManager().parcel(dataMessageAppliances);
            LogUtils.d("Receive : " + Util.bytesToSpaceHexString(array) + "\nMessageId : " + dataMessageAppliances.mMessageId);
            // Only the first reply after the flag was cleared is kept; later ones are dropped
            // until clean() or the next SendRequest resets it.
            if (!isRequestExecuted.get() ) {
                LogUtils.d("set send task finished");
                // The data is stored before the flag is raised, so the polling thread that sees
                // true also finds the message.
                mReceiveDataMessage.set(dataMessageAppliances);
                isRequestExecuted.set(true);
            }
        }
        return result;
    }

    /**
     * Nulling the field makes the next SendRequest open a new channel.
     */
    private void releaseChannel(){
        if(mChannelTcp != null){
            mChannelTcp.uninit();
            LogUtils.d("releaseChannel :" + ",channel" + mChannelTcp);
            mChannelTcp = null;
        }
    }

    private void clean(){
        isRequestExecuted.set(false);
        mReceiveDataMessage.set(null);
    }

    private Bundle createBundle(DataMessageAppliances dataMessageAppliances){
        Bundle bundle = new Bundle();
        bundle.putSerializable(Code.BUNDLE_KEY_DATA, dataMessageAppliances);
        return bundle;
    }

    @Override
    public void reset(final RequestCallback<Void> callBack){
        // Cancelling only flags requests, so a request already inside runRequest can keep running;
        // the channel is released on the requests' own thread, once that request has stopped.
        mClient.cancelAllRequests();
        // The cleanup request has a null context, so it is untracked and not affected by the
        // cancel above. On the single thread it runs after whatever request is currently running.
        mClient.execute(null, new InternalRequest(new InternalAsyncHandle() {
            @Override
            public void onSuccess(Bundle result) {
            }

            @Override
            public void onFailure(Bundle result) {
            }
        }) {
            @Override
            protected void runRequest() {
                releaseChannel();
                clean();
            }
        });
        // Success is reported right away, before the queued cleanup has actually run.
        Util.callOnSuccess(callBack,null);
        LogUtils.d("reset success");
    }

    @Override
    public void release(){
        // reset queues the cleanup first; shutdown then still lets that queued task run.
        reset(null);
        mClient.release();
        mClient = null;
        mContext = null;
        mInstance = null;
        LogUtils.d("release");
    }

    private boolean sendDataMessageAppliance(DataMessageAppliances mDataMessage){
        // Starting at 1 makes a failed parcel count as failure. When no channel is open the result
        // is 55, also a failure.
        int result = 1;
        byte[] bytes = Util.parcel(mDataMessage, true);
        if (bytes!=null) {
            if(mChannelTcp != null) {
                result = mChannelTcp.send(bytes);
                if(result != 0){
                    LogUtils.d("sendDataMessage  DEVICE_IO resend result:" + result);
                    // A failed send gets exactly one reinit followed by one resend.
                    result = mChannelTcp.reinit();
                    if(result == 0){
                        result = mChannelTcp.send(bytes);
                    }
                }
                byte[] array = new BodyManager().parcel(mDataMessage);
                LogUtils.i("Send    : " + Util.bytesToSpaceHexString(array) + "\nMessageId : " + mDataMessage.mMessageId);
            } else {
                result = 55;
            }
        }
        return result == 0;
    }

    /**
     * Carries one call's target address, timeout and message into the executor thread.
     */
    private class SendRequest extends InternalRequest {
        private int mTimeout;
        private String mHost;
        private int mPort;
        private DataMessageAppliances mDataMessageAppliances;

        public SendRequest(InternalHandleInterface internalHandle, String host, int port, int timeout, DataMessageAppliances dataMessageAppliances) {
            super(internalHandle);
            this.mHost = host;
            this.mPort = port;
            this.mTimeout = timeout;
            this.mDataMessageAppliances = dataMessageAppliances;
        }

        @Override
        protected void runRequest() throws Throwable {
            // Clearing here means only a reply arriving after this point can complete this
            // request.
            isRequestExecuted.set(false);
            boolean success = false;
            // Three cases: no channel means open one, same host and port means reuse it (reinit if
            // not OK), anything else means close it and reopen. Every failure leaves mChannelTcp
            // null.
            if (mChannelTcp == null) {
                mChannelTcp = new ChannelTcp();
                whetherCancelRequest();
                if (mChannelTcp.init(mHost,mPort) == 0) {
                    LogUtils.d("new :" + mHost + ":" + mPort + ",channel" + mChannelTcp);
                    // Registering this manager as receiver is what routes device replies into
                    // onReceive.
                    mChannelTcp.setReceiver(TcpManager.this);
                    success = true;
                }else {
                    mChannelTcp.uninit();
                    mChannelTcp = null;
                    success = false;
                }
            } else if (mChannelTcp.match(mHost, mPort)) {
                whetherCancelRequest();
                if (mChannelTcp.isOk()) {
                    success = true;
                    LogUtils.d("match :" + mHost + ":" + mPort + ",channel" + mChannelTcp);

                } else if(mChannelTcp.reinit() != 0){
                    LogUtils.d("reinit :" + mHost + ":" + mPort + ",channel" + mChannelTcp);
                    mChannelTcp.uninit();
                    mChannelTcp = null;
                    success = false;
                }else {
                    success = true;
                }

            } else {
                whetherCancelRequest();
                mChannelTcp.uninit();
                if (mChannelTcp.init(mHost,mPort) != 0) {
                    LogUtils.d("init :" + mHost + ":" + mPort + ",channel" + mChannelTcp);
                    mChannelTcp.uninit();
                    mChannelTcp = null;
                    success = false;
                }else {
                    success = true;
                }
            }

            whetherCancelRequest();
            if (success) {
                success = sendDataMessageAppliance(mDataMessageAppliances);

                whetherCancelRequest();
                // Both a send failure here and a failed connection below report 4031, then drop
                // the channel and the state.
                if (!success) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4031));
                    callOnFailed(bundle);
                    releaseChannel();
                    clean();
                } else {
                    //等待设备响应结果
                    waitForNextMove(isRequestExecuted,mTimeout);
                    // The flag is true only if onReceive stored a reply before the wait ended.
                    // Otherwise the timeout is reported as 4032.
                    if (isRequestExecuted.get()) {
                        callOnSuccess(createBundle(mReceiveDataMessage.get()));
                        releaseChannel();
                        clean();
                    } else {
                        //超时后会继续走到这里面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4032));
                        callOnFailed(bundle);
                        releaseChannel();
                        clean();
                    }
                }
            } else {
                //分开异常处理
                Bundle bundle = new Bundle();
                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4031));
                callOnFailed(bundle);
                releaseChannel();
                clean();
            }
        }

    }

}
