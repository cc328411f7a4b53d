/*
 * Parses a one-byte upgrade result. A null or empty buffer keeps the previous result, which is
 * zero by default.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetLanWifiFirmwareUpgradeResponse extends DataBodyNetAppliances{

	private byte mResult;
	@Override
	public DataBodyNetLanWifiFirmwareUpgradeResponse toObject(byte[] buffer) {
		if(buffer != null && buffer.length > 0){
			mResult = buffer[0];
		}
		return this;
	}
	
	public byte getResult() {
		return mResult;
	}


}
