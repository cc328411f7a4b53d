/*
 * Carries an IP address string as the UTF-8 body of an IP report; the parsing constructor decodes
 * length bytes starting at nPos. port defaults to 8989 and getBytes never writes it.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/**
 * 传感器心更改IP param
 *
 */

public class IPParam extends ISensorParam {
    String ip;

    short port = 8989;

    public IPParam(String ip) {
        this.ip = ip;
    }

    public IPParam(byte[] param, int nPos, int length) {
        ip = BytesUtil.getString(param, nPos, length, "utf-8");
    }

    @Override
    public byte[] getBytes() {
        return BytesUtil.getBytes(ip, "utf-8");
    }

    @Override
    public int length() {
        return ip.length();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public short getPort() {
        return port;
    }
}
