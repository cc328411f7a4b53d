/*
 * Reads a two-byte reply to the Wi-Fi credentials request: the result in byte 0 and failReason in
 * byte 1.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 发送Wifi信息的响应
 */
@SuppressWarnings("unused")
public class DataBodyNetConfigWifiResponse extends DataBodyNetAppliances {

	private static final long serialVersionUID = -3030753203877648336L;
	public byte result;
	public byte failReason;

	@Override
	public byte[] toBytes() {
		return null;
	}

	@Override
	public DataBodyNetConfigWifiResponse toObject(byte[] bytes) {
		if (bytes != null) {
			// Null or shorter input leaves both fields at their earlier values.
			if (bytes.length > 1) {
				this.result = bytes[0];
				this.failReason = bytes[1];
			}
		}
		return this;
	}
}
