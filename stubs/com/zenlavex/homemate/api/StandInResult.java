package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * The lock SDK's cloud cannot be had here, so every request of the stand-in APIs ends at once with
 * this "not connected" result.
 */
final class StandInResult {
    static final int NOT_CONNECTED = 1;

    private StandInResult() {
    }

    static void fail(int cmd, String uid, BaseResultListener listener) {
        if (listener != null) {
            listener.onResultReturn(new BaseEvent(cmd, 0, NOT_CONNECTED, uid));
        }
    }
}
