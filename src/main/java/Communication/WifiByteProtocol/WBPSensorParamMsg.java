/*
 * Builds and parses a sensor-parameter message, which is a type byte, a two-byte length and the
 * parameter bytes, under a link-layer head and an application head. Two constructors assemble an
 * outgoing message from its parts. The third reads the body from received bytes through
 * ParamFactory. getBytes writes only the application head and the body.
 */
package Communication.WifiByteProtocol;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.ByteProtocol.SensorParam.ParamFactory;
import Communication.Util.BytesUtil;

public class WBPSensorParamMsg extends  IWBPByteMsg{
	
	public WBPLLHead llHead;
	public WBPAPLHead head;
	
	byte type;
	short paramlength;
	ISensorParam param;
	
	public WBPSensorParamMsg(int cmdID, byte[] srcMac, byte[] dstMac, byte type, ISensorParam param){
		llHead = new WBPLLHead(srcMac, dstMac);
		head = new WBPAPLHead((byte) cmdID);
		this.type = type;
		paramlength = (short) param.length();
		this.param = param;
	}
	
	public WBPSensorParamMsg(WBPLLHead llHead, WBPAPLHead head, byte type, ISensorParam param){
		this.llHead = llHead;
		this.head = head;
		this.type = type;
		paramlength = (short) param.length();
		this.param = param;
	}
	public WBPSensorParamMsg(WBPLLHead llHead, WBPAPLHead head, byte[] recvBytes, int pos, int length){
		this.head = head;
		this.llHead = llHead;
		
		type = recvBytes[pos];
		pos++;
		paramlength = BytesUtil.getShort(recvBytes, pos);
		pos += 2;
		// pos now points just past the type and length fields, so ParamFactory reads paramlength
		// bytes from there.
		param = ParamFactory.parse(type, recvBytes, pos, paramlength);
	}
	
	@Override
	public void setSequence(int sequence) {
		llHead.head.sequence = (byte) sequence;
	}
	@Override
	public void setProtocolVer(byte protocolVer) {
		head.protocolVersion = protocolVer;
	}
	
	@Override
	public short getCmdID() {
		return head.cmdID;
	}
	@Override
	public WBPLLHead getWBPLLHead() {
		return llHead;
	}
	
	@Override
	public byte[] getBytes() {
		// A 4-byte parameter gives 2+1+2+4 = 9 bytes: head at 0-1, type at 2, length at 3-4 and
		// parameter at 5-8.
		byte[] cmd = new byte[1+2+paramlength+2];//1-type; 2-paramLength; 2-head
		
		int nPos = 0;
		System.arraycopy(head.getBytes(), 0, cmd, nPos, 2);
		nPos += 2;
		
		cmd[nPos] = type;
		nPos ++;
		System.arraycopy(BytesUtil.getBytes(paramlength), 0, cmd, nPos, 2);
		nPos += 2;
		
		if(paramlength>0)
			System.arraycopy(param.getBytes(), 0, cmd, nPos, paramlength);
		
		return cmd;
	}
	
	
}
