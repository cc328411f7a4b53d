/*
 * Parses a device information payload, keeping the raw bytes and reading the type and subtype from
 * fixed offsets.
 */
package com.branoro.msmartsdk.common.datas;

@SuppressWarnings("unused")
public class DataBodyDevGetInformationResponse extends DataBodyDevAppliances {

	public byte[] mData;
	
	public byte mDeviceType;

    public short mDeviceSubType;

	@Override
	public DataBodyDevGetInformationResponse toObject(byte[] bytes) {
		mData = bytes;
		if (bytes != null && bytes.length >= 4) {
			mDeviceType = bytes[1];
		    // Little-endian: bytes[2]=0x34 and bytes[3]=0x12 give 0x1234.
		    mDeviceSubType = (short)((bytes[3]<<8) | (bytes[2] & 0xFF));
		}
		return this;
	}
	
	@Override
	public byte[] toBytes() {
		return mData;
	}

}
