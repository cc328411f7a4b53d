/*
 * Turns a code-library ID into a new protocol instance; only the Panasonic fresh-air ID yields
 * one, and every other ID returns null.
 */
package LogicLayer.SignalManager.CodeLib;

public class CodeLibProtocolFactory
{
	public static ICodeProtocol getCodeProtocol(int deviceID,int codLibId,boolean needCache)
	{
		ICodeProtocol protocol = null;

		switch (codLibId)
		{
		case CodeLibDef.CODE_LIB_FRESHAIR_PANASONIC:
			protocol = new PanasonicFreshAir(needCache,deviceID);
			break;
		default:
			break;
		}

		return protocol;
	}
}
