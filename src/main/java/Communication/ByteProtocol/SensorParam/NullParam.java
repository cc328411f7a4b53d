package Communication.ByteProtocol.SensorParam;

/**
 * A parameter without payload, for commands whose type alone says everything.
 */
public class NullParam extends ISensorParam {

    public NullParam() {
    }

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }

    @Override
    public int length() {
        return 0;
    }
}
