/*
 * Parses and builds a byte frame laid out as a 2-byte sync tag, a length byte, a 6-byte source ID,
 * a device count, and one byte per device. sensorAbility is a bitmask with bit n set for each
 * device byte n.
 */
package LogicLayer.Domain;

import java.util.ArrayList;
import java.util.List;

public class SensorNFCInfo {
	public byte[] syncTag = new byte[2];        //0xaa55
	public byte length;								//data长度，从设备数量开始计算
	public byte[] srcAddID = new byte[6];
	public byte deviceNum;							//后续设备数量
	public List<Byte> devices = new ArrayList<Byte>();
	
	public int sensorAbility;
	
	/**
	 * The default constructor writes the same tag bytes that isNFCInfo tests for.
	 */
	public SensorNFCInfo()
	{
		syncTag[0] = 0x55;
		syncTag[1] = (byte) 0xAA;
	}
	
	public SensorNFCInfo(byte[] data)
	{
		// Input shorter than 10 bytes is ignored, and every field keeps its default.
		if(data !=null && data.length >= 10)
		{
			int curIndex = 0;
			System.arraycopy(data, curIndex, syncTag, 0, 2);
			curIndex += 2;
			
			length = data[curIndex++];
			System.arraycopy(data, curIndex, srcAddID, 0, 6);
			curIndex +=6;
			
			deviceNum = data[curIndex++];
			// The loop stops at the count or at the end of the data, whichever comes first. A
			// count byte of 0x80 or higher is negative as a Java byte, so no devices are read.
			for(int i = 0; i < deviceNum && curIndex < data.length; i++)
			{
				byte aDev = data[curIndex++];
				devices.add(aDev);
				// Devices 1 and 3 give 0b1010, which is 10. Java masks the shift distance to its
				// low five bits, so a device byte of 33 also sets bit 1.
				sensorAbility |= (1<<aDev);

			}
		}
	}
	
	public boolean isNFCInfo()
	{
		return ( syncTag[0]==0x55 && syncTag[1]==(byte)0xAA);
	}
	
	public byte[] toByte()
	{
		// The frame is 10 header bytes plus one per device. The count byte comes from
		// devices.size() rather than deviceNum, and length is copied as stored.
		byte[] data = new byte[10 + devices.size()];
		int curIndex = 0;
		System.arraycopy(syncTag, 0, data, curIndex, 2);
		curIndex += 2;
		
		data[curIndex++] = length;
		System.arraycopy(srcAddID, 0, data, curIndex, 6);
		curIndex +=6;
		
		data[curIndex++] = (byte)devices.size();
		for(Byte aDev : devices)
		{
			data[curIndex++] = aDev.byteValue();
		}	
		
		return data;
	}
}
