/*
 * Pairs a device mac with the controller node bound to it; getToSendMacs returns these, and their
 * getters fill each SendSignalInfo's mac and node.
 */
package LogicLayer.SignalManager;

public class SensorMacInfo {

    private byte[] mac;
    private int bindNodeID;

    SensorMacInfo(byte[] mac, int bindNodeID) {
        this.mac = mac;
        this.bindNodeID = bindNodeID;
    }

    public int getBindNodeID() {
        return bindNodeID;
    }

    public void setBindNodeID(int bindNodeID) {
        this.bindNodeID = bindNodeID;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }
}
