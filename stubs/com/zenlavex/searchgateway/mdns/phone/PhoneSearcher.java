package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gateway SDK's phone-side mDNS search, which no registry serves. It browses the
 * LAN with Android's NsdManager for SERVICE_TYPE, reports each resolved service, and finishes after
 * SEARCH_TIME_MS with the list found so far.
 */
public class PhoneSearcher {

    public interface Callback {
        void onPhoneFound(GatewayInfo gatewayInfo);

        void onPhoneFinish(List<GatewayInfo> gatewayInfoList);
    }

    /** Service type browsed for; the stand-in's own choice. */
    static final String SERVICE_TYPE = "_gateway._tcp.";
    static final long SEARCH_TIME_MS = 5000;

    private final NsdManager nsdManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GatewayInfo> found = new ArrayList<GatewayInfo>();
    private Callback callback;
    private NsdManager.DiscoveryListener discoveryListener;

    public PhoneSearcher(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        if (discoveryListener != null) {
            return;
        }
        found.clear();
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                finish();
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo info) {
                        GatewayInfo gatewayInfo = new GatewayInfo(info.getServiceName(),
                                info.getHost() == null ? null : info.getHost().getHostAddress(), info.getPort());
                        synchronized (PhoneSearcher.this) {
                            found.add(gatewayInfo);
                        }
                        if (callback != null) {
                            callback.onPhoneFound(gatewayInfo);
                        }
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        handler.postDelayed(finishTask, SEARCH_TIME_MS);
    }

    public void stop() {
        handler.removeCallbacks(finishTask);
        stopDiscovery();
    }

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private void finish() {
        handler.removeCallbacks(finishTask);
        stopDiscovery();
        List<GatewayInfo> result;
        synchronized (this) {
            result = new ArrayList<GatewayInfo>(found);
        }
        if (callback != null) {
            callback.onPhoneFinish(result);
        }
    }

    private synchronized void stopDiscovery() {
        if (discoveryListener != null) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (IllegalArgumentException e) {
                // discovery never started
            }
            discoveryListener = null;
        }
    }
}
