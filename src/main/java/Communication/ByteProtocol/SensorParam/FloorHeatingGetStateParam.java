/*
 * One-byte query body carrying a sub-device serial ID; the parsing constructor reads only
 * param[pos] and ignores length.
 */
package Communication.ByteProtocol.SensorParam;

public class FloorHeatingGetStateParam extends ISensorParam {
    public byte serialID;

    public FloorHeatingGetStateParam(byte serialID) {
        this.serialID = serialID;
    }

    public FloorHeatingGetStateParam(byte[] param, int pos, int length) {
        serialID = param[pos];
    }

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[1];
        data[0] = serialID;
        return data;
    }

    @Override
    public int length() {
        return 1;
    }
}
