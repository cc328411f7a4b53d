package com.zenlavex.searchgateway.bo;

/**
 * Stand-in for the gateway SDK's search result: one service found on the LAN.
 */
public class GatewayInfo {
    public String name;
    public String host;
    public int port;

    public GatewayInfo(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return name + "@" + host + ":" + port;
    }
}
