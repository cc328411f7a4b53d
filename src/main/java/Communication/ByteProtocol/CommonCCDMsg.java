/*
 * Wraps bytes that are already a complete message so they can be sent unchanged. getBytes returns
 * the stored array itself, and setSequence writes the sequence into the header at offset 0 of that
 * same array, changing the caller's bytes.
 */
package Communication.ByteProtocol;

/**
 * 类注释 : CCD给CTRL发送的透传消息封装类
 */
public class CommonCCDMsg extends IByteMsg {

    short cmdID;
    byte[] msgData;

    public CommonCCDMsg(short cmdID,byte[] msgData){
        this.cmdID=cmdID;
        this.msgData=msgData;
    }

    @Override
    public byte[] getBytes() {
        return msgData;
    }

    @Override
    public void setSequence(int seq) {
        ByteMsgHead.setHeadSequence(msgData, 0, seq);

    }

    @Override
    public void setProtocolVer(byte version) {

    }
    @Override
    public short getCmdID() {
        return cmdID;
    }
}
