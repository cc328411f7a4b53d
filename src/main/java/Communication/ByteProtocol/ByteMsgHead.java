/*
 * Encodes and decodes the head that starts AerialDataMsg and CCCtrlMsg. The head is a tag byte
 * 0x24, a 4-byte length, a version byte, a 2-byte command ID and an optional 4-byte sequence, at
 * offsets 0, 1, 5, 6 and 8. Constructors either compute the stored length from a body size or read
 * the fields from a buffer. getBytes writes the fields back, and bodyLength turns the stored
 * length into a body size. The sequence flag decides whether the head is 12 or 8 bytes and how the
 * length is counted.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

public class ByteMsgHead
{
	public static short BYTEMSGHEAD_LENGTH = (4 + 1 + 2 + 4 + 1);
	/**
	 * The tag plus the length field; the stored length counts only the bytes that follow these 5.
	 */
	public static short HEADTAG_LENGTH = (4 + 1);
	public static short SEQUENCE_LENGTH = 4;

	byte m_HeadTag;
	int m_MsgLength;
	short m_CmdID;
	byte m_Version;
	int m_sequence;
	boolean m_bHaveSeq; // 判断是否有序列号

	public static int headLength()
	{
		return (BYTEMSGHEAD_LENGTH);
	}
	
	public static int noSeqHeadLength()
	{
		return (BYTEMSGHEAD_LENGTH - SEQUENCE_LENGTH);
	}

	public static boolean isHead(byte[] headBytes, int pos)
	{
		if (headBytes[pos + 0] == (byte) 0x24)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Patches the sequence into an already serialized head at pos+8. It returns false and leaves
	 * the buffer unchanged when the tag is not 0x24 or fewer than 12 bytes remain from pos.
	 */
	public static boolean setHeadSequence(byte[] headBytes, int pos, int sequence)
	{
		if (isHead(headBytes, pos))
		{
			if ((BYTEMSGHEAD_LENGTH + pos) <= headBytes.length)
			{
				byte[] byteSeq = BytesUtil.getBytes(sequence);
				System.arraycopy(byteSeq, 0, headBytes, pos + 8, 4);
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	public ByteMsgHead(int msgLength, short cmdID)
	{
		m_HeadTag = (byte) 0x24;
		// For example, a 13-byte body gives 12 + 13 - 5 = 20, and bodyLength maps 20 back to 13.
		m_MsgLength = headLength() + msgLength - HEADTAG_LENGTH;
		m_CmdID = cmdID;
		m_Version = 1;
		m_sequence = 0;
		m_bHaveSeq = true;
	}

	public ByteMsgHead(int msgLength, short cmdID, byte protoVer, int sequence)
	{
		m_HeadTag = (byte) 0x24;
		// Unlike the other builders, msgLength is stored as given, so it must already be the count
		// of bytes after the length field.
		m_MsgLength = msgLength;
		m_CmdID = cmdID;
		m_Version = protoVer;
		m_sequence = sequence;
		m_bHaveSeq = true;
	}

	public ByteMsgHead(int msgLength, short cmdID, boolean bHaveSeq)
	{
		m_HeadTag = (byte) 0x24;
		if(bHaveSeq)
		{
		    m_MsgLength = headLength() + msgLength - HEADTAG_LENGTH;
		}else
		{
		    // Without a sequence, a 13-byte body gives 8 + 13 - 5 = 16, and bodyLength subtracts 3
		    // to get 13 again.
		    m_MsgLength = (headLength() - SEQUENCE_LENGTH) + msgLength - HEADTAG_LENGTH;
		}
		m_CmdID = cmdID;
		m_Version = 1;
		m_sequence = 0;
		m_bHaveSeq = bHaveSeq;
	}

	public ByteMsgHead(byte[] headBytes, int pos, boolean bHaveSeq)
	{
		m_HeadTag = headBytes[pos];
		m_MsgLength = BytesUtil.getInt(headBytes, pos + 1);
		m_Version = headBytes[pos + 5];
		m_CmdID = BytesUtil.getShort(headBytes, pos + 6);
		m_bHaveSeq = bHaveSeq;
		if (m_bHaveSeq)
		{
			byte byteSeq[] =
			{ headBytes[pos + 8], headBytes[pos + 9], headBytes[pos + 10], headBytes[pos + 11] };
			m_sequence = BytesUtil.getInt(byteSeq);
		}
	}

	public ByteMsgHead(byte[] headBytes, int pos)
	{
		m_HeadTag = headBytes[pos + 0];
		byte tmp1[] =
		{ headBytes[pos + 1], headBytes[pos + 2], headBytes[pos + 3],
				headBytes[pos + 4] };
		m_MsgLength = BytesUtil.getInt(tmp1);
		m_Version = headBytes[pos + 5];
		byte tmp2[] =
		{ headBytes[pos + 6], headBytes[pos + 7] };
		m_CmdID = BytesUtil.getShort(tmp2);
		byte byteSeq[] =
		{ headBytes[pos + 8], headBytes[pos + 9], headBytes[pos + 10],
				headBytes[pos + 11] };
		m_sequence = BytesUtil.getInt(byteSeq);
		m_bHaveSeq = true;
	}

	public byte[] getBytes()
	{
		byte byteHeader[] = null;
		if(m_bHaveSeq)
		{
		    byteHeader = new byte[ByteMsgHead.headLength()];
		}else
		{
		    byteHeader = new byte[ByteMsgHead.headLength() - SEQUENCE_LENGTH];
		}
		System.arraycopy(BytesUtil.getBytes(m_HeadTag), 0, byteHeader, 0, 1);
		System.arraycopy(BytesUtil.getBytes(m_MsgLength), 0, byteHeader, 1, 4);
		System.arraycopy(BytesUtil.getBytes(m_Version), 0, byteHeader, 5, 1);
		System.arraycopy(BytesUtil.getBytes(m_CmdID), 0, byteHeader, 6, 2);
		if (m_bHaveSeq)
		{
			System.arraycopy(BytesUtil.getBytes(m_sequence), 0, byteHeader, 8, 4);
		}
		return byteHeader;
	}

	public byte tag()
	{
		return m_HeadTag;
	}

	public int msgLength()
	{
		return m_MsgLength;
	}
	
	public int bodyLength()
	{
		if(m_bHaveSeq)
		{
		    return (m_MsgLength - (BYTEMSGHEAD_LENGTH - HEADTAG_LENGTH));
		}else
		{
		    return (m_MsgLength - (BYTEMSGHEAD_LENGTH - HEADTAG_LENGTH - SEQUENCE_LENGTH));
		}
	}

	public byte version()
	{
		return m_Version;
	}

	public void setVersion(byte version)
	{
		m_Version = version;
	}

	public short cmdID()
	{
		return m_CmdID;
	}

	public int sequence()
	{
		return m_sequence;
	}

	public void setSequence(int seq)
	{
		m_sequence = seq;
	}
	
	/**
	 * Changes only the serialized size and how bodyLength reads m_MsgLength; m_MsgLength itself
	 * keeps its value.
	 */
	public void setHaveSequence(boolean bHaveSeq)
	{
	    m_bHaveSeq = bHaveSeq;
	}
	
	public boolean haveSequence()
	{
	    return m_bHaveSeq;
	}

	/**
	 * Round-trips a head with sequence 7654 through getBytes and the buffer constructor, then
	 * prints each field.
	 */
	public static void main(String argv[])
	{
		byte[] headBytes = new byte[10];
		headBytes[0] = '$';
		ByteMsgHead.isHead(headBytes, 0);
		ByteMsgHead head1 = new ByteMsgHead(10, (short) 1234, (byte) 1, 7654);
		byte headBytes1[] = head1.getBytes();
		for (int i = 0; i < BYTEMSGHEAD_LENGTH; i++)
		{
			System.out.println(Integer.toHexString(headBytes1[i]));
		}
		ByteMsgHead head2 = new ByteMsgHead(headBytes1, 0);
		System.out.println("-----------------------");
		System.out.println(head2.tag());
		System.out.println(head2.msgLength());
		System.out.println(head2.version());
		System.out.println(head2.cmdID());
		System.out.println(head2.sequence());

	}
}
