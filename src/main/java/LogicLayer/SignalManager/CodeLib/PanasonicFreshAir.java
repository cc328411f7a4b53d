/*
 * Builds and recognises a 40-byte frame for a fresh-air unit. The state lives in a FreshAirInfo
 * whose setters clamp each field into range. init turns key-type parameters into setter calls, and
 * getSignal writes that state into a fixed frame and appends a checksum. matchSignal checks
 * received bytes against the template and the checksum. With the caching constructor and a
 * non-negative device ID, the FreshAirInfo is shared per device through SignalManager, so later
 * instances for that device continue from the earlier state.
 */
package LogicLayer.SignalManager.CodeLib;

import Communication.Util.BytesUtil;

import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SignalManager.KeyInfo;
import LogicLayer.SignalManager.MatchSignalInfo;
import LogicLayer.SignalManager.SignalManager;

import java.util.List;

public class PanasonicFreshAir implements ICodeProtocol
{
	/**
	 * matchSignal compares signals against this array's length (40) and its bytes 25–29, and
	 * getCheckSum uses the length as its minimum.
	 */
	final byte[] SIGNAL_TEMPLATE = new byte[]{0x27, 0x04, 0x00, 0x00, 0x24, 0x00, 0x26, (byte) 0x81, (byte) 0xca, 0x01, 0x61, (byte) 0x81, (byte) 0xcc, 0x04, 0x56, (byte) 0xc1, 0x0b, (byte) 0xe1, (byte) 0xc2, 0x00, 0x06, 0x4e, (byte) 0xc3, 0x00, 0x70, 0x25, (byte) 0xda, 0x32, (byte) 0xcd, 0x55, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x57, 0x00};
	
	FreshAirInfo           freshAirInfo = new FreshAirInfo();
	
	public PanasonicFreshAir()
	{
		
	}
	
	public PanasonicFreshAir(int onOff,int mode,int speed)
	{
		setOnOff(onOff);
		setMode(mode);
		setSpeed(speed);
	}

	/**
	 * If deviceID is negative or caching is off, the instance keeps its own fresh FreshAirInfo, as
	 * happens for the instances CodeLibManager creates.
	 */
	public PanasonicFreshAir(boolean needCach, int deviceID)
	{
		if (deviceID >= 0 && needCach)
		{
			FreshAirInfo freshAirInfo = SignalManager.instance().airConStatusManager.getFreshAirInfo(deviceID);
			if (freshAirInfo == null)
			{
				freshAirInfo = new FreshAirInfo();
				SignalManager.instance().airConStatusManager.addFreshAirInfos(deviceID, freshAirInfo);
			}
			if (freshAirInfo != null)
			{
				this.freshAirInfo = freshAirInfo;
			}
		}
	}
	
	public FreshAirInfo getFreshAirInfo()
	{
		return freshAirInfo;
	}
	
	public void setOnOff(int onOff)
	{
		freshAirInfo.onOff = onOff > 0 ? 1 : 0;
	}
	
	public void setMode(int mode)
	{
		freshAirInfo.mode = mode > 0 ? 1 : 0;
	}
	
	public void setSpeed(int speed)
	{
		// Clamps to 0..3; for example, 5 gives 3 and -2 gives 0.
		freshAirInfo.speed = speed>3?3:(speed<0?0:speed);
	}
	
	public void setTimedOn(int timedOnTime)
	{
		// Clamps to 0..144 and clears any timed-off setting, so at most one timer is active; for
		// example, 200 stores 144 with timedOn 1.
		freshAirInfo.timedOnTime = timedOnTime>144?144:(timedOnTime<0?0:timedOnTime);
		freshAirInfo.timedOn     = timedOnTime == 0 ? 0 : 1;
		freshAirInfo.timedOffTime= 0;
		freshAirInfo.timedOff    = 0;
	}
	
	public void setTimedOff(int timedOffTime)
	{
		// Mirrors setTimedOn: clamps to 0..144 and cancels any timed-on setting.
		freshAirInfo.timedOffTime = timedOffTime>144?144:(timedOffTime<0?0:timedOffTime);
		freshAirInfo.timedOff     = timedOffTime == 0 ? 0 : 1;
		freshAirInfo.timedOnTime  = 0;
		freshAirInfo.timedOn      = 0;
	}
	
	/**
	 * Returns false for a null list without changing any state. Parameters are applied in list
	 * order, so a power key placed earlier in the list changes the checks on 1307 and 1308. An
	 * early false return leaves the earlier parameters already applied.
	 */
	@Override
	public boolean init(List<CodeParam> params)
	{
		boolean isOk = false;
		if (params != null)
		{
			isOk = true;

    		boolean needKeyOn = false;
			for (CodeParam aParam : params)
			{
				switch (aParam.type)
				{
				case 501:
					setOnOff(1);
					setTimedOn(0);
					break;
				case 502:
					setOnOff(0);
					setTimedOff(0);
					break;
				case 1305:
					setMode(0);
					needKeyOn = true;
					break;
				case 1306:
					setMode(1);
					needKeyOn = true;
					break;
				case 1301:
					setSpeed(0);
					needKeyOn = true;
					break;
				case 1302:
					setSpeed(1);
					needKeyOn = true;
					break;
				case 1303:
					setSpeed(2);
					needKeyOn = true;
					break;
				case 1304:
					setSpeed(3);
					needKeyOn = true;
					break;
				case 1307:
					if(freshAirInfo.onOff == 1)
					{
						isOk = false;
						return isOk;
					}
					setTimedOn(aParam.value);
					break;
				case 1308:
					if(freshAirInfo.onOff == 0)
					{
						isOk = false;
						return isOk;
					}
					setTimedOff(aParam.value);
					break;
				default:
					break;
				}
			}
		}

        return isOk;
	}

	@Override
	public byte[] getSignal()
	{
		byte[] bs = new byte[]{0x27, 0x04, 0x00, 0x00, 0x24, 0x00, 0x26, (byte) 0x81, (byte) 0xca, 0x01, 0x61, (byte) 0x81, (byte) 0xcc, 0x04, 0x56, (byte) 0xc1, 0x0b, (byte) 0xe1, (byte) 0xc2, 0x00, 0x06, 0x4e, (byte) 0xc3, 0x00, 0x70, 0x25, (byte) 0xda, 0x32, (byte) 0xcd, 0x55, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		// Packs onOff into bit 0, timedOn into bit 1 and timedOff into bit 2; for example, powered
		// on with a timed-off setting gives 1|0|4 = 5.
		bs[30] = (byte)((freshAirInfo.onOff | (freshAirInfo.timedOn << 1) | (freshAirInfo.timedOff << 2)) & 0x07);
		bs[31] = (byte)freshAirInfo.mode;
		bs[32] = (byte)freshAirInfo.speed;
		// The cast keeps the low 8 bits, so a time of 144 is stored as 0x90.
		bs[34] = (byte)freshAirInfo.timedOnTime;
		bs[35] = (byte)freshAirInfo.timedOffTime;
		// Must come last because the sum covers bytes 25–37, which include the fields written
		// above.
		bs[38] = getCheckSum(bs);

		return bs;
	}
	
	@Override
	public MatchSignalInfo matchSignal(byte[] signalData)
	{
		MatchSignalInfo matchSignalInfo = null;
		do
		{
			if (SIGNAL_TEMPLATE.length != signalData.length)
			{
				break;
			}
			
			// Bytes 25–29 of the signal must equal the template's bytes exactly.
			if (!BytesUtil.isEqual(SIGNAL_TEMPLATE, 25, signalData, 25, 5))
			{
				break;
			}
			
			if (signalData[38] != getCheckSum(signalData))
			{
				break;
			}
			
			matchSignalInfo = new MatchSignalInfo();
			
			matchSignalInfo.isSimpleSignal = true;
			KeyInfo keyInfo = new KeyInfo();
			// Any non-zero status byte counts as power-on; for example, a byte of 2 (timer flag
			// only) reports 501.
			keyInfo.keyType = (short)(signalData[30] == 0 ? 502 : 501);
			keyInfo.modelID = String.valueOf(CodeLibDef.CODE_LIB_FRESHAIR_PANASONIC);
			keyInfo.deviceType = 631;
			matchSignalInfo.keyInfo = keyInfo;
		} while (false);
		
		return matchSignalInfo;
	}

	@Override
	public boolean isOnOffSignalEqual()
	{
		return false;
	}
	
	/**
	 * True for exactly the ten key types that init handles.
	 */
	@Override
	public boolean hasKey(int keyType)
	{
		switch (keyType)
		{
		case 501:
		case 502:
		case 1305:
		case 1306:
		case 1301:
		case 1302:
		case 1303:
		case 1304:
		case 1307:
		case 1308:
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isComplexSignal()
	{
		return true;
	}
	
	// 校验和：第25~37字节之和
	private byte getCheckSum(byte[] signal)
	{
		byte checksum = 0;
		if (signal != null)
		{
			if (signal.length >= SIGNAL_TEMPLATE.length)
			{
				for (int i = 0; i < 13; i++)
				{
					checksum += (signal[i+25]);
				}
			}
		}

		return checksum;
	}
	

	/**
	 * Builds a sample frame with power on, mode 1 and speed 2, so byte 30 is 1, byte 31 is 1 and
	 * byte 32 is 2.
	 */
	public static void main(String[] argc)
    {
        PanasonicFreshAir panasonicFreshAir = new PanasonicFreshAir(1,1,2);
        byte[] signal = panasonicFreshAir.getSignal();

        IRUtil.bytesToString(signal);
    }
}
