/*
 * Device body that holds raw bytes together with its command type, used to carry or copy a device
 * payload without parsing it.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

@SuppressWarnings("unused")
public class DataBodyDevBytesAppliances  extends DataBodyDevAppliances {
    private static final long serialVersionUID = -4665574633188341963L;
    public static final String NAME = "DataBodyDevBytesAppliances";
	public byte[] mBytes;

    public DataBodyDevBytesAppliances() {

    }
	public DataBodyDevBytesAppliances(byte commandType, byte[] bytes) {
		super(commandType);
		this.mBytes = bytes;
	}
	
	public DataBodyDevBytesAppliances(DataBodyDevAppliances dataBodyDev) {
        // Keeps the command type and the source's encoding at this moment, so the copy encodes the
        // bytes the source produced here.
        super(dataBodyDev.mCommandType);
        this.mBytes = dataBodyDev.toBytes();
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
		// Returns the stored array itself.
		return mBytes;
	}
	
	@Override
	public DataBodyDevAppliances toObject(byte[] bytes) {
		this.mBytes = bytes;
		return this;
	}
}
