/*
 * Builds a one-byte reboot request body that holds only the reserved byte. That byte stays zero
 * unless setReserved is called before toBytes.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetWifiFirmwareRebootRequest extends DataBodyNetAppliances{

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
