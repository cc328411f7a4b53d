/*
 * Builds a message offering a CCD an upgrade, holding a 6-byte MAC followed by the UTF-8 bytes of
 * the URL. The constructor encodes the URL once to size the header, and getBytes encodes it again
 * to fill the body, so both lengths agree. getCmdID reads the command back from the header.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

/**
 * 类注释 : CTRL询问CCD是否升级
 */
public class CtrlASKUpdateMsg extends IByteMsg{

	byte[] mac;
	String upgradeUrl;
    ByteMsgHead m_Head;
    
    public CtrlASKUpdateMsg(byte[] mac, String url){
    	this.mac = mac;
    	this.upgradeUrl = url;
        byte[] burl=BytesUtil.getBytes(url, "utf-8");
        // The length counts encoded bytes, not characters: a 20-character ASCII URL gives 26, and
        // each multi-byte character adds more.
        int msgLen = burl.length + 6;
        m_Head=new ByteMsgHead(msgLen, ByteMsgDef.BYTEMSG_CC_SENSOR_RETAIL_UPGRADE);
    }
    
	/* (non-Javadoc)
	 * @see Communication.ByteProtocol.IByteMsg#setSequence(int)
	 */
	@Override
	public void setSequence(int seq) {
        m_Head.setSequence(seq);
	}

	/* (non-Javadoc)
	 * @see Communication.ByteProtocol.IByteMsg#setProtocolVer(byte)
	 */
	@Override
	public void setProtocolVer(byte version) {
		m_Head.setVersion(version);
	}

	/* (non-Javadoc)
	 * @see Communication.ByteProtocol.IByteMsg#getCmdID()
	 */
	@Override
	public short getCmdID() {
		return m_Head.cmdID();
	}

	/* (non-Javadoc)
	 * @see Communication.ByteProtocol.IByteMsg#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		byte[] url=BytesUtil.getBytes(upgradeUrl, "utf-8");
		byte[] msg = new byte[url.length + 6 + ByteMsgHead.BYTEMSGHEAD_LENGTH];
		int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos+=ByteMsgHead.headLength();
        System.arraycopy(mac, 0, msg, nPos, 6);
        nPos+=6;
        // The URL bytes follow the MAC with no length prefix or terminator; the header length
        // marks where they end.
        System.arraycopy(url, 0, msg, nPos, url.length);
        return msg;
	}
	
	public byte[] getMac(){
		return mac;
	}
	
	public String getUpgradeUrl(){
		return upgradeUrl;
	}
}
