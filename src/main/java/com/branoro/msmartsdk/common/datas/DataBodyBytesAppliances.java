/*
 * Carries a body as raw bytes, so any payload can be passed on without knowing its layout.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

@SuppressWarnings("unused")
public class DataBodyBytesAppliances  extends DataBodyNetAppliances{
	public static final String NAME = "DataBodyNetBytesAppliances";

    public DataBodyBytesAppliances() {
    }

	public byte[] mBytes;
	

	public DataBodyBytesAppliances(byte[] bytes) {
		this.mBytes = bytes;
	}

	public DataBodyBytesAppliances(DataBodyAppliances dataBody) {
        // Takes the other body's encoding once, at construction.
        this.mBytes = dataBody.toBytes();
    }
	
	@Override
	public String toString() {
		return new StringBuffer().append(NAME).append("<")
				  .append("mBytes:").append(Util.bytesToHexString(mBytes))			  
				  .append(super.toString())
				  .append(">").toString();
	}



	@Override
	public byte[] toBytes() {
		// Returns the held array itself, so a caller that changes it changes this body.
		return mBytes;
	}

	@Override
	public DataBodyAppliances toObject(byte[] bytes) {
		this.mBytes = bytes;
		return this;
	}
}
