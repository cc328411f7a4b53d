/*
 * Builds light controller commands and sends them either through a bound node or through the
 * communication service. Each public method wraps a small message body in a type-29 message
 * addressed to a mac. A positive bindID sends through NodeClnCmdInterface; otherwise the message
 * becomes a byte command sent through CommunicationService. The first body byte selects the
 * operation. Each method returns whether the send call reported success.
 */
package LogicLayer.DataReport;

import Communication.ByteProtocol.CCCtrlMsg;
import Communication.ByteProtocol.DevMsgInfo;
import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;

import LogicLayer.CmdInterface.CmdHandler;
import LogicLayer.CmdInterface.NodeClnCmdInterface;

import java.nio.ByteBuffer;
import java.util.Vector;

public class LightCmdInterface {

    /**
     * 调光控制器报文发送Handler
     */
    public static final ICallBackHandler handler = new CmdHandler();

    public static boolean queryLightCtlGroup(int bindID, byte[] macAddress) {
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();
        // The body holds only operation code 1.
        byte[] msgBody = {1};
        devMsgInfoVec.add(new DevMsgInfo((byte) 29, msgBody, (short) msgBody.length));
        boolean bRet;
        CCCtrlMsg msg = new CCCtrlMsg(macAddress, devMsgInfoVec);
        // The routing rule is the same in every method: a bind id of 0 or below takes the
        // CommunicationService path.
        if(bindID > 0) {
            bRet = NodeClnCmdInterface.instance().sensorOperate(bindID, msg);
        } else {
            ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
            //采用透传的控制流程，发送到自到的包到服务器,由服务器逻辑线程经网管处理转到后端处理
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }

    public static boolean queryLightCtlProfile(int bindID, byte[] macAddress, byte begin) {

        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();
        // Operation 2 carries a single begin byte.
        byte[] msgBody = {2, begin};
        devMsgInfoVec.add(new DevMsgInfo((byte) 29, msgBody, (short) msgBody.length));
        boolean bRet;
        CCCtrlMsg msg = new CCCtrlMsg(macAddress, devMsgInfoVec);
        if(bindID > 0) {
            bRet = NodeClnCmdInterface.instance().sensorOperate(bindID, msg);
        } else {
            ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
            //采用透传的控制流程，发送到自到的包到服务器,由服务器逻辑线程经网管处理转到后端处理
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }

    //打开关闭灯组 onOff  1:打开   0:关闭
    public static boolean setLightCtlOnOff(int bindID, byte[] macAddress, byte groupId, byte onOff) {

        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();
        // Operation 3 takes the group, then the on/off byte.
        byte[] msgBody = {3, groupId, onOff};
        devMsgInfoVec.add(new DevMsgInfo((byte) 29, msgBody, (short) msgBody.length));
        boolean bRet;
        CCCtrlMsg msg = new CCCtrlMsg(macAddress, devMsgInfoVec);
        if(bindID > 0) {
            bRet = NodeClnCmdInterface.instance().sensorOperate(bindID, msg);
        } else {
            ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
            //采用透传的控制流程，发送到自到的包到服务器,由服务器逻辑线程经网管处理转到后端处理
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }


    //设置灯组亮度
    public static boolean setLightCtlBrightness(int bindID, byte[] macAddress, byte groupId, int achieve) {

        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();
        // Six bytes: operation 4, the group, then achieve as a 4-byte big-endian int (the
        // ByteBuffer default). For example, 300 is written as 00 00 01 2C.
        byte[] msgBody = new byte[6];

        ByteBuffer bb = ByteBuffer.wrap(msgBody);
        bb.put((byte) 4);
        bb.put(groupId);
        bb.putInt(achieve);
        // array() returns the same backing array, so msgBody already held the written bytes.
        msgBody = bb.array();

        devMsgInfoVec.add(new DevMsgInfo((byte) 29, msgBody, (short) msgBody.length));
        boolean bRet;
        CCCtrlMsg msg = new CCCtrlMsg(macAddress, devMsgInfoVec);
        if(bindID > 0) {
            bRet = NodeClnCmdInterface.instance().sensorOperate(bindID, msg);
        } else {
            ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
            //采用透传的控制流程，发送到自到的包到服务器,由服务器逻辑线程经网管处理转到后端处理
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }


    //设置灯组的灯光模式

    public static boolean setLightCtlProfile(int bindID, byte[] macAddress, byte groupId, byte lightProfile) {

        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();
        // Operation 5 takes the group, then the profile byte.
        byte[] msgBody = {5, groupId, lightProfile};

        devMsgInfoVec.add(new DevMsgInfo((byte) 29, msgBody, (short) msgBody.length));
        boolean bRet;
        CCCtrlMsg msg = new CCCtrlMsg(macAddress, devMsgInfoVec);
        if(bindID > 0) {
            bRet = NodeClnCmdInterface.instance().sensorOperate(bindID, msg);
        } else {
            ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
            //采用透传的控制流程，发送到自到的包到服务器,由服务器逻辑线程经网管处理转到后端处理
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }
}
