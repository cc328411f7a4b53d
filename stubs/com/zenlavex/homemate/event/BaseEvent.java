package com.zenlavex.homemate.event;

/**
 * Stand-in for the lock SDK's result event (the SDK and its cloud are not served). result 0 means
 * success.
 */
public class BaseEvent {
    private final int cmd;
    private final int serial;
    private final int result;
    private final String uid;

    public BaseEvent(int cmd, int serial, int result, String uid) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
    }

    public int getCmd() {
        return cmd;
    }

    public int getSerial() {
        return serial;
    }

    public int getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "BaseEvent{cmd=" + cmd + ", serial=" + serial + ", result=" + result + ", uid=" + uid + "}";
    }
}
