/*
 * Base for a socket link to one host and port: init stores the endpoint, reinit calls uninit and
 * then re-runs init with the stored values, and subclasses supply the transport through isOk, send
 * and receive. Received data is meant for the IReceiver set by setReceiver.
 */
package com.branoro.msmartsdk.common.net.socket;

public abstract class Channel implements IResult {

    protected String mHost;
    protected int mPort;

    protected IReceiver mReceiver;

    @Override
    public String toString()
    {
        return new StringBuffer()
                .append("Channel<")
                .append("mHost:").append(mHost)
                .append(",mPort:").append(mPort)
                .append(super.toString())
                .append(">")
                .toString();
    }

    public int init(String host, int port)
    {
        int result = 0;
        mHost = host;
        mPort = port;
        return result;
    }

    public int reinit()
    {
        int result = 0;
        uninit();
        result = init(mHost, mPort);
        return result;
    }

    public int uninit()
    {
        int result = 0;
        return result;
    }

    public int setReceiver(IReceiver receiver)
    {
        int result = 0;
        mReceiver = receiver;
        return result;
    }

    public boolean match(String host, int port)
    {
        boolean result = false;
        // Null-safe host comparison: two null hosts match, but a null host and a non-null host do
        // not.
        result = (null != mHost? mHost.equals(host) : mHost == host);
        result = result && mPort == port;
        return result;
    }

    public abstract boolean isOk();

    public abstract int send(byte[] bytes);

    protected abstract int receive(int timeout);



}
