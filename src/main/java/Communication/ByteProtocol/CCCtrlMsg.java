/*
 * Builds and parses a control message made of a full 12-byte head, a 6-byte MAC, then a run of
 * DevMsgInfo records. Parsing splits the records by each record's own length. Building takes a
 * record vector, which getDevMsgInfoLength both measures and stores. getBytes concatenates the
 * head, the MAC and the records.
 */
package Communication.ByteProtocol;

import java.util.Vector;

public class CCCtrlMsg extends IByteMsg
{
    final short cmdID = ByteMsgDef.BYTEMSG_CC_CTRL;
    ByteMsgHead m_Head;
    int waitTime = 0;
    byte[] m_Mac; 
	Vector<DevMsgInfo> m_DevMsgInfoVec;

    public CCCtrlMsg(byte[] msgBytes, int pos)
    {
	if(msgBytes != null)
	{
	    m_Head = new ByteMsgHead(msgBytes, pos);
	    int nPos = pos + ByteMsgHead.headLength();
	    m_Mac = new byte[6];
	    System.arraycopy(msgBytes, nPos, m_Mac, 0, 6);
	    nPos += 6;
	    m_DevMsgInfoVec = new Vector<DevMsgInfo>();
	    // Stops when the bytes consumed since pos reach the head's stored length or the buffer
	    // ends. A record reporting length 0 or less also stops it, since nPos would otherwise
	    // never advance.
	    while( nPos - pos < m_Head.msgLength() && nPos < msgBytes.length )
	    {
		DevMsgInfo devMsgInfo = new DevMsgInfo(msgBytes, nPos);
		int devMsgLen = devMsgInfo.length();
		if(devMsgLen <= 0)
		{
		    break;
		}
		nPos += devMsgLen;
		m_DevMsgInfoVec.add(devMsgInfo);
	    }
	}
    }
    
    public CCCtrlMsg(byte[] mac, Vector<DevMsgInfo> devMsgInfoVec)
    {
	// The MAC array is kept by reference, and getBytes copies its first 6 bytes; the head length
	// is fixed here as records plus 6 and is not recomputed later.
	m_Mac = mac;
	int length = getDevMsgInfoLength(devMsgInfoVec);
	    m_Head = new ByteMsgHead(length + 6, ByteMsgDef.BYTEMSG_CC_CTRL);
    }
    
    public Vector<DevMsgInfo> getDevMsgInfoVec()
    {
    	return (m_DevMsgInfoVec);
    }
    
    @Override
    public void setSequence(int seq)
    {
    	m_Head.setSequence(seq);
    }

    @Override
    public void setProtocolVer(byte version)
    {
    	m_Head.setVersion(version);
    }

    @Override
    public short getCmdID()
    {
    	return cmdID;
    }
    
    @Override
    public byte[] getBytes()
    {
	int length = getDevMsgInfoLength(m_DevMsgInfoVec);
	byte[] msg = new byte[ByteMsgHead.headLength() + 6 + length];
	int nPos = 0;
	System.arraycopy(m_Head.getBytes(), 0, msg, nPos, 
								ByteMsgHead.headLength());
	nPos += ByteMsgHead.headLength();
	System.arraycopy(m_Mac, 0, msg, nPos, 6);
	nPos += 6;
	// A null vector contributes no records, so the message is just the head and the MAC.
	if(m_DevMsgInfoVec != null)
	{
	    for(DevMsgInfo devMsgInfo: m_DevMsgInfoVec)
	    {
		System.arraycopy(devMsgInfo.getBytes(), 0, msg, nPos, 
							devMsgInfo.length());
		nPos += devMsgInfo.length();
	    }
	}
	
	return msg;
    }
    
    // also keeps the given vector as the message's device list
    private int getDevMsgInfoLength(Vector<DevMsgInfo> devMsgInfoVec)
    {
    	int length = 0;
    	if(devMsgInfoVec != null)
    	{
    		m_DevMsgInfoVec = devMsgInfoVec;
    		for(DevMsgInfo devMsgInfo: devMsgInfoVec)
    		{
	        length += devMsgInfo.length();
	    }
    	}
	return (length);
    }

	@Override
	public int getLevel() 
	{
		return 1;
	}

	public void setWaitTime(int seconds)
	{
		this.waitTime = seconds;
	}
	
	@Override
	public int getWaitTime()
	{
		return waitTime;
	}
}
