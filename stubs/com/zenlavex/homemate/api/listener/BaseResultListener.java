package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Stand-in for the lock SDK's result callback.
 */
public abstract class BaseResultListener {

    public abstract void onResultReturn(BaseEvent event);

    /** Callback of calls that also return data; the stand-in never has any. */
    public abstract static class DataListener extends BaseResultListener {
    }
}
