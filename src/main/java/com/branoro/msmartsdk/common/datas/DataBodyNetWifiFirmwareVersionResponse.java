/*
 * Decodes a firmware version reply whose first six bytes are BCD fields. It returns null instead
 * of this when the buffer is too short.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetWifiFirmwareVersionResponse extends DataBodyNetAppliances{

	public static final int LENGTH_ALL=20;// 字节
	private byte mFunctionCode;
	private short mHardwareAndProtocol;
	private byte mVersion;
	private byte mYear;
	private byte mWeeks;

	@Override
	public DataBodyNetWifiFirmwareVersionResponse toObject(byte[] buffer) {
		DataBodyNetWifiFirmwareVersionResponse data=null;
		// At least 20 bytes are required even though only bytes 0 to 5 are read. A shorter or null
		// buffer leaves every field unchanged.
		if(buffer != null && buffer.length >= LENGTH_ALL){
			data=this;
			mFunctionCode=bcd2int(buffer[0]);
			byte bh=bcd2int(buffer[1]);
			byte bl=bcd2int(buffer[2]);
			// The two decoded bytes combine as hundreds and units, so 0x12 and 0x34 give 12*100+34
			// = 1234, which fits in a short.
			mHardwareAndProtocol=(short)((bh*100)+bl);
			mVersion=bcd2int(buffer[3]);
			mYear=bcd2int(buffer[4]);
			mWeeks=bcd2int(buffer[5]);
		}
		return data;
	}

	/**
	 * Splits the byte into its high and low nibbles and returns high*10+low, so 0x25 gives 25.
	 * Valid BCD from 0x00 to 0x99 maps to 0 to 99, which fits in a signed byte.
	 */
	private byte bcd2int(byte bcd){
		byte b = (byte)(bcd & 0xff);
		byte width = (byte)((b&0xf0)>>4);
		byte bit = (byte)(b&0x0f);
		return (byte)((width*10)+bit);
	}
	
	public byte getFunctionCode() {
		return mFunctionCode;
	}
	public short getHardwareAndProtocol() {
		return mHardwareAndProtocol;
	}
	public byte getVersion() {
		return mVersion;
	}
	public byte getYear() {
		return mYear;
	}
	public byte getWeeks() {
		return mWeeks;
	}
	
	
}
