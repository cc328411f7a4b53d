/*
 * Body that always encodes as a single zero byte, whatever the instance holds.
 */
package com.branoro.msmartsdk.common.datas;

@SuppressWarnings("unused")
public class DataBodyDevSendIdentification extends DataBodyDevAppliances {

	@Override
	public byte[] toBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = 0x00;
		return bytes;
	}

}
