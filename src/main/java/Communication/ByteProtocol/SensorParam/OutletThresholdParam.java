/*
 * Two-byte outlet threshold body converted by BytesUtil in both directions; the parsing
 * constructor reads from nPos and ignores length.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

public class OutletThresholdParam extends ISensorParam {
    short threshold;

    public OutletThresholdParam(short threshold) {
        this.threshold = threshold;
    }

    public OutletThresholdParam(byte[] param, int nPos, int length) {
        threshold = BytesUtil.getShort(param, nPos);
    }

    @Override
    public byte[] getBytes() {
        return BytesUtil.getBytes(threshold);
    }

    @Override
    public int length() {
        return 2;
    }
}
