/*
 * Keeps one device's link: a TCP channel on the local network kept alive by a heartbeat, plus HTTP
 * transparent sends over the wide-area path, with incoming frames decrypted, filtered and
 * forwarded to a parent receiver. updateChannel starts a HeartBeatTask on mInternalClient, which
 * creates the ChannelTcp through createLanChannel and registers this object as its receiver, while
 * getLanRequest and getWanRequest only build requests that the caller runs. A LAN send puts a
 * MessageCache entry in mLanMessageCache, and onReceive sets that entry's flag when a frame with
 * the same message id arrives. Received frames and connect or disconnect notices reach the parent
 * receiver and the listener as CarryToMainThreadTask runs posted through
 * mMainThreadInternalClient. Releasing the LAN channel or a disconnect cancels mInternalClient's
 * requests, drops the channel and clears the device's IP and port.
 */
package com.branoro.msmartsdk.common.net.socket;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalAsyncHandle;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataHeaderAppliances;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import de.greenrobot.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.models.ApplianceTransparentSendResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.BodyManager;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <h3>Description</h3>
 * <p>
 * 1.心跳
 * <p>
 * 2.管理LAN_CHANNEL
 * <p>
 * 3.LAN或WAN的数据发送和接收
 * <p>
 * 4.设备上报消息的过滤
 *
 */

public class DeviceChannel implements IReceiver, IDataHeaderAppliances, OnChannelTcpListener
{
    private static final String TAG = DeviceChannel.class.getSimpleName();

    /**
     * 心跳间隔
     */
    private static final int DEFAULT_HEART_BEAT_INTERVAL = 10 * 1000;

    /**
     * 设备信息
     */
    private DataDevice mDevice;

    /**
     * Null until createLanChannel first builds it, and again after releaseTcp; every access goes
     * through synchronized methods of this class.
     */
    private ChannelTcp mChannelTcp;

    private Context mContext;
    private IReceiver mParentReceiver;
    private OnChannelTcpListener mListener;
    /**
     * Lets onConnected forward only one connect per connection, and lets onDisconnected notify the
     * listener only after a connect was reported.
     */
    private AtomicBoolean isLanConnected;

    private AtomicReference<DataMessageAppliances> mReceiveDataMessage = new AtomicReference<DataMessageAppliances>();
    /**
     * Highest message id forwarded for status reports (types 64 and 68); releaseLanChannel,
     * releaseWanChannel and onDisconnected reset it to 0 so the next report passes.
     */
    private int mReportMessageId = 0;

    /**
     * Keyed by each MessageCache's creation time from System.nanoTime; SendByLanRequest adds and
     * removes its own entry, onReceive only sets flags, and releaseLanChannel clears the whole
     * map.
     */
    private ConcurrentHashMap<Long, MessageCache> mLanMessageCache;// "sub thread" write

    /**
     * Runs the heartbeat tasks; cancelAllRequests on it ends them when the address changes or the
     * channel is released.
     */
    private InternalClient mInternalClient;

    /**
     * Used only to post CarryToMainThreadTask instances that deliver frames and connect or
     * disconnect notices to the parent receiver and listener.
     */
    private InternalClient mMainThreadInternalClient;


    /**
     * Works on a copy of the device with an empty IP and port 0, so no channel matches until
     * updateChannel supplies an address.
     */
    public DeviceChannel(Context context, DataDevice device, OnChannelTcpListener listener, IReceiver parentReceiver)
    {
        mDevice = new DataDevice(device);
        mDevice.setIP("");
        mDevice.setPort(0);
        mListener = listener;
        mContext = context;
        mParentReceiver = parentReceiver;
        isLanConnected = new AtomicBoolean();
        mLanMessageCache = new ConcurrentHashMap<Long, MessageCache>();
        mInternalClient = new InternalClient(true);
        mMainThreadInternalClient = new InternalClient(false);

    }

    /**
     * Returns the shared instance itself, whose IP and port the other methods change in place.
     */
    public synchronized DataDevice getDevice()
    {
        return mDevice;
    }

    /**
     * Does nothing when a working channel already exists for this ip and port. Otherwise it stores
     * the new address, cancels the previous heartbeat and starts a HeartBeatTask, which captures
     * that address and creates the channel on its first round.
     */
    public void updateChannel(String ip, int port)
    {
        if (!isLanChannelValid(ip, port))
        {
            getDevice().setIP(ip);
            getDevice().setPort(port);
            mInternalClient.cancelAllRequests();// 取消上个检测ip变更的心跳
            // Only cancellation is logged; the success and failure callbacks are left empty.
            mInternalClient.execute(mContext, new HeartBeatTask(new InternalAsyncHandle(){
                @Override
                public void onSuccess(Bundle result)
                {

                }

                @Override
                public void onFailure(Bundle errorResult)
                {
                }

                @Override
                public void onCancel()
                {
                    super.onCancel();
                    LogUtils.i(TAG, "heart beat task has been cancelled : sn = " + getDevice().getSN() + " | ip = "
                            + getDevice().getIP());
                }
            }));
        }
    }

    /**
     * The request captures the device's IP and port when it is built, so build it after
     * updateChannel; the device id is only echoed in result bundles and is null with this
     * overload.
     */
    public InternalRequest getLanRequest(InternalHandleInterface internalHandle, int timeout, int messageID, byte[] data)
    {
        return new SendByLanRequest(internalHandle, timeout, messageID, data);
    }

    public InternalRequest getLanRequest(InternalHandleInterface internalHandle, int timeout, int messageID,
            byte[] data, String deviceId)
    {
        return new SendByLanRequest(internalHandle, timeout, messageID, data, deviceId);
    }

    /**
     * With this overload mMessageId stays 0, so failure bundles carry message id 0.
     */
    public InternalRequest getWanRequest(InternalHandleInterface internalHandle, String data)
    {
        return new SendByWanRequest(internalHandle, data, getDevice().getDecDeviceId());
    }

    public InternalRequest getWanRequest(InternalHandleInterface internalHandle, String data, int messageId)
    {
        return new SendByWanRequest(internalHandle, data, getDevice().getDecDeviceId(), messageId);
    }

    /**
     * Returns 1 when bytes are null or cannot be decrypted and 0 otherwise, ignored frames
     * included. What gets forwarded is the original encrypted bytes, not the parcelled copy built
     * for the log.
     */
    @Override
    public synchronized int onReceive(byte[] bytes)
    {
        if (bytes == null)
        {
            LogUtils.e(TAG, "receive bytes invalid ");
            return 1;
        }

        SecurityUtils securityUtils = new SecurityUtils();
        DataMessageAppliances mRecMessage = securityUtils.getLanDecrypt(bytes);

        if (mRecMessage == null)
        {
            // Invalid data
            LogUtils.e(TAG, "onReceive parse bytes failed :" + Util.bytesToSpaceHexString(bytes));
            return 1;
        }
        else
        {
            // Valid data
            if (mRecMessage.mMessageType == -32645)
            {
                // 忽略该类型的消息
                return 0;
            }
            // Parcelled only for the log line below.
            byte[] data = new BodyManager().parcel(mRecMessage);
            LogUtils.d("Receive : " + Util.bytesToSpaceHexString(data) + "\nMessageId : " + mRecMessage.mMessageId);

            // 设备状态上报,只转发不旧于上次上报的消息
            if (mRecMessage.mMessageType == 64 || mRecMessage.mMessageType == 68)
            {
                // Example: after id 5 is forwarded, id 3 is dropped, while 5 again or 6 passes
                // because the test is >=.
                if (mRecMessage.mMessageId >= mReportMessageId)
                {
                    LogUtils.d(TAG, "report device status : messageId = " + mRecMessage.mMessageId);
                    mReportMessageId = mRecMessage.mMessageId;
                    callOnReceive(bytes);
                }
                else
                {
                    LogUtils.e(TAG, "do not report device status : messageId = " + mReportMessageId);
                }

            }
            else if (mRecMessage.mMessageType == -32736)
            {
                // Sets the flag of the first pending LAN send with the same message id, so its
                // waiting SendByLanRequest reports success; the frame is forwarded whether or not
                // an entry matches.
                for (MessageCache cache : mLanMessageCache.values())
                {
                    if (cache.getMessageId() == mRecMessage.mMessageId)
                    {
                        cache.getResult().set(true);
                        break;
                    }
                }

                callOnReceive(bytes);
            }
            else
            {
                // Same matching as the branch above, for every other message type.
                for (MessageCache cache : mLanMessageCache.values())
                {
                    if (cache.getMessageId() == mRecMessage.mMessageId)
                    {
                        cache.getResult().set(true);
                        break;
                    }
                }
                callOnReceive(bytes);
            }

        }

        return 0;
    }

    /**
     * Wraps the bytes in a bundle; CarryToMainThreadTask hands that bundle back to onSuccess,
     * which passes the bytes to the parent receiver, and a null parent drops them.
     */
    private void callOnReceive(byte[] data)
    {
        Bundle bundle = new Bundle();
        bundle.putByteArray(Code.BUNDLE_KEY_DATA, data);
        mMainThreadInternalClient.execute(mContext, new CarryToMainThreadTask(new InternalAsyncHandle()
        {
            @Override
            public void onSuccess(Bundle result)
            {
                if (mParentReceiver != null)
                {
                    mParentReceiver.onReceive(result.getByteArray(Code.BUNDLE_KEY_DATA));
                }
            }

            @Override
            public void onFailure(Bundle errorResult)
            {

            }
        }, bundle));
    }

    /**
     * Address and serial are read from the device when the task is built, so a new address needs a
     * new task. Each round makes sure the channel is valid, creating it if not, sends a heartbeat
     * and waits; a failed create or send releases the LAN channel and ends the loop.
     */
    private class HeartBeatTask extends InternalRequest
    {
        private boolean isRunning = true;
        private String mIp = getDevice().getIP();
        private int mPort = getDevice().getPort();
        private String mSn = getDevice().getSN();
        private AtomicBoolean isCancelled = new AtomicBoolean();

        public HeartBeatTask(InternalHandleInterface internalHandle)
        {
            super(internalHandle);
        }

        @Override
        protected void runRequest() throws Throwable
        {
            while (isRunning)
            {
                boolean status = isLanChannelValid(mIp, mPort) ? true : createLanChannel(mIp, mPort);
                if (status)
                {
                    boolean result = sendData(getHeartBeatData());
                    LogUtils.d(TAG, "send heart beat : sn = " + mSn + " | ip=" + mIp + " | port = " + mPort + " | result= " + result);
                    if (result)
                    {
                        // With isCancelled as the flag, the wait lasts up to the 10 000 ms
                        // interval before the next heartbeat.
                        waitForNextMove(isCancelled, DEFAULT_HEART_BEAT_INTERVAL);
                    }
                    else
                    {
                        isRunning = false;
                        // releaseLanChannel cancels every request on mInternalClient, including
                        // the task running this loop, and clears the address so the next
                        // updateChannel starts over.
                        releaseLanChannel();
                        LogUtils.e(TAG, "send heart beat failed: send failed");
                    }
                }
                else
                {
                    isRunning = false;
                    releaseLanChannel();
                    LogUtils.e(TAG, "send heart beat failed : check tcp failed");
                }
            }
        }
    }

    /**
     * Built fresh each round from the device's current type and hex id, with an empty network
     * body.
     */
    private byte[] getHeartBeatData()
    {
        // 心跳消息类型为 123
        return Util.parcel(new DataMessageAppliances(getDevice().getType(), getDevice().getHexDeviceId(), (short) 123)
                .setDataBody(new DataBodyNetAppliances()), true);
    }

    /**
     * Cancelling comes first so heartbeats and LAN sends are asked to stop before the channel is
     * dropped. Clearing the cache and the report id lets a new connection start fresh, and the
     * empty IP with port 0 makes isLanChannelValid fail for the old address.
     */
    public void releaseLanChannel()
    {
        mInternalClient.cancelAllRequests();// 取消LAN心跳 || 取消LAN所有设置和查询的消息
        releaseTcp();
        mLanMessageCache.clear();
        mReceiveDataMessage.set(null);
        mReportMessageId = 0;
        getDevice().setIP("");
        getDevice().setPort(0);
        LogUtils.d(TAG, "release lan channel : sn = " + getDevice().getSN() + " | device: " + getDevice().toString());
    }

    /**
     * Only resets the report id; the WAN path keeps no connection state in this class.
     */
    public void releaseWanChannel()
    {
        mReportMessageId = 0;
        LogUtils.d(TAG, "release wan channel : sn = " + getDevice().getSN() + " | device: " + getDevice().toString());

    }

    public void release()
    {
        releaseLanChannel();
        releaseWanChannel();
    }

    /**
     * True only for an existing channel bound to exactly this ip and port that ChannelTcp.isOk
     * reports as healthy.
     */
    private synchronized boolean isLanChannelValid(String ip, int port)
    {
        return mChannelTcp != null && mChannelTcp.match(ip, port) && mChannelTcp.isOk();
    }

    /**
     * Reuses an existing ChannelTcp object and re-inits it to the given address; init returning 0
     * means success. The lock is reentrant, so the releaseLanChannel call on failure can enter
     * releaseTcp from here.
     */
    private synchronized boolean createLanChannel(String ip, int port)
    {
        boolean status = true;
        if (isLanChannelValid(ip, port))
        {
            // valid
            return status;
        }
        // prepare create
        if (mChannelTcp == null)
        {
            mChannelTcp = new ChannelTcp(getDevice().getSN(), this);
        }
        if (mChannelTcp.init(ip, port) != 0)
        {
            status = false;
            LogUtils.e(TAG, "create lan channel failed: IP = " + ip + " | Port = " + port + " | sn = " + getDevice().getSN());
            releaseLanChannel();
        }
        else
        {
            LogUtils.d(TAG, "create lan channel success: IP = " + ip + " | Port = " + port + " | sn = " + getDevice().getSN());
        }
        // After a failed init releaseLanChannel has already set mChannelTcp to null, so only a
        // successful channel reaches this point and gets this object as its receiver.
        if (mChannelTcp != null)
        {
            mChannelTcp.setReceiver(status ? this : null);
        }
        return status;
    }

    /**
     * Detaches the receiver before dropping the reference, so the old channel stops delivering
     * frames to onReceive.
     */
    private synchronized void releaseTcp()
    {
        if (mChannelTcp != null)
        {
            mChannelTcp.setReceiver(null);
            mChannelTcp = null;
        }
    }

    /**
     * True only when a channel exists and its send returns 0.
     */
    private synchronized boolean sendData(byte[] data)
    {
        boolean status = false;
        if (mChannelTcp == null)
        {
            LogUtils.d(TAG, "send lan data failed: channel is null");
        }
        else
        {
            if (mChannelTcp.send(data) == 0)
            {
                status = true;
            }
        }

        return status;
    }

    /**
     * Sends one encrypted frame over the LAN and waits up to mTimeout for a reply with the same
     * message id. On success it reports the sent frame's parcelled body. It fails with 4084 when
     * the sent bytes cannot be decrypted, 4032 when no reply arrives in time, and 4031 when the
     * channel cannot be made or the send fails.
     */
    private class SendByLanRequest extends InternalRequest
    {
        private AtomicBoolean isRequestExecuted = new AtomicBoolean();
        private byte[] mData;
        private int mMessageId;
        private String mIp;
        private int mPort;
        private int mTimeout;
        private String mDeviceId;

        public SendByLanRequest(InternalHandleInterface internalHandle, int timeout, int messageID, byte[] data)
        {
            super(internalHandle);
            mIp = getDevice().getIP();
            mPort = getDevice().getPort();
            mTimeout = timeout;
            mData = data;
            mMessageId = messageID;
            isRequestExecuted.set(false);

        }

        public SendByLanRequest(InternalHandleInterface internalHandle, int timeout, int messageID, byte[] data, String deviceId)
        {
            super(internalHandle);
            mIp = getDevice().getIP();
            mPort = getDevice().getPort();
            mTimeout = timeout;
            mData = data;
            mMessageId = messageID;
            isRequestExecuted.set(false);
            mDeviceId = deviceId;
        }

        @Override
        protected void runRequest() throws Throwable
        {
            // Creates the channel if the heartbeat has not made one yet; whether that works for
            // the captured address, empty and 0 before updateChannel, depends on ChannelTcp.init.
            boolean status = isLanChannelValid(mIp, mPort) ? true : createLanChannel(mIp, mPort);

            Bundle bundle = new Bundle();
            if (status)
            {
                // The entry is cached before sending, so a reply that arrives right after the send
                // still finds it in onReceive.
                MessageCache messageCache = new MessageCache(new AtomicBoolean(), mMessageId);
                Long key = messageCache.getKey();
                mLanMessageCache.put(key, messageCache);// cache message
                boolean result = sendData(mData);
                if (result)
                {
                    // send success
                    SecurityUtils securityUtils = new SecurityUtils();
                    // Decrypts the outgoing bytes only to log them and to return their parcelled
                    // form on success.
                    DataMessageAppliances messageAppliances = securityUtils.getLanDecrypt(mData);
                    if (messageAppliances == null)
                    {
                        // sent data could not be parsed
                        mLanMessageCache.remove(key);
                        LogUtils.e(TAG, " transparent send failed : code = " + 4084
                                + " | msg = " + Code.getCodeMessage(4084));
                        MSmartError error = new MSmartError(4084);
                        bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                        bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                        // Message ids are cast to short: 70000 becomes 4464 (70000 − 65536).
                        bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                        callOnFailed(bundle);
                    }
                    else
                    {
                        byte[] data = new BodyManager().parcel(messageAppliances);
                        LogUtils.i("Send : " + Util.bytesToSpaceHexString(data) + "\nMessageId : " + mMessageId);
                        // send data success
                        // The wait ends when onReceive sets this entry's flag for a frame with the
                        // same message id, or after mTimeout. The flag then decides between
                        // success and error 4032.
                        waitForNextMove(messageCache.getResult(), mTimeout);
                        if (messageCache.getResult().get())
                        {
                            // send data && receive result success
                            mLanMessageCache.remove(key);
                            // The success payload is the frame that was sent, not the reply; the
                            // reply itself already went to the parent receiver through onReceive.
                            bundle.putSerializable(Code.BUNDLE_KEY_DATA, data);
                            bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                            bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                            callOnSuccess(bundle);
                        }
                        else
                        {
                            // send data success && receive result failed
                            mLanMessageCache.remove(key);
                            MSmartError error = new MSmartError(4032);
                            bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                            bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                            bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                            callOnFailed(bundle);
                        }
                    }

                }
                else
                {
                    // send failed
                    mLanMessageCache.remove(key);
                    MSmartError error = new MSmartError(4031);
                    bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                    bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                    bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                    callOnFailed(bundle);
                }
            }
            else
            {
                // send failed
                MSmartError error = new MSmartError(4031);
                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                callOnFailed(bundle);
                // Only this branch tears down the LAN channel; a failed send over an existing
                // channel leaves it in place.
                releaseLanChannel();
            }
        }
    }

    /**
     * Posts the data and device id to the transparent-send endpoint through SyncClient, decrypts
     * the reply with getWanDecrypt and reports it. Success bundles carry the reply's own message
     * id; failure bundles carry mMessageId, which is 0 with the three-argument constructor.
     */
    private class SendByWanRequest extends InternalRequest
    {
        private String mData;
        private String mDeviceId;
        private int mMessageId;

        public SendByWanRequest(InternalHandleInterface internalHandle, String data, String deviceId)
        {
            super(internalHandle);
            mData = data;
            mDeviceId = deviceId;
        }

        public SendByWanRequest(InternalHandleInterface internalHandle, String data, String deviceId, int messageId)
        {
            super(internalHandle);
            mData = data;
            mDeviceId = deviceId;
            mMessageId = messageId;
        }

        @Override
        protected void runRequest() throws Throwable
        {
            try
            {
                // The anonymous TypeToken subclass keeps the generic type
                // BaseResult<ApplianceTransparentSendResult> so the JSON reply is parsed into it;
                // an MSmartError thrown by post goes to the catch below, which builds the same
                // failure bundle as onFailure.
                SyncClient.post(Urls.command_appliance_transparent_send, new DeviceRequest().applianceTransparentSend(mData, mDeviceId),
                        new BaseJsonHttpResponseHandler<ApplianceTransparentSendResult>(new TypeToken<BaseResult<ApplianceTransparentSendResult>>()
                        {
                        }.getType())
                        {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<ApplianceTransparentSendResult> response)
                            {
                                // send success
                                Bundle bundle = new Bundle();
                                SecurityUtils securityUtils = new SecurityUtils();
                                // A null result means the reply string could not be decrypted or
                                // parsed, which is reported as error 4084.
                                DataMessageAppliances messageAppliances = securityUtils.getWanDecrypt(response.getResult().getReply());
                                if (messageAppliances == null)
                                {
                                    // reply could not be parsed
                                    LogUtils.e(SendByWanRequest.this.TAG, " transparent send failed : code = " + 4084
                                            + " | msg = " + Code.getCodeMessage(4084));
                                    MSmartError error = new MSmartError(4084);
                                    bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                                    bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                                    bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                                    callOnFailed(bundle);
                                }
                                else
                                {
                                    // send data success
                                    byte[] data = new BodyManager().parcel(messageAppliances);

                                    LogUtils.i(SendByWanRequest.this.TAG, "receive from wan : " + Util.bytesToSpaceHexString(data));
                                    // Unlike the LAN path, this payload is the reply itself,
                                    // stored with putByteArray.
                                    bundle.putByteArray(Code.BUNDLE_KEY_DATA, data);
                                    bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) messageAppliances.mMessageId);
                                    bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                                    callOnSuccess(bundle);
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error)
                            {
                                LogUtils.e(SendByWanRequest.this.TAG, " transparent send failed : code = " + error.getErrorCode() + " | msg = "
                                        + error.getErrorMsg());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                                bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                                bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                                callOnFailed(bundle);
                            }
                        });

            }
            catch (MSmartError error)
            {
                LogUtils.e(TAG, "send by wan failed : " + error.toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                bundle.putString(Code.BUNDLE_KEY_DEVICE_ID, mDeviceId);
                bundle.putShort(Code.BUNDLE_KEY_MESSAGE_ID, (short) mMessageId);
                callOnFailed(bundle);
            }
        }
    }

    /**
     * One pending LAN send: the flag that onReceive sets when a frame with mMessageId arrives, and
     * the creation time in nanoseconds used as its map key.
     */
    private class MessageCache
    {
        private AtomicBoolean mResult;
        private int mMessageId;
        private long mCreateTime;

        public MessageCache(AtomicBoolean result, int messageId)
        {
            mResult = result;
            mMessageId = messageId;
            mCreateTime = System.nanoTime();
        }

        public int getMessageId()
        {
            return mMessageId;
        }

        public AtomicBoolean getResult()
        {
            return mResult;
        }

        public long getKey()
        {
            return mCreateTime;
        }
    }

    /**
     * Forwards only the first connect until the posted disconnect task clears isLanConnected. The
     * event post and the listener call both sit inside the null check on mListener, yet the flag
     * is set either way.
     */
    @Override
    public void onConnected(String sn, String ip, int port)

    {
        if (isLanConnected.get())
        {
            return;
        }
        isLanConnected.set(true);
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("ip", ip);
        bundle.putInt("port", port);
        mMainThreadInternalClient.execute(mContext, new CarryToMainThreadTask(new InternalAsyncHandle()
        {
            @Override
            public void onSuccess(Bundle result)
            {
                if (mListener != null)
                {
                    EventBus.getDefault().post(new CreateDeviceChannelEvent(true, mDevice));
                    mListener.onConnected(result.getString("sn"), result.getString("ip"), result.getInt("port"));
                }
            }

            @Override
            public void onFailure(Bundle errorResult)
            {

            }
        }, bundle));
    }

    /**
     * Always schedules teardown, even when no connect was reported. The posted task sends the
     * disconnect event, cancels mInternalClient's requests, drops the channel and resets the same
     * state as releaseLanChannel, then notifies the listener only if a connect had been reported.
     */
    @Override
    public void onDisconnected(String sn, String ip, int port)
    {
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("ip", ip);
        bundle.putInt("port", port);
        mMainThreadInternalClient.execute(mContext, new CarryToMainThreadTask(new InternalAsyncHandle()
        {
            @Override
            public void onSuccess(Bundle result)
            {
                // update state before back listener

                EventBus.getDefault().post(new CreateDeviceChannelEvent(false, mDevice));
                mInternalClient.cancelAllRequests();// 取消LAN心跳 || 取消LAN所有设置和查询的消息
                releaseTcp();
                mReceiveDataMessage.set(null);
                mReportMessageId = 0;
                mLanMessageCache.clear();
                getDevice().setIP("");
                getDevice().setPort(0);
                if (isLanConnected.get())
                {
                    isLanConnected.set(false);
                    if (mListener != null)
                    {
                        mListener.onDisconnected(result.getString("sn"), result.getString("ip"), result.getInt("port"));
                    }
                }
            }

            @Override
            public void onFailure(Bundle errorResult)
            {

            }
        }, bundle));

    }

    /**
     * Does no work of its own: runRequest passes the stored bundle straight to callOnSuccess, so
     * the handle's onSuccess receives it wherever mMainThreadInternalClient runs its tasks.
     */
    private class CarryToMainThreadTask extends InternalRequest
    {
        private Bundle mBundle;

        public CarryToMainThreadTask(InternalHandleInterface internalHandle, Bundle bundle)
        {
            super(internalHandle);
            mBundle = bundle;
        }


        @Override
        protected void runRequest() throws Throwable
        {
            callOnSuccess(mBundle);
        }
    }

}
