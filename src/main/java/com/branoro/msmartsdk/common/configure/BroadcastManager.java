package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.socket.ChannelBroadCast;
import com.branoro.msmartsdk.common.net.socket.IReceiver;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LAN discovery. While a listener is registered, a discovery request (message type 0x007A) is
 * broadcast every round of ROUND_INTERVAL ms; the devices that answered (0x807A) during a round
 * are handed to the listeners as a Bundle {"resultList": ArrayList&lt;DataDevice&gt;,
 * "remainTimes": int} (see UdpObserver). The address and port the request goes to are the system
 * properties "msmart.broadcast.host" and "msmart.broadcast.port".
 */
public class BroadcastManager implements IReceiver, UdpSubject.UdpSubjectListener {

    private static final String TAG = "BroadcastManager";
    /** One round; UdpObserver counts its interval in rounds of 2000 ms. */
    private static final int ROUND_INTERVAL = 2000;
    private static final String DEFAULT_HOST = "255.255.255.255";
    private static final int DEFAULT_PORT = 6445;
    private static final short MESSAGE_TYPE_DISCOVERY = 0x007A;

    private static BroadcastManager sInstance;

    private final UdpSubject mSubject = new UdpSubject();
    private final Map<String, DataDevice> mRoundDevices = new LinkedHashMap<>();
    private ChannelBroadCast mChannel;
    private Thread mThread;
    private volatile boolean isRunning;

    private BroadcastManager(Context context) {
        mSubject.setListener(this);
    }

    public static BroadcastManager getInstance() {
        return sInstance;
    }

    public static synchronized void create(Context context) {
        if (sInstance == null) {
            sInstance = new BroadcastManager(context);
        }
    }

    /**
     * @param intervalMs how often the listener hears the devices (at least 1000)
     * @param times      how many more rounds it hears after the first one
     * @param filter     keeps only the devices it matches, or null for all
     */
    public void registerListener(RequestCallback<Bundle> callBack, int intervalMs, int times, BroadcastFilter filter) {
        Util.notNull(callBack, "registerListener callBack");
        mSubject.addObserver(new UdpObserver(callBack, times, intervalMs, filter));
    }

    public void unregisterListener(RequestCallback<?> callBack) {
        if (callBack != null) {
            mSubject.deleteObserver(callBack);
        }
    }

    @Override
    public synchronized void onSizeChange(int size) {
        if (size > 0 && !isRunning) {
            start();
        } else if (size == 0 && isRunning) {
            stop();
        }
    }

    private void start() {
        isRunning = true;
        mChannel = new ChannelBroadCast();
        mChannel.setReceiver(this);
        mChannel.init(System.getProperty("msmart.broadcast.host", DEFAULT_HOST),
                Integer.parseInt(System.getProperty("msmart.broadcast.port", String.valueOf(DEFAULT_PORT))));
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, TAG);
        mThread.start();
    }

    private void stop() {
        isRunning = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    private void loop() {
        ChannelBroadCast channel = mChannel;
        byte[] request = Util.parcel(new DataMessageAppliances((byte) 0xFF, Util.getDeviceId(null, null), MESSAGE_TYPE_DISCOVERY)
                .setDataBody(new DataBodyNetLanBroadcastRequest()), true);
        while (isRunning) {
            if (channel.send(request) != 0) {
                LogUtils.w(TAG, "send broadcast failed");
            }
            try {
                Thread.sleep(ROUND_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
            ArrayList<DataDevice> devices;
            synchronized (mRoundDevices) {
                devices = new ArrayList<>(mRoundDevices.values());
                mRoundDevices.clear();
            }
            if (isRunning) {
                mSubject.notifyObservers(devices);
            }
        }
        channel.uninit();
    }

    @Override
    public int onReceive(byte[] data) {
        DataMessageAppliances message = Util.parse(data);
        if (message == null || !(message.mDataBody instanceof DataBodyNetLanBroadcastResponse)) {
            return 0;
        }
        DataBodyNetLanBroadcastResponse response = (DataBodyNetLanBroadcastResponse) message.mDataBody;
        DataDevice device = new DataDevice();
        device.setSN(response.mDeviceSN);
        device.setSSID(response.mSSID);
        // a device found on the LAN is known by its SSID until the user names it
        device.setName(response.mSSID);
        device.setIP(response.mDeviceIP);
        device.setPort(response.mDevicePort);
        device.setDeviceId(message.mDeviceID);
        if (Util.isMideaDevice(response.mSSID)) {
            device.setType(Util.getDeviceTypeFromSSID(response.mSSID));
        }
        device.setIdentificationType(response.identificationType);
        device.setIdentificationTimeOut(response.identificationTimeOut);
        device.setLanOnlineStatus(true);
        synchronized (mRoundDevices) {
            mRoundDevices.put(device.getSN(), device);
        }
        return data.length;
    }
}
