package com.branoro.msmartsdk.openapi.plugin;

public interface MSmartJumpOtherPluginListener {
    void JumpOtherPlugin(String param);
}
