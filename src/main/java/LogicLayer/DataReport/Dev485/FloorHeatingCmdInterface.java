/*
 * Builds floor-heating 485 command messages addressed by device MAC and sends them. They go
 * directly through CommunicationService when bindNodeID is zero or less, and otherwise through the
 * bound node via NodeClnCmdInterface. All four commands reject a null MAC with a warning and
 * return false; otherwise each returns whether the send was accepted. Only ctrlFloorHeating
 * attaches a reply handler, which writes the new panel state to the database once the device
 * acknowledges without error. Access goes through a lazily created singleton.
 */
package LogicLayer.DataReport.Dev485;

import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.CommonAckMsg;
import Communication.ByteProtocol.SensorParam.CtrlFloorHeatingParam;
import Communication.ByteProtocol.SensorParam.FloorHeatingTimeParam;
import Communication.ByteProtocol.SensorParam.NullParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.CmdInterface.NodeClnCmdInterface;

import com.android.turingcatlogic.database.DatabaseOperate;

public class FloorHeatingCmdInterface {
    private static FloorHeatingCmdInterface singleton;

    public static FloorHeatingCmdInterface instance() {

        if (singleton == null) {
            singleton = new FloorHeatingCmdInterface();
        }

        return singleton;
    }

    private FloorHeatingCmdInterface() {
    }

    /**
     * The database is updated only by an acknowledgement on the direct path. When the message is
     * sent through a bound node, no handler is attached here, so this method never changes the
     * stored state.
     */
    public boolean ctrlFloorHeating(int bindNodeID, byte[] mac, final CtrlFloorHeatingParam ctrlFloorHeatingParam, final int deviceId) {
        if (mac == null) {
            Logger.w("mac is null");
            return false;
        }

        ICallBackHandler handler = new ICallBackHandler() {
            @Override
            public void handleCallBack(short cmd, byte[] bytes, int pos) {
                // 20486: 传感器参数应答
                if (bytes != null && cmd == ByteMsgDef.BYTEMSG_CC_SENSOR_SET_PARAM_ACK) {
                    CommonAckMsg ackMsg = new CommonAckMsg(bytes, pos);
                    int nRet = ackMsg.getError();
                    // Error code 0 means success. Any other code, or any other reply command,
                    // leaves the database untouched.
                    if (nRet == 0) {
                        DatabaseOperate.instance().updateFloorHeatingPannel(deviceId, ctrlFloorHeatingParam.subID, ctrlFloorHeatingParam.onOff
                                , ctrlFloorHeatingParam.mode, ctrlFloorHeatingParam.temperature);
                    }
                }
            }
        };

        SensorParamMsg msg = new SensorParamMsg(mac, FloorHeatingHandler.CMD_485_FLOORHEATING_CTRL, ctrlFloorHeatingParam);
        if (bindNodeID <= 0) {
            // Unlike the other commands, this one passes the reply handler and true to
            // makeByteCMD.
            ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
            return CommunicationService.getInstance().sendCmd(cmd);
        } else {
            return NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
        }
    }

    public boolean setTime(int bindNodeID, byte[] mac, FloorHeatingTimeParam time) {
        if (mac == null) {
            Logger.w("mac is null");
            return false;
        }

        SensorParamMsg msg = new SensorParamMsg(mac, FloorHeatingHandler.CMD_485_FLOORHEATING_SET_TIME, time);
        if (bindNodeID <= 0) {
            ICommand cmd = ICommand.makeByteCMD(2, msg, null, false);
            return CommunicationService.getInstance().sendCmd(cmd);
        } else {
            return NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
        }
    }

    /**
     * Only reports whether the request was sent. The device state itself has to arrive as a
     * separate incoming message.
     */
    public boolean getDeviceOnlineState(int bindNodeID, byte[] mac) {
        if (mac == null) {
            Logger.w("mac is null");
            return false;
        }

        NullParam param = new NullParam();
        SensorParamMsg msg = new SensorParamMsg(mac, FloorHeatingHandler.CMD_485_FLOORHEATING_GET_STATE, param);
        if (bindNodeID <= 0) {
            ICommand cmd = ICommand.makeByteCMD(2, msg, null, false);
            return CommunicationService.getInstance().sendCmd(cmd);
        } else {
            return NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
        }
    }

    /**
     * Only requests the version; nothing here reads the reply.
     */
    public boolean getVersion(int bindNodeID, byte[] mac) {
        if (mac == null) {
            Logger.w("mac is null");
            return false;
        }

        NullParam param = new NullParam();
        SensorParamMsg msg = new SensorParamMsg(mac, FloorHeatingHandler.CMD_485_FLOORHEATING_GET_VERSION, param);
        if (bindNodeID <= 0) {
            ICommand cmd = ICommand.makeByteCMD(2, msg, null, false);
            return CommunicationService.getInstance().sendCmd(cmd);
        } else {
            return NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
        }
    }
}
