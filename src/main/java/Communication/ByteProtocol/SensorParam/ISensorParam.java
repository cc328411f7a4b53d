/*
 * Base for every parameter body: getBytes gives the encoded bytes and length() gives their count.
 */
package Communication.ByteProtocol.SensorParam;

public abstract class ISensorParam {
    public abstract byte[] getBytes();
    public abstract int    length();
}
