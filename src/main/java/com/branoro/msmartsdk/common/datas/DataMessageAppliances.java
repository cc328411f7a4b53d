/*
 * An appliance message made of the header fields held by DataHeaderAppliances plus a body. Each
 * constructor passes its header arguments to the matching superclass constructor. Only the copy
 * constructor, the full constructor and setDataBody set a body, so the other constructors leave
 * mDataBody null until setDataBody is called.
 */
package com.branoro.msmartsdk.common.datas;

public class DataMessageAppliances extends DataHeaderAppliances {
    public final static String NAME = "DataMessageAppliances";
    public DataBodyAppliances mDataBody;

    public DataMessageAppliances(DataMessageAppliances dataMessage) {
        super(dataMessage);
        // The body reference is shared with the source message rather than copied, so changes to
        // that body show in both messages.
        this.mDataBody = dataMessage.mDataBody;
    }

    public DataMessageAppliances() {}

    public DataMessageAppliances(DataHeaderAppliances header)
    {
        // Takes the header only; the body stays null.
        super(header);
    }

    public DataMessageAppliances(byte deviceType, String account, byte deviceProtocolVersion, short
            deviceSubType, short messageType, int messageId, DataBodyAppliances dataBody) {
        super(deviceType, account, deviceProtocolVersion, deviceSubType, messageType, messageId);
        this.mDataBody = dataBody;
    }

    public DataMessageAppliances(byte deviceType, String account, byte deviceProtocolVersion, short
            deviceSubType, short messageType, int messageId) {
        super(deviceType, account, deviceProtocolVersion, deviceSubType, messageType, messageId);
    }

    public DataMessageAppliances(byte deviceType, String account, byte deviceProtocolVersion, short
            deviceSubType, short messageType) {
        super(deviceType, account, deviceProtocolVersion, deviceSubType, messageType);
    }

    public DataMessageAppliances(byte deviceType, String account, short messageType) {
        super(deviceType, account, messageType);
    }

    public DataMessageAppliances(byte deviceType, short messageType) {
        super(deviceType, messageType);
    }

    @Override
    public String toString() {
        // The body is printed before the header part; a null body prints as "null".
        return new StringBuffer()
                .append("DataMessageAppliances<")
                .append("mDataBody:").append(mDataBody)
                .append(super.toString())
                .append(">")
                .toString();
    }

    /**
     * Returns this so calls can be chained, e.g. new DataMessageAppliances(type,
     * msgType).setDataBody(body).
     */
    public DataMessageAppliances setDataBody(DataBodyAppliances dataBody) {
        mDataBody = dataBody;
        return this;
    }
}
