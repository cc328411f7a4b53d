package Communication.ByteProtocol.SensorParam;

/**
 * Query of the sensor version (parameter type 0x01): no payload; the sensor answers with
 * RptVersionParam (0x41).
 */
public class QueryVersionParam extends ISensorParam {

    public QueryVersionParam() {
    }

    /**
     * The query carries no data, so nothing is read.
     */
    public QueryVersionParam(byte[] param, int pos, int length) {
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
