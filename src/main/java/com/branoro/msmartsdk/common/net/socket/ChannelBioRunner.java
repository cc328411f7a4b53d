/*
 * Supplies process for the Runner base by calling the channel's receive with a ten-second timeout,
 * or returns 0 when there is no channel.
 */
package com.branoro.msmartsdk.common.net.socket;

public class ChannelBioRunner extends Runner {

    private static final int TIMEOUT = 10 * 1000;
    private ChannelBio mChannelBio;

    public ChannelBioRunner(ChannelBio bio)
    {
        mChannelBio = bio;
    }

    protected int process()
    {
        return null != mChannelBio ? mChannelBio.receive(TIMEOUT) : 0;
    }

}
