/*
 * Two-byte body of mode followed by debug type. ParamFactory uses it both for setting the mode and
 * for reporting debug status, and the length argument is never read.
 */
package Communication.ByteProtocol.SensorParam;

public class ModeParam extends ISensorParam {
    byte mode;
    byte debugType;

    public ModeParam(byte mode, byte debugType) {
        this.mode = mode;
        this.debugType = debugType;
    }

    /**
     * Reads nPos and nPos+1, so two bytes must be available.
     */
    public ModeParam(byte[] param, int nPos, int length) {
        mode = param[nPos++];
        debugType = param[nPos];
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {mode, debugType};
    }

    @Override
    public int length() {
        return 2;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getDebugType() {
        return debugType;
    }

    public void setDebugType(byte debugType) {
        this.debugType = debugType;
    }
}
