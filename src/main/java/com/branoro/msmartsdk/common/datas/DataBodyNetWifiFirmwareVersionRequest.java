/*
 * Builds a one-byte firmware version request body from the reserved byte. That byte stays zero
 * unless setReserved is called before toBytes.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetWifiFirmwareVersionRequest extends DataBodyNetAppliances{

	private byte mReserved;
	@Override
	public byte[] toBytes() {
		byte[] buffer=new byte[1];
		buffer[0]=mReserved;
		return buffer;
	}
	public byte getReserved() {
		return mReserved;
	}
	public void setReserved(byte reserved) {
		this.mReserved = reserved;
	}

}
