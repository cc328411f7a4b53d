/*
 * Base for byte messages: serialization, command id, and sequence and version setters, with
 * overridable defaults of level 1 and wait time 0.
 */
package Communication.ByteProtocol;

public abstract class IByteMsg {
    public abstract byte[] getBytes();

    public abstract short getCmdID();

    public abstract void setSequence(int seq);

    public abstract void setProtocolVer(byte version);

    public int getLevel() {
        return 1;
    }

    public int getWaitTime() {
        return 0;
    }
}
