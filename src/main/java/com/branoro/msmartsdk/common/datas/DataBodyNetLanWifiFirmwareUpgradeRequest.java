/*
 * Builds the request body for a LAN Wi-Fi firmware upgrade, which holds the reserved byte and,
 * only when an IP has been set, that IP as well.
 */
package com.branoro.msmartsdk.common.datas;

public class DataBodyNetLanWifiFirmwareUpgradeRequest extends DataBodyNetAppliances{

	private byte mReserved;
	private int mIP=0;

	@Override
	public byte[] toBytes() {
		byte[] buffer = null;
		// An IP of 0 yields a 1-byte body. Otherwise the IP fills bytes 1 to 4 with the most
		// significant byte first, so 0x01020304 becomes 01 02 03 04.
		if(mIP == 0){
			buffer=new byte[1];
			buffer[0]=mReserved;
		}else{
			buffer=new byte[5];
			buffer[0]=mReserved;
			buffer[4]=(byte)(mIP&0xff);
			buffer[3]=(byte)((mIP>>8)&0xff);
			buffer[2]=(byte)((mIP>>16)&0xff);
			buffer[1]=(byte)((mIP>>24)&0xff);
		}
		return buffer;
	}

	public void setReserved(byte reserved) {
		this.mReserved = reserved;
	}

	public byte getReserved() {
		return mReserved;
	}

	public void setIP(int iP) {
		this.mIP = iP;
	}

	public int getIP() {
		return mIP;
	}

}
