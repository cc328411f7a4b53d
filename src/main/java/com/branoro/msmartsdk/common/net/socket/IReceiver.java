package com.branoro.msmartsdk.common.net.socket;

public interface IReceiver {
    /**
     * @return the number of bytes consumed
     */
    int onReceive(byte[] data);
}
