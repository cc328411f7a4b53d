/*
 * Builds and parses the byte message that carries aerial data between a source and a destination
 * MAC. On the wire it is a message head, a 6-byte destination MAC, a 6-byte source MAC, one
 * sub-command byte and a parameter block. AerialDataParamFactory picks the parameter format from
 * that sub-command byte. The wire constructor reads these fields, the value constructor sizes the
 * head from them, and getBytes writes them back in the same order.
 */
package Communication.ByteProtocol;

import Communication.ByteProtocol.AerialDataParam.AerialDataParamFactory;
import Communication.ByteProtocol.SensorParam.ISensorParam;

public class AerialDataMsg extends IByteMsg
{
    short cmdID = ByteMsgDef.BYTEMSG_CC_SEND_AERIAL_DATA;
    ByteMsgHead m_Head;
    
    byte[] srcMac = new byte[6];
    byte[] dstMac = new byte[6];
    byte subCmdID;
    ISensorParam param;
    
    public AerialDataMsg(byte[] msgBytes, int pos, int length)
    {
	if(msgBytes != null)
	{
	    // Parsing reads a head without its 4-byte sequence, so the body starts noSeqHeadLength()
	    // bytes after pos; the length argument is passed to the factory as given.
	    m_Head = new ByteMsgHead(msgBytes, pos, false);
	    int nPos = pos + ByteMsgHead.noSeqHeadLength();
	    System.arraycopy(msgBytes, nPos, dstMac, 0, 6);
	    nPos += 6;
	    System.arraycopy(msgBytes, nPos, srcMac, 0, 6);
	    nPos += 6;
	    subCmdID = msgBytes[nPos++];
	    param = AerialDataParamFactory.parse(subCmdID, msgBytes, nPos, length);
	}
    }
    
    public AerialDataMsg(byte[] srcMac, byte[] dstMac, byte subCmdID, ISensorParam param)
    {
	this.param = param;
	this.subCmdID = subCmdID;
	System.arraycopy(srcMac, 0, this.srcMac, 0, 6);
	System.arraycopy(dstMac, 0, this.dstMac, 0, 6);
	
	int paramLen = param.length();
	// 13 covers the two MACs and the sub-command byte, e.g. a 10-byte param gives a 23-byte body,
	// which ByteMsgHead stores as 12 + 23 - 5 = 30.
	m_Head = new ByteMsgHead(paramLen + 13, cmdID);
    }
    
    @Override
    public byte[] getBytes()
    {
	int paramLen = param.length();
	byte[] msg = new byte[ByteMsgHead.headLength() + 6 + 6 + 1 + paramLen];
	int nPos = 0;
	System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
	nPos += ByteMsgHead.headLength();
	System.arraycopy(dstMac, 0, msg, nPos, 6);
	nPos += 6;
	System.arraycopy(srcMac, 0, msg, nPos, 6);
	nPos += 6;
	msg[nPos++] = subCmdID;
	System.arraycopy(param.getBytes(), 0, msg, nPos, param.length());
	return msg;
    }

    @Override
    public void setSequence(int sequence)
    {
	m_Head.setSequence(sequence);
    }

    @Override
    public void setProtocolVer(byte ver)
    {
	m_Head.setVersion(ver);
    }

    @Override
    public short getCmdID()
    {
	return cmdID;
    }

    public byte[] getSrcMac()
    {
        return srcMac;
    }

    public byte[] getDstMac()
    {
        return dstMac;
    }

    public byte getSubCmdID()
    {
        return subCmdID;
    }

    public ISensorParam getParam()
    {
        return param;
    }
    
}
