/*
 * Wraps a byte array unchanged; getBytes returns that same array reference.
 */
package Communication.TransmitProtocol;

public class ByteTransmitMsg  implements ITransmitMsg {

    byte[] transmitData;

    public ByteTransmitMsg(byte[] byteData){
        transmitData = byteData;
    }

    @Override
    public byte[] getBytes() {
        return transmitData;
    }
}
