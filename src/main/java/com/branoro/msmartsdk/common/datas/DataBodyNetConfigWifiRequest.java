/*
 * Encodes the Wi-Fi credentials request as the encryption mode, the SSID length and the password
 * length, followed by the SSID bytes and the password bytes.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 向设备发送Wifi信息请求
 */
@SuppressWarnings("unused")
public class DataBodyNetConfigWifiRequest extends DataBodyNetAppliances{

	private static final long serialVersionUID = 9093608843078197523L;
	public byte encryptMode;
	public byte ssidLenght;
	public byte passwordLenght;
	public String ssidContent;
	public String passwordContent;

	@Override
	public String toString() {
		return new StringBuffer().append("DataBodyNetConfigWifiRequest").append("<")
				  .append("ssidContent:").append(ssidContent)
				  .append("passwordContent:").append(passwordContent)
				  .append(super.toString())
				  .append(">").toString();
	}

	@Override
	public byte[] toBytes() {
		byte[] bytes = null;
		byte[] ssidbytes,passwordbytes;
		// Both strings must be set; otherwise toBytes returns null.
		if (ssidContent != null && passwordContent != null) {
			ssidbytes= ssidContent.getBytes();
			passwordbytes = passwordContent.getBytes();
			bytes = new byte[ssidbytes.length + 3+ passwordbytes.length];
			bytes[0] = encryptMode;
			// The two length bytes come from the fields as set, not from the strings, so callers
			// set them to match the encoded lengths.
			bytes[1] = ssidLenght;
			bytes[2] = passwordLenght;
			System.arraycopy(ssidbytes, 0, bytes, 3,ssidbytes.length );
			// Offset 2+len+1 equals 3+len: for SSID "home" and password "pass1234" the array is 15
			// bytes, with the password at 7–14.
			System.arraycopy(passwordbytes, 0, bytes, 2+ssidbytes.length+1,passwordbytes.length );
		}
		return bytes;
	}

}
