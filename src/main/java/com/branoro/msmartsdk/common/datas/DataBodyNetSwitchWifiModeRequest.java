/*
 * Serializes the public mode field as a one-byte body. Callers assign mode directly before calling
 * toBytes.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetSwitchWifiModeRequest extends DataBodyNetAppliances {

	private static final long serialVersionUID = -5090621664118908012L;

	public byte mode;

	@Override
	public byte[] toBytes() {
		byte[] buffer = new byte[1];
		buffer[0] = mode;
		return buffer;
	}

}
