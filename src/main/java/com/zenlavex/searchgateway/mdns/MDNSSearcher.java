/*
 * Runs one phone-based mDNS gateway search at a time and fans its results out to every registered
 * listener. start2 always registers the listener; if no search is running, it builds a new
 * PhoneSearcher wired to a PhoneSearchCallback and starts it. Found gateways reach all current
 * listeners. On finish, the listeners are removed and each receives the result list once. stop
 * halts the searcher and drops the listeners without notifying them. The listener set and the
 * searching flag are changed only while holding MDNS_LOCK.
 */
package com.zenlavex.searchgateway.mdns;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.PhoneSearcher;
import com.zenlavex.searchgateway.util.HLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MDNSSearcher {

    static final String TAG = MDNSSearcher.class.getSimpleName();
    /**
     * Lock shared by the listener map and the searching flag.
     */
    private static final String MDNS_LOCK = "mDNSLock";
    /**
     * Each listener is its own key, so registering the same listener twice leaves a single entry
     * and it is notified once.
     */
    private volatile ConcurrentHashMap<MDNSListener, MDNSListener> listeners
            = new ConcurrentHashMap<MDNSListener, MDNSListener>();
    /**
     * Package-private so PhoneSearchCallback can drop finish events that arrive after stop.
     */
    volatile boolean searching = false;
    private Context context;
    private volatile int startCount = 0;
    private PhoneSearcher phoneSearcher;

    /**
     * INSTANCE is created when SingletonHolder is first initialized, which the JVM performs once
     * even under concurrent calls.
     */
    public static MDNSSearcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs while holding the lock, so a listener added or cleared concurrently waits until every
     * current listener has received this gateway.
     */
    void notifyFound(GatewayInfo gatewayInfo) {
        MDNSListener listener;
        synchronized (MDNS_LOCK) {
            for (Map.Entry<MDNSListener, MDNSListener> entry : listeners.entrySet()) {
                listener = entry.getValue();
                if (listener != null) {
                    listener.onMDNSFound(gatewayInfo);
                }
            }
        }
    }

    private void addListener(MDNSListener listener) {
        synchronized (MDNS_LOCK) {
            listeners.put(listener, listener);
        }
    }

    /**
     * searching is cleared before delivery, so a listener that calls start2 from onMDNSFinish
     * re-enters the reentrant lock, sees false and starts a fresh search. Its re-registration
     * comes after the clear, so it stays registered.
     */
    void notifyFinish(List<GatewayInfo> gatewayInfoList) {
        synchronized (MDNS_LOCK) {
            MDNSListener listener;
            HLogUtil.i(TAG, "callBacks()-MDNS finish.onMDNSListeners:" + listeners);
            searching = false;
            List<MDNSListener> finished = new ArrayList<MDNSListener>(listeners.values());
            // Listeners are dropped before finish is delivered, so each start2 call gets at most one
            // onMDNSFinish and must call start2 again for another search.
            listeners.clear();
            for (MDNSListener entry : finished) {
                listener = entry;
                if (listener != null) {
                    listener.onMDNSFinish(gatewayInfoList);
                }
            }
        }
    }

    /**
     * Throws NullPointerException for a null listener before any state changes.
     */
    public void start2(Context context, MDNSListener listener) {
        HLogUtil.d(TAG, "start()-Start MDNS.onMDNSListener:" + listener);
        if (listener == null) {
            throw new NullPointerException("onMDNSListener is null");
        }
        // Registration happens before the searching check, so a caller that joins a running search
        // still receives its later found and finish events.
        addListener(listener);
        synchronized (MDNS_LOCK) {
            if (searching) {
                HLogUtil.w(TAG, "start()-已经有mDNS在运行");
                return;
            }
            searching = true;
        }
        startCount = 0;
        // Kept for createPhoneSearcher, which needs it on every new search.
        this.context = context;

        startSearch();
    }

    /**
     * Each call builds a new PhoneSearcher and replaces the reference to any previous one.
     */
    private void startSearch() {
        startCount++;
        createPhoneSearcher();

        phoneSearcher.start();
    }

    private void createPhoneSearcher() {
        phoneSearcher = new PhoneSearcher(context);
        phoneSearcher.setCallback(new PhoneSearchCallback(this));
    }

    /**
     * Listeners removed here never receive onMDNSFinish, and a later finish from the searcher is
     * ignored because searching is false.
     */
    public void stop() {
        if (phoneSearcher != null) {
            phoneSearcher.stop();
        }
        synchronized (MDNS_LOCK) {
            searching = false;
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    public interface MDNSListener {
        //发现网关
        void onMDNSFound(GatewayInfo gatewayInfo);

        //查询完成
        void onMDNSFinish(List<GatewayInfo> gatewayInfoList);
    }

    private static class SingletonHolder {
        public static MDNSSearcher INSTANCE = new MDNSSearcher();
    }

}
