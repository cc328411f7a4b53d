/*
 * Parses a one-byte reboot result. A null or empty buffer leaves the result unchanged, zero by
 * default, and the method still returns this.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetWifiFirmwareRebootResponse extends DataBodyNetAppliances{

	private byte mResult;

	@Override
	public DataBodyNetWifiFirmwareRebootResponse toObject(byte[] buffer) {
		if(buffer != null && buffer.length > 0){
			mResult = buffer[0];
		}
		return this;
	}

	public byte getResult() {
		return mResult;
	}
	

}
