/*
 * Request body of a single byte holding timeout; toBytes always returns a one-element array.
 */
package com.branoro.msmartsdk.common.datas;

@SuppressWarnings("unused")
public class DataBodyDevGetIdentificationRequest extends DataBodyNetAppliances {

    public byte timeout;

	@Override
	public byte[] toBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = timeout;
		return bytes;
	}

}
