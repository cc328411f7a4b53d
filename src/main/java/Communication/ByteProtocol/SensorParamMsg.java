/*
 * Handles the sensor-parameter message: a head, a 6-byte MAC, a 1-byte type, a 2-byte parameter
 * length and a parameter body. Parsing reads the head in its no-sequence form and hands the type,
 * offset and length to ParamFactory to build the ISensorParam. Building takes an ISensorParam,
 * stores its length and tags the head with the set-parameter command id. getCmdID reads the id
 * from the head, so a parsed message reports whichever id it arrived with.
 */
package Communication.ByteProtocol;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.ByteProtocol.SensorParam.ParamFactory;
import Communication.Util.BytesUtil;

/**
 * 上报探测器参数协议
 *
 * id: 0x1006
 *
 * Head
 * mac（6）
 * type(1 byte)
 * 长度（2字节，short）
 * body
 */

public class SensorParamMsg extends IByteMsg {
    ByteMsgHead m_Head;

    byte[] mac;
    byte type;
    short paramlength;
    ISensorParam param;

    //解析构造函数
    public SensorParamMsg(byte[] msgBytes, int pos){
        // Requires room after pos for the head and the 9 fixed bytes; otherwise every field stays
        // unset.
        if (msgBytes.length >= pos + ByteMsgHead.noSeqHeadLength() + 6 + 1 + 2) {
            m_Head = new ByteMsgHead(msgBytes, pos, false);

            int nPos = pos + ByteMsgHead.noSeqHeadLength();

            mac=new byte[6];
            System.arraycopy(msgBytes,nPos,mac,0,6);
            nPos += 6;

            type = msgBytes[nPos];
            nPos += 1;

            paramlength = BytesUtil.getShort(msgBytes,nPos);
            nPos += 2;

            param = ParamFactory.parse(type,msgBytes,nPos,paramlength);
        }
    }

    public SensorParamMsg(byte[] mac, byte type, ISensorParam param){
        this.mac=mac;
        this.type=type;
        // The length is narrowed to short, so a parameter longer than 32767 bytes would wrap to a
        // negative value.
        this.paramlength=(short)param.length();
        this.param=param;

        // Body length is 6 + 1 + 2 + the parameter length; a 4-byte parameter gives 13.
        int msgLen = 6+1+2+param.length();
        m_Head = new ByteMsgHead(msgLen,ByteMsgDef.BYTEMSG_CC_SENSOR_SET_PARAM);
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
        return m_Head.cmdID();
    }

    @Override
    public byte[] getBytes() {
        // Sized from BYTEMSGHEAD_LENGTH, the 3 bytes of type and length, the MAC and the
        // parameter, while the head copy uses headLength().
        byte[] msg = new byte[param.length() + 3 + 6 + ByteMsgHead.BYTEMSGHEAD_LENGTH];
        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos += ByteMsgHead.headLength();

        System.arraycopy(mac,0,msg,nPos,6);
        nPos += 6;

        msg[nPos] = type;
        nPos += 1;

        System.arraycopy(BytesUtil.getBytes(paramlength),0,msg,nPos,2);
        nPos += 2;

        // A zero-length parameter writes nothing after the length field.
        if(paramlength > 0){
            System.arraycopy(param.getBytes(),0,msg,nPos,paramlength);
        }

        return msg;
    }

    public byte[] getMac() {
        return mac;
    }

    public byte getType() {
        return type;
    }

    public ISensorParam getParam() {
        return param;
    }

    public ByteMsgHead getM_Head() {
        return m_Head;
    }
}
