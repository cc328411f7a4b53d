/*
 * Reads and writes a device registration message that uses the header form without a sequence
 * number. The body is a 6-byte MAC, a 1-byte count, then one entry per sub-device: a type byte and
 * a 2-byte parameter. Parsing takes entries until the end given by the header length or the end of
 * the array, whichever comes first. The building constructor sizes the header from the list
 * length, and getBytes writes the count from that same list. hasDevice searches the list by type.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类注释 : CCD给CTRL注册设备消息
 */
public class CCDRegMsg extends IByteMsg {

    final short cmdID=ByteMsgDef.BYTEMSG_CCD_REG;


    ByteMsgHead m_Head;
    
    /**
     * One sub-device entry; param keeps -1 when the input has no 2 bytes left for it.
     */
    public class RegParam {
    	public byte subType;
    	public short param = -1;
    }

    byte[] m_mac;
    byte m_devSize;
    List<RegParam> m_subDevices = new ArrayList<RegParam>();

    public CCDRegMsg(byte[] msgBytes,int pos){
    	if(msgBytes == null)
    		return;
    		
        m_Head=new ByteMsgHead(msgBytes, pos, false);
        int nPos = pos + ByteMsgHead.noSeqHeadLength();

        // The MAC and the count byte must fit; otherwise m_mac stays null and the list stays
        // empty.
        if(nPos + 6 + 1 > msgBytes.length)
        	return;

        m_mac=new byte[6];
        System.arraycopy(msgBytes, nPos, m_mac, 0, 6);
        nPos+=6;
        
        // The count byte is stored but does not limit the loop; the loop ends at msgEnd.
        m_devSize = msgBytes[nPos++];
        int msgLen = m_Head.msgLength() + ByteMsgHead.HEADTAG_LENGTH;
        // The long arithmetic keeps pos + msgLen from overflowing int, and a negative length sets
        // msgEnd to nPos so no entries are read. With 4 bytes left before msgEnd, the first entry
        // takes 3 and the second gets only its type byte.
        int msgEnd = (msgLen < 0) ? nPos : (int) Math.min((long) pos + msgLen, (long) msgBytes.length);
        while(nPos < msgEnd){
        	RegParam regParam = new RegParam();
        	regParam.subType = msgBytes[nPos++];
        	if(nPos + 2 <= msgEnd){
        		regParam.param = BytesUtil.getShort(msgBytes, nPos);
        		nPos += 2;
        	}
        	m_subDevices.add(regParam);
        }
    }

    public CCDRegMsg(byte[] mac, List<RegParam> subDevices){

        m_mac=mac;
        int subDevInfoLength = subDevices.size() * 3;
        // Body length is 7 fixed bytes plus 3 per entry; two entries give 13.
        m_Head=new ByteMsgHead(6 + 1 + subDevInfoLength, cmdID, false);
        m_subDevices = subDevices;

    }
    
    public boolean hasDevice(int devType){
    	if(m_subDevices != null){
    		Iterator<RegParam> itr = m_subDevices.iterator();
    		while(itr.hasNext()){
    			RegParam aParam = itr.next();
    			// The byte is sign-extended, so a stored type of 0xC8 matches -56 and not 200.
    			if(aParam.subType == devType){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    public byte[] getMac(){
        return m_mac;
    }
    
    public List<RegParam> getSubDevices(){
    	return m_subDevices;
    }

    @Override
    public void setSequence(int seq) {
        m_Head.setSequence(seq);
    }
    @Override
    public void setProtocolVer(byte version) {
        m_Head.setVersion(version);
    }
    @Override
    public short getCmdID() {
        return cmdID;
    }
    @Override
    public byte[] getBytes() {
        int subDevInfoLength = m_subDevices.size() * 3;
        byte[] msg=new byte[ByteMsgHead.noSeqHeadLength() + 6 + 1 + subDevInfoLength];

        int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.noSeqHeadLength());

        nPos=ByteMsgHead.noSeqHeadLength();

        System.arraycopy(m_mac, 0, msg, nPos, 6);
        nPos+=6;

        // 1 byte device count, then 3 bytes per device
        msg[nPos++] = (byte) m_subDevices.size();
        
        if(m_subDevices != null){
        	Iterator<RegParam> itr = m_subDevices.iterator();
        	while(itr.hasNext()){
        		RegParam aParam = itr.next();
        		msg[nPos++] = aParam.subType;
        		System.arraycopy(BytesUtil.getBytes(aParam.param), 0, msg, nPos, 2);
        		nPos += 2;
        	}
        }

        return msg;

    }

}
