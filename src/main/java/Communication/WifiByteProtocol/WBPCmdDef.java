/*
 * Application-layer command codes. The client-to-server codes have the high bit set and need a
 * byte cast; the server-to-client codes fit a byte as written.
 */
package Communication.WifiByteProtocol;

public interface WBPCmdDef 
{
	public final static byte WBPCMD_C2S_REGIST = (byte)0x80;
	public final static byte WBPCMD_C2S_CTRL = (byte)0x83;
	public final static byte WBPCMD_C2S_STATUS_CTRL = (byte)0x86;
	public final static byte WBPCMD_S2C_RGIST_ACK = 0x01;
	
	public final static byte WBPCMD_S2C_RPT_DATA = 0x04;
	public final static byte WBPCMD_S2C_REGIST_BRODCAST = 0x05;
	public final static byte WBPCMD_S2C_RPT_STATUS = 0x06;
	
}
