/*
 * Reads the first reply byte into the public mode field. A null or empty buffer keeps the existing
 * mode, and the method still returns this.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetSwitchWifiModeResponse extends DataBodyNetAppliances{

	private static final long serialVersionUID = -4906025494656110571L;

	public byte mode;

	@Override
	public DataBodyNetSwitchWifiModeResponse toObject(byte[] buffer) {
		if(buffer != null && buffer.length > 0){
			mode = buffer[0];
		}
		return this;
	}



}
