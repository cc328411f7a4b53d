package LogicLayer.ThirdProtocol.onvif.response;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One device found by WS-Discovery: its uuid (endpoint address after the last colon), the
 * name, hardware and location scopes, and its IPv4 service addresses (XAddrs).
 */
public class DiscovercyResponse {
    private String uuid;
    private String name;
    private String hardware;
    private String location;
    private List<URL> urls = new ArrayList<URL>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<URL> getUrls() {
        return urls;
    }

    public void setUrls(List<URL> urls) {
        this.urls = urls;
    }
}
