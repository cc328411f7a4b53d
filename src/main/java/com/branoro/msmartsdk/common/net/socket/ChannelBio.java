/*
 * Ties a channel's lifetime to a ChannelBioRunner built for it. init stores the endpoint and then
 * calls start on the runner, and uninit calls over on the runner after the base teardown. The
 * runner's process method calls back into this channel's receive.
 */
package com.branoro.msmartsdk.common.net.socket;

public abstract class ChannelBio extends Channel {

    private ChannelBioRunner mChannelRunner = new ChannelBioRunner(this);

    @Override
    public String toString()
    {
        return new StringBuffer()
                .append("ChannelBio<")
                .append("mChannelRunner:").append(mChannelRunner)
                .append(super.toString())
                .append(">")
                .toString();
    }

    @Override
    public int init(String host, int port)
    {
        int result = 0;
        super.init(host, port);
        mChannelRunner.start();
        return result;
    }

    @Override
    public int reinit()
    {
        int result = 0;
        result = super.reinit();
        return result;
    }

    @Override
    public int uninit()
    {
        int result = 0;
        super.uninit();
        mChannelRunner.over();
        return result;
    }

}
