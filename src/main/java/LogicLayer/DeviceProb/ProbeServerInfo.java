package LogicLayer.DeviceProb;

import LogicLayer.Util.BaseResponse;

/**
 * 探测应答信息，与ProbeClientInfo类配合使用：ProbeServer以JSON发出，ProbeClient解析。
 */
public class ProbeServerInfo extends BaseResponse {

    /** The device id. */
    private int id;

    /** The sn. */
    private String sn;

    /** The device name. */
    private String name;

    /** The device type. */
    private int type;

    /** The ip the reply came from, set by the client. */
    private String ip;

    /** The local ip of the replying socket. */
    private String localIp;

    /** The local port of the replying socket. */
    private int localPort;

    public ProbeServerInfo() {
    }

    public ProbeServerInfo(int id, String sn, String name, int type) {
        this.id = id;
        this.sn = sn;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }
}
