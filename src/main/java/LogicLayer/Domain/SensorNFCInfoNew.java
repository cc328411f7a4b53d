/*
 * Same frame layout as SensorNFCInfo, read and written through the generic INfcAnalysis methods.
 * separateData fills the fields from a frame, and mergeData rebuilds a frame from them.
 * sensorAbility gets bit n set for each device byte n.
 */
package LogicLayer.Domain;

import java.util.ArrayList;
import java.util.List;

public class SensorNFCInfoNew<T> extends INfcAnalysis<T>{
	public byte[] syncTag = new byte[2];        //0xaa55
	public byte length;								//data长度，从设备数量开始计算
	public byte[] srcAddID = new byte[6];
	public byte deviceNum;							//后续设备数量
	public List<Byte> devices = new ArrayList<Byte>();
	
	public int sensorAbility;
	
	public SensorNFCInfoNew()
	{
		syncTag[0] = 0x55;
		syncTag[1] = (byte) 0xAA;
	}
	
	public boolean isNFCInfo()
	{
		return ( syncTag[0]==0x55 && syncTag[1]==(byte)0xAA);
	}

	@Override
	public void separateData(T nfcFrame) 
	{
		// The cast is unchecked, so T must be byte[] at run time or a ClassCastException is
		// thrown.
		byte[] data = (byte[])nfcFrame;
		// Frames under 10 bytes leave all fields at their defaults.
		if(data !=null && data.length >= 10)
		{
			int curIndex = 0;
			System.arraycopy(data, curIndex, syncTag, 0, 2);
			curIndex += 2;
			
			length = data[curIndex++];
			System.arraycopy(data, curIndex, srcAddID, 0, 6);
			curIndex +=6;
			
			deviceNum = data[curIndex++];
			// Reading stops at the count or at the end of the data, and a negative count byte
			// reads no devices.
			for(int i = 0; i < deviceNum && curIndex < data.length; i++)
			{
				byte aDev = data[curIndex++];
				devices.add(aDev);
				// Devices 0 and 2 set bits 0 and 2, giving 5. The shift distance uses only the low
				// five bits of the byte.
				sensorAbility |= (1<<aDev);

			}
		}
	}

	@Override
	public T mergeData() {
		byte[] data = new byte[10 + devices.size()];
		int curIndex = 0;
		System.arraycopy(syncTag, 0, data, curIndex, 2);
		curIndex += 2;
		
		data[curIndex++] = length;
		System.arraycopy(srcAddID, 0, data, curIndex, 6);
		curIndex +=6;
		
		// The count comes from the list size, not the deviceNum read in.
		data[curIndex++] = (byte)devices.size();
		for(Byte aDev : devices)
		{
			data[curIndex++] = aDev.byteValue();
		}	
		
		// The byte array is returned through an unchecked cast, so callers must use T as byte[].
		return (T) data;
	}

}
