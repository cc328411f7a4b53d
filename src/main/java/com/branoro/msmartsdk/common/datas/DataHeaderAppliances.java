/*
 * Adds a message type and a message id to the device fields held by DataAppliances. The shorter
 * constructors fill the missing protocol and subtype with 0 and the message id with 0. The
 * shortest one also passes a null device id.
 */
package com.branoro.msmartsdk.common.datas;

public class DataHeaderAppliances extends DataAppliances implements IDataHeaderAppliances{
	
	public static final String NAME = "DataHeaderAppliances";
	/**
	 * String keys built from NAME, so MESSAGE_TYPE is "DataHeaderAppliances_MessageType".
	 */
	public static final String MESSAGE_TYPE = NAME + "_MessageType";
    public static final String MESSAGE_ID = NAME + "_MessageId";
    
	/**
	 * 应答内容显示的消息类型
	 */
	public short mMessageType;
	
	/**
	 * 消息ID号
	 */
	public int mMessageId;
	
	public DataHeaderAppliances(byte deviceType, String deviceID, byte deviceProtocol, short deviceSubType, short messageType, int messageId) {
		super(deviceType, deviceID, deviceProtocol, deviceSubType);
		this.mMessageType = messageType;
		this.mMessageId = messageId;
	}
	
	public DataHeaderAppliances(byte deviceType, String deviceID, byte deviceProtocol, short deviceSubType, short messageType) {
		super(deviceType, deviceID, deviceProtocol, deviceSubType);
		this.mMessageType = messageType;
		this.mMessageId = 0;
	}
	
	public DataHeaderAppliances(byte deviceType, String deviceID, short messageType) {
		super(deviceType, deviceID, (byte)0, (short)0);
		this.mMessageType = messageType;
		this.mMessageId = 0;
	}
	
	public DataHeaderAppliances(byte deviceType, short messageType) {
		super(deviceType, null, (byte)0, (short)0);
		this.mMessageType = messageType;
		this.mMessageId = 0;
	}
	
	public DataHeaderAppliances(DataHeaderAppliances data){
		// Copies field by field through the full constructor, reading the source's inherited
		// fields directly. The source must be non-null.
		this(data.mDeviceType, data.mDeviceID, data.mDeviceProtocol, data.mDeviceSubType, data.mMessageType, data.mMessageId);
	}
	
	public DataHeaderAppliances() {
		// Device fields are left to the DataAppliances no-argument constructor, and both header
		// values start at 0.
		super();
		this.mMessageType = 0;
		this.mMessageId = 0;
	}
	
	@Override
	public String toString() {
		// Each value runs straight into the next label, as in "mMessageType:3mMessageId:7",
		// followed by the parent's string and then the closing bracket.
		return new StringBuffer().
				append("DataHeaderAppliances<").
				append("mMessageType:").
				append(mMessageType).
				append("mMessageId:").
				append(mMessageId).
				append(super.toString()).
				append(">").
				toString();
	}

}
